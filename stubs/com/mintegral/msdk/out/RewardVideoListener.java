// Stand-in for Mintegral's RewardVideoListener.
package com.mintegral.msdk.out;

public interface RewardVideoListener {
    void onVideoLoadSuccess(String unitId);
    void onVideoLoadFail(String errorMsg);
    void onAdShow();
    void onVideoAdClicked(String unitId);
    void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount);
}
