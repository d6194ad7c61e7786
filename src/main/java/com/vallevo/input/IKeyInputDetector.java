/*
 * Base for key detectors, which receive pooled input events through handleEvent.
 */
package com.vallevo.input;

public abstract class IKeyInputDetector extends IInputDetector
{
	//constructors
	public IKeyInputDetector()
	{
		super();
	}

	//methods
	public abstract boolean handleEvent(InputEvent p_pInputEvent);
}
