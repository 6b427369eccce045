/*
 * Stand-in for the AnFeng channel SDK (sign-in and billing services that can't be had here):
 * only what AnFengSDK calls.
 */
package com.anfeng.pay.entity;

public class CPInfo {
    public final String appKey;

    public CPInfo(String appKey) {
        this.appKey = appKey;
    }
}
