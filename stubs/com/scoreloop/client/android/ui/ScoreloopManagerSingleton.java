// Stand-in for the Scoreloop SDK's ScoreloopManagerSingleton: holds the one in-memory ScoreloopManager.
package com.scoreloop.client.android.ui;

import android.content.Context;
import android.util.Log;

public class ScoreloopManagerSingleton
{
	private static ScoreloopManager s_pManager = null;

	public static void init(Context pContext)
	{
		Log.i(ScoreloopManager.TAG, "init");
		s_pManager = new ScoreloopManager();
	}

	public static ScoreloopManager get()
	{
		return s_pManager;
	}

	public static void destroy()
	{
		Log.i(ScoreloopManager.TAG, "destroy");
		s_pManager = null;
	}
}
