/*
 * Listens for ACTION_CLOSE_SYSTEM_DIALOGS broadcasts. When the reason extra is "homekey" while
 * mcallBack is set, it fails that callback with {"result":11004,...} wrapped in an Error. Register
 * and unregister bracket the time an activity listens.
 */
package com.solmetor.eyu.solmetor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.solmetor.eyu.solmetor.callbacks.EyuApiCallback;
import com.solmetor.eyu.solmetor.requests.NetWorkConst;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home-key receiver. mcallBack holds the pending purchase's callback; pressing Home while it waits
 * fails that purchase once (11004).
 */
public class EyuHomeReceiveUtil {

    public static EyuApiCallback mcallBack;

    private static BroadcastReceiver homeReceiver;

    public static void registerHomeKeyReceiver(Activity activity) {
        homeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any other reason, a missing extra, or no pending callback makes it return at
                // once.
                if (!"homekey".equals(intent.getStringExtra("reason")) || mcallBack == null) {
                    return;
                }
                // Read and cleared before calling, so a callback that sets a new mcallBack keeps
                // it, and a second Home press finds nothing to fail.
                EyuApiCallback callback = mcallBack;
                mcallBack = null;
                Log.i(NetWorkConst.EYUTAG, "home key during purchase");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("result", 11004);
                    jsonObject.put("msg", "purchase left with the Home key");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.EyuApiFailCallBack(new Error(jsonObject.toString()));
            }
        };
        // Registered on the activity, so unregisterHomeKeyReceiver must be given the same
        // activity.
        activity.registerReceiver(homeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public static void unregisterHomeKeyReceiver(Activity activity) {
        // Calling again, or before registering, does nothing, because the field is cleared after
        // unregistering.
        if (homeReceiver != null) {
            activity.unregisterReceiver(homeReceiver);
            homeReceiver = null;
        }
    }
}
