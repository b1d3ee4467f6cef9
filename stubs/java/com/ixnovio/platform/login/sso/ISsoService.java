package com.ixnovio.platform.login.sso;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Stand-in for the Kick9 single-sign-on service: started at init; no other Kick9 app shares a login with this one. */
public class ISsoService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
