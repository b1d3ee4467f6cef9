package com.ixnovio.platform.helper;

import android.os.Environment;

import com.ixnovio.platform.KNPlatform;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads the testers' switches: kick9_server_mode.txt in the app's own files folder holds the server
 * mode ("sandbox", "production", "preview" or a mix), and kick9_debug.txt on external storage, when
 * present, turns on the debug log.
 */
public class ReadServerModeUtil {
    public static final String SERVER_MODE_FILE = "kick9_server_mode.txt";
    public static final String DEBUG_FILE = "kick9_debug.txt";

    public static void readDebugFromSdcard() {
        KLog.debug = new File(Environment.getExternalStorageDirectory(), DEBUG_FILE).exists();
    }

    /** The file's text in lower case, or "" when there is none. */
    public static String readServerModeFromSdcard() {
        File file = new File(KNPlatform.getInstance().getRootActivity().getFilesDir(), SERVER_MODE_FILE);
        if (!file.isFile()) {
            return "";
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int n = in.read(data);
            return new String(data, 0, Math.max(n, 0), "UTF-8").trim().toLowerCase();
        } catch (IOException e) {
            return "";
        }
    }
}
