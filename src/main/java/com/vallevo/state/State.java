package com.vallevo.state;

import com.vallevo.input.InputEvent;
import com.vallevo.input.OrientationChangeDetector;
import com.vallevo.ui.UIRenderManager;
import com.vallevo.ui.UIView;

/**
 * The basic state to derive from.
 */
public abstract class State
{
	/**
	 * Data handed between states, tagged with the state that created it.
	 */
	public static class IUserData
	{
		private final State m_pSender;

		public IUserData(State pSender)
		{
			m_pSender = pSender;
		}

		public State getSender()
		{
			return m_pSender;
		}
	}

	public static class StateException extends Exception
	{
		/**
		 * Copies only the message; the cause of the given exception is not kept.
		 */
		public StateException(StateException e)
		{
			super(e.getMessage());
		}
		public StateException(){}
		public StateException(String reason)
		{
			super(reason);
		}
	}

	enum Status
	{
		UNINITIALIZED,
		RUNNING,
		PAUSED,
		STOPPED
	}

	protected UIView m_UIView = null;

	protected Status		m_eStatus					= Status.UNINITIALIZED;
	protected final String	m_sName;
	/**
	 * Set only by finish() from onFinish(). A later veto clears an earlier request.
	 */
	protected boolean		m_bShouldFinish				= false;
	/**
	 * True once render() has run at least once; onStop() resets it.
	 */
	protected boolean		m_bInitialRendering			= false;
	protected final IUserData		m_pUserData;

	public State(String name, IUserData userData) throws StateException
	{
		m_sName = name;
		m_pUserData = userData;

		// A null or empty name makes construction fail with StateException.
		if(m_sName == null || m_sName.length() == 0)
		{
			throw new StateException("Invalid state name.");
		}
	}

	public void finish()
	{
		// Only records a request. Whoever polls shouldFinish() ends the state, and onFinish() may
		// refuse.
		m_bShouldFinish = this.onFinish();
	}

	public String getName()
	{
		return m_sName;
	}

	public Status getStatus()
	{
		return m_eStatus;
	}

	public final UIView getUIView()
	{
		return m_UIView;
	}

	public IUserData getUserData()
	{
		return m_pUserData;
	}

	/**
	 * Checks, if another state's UIView entirely covers this state's UIView.
	 * @param state The other state.
	 * @return True if another state's UIView covers this state's UIView, otherwise false.
	 */
	public boolean isCoveredBy(State state) throws StateException
	{
		// Throws instead of returning false when either state has no UIView.
		if(state == null)
			throw new StateException("Invalid target state.");
		
		if(state.m_UIView == null)
			throw new StateException("State \"" + state.getName() + "\" does not contain an UIView.");

		if(m_UIView == null)
			throw new StateException("State \"" + m_sName + "\" does not contain an UIView.");
		
		return m_UIView.isCoveredBy(state.m_UIView);
	}
	
	/**
	 * Event is called when the application has been paused.
	 */
	protected void onApplicationPaused()
	{
		
	}

	/**
	 * Event is called when the application has been resumed.
	 */
	protected void onApplicationResumed()
	{
		
	}

	/**
	 * Event is called when the state is being created.
	 *
	 * @param previous A pointer to potential previous state data.
	 */
	protected void onCreate(State previous) throws StateException
	{

	}

	/**
	 * Overrides must call this to destroy the assigned UIView.
	 */
	protected void onDestroy()
	{
		if(m_UIView != null)
		{
			m_UIView.destroy();
		}
	}

	/**
	 * Event is called when the user tries to exit the state (e.g. by hitting back).
	 * @return True if the state should finish, otherwise false.
	 */
	protected boolean onFinish()
	{
		return true;
	}

	/**
	 * Event is called when a key has been pressed on down.
	 *
	 * @param keyEvent Information about the event.
	 */
	protected void onKeyPressed(InputEvent keyEvent)
	{

	}

	/**
	 * Raw data of onKeyPressed.
	 *
	 * @param keyEvent Information about the event.
	 */
	protected void onKeyPressedRaw(InputEvent keyEvent)
	{
		// The Raw handlers need an assigned UIView. The view gets the event first, and
		// onKeyPressed runs only if the view did not consume it.
		if(!m_UIView.onKeyPressedRaw(keyEvent))
		{
			this.onKeyPressed(keyEvent);
		}
	}

	/**
	 * Event is called when a key is released.
	 *
	 * @param keyEvent Information about the event.
	 */
	protected void onKeyReleased(InputEvent keyEvent)
	{
		switch(keyEvent.KeyCode)
		{
		// Overriding onKeyReleased without calling this loses finishing on back.
		case 4: // back key
			this.finish();
			break;
			
		default:
			break;
		}		
	}

	/**
	 * Raw data of onKeyReleased.
	 *
	 * @param keyEvent Information about the event.
	 */
	protected void onKeyReleasedRaw(InputEvent keyEvent)
	{
		if(!m_UIView.onKeyReleasedRaw(keyEvent))
		{
			this.onKeyReleased(keyEvent);
		}
	}

	/**
	 * Event is called when the orientation of the device has changed.
	 *
	 * @param sideUp Which side is up.
	 */
	protected void onOrientationChanged(OrientationChangeDetector.SideUp sideUp)
	{
		
	}

	/**
	 * Event is called when the orientation data (e.g. accelerometer) of the device has changed.
	 *
	 * @param x	X value.
	 * @param y	Y value.
	 * @param z Z value.
	 */
	protected void onOrientationValueChanged(int x, int y, int z)
	{
		
	}

