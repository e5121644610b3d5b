/*
 * Owns the two bridge objects and forwards each activity callback to both of them, SDK bridge
 * first. The bridges are created in onCreate before their own onCreate runs, and every later
 * callback dereferences the static fields, so those callbacks rely on onCreate having run. Because
 * the fields are static, a newer activity instance replaces the bridges that an older one created.
 */
package com.elrotec.commonplugins;

import android.content.Intent;
import android.os.Bundle;

import com.elrotec.commonadv.AdvImplement;
import com.elrotec.commonsdk.SDKImplement;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity. The C# side reaches both bridges through the static fields sdk and adv.
 */
public class GameActivity extends UnityPlayerActivity {
    /**
     * Reassigned on every onCreate; readers get whichever bridge was created last.
     */
    public static SDKImplement sdk;
    public static AdvImplement adv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk = new SDKImplement(this);
        adv = new AdvImplement(this);
        sdk.onCreate(savedInstanceState);
        adv.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart();
        adv.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart();
        adv.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume();
        adv.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause();
        adv.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop();
        adv.onStop();
    }

    @Override
    protected void onDestroy() {
        // The bridges are torn down before the base class, the reverse of the other callbacks, so
        // they release while the activity is not yet destroyed.
        sdk.onDestroy();
        adv.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(intent);
        adv.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(requestCode, resultCode, data);
        adv.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers go first to PermissionUtils, which acts only on its own request code,
        // then to the SDK bridge whatever the code; the ad bridge receives none.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.OnSDKRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
