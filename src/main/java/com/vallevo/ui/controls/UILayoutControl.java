/*
 * Invisible grouping container: it draws nothing itself and declines focus.
 */
package com.vallevo.ui.controls;

import com.vallevo.ui.UIControl;

public class UILayoutControl extends UIControl {
	public UILayoutControl(final String sCaption) {
		super(sCaption, null);
		setRenderSelf(false);
	}

	@Override
	protected boolean onFocusRecieved(UIControl pPreviousFocusedControl) {
		return false;
	}
}
