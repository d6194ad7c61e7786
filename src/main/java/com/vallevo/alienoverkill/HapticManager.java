/*
 * Keeps an enabled flag and exposes the instance last passed through init as a shared singleton;
 * Singleton() returns null before init and after shutdown, so callers must check it.
 */
package com.vallevo.alienoverkill;

import android.content.Context;

public final class HapticManager
{
	private boolean m_bEnabled;

	protected static HapticManager s_Singleton = null;

	public static HapticManager Singleton() { return s_Singleton; }
	
	public HapticManager()
	{}
	
	public void init(Context context)
	{
		s_Singleton = this;
	}
	
	public void shutdown()
	{
		s_Singleton = null;		
	}

	public boolean isEnabled()
	{
		return m_bEnabled;
	}
	
	public void setEnabled(boolean enabled)
	{
		m_bEnabled = enabled;
	}
	
	public void playFeedback(long durationMillis)
	{
	}
	
	public void playFeedback(long[] pattern, int repeat)
	{
	}
	
	public void stopFeedback()
	{
	}
}
