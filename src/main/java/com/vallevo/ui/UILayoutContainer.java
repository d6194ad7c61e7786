package com.vallevo.ui;

import com.vallevo.tools.LinkedList;

/**
 * Holds the children of an owner control. Each child's m_pParent is set to the owner, not to this
 * container. Reordering is lazy: it runs in render only when the layout is dirty.
 */
public abstract class UILayoutContainer extends UIControlContainer {

	// pointers
	protected UIControl m_pOwner						= null;
	protected UIControl m_pControlToTop					= null;
	protected UIControl m_pControlToBottom				= null;

	// state
	protected boolean	m_bLayoutDirty					= true;
	protected boolean	m_bRecycle						= false;

	public UILayoutContainer() {
	}

	public UILayoutContainer(UIControl owner) {
		m_pOwner = owner;
	}

	/**
	 * Deferred to the next update(). Only one request is pending per direction, and a later call
	 * replaces an earlier one. Controls that are not in this container are ignored.
	 */
	public void bringToBottom(UIControl control) {
		if (control != null)
			if (m_Controls.contains(control))
				m_pControlToBottom = control;
	}

	public void bringToTop(UIControl control) {
		if (control != null)
			if (m_Controls.contains(control))
				m_pControlToTop = control;
	}

	public final UIControl getOwner() {
		return m_pOwner;
	}

	public void invalidate() {
		// mark as dirty
		m_bLayoutDirty = true;
	}

	public final boolean isDirty() {
		return m_bLayoutDirty;
	}

	/**
	 * A control has only one parent, so it is removed from its old parent before being attached to
	 * this owner.
	 */
	@Override
	protected void onControlAdded(UIControl control) {
		// if attached to a different owner, detach it
		if (control.m_pParent != null)
			control.m_pParent.removeControl(control, true);

		// attach to the container
		control.m_pParent = m_pOwner;

		// mark as dirty
		invalidate();
	}

	/**
	 * The parent is cleared only if it is still this owner, so a control that has already moved
	 * elsewhere keeps its new parent.
	 */
	@Override
	protected void onControlRemoved(UIControl control) {
		// if the control's parent is this layout's owner, detach it
		if (control.m_pParent != null && control.m_pParent.equals(m_pOwner))
			control.m_pParent = null;

		// mark as dirty
		invalidate();

		// drop any pending move for this control
		if (m_pControlToTop == control)
			m_pControlToTop = null;
		if (m_pControlToBottom == control)
			m_pControlToBottom = null;

		// mark for recycling
		m_bRecycle = true;
	}

	/**
	 * The do-while below dereferences pBegin, so an empty list has to return before it.
	 */
	@Override
	public void render(final UIRenderManager renderer, final UIRect parentAbsoluteRect) {
		// if there are no controls to render, do nothing
		if (m_Controls.iSize == 0)
			return;

		// only if the layout is dirty do we reorder
		if (m_bLayoutDirty) {
			// reorder this container
			reorder(renderer);

			// flag as clean
			m_bLayoutDirty = false;
		}

		// manually walk through the list nodes
		LinkedList.Node node = m_Controls.pBegin;
		do {
			((UIControl) node.pValue).render(renderer, parentAbsoluteRect);
			node = node.pNext;
		} while (node != null);
	}

	abstract public void reorder(UIRenderManager renderer);

	public void setOwner(UIControl owner) {
		// set this layouts owner up
		m_pOwner = owner;

		// mark as dirty
		m_bLayoutDirty = true;
	}

	/**
	 * Recycling runs before the pending moves. Top is applied before bottom, so a control
	 * requested for both ends up at the back of the list.
	 */
	@Override
	public void update(final UIRenderManager renderer, final float deltaInSeconds) {
		// if a recycle operation is required, recycle
		if (m_bRecycle) {
			recycle();
			m_bRecycle = false;
		}

		// store a reference to the list
		LinkedList list = m_Controls;

		// if we have a control to move to the top, do so
		if (m_pControlToTop != null) {
			// extract control
			list.remove(m_pControlToTop);

			// re-insert back at the front
			list.pushFront(m_pControlToTop);

			// clear the request
			m_pControlToTop = null;
		}

		// if we have a control to move to the bottom, do so
		if (m_pControlToBottom != null) {
			// extract control
			list.remove(m_pControlToBottom);

			// re-insert back at the end
			list.pushBack(m_pControlToBottom);

			// clear the request
			m_pControlToBottom = null;
		}

		// if there are no controls to update, do nothing
		if (list.iSize == 0)
			return;

		// manually walk through the list nodes
		LinkedList.Node node = list.pBegin;
		// The size check above guarantees pBegin is non-null here.
		do {
			((UIControl) node.pValue).update(renderer, deltaInSeconds);
			node = node.pNext;
		} while (node != null);
	}

}
