// Stand-in for the gamepad device API (a device, not rebuilt): keeps the listener and the
// connected pads; onPadState is the device's side, a pad connecting (1) or disconnecting (0).
package com.ngds.pad;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class PadServiceBinder {
    private static final PadServiceBinder instance = new PadServiceBinder();
    private final List<PadInfo> pads = new ArrayList<>();
    private ControllerListener listener;
    private Handler handler;

    public static PadServiceBinder getInstance(Context context) {
        return instance;
    }

    public void setListener(ControllerListener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    public void removeListener() {
        listener = null;
        handler = null;
    }

    /** Null while no pad is connected. */
    public PadInfo[] getPadList() {
        return pads.isEmpty() ? null : pads.toArray(new PadInfo[0]);
    }

    public void onPadState(PadInfo pad, int state) {
        if (state == 1) {
            pads.add(pad);
        } else {
            pads.remove(pad);
        }
        final ControllerListener target = listener;
        if (target != null) {
            final PadStateEvent event = new PadStateEvent(state);
            handler.post(() -> target.onStateEvent(event));
        }
    }
}
