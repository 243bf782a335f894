// Stand-in for Unity's engine class, which no registry serves: it keeps the current activity and
// logs each message a script would receive, one line each, instead of delivering it to the game.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("UnitySendMessage", gameObject + " " + methodName + " " + message);
    }
}
