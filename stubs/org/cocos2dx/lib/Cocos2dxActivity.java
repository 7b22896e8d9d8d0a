/*
 * Stand-in for the cocos2d-x engine's activity (not the engine): no GL view and no GL thread.
 * getContext() gives the running activity and runOnGLThread runs the task at once.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity
{
	private static Context sContext = null;

	public static Context getContext()
	{
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		sContext = this;
	}

	/**
	 * Unlike cocos2d-x, which queues the task for its GL thread.
	 */
	public void runOnGLThread(Runnable task)
	{
		task.run();
	}
}
