/*
 * Reusable holder for key, touch and orientation input, filled by one of the deserialize overloads
 * and handed back to its pool with enqueue. Each fill rewrites only the fields of its own event
 * type, so values from an earlier use stay in the other fields and must be read only according to
 * EventType. Each instance keeps the queue it was allocated from, so enqueue needs no pool
 * argument.
 */
package com.vallevo.input;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.concurrent.ArrayBlockingQueue;

//memory optimized input event, explicitly recycled by using a pool (a queue really, nothing more) and not just relying on the garbage collector
public class InputEvent
{
	//data - TYPE
	public static final byte EVENT_TYPE_KEY = 1;
	public static final byte EVENT_TYPE_TOUCH = 2;
	public static final byte EVENT_TYPE_SENSOR_ORIENTATION = 3;

	//data - ACTION
	public static final int ACTION_KEY_DOWN = 1;
	public static final int ACTION_KEY_UP = 2;

	public static final int ACTION_TOUCH_DOWN = 3;
	public static final int ACTION_TOUCH_MOVE = 4;
	public static final int ACTION_TOUCH_UP = 5;
	public static final int ACTION_TOUCH_CANCEL = 6;

	public static final int INVALID_POINTER_ID = -1;

	//data (common)
	public byte EventType;
	public long EventTime; //event timestamp (Android system timer)
	public long DownTime; //time of the initial down event

	/**
	 * Holds one of the ACTION_* constants, or 0 when the Android action had no mapping.
	 */
	public int Action;

	//data (pad)
	public int X, Y;
	public int PointerIndex;
	public int PointerID;

	//data (key)
	public int KeyCode;
	public int RepeatCount;

	//data (sensor orientation)
	public int Azimuth;
	public int Pitch;
	public int Roll;

	//data (auxiliary, for the pool)
	public ArrayBlockingQueue<InputEvent> Pool; //not static, we want a queue per recycling pool

	public InputEvent(ArrayBlockingQueue<InputEvent> p_InputPool)
	{
		super();

		this.Pool = p_InputPool; //keep a reference to the pool (as a queue) we were allocated from (Use in InputEvent.enqueue())
	}

	//methods (auxiliary)
	public void deserialize(int p_iAzimuth, int p_iPitch, int p_iRoll)
	{
		// An orientation fill sets only the type and the three angles; times, Action and pad
		// fields keep earlier values.
		this.EventType = InputEvent.EVENT_TYPE_SENSOR_ORIENTATION;

		this.Azimuth = p_iAzimuth;
		this.Pitch = p_iPitch;
		this.Roll = p_iRoll;
	}

	public void deserialize(KeyEvent p_pKeyEvent)
	{
		this.EventType = InputEvent.EVENT_TYPE_KEY;
		this.DownTime = p_pKeyEvent.getDownTime();
		this.EventTime = p_pKeyEvent.getEventTime();
		this.KeyCode = p_pKeyEvent.getKeyCode();
		this.RepeatCount = p_pKeyEvent.getRepeatCount();

		// Any key action other than down or up, such as a multiple-key action, leaves Action at 0.
		switch (p_pKeyEvent.getAction())
		{
			case KeyEvent.ACTION_DOWN:
				this.Action = InputEvent.ACTION_KEY_DOWN;
				break;

			case KeyEvent.ACTION_UP:
				this.Action = InputEvent.ACTION_KEY_UP;
				break;

			default:
				this.Action = 0;
		}
	}

	public void deserialize(MotionEvent p_pMotionEvent, int p_iPointerID, int p_iPointerIndex)
	{
		this.EventType = InputEvent.EVENT_TYPE_TOUCH;
		this.DownTime = p_pMotionEvent.getDownTime();
		this.EventTime = p_pMotionEvent.getEventTime();

		// ACTION_MASK strips the pointer index bits, so pointer down and pointer up arrive here as
		// their base codes.
		switch (p_pMotionEvent.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_CANCEL:
				this.Action = InputEvent.ACTION_TOUCH_CANCEL;
				// Float coordinates are truncated toward zero by the cast, so 12.7 becomes 12.
				this.X = (int) p_pMotionEvent.getX(p_iPointerIndex);
				this.Y = (int) p_pMotionEvent.getY(p_iPointerIndex);
				this.PointerIndex = p_iPointerIndex;
				this.PointerID = p_iPointerID;
				break;

			case MotionEvent.ACTION_DOWN:
				this.Action = InputEvent.ACTION_TOUCH_DOWN;
				// A first-pointer down reads the position through the no-argument getters, which
				// give the first pointer's coordinates whatever index was passed.
				this.X = (int) p_pMotionEvent.getX();
				this.Y = (int) p_pMotionEvent.getY();
				this.PointerIndex = p_iPointerIndex;
				this.PointerID = p_iPointerID;
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				this.Action = InputEvent.ACTION_TOUCH_DOWN;
				this.X = (int) p_pMotionEvent.getX(p_iPointerIndex);
				this.Y = (int) p_pMotionEvent.getY(p_iPointerIndex);
				this.PointerIndex = p_iPointerIndex;
				this.PointerID = p_iPointerID;
				break;

			case MotionEvent.ACTION_MOVE:
				this.Action = InputEvent.ACTION_TOUCH_MOVE;
				this.X = (int) p_pMotionEvent.getX(p_iPointerIndex);
				this.Y = (int) p_pMotionEvent.getY(p_iPointerIndex);
				this.PointerIndex = p_iPointerIndex;
				this.PointerID = p_iPointerID;
				break;

			case MotionEvent.ACTION_UP:
			// Both the last pointer lifting and a secondary pointer lifting map to a single
			// TOUCH_UP action.
			case MotionEvent.ACTION_POINTER_UP:
				this.Action = InputEvent.ACTION_TOUCH_UP;
				this.X = (int) p_pMotionEvent.getX(p_iPointerIndex);
				this.Y = (int) p_pMotionEvent.getY(p_iPointerIndex);
				this.PointerIndex = p_iPointerIndex;
				this.PointerID = p_iPointerID;
				break;

			default: //unknown action
				// Position and pointer fields are left as they were from the previous use of this
				// event.
				this.Action = 0;
		}
	}

	/**
	 * Fills a move sample from the batched history of a motion event; the historical index must
	 * lie within the event's history size, and Action is always set to TOUCH_MOVE.
	 */
	public void deserialize(MotionEvent p_pMotionEvent, int p_iHistoricalElementIndex, int p_iPointerID, int p_iPointerIndex)
	{
		this.EventType = InputEvent.EVENT_TYPE_TOUCH;
		this.Action = InputEvent.ACTION_TOUCH_MOVE;
		this.DownTime = p_pMotionEvent.getDownTime();
		this.EventTime = p_pMotionEvent.getHistoricalEventTime(p_iHistoricalElementIndex);
		this.X = (int) p_pMotionEvent.getHistoricalX(p_iPointerIndex, p_iHistoricalElementIndex);
		this.Y = (int) p_pMotionEvent.getHistoricalY(p_iPointerIndex, p_iHistoricalElementIndex);
		this.PointerIndex = p_iPointerIndex;
		this.PointerID = p_iPointerID;
	}

	public void enqueue()
	{
		// ArrayBlockingQueue.add throws IllegalStateException when the queue is full, so each
		// event must go back exactly once.
		this.Pool.add(this);
	}
}
