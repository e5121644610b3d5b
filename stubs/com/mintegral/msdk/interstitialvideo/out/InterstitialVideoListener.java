// Stand-in for Mintegral's InterstitialVideoListener.
package com.mintegral.msdk.interstitialvideo.out;

public interface InterstitialVideoListener {
    void onVideoLoadSuccess(String unitId);
    void onVideoLoadFail(String errorMsg);
    void onAdShow();
    void onVideoAdClicked(String unitId);
    void onAdClose(boolean isCompleteView);
}
