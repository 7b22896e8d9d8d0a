/*
 * Outcome of one pay attempt: a success message, or an error message with a service code.
 */
package com.calronia;

/**
 * How a pay class reports the service's answer.
 */
public interface CallbackListener {

	public void onPaymentSuccess(String msg);

	public void onPaymentError(String msg, String info);
}
