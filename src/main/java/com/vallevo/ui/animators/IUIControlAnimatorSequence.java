/*
 * Drives a list of child animators from its own update, forwarding the render manager, control and
 * time step. In EXECUTE_MUTUALLY mode only m_pCurrentAnimator runs, and when it finishes the next
 * child in list order starts in the same frame; after the last one the sequence requests its own
 * stop. In EXECUTE_SEQUENCIAL mode every child is started, paused, resumed and updated together,
 * and the sequence stops once all report finished. Each child has one owning sequence at a time
 * through m_pOwner, and removal is immediate or deferred through m_Garbage until recycle runs.
 */
package com.vallevo.ui.animators;

import com.vallevo.ui.UIControl;
import com.vallevo.ui.UIRenderManager;

import javolution.util.FastList;

public class IUIControlAnimatorSequence extends IUIControlAnimator
{
	public static enum ExecutionType
	{
		EXECUTE_MUTUALLY,
		EXECUTE_SEQUENCIAL;
	}
	public static interface IUIControlAnimatorSequenceListener
	{
		public void onAnimatorAdded(IUIControlAnimatorSequence pSequence, IUIControlAnimator pAnimator);
		public void onAnimatorRecycled(IUIControlAnimatorSequence pSequence, IUIControlAnimator pAnimator);
		public void onAnimatorRemoved(IUIControlAnimatorSequence pSequence, IUIControlAnimator pAnimator);
	}
	protected IUIControlAnimatorSequenceListener m_pSequenceListener;
	protected ExecutionType m_ExecutionType = ExecutionType.EXECUTE_MUTUALLY;
	/**
	 * Used only in EXECUTE_MUTUALLY mode; null before start, after stop or when the list is empty.
	 */
	protected IUIControlAnimator m_pCurrentAnimator = null;
	protected final FastList<IUIControlAnimator> m_Animators = new FastList<IUIControlAnimator>();
	/**
	 * Deferred removals, which stay in m_Animators and keep being updated until recycle takes them
	 * out.
	 */
	protected final FastList<IUIControlAnimator> m_Garbage = new FastList<IUIControlAnimator>();
	public IUIControlAnimatorSequence(String sName, boolean bIsDeletable)
	{
		super(sName, bIsDeletable);
	}
	public IUIControlAnimatorSequence(String sName, boolean bIsDeletable, ExecutionType pExecutionType)
	{
		super(sName, bIsDeletable);
		m_ExecutionType = pExecutionType;
	}
	public IUIControlAnimator addAnimator(IUIControlAnimator pAnimator)
	{
		if (pAnimator != null)
		{
			// An animator still queued for removal leaves the queue and is added again, so
			// recycle() does not take it.
			if (m_Garbage.remove(pAnimator))
			{
				// It also leaves m_Animators here, so the re-add puts it at the end of the list
				// and fires the added callbacks again.
				m_Animators.remove(pAnimator);
			}
			if (!m_Animators.contains(pAnimator))
			{
				if (m_Animators.add(pAnimator))
				{
					onAnimatorAdded(pAnimator);
					if (m_pSequenceListener != null)
					{
						m_pSequenceListener.onAnimatorAdded(this, pAnimator);
					}
				}
			}
		}
		return pAnimator;
	}
	/**
	 * head() and tail() are FastList sentinel nodes, so loops advance with getNext before reading
	 * and stop on reaching the tail.
	 */
	protected final FastList.Node<IUIControlAnimator> beginAnimators() {return m_Animators.head();}
	public final boolean contains(IUIControlAnimator pAnimator) {return m_Animators.contains(pAnimator);}
	@Override
	public void destroy()
	{
		// super.destroy stops every child at once through onStopped, before deletable children are
		// destroyed.
		super.destroy();
		for (FastList.Node<IUIControlAnimator> pNode = m_Animators.head(), pEnd = m_Animators.tail(); (pNode = pNode.getNext()) != pEnd;)
		{
			IUIControlAnimator pAnimator = pNode.getValue();
			if (pAnimator.isDeletable())
			{
				pAnimator.destroy();
			}
		}
		// Deferred removals are still in m_Animators, so removeAnimators reports them removed and
		// recycled here; the recycle after it finds nothing left to remove and only empties
		// m_Garbage.
		removeAnimators(true);
		recycle();
	}
	protected final FastList.Node<IUIControlAnimator> endAnimators() {return m_Animators.tail();}
	/**
	 * Searches direct children only, in list order, and returns the first name match or null.
	 */
	public final IUIControlAnimator find(String sName)
	{
		for (FastList.Node<IUIControlAnimator> pNode = m_Animators.head(), pEnd = m_Animators.tail(); (pNode = pNode.getNext()) != pEnd;)
		{
			IUIControlAnimator pAnimator = pNode.getValue();
			if (pAnimator.m_sName.equals(sName))
			{
				return pAnimator;
			}
		}
		return null;
	}
	/**
	 * All direct children are checked before descending, then nested sequences are searched depth
	 * first in list order.
	 */
	public final IUIControlAnimator findRecursive(String sName)
	{
		IUIControlAnimator pAnimator = find(sName);
		if (pAnimator == null)
		{
			for (FastList.Node<IUIControlAnimator> pNode = m_Animators.head(), pEnd = m_Animators.tail(); (pNode = pNode.getNext()) != pEnd;)
			{
				if (pNode.getValue() instanceof IUIControlAnimatorSequence)
				{
					pAnimator = ((IUIControlAnimatorSequence)pNode.getValue()).findRecursive(sName);
					if (pAnimator != null)
					{
						break;
					}
				}
			}
		}
		return pAnimator;
	}
	public ExecutionType getExecutionType() {return m_ExecutionType;}
	public IUIControlAnimatorSequenceListener getSequenceListener() {return m_pSequenceListener;}
	public boolean hasAnimators() {return (m_Animators.size() > 0);}
	protected void onAnimatorAdded(IUIControlAnimator pAnimator)
	{
		// If the previous sequence still lists the animator, it is removed there at once, which
		// clears its owner and requests its stop.
		if (pAnimator.m_pOwner != null)
		{
			pAnimator.m_pOwner.removeAnimator(pAnimator, true);
		}
		pAnimator.m_pOwner = this;
	}
	protected void onAnimatorRecycled(IUIControlAnimator pAnimator) {}
	/**
	 * Only the owner releases the animator; stop() is a request that takes effect when the
	 * animator's own update next runs.
	 */
	protected void onAnimatorRemoved(IUIControlAnimator pAnimator)
	{
		if (pAnimator.m_pOwner != null)
		{
			if (pAnimator.m_pOwner.equals(this))
			{
				pAnimator.m_pOwner = null;
				pAnimator.stop();
			}
		}
	}
	@Override
	protected boolean onCreate(UIRenderManager pRenderManager) {return true;}
	/**
	 * Pause and resume are forwarded as requests and applied when each child's update next runs.
	 */
	@Override
	protected void onPaused(UIRenderManager pRenderManager, UIControl pControl)
	{
		if (m_ExecutionType == ExecutionType.EXECUTE_MUTUALLY)
		{
			if (m_pCurrentAnimator != null)
			{
				m_pCurrentAnimator.pause();
			}
		}
		else if (m_ExecutionType == ExecutionType.EXECUTE_SEQUENCIAL)
		{
			for (FastList.Node<IUIControlAnimator> pNode = m_Animators.head(), pEnd = m_Animators.tail(); (pNode = pNode.getNext()) != pEnd;)
			{
				IUIControlAnimator pAnimator = pNode.getValue();
				pAnimator.pause();
			}
		}
	}
	@Override
	protected void onResumed(UIRenderManager pRenderManager, UIControl pControl)
	{
		if (m_ExecutionType == ExecutionType.EXECUTE_MUTUALLY)
		{
			if (m_pCurrentAnimator != null)
			{
				m_pCurrentAnimator.resume();
			}
		}
		else if (m_ExecutionType == ExecutionType.EXECUTE_SEQUENCIAL)
		{
			for (FastList.Node<IUIControlAnimator> pNode = m_Animators.head(), pEnd = m_Animators.tail(); (pNode = pNode.getNext()) != pEnd;)
			{
				IUIControlAnimator pAnimator = pNode.getValue();
				pAnimator.resume();
			}
		}
	}
	@Override
	protected void onStarted(UIRenderManager pRenderManager, UIControl pControl)
	{
		// Begins at the first child; with an empty list nothing is current and onUpdate has
		// nothing to advance.
		if (m_ExecutionType == ExecutionType.EXECUTE_MUTUALLY)
		{
			m_pCurrentAnimator = (m_Animators.size() > 0) ? m_Animators.getFirst() : null;
			if (m_pCurrentAnimator != null)
			{
				m_pCurrentAnimator.start();
			}
		}
		else if (m_ExecutionType == ExecutionType.EXECUTE_SEQUENCIAL)
		{
			for (FastList.Node<IUIControlAnimator> pNode = m_Animators.head(), pEnd = m_Animators.tail(); (pNode = pNode.getNext()) != pEnd;)
			{
				IUIControlAnimator pAnimator = pNode.getValue();
				pAnimator.start();
			}
		}
	}
	@Override
	protected boolean onStopped()
	{
		// Children stop at once rather than by request. Returning true marks the sequence
		// finished, so a looped sequence stopped through its update starts over.
		for (FastList.Node<IUIControlAnimator> pNode = m_Animators.head(), pEnd = m_Animators.tail(); (pNode = pNode.getNext()) != pEnd;)
		{
			IUIControlAnimator pAnimator = pNode.getValue();
			pAnimator.immediateStop();
		}
		m_pCurrentAnimator = null;
		return true;
	}
	@Override
	protected void onUpdate(UIRenderManager pRenderManager, UIControl pControl, float fDT)
	{
		if (m_ExecutionType == ExecutionType.EXECUTE_MUTUALLY)
		{
			if (m_pCurrentAnimator != null)
			{
				m_pCurrentAnimator.update(pRenderManager, pControl, fDT);
				// In the base class a child reads as finished only once its stop has run and
				// onStopped returned true; a looped child clears that in its update, so it never
				// lets the sequence advance.
				if (m_pCurrentAnimator.isFinished())
				{
					// Advance to the animator following the finished one, or stop at the end of the list
					for (FastList.Node<IUIControlAnimator> pNode = m_Animators.head(), pEnd = m_Animators.tail(); (pNode = pNode.getNext()) != pEnd;)
					{
						// With A, B, C: when A finishes, B is started and updated in this same
						// frame with fDT; when C finishes the next node is the tail and stop() is
						// requested.
						if (pNode.getValue().equals(m_pCurrentAnimator))
						{
							pNode = pNode.getNext();
							if (pNode == pEnd)
							{
								stop();
								break;
							}
							m_pCurrentAnimator = pNode.getValue();
							if (m_pCurrentAnimator != null)
							{
								m_pCurrentAnimator.start();
								m_pCurrentAnimator.update(pRenderManager, pControl, fDT);
							}
							break;
						}
					}
				}
			}
		}
		else if (m_ExecutionType == ExecutionType.EXECUTE_SEQUENCIAL)
		{
			int iProcessed = 0;
			// Finished children are still updated each frame. With 3 children and 2 finished the
			// count is 2 and the run goes on; an empty list gives 0 == 0 and stops at the first
			// update.
			for (FastList.Node<IUIControlAnimator> pNode = m_Animators.head(), pEnd = m_Animators.tail(); (pNode = pNode.getNext()) != pEnd;)
			{
				IUIControlAnimator pAnimator = pNode.getValue();
				pAnimator.update(pRenderManager, pControl, fDT);
				if (pAnimator.isFinished())
				{
					++iProcessed;
				}
			}
			if (iProcessed == m_Animators.size())
			{
				stop();
			}
		}
	}
	public void recycle()
	{
		// Only animators still in m_Animators get recycled callbacks; entries already taken out,
		// as by removeAnimators, are dropped without them.
		for (FastList.Node<IUIControlAnimator> pNode = m_Garbage.head(), pEnd = m_Garbage.tail(); (pNode = pNode.getNext()) != pEnd;)
		{
			IUIControlAnimator pAnimator = pNode.getValue();
			if (m_Animators.remove(pAnimator))
			{
				onAnimatorRecycled(pAnimator);
				if (m_pSequenceListener != null)
				{
					m_pSequenceListener.onAnimatorRecycled(this, pAnimator);
				}
			}
		}
		m_Garbage.clear();
	}
	public IUIControlAnimator removeAnimator(IUIControlAnimator pAnimator, boolean bRecycleImmediately)
	{
		if (pAnimator != null)
		{
			if (m_Animators.contains(pAnimator))
			{
				// Immediate removal fires both removed and recycled; deferred removal fires only
				// removed now and leaves the recycled callbacks to recycle().
				if (bRecycleImmediately)
				{
					if (m_Animators.remove(pAnimator))
					{
						onAnimatorRemoved(pAnimator);
						onAnimatorRecycled(pAnimator);
						if (m_pSequenceListener != null)
						{
							m_pSequenceListener.onAnimatorRemoved(this, pAnimator);
							m_pSequenceListener.onAnimatorRecycled(this, pAnimator);
						}
					}
				}
				else if (m_Garbage.add(pAnimator))
				{
					onAnimatorRemoved(pAnimator);
					if (m_pSequenceListener != null)
					{
						m_pSequenceListener.onAnimatorRemoved(this, pAnimator);
					}
				}
			}
		}
		return pAnimator;
	}
	/**
	 * Each child gets its removed callbacks here, and m_Animators is emptied even in the deferred
	 * case, so a later recycle fires no recycled callbacks for these.
	 */
	public void removeAnimators(boolean bRecycleImmediately)
	{
		for (FastList.Node<IUIControlAnimator> pNode = m_Animators.head(), pEnd = m_Animators.tail(); (pNode = pNode.getNext()) != pEnd;)
		{
			IUIControlAnimator pAnimator = pNode.getValue();
			if (bRecycleImmediately)
			{
				onAnimatorRemoved(pAnimator);
				onAnimatorRecycled(pAnimator);
				if (m_pSequenceListener != null)
				{
					m_pSequenceListener.onAnimatorRemoved(this, pAnimator);
					m_pSequenceListener.onAnimatorRecycled(this, pAnimator);
				}
			}
			else if (m_Garbage.add(pAnimator))
			{
				onAnimatorRemoved(pAnimator);
				if (m_pSequenceListener != null)
				{
					m_pSequenceListener.onAnimatorRemoved(this, pAnimator);
				}
			}
		}
		m_Animators.clear();
	}
	public IUIControlAnimatorSequence setExecutionType(ExecutionType pExecutionType) {m_ExecutionType = pExecutionType; return this;}
	public IUIControlAnimator setSequenceListener(IUIControlAnimatorSequenceListener pListener) {m_pSequenceListener = pListener; return this;}
	public int size() {return m_Animators.size();}
}
