package com.vallevo.input;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.vallevo.core.Core;

import java.util.concurrent.ArrayBlockingQueue;

import javolution.util.FastList;
import javolution.util.FastSet;

/**
 * Raw callbacks copy Android events into pooled InputEvents and queue them; update() drains the
 * queue to the enabled detectors on the caller's thread.
 */
public final class InputManager implements SensorEventListener, IRawInputListener
{
	//data
	public static final int INPUT_QUEUE_SIZE = 20; //capacity of both the event pool and the pending event queue
	/**
	 * Set only by init() and cleared by shutdown(); every raw callback returns early while it is
	 * null.
	 */
	private static InputManager s_Singleton = null;

	private ArrayBlockingQueue<InputEvent> m_InputEventPool; //pool for input events (recycling, to avoid memory management/garbage collection impacting too much the performances)
	private ArrayBlockingQueue<InputEvent> m_InputQueue; //queue for pending (unserviced) input events (picked from the pool, deserialized and not consumed/recycled yet)
	private Object m_InputQueueMutex; //mutex to protect the input queue

	private FastList<IKeyInputDetector> m_KeyInputDetectors;
	private FastList<IPadInputDetector> m_PadInputDetectors;
	private FastList<ISensorDetector> m_SensorDetectors;
	private FastSet<Integer> m_AllowedKeys;
	private boolean m_bMultitouchEnabled;

	private int m_iScreenSizeWidth;
	private int m_iScreenSizeHeight;

	private OrientationChangeDetector.SideUp m_CurrentOrientation;

	//constructors
	public InputManager()
	{
		super();

		this.m_bMultitouchEnabled = true;

		this.m_iScreenSizeWidth = 0;
		this.m_iScreenSizeHeight = 0;

		this.m_CurrentOrientation = OrientationChangeDetector.SideUp.RIGHT_UP;
	}

	//accessors
	public static final InputManager Singleton()
	{
		// Returns null before init() and after shutdown().
		return InputManager.s_Singleton;
	}

	//methods
	private void createInputPool()
	{
		// The pool starts full with 20 events. Every queued event comes from it, so at most 20 are
		// in flight and callbacks block in take() once all are in use.
		this.m_InputEventPool = new ArrayBlockingQueue<InputEvent>(InputManager.INPUT_QUEUE_SIZE);

		for (int i = 0; i < InputManager.INPUT_QUEUE_SIZE; ++i)
		{
			this.m_InputEventPool.add(new InputEvent(this.m_InputEventPool));
		}

		// Same capacity as the pool, so put() in enqueueInput never has to wait for space.
		this.m_InputQueue = new ArrayBlockingQueue<InputEvent>(InputManager.INPUT_QUEUE_SIZE);
		this.m_InputQueueMutex = new Object();
	}

	//flip input according to the orientation (we always stay in landscape mode, so let's fake pure rotation manually)
	private void flipInput(InputEvent pInput)
	{
		// Rotates the point by 180 degrees. For example, with a width of 800, X 100 becomes 700.
		// It relies on setScreenSize having been called; with 0 sizes, X only changes sign.
		if (this.m_CurrentOrientation == OrientationChangeDetector.SideUp.LEFT_UP)
		{
			//so rotate input to simulate the landscape orientation constraint
			pInput.X = this.m_iScreenSizeWidth - pInput.X;
			pInput.Y = this.m_iScreenSizeHeight - pInput.Y;
		}
	}

