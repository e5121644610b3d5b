/*
 * Loads an AdMob unified native ad for the key's ad unit and reports load success, load failure
 * and clicks; the ad object handed to onUnifiedNativeAdLoaded is not kept here.
 */
package com.lansaren.common.ad.adapter;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.lansaren.common.ad.model.AdKey;

public class AdmobNativeAdAdaptor extends NativeAdAdapter implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public AdmobNativeAdAdaptor(Context context, AdKey adKey) {
        super(context, adKey);
    }

    @Override
    public void loadAd() {
        // The adapter itself is the native-ad listener and the AdListener carries failures and
        // clicks; each call builds a fresh AdLoader.
        new AdLoader.Builder(mContext, mAdKey.getKey()).forUnifiedNativeAd(this).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                notifyFailed(errorCode);
            }

            @Override
            public void onAdClicked() {
                notifyClicked();
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
        notifyLoaded();
    }
}
