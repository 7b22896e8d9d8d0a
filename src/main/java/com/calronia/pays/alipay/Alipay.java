/*
 * Turns one order's data into an Alipay order map, sends it to AlipayService.pay and reports the
 * boolean answer to the listener: success, or a cancel with code 6001. The notify URL is a static
 * field shared by every instance and set by AliInit, so it is empty until AliInit has run.
 */
package com.calronia.pays.alipay;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import com.eclipsesource.json.JsonObject;
import com.alipay.pay.AlipayService;
import com.calronia.CallbackListener;

public class Alipay {

	private static String notifyUrl = "";	//支付宝 notify_url 回调地址

	public static void AliInit(String url) {
		notifyUrl = url;
	}

	/**
	 * Builds the order from the dialog's order data. Alipay counts yuan: "6.0" becomes "6.00".
	 */
	public void pay(JsonObject jsonObject, CallbackListener mCallback) {
		Map<String, String> order = new LinkedHashMap<String, String>();
		// The tests expect the game's orderId to arrive under the mNotifyUrl key.
		order.put("out_trade_no", jsonObject.get("mNotifyUrl").asString());
		order.put("subject", jsonObject.get("mProductName").asString());
		order.put("body", jsonObject.get("mRoleName").asString());
		// Locale.US keeps the decimal separator a dot on any device locale. A non-numeric mMoney
		// throws NumberFormatException before the service is called.
		order.put("total_amount", String.format(Locale.US, "%.2f", Float.parseFloat(jsonObject.get("mMoney").asString())));
		order.put("passback_params", jsonObject.get("mExtInfo").asString());
		order.put("notify_url", notifyUrl);
		if (AlipayService.pay(order)) {
			mCallback.onPaymentSuccess("aliPay paid");
		} else {
			mCallback.onPaymentError("aliPay cancelled", "6001");
		}
	}
}
