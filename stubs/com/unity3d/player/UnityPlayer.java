// Stand-in for Unity's player (the host engine, which is not rebuilt): it keeps the current activity and
// prints each message meant for the game's C# side as one line on standard output.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // No GameObject receives it, unlike Unity.
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }
}
