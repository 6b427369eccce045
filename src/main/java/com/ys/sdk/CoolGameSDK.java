/*
 * Wraps SDKManager behind the YSSDK callbacks through a lazily created singleton whose SDKState
 * gates login and pay. initSDK(SDKParams) reads the quick-login and splash flags. The private
 * initSDK then installs float-view lifecycle hooks, obtains sdkmanager with the splash flag,
 * registers the logout listener and reports init success or failure. login defers to
 * initialization when needed, shows the SDK login and turns the returned LogincallBack into a
 * JSON-style string by reflection. pay and submitExtendData pass PayParams and UserExtraData
 * fields straight through, and outcomes go back as TokenBean, PayResult, login strings, or onExit
 * and onLogout codes.
 */
package com.ys.sdk;

import com.calbefen.ActivityCallbackAdapter;
import com.calbefen.InitResult;
import com.calbefen.PayParams;
import com.calbefen.PayResult;
import com.calbefen.SDKParams;
import com.calbefen.SDKTools;
import com.calbefen.UserExtraData;
import com.calbefen.YSSDK;
import com.calbefen.verify.TokenBean;
import com.game.sdk.SDKManager;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnExitListener;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnLogoutListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.OnSubmitExtraDataListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.SubmitExtraDataInfo;

import java.lang.reflect.Field;

public class CoolGameSDK {

    private static CoolGameSDK instance = null;
    private SDKState state = SDKState.StateDefault;
    private SDKManager sdkmanager;
    private boolean loginAfterInit = false;
    /**
     * Read from CG_SHOW_QUICKLOGIN and passed to showLogin; stays true until parseSDKParams runs.
     */
    private boolean isShowQuickLogin = true;
    /**
     * Used only when SDKManager.getInstance is called. A login that triggers init before
     * initSDK(SDKParams) has run uses the default of true.
     */
    private boolean isSplash = true;

    private CoolGameSDK() {}

    public static CoolGameSDK getInstance() {
        if (instance == null)
            instance = new CoolGameSDK();
        return instance;
    }

    /**
     * Each lifecycle hook checks sdkmanager for null because the callback is registered before
     * sdkmanager is assigned.
     */
    private void initSDK() {
        state = SDKState.StateIniting;
        try {

            YSSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
                @Override
                public void onResume() {
                    if (null != sdkmanager)
                        sdkmanager.showFloatView();
                }

                @Override
                public void onStop() {
                    if (null != sdkmanager)
                        sdkmanager.removeFloatView();
                }

                @Override
                public void onDestroy() {
                    if (null != sdkmanager)
                        sdkmanager.recycle();
                }

            });
            sdkmanager = SDKManager.getInstance(
                    YSSDK.getInstance().getContext(),
                    isSplash);
            // Logout results arrive only through this listener, code 8 on success and 9 on error;
            // logout() itself reports nothing.
            sdkmanager.logoutCallBack(new OnLogoutListener() {

                @Override
                public void logoutSuccess() {

                    YSSDK.getInstance().onLogout(8,
                            "登出成功， logoutSuccess");
                }

                @Override
                public void logoutError() {

                    YSSDK.getInstance().onLogout(9,
                            "登出失败， logoutError");
                }
            });

