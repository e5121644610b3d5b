// Stand-in for AppLovin's AppLovinInterstitialAd: its dialog shows through standin.AdNetwork.
package com.applovin.adview;

import android.content.Context;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;
import standin.AdNetwork;

public class AppLovinInterstitialAd {
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            private AppLovinAdDisplayListener mListener;
            @Override
            public void setAdDisplayListener(AppLovinAdDisplayListener listener) { mListener = listener; }
            @Override
            public void showAndRender(AppLovinAd ad) {
                AdNetwork.show(() -> mListener.adDisplayed(ad), () -> mListener.adHidden(ad));
            }
        };
    }
}
