/*
 * Loads and plays a Vungle rewarded placement through the static Vungle calls, keyed by the
 * AdKey's key, and maps the callbacks onto the base adapter's notify calls. Each play gets a
 * default AdConfig, which is the network's options class, not the model class.
 */
package com.lansaren.common.ad.adapter;

import android.app.Activity;
import android.content.Context;

import com.lansaren.common.ad.model.AdKey;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

public class VungleRewardAdAdapter extends RewardAdAdapter implements LoadAdCallback, PlayAdCallback {

    public VungleRewardAdAdapter(Context context, AdKey adKey) {
        super(context, adKey);
    }

    @Override
    public void loadAd() {
        Vungle.loadAd(mAdKey.getKey(), this);
    }

    @Override
    public void showAd(Activity activity) {
        if (useAd()) {
            Vungle.playAd(mAdKey.getKey(), new AdConfig(), this);
        }
    }

    @Override
    public void onAdLoad(String placementId) {
        notifyLoaded();
    }

    @Override
    public void onError(String placementId, Throwable cause) {
        // Every error reports code -1; the Throwable is not passed on.
        notifyFailed(-1);
    }

    @Override
    public void onAdStart(String placementId) {
        notifyShowed();
    }

    @Override
    public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
        // The end order is clicked, rewarded, closed. For example, completed true with
        // isCTAClicked false gives rewarded then closed.
        if (isCTAClicked) {
            notifyClicked();
        }
        if (completed) {
            notifyRewarded();
        }
        notifyClosed();
    }
}
