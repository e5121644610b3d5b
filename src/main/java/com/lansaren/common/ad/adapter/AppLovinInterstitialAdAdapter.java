/*
 * Loads the next AppLovin ad for the key's zone id and shows it in an interstitial dialog. The
 * adapter is the listener for loading, display and clicks, so each AppLovin callback maps to one
 * notify method.
 */
package com.lansaren.common.ad.adapter;

import android.app.Activity;
import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.lansaren.common.ad.model.AdKey;

public class AppLovinInterstitialAdAdapter extends InterstitialAdAdapter implements AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener {
    private AppLovinAd mAd;

    public AppLovinInterstitialAdAdapter(Context context, AdKey adKey) {
        super(context, adKey);
    }

    @Override
    public void loadAd() {
        // The SDK instance is fetched from the context on each call, and the result arrives
        // through adReceived or failedToReceiveAd.
        AppLovinSdk.getInstance(mContext).getAdService().loadNextAdForZoneId(mAdKey.getKey(), this);
    }

    @Override
    public void showAd(Activity activity) {
        if (useAd()) {
            // Each show creates a fresh dialog bound to the given activity and attaches this
            // adapter as its display and click listener before rendering the stored ad.
            AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(mContext), activity);
            dialog.setAdDisplayListener(this);
            dialog.setAdClickListener(this);
            dialog.showAndRender(mAd);
        }
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        // The ad must be kept because showing renders this object; a later load replaces it.
        mAd = ad;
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
    public void adHidden(AppLovinAd ad) {
        notifyClosed();
    }
}
