package com.obderio.mobile.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.obderio.mobile.util.LogUtils;

/**
 * Pays an order through Alipay: builds the order string, hands it to PayTask off the UI thread
 * and reports the answer to the callback on the UI thread.
 */
public class PayService {

	private static final String TAG = "PayService";
	/** Alipay's answer for a payment that went through. */
	private static final String STATUS_PAID = "9000";

	private final Activity activity;

	public PayService(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Starts paying price (yuan, such as "12.50") for the order orderSn; Alipay tells notifyUrl
	 * the outcome.
	 */
	public void startAlipayService(String orderSn, String subject,
			String price, final PayCallBack callBack, String notifyUrl) {
		final String orderInfo = getOrderInfo(orderSn, subject, price, notifyUrl);
		LogUtils.debug(TAG, orderInfo);
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(activity);
				String result = payTask.pay(orderInfo);
				LogUtils.debug(TAG, "pay result: " + result);
				final boolean isPay = STATUS_PAID.equals(getResultStatus(result));
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callBack.payResult(isPay);
					}
				});
			}
		}).start();
	}

	/**
	 * The order string in Alipay's key="value" form.
	 */
	private String getOrderInfo(String orderSn, String subject, String price,
			String notifyUrl) {
		StringBuilder sb = new StringBuilder();
		sb.append("out_trade_no=\"").append(orderSn).append("\"");
		sb.append("&subject=\"").append(subject).append("\"");
		sb.append("&body=\"").append(subject).append("\"");
		sb.append("&total_fee=\"").append(price).append("\"");
		sb.append("&notify_url=\"").append(notifyUrl).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		sb.append("&it_b_pay=\"30m\"");
		return sb.toString();
	}

	/**
	 * The value of resultStatus={...} in Alipay's answer, or "" when absent.
	 */
	private String getResultStatus(String result) {
		if (result == null) {
			return "";
		}
		for (String part : result.split(";")) {
			if (part.startsWith("resultStatus={") && part.endsWith("}")) {
				return part.substring("resultStatus={".length(), part.length() - 1);
			}
		}
		return "";
	}
}
