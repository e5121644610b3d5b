/*
 * Carries every call to the SDK server, such as login, binding, exit, reports and payment, through
 * one request method. That method adds the common fields and a signature to a JSON body, posts it
 * on a single worker thread and returns to the main thread. Each public method only builds its
 * parameter map and, where success must do more, a Next: storing or clearing the login, or
 * starting the next step. The pay chain runs pay/way, then pay/order, then Google's buy or
 * subscription flow. Stored uid, gameToken and gaid are read into each body when the call is made,
 * so calls made before a login's answer arrives carry the previous token.
 */
package com.solmetor.eyu.solmetor.requests;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.solmetor.eyu.solmetor.EyuAlertDialog;
import com.solmetor.eyu.solmetor.EyuHeader;
import com.solmetor.eyu.solmetor.EyuTool;
import com.solmetor.eyu.solmetor.GoogleBilling.GooglePay;
import com.solmetor.eyu.solmetor.SolmeTorApi;
import com.solmetor.eyu.solmetor.callbacks.EyuApiCallback;
import com.solmetor.eyu.solmetor.entities.EyuPayModel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests to the SDK server: a signed JSON POST to server() + path, sent in order off the main thread.
 * The answer {"result":0,"msg":..,"data":{..}} reaches the callback on the main thread; any other
 * result, or no answer, reaches it as an Error holding {"result","msg"}.
 */
public class EyuNetWork {

    /** One worker, so requests reach the server in the order they were made. */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    /** What a successful answer leads to; the callback is answered here or further on. */
    private interface Next {
        /**
         * Called only on the main thread and only after result 0; a JSONException thrown here
         * reaches the callback as failure 11002.
         */
        void run(JSONObject answer) throws JSONException;
    }

    //--------------------------------------{login}----------------------------------------

    public static void networkWithCustomer(Activity activity, EyuApiCallback callback) {
        // A guest login sends only the common fields that request adds.
        request(activity, "login/guest", new HashMap<String, Object>(), callback, login(callback));
    }

    public static void networkWithGoogle(Activity activity, EyuApiCallback callback, String idToken) {
        Map<String, Object> map = new HashMap<>();
        map.put("idToken", idToken);
        request(activity, "login/google", map, callback, login(callback));
    }