	private void processInput()
	{
		// The mutex is held until the queue is empty and every handler has returned, so
		// enqueueInput waits for the whole batch.
		synchronized (this.m_InputQueueMutex)
		{
			ArrayBlockingQueue<InputEvent> m_InputQueue = this.m_InputQueue;

			//treat all the input events we have at hand
			while (!m_InputQueue.isEmpty())
			{
				try
				{
					//fetch the next event out of the list - here we can dequeue it, calling ArrayBlockingQueue.take(), because we're going to recycle it right away
					InputEvent pInput = m_InputQueue.take();

					//forward to proper listener
					if (pInput.EventType == InputEvent.EVENT_TYPE_KEY)
					{
						this.processKeyEvent(pInput);
					}
					else if (pInput.EventType == InputEvent.EVENT_TYPE_TOUCH)
					{
						this.processMotionEvent(pInput);
					}
					else if (pInput.EventType == InputEvent.EVENT_TYPE_SENSOR_ORIENTATION)
					{
						this.processSensorEvent(pInput);
					}

					//we're done with this input, give it back to its pool
					pInput.enqueue();
				}
				catch (InterruptedException pException)
				{
					Log.e("InputManager", pException.getMessage(), pException);
				}
			}
		}
	}

	private void processKeyEvent(InputEvent pInput)
	{
		FastList.Node<IKeyInputDetector> pNode = this.m_KeyInputDetectors.head();
		final FastList.Node<IKeyInputDetector> pNodeEnd = this.m_KeyInputDetectors.tail();
		IKeyInputDetector pDetector;

		// head() and tail() are sentinel nodes, so the loop visits exactly the stored detectors.
		while ((pNode = pNode.getNext()) != pNodeEnd)
		{
			pDetector = pNode.getValue();
			if (pDetector.isEnabled())
			{
				pDetector.handleEvent(pInput);
			}
		}
	}

	private void processMotionEvent(InputEvent pInput)
	{
		FastList.Node<IPadInputDetector> pNode = this.m_PadInputDetectors.head();
		final FastList.Node<IPadInputDetector> pNodeEnd = this.m_PadInputDetectors.tail();
		IPadInputDetector pDetector;

		while ((pNode = pNode.getNext()) != pNodeEnd)
		{
			pDetector = pNode.getValue();
			if (pDetector.isEnabled())
			{
				pDetector.handleEvent(pInput);
			}
		}
	}

	private void processSensorEvent(InputEvent pInput)
	{
		FastList.Node<ISensorDetector> pNode = this.m_SensorDetectors.head();
		final FastList.Node<ISensorDetector> pNodeEnd = this.m_SensorDetectors.tail();
		ISensorDetector pDetector;

		while ((pNode = pNode.getNext()) != pNodeEnd)
		{
			pDetector = pNode.getValue();
			if (pDetector.isEnabled())
			{
				pDetector.handleEvent(pInput);
			}
		}
	}

	/**
	 * Duplicate key codes are ignored.
	 */
	public void addAllowedKey(int iKeyCode)
	{
		if (!this.m_AllowedKeys.contains(iKeyCode))
		{
			this.m_AllowedKeys.add(iKeyCode);
		}
	}

	/**
	 * Returns null for null, otherwise the argument; adding a detector twice has no effect.
	 */
	public IKeyInputDetector addKeyInputDetector(IKeyInputDetector pDetector)
	{
		if (pDetector == null)
		{
			return null;
		}

		if (!this.m_KeyInputDetectors.contains(pDetector))
		{
			this.m_KeyInputDetectors.add(pDetector);
		}

		return pDetector;
	}

	public IPadInputDetector addPadInputDetector(IPadInputDetector pDetector)
	{
		if (pDetector == null)
		{
			return null;
		}

		if (!this.m_PadInputDetectors.contains(pDetector))
		{
			this.m_PadInputDetectors.add(pDetector);
		}

		return pDetector;
	}

	public ISensorDetector addSensorDetector(ISensorDetector pDetector)
	{
		if (pDetector == null)
		{
			return null;
		}

		if (!this.m_SensorDetectors.contains(pDetector))
		{
			this.m_SensorDetectors.add(pDetector);

			// Routes this detector's sensor readings through onSensorChanged; a detector has no
			// listener to register until this runs.
			pDetector.setRawListener(this);
		}

		return pDetector;
	}

	public void enqueueInput(InputEvent pInput)
	{
		synchronized (this.m_InputQueueMutex)
		{
			try
			{
				this.m_InputQueue.put(pInput);
			}
			catch (InterruptedException pException)
			{
				Log.e("InputManager", pException.getMessage(), pException);
			}
		}
	}

