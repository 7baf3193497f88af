/*
 * Relays Android connectivity-change broadcasts to native code as a single connected flag. Only
 * CONNECTIVITY_ACTION intents whose network is mobile or Wi-Fi get through. The call is queued
 * onto the GL thread of the activity's surface view, which requires the receiving context to be a
 * Cocos2dxActivity.
 */
package org.cocos2dx.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (!action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            return;
        }

        final NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        final int networkType = networkInfo.getType();
        if (networkType != ConnectivityManager.TYPE_MOBILE && networkType != ConnectivityManager.TYPE_WIFI) {
            return;
        }

        // A missing extra reads as false, so the change is then reported as connected.
        final boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

        ((Cocos2dxActivity) context).getGLSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeConnectivityChanged(!noConnectivity);
            }
        });
    }

    private static native void nativeConnectivityChanged(boolean connected);
}
