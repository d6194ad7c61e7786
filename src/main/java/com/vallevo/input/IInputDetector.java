/*
 * Base for every input detector: holds an enabled flag, off at construction, and calls the
 * onEnabled hook after each setEnabled so subclasses can react.
 */
package com.vallevo.input;

public abstract class IInputDetector
{
	//data
	protected boolean m_bEnabled;

	//constructors
	public IInputDetector()
	{
		super();
		this.m_bEnabled = false;
	}

	//methods
	public final boolean isEnabled()
	{
		return this.m_bEnabled;
	}

	protected void onEnabled(boolean bEnabled)
	{
		/* do nothing by default */
	}

	public void setEnabled(boolean bEnabled)
	{
		this.m_bEnabled = bEnabled;
		this.onEnabled(bEnabled);
	}
}
