/*
 * Builds a WeChat pay order and reports the service's answer, with a cancel carrying code -2.
 * Unlike QQPay, it reads the merchant id and notify URL from the Calronia singleton on every call,
 * while the app id comes from the order data's mWxAppid.
 */
package com.calronia.pays.wxpay;

import java.util.LinkedHashMap;
import java.util.Map;

import com.eclipsesource.json.JsonObject;
import com.calronia.CallbackListener;
import com.calronia.Calronia;
import com.tencent.mm.pay.WXPayService;

public class WeChatPay {

	/**
	 * Builds the order from the dialog's order data and the settings ulInit stored. WeChat counts
	 * fen: "6.0" becomes 600.
	 */
	public static void wxPay(JsonObject jsonObject, CallbackListener mCallback) {
		Calronia calronia = Calronia.getInstance();
		Map<String, String> order = new LinkedHashMap<String, String>();
		order.put("appid", jsonObject.get("mWxAppid").asString());
		order.put("mch_id", calronia.wxMchId);
		order.put("body", jsonObject.get("mProductName").asString());
		order.put("attach", jsonObject.get("mExtInfo").asString());
		order.put("out_trade_no", jsonObject.get("mNotifyUrl").asString());
		// Math.round counts a product that falls just under a whole fen as that fen.
		order.put("total_fee", String.valueOf(Math.round(Float.parseFloat(jsonObject.get("mMoney").asString()) * 100)));
		order.put("notify_url", calronia.wxPayUrl);
		if (WXPayService.pay(order)) {
			mCallback.onPaymentSuccess("wxPay paid");
		} else {
			mCallback.onPaymentError("wxPay cancelled", "-2");
		}
	}
}
