/*
 * Loads and shows a Mintegral interstitial video through an MTGInterstitialVideoHandler kept in
 * mHandler, with this adapter as its listener. showAd calls show only when useAd() returns true.
 * Every close reports closed, whether or not the video was watched through.
 */
package com.lansaren.common.ad.adapter;

import android.app.Activity;
import android.content.Context;

import com.lansaren.common.ad.model.AdKey;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;

public class MintegralInterstitialVideoAdAdapter extends InterstitialAdAdapter implements InterstitialVideoListener {
    private MTGInterstitialVideoHandler mHandler;

    public MintegralInterstitialVideoAdAdapter(Context context, AdKey adKey) {
        super(context, adKey);
    }

    @Override
    public void loadAd() {
        mHandler = new MTGInterstitialVideoHandler(mContext, mAdKey.getKey());
        mHandler.setInterstitialVideoListener(this);
        mHandler.load();
    }

    @Override
    public void showAd(Activity activity) {
        if (useAd()) {
            mHandler.show();
        }
    }

    @Override
    public void onVideoLoadSuccess(String unitId) {
        notifyLoaded();
    }

    @Override
    public void onVideoLoadFail(String errorMsg) {
        // This callback gives only a message, so every load failure reports code -1.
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
    public void onAdClose(boolean isCompleteView) {
        notifyClosed();
    }
}
