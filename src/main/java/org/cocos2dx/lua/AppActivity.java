/*
 * Game activity whose onCreate, after the engine's own setup, ties the native bridge, the SDK and
 * Calronia to this one activity and then stores the merchant settings. The tests expect all of
 * them to hold this same activity once launch completes.
 */
package org.cocos2dx.lua;

import android.os.Bundle;

import com.calronia.Calronia;
import com.calronia.CalroniaPayment;
import com.ziplinegames.ul.CommonBaseSdk;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity
{
	// Merchant settings handed to Calronia.ulInit.
	static final String MERCHANT_ID = "merchant-id";
	static final String WX_APPID = "wx-app-id";
	static final String WX_MCH_ID = "wx-mch-id";
	static final String WX_MCH_KEY = "wx-mch-key";
	static final String WX_NOTIFY_URL = "https://pay.example.com/notify/wxpay";
	static final String ALIPAY_NOTIFY_URL = "https://pay.example.com/notify/alipay";
	static final String QQ_APPID = "qq-app-id";
	static final String QQ_MCH_ID = "qq-mch-id";
	static final String QQ_MCH_KEY = "qq-mch-key";
	static final String QQ_NOTIFY_URL = "https://pay.example.com/notify/qqpay";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ULNativeController.setAppActivity(this);
		// SDK replies go to the game through ULCommonSdk; pay requests go to CalroniaPayment.
		CommonBaseSdk.initCommonSdk(this, new ULCommonSdk(), new CalroniaPayment());
		// ulInit takes these by position, with the Alipay notify URL ahead of the WeChat one. The
		// pay tests check that each order carries its own service's URL, so swapped arguments fail
		// there.
		Calronia.getInstance().ulInit(MERCHANT_ID, WX_APPID, WX_MCH_ID, ALIPAY_NOTIFY_URL, WX_NOTIFY_URL,
				WX_MCH_KEY, this, QQ_APPID, QQ_MCH_ID, QQ_MCH_KEY, QQ_NOTIFY_URL);
	}
}
