// Stand-in for AppLovin's AppLovinAdService: loads a zone's next ad through standin.AdNetwork.
package com.applovin.sdk;

import standin.AdNetwork;

public class AppLovinAdService {
    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        AdNetwork.load("applovin", zoneId, 204, () -> listener.adReceived(new AppLovinAd() { }), listener::failedToReceiveAd);
    }
}
