/*
 * Call order is: construct with a context and the public key, call startSetup, run one operation
 * at a time, and call dispose when done. The operations are queryInventoryAsync,
 * launchPurchaseFlow or launchSubscriptionPurchaseFlow, and consumeAsync. mAsyncOperation holds
 * the running operation's name from its start until its answer. Queries and consumes run on a new
 * thread and answer through finish on the main thread. A purchase stays open until the host
 * activity passes its result to handleActivityResult. mService, mSetupDone and mDisposed are
 * shared by all of these, and after dispose every later answer is dropped.
 */
package com.solmetor.eyu.solmetor.GoogleBilling;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Talks to Google Play's in-app billing service (API 3) that the Play Store app serves: setup,
 * product details, owned purchases, the buy screen and consumption. One operation runs at a time;
 * starting another meanwhile throws IabAsyncInProgressException. A purchase whose signature does
 * not check out against the public key given here is refused.
 */
public class IabHelper {
    /**
     * OK and BILLING_UNAVAILABLE match the service's answers, which are passed through unchanged
     * as IabResult responses. The negative values are this helper's own codes for failures found
     * on this side.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_UNAVAILABLE = 3;
    static final int REMOTE_EXCEPTION = -1001;
    static final int BAD_RESPONSE = -1002;
    static final int VERIFICATION_FAILED = -1003;
    static final int SEND_INTENT_FAILED = -1004;
    static final int USER_CANCELLED = -1005;
    static final int UNKNOWN_PURCHASE_RESPONSE = -1006;
    static final int MISSING_TOKEN = -1007;
    static final int SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    static final int INVALID_CONSUMPTION = -1010;
    /**
     * Item type strings sent to the service and stored on each Purchase as mItemType.
     */
    static final String INAPP = "inapp";
    static final String SUBS = "subs";
    /**
     * Billing API version passed on every service call.
     */
    private static final int API = 3;
    private static final String TAG = "IabHelper";

    /** Its package is the one the service is asked about; callers point it at their current activity. */
    public Context mContext;
    /**
     * The application context used for binding, kept so dispose unbinds from that same context
     * even if mContext has been changed since.
     */
    private Context mBoundContext;
    /**
     * Base64 X.509 RSA public key that every purchase signature is checked against.
     */
    private final String mSignatureBase64;
    /**
     * Posts worker-thread answers to the main thread.
     */
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private boolean mDebugLog;
    private boolean mSetupDone;
    private boolean mDisposed;
    /**
     * Set during setup; when false, queries cover in-app items only and subscription launches fail
     * at once.
     */
    private boolean mSubscriptionsSupported;
    /** The running operation, null when none runs. */
    private String mAsyncOperation;
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * mRequestCode, mPurchasingItemType and mPurchaseListener describe the purchase that launch
     * opened and handleActivityResult completes.
     */
    private int mRequestCode;
    private String mPurchasingItemType;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * Setup, query and consume listeners hear on the main thread, except when bindService fails,
     * which reports at once on the calling thread. A purchase listener hears on the thread that
     * calls launch or handleActivityResult.
     */
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Thrown when an operation starts while mAsyncOperation is set; the message names both
     * operations.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /** A failed step of a query, carried out of the worker thread. */
    private static class IabException extends Exception {
        /**
         * The IabResult the worker hands to the listener in place of success.
         */
        final IabResult result;

        IabException(int response, String message) {
            result = new IabResult(response, message);
        }
    }

