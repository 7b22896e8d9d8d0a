/*
 * Stand-in for the cocos2d-x engine's Lua bridge (not the engine): there is no Lua VM, so each
 * call of a global Lua function is printed and kept in calls, where a test can read it.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge
{
	/** Every call so far, oldest first, as {functionName, argument}. */
	public static final List<String[]> calls = new ArrayList<String[]>();

	/**
	 * In cocos2d-x this is a native call that returns an int.
	 */
	public static void callLuaGlobalFunctionWithString(String luaFunctionName, String value)
	{
		System.out.println("Lua " + luaFunctionName + "(" + value + ")");
		calls.add(new String[] { luaFunctionName, value });
	}
}
