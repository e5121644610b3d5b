// Stand-in for AppLovin's AppLovinInterstitialAd: its dialog shows through standin.AdNetwork.
package com.applovin.adview;

import android.content.Context;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;
import standin.AdNetwork;

public class AppLovinInterstitialAd {
    /**
     * The sdk and context go unused here, and showAndRender shows any ad it gets without rendering
     * anything.
     */
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            private AppLovinAdDisplayListener mListener;
            private AppLovinAdClickListener mClickListener;
            @Override
            public void setAdDisplayListener(AppLovinAdDisplayListener listener) { mListener = listener; }
            @Override
            public void setAdClickListener(AppLovinAdClickListener listener) { mClickListener = listener; }
            @Override
            public void showAndRender(AppLovinAd ad) {
                AdNetwork.show(() -> mListener.adDisplayed(ad), AdNetwork.click(() -> mClickListener.adClicked(ad)), () -> mListener.adHidden(ad));
            }
        };
    }
}
