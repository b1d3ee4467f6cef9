// Stand-in for the FMOD sound engine's Java side (outside code that no registry serves): logs
// init and close under the tag "FMOD".
package org.fmod;

import android.content.Context;
import android.util.Log;

public class FMOD {
    public static void init(Context context) {
        Log.i("FMOD", "init " + context.getPackageName());
    }

    public static void close() {
        Log.i("FMOD", "close");
    }
}
