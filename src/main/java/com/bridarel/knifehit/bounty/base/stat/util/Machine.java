/*
 * Reports the type of the active network through ConnectivityManager.
 */
package com.bridarel.knifehit.bounty.base.stat.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Machine {

    /**
     * 当前网络类型（ConnectivityManager.TYPE_*），没有网络为 -1
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // -1 covers three cases: the service is missing, there is no active network, or a network
        // exists but is not connected.
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
