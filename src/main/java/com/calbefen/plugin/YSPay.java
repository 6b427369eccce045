/*
 * Front for payments. init obtains plugin 2 from PluginFactory as an IPay. pay then checks the
 * plugin, the user token and each PayParams field in order, reports the first failure to YSSDK and
 * stops there. When every check passes, it registers a PayOrderIdListener with YSSDK and starts a
 * PayRequestTask with the same params.
 */
package com.calbefen.plugin;

import android.text.TextUtils;

import com.calbefen.IPay;
import com.calbefen.PayParams;
import com.calbefen.PayRequestTask;
import com.calbefen.PayResult;
import com.calbefen.PluginFactory;
import com.calbefen.YSSDK;
import com.calbefen.verify.TokenBean;

public class YSPay {
    private static YSPay instance;
    /**
     * Null until init runs, and isSupport and pay treat null as not initialised. The field is
     * package-visible because PayOrderIdListener reads it directly to make the payment.
     */
    IPay payPlugin;

    private YSPay()
    {

    }

    public static  YSPay getInstance()
    {
        if( null == instance)
        {
            instance = new YSPay();
        }

        return instance;
    }

    /**
     * 初始化
     */
    public void init()
    {
        payPlugin = (IPay)PluginFactory.getInstance().initPlugin(2);
    }


    /**
     * 是否支持该方法
     * @param methodName
     * @return
     */
    public boolean isSupport(String methodName)
    {
        return (null == payPlugin)? false : payPlugin.isSupportMethod(methodName);
    }

    public void pay(PayParams iap)
    {
        if (null == payPlugin)
        {
            PayResult ret = new PayResult(11, "支付失败，未初始化");
            YSSDK.getInstance().onPayResult(ret);
            return;
        }

        /// 判断是否已登录成功
        TokenBean token = YSSDK.getInstance().getUToken();
        // A missing token is reported as a login result with code 7 and tag "pay", not as a pay
        // result, so no order is requested.
        if (null == token) {
            TokenBean t = new TokenBean(7, "pay");
            YSSDK.getInstance().onLoginResult(t);
            return;
        }

        String productid = iap.getProductId();
        // "0" is rejected like an empty product id. The number checks below differ from each
        // other: price fails only at exactly 0, while roleLevel fails only below 0, so level 0
        // passes.
        if (TextUtils.isEmpty(productid) || "0".equals(productid)) {
            paramsEmptyWarn("支付失败，productId不能为空或者0");
            return;
        }
        String productName = iap.getProductName();
        if (TextUtils.isEmpty(productName)) {
            paramsEmptyWarn("支付失败，productName不能为空");
            return;
        }
        String productDesc = iap.getProductDesc();
        if (TextUtils.isEmpty(productDesc)) {
            paramsEmptyWarn("支付失败，productDesc不能为空");
            return;
        }
        int price = iap.getPrice();
        if (0 == price) {
            paramsEmptyWarn("支付失败，商品价格不能为0");
            return;
        }
        String serverId = iap.getServerId();
        if (TextUtils.isEmpty(serverId) || "0".equals(serverId)) {
            paramsEmptyWarn("支付失败，serverId不能为空或者0");
            return;
        }

        String serverName = iap.getServerName();
        if (TextUtils.isEmpty(serverName)) {
            paramsEmptyWarn("支付失败，serverName不能为空");
            return;
        }

        String roleId = iap.getRoleId();
        if (TextUtils.isEmpty(roleId)) {
            paramsEmptyWarn("支付失败，roleId不能为空");
            return;
        }
        String roleName = iap.getRoleName();
        if (TextUtils.isEmpty(roleName)) {
            paramsEmptyWarn("支付失败，roleName不能为空");
            return;
        }
        int roleLevel = iap.getRoleLevel();
        if (roleLevel < 0) {
            paramsEmptyWarn("支付失败，roleLevel不能为负数");
            return;
        }

        String vip = iap.getVip();
        if (TextUtils.isEmpty(vip)) {
            paramsEmptyWarn("支付失败，vip等级不能为空");
            return;
        }

        /// 从服务器获取订单id
        YSSDK.getInstance().setGetOrderIdListener(new PayOrderIdListener(this, iap));

        PayRequestTask task = new PayRequestTask();
        task.execute(iap);
    }


    /**
     * 支付参数不符合规则的提示
     * @param warnMessage
     */
    private void paramsEmptyWarn(String warnMessage)
    {
        // Every parameter check ends here, so each rejection reaches YSSDK as a pay result with
        // code 11 carrying the given message.
        PayResult ret = new PayResult(11, warnMessage);
        YSSDK.getInstance().onPayResult(ret);
    }
}
