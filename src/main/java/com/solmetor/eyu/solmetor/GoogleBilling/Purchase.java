/*
 * Parses one purchase's JSON into read-only fields once, at construction. It keeps the JSON text
 * exactly as given, next to its signature and the item type it was queried under.
 */
package com.solmetor.eyu.solmetor.GoogleBilling;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service gives it: its JSON (INAPP_PURCHASE_DATA) and the signature
 * over that JSON (INAPP_DATA_SIGNATURE).
 */
public class Purchase {
    final String mItemType;
    private final String mOriginalJson;
    private final String mOrderId;
    private final String mPackageName;
    private final String mSku;
    private final String mToken;
    private final long mPurchaseTime;
    private final int mPurchaseState;
    public String mSignature;

    public Purchase(String itemType, String json, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = json;
        // A string that is not valid JSON throws JSONException here, so no Purchase is built.
        JSONObject o = new JSONObject(json);
        mOrderId = o.optString("orderId");
        mPackageName = o.optString("packageName");
        // productId is the only required key, and its absence throws. orderId, packageName and the
        // token fall back to "", and purchaseTime and purchaseState fall back to 0.
        mSku = o.getString("productId");
        mPurchaseTime = o.optLong("purchaseTime");
        mPurchaseState = o.optInt("purchaseState");
        // Takes "token" when present; otherwise "purchaseToken"; otherwise "".
        mToken = o.optString("token", o.optString("purchaseToken"));
        mSignature = signature;
    }

    public String getSku() {
        return mSku;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    public String getToken() {
        return mToken;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }
}
