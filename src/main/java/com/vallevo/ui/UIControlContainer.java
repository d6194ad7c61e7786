/*
 * Keeps a container's children in an ordered list and supports removal in two stages. A deferred
 * removal fires the removed callbacks and queues the child in a garbage list; for removeControl
 * the child also stays in the child list until recycle() drops it and fires the recycled
 * callbacks. An immediate removal does both stages at once. Each event calls the overridable hook
 * first, then the optional listener.
 */
package com.vallevo.ui;

import com.vallevo.tools.LinkedList;

public abstract class UIControlContainer implements IUIControlContainer
{
    /**
     * Null returns null. Adding a child that is present and not queued changes nothing and fires
     * no callbacks, but still returns the child.
     */
    public UIControl addControl(UIControl pNew)
    {
        UIControl out;
        if (pNew == null)
        {
            out = null;
        }
        else
        {
            // A child still queued for removal leaves the queue and is added again, so recycle()
            // does not take it.
            if (m_ControlGarbage.contains(pNew))
            {
                m_ControlGarbage.remove(pNew);
                // The child also leaves the child list, so the push below moves it to the end and
                // the added callbacks fire again.
                m_Controls.remove(pNew);
            }
            if (!m_Controls.contains(pNew))
            {
                m_Controls.pushBack(pNew);
                onControlAdded(pNew);
                if (m_pEventListener != null)
                {
                    m_pEventListener.onControlAdded(pNew);
                }
            }
            out = pNew;
        }
        return out;
    }

    public final boolean containsChild(UIControl child)
    {
        return m_Controls.contains(child);
    }

    public final UIControl findChild(String def)
    {
        UIControl out = null;
        if (m_Controls.iSize != 0)
        {
            // The loop has no condition. It ends on a name match or at the last node, where a miss
            // resets out to null.
            for (LinkedList.Node it = m_Controls.pBegin; ; it = it.pNext)
            {
                out = (UIControl) it.pValue;
                if (out.m_sName.equals(def))
                {
                    break;
                }
                if (null == it.pNext)
                {
                    out = null;
                    break;
                }
            }
        }
        return out;
    }

    /**
     * Checks all direct children first, then searches each child's subtree in list order and
     * returns the first hit.
     */
    public final UIControl findChildRecursive(String def)
    {
        UIControl out = findChild(def);
        if (out == null && m_Controls.iSize != 0)
        {
            for (LinkedList.Node it = m_Controls.pBegin; ; it = it.pNext)
            {
                out = ((UIControl) it.pValue).findChildRecursive(def);
                if (out != null)
                {
                    break;
                }
                if (null == it.pNext)
                {
                    out = null;
                    break;
                }
            }
        }
        return out;
    }

    public UIControl findControl(int x, int y)
    {
        UIControl out = null;
        if (m_Controls.iSize != 0)
        {
            // Walks from the last child to the first, so the most recently added child whose own
            // findControl reports a hit wins.
            for (LinkedList.Node it = m_Controls.pEnd; ; it = it.pPrev)
            {
                out = ((UIControl) it.pValue).findControl(x, y);
                if (out != null)
                {
                    break;
                }
                if (null == it.pPrev)
                {
                    out = null;
                    break;
                }
            }
        }
        return out;
    }

    public final boolean hasControls()
    {
        return m_Controls.iSize > 0;
    }

    protected void onControlAdded(UIControl pChild)
    {

    }

    protected void onControlRecycled(UIControl pChild)
    {

    }

    protected void onControlRemoved(UIControl pChild)
    {

    }

    /**
     * Removes each queued child from the child list and fires its recycled callbacks in queue
     * order, then empties the queue. An empty queue does nothing.
     */
    public void recycle()
    {
        UIControl tmpChild;
        LinkedList<UIControl> container;

        if (m_ControlGarbage.iSize != 0)
        {
            container = m_Controls;
            // execute hard removal
            for (LinkedList.Node it = m_ControlGarbage.pBegin; ; it = it.pNext)
            {
                // remove from lower level list
                tmpChild = (UIControl) it.pValue;
                container.remove(tmpChild);

                // notify sink
                onControlRecycled(tmpChild);
                if (m_pEventListener != null)
                {
                    m_pEventListener.onControlRecycled(tmpChild);
                }
                if (null == it.pNext) break;
            }
            // purge garbage container
            m_ControlGarbage.clear();
        }
    }

    /**
     * A ctrl that is not a child is returned with no callbacks. With bKillNow the child is removed
     * and notified at once; otherwise it stays findable in the list and is queued only once, even
     * if removed again before recycle().
     */
    public UIControl removeControl(UIControl ctrl, boolean bKillNow)
    {
        UIControl out;

        if (ctrl == null)
        {
            out = null;
        }
        else
        {
            if (m_Controls.contains(ctrl))
            {
                if (bKillNow)
                {
                    m_Controls.remove(ctrl);
                    onControlRemoved(ctrl);
                    onControlRecycled(ctrl);
                    if (m_pEventListener != null)
                    {
                        m_pEventListener.onControlRemoved(ctrl);
                        m_pEventListener.onControlRecycled(ctrl);
                    }
                }
                else if (!m_ControlGarbage.contains(ctrl))
                {
                    m_ControlGarbage.pushBack(ctrl);
                    onControlRemoved(ctrl);
                    if (m_pEventListener != null)
                    {
                        m_pEventListener.onControlRemoved(ctrl);
                    }
                }
            }
            out = ctrl;
        }
        return out;
    }

    /**
     * The child list is cleared either way. Without bKillNow each child is queued so that
     * recycle() fires its recycled callbacks later, and an already-queued child gets no second
     * removed callback.
     */
    public void removeControls(boolean bKillNow)
    {
        UIControl tmpChild;
        LinkedList<UIControl> controls;
        LinkedList<UIControl> gc;

        controls = m_Controls;
        gc = m_ControlGarbage;

        if (controls.iSize != 0)
        {
            for (LinkedList.Node it = controls.pBegin; ; it = it.pNext)
            {
                tmpChild = (UIControl) it.pValue;

                // signal removal to controls
                if (bKillNow)
                {
                    onControlRemoved(tmpChild);
                    onControlRecycled(tmpChild);
                    if (m_pEventListener != null)
                    {
                        m_pEventListener.onControlRemoved(tmpChild);
                        m_pEventListener.onControlRecycled(tmpChild);
                    }
                }
                else if (!gc.contains(tmpChild))
                {
                    gc.pushBack(tmpChild);
                    onControlRemoved(tmpChild);
                    if (m_pEventListener != null)
                    {
                        m_pEventListener.onControlRemoved(tmpChild);
                    }
                }
                if (null == it.pNext) break;
            }
            // clear original control container
            controls.clear();
        }
    }

    /**
     * Only one listener is held, so setting a new one replaces the old.
     */
    final void setContainerListener(IUIControlContainerListener newListener)
    {
        m_pEventListener = newListener;
    }

    public final int size()
    {
        return m_Controls.iSize;
    }


    protected IUIControlContainerListener m_pEventListener = null;
    protected final LinkedList<UIControl> m_Controls = new LinkedList<>();
    /**
     * Children removed without bKillNow, waiting for recycle(). Each child appears here at most
     * once.
     */
    protected final LinkedList<UIControl> m_ControlGarbage = new LinkedList<>();
    protected static final int DEFAULT_LIST_SIZE = 10;

    public interface IUIControlContainerListener
    {
        void onControlAdded(UIControl pChild);

        void onControlRecycled(UIControl pChild);

        void onControlRemoved(UIControl pChild);
    }
}
