// Stand-in for the gamepad device API (a device, not rebuilt): a connected pad.
package com.ngds.pad;

public class PadInfo {
}
