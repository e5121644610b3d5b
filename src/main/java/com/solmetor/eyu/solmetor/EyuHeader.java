/*
 * Static request values plus one helper that gets the device's advertising id. setGAIDtoSP calls
 * AdvertisingIdClient on a new thread, since that call blocks and must not run on the main thread.
 * It then posts back to the main looper to store the id under NetWorkConst.kGAID and answer the
 * callback. EyuTool.ServerWantToGetParams later reads the stored id.
 */
package com.solmetor.eyu.solmetor;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.solmetor.eyu.solmetor.callbacks.EyuApiCallback;
import com.solmetor.eyu.solmetor.requests.NetWorkConst;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Values every request carries. gameCode, gameId and platform are set by SolmeTorApi.init.
 */
public class EyuHeader {

    /**
     * These have no initializer, so each is null until SolmeTorApi.init assigns it.
     */
    public static String gameCode;
    public static String gameId;
    public static String platform;

    /**
     * Reads the advertising id off the main thread, keeps it in preferences and answers on the
     * main thread: success {"gaid":id}, failure {"result":11003,"msg":..}.
     */
    public static void setGAIDtoSP(final Activity activity, final EyuApiCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String gaid = null;
                String problem = null;
                try {
                    // Any exception leaves gaid null and keeps the exception's message. A getId()
                    // that returns null also leads to the failure branch, with msg null.
                    gaid = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
                } catch (Exception e) {
                    // String.valueOf turns a null message into "null", so the log line always has
                    // text.
                    problem = String.valueOf(e.getMessage());
                }
                final String id = gaid;
                final String msg = problem;
                // The preference write and both callbacks run on the main thread, after the worker
                // has finished.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            if (id != null) {
                                SPUtils.getInstance().put(NetWorkConst.kGAID, id);
                                jsonObject.put("gaid", id);
                                callback.EyuApiSuccessCallBack(jsonObject);
                            } else {
                                Log.e(NetWorkConst.EYUTAG, "GAID: " + msg);
                                jsonObject.put("result", 11003);
                                jsonObject.put("msg", "GAID unavailable: " + msg);
                                callback.EyuApiFailCallBack(new Error(jsonObject.toString()));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }
}
