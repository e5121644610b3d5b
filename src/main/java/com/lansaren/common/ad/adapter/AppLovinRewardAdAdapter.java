/*
 * Preloads an AppLovin incentivized interstitial for the key's zone id and shows it with this
 * adapter as its listener. Load results come through adReceived and failedToReceiveAd. During the
 * show, adDisplayed, adClicked, userRewardVerified and adHidden drive the showed, clicked,
 * rewarded and closed notifications.
 */
package com.lansaren.common.ad.adapter;

import android.app.Activity;
import android.content.Context;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinSdk;
import com.lansaren.common.ad.model.AdKey;

import java.util.Map;

public class AppLovinRewardAdAdapter extends RewardAdAdapter implements AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdRewardListener,
        AppLovinAdClickListener {
    private AppLovinIncentivizedInterstitial mAd;

    public AppLovinRewardAdAdapter(Context context, AdKey adKey) {
        super(context, adKey);
    }

    @Override
    public void loadAd() {
        // Here the incentivized interstitial itself is kept and the received AppLovinAd is not
        // stored; each load creates a new one.
        mAd = AppLovinIncentivizedInterstitial.create(mAdKey.getKey(), AppLovinSdk.getInstance(mContext));
        mAd.preload(this);
    }

    @Override
    public void showAd(Activity activity) {
        if (useAd()) {
            // useAd clears the loaded flag first, so each preload is shown at most once.
            mAd.show(activity, this, null, this, this);
        }
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        notifyLoaded();
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        notifyFailed(errorCode);
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
        notifyShowed();
    }

    @Override
    public void adClicked(AppLovinAd ad) {
        notifyClicked();
    }

    @Override
    public void userRewardVerified(AppLovinAd ad, Map<String, String> response) {
        notifyRewarded();
    }

    @Override
    public void adHidden(AppLovinAd ad) {
        notifyClosed();
    }
}
