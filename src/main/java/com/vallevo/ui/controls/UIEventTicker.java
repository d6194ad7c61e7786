/*
 * Moves one assigned child control across this frame in three phases: scroll in to the centre,
 * hold, then scroll out past the far edge. The phases are a left ticker, a delay and a right
 * ticker, added in that order to one sequence. Start and stop callbacks from the sequence and the
 * delay come back here and are passed to an optional listener. Phase coordinates are worked out
 * from the frame and child sizes each time the sequence starts. onUpdate advances the sequence
 * against the child every frame. Changing the delay or scroll time restarts the ticker.
 */
package com.vallevo.ui.controls;

import com.vallevo.ui.UIControl;
import com.vallevo.ui.UIFrame;
import com.vallevo.ui.UIRenderManager;
import com.vallevo.ui.animators.IUIControlAnimator;
import com.vallevo.ui.animators.IUIControlAnimatorSequence;
import com.vallevo.ui.animators.UIDelayAnimator;
import com.vallevo.ui.animators.UITickerAnimator;

public class UIEventTicker extends UIFrame implements IUIControlAnimator.IUIControlAnimatorListener {

	/**
	 * Callbacks receive this ticker and its current child, and fire only while a child is
	 * assigned.
	 */
	public interface IUIEventTickerListener {
		public void onEventTickerDelayStarted(UIEventTicker pControl, UIControl pTickerEntry);

		public void onEventTickerDelayStopped(UIEventTicker pControl, UIControl pTickerEntry);

		public void onEventTickerStarted(UIEventTicker pControl, UIControl pTickerEntry);

		public void onEventTickerStopped(UIEventTicker pControl, UIControl pTickerEntry);
	}

	/**
	 * These IDs tell the shared callbacks which animator fired; the left and right ticker IDs have
	 * no case in the switches.
	 */
	private static final int EVENT_TICKER_DELAY_CENTER_ID = 3;
	private static final int EVENT_TICKER_LEFT_ID = 1;
	private static final int EVENT_TICKER_RIGHT_ID = 2;
	private static final int EVENT_TICKER_SEQUENCE_ID = 0;

	protected boolean m_bLooped;
	protected float m_fDelayTime, m_fScrollTime;
	protected UIControl m_pTickerControl;
	protected IUIEventTickerListener m_pTickerListener;
	private final UITickerAnimator.TickerType m_TickerType;

	protected final IUIControlAnimatorSequence m_EventTickerSequence;
	protected final UIDelayAnimator m_DelayTicker;
	protected final UITickerAnimator m_LeftTicker;
	protected final UITickerAnimator m_RightTicker;

	/**
	 * Constructor.
	 * @param sName
	 *            name of the object.
	 */
	public UIEventTicker(final String sName, UITickerAnimator.TickerType eTickerType) {
		super(sName, null);

		m_TickerType = eTickerType;

		m_EventTickerSequence = new IUIControlAnimatorSequence(sName + "Sequence", false, IUIControlAnimatorSequence.ExecutionType.EXECUTE_MUTUALLY);
		m_EventTickerSequence.setID(EVENT_TICKER_SEQUENCE_ID);
		// The start and stop of the whole sequence become the ticker-level started and stopped
		// events.
		m_EventTickerSequence.setListener(this);

		m_LeftTicker = (UITickerAnimator) m_EventTickerSequence.addAnimator(new UITickerAnimator("LeftTicker", false, m_TickerType));
		m_LeftTicker.setID(EVENT_TICKER_LEFT_ID);
		m_LeftTicker.setListener(this);

		m_DelayTicker = (UIDelayAnimator) m_EventTickerSequence.addAnimator(new UIDelayAnimator("DelayTicker", false));
		m_DelayTicker.setID(EVENT_TICKER_DELAY_CENTER_ID);
		m_DelayTicker.setListener(this);

		m_RightTicker = (UITickerAnimator) m_EventTickerSequence.addAnimator(new UITickerAnimator("RightTicker", false, m_TickerType));
		m_RightTicker.setID(EVENT_TICKER_RIGHT_ID);
		m_RightTicker.setListener(this);
	}

	public void assignTickerControl(UIControl pControl) {
		// Assigning the same control again does nothing. Otherwise the old child is detached, and
		// stopTicker runs while the field still refers to it, because stopTicker does nothing when
		// the field is null.
		if (m_pTickerControl != null) {
			if (m_pTickerControl.equals(pControl)) {
				return;
			}

			removeControl(m_pTickerControl, false);
		}

		stopTicker();
		m_pTickerControl = pControl;

		if (m_pTickerControl != null) {
			// Assigning a control does not start scrolling; startTicker or a changed time setting
			// does.
			addControl(m_pTickerControl);
		}
	}

	public float getDelayTime() {
		return m_fDelayTime;
	}

	public float getScrollTime() {
		return m_fScrollTime;
	}

	public IUIEventTickerListener getTickerListener() {
		return m_pTickerListener;
	}

	public boolean isLoop() {
		return m_EventTickerSequence.isLoop();
	}

