// Stand-in for AdMob's InterstitialAd: loads and shows through standin.AdNetwork.
package com.google.android.gms.ads;

import android.content.Context;
import standin.AdNetwork;

public class InterstitialAd {
    private String mUnitId;
    private AdListener mListener;
    public InterstitialAd(Context context) { }
    public void setAdUnitId(String unitId) { mUnitId = unitId; }
    public void setAdListener(AdListener listener) { mListener = listener; }
    /**
     * An unset unit id fails with code 1; AdMob throws instead.
     */
    public void loadAd(AdRequest request) {
        AdNetwork.load("admob", mUnitId, AdRequest.ERROR_CODE_INVALID_REQUEST, mListener::onAdLoaded, mListener::onAdFailedToLoad);
    }
    public void show() { AdNetwork.show(mListener::onAdOpened, AdNetwork.click(mListener::onAdClicked), mListener::onAdClosed); }
}
