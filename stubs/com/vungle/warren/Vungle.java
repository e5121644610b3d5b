// Stand-in for Vungle's SDK: init, load and play answer via standin.AdNetwork (an empty app id fails).
package com.vungle.warren;

import android.content.Context;
import standin.AdNetwork;

public class Vungle {
    public static void init(String appId, Context context, InitCallback callback) {
        AdNetwork.load("vungle", appId, 0, callback::onSuccess, code -> callback.onError(new IllegalArgumentException("app id")));
    }
    public static void loadAd(String id, LoadAdCallback callback) {
        AdNetwork.load("vungle", id, 0, () -> callback.onAdLoad(id), code -> callback.onError(id, new IllegalArgumentException("placement")));
    }
    public static void playAd(String id, AdConfig settings, PlayAdCallback callback) {
        boolean clicked = AdNetwork.clicked();
        // Always reports completed; Vungle reports false for an ad not watched through.
        AdNetwork.show(() -> callback.onAdStart(id), () -> callback.onAdEnd(id, true, clicked));
    }
}
