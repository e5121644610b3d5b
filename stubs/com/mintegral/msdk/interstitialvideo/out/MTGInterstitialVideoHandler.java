// Stand-in for Mintegral's MTGInterstitialVideoHandler: loads and shows through standin.AdNetwork.
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;
import standin.AdNetwork;

public class MTGInterstitialVideoHandler {
    private final String mUnitId;
    private InterstitialVideoListener mListener;
    public MTGInterstitialVideoHandler(Context context, String unitId) { mUnitId = unitId; }
    public void setInterstitialVideoListener(InterstitialVideoListener listener) { mListener = listener; }
    public void load() {
        AdNetwork.load("mintegral", mUnitId, 0, () -> mListener.onVideoLoadSuccess(mUnitId), code -> mListener.onVideoLoadFail("no unit"));
    }
    /**
     * Always reports a complete view, and a click only when AdNetwork.click was set.
     */
    public void show() { AdNetwork.show(mListener::onAdShow, AdNetwork.click(() -> mListener.onVideoAdClicked(mUnitId)), () -> mListener.onAdClose(true)); }
}
