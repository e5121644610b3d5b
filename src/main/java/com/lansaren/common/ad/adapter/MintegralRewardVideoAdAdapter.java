/*
 * Loads and shows a Mintegral rewarded video through an MTGRewardVideoHandler kept in mHandler,
 * and passes its listener calls to the base adapter's notify calls. showAd plays only when useAd()
 * returns true.
 */
package com.lansaren.common.ad.adapter;

import android.app.Activity;
import android.content.Context;

import com.lansaren.common.ad.model.AdKey;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;

public class MintegralRewardVideoAdAdapter extends RewardAdAdapter implements RewardVideoListener {
    private MTGRewardVideoHandler mHandler;

    public MintegralRewardVideoAdAdapter(Context context, AdKey adKey) {
        super(context, adKey);
    }

    @Override
    public void loadAd() {
        mHandler = new MTGRewardVideoHandler(mContext, mAdKey.getKey());
        mHandler.setRewardVideoListener(this);
        mHandler.load();
    }

    @Override
    public void showAd(Activity activity) {
        if (useAd()) {
            mHandler.show("1");
        }
    }

    @Override
    public void onVideoLoadSuccess(String unitId) {
        notifyLoaded();
    }

    @Override
    public void onVideoLoadFail(String errorMsg) {
        // The fail callback carries only a message, so every load failure reports code -1.
        notifyFailed(-1);
    }

    @Override
    public void onAdShow() {
        notifyShowed();
    }

    @Override
    public void onVideoAdClicked(String unitId) {
        notifyClicked();
    }

    @Override
    public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
        // The reward is reported only for a view watched to the end, and before closed. A full
        // view gives rewarded then closed; a skipped one gives only closed.
        if (isCompleteView) {
            notifyRewarded();
        }
        notifyClosed();
    }
}
