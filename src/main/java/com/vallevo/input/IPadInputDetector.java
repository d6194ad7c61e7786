/*
 * Base for touch pad detectors; MAX_INPUT_POINTER caps how many pointers InputManager reports per
 * touch event when multitouch is on.
 */
package com.vallevo.input;

public abstract class IPadInputDetector extends IInputDetector
{
	//data
	public static final int MAX_INPUT_POINTER = 2;

	//constructors
	public IPadInputDetector()
	{
		super();
	}

	//methods
	public abstract boolean handleEvent(InputEvent p_pInputEvent);
}
