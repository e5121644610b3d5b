/*
 * Parses one product's JSON into read-only fields at construction, so every getter returns a value
 * fixed at that point.
 */
package com.solmetor.eyu.solmetor.GoogleBilling;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the billing service gives them (one JSON object of DETAILS_LIST).
 */
public class SkuDetails {
    private final String mSku;
    private final String mType;
    private final String mPrice;
    private final String mPriceCurrencyCode;
    private final String mTitle;
    private final String mDescription;
    private final long mPriceAmountMicros;

    public SkuDetails(String itemType, String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        // productId is required, so a product without it throws JSONException; every other missing
        // key becomes "" or 0.
        mSku = o.getString("productId");
        // The JSON's own "type" wins, and the item type the caller queried under is used only when
        // the JSON has none.
        mType = o.optString("type", itemType);
        mPrice = o.optString("price");
        // The price in millionths of the currency unit, so 1990000 means 1.99; the price field
        // holds the display text.
        mPriceAmountMicros = o.optLong("price_amount_micros");
        mPriceCurrencyCode = o.optString("price_currency_code");
        mTitle = o.optString("title");
        mDescription = o.optString("description");
    }

    public String getSku() {
        return mSku;
    }

    public String getType() {
        return mType;
    }

    public String getPrice() {
        return mPrice;
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }
}
