/*
 * Stand-in for the AnFeng channel SDK (sign-in and billing services that can't be had here):
 * only what AnFengSDK calls.
 */
package com.anfeng.pay.inter;

public interface PayCallback {
    void onPaySuccess(String result);

    void onPayFailure(String orderId);

    void onPayCancel();
}
