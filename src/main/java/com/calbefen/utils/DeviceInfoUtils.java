/*
 * Static helpers that gather device and app facts. They return a fixed device type, the telephony
 * device id, the line number with OS release, and two integers from the app's manifest meta-data.
 * A refused permission or a failed package lookup yields null, "" or 0.
 */
package com.calbefen.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceInfoUtils {

    /**
     * 设备类型 安卓类型为 3
     */
    public static String getDeviceType() {
        return "3";
    }

    /**
     * Returns null where reading the device id is refused (SecurityException), as well as where
     * the device has none; OrderRequest replaces null with "".
     */
    public static String getDeviceId2(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return telephonyManager.getDeviceId(); // imei码
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getDeviceInfo(Context context) {
        String str = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String plat = "android";
        String version = Build.VERSION.RELEASE;
        String mobilenum = null;
        try {
            mobilenum = telephonyManager.getLine1Number(); // android手机本手号码
        } catch (SecurityException e) {
            // Refused like the device id: sent as an empty number.
        }
        // A refused or absent number becomes "", so the result then begins with the separator.
        if (TextUtils.isEmpty(mobilenum)) {
            mobilenum = "";
        }
        // Example: no number on release "9" gives "|android9"; otherwise the result is the number,
        // "|", "android" and the release string.
        str = mobilenum + "|" + plat + version;
        return str;
    }

    /**
     *
     * 渠道pid
     *
     * @param context
     * @return
     */
    public static int getGameId(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Stays 0 if the lookup fails or the bundle is absent; Bundle.getInt also returns 0 when
        // "GID" is missing.
        int pid = 0;
        try {
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                pid = bundle.getInt("GID");
            }
        } catch (NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return pid;
    }


    /**
     *
     * 渠道key
     * @param context
     * @return
     */
    public static String getMetaDataKey(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Starts empty so a failed lookup or absent bundle returns "". Otherwise the int under
        // "KEY" is appended as decimal text, so a missing key yields "0".
        String channelKey = "";
        try {
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                channelKey += bundle.getInt("KEY");
            }
        } catch (NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return channelKey;
    }



}
