/*
 * Sends analytics events through one static FirebaseAnalytics instance. init must run before
 * logEvent, which turns a flat JSON object into a Bundle of string parameters.
 */
package com.lansaren.common.firebase;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;

import java.util.Iterator;

public class EventHelper {
    private static FirebaseAnalytics sAnalytics;

    public static void init(Context context) {
        sAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /** A null jsonStr gives no parameters; before init, or with malformed JSON, nothing is sent. */
    public static void logEvent(String event, String jsonStr) {
        try {
            Bundle params = null;
            if (jsonStr != null) {
                JSONObject jo = new JSONObject(jsonStr);
                params = new Bundle();
                for (Iterator<String> it = jo.keys(); it.hasNext(); ) {
                    String key = it.next();
                    // Every value goes in as a string, because getString converts numbers and
                    // booleans: {"level":3} gives level = "3". Nested objects become their JSON
                    // text.
                    params.putString(key, jo.getString(key));
                }
            }
            sAnalytics.logEvent(event, params);
        } catch (Exception e) {
            Log.e("EventHelper", "logEvent " + event + " " + jsonStr + " " + e);
        }
    }
}
