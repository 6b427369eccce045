/*
 * Singleton hub: init stores the activity and the ys_sdk_params.properties values, then starts the
 * user, pay and third-party plugins in that order. Channels report through onInitResult,
 * onLoginResult, onLogout, onExit and onPayResult, which keep the saved token in step and forward
 * to the game's IYSSDKListener. The activity's lifecycle calls pass through the matching methods
 * to one registered ActivityCallbackAdapter. The context and parameter getters return null before
 * init runs.
 */
package com.calbefen;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;

import com.calbefen.plugin.ThirdPluginManager;
import com.calbefen.plugin.YSPay;
import com.calbefen.plugin.YSUser;
import com.calbefen.utils.DeviceInfoUtils;
import com.calbefen.verify.AuthRequest;
import com.calbefen.verify.TokenBean;

/**
 * YSSDK入口：保存Activity和SDK参数，启动各插件，把渠道的结果交给游戏的监听，把Activity的生命周期交给渠道
 */
public class YSSDK {

    private static final String SDK_PARAMS = "ys_sdk_params.properties";
    private static YSSDK instance;

    private Activity context;
    private SDKParams sdkParams;
    private IYSSDKListener listener;
    private ActivityCallbackAdapter activityCallback;
    /**
     * Package-private; PayRequestTask reads it directly when an order request finishes.
     */
    OrderIdListener orderIdListener;
    /**
     * Set only by onLoginResult(TokenBean) when the code is 4, and cleared only by onLogout when
     * the code is 8.
     */
    private TokenBean uToken;
    private String sdkUserID;
    private String sdkUserName;

    private YSSDK()
    {

    }

    /**
     * Created lazily with no locking; the one instance lasts for the life of the process.
     */
    public static YSSDK getInstance()
    {
        if( null == instance)
        {
            instance = new YSSDK();
        }

        return instance;
    }

    /**
     * 读取SDK参数，初始化用户、支付和扩展插件；渠道在创建插件时回调onInitResult
     */
    public void init(Activity activity)
    {
        // context and sdkParams are set before any plugin starts: PluginFactory.initPlugin reads
        // getContext, and AnFengUser's constructor reads getSDKParams.
        context = activity;
        sdkParams = new SDKParams(SDKTools.getAssetProperties(activity, SDK_PARAMS));
        YSUser.getInstance().init();
        YSPay.getInstance().init();
        ThirdPluginManager.getInstance().init();
    }

    public Activity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    /** 游戏id，即meta-data GID */
    public int getAppID() {
        return DeviceInfoUtils.getGameId(context);
    }

    /** 渠道key，即meta-data KEY */
    public String getAppKey() {
        return DeviceInfoUtils.getMetaDataKey(context);
    }

    public int getCurrChannel() {
        // Throws NumberFormatException if YS_CHANNEL is absent or not a decimal integer; for
        // example "12" gives 12, while "12a" fails.
        return Integer.parseInt(sdkParams.getString("YS_CHANNEL"));
    }

    public String getSDKVersionCode() {
        return sdkParams.getString("YS_SDK_VERSION_CODE");
    }

    public String getAuthURL() {
        return sdkParams.getString("YS_AUTH_URL");
    }

    public String getOrderIdURL() {
        return sdkParams.getString("YS_ORDER_URL");
    }

    /** 登录认证成功后的token，未登录或已登出时为null */
    public TokenBean getUToken() {
        return uToken;
    }

    public void setSDKUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public void setSDKUserName(String sdkUserName) {
        this.sdkUserName = sdkUserName;
    }

    public void setSDKListener(IYSSDKListener listener) {
        this.listener = listener;
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        this.activityCallback = callback;
    }

    public void setGetOrderIdListener(OrderIdListener listener) {
        this.orderIdListener = listener;
    }

    /**
     * Results that arrive before setSDKListener is called are dropped, not queued.
     */
    public void onInitResult(InitResult result) {
        if (null != listener)
            listener.onInitResult(result);
    }

    /**
     * 渠道登录成功后的数据：在后台到服务器认证，结果在主线程交给onLoginResult(TokenBean)
     */
    public void onLoginResult(String extension) {
        // Authentication runs on an AsyncTask worker; onPostExecute runs on the main thread and
        // hands whatever AuthRequest returned to the TokenBean overload below.
        new AsyncTask<String, Void, TokenBean>() {
            @Override
            protected TokenBean doInBackground(String... params) {
                return AuthRequest.authenticate(params[0]);
            }

            @Override
            protected void onPostExecute(TokenBean token) {
                onLoginResult(token);
            }
        }.execute(extension);
    }

    /** 认证成功（4）的token被保存 */
    public void onLoginResult(TokenBean bean) {
        // Only code 4 replaces the saved token; a code such as 5 or 7 keeps any earlier token, and
        // every code still reaches the listener. bean must be non-null, because its code is read
        // first.
        if (4 == bean.getCode())
            uToken = bean;
        if (null != listener)
            listener.onLoginResult(bean);
    }

    /** 登出成功（8）时丢弃保存的token */
    public void onLogout(int code, String msg) {
        // Any other code leaves the token as it was; every code still reaches the listener.
        if (8 == code)
            uToken = null;
        if (null != listener)
            listener.onLogout(code, msg);
    }

    public void onExit(int code, String msg) {
        if (null != listener)
            listener.onExit(code, msg);
    }

    public void onPayResult(PayResult result) {
        if (null != listener)
            listener.onPayResult(result);
    }

    /**
     * Each lifecycle forward does nothing until setActivityCallback has been called, and only the
     * last registered callback receives calls.
     */
    public void onCreate() {
        if (null != activityCallback)
            activityCallback.onCreate();
    }

    public void onStart() {
        if (null != activityCallback)
            activityCallback.onStart();
    }

    public void onRestart() {
        if (null != activityCallback)
            activityCallback.onRestart();
    }

    public void onResume() {
        if (null != activityCallback)
            activityCallback.onResume();
    }

    public void onPause() {
        if (null != activityCallback)
            activityCallback.onPause();
    }

    public void onStop() {
        if (null != activityCallback)
            activityCallback.onStop();
    }

    public void onDestroy() {
        if (null != activityCallback)
            activityCallback.onDestroy();
    }

    public void onBackPressed() {
        if (null != activityCallback)
            activityCallback.onBackPressed();
    }

    public void onNewIntent(Intent intent) {
        if (null != activityCallback)
            activityCallback.onNewIntent(intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (null != activityCallback)
            activityCallback.onConfigurationChanged(newConfig);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != activityCallback)
            activityCallback.onActivityResult(requestCode, resultCode, data);
    }
}
