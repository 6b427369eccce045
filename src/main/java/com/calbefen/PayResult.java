/*
 * YSSDK.onPayResult forwards this to the game listener. The two-argument constructor leaves
 * productID, productName and extension null; the five-argument one chains to it and then fills
 * those three fields.
 */
package com.calbefen;

/**
 * 支付结果：0 未连接网络，10 成功，11 失败
 */
public class PayResult {

    private int code;
    private String msg;
    private String productID;
    private String productName;
    private String extension;

    public PayResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public PayResult(int code, String msg, String productID, String productName, String extension) {
        this(code, msg);
        this.productID = productID;
        this.productName = productName;
        this.extension = extension;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getProductID() {
        return productID;
    }

    public String getProductName() {
        return productName;
    }

    public String getExtension() {
        return extension;
    }
}
