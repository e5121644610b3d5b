/*
 * Loads a rewarded video from the Facebook ads SDK, shows it on request and passes its events to
 * the base adapter's notify calls. loadAd builds the RewardedVideoAd kept in mAd, and showAd plays
 * that object only when useAd() returns true. A completed video reports rewarded and a close
 * reports closed, each from its own SDK callback.
 */
package com.lansaren.common.ad.adapter;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.lansaren.common.ad.model.AdKey;

public class FbRewardAdAdapter extends RewardAdAdapter implements RewardedVideoAdListener {
    /**
     * Replaced on each loadAd; showAd plays whichever ad was built last.
     */
    private RewardedVideoAd mAd;

    public FbRewardAdAdapter(Context context, AdKey adKey) {
        super(context, adKey);
    }

    @Override
    public void loadAd() {
        mAd = new RewardedVideoAd(mContext, mAdKey.getKey());
        mAd.setAdListener(this);
        mAd.loadAd();
    }

    @Override
    public void showAd(Activity activity) {
        if (useAd()) {
            mAd.show();
        }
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

    @Override
    public void onRewardedVideoCompleted() {
        notifyRewarded();
    }

    @Override
    public void onRewardedVideoClosed() {
        notifyClosed();
    }
}
