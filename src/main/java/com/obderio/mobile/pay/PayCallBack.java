package com.obderio.mobile.pay;

/**
 * Told the outcome of a payment, on the UI thread.
 */
public interface PayCallBack {

	/**
	 * isPay is true when the payment went through.
	 */
	public void payResult(Boolean isPay);
}
