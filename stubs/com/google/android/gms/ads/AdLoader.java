// Stand-in for AdMob's native AdLoader: loads through standin.AdNetwork.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import standin.AdNetwork;

public class AdLoader {
    private String mUnitId;
    private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener mNativeListener;
    private AdListener mListener;
    public void loadAd(AdRequest request) {
        AdNetwork.load("admob", mUnitId, AdRequest.ERROR_CODE_INVALID_REQUEST,
                () -> mNativeListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd()), mListener::onAdFailedToLoad);
    }
    public static class Builder {
        private final AdLoader mLoader = new AdLoader();
        /**
         * The context is ignored; only the unit id and listeners are kept.
         */
        public Builder(Context context, String unitId) { mLoader.mUnitId = unitId; }
        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) { mLoader.mNativeListener = listener; return this; }
        public Builder withAdListener(AdListener listener) { mLoader.mListener = listener; return this; }
        public AdLoader build() { return mLoader; }
    }
}
