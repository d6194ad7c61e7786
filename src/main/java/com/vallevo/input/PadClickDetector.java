package com.vallevo.input;

/**
 * Reports a press on touch down and a release on touch up. An up that ends a press of the same
 * pointer is also a click; a cancel releases without a click.
 */
public class PadClickDetector extends IPadInputDetector
{
	//data
	private final boolean[] m_bPressed = new boolean[IPadInputDetector.MAX_INPUT_POINTER]; //by pointer ID

	private IPadClickDetectorListener m_pListener;

	//constructors
	public PadClickDetector(IPadClickDetectorListener p_pListener)
	{
		super();

		this.m_pListener = p_pListener;
	}

	//methods
	@Override
	public boolean handleEvent(InputEvent pInputEvent)
	{
		final int iID = pInputEvent.PointerID;

		// Pointer IDs outside the tracked range are ignored, as UIView does.
		if ((iID < 0) || (iID >= IPadInputDetector.MAX_INPUT_POINTER))
		{
			return false;
		}

		switch (pInputEvent.Action)
		{
			case InputEvent.ACTION_TOUCH_DOWN:
				this.m_bPressed[iID] = true;
				this.m_pListener.onPressed(this, pInputEvent);
				return true;

			case InputEvent.ACTION_TOUCH_UP:
			case InputEvent.ACTION_TOUCH_CANCEL:
				final boolean bClick = this.m_bPressed[iID] && (pInputEvent.Action == InputEvent.ACTION_TOUCH_UP);

				this.m_bPressed[iID] = false;
				this.m_pListener.onReleased(this, pInputEvent);
				if (bClick)
				{
					this.m_pListener.onClick(this, pInputEvent);
				}
				return true;

			default:
				return false;
		}
	}

	//nested class
	public interface IPadClickDetectorListener
	{
		//methods
		public abstract void onClick(PadClickDetector pInputDetector, InputEvent pMotionEvent);
		public abstract void onPressed(PadClickDetector pInputDetector, InputEvent pMotionEvent);
		public abstract void onReleased(PadClickDetector pInputDetector, InputEvent pMotionEvent);
	}
}
