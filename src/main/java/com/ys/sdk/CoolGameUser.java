/*
 * Exposes the CoolGameSDK singleton through the YSUserAdapter interface. Construction starts
 * initialization with the global SDK params, and each supported call is forwarded unchanged.
 */
package com.ys.sdk;

import android.app.Activity;

import com.calbefen.UserExtraData;
import com.calbefen.YSSDK;
import com.calbefen.YSUserAdapter;
import com.calbefen.utils.Arrays;

public class CoolGameUser extends YSUserAdapter {

	/**
	 * Checked by isSupportMethod; only these four names report true, and pay is not among them.
	 */
	private String[] supportedMethods = new String[]{
			"login",
			"logout",
			"submitExtraData",
			"exit"
	};
	public CoolGameUser(Activity activity) {
		CoolGameSDK.getInstance().initSDK(YSSDK.getInstance().getSDKParams());
	}

	@Override
	public boolean isSupportMethod(String methodName) {

		return Arrays.contain(supportedMethods, methodName);
	}

	@Override
	public void login() {
		CoolGameSDK.getInstance().login();
	}

	@Override
	public void logout() {
		CoolGameSDK.getInstance().logout();

	}

	@Override
	public void submitExtraData(UserExtraData extraData) {
		CoolGameSDK.getInstance().submitExtendData(extraData);
	}

	@Override
	public void exit() {
		CoolGameSDK.getInstance().exit();
	}
}
