// Stand-in for AdMob's RewardedAd: loads and shows through standin.AdNetwork.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import standin.AdNetwork;

public class RewardedAd {
    private final String mUnitId;
    public RewardedAd(Context context, String unitId) { mUnitId = unitId; }
    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        AdNetwork.load("admob", mUnitId, AdRequest.ERROR_CODE_INVALID_REQUEST, callback::onRewardedAdLoaded, callback::onRewardedAdFailedToLoad);
    }
    /** A click is used up unheard: this callback has no click. */
    public void show(Activity activity, RewardedAdCallback callback) {
        AdNetwork.clicked();
        AdNetwork.show(callback::onRewardedAdOpened,
                () -> callback.onUserEarnedReward(new RewardItem() { }), callback::onRewardedAdClosed);
    }
}
