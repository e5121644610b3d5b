// Stand-in for Facebook's AppEventsLogger: logs activation; tests read isActive.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    private static boolean sActive;
    /**
     * Sets a flag and logs; nothing is sent.
     */
    public static void activateApp(Context context) { sActive = true; Log.d("AppEventsLogger", "activateApp"); }
    public static void deactivateApp(Context context) { sActive = false; Log.d("AppEventsLogger", "deactivateApp"); }
    public static boolean isActive() { return sActive; }
}
