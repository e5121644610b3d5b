// Stand-in for Firebase Analytics: logs each event and keeps it ("name {key=value, ...}") for tests.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FirebaseAnalytics {
    public static final List<String> logged = new ArrayList<>();
    /**
     * Gives a new object on each call in this stub, unlike Firebase, which hands back one shared
     * instance.
     */
    public static FirebaseAnalytics getInstance(Context context) { return new FirebaseAnalytics(); }
    public void logEvent(String name, Bundle params) {
        TreeMap<String, Object> map = new TreeMap<>();
        if (params != null) for (String key : params.keySet()) map.put(key, params.get(key));
        Log.d("FirebaseAnalytics", name + " " + map);
        logged.add(name + " " + map);
    }
}
