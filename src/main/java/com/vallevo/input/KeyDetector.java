/*
 * Forwards key down and key up events to a listener given at construction, returning true for
 * those two actions and false for any other. The click time is only stored and read back here.
 */
package com.vallevo.input;

public class KeyDetector extends IKeyInputDetector
{
	//data
	private long m_lClickTime;

	private IKeyDetectorListener m_pListener;

	//constructors
	public KeyDetector(IKeyDetectorListener p_pListener)
	{
		super();

		// handleEvent calls the listener without a null check, so it must be non-null before any
		// key event arrives.
		this.m_pListener = p_pListener;
	}

	//accessors
	public final long getClickTime()
	{
		return this.m_lClickTime;
	}

	//methods
	@Override
	public boolean handleEvent(InputEvent pInputEvent)
	{
		switch (pInputEvent.Action)
		{
			case InputEvent.ACTION_KEY_DOWN:
				this.m_pListener.onPressed(this, pInputEvent);
				return true;

			case InputEvent.ACTION_KEY_UP:
				this.m_pListener.onReleased(this, pInputEvent);
				return true;

			default:
				// Covers Action 0, which InputEvent sets for unmapped key actions.
				return false;
		}
	}

	public void setClickTime(long p_lClickTime)
	{
		this.m_lClickTime = p_lClickTime;
	}

	//nested class
	public interface IKeyDetectorListener
	{
		//methods
		public abstract void onPressed(KeyDetector pInputDetector, InputEvent pKeyEvent);
		public abstract void onReleased(KeyDetector pInputDetector, InputEvent pKeyEvent);
	}
}
