// Stand-in for AdMob's MobileAds: init only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context, String appId) { Log.d("MobileAds", "initialize " + appId); }
}
