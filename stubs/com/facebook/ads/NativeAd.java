// Stand-in for Audience Network's NativeAd: loads through standin.AdNetwork.
package com.facebook.ads;

import android.content.Context;
import standin.AdNetwork;

public class NativeAd implements Ad {
    final String mPlacementId;
    AdListener mListener;
    public NativeAd(Context context, String placementId) { mPlacementId = placementId; }
    public void setAdListener(NativeAdListener listener) { mListener = listener; }
    public void loadAd() {
        // Non-empty placement ids always load here; empty ones get no fill.
        AdNetwork.load("facebook", mPlacementId, AdError.NO_FILL_ERROR_CODE, () -> mListener.onAdLoaded(this),
                code -> mListener.onError(this, new AdError(code, "No fill")));
    }
}
