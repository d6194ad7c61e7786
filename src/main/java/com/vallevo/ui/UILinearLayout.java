package com.vallevo.ui;

import com.vallevo.tools.LinkedList;

/**
 * Places visible children one after another along a single axis, starting at (0,0). Hidden
 * children are not moved and take no space.
 */
public class UILinearLayout extends UILayoutContainer {

	public enum Mode {
		// Each child is stacked on top of one another.
		Vertical,
		
		// Each child is placed next to the previous one.
		Horizontal,
	}

	/**
	 * Fixed at construction; changing the mode means building a new layout.
	 */
	protected final Mode	m_Mode;
	
	public UILinearLayout(UIControl control, Mode mode) {
		super(control);
		
		// mark the layout mode
		m_Mode = mode;
	}

	/**
	 * With no owner, reorder does nothing until setOwner is called.
	 */
	public UILinearLayout(Mode mode) {
		// mark the layout mode
		m_Mode = mode;
	}

	/**
	 * The owner is only ever enlarged, never shrunk. For example, in Vertical mode with owner
	 * height 50 and children 30 and 80 high, the children go to y=0 and y=30, and the owner height
	 * becomes 80.
	 */
	@Override
	public void reorder(UIRenderManager renderer) {
		// if there are no controls to reorder or no owner, do nothing
		if (m_Controls.iSize == 0 || m_pOwner == null) {
			return;
		}
		
		// get the owner's dimensions
		int ownerWidth		= m_pOwner.getWidth();
		int ownerHeight		= m_pOwner.getHeight();
		
		int offset_y		= 0;
		int offset_x		= 0;
		
		boolean needResize	= false;
		
		// manually walk through the list nodes
		LinkedList.Node node = m_Controls.pBegin;
		do {
			// get the child
			UIControl control	= (UIControl) node.pValue;
			
			// only if visible are we applicable to be repositioned
			if (control.m_bVisible) {
				// get the control's rect
				UIRect controlRect = control.m_Rect;
				
				// place the child at the current offset
				control.setPosition(offset_x, offset_y);
				
				// work out new offset
				switch ( m_Mode ) {
					// Stacks along y; only the height is compared against the owner.
					case Vertical:
					{
						// update offset
						offset_y += controlRect.Height;
						
						// if the owner height is less than the control height
						if ( ownerHeight < controlRect.Height ) {
							// grow the owner height
							ownerHeight = controlRect.Height;
							
							// mark to resize
							needResize = true;
						}
						break;
					}
					// Stacks along x; only the width is compared against the owner.
					case Horizontal:
					{
						// update offset
						offset_x += controlRect.Width;
						
						// if the owner width is less than the control width
						if ( ownerWidth < controlRect.Width ) {
							// grow the owner width
							ownerWidth = controlRect.Width;
							
							// mark to resize
							needResize = true;
						}
						break;
					}
				}
			}
			
			// next!
			node = node.pNext;
		} while (node != null);
		
		// if we need to resize 
		if ( needResize == true )
			m_pOwner.setSize(ownerWidth, ownerHeight);
	}

}