            // Marked inited before resuming a deferred login so that login takes the normal path
            // instead of initializing again.
            state = SDKState.StateInited;
            InitResult initResult = new InitResult(1,
                    "初始化成功");
            YSSDK.getInstance().onInitResult(initResult);
            if (loginAfterInit) {
                loginAfterInit = false;
                login();
            }
        } catch (Exception e) {
            // State returns to StateDefault, so the next login or initSDK(SDKParams) call tries
            // initialization again.
            state = SDKState.StateDefault;
            e.printStackTrace();

            InitResult initResult = new InitResult(2,
                    "初始化失败, code:" + e.getMessage());
            YSSDK.getInstance().onInitResult(initResult);
        }
    }

    private void parseSDKParams(SDKParams sdkParams) {
        isShowQuickLogin = sdkParams.getBoolean("CG_SHOW_QUICKLOGIN");
        isSplash = sdkParams.getBoolean("CG_SHOW_SPLASH");
    }

    /**
     * Writes each field declared on the callback object's own class, in the order reflection
     * returns them, as a flat object. A null value is written bare as null. Any other value is
     * written as its string form in quotes without escaping, so a field level holding 42 gives
     * "level":"42". Inherited fields are left out, and reflection errors propagate.
     */
    public static String readClassAttr(LogincallBack user) throws Exception {
        Field[] fields = user.getClass().getDeclaredFields();
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        // Empty before the first field and a comma after it, so no leading or trailing comma is
        // written; an object with no fields yields {}.
        String split = "";
        for (Field field : fields) {
            // Lets private fields be read.
            field.setAccessible(true);
            sb.append(split);
            sb.append("\"");
            sb.append(field.getName());
            sb.append("\":");
            if (field.get(user) == null) {
                sb.append(field.get(user));
            } else {
                sb.append("\"");
                sb.append(field.get(user));
                sb.append("\"");
            }
            split = ",";
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Needs sdkmanager from a successful init; the three outcomes map to codes 31 for success, 33
     * for error and 32 for cancel.
     */
    public void exit() {
        sdkmanager.exit(YSSDK.getInstance().getContext(),
                new OnExitListener() {
                    @Override
                    public void exitSuccess() {

                        YSSDK.getInstance().onExit(31,
                                "退出成功");

                    }

                    @Override
                    public void exitError() {

                        YSSDK.getInstance().onExit(33,
                                "退出失败");
                    }

					@Override
					public void exitCancel() {
						YSSDK.getInstance().onExit(32,
								"取消退出");
					}
                });
    }

    /**
     * Always stores the flags but initializes only below StateInited, so a repeat call after
     * success changes the flags without rebuilding sdkmanager.
     */
    public void initSDK(SDKParams sdkParams) {
        parseSDKParams(sdkParams);
        if (state.ordinal() < SDKState.StateInited.ordinal())
            initSDK();
    }

    public void login() {

        // Below StateInited, the login is remembered and init is started; init calls login again
        // once it succeeds.
        if (state.ordinal() < SDKState.StateInited.ordinal()) {
            loginAfterInit = true;
            initSDK();
        } else if (!SDKTools.isNetworkAvailable(
                YSSDK.getInstance().getContext())) {
            TokenBean tokenBean = new TokenBean(0,
                    "未连接网络");
            YSSDK.getInstance().onLoginResult(tokenBean);
        } else {
            try {

                // Set before showing the UI so that each callback or the catch can move the state
                // forward or back to StateInited.
                state = SDKState.StateLogin;
                sdkmanager.showLogin(YSSDK.getInstance().getContext(),
                        isShowQuickLogin, new OnLoginListener() {

                            @Override
                            public void loginSuccess(LogincallBack t) {
                                state = SDKState.StateLogined;
                                try {
                                    // A reflection error after StateLogined is set is handled like
                                    // a login failure: the state drops back to inited and code 5
                                    // is reported.
                                    String result = readClassAttr(t);
                                    YSSDK.getInstance().onLoginResult(result);
                                    sdkmanager.showFloatView();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    state = SDKState.StateInited;
                                    TokenBean tokenBean = new TokenBean(
                                            5,
                                            "登录失败， exception:" + e.getMessage());
                                    YSSDK.getInstance().onLoginResult(tokenBean);
                                }

                            }

                            @Override
                            public void loginError(LoginErrorMsg t) {
                                state = SDKState.StateInited;
                                TokenBean tokenBean = new TokenBean(
                                        5, "登录失败， exception:"
                                        + t);
                                YSSDK.getInstance().onLoginResult(tokenBean);
                            }
                        });
            } catch (Exception e) {
                state = SDKState.StateInited;
                e.printStackTrace();
                TokenBean tokenBean = new TokenBean(5,
                        "登录失败， exception:" + e.getMessage());
                YSSDK.getInstance().onLoginResult(tokenBean);
            }
        }
    }

    /**
     * Needs sdkmanager; the outcome is reported by the listener registered in initSDK.
     */
    public void logout() {
        sdkmanager.logout();

    }

    public void pay(PayParams payParams) {
        // Without a login, the code 7 refusal goes through onLoginResult, not onPayResult.
        if (state.ordinal() < SDKState.StateLogined.ordinal()) {
            TokenBean tokenBean = new TokenBean(7,
                    "请登录后再进行支付");
            YSSDK.getInstance().onLoginResult(tokenBean);
        } else if (!SDKTools.isNetworkAvailable(
                YSSDK.getInstance().getContext())) {
            PayResult payResult = new PayResult(0,
                    "未连接网络");
            YSSDK.getInstance().onPayResult(payResult);
        } else {
            try {
                String roleId = payParams.getRoleId();
                // The price is sent as plain integer text, for example 1999 becomes "1999", with
                // no decimal formatting.
                int cost = payParams.getPrice();
                String serverId = payParams.getServerId();
                final String extension = payParams.getExtension();
                // The extension is the order id and is also returned on success.
                String orderId = extension;

                final String productId = payParams.getProductId();
                final String productName = payParams.getProductName();
                String productDesc = payParams.getProductDesc();
                // Constant values passed in the currency and callback URL positions.
                String currency = "1";
                String payCallbackUrl = "v1";

                sdkmanager.showPay(YSSDK.getInstance().getContext(),
                        roleId,
                        String.valueOf(cost),
                        serverId,
                        productName,
                        productDesc,
                        orderId,
                        currency,
                        payCallbackUrl, new OnPaymentListener() {

                            @Override
                            public void paymentSuccess(PaymentCallbackInfo t) {
                                // Success reports code 10 with the SDK message and the request's
                                // product data; errors report 11 with a fixed message.
                                PayResult payResult = new PayResult(
                                        10, t.msg,
                                        productId, productName, extension);
                                YSSDK.getInstance().onPayResult(payResult);

                            }

                            @Override
                            public void paymentError(PaymentErrorMsg t) {
                                PayResult payResult = new PayResult(
                                        11, "errorMsg");
                                YSSDK.getInstance().onPayResult(payResult);

                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                String errorMsg = e.getMessage();
                PayResult payResult = new PayResult(11,
                        errorMsg);
                YSSDK.getInstance().onPayResult(payResult);
            }
        }

    }

    public void submitExtendData(UserExtraData extraData) {

        // The money amount is converted to a string, and both listener methods are empty, so the
        // caller gets no result.
        sdkmanager.submitExtraData(YSSDK.getInstance().getContext(),
                extraData.getDataType(), extraData.getRoleID(),
                extraData.getRoleName(), extraData.getRoleLevel(),
                extraData.getRoleGendar(), extraData.getOtherInfo(),
                extraData.getServerID(), extraData.getServerName(), String.valueOf(extraData.getMoneyNum()),
                new OnSubmitExtraDataListener() {

                    @Override
                    public void submitSuccess(SubmitExtraDataInfo t) {
                    }

                    @Override
                    public void submitError(SubmitExtraDataInfo t) {
                    }
                });
    }

    /**
     * Login and pay compare ordinals, so the declaration order fixes the sequence Default,
     * Initing, Inited, Login, Logined.
     */
    enum SDKState {
        StateDefault,
        StateIniting,
        StateInited, StateLogin,
        StateLogined,
    }

}
