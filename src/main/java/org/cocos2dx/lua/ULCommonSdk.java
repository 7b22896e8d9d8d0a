/*
 * Forwards each SDK response string to the Lua game through ULNativeController, returning an empty
 * string.
 */
package org.cocos2dx.lua;

import com.ziplinegames.ul.CommonSdk;

public class ULCommonSdk implements CommonSdk
{
  @Override
  public String response(String restr)
  {
    ULNativeController.sendMsgToGame(restr);
    System.out.println("CommonSdk response: "+restr);
    return "";
  }
}
