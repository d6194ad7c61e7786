package com.vallevo.ui;

/**
 * Distances for the four edges, stored as public mutable fields that start at zero.
 */
public class UIOffset {
	public int	Bottom	= 0;
	public int	Left	= 0;
	public int	Right	= 0;
	public int	Top		= 0;

	public UIOffset() {
	}

	/**
	 * Arguments are ordered left, top, right, bottom, while UIMargin takes top first.
	 */
	public UIOffset(int left, int top, int right, int bottom) {
		Bottom = bottom;
		Left = left;
		Right = right;
		Top = top;
	}

	public UIOffset(UIOffset offset) {
		copy(offset);
	}

	public void clear() {
		Bottom = 0;
		Left = 0;
		Right = 0;
		Top = 0;
	}

	@Override
	public UIOffset clone() {
		// return a new instance with our data
		return new UIOffset(Left, Top, Right, Bottom);
	}

	/**
	 * A null offset throws NullPointerException.
	 */
	public void copy(final UIOffset offset) {
		// copy all members of the given offset
		// into this offset
		Top = offset.Top;
		Left = offset.Left;
		Right = offset.Right;
		Bottom = offset.Bottom;
	}

	@Override
	public boolean equals(Object obj) {
		// make sure the given object is of the
		// correct type
		if (obj instanceof UIOffset == false)
			return false;

		// cast the object
		final UIOffset o = (UIOffset) obj;

		// test equality
		return (Top == o.Top && Left == o.Left && Right == o.Right && Bottom == o.Bottom);
	}

	/**
	 * Left comes first here, unlike UIMargin.setTopLeft.
	 */
	public void setLeftTop(int left, int top) {
		Top = top;
		Left = left;
	}

	public void setRightBottom(int right, int bottom) {
		Right = right;
		Bottom = bottom;
	}

}
