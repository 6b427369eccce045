/*
 * PayRequestTask calls onOrderIdResult on the main thread once the order request ends.
 */
package com.calbefen;

import com.calbefen.verify.OrderResult;

/**
 * 从服务器获取订单号的结果回调，失败时为null
 */
public interface OrderIdListener {

    void onOrderIdResult(OrderResult order);
}
