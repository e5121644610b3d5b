// Stand-in for Mintegral's MTGRewardVideoHandler: loads and shows through standin.AdNetwork.
package com.mintegral.msdk.out;

import android.content.Context;
import standin.AdNetwork;

public class MTGRewardVideoHandler {
    private final String mUnitId;
    private RewardVideoListener mListener;
    public MTGRewardVideoHandler(Context context, String unitId) { mUnitId = unitId; }
    public void setRewardVideoListener(RewardVideoListener listener) { mListener = listener; }
    public void load() {
        AdNetwork.load("mintegral", mUnitId, 0, () -> mListener.onVideoLoadSuccess(mUnitId), code -> mListener.onVideoLoadFail("no unit"));
    }
    public void show(String rewardId) {
        // Always closes as a complete view with reward amount 1, whatever was watched.
        AdNetwork.show(mListener::onAdShow, AdNetwork.click(() -> mListener.onVideoAdClicked(mUnitId)), () -> mListener.onAdClose(true, rewardId, 1));
    }
}
