// Stand-in for AppLovin's SDK entry point.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    /**
     * Gives a new object on each call in this stub, unlike AppLovin, which hands back one shared
     * instance.
     */
    public static AppLovinSdk getInstance(Context context) { return new AppLovinSdk(); }
    public AppLovinAdService getAdService() { return new AppLovinAdService(); }
}
