/*
 * Adapts a payment SDK to the YSSDK callback interface through a lazily created singleton. initSDK
 * reads the app key and notify URL from SDKParams, initializes sdkmanager and reports the outcome
 * through onInitResult. login and pay check the SDKState ordinal before calling sdkmanager, and
 * they turn each SDK callback into a TokenBean, a JSON login string or a PayResult. A login that
 * arrives before initialization sets loginAfterInit and starts init, which then resumes the login.
 * logout and submitExtendData use sdkmanager with no state check, so a successful init must come
 * first.
 */
package com.ys.sdk;

import android.app.Activity;

import com.anfeng.pay.AnFengPaySDK;
import com.anfeng.pay.entity.CPInfo;
import com.anfeng.pay.entity.OrderInfo;
import com.anfeng.pay.inter.LoginCallback;
import com.anfeng.pay.inter.LogoutCallback;
import com.anfeng.pay.inter.PayCallback;
import com.calbefen.ActivityCallbackAdapter;
import com.calbefen.InitResult;
import com.calbefen.PayParams;
import com.calbefen.PayResult;
import com.calbefen.SDKParams;
import com.calbefen.SDKTools;
import com.calbefen.UserExtraData;
import com.calbefen.YSSDK;
import com.calbefen.verify.TokenBean;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * 安峰SDK Code 
 */

public class AnFengSDK {
	
	//sdk当前的状态
	enum SDKState{
		/**
		 * Order matters: login and pay compare ordinals, so a new state must sit where its ordinal
		 * fits the "at least inited" and "at least logged in" checks.
		 */
		StateDefault,
		StateIniting,
		StateInited,
		StateLogin,
		StateLogined,
	};

	private static AnFengSDK instance = null;
	private SDKState state = SDKState.StateDefault;
	private AnFengPaySDK sdkmanager;
	/**
	 * Set when login arrives before initialization; initSDK clears it and calls login only if init
	 * succeeds.
	 */
	private boolean loginAfterInit = false;

	/**
	 * Filled by parseSDKParams; both fields are empty strings until initSDK(Activity, SDKParams)
	 * has run.
	 */
	private String APPKEY = "";  //appkey号
	private String NotifyUrl = "";// 回调地址

	private AnFengSDK() {}
	public static AnFengSDK getInstance() {
		if (instance == null)
			instance = new AnFengSDK();
		return instance;
	}

	/**
	 * 初始化SDK
	 * @param context
	 * @param sdkParams
	 */
	public void initSDK(Activity context, SDKParams sdkParams) {
		parseSDKParams(sdkParams);
		initSDK(context);
	}
	
	/**
	 * Sets StateIniting, installs the back-key hook, runs the update check and init, then reports
	 * code 1. Any exception resets the state to StateDefault and reports code 2 with the message.
	 */
	private void initSDK(final Activity context) {
		state = SDKState.StateIniting;
		try {
			YSSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){
				@Override
				public void onBackPressed() {//覆盖返回键
					// The back key becomes an SDK logout, whose callback reports exit code 31.
					logout(context);
				}
			});

			sdkmanager = AnFengPaySDK.getInstance();
			// 游戏更新检查
			sdkmanager.checkGameUpdate(context);

