package com.vallevo.ui;

/**
 * Margins for the four edges of a rectangle, stored as public mutable fields.
 */
public class UIMargin {

	// Margin for the top edge of rectangle.
	public int	Top;

	// Margin for the left edge of rectangle.
	public int	Left;

	// Margin for the right edge of rectangle.
	public int	Right;

	// Margin for the bottom edge of rectangle.
	public int	Bottom;

	public UIMargin() {
	}

	/**
	 * Arguments are ordered top, left, right, bottom, while UIOffset takes left and top first.
	 */
	public UIMargin(int top, int left, int right, int bottom) {
		Bottom = bottom;
		Left = left;
		Right = right;
		Top = top;
	}

	public UIMargin(UIMargin margin) {
		copy(margin);
	}

	@Override
	public UIMargin clone() {
		// create a new UI Margin with the
		// current objects values
		return new UIMargin(	Top,
								Left,
								Right,
								Bottom);
	}

	/**
	 * A null margin throws NullPointerException.
	 */
	public void copy(UIMargin margin) {
		Top = margin.Top;
		Left = margin.Left;
		Right = margin.Right;
		Bottom = margin.Bottom;
	}

	/**
	 * A null argument fails the instanceof test and returns false.
	 */
	@Override
	public boolean equals(Object obj) {
		// if the given object is not an instance of UIMargin.class
		if (obj instanceof UIMargin == false)
			return false;

		// cast the given object
		final UIMargin m = (UIMargin) obj;

		// return if all components between this and the given margin match
		return ((Top == m.Top) && (Left == m.Left) && (Right == m.Right) && (Bottom == m.Bottom));
	}

	public void setRightBottom(int right, int bottom) {
		Right = right;
		Bottom = bottom;
	}

	public void setTopLeft(int top, int left) {
		Top = top;
		Left = left;
	}

}
