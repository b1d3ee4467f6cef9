// Stand-in for the gamepad device API (a device, not rebuilt): a stick event.
package com.ngds.pad;

public class PadMotionEvent {
}
