/*
 * Wraps the IabHelper billing helper behind one lazily created instance and turns its asynchronous
 * results into JSON payloads for EyuApiCallback and into step reports sent through EyuNetWork.
 * initGooglePay must run first: it builds the helper, and the flag that goToPay,
 * checkGooglePlayStoreItems and subScriptionGoogleItem test before using it becomes true only once
 * setup succeeds. A one-time purchase runs goToPay, then checkUnConsume, then either
 * consumeProduct for an item already owned or buyProduct, whose success path also ends in
 * consumeProduct. Subscriptions are reported without consumption. The host Activity must forward
 * activity results through GooglePayOnResponse, and cleanGooglePayListener releases the helper.
 */
package com.solmetor.eyu.solmetor.GoogleBilling;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.solmetor.eyu.solmetor.EyuApiConst;
import com.solmetor.eyu.solmetor.EyuHomeReceiveUtil;
import com.solmetor.eyu.solmetor.callbacks.EyuApiCallback;
import com.solmetor.eyu.solmetor.requests.EyuNetWork;
import com.solmetor.eyu.solmetor.requests.NetWorkConst;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类仅供Google Play使用
 */

public class GooglePay {

    /**
     * Tag for the debug lines written when a purchase succeeds; all other logging here uses
     * NetWorkConst.EYUTAG or literal tags.
     */
    public final static String TAG = "SolmeTor";
    public static final int PURCHASE_REQUEST_CODE = 1888;

    private AtomicBoolean iabSetupStatus = null;
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees the reference before the constructor has finished.
     */
    private static volatile GooglePay instance;

    /**
     * The first null test skips the lock on every call after creation. The second test, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static GooglePay getInstance() {
        if (instance == null) {
            synchronized (GooglePay.class) {
                if (instance == null) {
                    instance = new GooglePay();
                }
            }
        }
        return instance;
    }

    /**
     * Created by initGooglePay and set to null by cleanGooglePayListener. checkUnConsume,
     * buyProduct, consumeProduct and the setup-complete branches dereference it without a null
     * check, so they depend on initGooglePay having run.
     */
    private IabHelper mHelper = null;
    /**
     * Set to true only inside the setup-finished callback. The public purchase and query methods
     * read it to decide between the 11025 failure path and calling the helper.
     */
    private boolean isGooglePlaySetup = false;

    /**
     * Private so that callers obtain the shared object through getInstance.
     */
    private GooglePay() {
    }

    /**
     * 初始化谷歌商店服务
     *
     * @param activity 使用Google服务的Activity
     */
    public void initGooglePay(Activity activity) {
        Log.i(NetWorkConst.EYUTAG, "初始化谷歌商店服务");
        // Each call builds a fresh helper bound to the given activity and replaces mHelper.
        // goToPay and checkGooglePlayStoreItems call this again to retry setup when the flag is
        // still false.
        mHelper = new IabHelper(activity, NetWorkConst.base64EncodedPublicKey);
        mHelper.enableDebugLogging(true);
        // Setup completes asynchronously, so a purchase or query made right after initGooglePay
        // returns still finds the flag false and takes the 11025 path.
        mHelper.startSetup(
                new IabHelper.OnIabSetupFinishedListener() {
                    @Override
                    public void onIabSetupFinished(IabResult result) {
                        // On failure the result is only logged and the flag keeps its current
                        // value. Nothing is reported to any callback.
                        if (!result.isSuccess()) {
                            // Oh noes, there was a problem.
                            Log.e(NetWorkConst.EYUTAG, "Problem setting up In-app Billing: " + result);
                        } else {
                            // Hooray, IAB is fully set up!
                            isGooglePlaySetup = true;
                            // cleanGooglePayListener may have cleared mHelper before this callback
                            // runs. The check only guards the log line; the flag was already set
                            // above.
                            if (mHelper != null) {
                                Log.i(NetWorkConst.EYUTAG, "google service init is success");
                            }
                        }
                    }
                }
        );
    }

    /**
     * 跳转谷歌充值
     *
     * @param activity       启用Google Play的Activity
     * @param skuid          SkuID  商品编号/包月id
     * @param orderId        eyu平台 orderID
     * @param callback       结果回调
     */

