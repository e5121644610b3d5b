/*
 * Static helpers shared by the SDK: debug logging setup, a device UUID kept in preferences, the
 * stored login name, and the ids the game's server asks for. State lives in SPUtils' default
 * preferences under NetWorkConst keys. The advertising id read here is the one
 * EyuHeader.setGAIDtoSP stored.
 */
package com.solmetor.eyu.solmetor;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.blankj.utilcode.util.SPUtils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.solmetor.eyu.solmetor.requests.NetWorkConst;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class EyuTool {

    /**
     * In debug mode, turns on Logger's Android output and logs the SDK's settings.
     */
    public static void testSolmeTor(Activity activity) {
        // Adapters are cleared first, so outside debug mode Logger prints nothing, and repeated
        // calls never stack adapters.
        Logger.clearLogAdapters();
        if (SolmeTorApi.isDebug) {
            Logger.addLogAdapter(new AndroidLogAdapter());
            Logger.i("SolmeTor settings: package " + activity.getPackageName() + ", server " + NetWorkConst.server()
                    + ", isNeedLoading " + SolmeTorApi.isNeedLoading + ", isNoNeedCleanCache " + SolmeTorApi.isNoNeedCleanCache);
        }
    }

    /**
     * Device id made once and kept in preferences.
     */
    public static String getUUID(Context context) {
        String uuid = SPUtils.getInstance().getString(NetWorkConst.kUUID);
        // A missing entry reads back as empty, so the first call stores a new random UUID. Later
        // calls return that same value until the app's preferences are cleared.
        if (uuid.equals("")) {
            uuid = UUID.randomUUID().toString();
            SPUtils.getInstance().put(NetWorkConst.kUUID, uuid);
        }
        return uuid;
    }

    /**
     * The logged-in user's uid, "" when no user is logged in.
     */
    public static String getUserLoginName() {
        return SPUtils.getInstance().getString(NetWorkConst.kUSER_LOGIN_NAME);
    }

    /**
     * The AppsFlyer id, the advertising id and the app's package, for the game's server.
     */
    public static JSONObject ServerWantToGetParams(Activity activity) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appsflyer_id", AppsFlyerLib.getInstance().getAppsFlyerUID(activity));
            // Empty until setGAIDtoSP has succeeded once.
            jsonObject.put("advertising_id", SPUtils.getInstance().getString(NetWorkConst.kGAID));
            jsonObject.put("app_id", activity.getPackageName());
        } catch (JSONException e) {
            // On a JSONException, the object is returned with whatever was put before the failure.
            Log.e(NetWorkConst.EYUTAG, "ServerWantToGetParams " + e);
        }
        return jsonObject;
    }
}
