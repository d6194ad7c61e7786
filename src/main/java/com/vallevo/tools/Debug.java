package com.vallevo.tools;

import android.util.Log;

public final class Debug 
{
	/// this string stores the last logged text from the logIfChanged-Methods
	private static String s_sLastEntry1 = null;
	/**
	 * Kept apart from s_sLastEntry1 so two interleaved traces do not suppress each other.
	 */
	private static String s_sLastEntry2 = null;
	
	/** This function is just a wrapper for Log.d(). It just logs data, if the
	    specified data wasn't logged as last entry, to avoid that logcat floods
	    up.
	 */
	public static void logIfChanged ( String tag, String text )
	{
		// Only the text is compared, not the tag; text must not be null.
		if ( !text.equals( s_sLastEntry1 ) )
		{
			s_sLastEntry1 = text;
			Log.d( tag, text );
		}
	}
	
	/** this is the second instance of logIfChanged() so you can trace twice
	    at the same time. 
	 */
	public static void logIfChanged2 ( String tag, String text )
	{
		if ( !text.equals( s_sLastEntry2 ) )
		{
			s_sLastEntry2 = text;
			Log.d( tag, text );
		}
	}
}
