// Stand-in for the AdMob SDK's AdRequest: only its error codes, since no ad is ever requested.
package com.google.ads;

public class AdRequest
{
	public enum ErrorCode
	{
		INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}
}
