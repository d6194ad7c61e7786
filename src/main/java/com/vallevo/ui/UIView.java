/*
 * Passes pad (pointer) input down to the child control under the pointer, and keeps one focused
 * control per pointer ID in m_pFocusedControl. A press picks the child with findControl and offers
 * it focus, and moves go to whatever that press focused. A release delivers release, plus click
 * when the pointer is still over the same control, then empties the slot. Nested UIViews get the
 * non-Raw handlers and other controls the Raw ones, while key events are not routed at all.
 */
package com.vallevo.ui;

import com.vallevo.input.InputEvent;
import com.vallevo.tools.LinkedList;

public class UIView extends UIControl
{
	/**
	 * Size of the focus table, so only pointer IDs 0 and 1 are tracked; the press, move and
	 * release handlers reject PointerID 2 or -1 before touching any slot.
	 */
	public static final int MAX_FOCUSED_CONTROLS = 2;
	private boolean m_bInputEnabled = true;
	private final UIControl[] m_pFocusedControl = new UIControl[MAX_FOCUSED_CONTROLS];
	
	public UIView(String sName)
	{
		super(sName, null);
		setRenderSelf(false);
	}
	/**
	 * Covered means isRenderControlEnabled() holds, this view is not transparent and its rect
	 * passes the test, or any opaque child's rect passes it. The test wants X and Y no smaller
	 * than the background's, and Width and Height no smaller too: against a background of
	 * (0,0,100,50), a rect (0,0,120,50) passes and (0,0,100,40) fails.
	 */
	protected boolean entirelyCovers(UIView pBackgroundView)
	{
		UIRect rRect = pBackgroundView.getRect();
		boolean bIsCovered = false;
		if (isRenderControlEnabled() && !isTransparent())
		{
			if ((this.m_Rect.X >= rRect.X) && (this.m_Rect.Y >= rRect.Y) && (this.m_Rect.Width >= rRect.Width) && (this.m_Rect.Height >= rRect.Height))
			{
				bIsCovered = true;
			}
		}
		if (!bIsCovered && m_Layout.m_Controls.iSize != 0)
		{
			LinkedList.Node pNode;
			for (pNode = m_Layout.m_Controls.pBegin; pNode != null; pNode = pNode.pNext)
			{
				UIControl pControl = (UIControl)(pNode.pValue);
				if (!pControl.isTransparent())
				{
					UIRect rControlRect = pControl.getRect();
					if ((rControlRect.X >= rRect.X) && (rControlRect.Y >= rRect.Y) && (rControlRect.Width >= rRect.Width) && (rControlRect.Height >= rRect.Height))
					{
						return true;
					}
				}
			}
		}
		return bIsCovered;
	}
	public boolean isCoveredBy(UIView pBackgroundView)
	{
		return (pBackgroundView == null) ? false : pBackgroundView.entirelyCovers(this);
	}
	public boolean isInputEnabled() {return m_bInputEnabled;}
	/**
	 * A plain view refuses focus, so when a parent view finds it under a press, the parent empties
	 * its slot instead of keeping it.
	 */
	@Override
	protected boolean onFocusRecieved(UIControl pCurrent)
	{
		return false;
	}
	@Override
	public boolean onKeyClickedRaw(InputEvent event)
	{
		if (!m_bInputEnabled)
			return false;
		return false;
	}
	@Override
	public boolean onKeyPressedRaw(InputEvent event)
	{
		if (!m_bInputEnabled)
			return false;
		return false;
	}
	@Override
	public boolean onKeyReleasedRaw(InputEvent event)
	{
		if (!m_bInputEnabled)
			return false;
		return false;
	}
	@Override
	public boolean onPadClickedRaw(InputEvent event)
	{
		if (!m_bInputEnabled)
			return false;
		return false;
	}
	/**
	 * Moves follow the control focused by the earlier press on the same pointer, not what is under
	 * the pointer now; with nothing focused the move is unhandled.
	 */
	@Override
	public boolean onPadMovedRaw(InputEvent event, float fDX, float fDY)
	{
		if (!m_bInputEnabled)
			return false;
		int iIndex = event.PointerID;
		if (iIndex == -1)
		{
			return false;
		}
		if ((iIndex < 0) || (iIndex >= MAX_FOCUSED_CONTROLS))
		{
			return false;
		}
		if (m_pFocusedControl[iIndex] == null)
		{
			return false;
		}
		if (m_pFocusedControl[iIndex] instanceof UIView)
		{
			return m_pFocusedControl[iIndex].onPadMoved(event, fDX, fDY);
		}
		return m_pFocusedControl[iIndex].onPadMovedRaw(event, fDX, fDY);
	}
	@Override
	public boolean onPadPressedRaw(InputEvent event)
	{
		if (!m_bInputEnabled)
			return false;
		int iIndex = event.PointerID;
		if (iIndex == -1)
		{
			return false;
		}
		if ((iIndex < 0) || (iIndex >= MAX_FOCUSED_CONTROLS))
		{
			return false;
		}
		UIControl pUIControl = findControl(event.X, event.Y);
		// A repeated press on the control already focused is reported handled without delivering
		// it again.
		if ((pUIControl != null) && (m_pFocusedControl[iIndex] == pUIControl))
		{
			return true;
		}
		if (m_pFocusedControl[iIndex] != pUIControl)
		{
			if (m_pFocusedControl[iIndex] != null)
			{
				m_pFocusedControl[iIndex].onFocusLost();
			}
		}
		if (pUIControl != null)
		{
			// The candidate is handed the previous holder, possibly null, and decides; that holder
			// has already lost focus at this point.
			if (pUIControl.onFocusRecieved(m_pFocusedControl[iIndex]))
			{
				m_pFocusedControl[iIndex] = pUIControl;
				if (m_pFocusedControl[iIndex] instanceof UIView)
				{
					return m_pFocusedControl[iIndex].onPadPressed(event);
				}
				return m_pFocusedControl[iIndex].onPadPressedRaw(event);
			}
			else
			{
				m_pFocusedControl[iIndex] = null;
			}
		}
		m_pFocusedControl[iIndex] = null;
		return false;
	}
	@Override
	public boolean onPadReleasedRaw(InputEvent event)
	{
		if (!m_bInputEnabled)
			return false;
		int iIndex = event.PointerID;
		if (iIndex == -1)
		{
			return false;
		}
		if ((iIndex < 0) || (iIndex >= MAX_FOCUSED_CONTROLS))
		{
			return false;
		}
		UIControl pUIControl = findControl(event.X, event.Y);
		boolean bWasHandled = false;
		// Released over the pressed control: deliver release then click, and the click's result is
		// what gets returned; when both are null the result is false.
		if (m_pFocusedControl[iIndex] == pUIControl)
		{
			if (m_pFocusedControl[iIndex] != null)
			{
				if (m_pFocusedControl[iIndex] instanceof UIView)
				{
					m_pFocusedControl[iIndex].onPadReleased(event);
					bWasHandled = m_pFocusedControl[iIndex].onPadClicked(event);
				}
				else
				{
					m_pFocusedControl[iIndex].onPadReleasedRaw(event);
					bWasHandled = m_pFocusedControl[iIndex].onPadClickedRaw(event);
				}
				m_pFocusedControl[iIndex].onFocusLost();
			}
		}
		else
		{
			// The pointer left the pressed control: release only, no click, and it still counts as
			// handled.
			if (m_pFocusedControl[iIndex] != null)
			{
				if (m_pFocusedControl[iIndex] instanceof UIView)
				{
					m_pFocusedControl[iIndex].onPadReleased(event);
				}
				else
				{
					m_pFocusedControl[iIndex].onPadReleasedRaw(event);
				}
				m_pFocusedControl[iIndex].onFocusLost();
				bWasHandled = true;
			}
		}
		m_pFocusedControl[iIndex] = null;
		return bWasHandled;
	}
	public void resetFocusedControls()
	{
		for (int i = 0; i < m_pFocusedControl.length; i++)
		{
			if (m_pFocusedControl[i] != null)
			{
				m_pFocusedControl[i].onFocusLost();
				m_pFocusedControl[i] = null;
			}
		}
	}
	/**
	 * Disabling does not clear the focus slots; resetFocusedControls drops them.
	 */
	public UIView setInputEnabled(boolean bEnabled) {m_bInputEnabled = bEnabled; return this;}
}
