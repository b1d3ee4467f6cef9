// Stand-in for the Unity engine's player activity (the engine is not rebuilt): a plain Activity
// that the Unity bridge extends; the engine's part, calling the bridge's kick9_unity3d_* methods,
// is the host's (stubs/robolectric/start/UnityStart.java).
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
