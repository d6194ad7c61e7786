/*
 * Animator base in which start, restart, stop, pause and resume only set bits in m_iDirtyFlags,
 * and update applies them against a render manager and control. Each update calls onCreate until
 * it returns true, then applies at most one of start, restart or stop and at most one of pause or
 * resume, each through its subclass hook before the listener. It runs onUpdate only while started
 * and not paused. immediateStop and destroy act at once, and onStopped's result becomes
 * isFinished, which an owning sequence reads to advance.
 */
package com.vallevo.ui.animators;

import com.vallevo.ui.UIControl;
import com.vallevo.ui.UIRenderManager;

public abstract class IUIControlAnimator
{
	public interface IUIControlAnimatorListener
	{
		public void onAnimatorPaused(IUIControlAnimator pAnimator);
		public void onAnimatorResumed(IUIControlAnimator pAnimator);
		public void onAnimatorStarted(IUIControlAnimator pAnimator);
		public void onAnimatorStopped(IUIControlAnimator pAnimator);
	}
	protected static final int FLAG_NOTHING_DIRTY = 0x00000000;
	protected static final int FLAG_START_DIRTY = 0x00000001;
	protected static final int FLAG_RESTART_DIRTY = 0x00000002;
	protected static final int FLAG_STOP_DIRTY = 0x00000004;
	protected static final int FLAG_PAUSE_DIRTY = 0x00000008;
	protected static final int FLAG_RESUME_DIRTY = 0x00000010;
	/**
	 * Mask of the five built-in flags; bits above it are left for subclasses and tested by
	 * hasDirtyUserFlags.
	 */
	protected static final int FLAG_USER_RANGE = 0x0000001F;
	protected static final int FLAG_EVERYTHING_DIRTY = 0x7fffffff;
	protected final String m_sName;
	protected int m_iID;
	protected IUIControlAnimatorSequence m_pOwner = null;
	protected int m_iDirtyFlags = FLAG_NOTHING_DIRTY;
	protected boolean m_bStarted = false;
	protected boolean m_bPaused = false;
	protected boolean m_bIsCreated = false;
	protected boolean m_bFinished = false;
	protected boolean m_bLooped = false;
	protected IUIControlAnimatorListener m_pListener = null;
	/**
	 * Read by a sequence's destroy to decide whether to destroy this animator along with it.
	 */
	protected final boolean m_bIsDeletable;
	public IUIControlAnimator(String sName, boolean bIsDeletable)
	{
		m_sName = sName;
		m_bIsDeletable = bIsDeletable;
	}
	protected void clearDirtyFlags() {m_iDirtyFlags = FLAG_NOTHING_DIRTY;}
	public void destroy()
	{
		immediateStop();
		onDestroy();
	}
	public int getID() {return m_iID;}
	public IUIControlAnimatorListener getListener() {return m_pListener;}
	public String getName() {return m_sName;}
	public IUIControlAnimatorSequence getOwner() {return m_pOwner;}
	/**
	 * True when any bit from 0x20 up is set: flags 0x21 give 33 > 31, while flags 0x1F give false.
	 */
	protected boolean hasDirtyUserFlags() {return (m_iDirtyFlags > FLAG_USER_RANGE);}
	/**
	 * Leaves m_iDirtyFlags alone, so a START or RESTART still pending is applied on the next
	 * update.
	 */
	public void immediateStop()
	{
		if (m_bStarted)
		{
			m_bFinished = onStopped();
			if (m_pListener != null)
			{
				m_pListener.onAnimatorStopped(this);
			}
			m_bPaused = false;
			m_bStarted = false;
		}
	}
	public boolean isDeletable() {return m_bIsDeletable;}
	/**
	 * All bits of iFlag must be set, so a combined mask needs every one of its flags.
	 */
	protected boolean isDirtyFlag(int iFlag) {return ((m_iDirtyFlags & iFlag) == iFlag) ? true : false;}
	public boolean isFinished() {return m_bFinished;}
	public boolean isLoop() {return m_bLooped;}
	public boolean isPaused() {return m_bPaused;}
	public boolean isStarted() {return m_bStarted;}
	protected boolean onCreate(UIRenderManager pRenderManager) {return true;}
	protected void onDestroy() {}
	protected void onPaused(UIRenderManager pRenderManager, UIControl pControl) {}
	protected void onResumed(UIRenderManager pRenderManager, UIControl pControl) {}
	protected void onStarted(UIRenderManager pRenderManager, UIControl pControl) {}
	protected boolean onStopped() {return true;}
	protected void onUpdate(UIRenderManager pRenderManager, UIControl pControl, float fDT) {}
	public void pause()
	{
		// A pause request while already paused only cancels a pending resume. A pending one is
		// applied at most once.
		if (!m_bPaused)
		{
			setDirtyFlag(FLAG_PAUSE_DIRTY);
		}
		else
		{
			unsetDirtyFlag(FLAG_RESUME_DIRTY);
		}
	}
	public void restart()
	{
		setDirtyFlag(FLAG_RESTART_DIRTY);
	}
	public void resume()
	{
		// A resume request while not paused only cancels a pending pause.
		if (m_bPaused)
		{
			setDirtyFlag(FLAG_RESUME_DIRTY);
		}
		else
		{
			unsetDirtyFlag(FLAG_PAUSE_DIRTY);
		}
	}
	protected void setAllDirtyFlags() {m_iDirtyFlags = FLAG_EVERYTHING_DIRTY;}
	protected void setDirtyFlag(int iFlag) {m_iDirtyFlags |= iFlag;}
	public IUIControlAnimator setID(int iID) {m_iID = iID; return this;}
	public IUIControlAnimator setListener(IUIControlAnimatorListener pListener) {m_pListener = pListener; return this;}
	public IUIControlAnimator setLoop(boolean bLooped) {m_bLooped = bLooped; return this;}
	public void start()
	{
		if (!m_bStarted)
		{
			setDirtyFlag(FLAG_START_DIRTY);
		}
	}
	public void stop()
	{
		if (m_bStarted)
		{
			setDirtyFlag(FLAG_STOP_DIRTY);
		}
	}
	@Override
	public String toString()
	{
		return (new StringBuilder()).append(m_sName).append(" [").append(Integer.toString(m_iID)).append("]").toString();
	}
	protected void unsetDirtyFlag(int iFlag) {m_iDirtyFlags &= ~iFlag;}
	public void update(UIRenderManager pRenderManager, UIControl pControl, float fDT)
	{
		if (!m_bIsCreated)
		{
			// Retried on each update until onCreate returns true.
			m_bIsCreated = onCreate(pRenderManager);
		}
		// START wins over RESTART: with both set, only START is applied and cleared, and RESTART
		// runs on the next update.
		if (isDirtyFlag(FLAG_START_DIRTY))
		{
			if (!m_bStarted)
			{
				onStarted(pRenderManager, pControl);
				if (m_pListener != null)
				{
					m_pListener.onAnimatorStarted(this);
				}
				m_bFinished = false;
				m_bStarted = true;
			}
			unsetDirtyFlag(FLAG_START_DIRTY);
		}
		else if (isDirtyFlag(FLAG_RESTART_DIRTY))
		{
			// Unlike start, this runs onStarted even when already started.
			onStarted(pRenderManager, pControl);
			if (m_pListener != null)
			{
				m_pListener.onAnimatorStarted(this);
			}
			m_bFinished = false;
			m_bStarted = true;
			unsetDirtyFlag(FLAG_START_DIRTY | FLAG_RESTART_DIRTY);
		}
		else if (isDirtyFlag(FLAG_STOP_DIRTY))
		{
			// A looped animator whose onStopped reported finished has that cleared and gets a
			// start request, applied on the next update, so it never reads as finished.
			if (m_bStarted)
			{
				immediateStop();
				if (m_bFinished && m_bLooped)
				{
					m_bFinished = false;
					start();
				}
			}
			unsetDirtyFlag(FLAG_STOP_DIRTY);
		}
		// Handled after start or stop in the same call, so start and pause requested together
		// leave the animator started and paused, with no onUpdate this call.
		if (isDirtyFlag(FLAG_PAUSE_DIRTY))
		{
			if (!m_bPaused)
			{
				onPaused(pRenderManager, pControl);
				if (m_pListener != null)
				{
					m_pListener.onAnimatorPaused(this);
				}
				m_bPaused = true;
			}
			unsetDirtyFlag(FLAG_PAUSE_DIRTY);
		}
		else if (isDirtyFlag(FLAG_RESUME_DIRTY))
		{
			if (m_bPaused)
			{
				onResumed(pRenderManager, pControl);
				if (m_pListener != null)
				{
					m_pListener.onAnimatorResumed(this);
				}
				m_bPaused = false;
			}
			unsetDirtyFlag(FLAG_RESUME_DIRTY);
		}
		if (m_bStarted && !m_bPaused)
		{
			onUpdate(pRenderManager, pControl, fDT);
		}
	}
}
