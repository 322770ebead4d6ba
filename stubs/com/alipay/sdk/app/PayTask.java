/*
 * Stand-in for the Alipay SDK's PayTask (the Alipay payment service can't be had here). It takes
 * the order string, keeps the last one it was handed, and always answers unpaid: resultStatus 6001,
 * the user left the payment.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** The order string of the last payment handed here, or null. */
	public static volatile String lastOrderInfo;

	public PayTask(Activity activity) {
	}

	/**
	 * Answers in the SDK's form: resultStatus={...};memo={...};result={...}. Call off the UI
	 * thread, as with the real SDK.
	 */
	public String pay(String orderInfo) {
		lastOrderInfo = orderInfo;
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}
}
