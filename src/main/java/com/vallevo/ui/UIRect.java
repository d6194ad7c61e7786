package com.vallevo.ui;

/**
 * X and Y are the top-left corner; Width and Height extend to the right and downward.
 */
public class UIRect implements IUIBounds {

	public int Height;

	public int	Width;

	public int	X;

	public int	Y;

	public UIRect() {
	}

	public UIRect(int x, int y, int width, int height) {
		Height = height;
		Width = width;
		X = x;
		Y = y;
	}

	public UIRect(UIRect rect) {
		copy(rect);
	}

	@Override
	public UIRect clone() {
		// create a new instance of UIRect using the existing rect
		return new UIRect(X, Y, Width, Height);
	}

	@Override
	public boolean contains(int x, int y) {
		// All edges are inclusive: the rect (0,0,10,10) contains (10,10).
		return (x >= X && y >= Y && x <= X + Width && y <= Y + Height);
	}

	@Override
	public boolean contains(IUIBounds bounds) {
		// Any bounds that are not a UIRect never count as contained.
		if (bounds instanceof UIRect)
			return contains((UIRect) bounds);

		return false;
	}

	public boolean contains(UIRect rect) {
		// A rect with identical bounds contains itself.
		return (rect.X >= X && rect.Y >= Y && rect.getRight() <= getRight() && rect.getBottom() <= getBottom());
	}

	/**
	 * Bounds that are not a UIRect are silently ignored, leaving this rect unchanged.
	 */
	@Override
	public void copy(IUIBounds rect) {
		// if the given rect is of type UIRect then copy the contents
		// of that rectangle into this
		if (rect instanceof UIRect)
			copy((UIRect) rect);
	}

	public void copy(final UIRect rect) {
		X = rect.X;
		Y = rect.Y;
		Width = rect.Width;
		Height = rect.Height;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof UIRect == false)
			return false;

		final UIRect o = (UIRect) obj;

		return (X == o.X && Y == o.Y && Width == o.Width && Height == o.Height);
	}

	public final int getBottom() {
		// return value
		return Y + Height;
	}

	/**
	 * Uses integer division, so X=5 with Width=7 gives 8.
	 */
	public final int getCenterX() {
		// return value
		return X + Width / 2;
	}

	public final int getCenterY() {
		// return value
		return Y + Height / 2;
	}

	public final int getRight() {
		// return value
		return X + Width;
	}

	public void setPosition(int x, int y) {
		X = x;
		Y = y;
	}

	public void setSize(int width, int height) {
		Width = width;
		Height = height;
	}

	@Override
	public String toString() {
		return "[x:" + Integer.toString(X) + ", y:" + Integer.toString(Y) + ", w:" + Integer.toString(Width) + ", h:" + Integer.toString(Height) + "]";
	}

	// ---------------------//
	//	Edge Classification //
	// ---------------------//

	// Used to determine the corner of a given edge.
	public enum Edge {
		TopLeft,
		TopRight,
		BottomLeft,
		BottomRight
	};

}
