/*
 * Stand-in for the Testin crash agent (outside code that can't be had here): the network check
 * and the collector's URL, on this machine unless the setting testin.collector names another.
 */
package com.testin.agent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String buildUrl(String path) {
        return System.getProperty("testin.collector", "http://127.0.0.1:18080") + path;
    }
}
