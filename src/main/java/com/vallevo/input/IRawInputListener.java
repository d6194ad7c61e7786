/*
 * Callbacks that take raw Android key, touch and trackball events, each answering the caller with
 * a boolean result.
 */
package com.vallevo.input;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface IRawInputListener
{
	public abstract boolean onKeyDown(int keyCode, KeyEvent event);
	public abstract boolean onKeyUp(int keyCode, KeyEvent event);
	public abstract boolean onTouchEvent(MotionEvent event);
	public abstract boolean onTrackballEvent(MotionEvent event);
}
