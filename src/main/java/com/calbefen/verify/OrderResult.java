/*
 * PayRequestTask passes this to OrderIdListener; neither field can change after construction.
 */
package com.calbefen.verify;

/**
 * 服务器创建的订单
 */
public class OrderResult {

    private String orderId;
    private String extension;

    public OrderResult(String orderId, String extension) {
        this.orderId = orderId;
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }
}
