/*
 * Hands PayParams straight to CoolGameSDK and supports only "pay"; the constructor accepts the
 * activity that PluginFactory passes in but does not keep it.
 */
package com.ys.sdk;

import android.app.Activity;

import com.calbefen.IPay;
import com.calbefen.PayParams;
import com.calbefen.utils.Arrays;

public class CoolGamePay implements IPay {

	private String[] supportedMethods = new String[]{
			"pay"
	};

	public CoolGamePay(Activity activity) {
	}

	@Override
	public boolean isSupportMethod(String methodName) {

		return Arrays.contain(supportedMethods, methodName);
	}

	@Override
	public void pay(PayParams data) {
		CoolGameSDK.getInstance().pay(data);
	}
}
