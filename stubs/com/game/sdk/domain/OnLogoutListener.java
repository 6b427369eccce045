/*
 * Stand-in for the CoolGame channel SDK (sign-in and billing services that can't be had here):
 * only what CoolGameSDK calls.
 */
package com.game.sdk.domain;

public interface OnLogoutListener {
    void logoutSuccess();

    void logoutError();
}
