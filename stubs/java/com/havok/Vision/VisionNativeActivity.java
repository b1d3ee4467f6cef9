// Stand-in for the Havok Vision engine's activity (a host engine, not rebuilt): a plain
// NativeActivity, so the game's native library runs behind it.
package com.havok.Vision;

import android.app.NativeActivity;

public class VisionNativeActivity extends NativeActivity {
}
