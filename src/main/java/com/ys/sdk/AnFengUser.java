package com.ys.sdk;

import android.app.Activity;

import com.calbefen.UserExtraData;
import com.calbefen.YSSDK;
import com.calbefen.YSUserAdapter;
import com.calbefen.utils.Arrays;

public class AnFengUser extends YSUserAdapter {

	/**
	 * AnFengSDK has no logout or exit of its own to offer: YSUser answers those itself, and the
	 * back key that AnFengSDK registers ends the game through onExit.
	 */
	private String[] supportedMethods = new String[]{
			"login",
			"submitExtraData"
	};
	private Activity context;

	public AnFengUser(Activity activity) {
		this.context = activity;
		AnFengSDK.getInstance().initSDK(activity, YSSDK.getInstance().getSDKParams());
	}

	@Override
	public boolean isSupportMethod(String methodName) {

		return Arrays.contain(supportedMethods, methodName);
	}

	@Override
	public void login() {
		AnFengSDK.getInstance().login(context);
	}

	@Override
	public void submitExtraData(UserExtraData extraData) {
		AnFengSDK.getInstance().submitExtendData(context, extraData);
	}
}