	/**
	 * Raw data of onOrientationValueChanged.
	 *
	 * @param x	X value.
	 * @param y	Y value.
	 * @param z Z value.
	 */
	protected void onOrientationValueChangedRaw(int x, int y, int z)
	{
		// Unlike the other Raw handlers, orientation values skip the UIView, so this works without
		// one.
		this.onOrientationValueChanged(x, y , z);
	}

	/**
	 * Event is called when the trackpad/trackball has been clicked.
	 *
	 * @param motionEvent Information about the event.
	 */
	protected void onPadClicked(InputEvent motionEvent)
	{
		
	}

	/**
	 * Raw data of onPadClicked.
	 *
	 * @param motionEvent Information about the event.
	 */
	protected void onPadClickedRaw(InputEvent motionEvent)
	{
		if(!m_UIView.onPadClickedRaw(motionEvent))
		{
			this.onPadClicked(motionEvent);
		}
	}

	/**
	 * Event is called when the trackpad/trackball has been moved.
	 *
	 * @param relativeX	Relative amount of x movement since event was last reported.
	 * @param relativeY	Relative amount of y movement since event was last reported.
	 * @param motionEvent The event object.
	 */
	protected void onPadMoved(InputEvent motionEvent, float relativeX, float relativeY)
	{
		
	}

	/**
	 * Raw data of onPadMoved.
	 *
	 * @param relativeX	Relative amount of x movement since event was last reported.
	 * @param relativeY	Relative amount of y movement since event was last reported.
	 * @param motionEvent The event object.
	 */
	protected void onPadMovedRaw(InputEvent motionEvent, float relativeX, float relativeY)
	{
		if(!m_UIView.onPadMovedRaw(motionEvent, relativeX, relativeY))
		{
			this.onPadMoved(motionEvent, relativeX, relativeY);
		}
	}

	/**
	 * Event is called when the trackpad/trackball has been pressed down.
	 *
	 * @param motionEvent Information about the event.
	 */
	protected void onPadPressed(InputEvent motionEvent)
	{
		
	}

	/**
	 * Raw data of onPadPressed.
	 *
	 * @param motionEvent Information about the event.
	 */
	protected void onPadPressedRaw(InputEvent motionEvent)
	{
		if(!m_UIView.onPadPressedRaw(motionEvent))
		{
			this.onPadPressed(motionEvent);
		}
	}

	/**
	 * Event is called when the trackpad/trackball has been released.
	 *
	 * @param motionEvent Information about the event.
	 */
	protected void onPadReleased(InputEvent motionEvent)
	{
		
	}

	/**
	 * Raw data of onPadReleased.
	 *
	 * @param motionEvent Information about the event.
	 */
	protected void onPadReleasedRaw(InputEvent motionEvent)
	{
		if(!m_UIView.onPadReleasedRaw(motionEvent))
		{
			this.onPadReleased(motionEvent);
		}
	}

	/**
	 * Event is called when the state is being paused.
	 *
	 * @param next A pointer to potential next state data.
	 */
	protected void onPause(State next)
	{
		if(m_UIView != null)
		{
			// Clears focus so no control stays focused while the state is paused.
			m_UIView.resetFocusedControls();
		}
	}

	/**
	 * Event is called when the scene should be rendered.
	 */
	protected void onRender()
	{

	}

	/**
	 * Event is called when the state is being resumed.
	 *
	 * @param previous A pointer to potential previous state data.
	 */
	protected void onResume(State previous)
	{
		
	}

	/**
	 * Event is called when the state is being started.
	 */
	protected void onStart()
	{
		
	}

	/**
	 * Event is called when the state is being stopped.
	 */
	protected void onStop()
	{
		m_bInitialRendering = false;
	}

	/**
	 * Event is called when the state should be updated.
	 *
	 * @param deltaTime	Time since the last frame.
	 */
	protected void onUpdate(float deltaTime)
	{

	}

	public void pause()
	{
		// Only RUNNING becomes PAUSED, and resume() only turns PAUSED into RUNNING. Other
		// transitions go through setStatus.
		if(m_eStatus == Status.RUNNING)
		{
			m_eStatus = Status.PAUSED;
		}
	}

	public void render(UIRenderManager uiRenderer)
	{
		// The scene is rendered before the UIView, so the UI draws after it. Requires an assigned
		// UIView.
		this.onRender();

		m_UIView.render(uiRenderer, uiRenderer.getScreenSize());
		m_bInitialRendering = true;
	}

	public void resume()
	{
		if(m_eStatus == Status.PAUSED)
		{
			m_eStatus = Status.RUNNING;
		}
	}

	protected void setStatus(Status status)
	{
		m_eStatus = status;
	}

	protected UIView setUIView(UIView uiView) throws StateException
	{
		// A view can be assigned once. Assigning null leaves none, so a later call still succeeds.
		if(m_UIView != null)
		{
			// A UIView is already assigned.
			throw new StateException("Failed to set UIView to state. UIView already assigned.");
		}

		m_UIView = uiView;

		return m_UIView;
	}

	public boolean shouldFinish()
	{
		return m_bShouldFinish;
	}

	public void update(UIRenderManager uiRenderer, float deltaTime)
	{
		// The state updates before its UIView within the same frame. Requires an assigned UIView.
		this.onUpdate(deltaTime);

		m_UIView.update(uiRenderer, deltaTime);
	}
}
