/*
 * Starts the analytics helper with the application context and brackets each stretch in the
 * foreground with Facebook app-event activate and deactivate calls, so onResume and onPause belong
 * in the activity's matching callbacks.
 */
package com.lansaren.common;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;
import com.lansaren.common.firebase.EventHelper;

/**
 * Readies the analytics, and tells Facebook's app events when the game comes to the front or leaves it.
 */
public class SdkHelper {

    public static void init(Context context) {
        EventHelper.init(context.getApplicationContext());
    }

    public static void onResume(Context context) {
        AppEventsLogger.activateApp(context);
    }

    public static void onPause(Context context) {
        AppEventsLogger.deactivateApp(context);
    }
}
