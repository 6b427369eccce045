/*
 * Stand-in for the CoolGame channel SDK (sign-in and billing services that can't be had here):
 * only what CoolGameSDK calls.
 */
package com.game.sdk;

import android.content.Context;
import android.util.Log;

import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnExitListener;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnLogoutListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.OnSubmitExtraDataListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.SubmitExtraDataInfo;

import java.util.UUID;

/**
 * Each login signs in a fresh user; logout succeeds; exit answers as a player who confirms.
 * Billing answers unpaid unless a test calls setPaid(true).
 */
public class SDKManager {
    private static final String TAG = "Channel";
    private static SDKManager instance;
    private static boolean paid = false;
    private static int users = 0;
    private OnLogoutListener logoutListener;

    public static SDKManager getInstance(Context context, boolean isSplash) {
        if (instance == null) {
            instance = new SDKManager();
        }
        Log.i(TAG, "CoolGame init, splash " + isSplash);
        return instance;
    }

    /** For tests only: whether the billing service answers paid. */
    public static void setPaid(boolean paidAnswer) {
        paid = paidAnswer;
    }

    public void logoutCallBack(OnLogoutListener listener) {
        logoutListener = listener;
    }

    public void showLogin(Context context, boolean isShowQuickLogin, OnLoginListener listener) {
        users++;
        String uid = "cg" + users;
        Log.i(TAG, "CoolGame login: " + uid);
        listener.loginSuccess(new LogincallBack(uid, "player" + users, UUID.randomUUID().toString()));
    }

    public void logout() {
        Log.i(TAG, "CoolGame logout");
        logoutListener.logoutSuccess();
    }

    public void exit(Context context, OnExitListener listener) {
        Log.i(TAG, "CoolGame exit confirmed");
        listener.exitSuccess();
    }

    public void showPay(Context context, String roleId, String money, String serverId, String productName,
                        String productDesc, String orderId, String currency, String payCallbackUrl,
                        OnPaymentListener listener) {
        Log.i(TAG, "CoolGame pay " + money + " for " + productName + ", order " + orderId + (paid ? ": paid" : ": unpaid"));
        if (paid) {
            listener.paymentSuccess(new PaymentCallbackInfo("paid " + orderId));
        } else {
            listener.paymentError(new PaymentErrorMsg());
        }
    }

    public void submitExtraData(Context context, int dataType, String roleId, String roleName, String roleLevel,
                                String roleGendar, String otherInfo, String serverId, String serverName,
                                String moneyNum, OnSubmitExtraDataListener listener) {
        Log.i(TAG, "CoolGame role data " + dataType + ": " + roleId + " " + roleName + " level " + roleLevel
                + " on " + serverId + " " + serverName);
        listener.submitSuccess(new SubmitExtraDataInfo());
    }

    public void showFloatView() {
        Log.i(TAG, "CoolGame float view shown");
    }

    public void removeFloatView() {
        Log.i(TAG, "CoolGame float view removed");
    }

    public void recycle() {
        Log.i(TAG, "CoolGame recycled");
    }
}
