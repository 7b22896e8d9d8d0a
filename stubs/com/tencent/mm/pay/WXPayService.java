/*
 * Stand-in for the WeChat pay service (not the service): it opens no screen, prints the order it
 * got and answers unpaid (cancelled). Only a test's own call to answerPaid makes it answer paid.
 */
package com.tencent.mm.pay;

import java.util.Map;

public class WXPayService
{
	private static boolean paid = false;
	public static Map<String, String> lastOrder = null;

	public static void answerPaid(boolean answer)
	{
		paid = answer;
	}

	/** Returns true when the order was paid. */
	public static boolean pay(Map<String, String> order)
	{
		System.out.println("WeChat pay order: " + order);
		lastOrder = order;
		return paid;
	}
}
