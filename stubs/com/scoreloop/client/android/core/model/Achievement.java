// Stand-in for the Scoreloop SDK's Achievement: one award's state, kept in memory only.
package com.scoreloop.client.android.core.model;

public class Achievement
{
	protected boolean m_bAchieved = false;
	protected boolean m_bNeedsSubmit = false;

	public boolean isAchieved()
	{
		return m_bAchieved;
	}

	public boolean needsSubmit()
	{
		return m_bNeedsSubmit;
	}

	/** Marks the award won; it then waits for submitting. */
	public void setAchieved()
	{
		m_bAchieved = true;
		m_bNeedsSubmit = true;
	}

	public void setSubmitted()
	{
		m_bNeedsSubmit = false;
	}
}