			// 业务参数初始化
			CPInfo cpInfo = new CPInfo(APPKEY);
			sdkmanager.init(context, cpInfo);
			// State moves to inited before the callback and the deferred login, so login sees the
			// SDK as ready and does not loop back into init.
			state = SDKState.StateInited;
			InitResult initResult = new InitResult(1,
					"初始化成功");
			YSSDK.getInstance().onInitResult(initResult);
			if (loginAfterInit) {
				loginAfterInit = false;
				login(context);
			}
		} catch (Exception e) {
			state = SDKState.StateDefault;
			e.printStackTrace();
			InitResult initResult = new InitResult(2,
					"初始化失败, code:" + e.getMessage());
			YSSDK.getInstance().onInitResult(initResult);
		}
	}

	private void parseSDKParams(SDKParams sdkParams) {

		APPKEY = sdkParams.getString("APP_KEY");
		NotifyUrl = sdkParams.getString("ANFENG_NOTIFYURL");
	}



	public void logout(final Activity context) {

		sdkmanager.anfanLogout(context,new LogoutCallback() {
			@Override
			public void onLogout() {
				YSSDK.getInstance().onExit(31, "退出成功");
			}
		});
	}

	public void login(final Activity context) {
		// Example: in StateIniting (ordinal 1) the check 1 < 2 holds, so the login is deferred to
		// init. That path skips parseSDKParams and uses whatever key and URL are already stored.
		if(state.ordinal() < SDKState.StateInited.ordinal()) {
			loginAfterInit = true;
			initSDK(context);
		}
		else if(!SDKTools.isNetworkAvailable(YSSDK.getInstance().getContext())){
			// With no network, code 0 is reported and the state is left unchanged.
			TokenBean tokenBean = new TokenBean(0,"未连接网络");
			YSSDK.getInstance().onLoginResult(tokenBean);
		}else{
			try {

				// Set before the call so that the callbacks or the catch can move the state to
				// StateLogined or back to StateInited.
				state = SDKState.StateLogin;
				sdkmanager.anfanLogin(context, new LoginCallback() {
					@Override
					public void onLoginSuccess(String userId, String token, String uuid) {

						state = SDKState.StateLogined;

						String loginResult = encodeLoginResult(userId, token,uuid);
						YSSDK.getInstance().onLoginResult(loginResult);
						//显示浮标
						sdkmanager.addFloatBall(context);
					}

					@Override
					public void onLoginFailure() {
						state = SDKState.StateInited;
						TokenBean tokenBean = new TokenBean(5,"登录失败， exception:errorMsg");
						YSSDK.getInstance().onLoginResult(tokenBean);
					}

					@Override
					public void onLoginCancel() {

						state = SDKState.StateInited;
						TokenBean tokenBean = new TokenBean(5,"登录失败， exception:errorMsg");
						YSSDK.getInstance().onLoginResult(tokenBean);
					}
				});
			} catch (Exception e) {
				state = SDKState.StateInited;
				e.printStackTrace();
				TokenBean tokenBean = new TokenBean(5,"登录失败， exception:"+e.getMessage());
				YSSDK.getInstance().onLoginResult(tokenBean);
			}
		}
	}

	public void submitExtendData(Activity context, UserExtraData extraData) {
		sdkmanager.setRoleData(context, extraData.getRoleID(), extraData.getRoleName(), extraData.getRoleLevel(), extraData.getServerID(), extraData.getServerName());

	}

	// 调用支付选择界面
	public void pay(final Activity context, PayParams params) {

		// Below StateLogined, the refusal goes through onLoginResult with code 7, not through
		// onPayResult.
		if(state.ordinal() < SDKState.StateLogined.ordinal()){
			TokenBean tokenBean = new TokenBean(7,"请登录后再进行支付");
			YSSDK.getInstance().onLoginResult(tokenBean);
		}
		else if(!SDKTools.isNetworkAvailable(YSSDK.getInstance().getContext())){
			PayResult payResult = new PayResult(0,"未连接网络");
			YSSDK.getInstance().onPayResult(payResult);
		}else{
			try {
				final String productId = params.getProductId();
				String cpOrderId = params.getExtension();
				// The extension value serves as the order id sent to the SDK and is also returned
				// as the extension on success.
				final String extension = params.getExtension();
				final String productName = params.getProductName();
				int cost = params.getPrice();
				String productDesc = params.getProductDesc();
				DecimalFormat df = new DecimalFormat("0.00");
				// The price is in cents: 1999 becomes "19.99" and 5 becomes "0.05", always with
				// two decimals.
				double cost_num = cost/100.0;
				String amount = df.format(cost_num);
				OrderInfo orderInfo = new OrderInfo(cpOrderId,amount,productName,productDesc);
				sdkmanager.anFanPay(context, orderInfo, NotifyUrl, new PayCallback() {
					@Override
					public void onPaySuccess(String result) {
						// Success returns code 10 with the SDK result and the request's product
						// and extension; failure and cancel both return 11.
						PayResult payResult = new PayResult(10,result,productId,productName,extension);
						YSSDK.getInstance().onPayResult(payResult);
					}
					@Override
					public void onPayFailure(String orderId) {
						PayResult payResult = new PayResult(11,"errorMsg"+orderId);
						YSSDK.getInstance().onPayResult(payResult);
					}

					@Override
					public void onPayCancel() {
						PayResult payResult = new PayResult(11,"errorMsg");
						YSSDK.getInstance().onPayResult(payResult);
					}

				});
			} catch (Exception e) {
				e.printStackTrace();
				String errorMsg = e.getMessage();
				PayResult payResult = new PayResult(11,errorMsg);
				YSSDK.getInstance().onPayResult(payResult);
			}
		}
	}


	/**
	 * Maps the three callback arguments, in order, to keys uid, uuid and ucid. A put failure is
	 * printed and the partial object is still returned.
	 */
	private String encodeLoginResult(String userId, String token,String uuid) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", userId);
			jsonObject.put("uuid", token);
			jsonObject.put("ucid", uuid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
}
