package com.vallevo.input;

/**
 * Reports how far a pressed pointer moved since its last report. Moves that come sooner than the
 * interval after the last report are held back and add up into the next one.
 */
public class PadMoveDetector extends IPadInputDetector
{
	//data
	private final long m_lInterval; //ms
	private final boolean[] m_bDown = new boolean[IPadInputDetector.MAX_INPUT_POINTER]; //by pointer ID
	private final int[] m_iLastX = new int[IPadInputDetector.MAX_INPUT_POINTER];
	private final int[] m_iLastY = new int[IPadInputDetector.MAX_INPUT_POINTER];
	private final long[] m_lLastTime = new long[IPadInputDetector.MAX_INPUT_POINTER];

	private IPadMoveDetectorListener m_pListener;

	//constructors
	public PadMoveDetector(long p_lInterval, IPadMoveDetectorListener p_pListener)
	{
		super();

		this.m_lInterval = p_lInterval;
		this.m_pListener = p_pListener;
	}

	//methods
	@Override
	public boolean handleEvent(InputEvent pInputEvent)
	{
		final int iID = pInputEvent.PointerID;

		if ((iID < 0) || (iID >= IPadInputDetector.MAX_INPUT_POINTER))
		{
			return false;
		}

		switch (pInputEvent.Action)
		{
			case InputEvent.ACTION_TOUCH_DOWN:
				this.m_bDown[iID] = true;
				this.m_iLastX[iID] = pInputEvent.X;
				this.m_iLastY[iID] = pInputEvent.Y;
				this.m_lLastTime[iID] = pInputEvent.EventTime;
				return true;

			case InputEvent.ACTION_TOUCH_MOVE:
				final int iDX = pInputEvent.X - this.m_iLastX[iID];
				final int iDY = pInputEvent.Y - this.m_iLastY[iID];

				// The still pointer of a two-finger move reports no movement.
				if (!this.m_bDown[iID] || ((iDX == 0) && (iDY == 0)) || (pInputEvent.EventTime - this.m_lLastTime[iID] < this.m_lInterval))
				{
					return false;
				}

				this.m_iLastX[iID] = pInputEvent.X;
				this.m_iLastY[iID] = pInputEvent.Y;
				this.m_lLastTime[iID] = pInputEvent.EventTime;
				this.m_pListener.onMove(this, pInputEvent, iDX, iDY);
				return true;

			case InputEvent.ACTION_TOUCH_UP:
			case InputEvent.ACTION_TOUCH_CANCEL:
				this.m_bDown[iID] = false;
				return true;

			default:
				return false;
		}
	}

	//nested class
	public interface IPadMoveDetectorListener
	{
		//methods
		public abstract void onMove(PadMoveDetector pInputDetector, InputEvent pMotionEvent, float p_fDX, float p_fDY);
	}
}
