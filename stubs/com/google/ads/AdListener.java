// Stand-in for the AdMob SDK's AdListener: the ad events; the stand-in AdView never raises them.
package com.google.ads;

public interface AdListener
{
	public void onReceiveAd(Ad p_pAd);
	public void onFailedToReceiveAd(Ad p_pAd, AdRequest.ErrorCode p_eError);
	public void onPresentScreen(Ad p_pAd);
	public void onDismissScreen(Ad p_pAd);
	public void onLeaveApplication(Ad p_pAd);
}
