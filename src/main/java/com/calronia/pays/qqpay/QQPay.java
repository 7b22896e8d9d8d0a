/*
 * Sends a QQ wallet order for one pay request and reports the service's yes or no to the listener,
 * with a cancel carrying code -1. sdkInit copies the QQ settings from the Calronia singleton into
 * static fields, and qqPay reads only those copies. So sdkInit must run after ulInit and before
 * qqPay, or the order carries empty appId, mchId and notifyUrl; later changes to Calronia reach
 * qqPay only through another sdkInit.
 */
package com.calronia.pays.qqpay;

import java.util.LinkedHashMap;
import java.util.Map;

import com.eclipsesource.json.JsonObject;
import com.calronia.CallbackListener;
import com.calronia.Calronia;
import com.tencent.qqwallet.QQWalletService;

public class QQPay {

	private static String appId = "";
	private static String mchId = "";
	private static String notifyUrl = "";

	/**
	 * Takes the QQ wallet settings that ulInit stored.
	 */
	public static void sdkInit() {
		Calronia calronia = Calronia.getInstance();
		appId = calronia.qqAppid;
		mchId = calronia.qqMchId;
		notifyUrl = calronia.qqNotifyUrl;
	}

	/**
	 * Builds the order from the dialog's order data. QQ wallet counts fen: "6.0" becomes 600.
	 */
	public static void qqPay(JsonObject jsonObject, CallbackListener mCallback) {
		Map<String, String> order = new LinkedHashMap<String, String>();
		order.put("appId", appId);
		order.put("mchId", mchId);
		order.put("orderNo", jsonObject.get("mNotifyUrl").asString());
		order.put("body", jsonObject.get("mProductName").asString());
		order.put("attach", jsonObject.get("mExtInfo").asString());
		// Math.round rather than a cast, so a float product that lands just short of a whole fen
		// still counts that fen: 6.0 × 100 gives 600.
		order.put("amount", String.valueOf(Math.round(Float.parseFloat(jsonObject.get("mMoney").asString()) * 100)));
		order.put("notifyUrl", notifyUrl);
		if (QQWalletService.pay(order)) {
			mCallback.onPaymentSuccess("qqPay paid");
		} else {
			mCallback.onPaymentError("qqPay cancelled", "-1");
		}
	}
}
