/*
 * Payment contract, implemented by channel classes such as AnFengPay and CoolGamePay.
 */
package com.calbefen;

/**
 * 支付插件接口
 */
public interface IPay {

    boolean isSupportMethod(String methodName);

    void pay(PayParams data);
}
