// Stand-in for Vungle's LoadAdCallback.
package com.vungle.warren;

public interface LoadAdCallback {
    void onAdLoad(String id);
    void onError(String id, Throwable cause);
}
