/*
 * YSSDK.onLoginResult reads the code, and code 4 makes YSSDK keep this object as the current
 * token. The two-argument constructor leaves the user, token and other fields null.
 */
package com.calbefen.verify;

/**
 * 登录认证结果：0 未连接网络，4 成功，5 失败，7 未登录
 */
public class TokenBean {

    private int code;
    private String msg;
    private String userID;
    private String userName;
    private String token;
    private String extension;
    private String gid;
    private String sdk;

    /**
     * Codes such as 0, 5 or 7 use this form, so getUserID, getToken and getSdk return null for
     * them.
     */
    public TokenBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public TokenBean(int code, String msg, String userID, String userName, String token,
                     String extension, String gid, String sdk) {
        this(code, msg);
        this.userID = userID;
        this.userName = userName;
        this.token = token;
        this.extension = extension;
        this.gid = gid;
        this.sdk = sdk;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getUserID() {
        return userID;
    }

    public String getToken() {
        return token;
    }

    public String getSdk() {
        return sdk;
    }
}
