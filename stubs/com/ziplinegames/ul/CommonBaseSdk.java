/*
 * Part of the small working replacement of the UL common SDK: routes JSON messages between the
 * game and the registered payment channel. Messages both ways are {"cmd": ..., "data": ...}.
 */
package com.ziplinegames.ul;

import android.app.Activity;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public abstract class CommonBaseSdk
{
	/** The game's pay request. */
	public static final String Lua_Cmd_Pay = "pay";
	/** The channel's answer to a pay request, sent back to the game. */
	public static final String Lua_Cmd_PayResult = "payResult";

	public static Activity sActivity = null;
	private static CommonSdk sReceiver = null;
	private static CommonBaseSdk sChannel = null;

	public static void initCommonSdk(Activity activity, CommonSdk receiver, CommonBaseSdk channel)
	{
		sActivity = activity;
		sReceiver = receiver;
		sChannel = channel;
	}

	/** The channel's answer to the game's pay request, with the request's data. */
	public abstract void pay(JsonObject data);

	/**
	 * Reads a message from the game and hands a pay request to the channel. A malformed or
	 * unknown message throws.
	 */
	public static String JsonAPI(String msg)
	{
		JsonObject jo = JsonObject.readFrom(msg);
		String cmd = jo.get("cmd").asString();
		if (!Lua_Cmd_Pay.equals(cmd))
		{
			throw new IllegalArgumentException("unknown cmd: " + cmd);
		}
		sChannel.pay(jo.get("data").asObject());
		JsonObject ret = new JsonObject();
		ret.add("cmd", cmd);
		ret.add("ret", true);
		return ret.toString();
	}

	/** Sends {"cmd": cmd, "data": data} to the registered receiver. */
	public static void JsonRpcCall(String cmd, JsonValue data)
	{
		JsonObject jo = new JsonObject();
		jo.add("cmd", cmd);
		jo.add("data", data);
		sReceiver.response(jo.toString());
	}
}
