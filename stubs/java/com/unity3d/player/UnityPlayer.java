// Stand-in for the Unity engine's player: UnitySendMessage logs each message that the Java side
// sends to a game object under the tag "Unity", as "<group> <method> <message>".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String group, String method, String message) {
        Log.i("Unity", group + " " + method + " " + message);
    }
}
