/*
 * Stand-in for the Alipay service (not the service): it opens no screen, prints the order it got
 * and answers unpaid (cancelled). Only a test's own call to answerPaid makes it answer paid.
 */
package com.alipay.pay;

import java.util.Map;

public class AlipayService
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
		System.out.println("Alipay order: " + order);
		lastOrder = order;
		return paid;
	}
}
