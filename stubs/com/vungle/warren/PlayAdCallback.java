// Stand-in for Vungle's PlayAdCallback.
package com.vungle.warren;

public interface PlayAdCallback {
    void onAdStart(String id);
    void onAdEnd(String id, boolean completed, boolean isCTAClicked);
}
