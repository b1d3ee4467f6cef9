// Stand-in for the gamepad device API (a device, not rebuilt): 0 disconnected, 1 connected.
package com.ngds.pad;

public class PadStateEvent {
    private final int state;

    public PadStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
