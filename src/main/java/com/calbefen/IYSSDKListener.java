/*
 * YSSDK forwards each result here, and only while a listener is registered through setSDKListener.
 */
package com.calbefen;

import com.calbefen.verify.TokenBean;

/**
 * 游戏接收YSSDK各项结果的回调
 */
public interface IYSSDKListener {

    void onInitResult(InitResult result);

    void onLoginResult(TokenBean bean);

    void onLogout(int code, String msg);

    void onExit(int code, String msg);

    void onPayResult(PayResult result);
}