    public void goToPay(final Activity activity, final String skuid, final String orderId, final EyuApiCallback callback) {
        // When setup has not finished, the caller is told at once and no purchase is attempted or
        // queued. The caller must call goToPay again after the retried setup succeeds.
        if (!this.isGooglePlaySetup) {
            // 谷歌支付 没有启动
            JSONObject jsonObject = new JSONObject();
            try {
                // Example failure payload: {"result":11025,"msg":"GoogleService Can't Connect"}.
                // It travels as the message of a java.lang.Error, so the receiver must parse
                // getMessage() as JSON.
                jsonObject.put("result", 11025);
                jsonObject.put("msg", "GoogleService Can't Connect");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Error error = new Error(jsonObject.toString());
            callback.EyuApiFailCallBack(error);
            // 谷歌服务报送网络请求 加载失败
            HashMap hashMap = new HashMap<>();
            // In this step 3 report, errorInfo carries the numeric code and errorCode the text.
            // The step 5 and 6 reports in buyProduct put the number in errorCode instead.
            hashMap.put("step", "3");
            hashMap.put("errorInfo", "11025");
            hashMap.put("errorCode", "GoogleService Can't Connect");
            EyuNetWork.networkWithGooglePayReportToSDKServer(activity, hashMap);
            Log.e(NetWorkConst.EYUTAG, "TRY GOOGLE_PAY SETUP_ONCE_MORE");
            // Setup is retried with the activity passed to this call; the outcome appears only in
            // the log.
            initGooglePay(activity);
        } else {
            // Owned items are checked before buying, so an earlier purchase of the same SKU that
            // was never consumed is handled first.
            checkUnConsume(activity, skuid, orderId, callback);
        }
    }

    /**
     * 检测有未消耗的商品则进行消耗 否则进行购买
     *
     * @param activity
     * @param SKU
     * @param orderId
     * @param callback
     */

    public void checkUnConsume(final Activity activity, final String SKU, final String orderId, final EyuApiCallback callback) {
        try {
            // The inventory query is asynchronous. If the owned purchases include SKU, that
            // earlier purchase is consumed under the current orderId and no new purchase flow is
            // launched in this call. A failed query, or no owned purchase, falls through to
            // buyProduct.
            mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                    // The && short-circuits, so inv is read only when the query succeeded.
                    if (result.isSuccess() && inv.hasPurchase(SKU)) {
                        consumeProduct(activity, orderId, inv.getPurchase(SKU), false, "消费成功", "消费失败", callback);
                    } else {
                        buyProduct(activity, SKU, orderId, callback);
                    }
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            // If another helper operation is still running, the exception is only printed and
            // neither callback method of the caller is invoked.
            e.printStackTrace();
        }
    }

    /**
     * 批量查询Google商店的Item方法
     *
     * @param checkList       // 所有普通item
     * @param checkList2  // 所有包月Item
     * @param eyuApiCallback  // 收到Google回复后 通过回调传递给游戏方
     * @param array           // 商品编号与商品id的映射
     * @param activity // solmeTor 调该方法的Activity
     */

    public void checkGooglePlayStoreItems(final List<String> checkList, final List<String> checkList2, final EyuApiCallback eyuApiCallback, final List<Map> array, final Activity activity) {
        // Built before the setup check but handed to the helper only when setup is complete.
        final IabHelper.QueryInventoryFinishedListener listener = new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                // A failed query is reported with result 11035 and the helper's result text under
                // "error".
                if (result.isFailure()) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("result", 11035);
                        jsonObject.put("msg", "GooglePlay查询价格失败");
                        jsonObject.put("error", result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Error error = new Error(jsonObject.toString());
                    eyuApiCallback.EyuApiFailCallBack(error);
                    Log.e("EYU_GOOGLE_PLAY", "GooglePlay查询价格失败" + result.toString());
                } else {
                    // The output maps each item number to its store details. Example: array
                    // [{"1":"gem_pack"}] with gem_pack known to the store yields
                    // {"1":{"productId":"gem_pack","type":...,"price":...,...}}. An id without
                    // SkuDetails is skipped, so the output can have fewer entries than the input.
                    JSONObject passOutJsonObject = new JSONObject(); // 外层json
                    // 处理map，逐个循环item
                    for (int i = 0; i < array.size(); i++) {
                        Map map = array.get(i);
                        JSONObject googleItem = new JSONObject(); // 商品详情
                        // The casts below require every key and value in these maps to be a
                        // String; any other type throws ClassCastException inside the listener.
                        Set set = map.entrySet();  // 获取map映射
                        Iterator iter = set.iterator();  // 获取iter(迭代器)
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            String key = (String) entry.getKey();  // 商品编号
                            String value = (String) entry.getValue();  // 商品id
                            System.out.println(key + " :" + value);
                            // 判空
                            if (inv.getSkuDetails(value.toString()) != null) {
                                // 获取商品详细
                                String productId = inv.getSkuDetails(value.toString()).getSku();
                                String type = inv.getSkuDetails(value.toString()).getType();
                                String price = inv.getSkuDetails(value.toString()).getPrice();
                                // Price in millionths of the currency unit, so a price of 0.99
                                // arrives as 990000.
                                long price_amount_micros = inv.getSkuDetails(value.toString()).getPriceAmountMicros();
                                String price_currency_code = inv.getSkuDetails(value.toString()).getPriceCurrencyCode();
                                String title = inv.getSkuDetails(value.toString()).getTitle();
                                String description = inv.getSkuDetails(value.toString()).getDescription();
                                // 打包产物
                                try {
                                    // Each put has its own try block, so one failing field does
                                    // not stop the others from being added.
                                    googleItem.put("productId", productId);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    googleItem.put("type", type);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    googleItem.put("price", price);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    googleItem.put("price_amount_micros", price_amount_micros);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    googleItem.put("price_currency_code", price_currency_code);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    googleItem.put("title", title);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    googleItem.put("description", description);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // 打包外层json
                                try {
                                    // The item number becomes the field name. If two maps use the
                                    // same item number, the later put replaces the earlier entry.
                                    passOutJsonObject.put(key.toString(), googleItem);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // Success is reported even when nothing matched; in that case the payload is
                    // an empty object {}.
                    eyuApiCallback.EyuApiSuccessCallBack(passOutJsonObject);
                }
            }
        };
        try {
            // Without completed setup, the caller receives the 11025 failure and setup is
            // restarted. Unlike goToPay, no step report is sent here.
            if (!this.isGooglePlaySetup) {
                JSONObject jsonObject = new JSONObject(); // 谷歌支付 没有启动
                try {
                    jsonObject.put("result", 11025);
                    jsonObject.put("msg", "GoogleService Can't Connect");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Error error = new Error(jsonObject.toString());
                eyuApiCallback.EyuApiFailCallBack(error);
                initGooglePay(activity);
            } else {
                Log.e("商品的items count = ", String.valueOf(checkList.size()));
                Log.e("订阅的items count = ", String.valueOf(checkList2.size()));
                // An empty list is passed as null rather than as an empty list. true is passed so
                // that the inventory carries the SkuDetails the listener reads through
                // getSkuDetails.
                mHelper.queryInventoryAsync(true, checkList.size() == 0 ? null : checkList, checkList2.size() == 0 ? null : checkList2, listener);
            }
        } catch (IabHelper.IabAsyncInProgressException e) {
            // When the helper is busy, the exception is only printed and eyuApiCallback is never
            // called.
            e.printStackTrace();
        }
    }

    /**
     * 单商品购买方法
     *
     * @param SKU            商品ID 或者 包月ID
     * @param PassInOrderId  EyuGameSDK应用服务器返回的订单号
     * @param callback       通知给游戏服务器的监听回调
     */

    private void buyProduct(final Activity activity, final String SKU, final String PassInOrderId, final EyuApiCallback callback) {
        // The callback is parked in a shared static field while the purchase screen is open and
        // cleared when the purchase listener runs. A second purchase started meanwhile overwrites
        // it.
        EyuHomeReceiveUtil.mcallBack = callback;
        try {
            // Points the helper at the activity that is launching the flow, since the helper may
            // have been created with a different one.
            mHelper.mContext = activity;
            // The result arrives only after the host forwards onActivityResult through
            // GooglePayOnResponse with request code GOOGLE_PAY_CODE. The final PassInOrderId
            // argument is handed to the helper along with the launch.
            mHelper.launchPurchaseFlow(activity, SKU, EyuApiConst.GOOGLE_PAY_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                    // Cleared first, so the static field is empty after any outcome that reaches
                    // this listener.
                    EyuHomeReceiveUtil.mcallBack = null;
                    if (result.isFailure()) {
                        Log.e(NetWorkConst.EYUTAG, result.toString());
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // The response is compared as text. A response of -1005 is reported as
                            // 11036 with a step 6 report; every other failure becomes 11029 with a
                            // step 5 report. Both carry the helper's result text.
                            if (String.valueOf(result.getResponse()).equals("-1005")) {
                                jsonObject.put("result", 11036);
                                jsonObject.put("msg", "GooglePay取消");
                                jsonObject.put("info", result.toString());
                                // 报送购买取消
                                HashMap hashMap = new HashMap<>();
                                hashMap.put("step", "6");
                                hashMap.put("errorInfo", result.toString());
                                hashMap.put("errorCode", "11036");
                                EyuNetWork.networkWithGooglePayReportToSDKServer(activity, hashMap);
                            } else {
                                jsonObject.put("result", 11029);
                                jsonObject.put("msg", "谷歌购买失败");
                                jsonObject.put("info", result.toString());
                                // 报送购买失败
                                HashMap hashMap = new HashMap<>();
                                hashMap.put("step", "5");
                                hashMap.put("errorInfo", result.toString());
                                hashMap.put("errorCode", "11029");
                                EyuNetWork.networkWithGooglePayReportToSDKServer(activity, hashMap);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Error error = new Error(jsonObject.toString());
                        callback.EyuApiFailCallBack(error);
                    } else {
                        Log.d(TAG, "Purchase successful");
                        // Only a purchase whose SKU matches the requested one is processed. On a
                        // mismatch nothing is reported and the callback is never called.
                        if (purchase.getSku().equals(SKU)) {
                            // 报送购买成功
                            HashMap hashMap = new HashMap<>();
                            // Step 4 marks a successful purchase; its error fields are sent as
                            // empty strings.
                            hashMap.put("step", "4");
                            hashMap.put("errorInfo", "");
                            hashMap.put("errorCode", "");
                            EyuNetWork.networkWithGooglePayReportToSDKServer(activity, hashMap);
                            String orderId = PassInOrderId;
                            String productId = purchase.getSku();
                            String gpOrderId = purchase.getOrderId();
                            String purchaseTime = String.valueOf(purchase.getPurchaseTime());
                            String purchaseToken = purchase.getToken();
                            String packageName = purchase.getPackageName();
                            // responseCode is filled from the purchase state, not from the billing
                            // response.
                            String responseCode = String.valueOf(purchase.getPurchaseState());
                            String inAppPurchaseData = purchase.getOriginalJson();
                            String inAppDataSignature = purchase.mSignature;
                            Log.i(NetWorkConst.EYUTAG, "购买成功");
                            HashMap<String, Object> hashMap1 = new HashMap<>();
                            hashMap1.put("orderId", orderId);
                            hashMap1.put("productId", productId);
                            hashMap1.put("gpOrderId", gpOrderId);
                            hashMap1.put("purchaseTime", purchaseTime);
                            hashMap1.put("purchaseToken", purchaseToken);
                            hashMap1.put("packageName", packageName);
                            hashMap1.put("responseCode", responseCode);
                            hashMap1.put("inAppPurchaseData", inAppPurchaseData);
                            hashMap1.put("inAppDataSignature", inAppDataSignature);
                            // The charge report is sent first. The consume path then sends the
                            // same set of fields, built again from the consumed purchase, to
                            // networkWithPurchesConsume, which is the call that receives the game
                            // callback.
                            EyuNetWork.networkWithPurchesInCharge(activity, hashMap1);
                            // 购买成功后 进行消费
                            consumeProduct(activity, PassInOrderId, purchase, false, "PaySuccess", "PayFail", callback);
                        }
                    }
                }
                //传递EYUGAMEORDERID
            }, PassInOrderId);
        } catch (IabHelper.IabAsyncInProgressException e) {
            // An async operation is already in progress
            e.printStackTrace();
            // Raised when the helper is busy. Here the caller gets 11030 with the exception text,
            // and EyuHomeReceiveUtil.mcallBack stays set because the listener never ran.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("result", 11030);
                jsonObject.put("msg", "谷歌内购工具失败");
                jsonObject.put("info", e.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            Error error = new Error(jsonObject.toString());
            callback.EyuApiFailCallBack(error);
        }
    }

    /**
     * 直接订阅方法 输入订阅SKU 直接订阅
     *
     * @param activity             SolmeTor 调该方法的Activity
     * @param SKU                  商品包月id
     * @param PassInOrderId        应用服务器返回的订单号
     * @param callback             订阅结果的回调
     */

    public void subScriptionGoogleItem(final Activity activity, final String SKU, final String PassInOrderId, final EyuApiCallback callback) {
        // Uses the same not-ready handling as goToPay, including the step 3 report, but setup is
        // not retried from here.
        if (!this.isGooglePlaySetup) {
            // 谷歌支付 没有启动
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("result", 11025);
                jsonObject.put("msg", "GoogleService Can't Connect");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Error error = new Error(jsonObject.toString());
            callback.EyuApiFailCallBack(error);
            // 谷歌服务报送网络请求 加载失败
            HashMap hashMap = new HashMap<>();
            hashMap.put("step", "3");
            hashMap.put("errorInfo", "11025");
            hashMap.put("errorCode", "GoogleService Can't Connect");
            EyuNetWork.networkWithGooglePayReportToSDKServer(activity, hashMap);
        } else {
            try {
                // Points the helper at the calling activity before launching the subscription
                // flow.
                mHelper.mContext = activity;
                // Uses request code GOOGLE_SUB_CODE, so GooglePayOnResponse must receive that code
                // as well. Unlike buyProduct, this path never touches
                // EyuHomeReceiveUtil.mcallBack.
                mHelper.launchSubscriptionPurchaseFlow(activity, SKU, EyuApiConst.GOOGLE_SUB_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                        if (result.isFailure()) {
                            Log.e(NetWorkConst.EYUTAG, result.toString());
                            JSONObject jsonObject = new JSONObject();
                            try {
                                // Uses the same failure mapping as buyProduct: -1005 becomes 11036
                                // with step 6, and any other failure becomes 11029 with step 5.
                                if (String.valueOf(result.getResponse()).equals("-1005")) {
                                    jsonObject.put("result", 11036);
                                    jsonObject.put("msg", "GooglePay取消");
                                    jsonObject.put("info", result.toString());
                                    // 报送订阅取消
                                    HashMap hashMap = new HashMap<>();
                                    hashMap.put("step", "6");
                                    hashMap.put("errorInfo", result.toString());
                                    hashMap.put("errorCode", "11036");
                                    EyuNetWork.networkWithGooglePayReportToSDKServer(activity, hashMap);
                                } else {
                                    jsonObject.put("result", 11029);
                                    jsonObject.put("msg", "谷歌购买失败");
                                    jsonObject.put("info", result.toString());
                                    // 报送订阅失败
                                    HashMap hashMap = new HashMap<>();
                                    hashMap.put("step", "5");
                                    hashMap.put("errorInfo", result.toString());
                                    hashMap.put("errorCode", "11029");
                                    EyuNetWork.networkWithGooglePayReportToSDKServer(activity, hashMap);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Error error = new Error(jsonObject.toString());
                            callback.EyuApiFailCallBack(error);
                        } else {
                            Log.d(TAG, "Purchase successful");
                            // A purchase whose SKU differs from the requested one is ignored, and
                            // no callback fires.
                            if (purchase.getSku().equals(SKU)) {
                                // 报送订阅成功
                                HashMap hashMap = new HashMap<>();
                                hashMap.put("step", "4");
                                hashMap.put("errorInfo", "");
                                hashMap.put("errorCode", "");
                                EyuNetWork.networkWithGooglePayReportToSDKServer(activity, hashMap);
                                String orderId = PassInOrderId;
                                String productId = purchase.getSku();
                                String gpOrderId = purchase.getOrderId();
                                String purchaseTime = String.valueOf(purchase.getPurchaseTime());
                                String purchaseToken = purchase.getToken();
                                String packageName = purchase.getPackageName();
                                String responseCode = String.valueOf(purchase.getPurchaseState());
                                String inAppPurchaseData = purchase.getOriginalJson();
                                String inAppDataSignature = purchase.mSignature;
                                Log.i(NetWorkConst.EYUTAG, "购买成功");
                                HashMap<String, Object> hashMap1 = new HashMap<>();
                                hashMap1.put("orderId", orderId);
                                hashMap1.put("productId", productId);
                                hashMap1.put("gpOrderId", gpOrderId);
                                hashMap1.put("purchaseTime", purchaseTime);
                                hashMap1.put("purchaseToken", purchaseToken);
                                hashMap1.put("packageName", packageName);
                                hashMap1.put("responseCode", responseCode);
                                hashMap1.put("inAppPurchaseData", inAppPurchaseData);
                                hashMap1.put("inAppDataSignature", inAppDataSignature);
                                // Subscriptions are not consumed through the helper. The map goes
                                // to the charge report and then straight to
                                // networkWithPurchesConsume, which receives the callback.
                                EyuNetWork.networkWithPurchesInCharge(activity, hashMap1);
                                // 网络请求
                                EyuNetWork.networkWithPurchesConsume(activity, callback, hashMap1);
                            }
                        }
                    }
                }, PassInOrderId);
            } catch (IabHelper.IabAsyncInProgressException e) {
                // An async operation is already in progress
                e.printStackTrace();
                // The busy-helper failure is reported as 11030 with the exception text, matching
                // buyProduct.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("result", 11030);
                    jsonObject.put("msg", "谷歌内购工具失败");
                    jsonObject.put("info", e.toString());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                Error error = new Error(jsonObject.toString());
                callback.EyuApiFailCallBack(error);
            }
        }
    }

    /**
     * 消耗商品方法
     *
     * @param activity       调用的Activity
     * @param passInOrderId  应用服务器返回的订单号
     * @param purchase       待消耗的购买
     * @param needNext       是否进行多次的消耗
     * @param tipmsg1        成功的提示语句
     * @param tipmsg2        失败的提示语句
     * @param callback       消耗完成的回调
     */

    private void consumeProduct(final Activity activity, final String passInOrderId, Purchase purchase, final boolean needNext, final String tipmsg1, final String tipmsg2, final EyuApiCallback callback) {
        try {
            // Consumption is asynchronous. On success, fields from the consumed purchase plus the
            // caller's order id go to networkWithPurchesConsume, which receives callback. On
            // failure only tipmsg2 is logged, and callback is not called.
            mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    // Once cleanGooglePayListener has cleared mHelper, a late consume result is
                    // dropped without any network call or log.
                    if (mHelper != null) {
                        if (result.isSuccess()) {
                            // 网络请求
                            try {
                                // In the checkUnConsume path this is the new order id, paired with
                                // an earlier purchase that is only now being consumed.
                                String orderId = passInOrderId;
                                String productId = purchase.getSku();
                                String gpOrderId = purchase.getOrderId();
                                String purchaseTime = String.valueOf(purchase.getPurchaseTime());
                                String purchaseToken = purchase.getToken();
                                String packageName = purchase.getPackageName();
                                String responseCode = String.valueOf(purchase.getPurchaseState());
                                String inAppPurchaseData = purchase.getOriginalJson();
                                String inAppDataSignature = purchase.mSignature;
                                Log.i(NetWorkConst.EYUTAG, "消费成功");
                                HashMap<String, Object> hashMap = new HashMap<>();
                                hashMap.put("orderId", orderId);
                                hashMap.put("productId", productId);
                                hashMap.put("gpOrderId", gpOrderId);
                                hashMap.put("purchaseTime", purchaseTime);
                                hashMap.put("purchaseToken", purchaseToken);
                                hashMap.put("packageName", packageName);
                                hashMap.put("responseCode", responseCode);
                                hashMap.put("inAppPurchaseData", inAppPurchaseData);
                                hashMap.put("inAppDataSignature", inAppDataSignature);
                                EyuNetWork.networkWithPurchesConsume(activity, callback, hashMap);
                            } catch (Exception e) {
                                // Any exception while building or sending the report is rethrown
                                // unchecked on the listener's thread rather than passed to
                                // callback.
                                throw new RuntimeException(e);
                            }
                            // 是否继续回调
                            if (!needNext) {
                                // needNext only decides whether the success message is logged; all
                                // callers in this class pass false, so it always is.
                                Log.i(NetWorkConst.EYUTAG, tipmsg1);
                            }

                        } else {
                            // A failed consume is only logged; the purchase remains owned, so a
                            // later goToPay for the same SKU will try to consume it again through
                            // checkUnConsume.
                            Log.i(NetWorkConst.EYUTAG, tipmsg2);
                        }
                    }
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            // The busy-helper case is reported as 11030 without an "info" field, unlike the
            // purchase methods.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("result", 11030);
                jsonObject.put("msg", "谷歌购买失败");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            Error error = new Error(jsonObject.toString());
            callback.EyuApiFailCallBack(error);
        }
    }

    /**
     * 谷歌支付回调
     *
     * @param requestCode requestCode请求码
     * @param resultCode  requestCode结果码
     * @param data        意图
     */

    public void GooglePayOnResponse(int requestCode, int resultCode, Intent data) {
        // The host must call this from onActivityResult. The helper receives every result here and
        // is handed the request code with it. The null check makes the call a no-op before
        // initGooglePay or after cleanGooglePayListener.
        if (mHelper != null) {
            mHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 谷歌支付关闭
     */
    public void cleanGooglePayListener() {
        if (mHelper != null) {
            try {
                // If an operation is still running, dispose throws and the exception is only
                // printed.
                mHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }
        // Cleared in every case, so pending listeners that check mHelper skip their work.
        // initGooglePay must run again before any further billing call.
        mHelper = null;
    }
}
