/*
 * Loads an AdMob rewarded ad for the key's ad unit and shows it with a callback that maps opening,
 * earning the reward and closing to the base notify calls. Load and show use separate callbacks:
 * load results come from the load callback, and show events come only from the callback attached
 * in showAd.
 */
package com.lansaren.common.ad.adapter;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.lansaren.common.ad.model.AdKey;

public class AdmobRewardAdAdapter extends RewardAdAdapter {
    private RewardedAd mAd;

    public AdmobRewardAdAdapter(Context context, AdKey adKey) {
        super(context, adKey);
    }

    @Override
    public void loadAd() {
        // A new RewardedAd per load replaces the old one, so showAd uses the most recent load.
        mAd = new RewardedAd(mContext, mAdKey.getKey());
        mAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                notifyLoaded();
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                notifyFailed(errorCode);
            }
        });
    }

    @Override
    public void showAd(Activity activity) {
        // Without a loaded ad nothing is shown and no callback is attached.
        if (!useAd()) {
            return;
        }
        mAd.show(activity, new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
                notifyShowed();
            }

            @Override
            public void onUserEarnedReward(RewardItem reward) {
                // The reward arrives separately from closing, so the listener hears onRewarded and
                // onAdClosed as two events.
                notifyRewarded();
            }

            @Override
            public void onRewardedAdClosed() {
                notifyClosed();
            }
        });
    }
}
