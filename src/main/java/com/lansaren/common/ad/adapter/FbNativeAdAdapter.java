/*
 * Loads a native ad from the Facebook ads SDK for the AdKey's unit key. It turns the SDK's
 * listener calls into the base adapter's notify calls: loaded, failed with the SDK error code,
 * impression as showed, and click.
 */
package com.lansaren.common.ad.adapter;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.lansaren.common.ad.model.AdKey;

public class FbNativeAdAdapter extends NativeAdAdapter implements NativeAdListener {
    public FbNativeAdAdapter(Context context, AdKey adKey) {
        super(context, adKey);
    }

    @Override
    public void loadAd() {
        // Each call builds a fresh NativeAd with this adapter as its listener, so every load
        // reports through the same notify calls.
        NativeAd ad = new NativeAd(mContext, mAdKey.getKey());
        ad.setAdListener(this);
        ad.loadAd();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        notifyLoaded();
    }

    @Override
    public void onError(Ad ad, AdError error) {
        notifyFailed(error.getErrorCode());
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        notifyShowed();
    }

    @Override
    public void onAdClicked(Ad ad) {
        notifyClicked();
    }
}
