/*
 * Stand-in for the AnFeng channel SDK (sign-in and billing services that can't be had here):
 * only what AnFengSDK calls.
 */
package com.anfeng.pay.entity;

/** amount is in yuan, e.g. "12.34". */
public class OrderInfo {
    public final String cpOrderId;
    public final String amount;
    public final String productName;
    public final String productDesc;

    public OrderInfo(String cpOrderId, String amount, String productName, String productDesc) {
        this.cpOrderId = cpOrderId;
        this.amount = amount;
        this.productName = productName;
        this.productDesc = productDesc;
    }
}
