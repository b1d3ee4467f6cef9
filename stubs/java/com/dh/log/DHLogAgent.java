// Stand-in for the DH analytics agent (outside code that no registry serves): logs each event.
package com.dh.log;

import android.content.Context;

import com.dh.logsdk.log.Log;

public class DHLogAgent {
    private static final DHLogAgent instance = new DHLogAgent();

    public static DHLogAgent getInstance() {
        return instance;
    }

    public void onEvent(Context context, String event, String value) {
        Log.d("event " + event + " " + value);
    }
}
