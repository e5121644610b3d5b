// Stand-in for Audience Network's InterstitialAd: loaded as a NativeAd, shown via standin.AdNetwork.
package com.facebook.ads;

import android.content.Context;
import standin.AdNetwork;

public class InterstitialAd extends NativeAd {
    public InterstitialAd(Context context, String placementId) { super(context, placementId); }
    public void setAdListener(InterstitialAdListener listener) { mListener = listener; }
    public boolean show() {
        InterstitialAdListener listener = (InterstitialAdListener) mListener;
        AdNetwork.show(() -> listener.onLoggingImpression(this), AdNetwork.click(() -> listener.onAdClicked(this)),
                () -> listener.onInterstitialDismissed(this));
        // Always true in this stub; Audience Network returns false when no ad is loaded.
        return true;
    }
}
