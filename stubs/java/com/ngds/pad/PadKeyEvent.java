// Stand-in for the gamepad device API (a device, not rebuilt): a key event.
package com.ngds.pad;

public class PadKeyEvent {
}