    public static void networkWithFacebook(Activity activity, EyuApiCallback callback, String token, String facebookAppId, String userId) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("facebookAppId", facebookAppId);
        map.put("userId", userId);
        request(activity, "login/facebook", map, callback, login(callback));
    }

    /** A login answer stores the login type, the user and the session token. */
    private static Next login(final EyuApiCallback callback) {
        return new Next() {
            @Override
            public void run(JSONObject answer) throws JSONException {
                // A missing data, user or field throws JSONException, which request turns into
                // failure 11002.
                JSONObject data = answer.getJSONObject("data");
                JSONObject user = data.getJSONObject("user");
                SPUtils.getInstance().put(NetWorkConst.KSharedPreferences_LASTLOGINTYPE, user.getString("loginType"));
                SPUtils.getInstance().put(NetWorkConst.kUSER_LOGIN_NAME, user.getString("uid"));
                SPUtils.getInstance().put(NetWorkConst.kGAME_TOKEN, data.getString("gameToken"));
                // Runs after the three puts, so the callback already finds the new uid and token
                // in preferences.
                callback.EyuApiSuccessCallBack(answer);
            }
        };
    }

    //--------------------------------------{bind / unbind / exit}----------------------------------------

    /** type 0 Facebook, 1 Google. */
    public static void networkWithBinding(Activity activity, EyuApiCallback callback, int type, String token) {
        // With next null, a successful answer goes to the callback unchanged.
        request(activity, "user/bind", bindParams(type, token), callback, null);
    }

    public static void networkWithUnBinding(Activity activity, EyuApiCallback callback, int type, String token) {
        request(activity, "user/unbind", bindParams(type, token), callback, null);
    }

    private static Map<String, Object> bindParams(int type, String token) {
        Map<String, Object> map = new HashMap<>();
        // type is stored as a number but sent as a string, because request passes every value
        // through String.valueOf; 1 goes out as "1".
        map.put("type", type);
        map.put("token", token);
        // Only Facebook adds the stored user id and app id; any other type sends type and token
        // alone.
        if (type == SolmeTorApi.FACEBOOK) {
            map.put("userId", SPUtils.getInstance().getString(NetWorkConst.kFACEBOOK_USER_ID));
            map.put("facebookAppId", SPUtils.getInstance().getString(NetWorkConst.kFACEBOOK_ID));
        }
        return map;
    }

    /** Ends the session on the server, then clears the stored user. */
    public static void networkWithExit(Activity activity, final EyuApiCallback callback) {
        request(activity, "user/exit", new HashMap<String, Object>(), callback, new Next() {
            @Override
            public void run(JSONObject answer) {
                // Reached only on result 0; after a server failure or network error the stored uid
                // and token stay as they were.
                SPUtils.getInstance().put(NetWorkConst.kUSER_LOGIN_NAME, "");
                SPUtils.getInstance().put(NetWorkConst.kGAME_TOKEN, "");
                callback.EyuApiSuccessCallBack(answer);
            }
        });
    }

    //--------------------------------------{reports}----------------------------------------

    public static void networkWithUploadToServer(Activity activity, String eventName, Map values) {
        // The copy keeps eventName out of the caller's map, and putting it after the copy replaces
        // any eventName already in values.
        Map<String, Object> map = new HashMap<String, Object>(values);
        map.put("eventName", eventName);
        // A null callback means the answer is only logged and nothing reaches the game.
        request(activity, "report/event", map, null, null);
    }

    public static void networkWithUploadAppsFly(Activity activity, EyuApiCallback callback, String data) {
        Map<String, Object> map = new HashMap<>();
        map.put("data", data);
        request(activity, "report/appsflyer", map, callback, null);
    }

    public static void networkWithGooglePayReportToSDKServer(Activity activity, HashMap map) {
        request(activity, "pay/report", map, null, null);
    }

    //--------------------------------------{pay}----------------------------------------

    /** Pay way (the server checks the item can be paid that way), then the order, then Google's buy or subscription flow. */
    public static void networkWithPayWay(final Activity activity, final EyuApiCallback callback) {
        // request copies the map's values into the body before it returns, so replacing the pay
        // model afterwards does not change this request; the pay/way answer itself never reaches
        // the callback.
        request(activity, "pay/way", EyuPayModel.payModel, callback, new Next() {
            @Override
            public void run(JSONObject answer) throws JSONException {
                // Reads EyuPayModel.payModel again, so this order uses whatever map is current
                // when the pay/way answer arrives.
                networkWithCreatOrder(activity, callback);
            }
        });
    }

    public static void networkWithCreatOrder(final Activity activity, final EyuApiCallback callback) {
        request(activity, "pay/order", EyuPayModel.payModel, callback, new Next() {
            @Override
            public void run(JSONObject answer) throws JSONException {
                JSONObject data = answer.getJSONObject("data");
                // Any type other than "subs" goes to the one-time buy flow; the callback is handed
                // on, so the Google flow gives the final result.
                if (data.getString("type").equals("subs")) {
                    SolmeTorApi.goToGoogleSubscription(activity, data.getString("googleId"), data.getString("orderId"), callback);
                } else {
                    SolmeTorApi.goToGooglePay(activity, data.getString("googleId"), data.getString("orderId"), callback);
                }
            }
        });
    }

    /** The server's product numbers and Google ids, then their details from Google Play. */
    public static void networkWithGetAllProductId(final Activity activity, final EyuApiCallback callback) {
        request(activity, "pay/products", new HashMap<String, Object>(), callback, new Next() {
            @Override
            public void run(JSONObject answer) throws JSONException {
                JSONArray products = answer.getJSONObject("data").getJSONArray("products");
                List<String> inapp = new ArrayList<>();
                List<String> subs = new ArrayList<>();
                List<Map> array = new ArrayList<>();
                for (int i = 0; i < products.length(); i++) {
                    JSONObject product = products.getJSONObject(i);
                    // For example, [{goodsId "1", googleId "g1", type "inapp"}, {goodsId "2",
                    // googleId "g2", type "subs"}] yields inapp [g1], subs [g2] and array [{1=g1},
                    // {2=g2}], one single-entry map per product in server order.
                    String googleId = product.getString("googleId");
                    (product.getString("type").equals("subs") ? subs : inapp).add(googleId);
                    Map<String, String> map = new HashMap<>();
                    map.put(product.getString("goodsId"), googleId);
                    array.add(map);
                }
                // The callback is handed on with the lists, so its answer comes from the Play
                // Store query rather than from this request.
                GooglePay.getInstance().checkGooglePlayStoreItems(inapp, subs, callback, array, activity);
            }
        });
    }

    /**
     * No callback is given, so the charge answer is only logged.
     */
    public static void networkWithPurchesInCharge(Activity activity, HashMap<String, Object> map) {
        request(activity, "pay/charge", map, null, null);
    }

    public static void networkWithPurchesConsume(Activity activity, EyuApiCallback callback, HashMap<String, Object> map) {
        request(activity, "pay/consume", map, callback, null);
    }

    //--------------------------------------{transport}----------------------------------------

    /**
     * Builds the signed body on the calling thread, posts it on a worker thread and answers on the
     * main thread. callback may be null (reports): the answer is then only logged. next == null
     * hands a successful answer straight to the callback.
     */
    private static void request(final Activity activity, String path, Map<String, ?> values, final EyuApiCallback callback, final Next next) {
        // path is appended as given, so server() must end where the path begins.
        final String url = NetWorkConst.server() + path;
        final JSONObject body = new JSONObject();
        try {
            body.put("gameCode", String.valueOf(EyuHeader.gameCode));
            body.put("gameId", String.valueOf(EyuHeader.gameId));
            body.put("platform", String.valueOf(EyuHeader.platform));
            body.put("uuid", EyuTool.getUUID(activity));
            body.put("gaid", SPUtils.getInstance().getString(NetWorkConst.kGAID));
            body.put("uid", EyuTool.getUserLoginName());
            body.put("gameToken", SPUtils.getInstance().getString(NetWorkConst.kGAME_TOKEN));
            // Seconds, not milliseconds.
            body.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The caller's values go in after the common fields, so a key such as uid in the pay
            // model replaces the stored one; String.valueOf turns null into "null".
            for (Map.Entry<String, ?> entry : values.entrySet()) {
                body.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            // sign is computed last over the body as it stands, so any field put after this line
            // is not part of what sign was given.
            body.put("sign", EyuSignConfig.sign(body));
        } catch (Exception e) {
            // A failed build is only logged, and the request still goes out with whatever fields
            // were put before the failure.
            Log.e(NetWorkConst.EYUTAG, "request " + path + " " + e);
        }
        // A dialog lives on the main thread: shown there at once, or posted ahead of the answer.
        final EyuAlertDialog[] loading = new EyuAlertDialog[1];
        // isNeedLoading is read once, when the request is made.
        if (SolmeTorApi.isNeedLoading) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loading[0] = new EyuAlertDialog(activity, "", false);
                    loading[0].show();
                    loading[0].loadingShow();
                }
            });
        }
        Log.i(NetWorkConst.EYUTAG, "request " + url);
        // One thread sends requests one at a time, so a slow request, bounded by the timeouts in
        // post, delays every request queued after it.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // post returns JSON in every case, so the code below needs no null check.
                final JSONObject answer = post(url, body.toString());
                // Posting to the main looper makes callbacks and Next steps run on the main
                // thread, where the Google pay flows are started.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // An answer without result reads as -1 and takes the failure path below.
                        int result = answer.optInt("result", -1);
                        Log.i(NetWorkConst.EYUTAG, "answer " + url + " " + result + " " + answer.optString("msg"));
                        // Null only when loading was off, since the dialog's runnable was queued
                        // on the main thread before this one.
                        if (loading[0] != null) {
                            loading[0].loadingDismiss();
                            loading[0].dismiss();
                        }
                        // Dismissal happens first, so reports without a callback still close their
                        // dialog.
                        if (callback == null) {
                            return;
                        }
                        if (result != 0) {
                            // The Error's message is JSON text, for example
                            // {"result":11001,"msg":"network error: ..."}.
                            callback.EyuApiFailCallBack(new Error(failure(result, answer.optString("msg")).toString()));
                            return;
                        }
                        try {
                            if (next == null) {
                                callback.EyuApiSuccessCallBack(answer);
                            } else {
                                next.run(answer);
                            }
                        } catch (JSONException e) {
                            callback.EyuApiFailCallBack(new Error(failure(11002, "bad server answer: " + e.getMessage()).toString()));
                        }
                    }
                });
            }
        });
    }

    /** The server's JSON answer, or {"result":11001,"msg":..} when it cannot be had. */
    private static JSONObject post(String url, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // 10000 ms for the connection and another 10000 ms for each read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Codes 400 and above are read from the error stream, so a JSON error answer is still
            // parsed; a null stream yields empty text.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            connection.disconnect();
            // A body that is not JSON, or empty text, throws here and ends as failure 11001.
            return new JSONObject(text.toString("UTF-8"));
        } catch (Exception e) {
            // Every failure, whether URL, connection, timeout or parse, becomes one answer with
            // result 11001 and the exception text.
            return failure(11001, "network error: " + e);
        }
    }

    /** {"result":..,"msg":..}, the shape of a failed answer. */
    private static JSONObject failure(int result, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", result);
            jsonObject.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
