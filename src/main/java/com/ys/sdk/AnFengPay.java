/*
 * Forwards pay to AnFengSDK with the activity given at construction; isSupportMethod answers true
 * only for "pay".
 */
package com.ys.sdk;

import android.app.Activity;

import com.calbefen.IPay;
import com.calbefen.PayParams;
import com.calbefen.utils.Arrays;

public class AnFengPay implements IPay {

	private String[] supportedMethods = new String[]{
			"pay"
	};
	private Activity context;

	/**
	 * This public Activity constructor is the one PluginFactory.initPlugin looks up.
	 */
	public AnFengPay(Activity activity) {
		this.context = activity;
	}

	@Override
	public boolean isSupportMethod(String methodName) {

		return Arrays.contain(supportedMethods, methodName);
	}

	@Override
	public void pay(PayParams data) {
		AnFengSDK.getInstance().pay(context, data);
	}
}
