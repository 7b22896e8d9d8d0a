/*
 * Part of the small working replacement of the UL common SDK: looks resources up by name in the
 * app's own package.
 */
package com.ziplinegames.ul;

import android.content.Context;

public class CPResourceUtil
{
	public static int getLayoutId(Context context, String name)
	{
		return getIdByType(context, name, "layout");
	}

	public static int getId(Context context, String name)
	{
		return getIdByType(context, name, "id");
	}

	public static int getDrawableId(Context context, String name)
	{
		return getIdByType(context, name, "drawable");
	}

	private static int getIdByType(Context context, String name, String type)
	{
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
