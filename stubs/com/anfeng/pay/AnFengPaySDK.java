/*
 * Stand-in for the AnFeng channel SDK (sign-in and billing services that can't be had here):
 * only what AnFengSDK calls.
 */
package com.anfeng.pay;

import android.app.Activity;
import android.util.Log;

import com.anfeng.pay.entity.CPInfo;
import com.anfeng.pay.entity.OrderInfo;
import com.anfeng.pay.inter.LoginCallback;
import com.anfeng.pay.inter.LogoutCallback;
import com.anfeng.pay.inter.PayCallback;

import java.util.UUID;

/**
 * Each login signs in a fresh user; logout succeeds. Billing answers unpaid unless a test calls
 * setPaid(true).
 */
public class AnFengPaySDK {
    private static final String TAG = "Channel";
    private static AnFengPaySDK instance;
    private static boolean paid = false;
    private static int users = 0;

    public static AnFengPaySDK getInstance() {
        if (instance == null) {
            instance = new AnFengPaySDK();
        }
        return instance;
    }

    /** For tests only: whether the billing service answers paid. */
    public static void setPaid(boolean paidAnswer) {
        paid = paidAnswer;
    }

    public void checkGameUpdate(Activity activity) {
        Log.i(TAG, "AnFeng update check: up to date");
    }

    public void init(Activity activity, CPInfo cpInfo) {
        Log.i(TAG, "AnFeng init, app key " + cpInfo.appKey);
    }

    public void anfanLogin(Activity activity, LoginCallback callback) {
        users++;
        Log.i(TAG, "AnFeng login: af" + users);
        callback.onLoginSuccess("af" + users, UUID.randomUUID().toString(), "ucid" + users);
    }

    public void anfanLogout(Activity activity, LogoutCallback callback) {
        Log.i(TAG, "AnFeng logout");
        callback.onLogout();
    }

    public void addFloatBall(Activity activity) {
        Log.i(TAG, "AnFeng float ball shown");
    }

    public void setRoleData(Activity activity, String roleId, String roleName, String roleLevel, String serverId,
                            String serverName) {
        Log.i(TAG, "AnFeng role data: " + roleId + " " + roleName + " level " + roleLevel + " on " + serverId + " "
                + serverName);
    }

    public void anFanPay(Activity activity, OrderInfo order, String notifyUrl, PayCallback callback) {
        Log.i(TAG, "AnFeng pay " + order.amount + " yuan for " + order.productName + ", order " + order.cpOrderId
                + (paid ? ": paid" : ": unpaid"));
        if (paid) {
            callback.onPaySuccess("paid " + order.cpOrderId);
        } else {
            callback.onPayFailure(order.cpOrderId);
        }
    }
}
