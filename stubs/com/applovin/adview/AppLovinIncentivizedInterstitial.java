// Stand-in for AppLovin's AppLovinIncentivizedInterstitial: preloads through the ad service.
package com.applovin.adview;

import android.content.Context;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinSdk;
import java.util.HashMap;
import standin.AdNetwork;

public class AppLovinIncentivizedInterstitial {
    private String mZoneId;
    /**
     * The sdk argument is ignored in this stub, unlike AppLovin, where the interstitial uses the
     * given SDK instance.
     */
    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        AppLovinIncentivizedInterstitial ad = new AppLovinIncentivizedInterstitial();
        ad.mZoneId = zoneId;
        return ad;
    }
    public void preload(AppLovinAdLoadListener listener) { new AppLovinAdService().loadNextAdForZoneId(mZoneId, listener); }
    public void show(Context context, AppLovinAdRewardListener rewardListener, AppLovinAdVideoPlaybackListener playbackListener,
                     AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        AppLovinAd ad = new AppLovinAd() { };
        AdNetwork.show(() -> displayListener.adDisplayed(ad), AdNetwork.click(() -> clickListener.adClicked(ad)),
                () -> rewardListener.userRewardVerified(ad, new HashMap<>()), () -> displayListener.adHidden(ad));
    }
}
