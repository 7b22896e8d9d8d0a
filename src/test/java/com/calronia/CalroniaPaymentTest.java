/*
 * Robolectric tests of the cashier flow: each test launches AppActivity, sends a pay command
 * through ULNativeController.sendMsgToSdk and clicks the dialog that appears. It then checks the
 * payResult that the Lua bridge stub recorded and the order that the pay service stubs kept. The
 * stubs keep static state, so launch resets them. lastPayResult checks against the payData of the
 * latest requestPay, so it must follow one.
 */
package com.calronia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calronia.balala4.R;

import com.alipay.pay.AlipayService;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.tencent.mm.pay.WXPayService;
import com.tencent.qqwallet.QQWalletService;

import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.ULNativeController;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The game's pay request, the cashier dialog, the services and the pay result. */
@RunWith(RobolectricTestRunner.class)
public class CalroniaPaymentTest
{
	/**
	 * Pairs of row label and method type. The pay tests tap rows 0 to 2, so they rely on WeChat,
	 * Alipay and QQ wallet staying first here.
	 */
	private static final String[][] METHODS = { { "WeChat", "wechat" }, { "Alipay", "alipay" },
			{ "QQ wallet", "qqpay" }, { "m4", "wechat" }, { "m5", "wechat" }, { "m6", "alipay" }, { "m7", "qqpay" } };

	private AppActivity activity;
	private JsonObject payData;

	@Before
	public void launch()
	{
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// Naming the function also calls it at once, so the call list is cleared only afterwards.
		ULNativeController.setCallFuncName("onLua");
		Cocos2dxLuaJavaBridge.calls.clear();
		WXPayService.answerPaid(false);
		AlipayService.answerPaid(false);
		QQWalletService.answerPaid(false);
		// Only WeChat's order is cleared, because only the offline test asserts that it stays
		// null.
		WXPayService.lastOrder = null;
	}

	/** Sends the game's pay request with the first methodCount methods and returns the dialog. */
	private Dialog requestPay(int methodCount)
	{
		JsonArray methods = new JsonArray();
		for (int i = 0; i < methodCount; i++)
		{
			methods.add(new JsonArray().add(METHODS[i][0]).add(METHODS[i][1]));
		}
		payData = new JsonObject().add("money", 6.0).add("productName", "60 gems").add("roleName", "hero")
				.add("extInfo", "ext-1").add("orderId", "NO1001").add("uid", "u1").add("payMethods", methods);
		ULNativeController.sendMsgToSdk(new JsonObject().add("cmd", "pay").add("data", payData).toString());
		// Runs pending main-thread work so the new dialog is showing before getLatestDialog reads
		// it.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	private static RelativeLayout rows(Dialog dialog)
	{
		return (RelativeLayout) dialog.findViewById(R.id.cashier_recharge_ly);
	}

	/** The last message the game got, as {"cmd":"payResult","data":{code, msg, payData}}. */
	private JsonObject lastPayResult()
	{
		List<String[]> calls = Cocos2dxLuaJavaBridge.calls;
		// Only the newest call counts, and an empty list throws.
		String[] call = calls.get(calls.size() - 1);
		assertEquals("onLua", call[0]);
		JsonObject msg = JsonObject.readFrom(call[1]);
		assertEquals("payResult", msg.get("cmd").asString());
		JsonObject data = msg.get("data").asObject();
		assertEquals(payData, data.get("payData"));
		return data;
	}

	@Test
	public void dialogShowsOneRowAMethodAndMoreAfterFive()
	{
		Dialog dialog = requestPay(3);
		// Three methods give three rows with the more link, textView2, hidden. Seven methods give
		// five rows in request order with the link shown.
		assertEquals(3, rows(dialog).getChildCount());
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.textView2).getVisibility());

