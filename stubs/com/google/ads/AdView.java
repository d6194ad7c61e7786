// Stand-in for the AdMob SDK's AdView: it requests and shows no ad.
package com.google.ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdView extends FrameLayout
{
	protected AdListener m_pAdListener = null;

	public AdView(Activity p_pActivity, AdSize p_pAdSize, String p_sKey)
	{
		super(p_pActivity);
	}

	/** Keeps the listener; with no ad requested, it is never called. */
	public void setAdListener(AdListener p_pListener)
	{
		m_pAdListener = p_pListener;
	}
}
