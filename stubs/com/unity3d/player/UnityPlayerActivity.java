// Stand-in for Unity's player activity: a plain Activity that makes itself the current one.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts no engine, unlike Unity's activity.
        UnityPlayer.currentActivity = this;
    }
}
