/*
 * Shows a short toast on each connectivity broadcast when no network is connected; a connected
 * network shows nothing.
 */
package com.solmetor.eyu.solmetor.requests;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Registered by SolmeTorApi.registerBoardcast: tells the player when the connection is lost.
 */
public class NetWorkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, which also counts as lost.
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            Toast.makeText(context, "Network connection lost", Toast.LENGTH_SHORT).show();
        }
    }
}