	public OrientationChangeDetector.SideUp getOrientation()
	{
		return this.m_CurrentOrientation;
	}

	/**
	 * Must run before any add, remove or update call, since it creates the lists and the pool.
	 */
	public void init()
	{
		InputManager.s_Singleton = this;

		this.m_PadInputDetectors = new FastList<IPadInputDetector>();
		this.m_KeyInputDetectors = new FastList<IKeyInputDetector>();
		this.m_SensorDetectors = new FastList<ISensorDetector>();
		this.m_AllowedKeys = new FastSet<Integer>();

		this.createInputPool();
	}

	public boolean isMultitouchEnabled()
	{
		return this.m_bMultitouchEnabled;
	}

	@Override
	public void onAccuracyChanged(Sensor pSensor, int iAccuracy)
	{
		if (InputManager.s_Singleton == null)
		{
			return;
		}
	}

	@Override
	public boolean onKeyDown(int iKeyCode, KeyEvent pKeyEvent)
	{
		if (InputManager.s_Singleton == null)
		{
			return false;
		}

		// Only whitelisted keys are queued and consumed; other keys return false and are left to
		// the system.
		if (this.m_AllowedKeys.contains(iKeyCode))
		{
			try
			{
				//grab an input event from the pool
				InputEvent pInput = this.m_InputEventPool.take();

				//process data, cannot hold the original event we receive here as it could be recycled (even by our system thread!)
				pInput.deserialize(pKeyEvent);

				//now pass it in the queue we will dequeue in our thread's update
				this.enqueueInput(pInput);
			}
			catch (InterruptedException p_pException)
			{
				//do nothing as we're in the event listener
			}

			// Still claims the key when the take was interrupted and nothing was queued.
			return true;
		}

		return false;
	}

	@Override
	public boolean onKeyUp(int iKeyCode, KeyEvent pKeyEvent)
	{
		if (InputManager.s_Singleton == null)
		{
			return false;
		}

		if (this.m_AllowedKeys.contains(iKeyCode))
		{
			try
			{
				//grab an input event from the pool
				InputEvent pInput = this.m_InputEventPool.take();

				//process data, cannot hold the original event we receive here as it could be recycled (even by our system thread!)
				pInput.deserialize(pKeyEvent);

				//now pass it in the queue we will dequeue in our thread's update
				this.enqueueInput(pInput);
			}
			catch (InterruptedException pException)
			{
				//do nothing as we're in the event listener
			}

			return true;
		}

		return false;
	}

