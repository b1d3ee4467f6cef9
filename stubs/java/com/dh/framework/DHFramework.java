// Stand-in for the DH framework's configuration access (outside code that no registry serves).
package com.dh.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The DH configuration is the application's meta-data Bundle of the manifest.
 */
public class DHFramework {
    private static final DHFramework instance = new DHFramework();

    public static DHFramework getInstance() {
        return instance;
    }

    public Conf getConf(Context context) {
        Conf conf = new Conf();
        try {
            Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (data != null) {
                conf.DATA = data;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return conf;
    }

    public static class Conf {
        public Bundle DATA = new Bundle();
    }
}
