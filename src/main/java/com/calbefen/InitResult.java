/*
 * YSSDK.onInitResult hands this to the game listener unchanged; the code is read through getCode.
 */
package com.calbefen;

/**
 * 初始化结果：1 成功，2 失败
 */
public class InitResult {

    private int code;
    private String msg;

    public InitResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }
}
