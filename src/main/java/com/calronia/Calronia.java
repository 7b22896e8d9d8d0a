/*
 * Holds one shared payment configuration. ulInit records the merchant, WeChat and QQ credentials
 * and the activity, then initializes the QQ and Alipay SDKs. openPaymentDialog packs an order into
 * a JsonObject and hands it, with the pay-method list and the original request, to
 * CalroniaPayment.onClickPay, which shows the cashier dialog.
 */
package com.calronia;

import android.app.Activity;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.calronia.pays.alipay.Alipay;
import com.calronia.pays.qqpay.QQPay;

public class Calronia {
	
	public static Activity sActivity = null;
	public static boolean isPaying = false;
	
	private static Calronia instance = null;
	private Calronia(){}
	
	private String merchantId = "";
		
	
	public String wxAppid = "";							//微信注册的AppId
	public String wxMchId = "";
	public String wxApikey = "";
	
	public String qqAppid = "";
	public String qqMchId = "";
	public String qqApikey = "";
	public String qqNotifyUrl = "";
	public String alipayUrl = "";
	public String wxPayUrl = "";							//微信支付 notify_url 回调地址
	

	/**
	 * Lazily creates the singleton; synchronized so two threads calling it first cannot build two
	 * instances.
	 */
	public static synchronized Calronia getInstance() {
		if (instance == null)
			instance = new Calronia();
		return instance;
	}
	
	
	
	/**
	 * Call this before openPaymentDialog: it sets the static activity and the credential fields,
	 * including wxAppid, which openPaymentDialog reads.
	 */
	public void ulInit(String _merchantId, String _wxAppid,String _wxMchId,
			String _aliUrl,String _wxPayUrl,String _wxMchKey,
			Activity mactivity,String _qqAppId,String _qqMchId,String _qqMchKey,String _qqNotifyUrl) {
		merchantId = _merchantId;
		wxAppid = _wxAppid;
		wxMchId = _wxMchId;
		wxApikey = _wxMchKey;
		
		qqAppid = _qqAppId;
		qqMchId = _qqMchId;
		qqApikey = _qqMchKey;
		wxPayUrl = _wxPayUrl;
		qqNotifyUrl = _qqNotifyUrl;
		
		sActivity = mactivity;
		QQPay.sdkInit();
		Alipay.AliInit(_aliUrl);
	}
	public void openPaymentDialog(float _money, String _productName, 
			String _roleName, String _extInfo, String _nowOrder,
			String _nowUid,String[][] ulpayornamearray, JsonValue _nowParms,CallbackListener mCallback) {
			
		JsonObject jsonObject = new JsonObject();
		// Money is stored as a string, so 6.0f becomes "6.0"; the order id goes under the key
		// mNotifyUrl.
		jsonObject.add("mMoney", String.valueOf(_money));
		jsonObject.add("mProductName", _productName);
		jsonObject.add("mRoleName", _roleName);
		jsonObject.add("mExtInfo", _extInfo);
		jsonObject.add("mNotifyUrl", _nowOrder);
		jsonObject.add("mWxAppid",instance.wxAppid);//微信注册的AppId
		
		CalroniaPayment.onClickPay(jsonObject,ulpayornamearray, _nowParms,mCallback);
		
	}	


}