    /**
     * Does no I/O; startSetup must follow before any other call.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx;
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /** Binds to the billing service and checks that it sells in-app items (and subscriptions). */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // One setup per helper: a second startSetup, or one after dispose, throws instead of
        // binding again.
        if (mSetupDone || mDisposed) {
            throw new IllegalStateException("IAB helper is already set up or disposed.");
        }
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that arrives after dispose is ignored, so no listener hears from a
                // disposed helper.
                if (mDisposed) {
                    return;
                }
                mService = IInAppBillingService.Stub.asInterface(binder);
                String packageName = mContext.getPackageName();
                int response = BILLING_UNAVAILABLE;
                try {
                    if (mService != null) {
                        // Only the in-app answer decides setup; a failed subscriptions check just
                        // leaves mSubscriptionsSupported false. A null service leaves
                        // BILLING_UNAVAILABLE.
                        response = mService.isBillingSupported(API, packageName, INAPP);
                        mSubscriptionsSupported = mService.isBillingSupported(API, packageName, SUBS) == BILLING_RESPONSE_RESULT_OK;
                    }
                } catch (RemoteException e) {
                    response = REMOTE_EXCEPTION;
                }
                // If the in-app check answers 0, setup is done and the listener gets 0 with "Setup
                // successful.". If it answers BILLING_UNAVAILABLE, mSetupDone stays false and that
                // code is passed on.
                mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                listener.onIabSetupFinished(new IabResult(response, mSetupDone ? "Setup successful." : "Billing API 3 not supported."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Drops the service reference only; mSetupDone is left as it is.
                mService = null;
            }
        };
        // Binding through the application context keeps the binding off any one activity's
        // lifecycle.
        mBoundContext = mContext.getApplicationContext();
        // The explicit package sends the bind only to the Play Store app's service, and
        // bindService requires an explicit intent.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        if (!mBoundContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            // No connection is left to undo, so dispose will not unbind.
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /** Releases the service; a running operation is not waited for and its answer is dropped. Throws nothing itself. */
    public void dispose() throws IabAsyncInProgressException {
        // Flags are set first, so connections, posted answers and activity results that arrive
        // later see mDisposed and do nothing.
        mSetupDone = false;
        mDisposed = true;
        if (mServiceConn != null) {
            // Unbinds only when startSetup bound successfully, and uses the same context that
            // bound.
            mBoundContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        launch(act, sku, INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        launch(act, sku, SUBS, requestCode, listener, extraData);
    }

    /** Opens the service's buy screen for result; handleActivityResult takes its answer. */
    private void launch(Activity act, String sku, String itemType, int requestCode,
                        OnIabPurchaseFinishedListener listener, String payload) throws IabAsyncInProgressException {
        // checkSetup runs before flagStartAsync, so an IllegalStateException never leaves the busy
        // flag set.
        checkSetup("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        IabResult fail;
        // A subscription on a device without subscription support fails without asking the
        // service.
        if (itemType.equals(SUBS) && !mSubscriptionsSupported) {
            fail = new IabResult(SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available.");
        } else {
            try {
                // payload is the caller's extraData, sent along with the buy request.
                Bundle buy = mService.getBuyIntent(API, mContext.getPackageName(), sku, itemType, payload);
                int response = getResponseCode(buy);
                if (response == BILLING_RESPONSE_RESULT_OK) {
                    PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
                    // State is stored before the screen opens so handleActivityResult can match
                    // the request code and answer. Returning here keeps the busy flag set until
                    // that answer.
                    mRequestCode = requestCode;
                    mPurchaseListener = listener;
                    mPurchasingItemType = itemType;
                    act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                    return;
                }
                fail = new IabResult(response, "Unable to buy item " + sku);
            } catch (RemoteException e) {
                fail = new IabResult(REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
            } catch (Exception e) {
                // Reached when starting the intent throws, possibly after mPurchaseListener was
                // set. Clearing it keeps handleActivityResult from answering for a flow that never
                // opened.
                mPurchaseListener = null;
                fail = new IabResult(SEND_INTENT_FAILED, "Failed to send intent: " + e);
            }
        }
        // Every failure path frees the busy flag before telling the listener, so the listener may
        // start another operation at once; the purchase it gets is null.
        flagEndAsync();
        listener.onIabPurchaseFinished(fail, null);
    }

    /** Takes the buy screen's answer; false when no purchase of this helper waits for this request code. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for another request code, one that arrives after the listener was taken, or one
        // that arrives after dispose returns false and changes nothing.
        if (requestCode != mRequestCode || mPurchaseListener == null || mDisposed) {
            return false;
        }
        // The listener is taken and the flag freed before anything else, so each launch is
        // answered at most once, and the next operation can start from inside the listener.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        flagEndAsync();
        IabResult result;
        Purchase purchase = null;
        // A missing Intent counts as BAD_RESPONSE, which only matters when resultCode is
        // RESULT_OK, because the earlier branches win.
        int response = data == null ? BAD_RESPONSE : getResponseCode(data.getExtras());
        // Checks run in this order: cancel, then any other non-OK result code, then the service
        // code. For example, RESULT_OK with a nonzero RESPONSE_CODE passes that code through
        // unchanged.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(USER_CANCELLED, "User canceled.");
        } else if (resultCode != Activity.RESULT_OK) {
            result = new IabResult(UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        } else if (response != BILLING_RESPONSE_RESULT_OK) {
            result = new IabResult(response, "Problem purchasing item.");
        } else {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            try {
                // Tagged with the item type recorded at launch.
                purchase = new Purchase(mPurchasingItemType, purchaseData, signature);
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            } catch (Exception e) {
                result = new IabResult(BAD_RESPONSE, "Failed to parse purchase data.");
            }
            // Checked only after a successful parse. A bad signature drops the purchase and
            // reports VERIFICATION_FAILED with its sku.
            if (purchase != null && !verifyPurchase(mSignatureBase64, purchaseData, signature)) {
                result = new IabResult(VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku());
                purchase = null;
            }
        }
        logDebug("Purchase result: " + result);
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /** Owned purchases only. */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        queryInventoryAsync(false, null, null, listener);
    }

    /** Owned purchases and, when querySkuDetails, the details of those and of the given products. */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    final List<String> moreSubsSkus, final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        checkSetup("queryInventory");
        flagStartAsync("refresh inventory");
        // The service and package name are read on the calling thread, and the worker uses these
        // copies even if dispose clears mService meanwhile.
        final IInAppBillingService service = mService;
        final String packageName = mContext.getPackageName();
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                final Inventory inv = new Inventory();
                try {
                    // In-app items come first, then subscriptions when supported. The first
                    // failing step stops the loop, and the listener gets that result together with
                    // whatever inv holds so far.
                    for (String type : mSubscriptionsSupported ? new String[]{INAPP, SUBS} : new String[]{INAPP}) {
                        queryPurchases(service, packageName, inv, type);
                        if (querySkuDetails) {
                            // Each type's details use the matching extra list: moreItemSkus for
                            // in-app, moreSubsSkus for subscriptions.
                            querySkuDetails(service, packageName, inv, type, type.equals(INAPP) ? moreItemSkus : moreSubsSkus);
                        }
                    }
                } catch (IabException e) {
                    result = e.result;
                }
                final IabResult answer = result;
                finish(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(answer, inv);
                    }
                });
            }
        }).start();
    }

    /** Consumes an in-app purchase so that it can be bought again (subscriptions cannot be consumed). */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        checkSetup("consume");
        flagStartAsync("consume");
        final IInAppBillingService service = mService;
        final String packageName = mContext.getPackageName();
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                String sku = purchase.getSku();
                // These checks still answer through finish, so even a refused consume reaches the
                // listener on the main thread after the flag is freed.
                if (!INAPP.equals(purchase.mItemType)) {
                    result = new IabResult(INVALID_CONSUMPTION, "Items of type '" + purchase.mItemType + "' can't be consumed.");
                } else if (purchase.getToken().isEmpty()) {
                    result = new IabResult(MISSING_TOKEN, "Purchase is missing token for sku " + sku);
                } else {
                    try {
                        int response = service.consumePurchase(API, packageName, purchase.getToken());
                        // Any service code, OK or not, becomes the result code; only the message
                        // differs.
                        result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Consumed sku " : "Error consuming sku ") + sku);
                    } catch (RemoteException e) {
                        result = new IabResult(REMOTE_EXCEPTION, "Remote exception while consuming sku " + sku);
                    }
                }
                final IabResult answer = result;
                finish(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, answer);
                    }
                });
            }
        }).start();
    }

    /** Ends the operation on the main thread, then tells its listener unless disposed meanwhile. */
    private void finish(final Runnable tell) {
        // flagEndAsync runs even after dispose, so a dropped answer never leaves the flag set.
        mMain.post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                if (!mDisposed) {
                    tell.run();
                }
            }
        });
    }

    /** Adds the owned purchases of this type whose signature checks out; the others are left out. */
    private void queryPurchases(IInAppBillingService service, String packageName, Inventory inv, String itemType)
            throws IabException {
        String continueToken = null;
        // Pages through owned purchases: each answer may carry INAPP_CONTINUATION_TOKEN, and a
        // null or empty token ends the loop.
        do {
            Bundle owned;
            try {
                owned = service.getPurchases(API, packageName, itemType, continueToken);
            } catch (RemoteException e) {
                throw new IabException(REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
            }
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // Missing lists count as BAD_RESPONSE even when RESPONSE_CODE says OK.
            int response = data == null || signatures == null ? BAD_RESPONSE : getResponseCode(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error refreshing inventory (querying owned items).");
            }
            for (int i = 0; i < data.size(); i++) {
                // The two lists are parallel: entry i of signatures signs entry i of data.
                if (!verifyPurchase(mSignatureBase64, data.get(i), signatures.get(i))) {
                    Log.w(TAG, "Purchase signature verification FAILED. Not adding item: " + data.get(i));
                    continue;
                }
                try {
                    Purchase purchase = new Purchase(itemType, data.get(i), signatures.get(i));
                    // Keyed by sku, so a sku seen again replaces the earlier purchase.
                    inv.mPurchaseMap.put(purchase.getSku(), purchase);
                } catch (Exception e) {
                    // Unlike a bad signature, unparsable data fails the whole query.
                    throw new IabException(BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (continueToken != null && !continueToken.isEmpty());
    }

    /** Adds the details of the owned products of this type and of moreSkus, asked 20 at a time. */
    private void querySkuDetails(IInAppBillingService service, String packageName, Inventory inv, String itemType,
                                 List<String> moreSkus) throws IabException {
        // An ordered set: owned skus of this type come first, then the extra ones, each once. For
        // example, owned a,b plus extra b,c gives a,b,c.
        Set<String> wanted = new LinkedHashSet<>();
        for (Purchase purchase : inv.mPurchaseMap.values()) {
            if (purchase.mItemType.equals(itemType)) {
                wanted.add(purchase.getSku());
            }
        }
        if (moreSkus != null) {
            wanted.addAll(moreSkus);
        }
        List<String> skus = new ArrayList<>(wanted);
        // For example, 45 skus go out in three requests: 0–19, 20–39 and 40–44. An empty set makes
        // no request at all.
        for (int from = 0; from < skus.size(); from += 20) {
            Bundle query = new Bundle();
            query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus.subList(from, Math.min(from + 20, skus.size()))));
            ArrayList<String> list;
            try {
                Bundle details = service.getSkuDetails(API, packageName, itemType, query);
                list = details.getStringArrayList("DETAILS_LIST");
                // A missing DETAILS_LIST fails with the service's code, or with BAD_RESPONSE when
                // that code says OK.
                if (list == null) {
                    int response = getResponseCode(details);
                    throw new IabException(response != BILLING_RESPONSE_RESULT_OK ? response : BAD_RESPONSE,
                            "Error refreshing inventory (querying prices of items).");
                }
                for (String json : list) {
                    SkuDetails sku = new SkuDetails(itemType, json);
                    // Details and purchases of both types share inv's maps, keyed by sku.
                    inv.mSkuMap.put(sku.getSku(), sku);
                }
            } catch (RemoteException e) {
                throw new IabException(REMOTE_EXCEPTION, "Remote exception while querying product details.");
            } catch (org.json.JSONException e) {
                throw new IabException(BAD_RESPONSE, "Failed to parse product details.");
            }
        }
    }

    /** RESPONSE_CODE of an answer; the service leaves it out when it is OK, or may send a long. */
    private static int getResponseCode(Bundle bundle) {
        // For example, an absent code gives 0, Integer 5 or Long 5L gives 5, and any non-number
        // gives BAD_RESPONSE; a null Bundle counts as OK.
        Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
        return code == null ? BILLING_RESPONSE_RESULT_OK : code instanceof Number ? ((Number) code).intValue() : BAD_RESPONSE;
    }

    /** True only when signature is a valid SHA1withRSA signature of data under the Base64 X.509 public key. */
    private static boolean verifyPurchase(String base64PublicKey, String data, String signature) {
        try {
            // Any exception, such as a key that does not decode or null data, gives false rather
            // than an error.
            Signature check = Signature.getInstance("SHA1withRSA");
            check.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT))));
            // The signature covers the UTF-8 bytes of the exact JSON string the service sent.
            check.update(data.getBytes("UTF-8"));
            return check.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "Purchase signature check failed: " + e);
            return false;
        }
    }

    private void checkSetup(String operation) {
        // Also throws after dispose, since dispose clears mSetupDone.
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up or disposed. Can't perform operation: " + operation);
        }
    }

    /**
     * Synchronized like flagEndAsync, so testing and setting mAsyncOperation is one step. For
     * example, while "consume" runs, starting "refresh inventory" throws and names both
     * operations.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        logDebug("Starting async operation: " + operation);
    }

    private synchronized void flagEndAsync() {
        mAsyncOperation = null;
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }
}