	@Override
	public void onSensorChanged(SensorEvent pSensorEvent)
	{
		if (InputManager.s_Singleton == null)
		{
			return;
		}

		try
		{
			//grab an input event from the pool
			InputEvent pInput = this.m_InputEventPool.take();

			//process data, cannot hold the original event we receive here as it could be recycled (even by our system thread!)
			pInput.deserialize((int) pSensorEvent.values[0], (int) pSensorEvent.values[1], (int) pSensorEvent.values[2]);

			//now pass it in the queue we will dequeue in our thread's update
			this.enqueueInput(pInput);
		}
		catch (InterruptedException pException)
		{
			//do nothing as we're in the event listener
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent pMotionEvent)
	{
		if (InputManager.s_Singleton == null)
		{
			return false;
		}

		try
		{
			int iPointerActionNumberUpDownCancel;
			int iPointerIndexUpDownCancel;
			int iPointerIDUpDownCancel;

			int iPointerIndex0;
			int iPointerID0;
			int iPointerIndex1;
			int iPointerID1;

			final int iAction = pMotionEvent.getAction();
			//the effective number of pointers we process (capped by the multi-touch setting)
			final int iNumberOfPointerToProcess = Math.min(pMotionEvent.getPointerCount(), (this.m_bMultitouchEnabled ? IPadInputDetector.MAX_INPUT_POINTER : 1));

			if (iNumberOfPointerToProcess > 1)
			{
				//fetch the index and ID of the pointers we are going to treat
				iPointerIndex0 = 0; //Yes, always.
				iPointerID0 = pMotionEvent.getPointerId(iPointerIndex0);
				iPointerIndex0 = pMotionEvent.findPointerIndex(iPointerID0);

				iPointerIndex1 = 1; //Yes, always.
				iPointerID1 = pMotionEvent.getPointerId(iPointerIndex1);
				iPointerIndex1 = pMotionEvent.findPointerIndex(iPointerID1);

				//do the same thing for the pointer that triggered the event
				iPointerActionNumberUpDownCancel = (iAction & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				iPointerIndexUpDownCancel = iPointerActionNumberUpDownCancel;
				iPointerIDUpDownCancel = pMotionEvent.getPointerId(iPointerActionNumberUpDownCancel);

				switch (iAction & MotionEvent.ACTION_MASK)
				{
					case MotionEvent.ACTION_POINTER_DOWN:
					case MotionEvent.ACTION_POINTER_UP:
					{
						//only report the pointer that went down or up
						final InputEvent pInput = this.m_InputEventPool.take();
						pInput.deserialize(pMotionEvent, iPointerIDUpDownCancel, iPointerIndexUpDownCancel);

						this.flipInput(pInput);

						this.enqueueInput(pInput);
					}
					break;

					// Two pool events are used per motion, one for each of the first two pointers.
					default: //every other action: report both pointers
					{
						//...first
						{
							final InputEvent pInput = this.m_InputEventPool.take();
							pInput.deserialize(pMotionEvent, iPointerID0, iPointerIndex0);

							this.flipInput(pInput);

							//now pass it in the queue we will dequeue in our thread's update
							this.enqueueInput(pInput);
						}

						//...second
						{
							final InputEvent pInput = this.m_InputEventPool.take();
							pInput.deserialize(pMotionEvent, iPointerID1, iPointerIndex1);

							this.flipInput(pInput);

							//now pass it in the queue we will dequeue in our thread's update
							this.enqueueInput(pInput);
						}
					}
					break;
				}
			}
			else
			{
				// Handles single touches and all events while multitouch is off.
				iPointerIndex0 = 0; //Yes, always.
				iPointerID0 = pMotionEvent.getPointerId(iPointerIndex0);
				iPointerIndex0 = pMotionEvent.findPointerIndex(iPointerID0);

				//grab an input event from the pool
				InputEvent pInput = this.m_InputEventPool.take();

				//process data, cannot hold the original event we receive here as it could be recycled (even by our system thread!)
				pInput.deserialize(pMotionEvent, iPointerID0, iPointerIndex0);

				//invert the position if orientation is changed
				this.flipInput(pInput);

				//now pass it in the queue we will dequeue in our thread's update
				this.enqueueInput(pInput);
			}
		}
		catch (InterruptedException p_pException)
		{
			//do nothing as we're in the event listener
		}

		//wait on the core (at most one second) before handing the event back
		try
		{
			// Blocks the event thread on the Core monitor for up to 1000 ms, or until something
			// notifies that object. This paces touch delivery to the consumer.
			final Core pCore = Core.Singleton();
			synchronized (pCore)
			{
				pCore.wait(1000L);
			}
		}
		catch (InterruptedException pException)
		{
			//do nothing as we're in the event listener
		}

		// Always claims the touch, even when nothing was queued.
		return true;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent pMotionEvent)
	{
		if (InputManager.s_Singleton == null)
		{
			return false;
		}

		try
		{
			try
			{
				// The trackball uses pointer 0 only and is not flipped for orientation.
				final int iPointerID = pMotionEvent.getPointerId(0);
				final int iPointerIndex = pMotionEvent.findPointerIndex(iPointerID);

				//grab an input event from the pool
				final InputEvent pInput = this.m_InputEventPool.take();

				//process data, cannot hold the original event we receive here as it could be recycled (even by our system thread!)
				pInput.deserialize(pMotionEvent, iPointerID, iPointerIndex);

				//now pass it in the queue we will dequeue in our thread's update
				this.enqueueInput(pInput);
			}
			catch (InterruptedException pException)
			{
				//do nothing as we're in the event listener
			}

			//wait on the core (at most one second) before handing the event back
			final Core pCore = Core.Singleton();
			synchronized (pCore)
			{
				pCore.wait(1000L);
			}
		}
		catch (InterruptedException p_pException)
		{
			//do nothing as we're in the event listener
		}

		//two options here, we can claim that we process it or not
		return false;
	}

	public void removeAllAllowedKeys()
	{
		this.m_AllowedKeys.clear();
	}

	/**
	 * Sensor detectors are stopped first, so no listener stays registered with the sensor manager
	 * after the list is dropped.
	 */
	public void removeAllInputDetectors()
	{
		this.m_PadInputDetectors.clear();
		this.m_KeyInputDetectors.clear();

		//stop every sensor detector before dropping them
		FastList.Node<ISensorDetector> pNode = this.m_SensorDetectors.head();
		final FastList.Node<ISensorDetector> pNodeEnd = this.m_SensorDetectors.tail();
		ISensorDetector pDetector;

		while ((pNode = pNode.getNext()) != pNodeEnd)
		{
			pDetector = pNode.getValue();
			pDetector.stopListening();
		}

		this.m_SensorDetectors.clear();

		//ensure proper clean-up
		System.gc();
	}

	public void removeAllowedKey(int iKeyCode)
	{
		if (this.m_AllowedKeys.contains(iKeyCode))
		{
			this.m_AllowedKeys.remove(iKeyCode);
		}
	}

	public IKeyInputDetector removeKeyInputDetector(IKeyInputDetector pDetector)
	{
		if (pDetector == null)
		{
			return null;
		}

		if (this.m_KeyInputDetectors.contains(pDetector))
		{
			this.m_KeyInputDetectors.remove(pDetector);
		}

		return pDetector;
	}

	public IPadInputDetector removePadInputDetector(IPadInputDetector pDetector)
	{
		if (pDetector == null)
		{
			return null;
		}

		if (this.m_PadInputDetectors.contains(pDetector))
		{
			this.m_PadInputDetectors.remove(pDetector);
		}

		return pDetector;
	}

	public ISensorDetector removeSensorDetector(ISensorDetector pDetector)
	{
		if (pDetector == null)
		{
			return null;
		}

		if (this.m_SensorDetectors.contains(pDetector))
		{
			// Stops before clearing the raw listener, because stopListening unregisters through
			// that listener.
			pDetector.stopListening();

			pDetector.setRawListener(null);

			this.m_SensorDetectors.remove(pDetector);
		}

		return pDetector;
	}

	public void setMultitouchEnabled(boolean p_bMultitouchEnabled)
	{
		this.m_bMultitouchEnabled = p_bMultitouchEnabled;
	}

	public void setOrientation(OrientationChangeDetector.SideUp pSide)
	{
		this.m_CurrentOrientation = pSide;
	}

	public void setScreenSize(int p_iWidth, int p_iHeight)
	{
		this.m_iScreenSizeWidth = p_iWidth;
		this.m_iScreenSizeHeight = p_iHeight;
	}

	/**
	 * Does nothing unless init() ran. Afterwards, add and remove calls throw NullPointerException
	 * on the nulled collections.
	 */
	public void shutdown()
	{
		if (InputManager.s_Singleton != null)
		{
			this.removeAllInputDetectors();

			this.m_AllowedKeys.clear();
			this.m_AllowedKeys = null;

			this.m_SensorDetectors = null;
			this.m_KeyInputDetectors = null;
			this.m_PadInputDetectors = null;

			this.m_InputEventPool.clear();
			this.m_InputQueue.clear();
			this.m_InputEventPool = null;
			this.m_InputQueue = null;
			this.m_InputQueueMutex = null;

			InputManager.s_Singleton = null;
		}
	}

	/**
	 * Call from the consuming thread; all detector handlers run here.
	 */
	public void update()
	{
		this.processInput();
	}
}
