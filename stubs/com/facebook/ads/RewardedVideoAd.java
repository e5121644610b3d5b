// Stand-in for Audience Network's RewardedVideoAd: loaded as a NativeAd, shown via standin.AdNetwork.
package com.facebook.ads;

import android.content.Context;
import standin.AdNetwork;

public class RewardedVideoAd extends NativeAd {
    public RewardedVideoAd(Context context, String placementId) { super(context, placementId); }
    public void setAdListener(RewardedVideoAdListener listener) { mListener = listener; }
    public boolean show() {
        RewardedVideoAdListener listener = (RewardedVideoAdListener) mListener;
        AdNetwork.show(() -> listener.onLoggingImpression(this),
                AdNetwork.click(() -> listener.onAdClicked(this)),
                listener::onRewardedVideoCompleted, listener::onRewardedVideoClosed);
        // Always true in this stub; Audience Network returns false when no ad is loaded.
        return true;
    }
}
