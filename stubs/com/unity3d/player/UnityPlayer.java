/*
 * Stand-in for Unity's player. Unity is the host program and is not rebuilt here: each message that the
 * activity sends to the game's scripts is logged under the tag "UnitySendMessage" as
 * "gameObject method message", where the example prints it and the tests read it.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "UnitySendMessage";

    /**
     * No game object receives this call; Unity's own method passes the message to that object's
     * script method.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + " " + method + " " + message);
    }
}
