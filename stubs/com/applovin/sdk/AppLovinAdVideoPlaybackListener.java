// Stand-in for AppLovin's AppLovinAdVideoPlaybackListener (never called here).
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
}
