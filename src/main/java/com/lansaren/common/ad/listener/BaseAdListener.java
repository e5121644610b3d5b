/*
 * Lifecycle callbacks for ad adapters of type T; each passes the adapter, and a failed load adds a
 * code.
 */
package com.lansaren.common.ad.listener;

public interface BaseAdListener<T> {
    void onAdLoaded(T adAdapter);
    void onAdFailedLoad(T adAdapter, int code);
    void onAdShowed(T adAdapter);
    void onAdClicked(T adAdapter);
    void onAdClosed(T adAdapter);
    void onRewarded(T adAdapter);
    void onImpression(T adAdapter);
}
