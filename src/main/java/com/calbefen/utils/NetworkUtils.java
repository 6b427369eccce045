/*
 * Reads the Wi-Fi IPv4 address as dotted text.
 */
package com.calbefen.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

public class NetworkUtils {

    /** 当前WiFi的IPv4地址，如 192.168.1.5；没有连接时为 0.0.0.0 */
    public static String getIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        // The first octet sits in the low byte, so 0x0501A8C0 prints as 192.168.1.5.
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }
}
