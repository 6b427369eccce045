/*
 * Stand-in for the CoolGame channel SDK (sign-in and billing services that can't be had here):
 * only what CoolGameSDK calls.
 */
package com.game.sdk.domain;

public class PaymentCallbackInfo {
    public String msg;

    public PaymentCallbackInfo(String msg) {
        this.msg = msg;
    }
}
