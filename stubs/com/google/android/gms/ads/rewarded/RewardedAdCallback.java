// Stand-in for AdMob's RewardedAdCallback.
package com.google.android.gms.ads.rewarded;

/**
 * No failed-to-show callback here.
 */
public abstract class RewardedAdCallback {
    public void onRewardedAdOpened() { }
    public abstract void onUserEarnedReward(RewardItem reward);
    public void onRewardedAdClosed() { }
}
