/*
 * Requests only the permissions not yet granted and keeps one pending handler until the activity
 * forwards the result to onRequestPermissionsResult. If every permission is already granted, the
 * handler is called at once with all grants and no system request is made.
 */
package com.elrotec.commonplugins;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks the current Unity activity for runtime permissions and hands the answer to a handler. The
 * activity must forward onRequestPermissionsResult here.
 */
public class PermissionUtils {
    public static final int REQUEST_CODE = 4100;
    /**
     * Only one request can be pending: a second request made before the first answer replaces this
     * handler, and the first handler is never called.
     */
    private static PermissionResultHandler mHandler;

    public interface PermissionResultHandler {
        void onRequestPermissionsResult(@NonNull String[] permissions, @NonNull int[] grantResults);
    }

    public static void requestPermissionsToDo(String[] permissions, PermissionResultHandler handler) {
        // The activity comes from UnityPlayer.currentActivity, so this must run once the Unity
        // activity is set.
        Activity activity = UnityPlayer.currentActivity;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            int[] granted = new int[permissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            // On this path the handler runs on the caller's thread before the method returns, with
            // the full permissions array in the order given.
            handler.onRequestPermissionsResult(permissions, granted);
            return;
        }
        mHandler = handler;
        // Only the missing permissions are requested, so the arrays the handler later receives can
        // be shorter than those passed in; asking for two when one is already granted yields
        // one-element arrays.
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE && mHandler != null) {
            PermissionResultHandler handler = mHandler;
            // The field is cleared before the call, so the handler may start a new request from
            // inside its callback, and a repeated result for the same code is ignored.
            mHandler = null;
            handler.onRequestPermissionsResult(permissions, grantResults);
        }
    }
}
