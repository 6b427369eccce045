/*
 * Continues a payment once the order lookup answers. A non-null order's extension is copied into
 * the pending PayParams and the owning YSPay's plugin is asked to pay. A null order reports result
 * code 11 through YSSDK instead.
 */
package com.calbefen.plugin;

import com.calbefen.OrderIdListener;
import com.calbefen.PayParams;
import com.calbefen.PayResult;
import com.calbefen.YSSDK;
import com.calbefen.verify.OrderResult;

class PayOrderIdListener implements OrderIdListener {
    final YSPay ysPay;
    final PayParams payParams;

    PayOrderIdListener(YSPay ysPay, PayParams payParams) {
        this.ysPay = ysPay;
        this.payParams = payParams;
    }

    @Override
    public void onOrderIdResult(final OrderResult order) {
        if (null != order) {
            payParams.setExtension(order.getExtension());
            //开始支付
            ysPay.payPlugin.pay(payParams);
        } else {
            //trigger fail
            PayResult ret = new PayResult(11, "getOrderId");
            YSSDK.getInstance().onPayResult(ret);
        }
    }
}