	@Override
	public void onAnimatorPaused(IUIControlAnimator fromAnimator) {
	}

	@Override
	public void onAnimatorResumed(IUIControlAnimator fromAnimator) {
	}

	@Override
	public void onAnimatorStarted(IUIControlAnimator fromAnimator) {
		// With no child assigned, every callback is dropped.
		if (m_pTickerControl != null) {
			switch (fromAnimator.getID()) {
			case EVENT_TICKER_SEQUENCE_ID:
				// Coordinates are recomputed at each sequence start, so size changes take effect
				// on the next run.
				setupEventTicker();

				if (m_pTickerListener != null) {
					m_pTickerListener.onEventTickerStarted(this, m_pTickerControl);
				}
				break;

			case EVENT_TICKER_DELAY_CENTER_ID:
				if (m_pTickerListener != null) {
					m_pTickerListener.onEventTickerDelayStarted(this, m_pTickerControl);
				}
				break;
			}
		}
	}

	@Override
	public void onAnimatorStopped(IUIControlAnimator fromAnimator) {
		if (m_pTickerControl != null) {
			switch (fromAnimator.getID()) {
			case EVENT_TICKER_SEQUENCE_ID:
				if (m_pTickerListener != null) {
					m_pTickerListener.onEventTickerStopped(this, m_pTickerControl);
				}
				break;

			case EVENT_TICKER_DELAY_CENTER_ID:
				if (m_pTickerListener != null) {
					m_pTickerListener.onEventTickerDelayStopped(this, m_pTickerControl);
				}
				break;
			}
		}
	}

	@Override
	protected void onUpdate(UIRenderManager pRenderManager, float fTime) {
		super.onUpdate(pRenderManager, fTime);

		if (m_pTickerControl != null) {
			// The sequence moves the child, not this frame, and advances only while a child is
			// assigned.
			m_EventTickerSequence.update(pRenderManager, m_pTickerControl, fTime);
		}
	}

	public void restartTicker() {
		stopTicker();
		startTicker();
	}

	public UIEventTicker setDelayTime(float fDelayTime) {
		// Only a changed value triggers a restart. A restart also starts the ticker, so a new
		// value begins scrolling whenever a child is assigned.
		if (fDelayTime != m_fDelayTime) {
			m_fDelayTime = fDelayTime;
			restartTicker();
		}

		return this;
	}

	public UIEventTicker setLoop(boolean bLoop) {
		m_EventTickerSequence.setLoop(bLoop);
		return this;
	}

	public UIEventTicker setScrollTime(float fScrollTime) {
		if (fScrollTime != m_fScrollTime) {
			m_fScrollTime = fScrollTime;
			restartTicker();
		}

		return this;
	}

	public UIEventTicker setTickerListener(IUIEventTickerListener pTickerListener) {
		m_pTickerListener = pTickerListener;
		return this;
	}

	protected void setupEventTicker() {
		if (m_pTickerControl != null) {
			switch (m_TickerType) {
			// Example: frame width 400, child width 100, scroll time 2. The child moves from -100
			// to 150 in 1s, holds for the delay, then moves from 150 to 500 in 1s.
			case Left_to_Right: {
				int iCX = getWidth() / 2;
				int iHW = m_pTickerControl.getWidth();
				// Scroll time is split evenly between entering and leaving; the delay is added on
				// top.
				float fTime = m_fScrollTime / 2.f;

				m_LeftTicker.setBeginCoordinate(-iHW);
				m_LeftTicker.setEndCoordinate(iCX - (iHW / 2));
				m_LeftTicker.setTickerTime(fTime);

				m_DelayTicker.setDelay(m_fDelayTime);

				m_RightTicker.setBeginCoordinate(iCX - (iHW / 2));
				m_RightTicker.setEndCoordinate(iHW + getWidth());
				m_RightTicker.setTickerTime(fTime);
				break;
			}

			// Vertical case: with frame height 200 and child height 40, the child moves from 200
			// up to 80, holds, then moves to -40.
			case Bottom_to_Top: {
				int iCY = getHeight() / 2;
				int iHH = m_pTickerControl.getHeight();
				float fTime = m_fScrollTime / 2.f;

				m_LeftTicker.setBeginCoordinate(getHeight());
				m_LeftTicker.setEndCoordinate(iCY - (iHH / 2));
				m_LeftTicker.setTickerTime(fTime);

				m_DelayTicker.setDelay(m_fDelayTime);

				m_RightTicker.setBeginCoordinate(iCY - (iHH / 2));
				m_RightTicker.setEndCoordinate(-iHH);
				m_RightTicker.setTickerTime(fTime);
				break;
			}

			// Other ticker types leave the animators with whatever coordinates and times they
			// already had.
			default:
				break;
			}
		}
	}

	public void startTicker() {
		if (m_pTickerControl != null) {
			m_EventTickerSequence.start();
		}
	}

	public void stopTicker() {
		if (m_pTickerControl != null) {
			m_EventTickerSequence.immediateStop();
		}
	}
}
