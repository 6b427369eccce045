/*
 * Stand-in for the CoolGame channel SDK (sign-in and billing services that can't be had here):
 * only what CoolGameSDK calls.
 */
package com.game.sdk.domain;

/** The signed-in user; CoolGameSDK hands its fields on as the login payload. */
public class LogincallBack {
    public String uid;
    public String username;
    public String token;

    public LogincallBack(String uid, String username, String token) {
        this.uid = uid;
        this.username = username;
        this.token = token;
    }
}
