/*
 * Depends on YSSDK state: its activity is used for the request, and its orderIdListener is read
 * only at completion, so the latest registration receives the result.
 */
package com.calbefen;

import android.os.AsyncTask;

import com.calbefen.verify.OrderRequest;
import com.calbefen.verify.OrderResult;

/**
 * 在后台向服务器创建订单，结果（失败为null）在主线程交给OrderIdListener
 */
public class PayRequestTask extends AsyncTask<PayParams, Void, OrderResult> {

    @Override
    protected OrderResult doInBackground(PayParams... params) {
        // Only params[0] is sent, so execute needs at least one PayParams.
        return OrderRequest.createOrder(YSSDK.getInstance().getContext(), params[0]);
    }

    @Override
    protected void onPostExecute(OrderResult result) {
        OrderIdListener listener = YSSDK.getInstance().orderIdListener;
        if (null != listener) {
            listener.onOrderIdResult(result);
        }
    }
}