		dialog = requestPay(7);
		assertEquals(5, rows(dialog).getChildCount());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.textView2).getVisibility());
		TextView firstLabel = (TextView) ((RelativeLayout) rows(dialog).getChildAt(0)).getChildAt(0);
		assertEquals("WeChat", firstLabel.getText().toString());
	}

	@Test
	public void moreReopensWithEveryMethodAndBackReportsFailure()
	{
		Dialog first = requestPay(7);
		// The more link opens a new dialog with all seven rows and no link.
		first.findViewById(R.id.moreGame).performClick();
		Dialog all = ShadowDialog.getLatestDialog();
		assertEquals(7, rows(all).getChildCount());
		assertEquals(View.INVISIBLE, all.findViewById(R.id.textView2).getVisibility());

		// Backing out counts as a failed payment: code 0 and the failure message.
		all.findViewById(R.id.cashier_back).performClick();
		JsonObject result = lastPayResult();
		assertEquals(0, result.get("code").asInt());
		assertEquals("支付失败", result.get("msg").asString());
	}

	/** Taps the row of the given method; returns the pay result codes while unpaid, then paid. */
	private void tapRowUnpaidThenPaid(int row, Runnable answerPaid)
	{
		// Each tap gets a fresh request so that the dialog and payData match it. The stub answers
		// unpaid first, giving code 0, then paid after answerPaid, giving code 1 and the success
		// message.
		rows(requestPay(3)).getChildAt(row).performClick();
		assertEquals(0, lastPayResult().get("code").asInt());

		answerPaid.run();
		rows(requestPay(3)).getChildAt(row).performClick();
		JsonObject result = lastPayResult();
		assertEquals(1, result.get("code").asInt());
		assertEquals("支付成功", result.get("msg").asString());
	}

	@Test
	public void weChatRowSendsTheOrderInFen()
	{
		tapRowUnpaidThenPaid(0, () -> WXPayService.answerPaid(true));
		// The order kept is the one from the paid tap: 6.0 yuan as 600 fen, orderId as
		// out_trade_no, and ids and URL matching AppActivity's constants.
		Map<String, String> order = WXPayService.lastOrder;
		assertEquals("600", order.get("total_fee"));
		assertEquals("NO1001", order.get("out_trade_no"));
		assertEquals("wx-app-id", order.get("appid"));
		assertEquals("wx-mch-id", order.get("mch_id"));
		assertEquals("https://pay.example.com/notify/wxpay", order.get("notify_url"));
	}

	@Test
	public void alipayRowSendsTheOrderInYuan()
	{
		tapRowUnpaidThenPaid(1, () -> AlipayService.answerPaid(true));
		Map<String, String> order = AlipayService.lastOrder;
		// Two decimals of yuan, where the WeChat and QQ wallet orders count fen.
		assertEquals("6.00", order.get("total_amount"));
		assertEquals("NO1001", order.get("out_trade_no"));
		assertEquals("60 gems", order.get("subject"));
		assertEquals("https://pay.example.com/notify/alipay", order.get("notify_url"));
	}

	@Test
	public void qqWalletRowSendsTheOrderInFen()
	{
		tapRowUnpaidThenPaid(2, () -> QQWalletService.answerPaid(true));
		Map<String, String> order = QQWalletService.lastOrder;
		// 600 fen, with the QQ settings AppActivity gave ulInit.
		assertEquals("600", order.get("amount"));
		assertEquals("NO1001", order.get("orderNo"));
		assertEquals("qq-app-id", order.get("appId"));
		assertEquals("https://pay.example.com/notify/qqpay", order.get("notifyUrl"));
	}

	@Test
	public void withoutNetworkATapAsksToConnectAndReportsFailure()
	{
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the check fails before any service is called: a toast appears,
		// code 0 is reported, and the WeChat order reset in launch stays null.
		shadowOf(cm).setActiveNetworkInfo(null);
		rows(requestPay(3)).getChildAt(0).performClick();
		assertEquals("请联网后重试!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, lastPayResult().get("code").asInt());
		assertNull(WXPayService.lastOrder);
	}
}
