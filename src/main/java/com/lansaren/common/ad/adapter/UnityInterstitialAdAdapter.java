/*
 * Loads and shows a Unity Ads interstitial through the static UnityAds calls, with the AdKey's key
 * as placement id and this adapter as both load and show listener. No SDK object is kept, so the
 * placement id is the only link between loadAd and showAd. showAd runs only when useAd() returns
 * true.
 */
package com.lansaren.common.ad.adapter;

import android.app.Activity;
import android.content.Context;

import com.lansaren.common.ad.model.AdKey;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

public class UnityInterstitialAdAdapter extends InterstitialAdAdapter implements IUnityAdsLoadListener, IUnityAdsShowListener {

    public UnityInterstitialAdAdapter(Context context, AdKey adKey) {
        super(context, adKey);
    }

    @Override
    public void loadAd() {
        UnityAds.load(mAdKey.getKey(), this);
    }

    @Override
    public void showAd(Activity activity) {
        if (useAd()) {
            UnityAds.show(activity, mAdKey.getKey(), this);
        }
    }

    @Override
    public void onUnityAdsAdLoaded(String placementId) {
        notifyLoaded();
    }

    @Override
    public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
        // The failure code is the error's enum position; for example, the first UnityAdsLoadError
        // constant reports 0.
        notifyFailed(error.ordinal());
    }

    @Override
    public void onUnityAdsShowStart(String placementId) {
        notifyShowed();
    }

    @Override
    public void onUnityAdsShowClick(String placementId) {
        notifyClicked();
    }

    @Override
    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
        // Closed is reported for every completion state, finished or not.
        notifyClosed();
    }
}
