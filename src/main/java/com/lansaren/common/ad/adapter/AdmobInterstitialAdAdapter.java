/*
 * Wraps an AdMob interstitial for one ad unit, the key's value, and turns its listener events into
 * the base class's notify calls. Each loadAd builds a new InterstitialAd, so reloading drops the
 * previous ad object.
 */
package com.lansaren.common.ad.adapter;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lansaren.common.ad.model.AdKey;

public class AdmobInterstitialAdAdapter extends InterstitialAdAdapter {
    private InterstitialAd mAd;

    public AdmobInterstitialAdAdapter(Context context, AdKey adKey) {
        super(context, adKey);
    }

    @Override
    public void loadAd() {
        mAd = new InterstitialAd(mContext);
        mAd.setAdUnitId(mAdKey.getKey());
        mAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                notifyLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                notifyFailed(errorCode);
            }

            @Override
            public void onAdOpened() {
                // Opening counts as showing, and notifyShowed also reports an impression.
                notifyShowed();
            }

            @Override
            public void onAdClicked() {
                notifyClicked();
            }

            @Override
            public void onAdClosed() {
                notifyClosed();
            }
        });
        mAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void showAd(Activity activity) {
        // useAd allows one show per loaded ad; a second call before a new load does nothing and
        // reports nothing.
        if (useAd()) {
            mAd.show();
        }
    }
}
