/*
 * Android helpers: a connectivity check, and a loader for UTF-8 properties files in assets.
 */
package com.calbefen;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

public class SDKTools {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as unavailable.
        return null != info && info.isConnected();
    }

    /**
     * 读取assets中的properties文件（UTF-8）
     */
    static Properties getAssetProperties(Context context, String fileName) {
        Properties properties = new Properties();
        // A missing or unreadable file is printed and swallowed, so callers get an empty or partly
        // loaded Properties rather than an exception.
        try (Reader reader = new InputStreamReader(context.getAssets().open(fileName), "UTF-8")) {
            properties.load(reader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }
}
