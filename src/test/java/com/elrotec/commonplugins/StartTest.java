/*
 * Checks GameActivity's start: with storage granted it sets UnityPlayer.currentActivity and both
 * static bridges and asks for nothing; with storage withheld it asks for two permissions, and one
 * denial is enough for a dialog showing permission_rejection_tips.
 */
package com.elrotec.commonplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;

import com.elrotec.commonsdk.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchCreatesBothBridgesWithoutAskingForGrantedPermissions() {
        GameActivity activity = GameRig.launch();
        assertSame(activity, UnityPlayer.currentActivity);
        assertNotNull(GameActivity.sdk);
        assertNotNull(GameActivity.adv);
        // Null means requestPermissions was never called, and no dialog was raised either.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void refusedStoragePermissionBringsUpTheQuitDialog() {
        GameActivity activity = GameRig.launch(false);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Read permissions and request code back from the recorded request, so the answer matches
        // what the activity asked for.
        assertEquals(2, request.requestedPermissions.length);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.permission_rejection_tips),
                shadowOf(dialog).getMessage().toString());
    }
}
