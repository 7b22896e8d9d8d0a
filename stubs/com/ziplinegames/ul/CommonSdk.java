/*
 * Part of the small working replacement of the UL common SDK: the receiver of the SDK's replies.
 */
package com.ziplinegames.ul;

public interface CommonSdk
{
	String response(String restr);
}
