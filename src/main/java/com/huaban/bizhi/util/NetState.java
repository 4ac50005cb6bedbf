/*
 * Checks the type of the connectivity service's active network.
 */
package com.huaban.bizhi.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetState {

    /**
     * True when the active network is Wi-Fi.
     */
    public static boolean isWifi(final Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service or no active network the answer is false rather than an
        // exception.
        final NetworkInfo info = null != cm ? cm.getActiveNetworkInfo() : null;
        return null != info && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
