package com.vallevo.ui.atlas;

import com.vallevo.ui.UIControl;

/**
 * This struct describes an atlas region
 * 
 * 
 */
public final class UIAtlasRegion {
	/**
	 * Name of the region
	 */
	public String Name;

	/**
	 * X position of the top left corner in the atlas texture
	 */
	public int TL_X = 0;

	/**
	 * Y position of the top left corner in the atlas texture
	 */
	public int TL_Y = 0;

	/**
	 * X position of the bottom right corner in the atlas texture
	 */
	public int BR_X = 0;

	/**
	 * Y position of the bottom right corner in the atlas texture
	 */
	public int BR_Y = 0;

	/**
	 * Local x offset
	 */
	public int OffsetX = 0;

	/**
	 * Local y offset
	 */
	public int OffsetY = 0;

	/**
	 * Scale type
	 */
	public UIControl.Scale Scale = UIControl.Scale.SCALE_NONE;
	
	/**
	 * Set to true if the transparent color should be used for this region.
	 */
	public boolean Transparent = false;

	public UIAtlasRegion() {
	}

	/**
	 * Takes corners, not a size. A region 16 pixels wide at x 32 is passed as tl_x 32 and br_x 48.
	 * parseRegion builds it this way.
	 */
	public UIAtlasRegion(String name, int tl_x, int tl_y, int br_x, int br_y,
			int offsetX, int offsetY, UIControl.Scale scale, boolean transparent) {
		this.Name = name;
		this.TL_X = tl_x;
		this.TL_Y = tl_y;
		this.BR_X = br_x;
		this.BR_Y = br_y;
		this.OffsetX = offsetX;
		this.OffsetY = offsetY;
		this.Scale = scale;
		this.Transparent = transparent;
	}

	/**
	 * clones the region
	 */
	@Override
	public UIAtlasRegion clone() {
		// Builds a separate region from the current field values. Later changes to either object
		// do not affect the other. Name and Scale are shared references, and the rest are
		// primitives.
		return new UIAtlasRegion(this.Name, this.TL_X, this.TL_Y, this.BR_X,
				this.BR_Y, this.OffsetX, this.OffsetY, this.Scale, this.Transparent);
	}

	/**
	 * copies the region
	 * 
	 * @param other
	 */
	public void copy(UIAtlasRegion other) {
		// Overwrites every field in place, so anyone holding this object sees the new values.
		// other must not be null.
		this.Name = other.Name;
		this.TL_X = other.TL_X;
		this.TL_Y = other.TL_Y;
		this.BR_X = other.BR_X;
		this.BR_Y = other.BR_Y;
		this.OffsetX = other.OffsetX;
		this.OffsetY = other.OffsetY;
		this.Scale = other.Scale;
		this.Transparent = other.Transparent;
	}

	/**
	 * compares two regions
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Also rejects null, since instanceof is false for null.
		if (!(obj instanceof UIAtlasRegion)) {
			return false;
		}
		
		UIAtlasRegion region = (UIAtlasRegion) obj;

		// Name is compared by content and Scale by reference identity. Every listed field must
		// match for two regions to be equal.
		return Name.equals(region.Name) 
		&& (TL_X == region.TL_X) 
		&& (TL_Y == region.TL_Y) 
		&& (BR_X == region.BR_X) 
		&& (BR_Y == region.BR_Y)
		&& (OffsetX == region.OffsetX)
		&& (OffsetY == region.OffsetY)
		&& (Scale == region.Scale)
		&& (Transparent == region.Transparent);
	}

	/**
	 * gets the string representation of the region
	 */
	@Override
	public String toString() {
		return Name + " [" + Integer.toString(TL_X) + "," + Integer.toString(TL_Y)
				+ "," + Integer.toString(BR_X) + "," + Integer.toString(BR_Y) 
				+ ", OffsetX:" + Integer.toString(OffsetX) + ", OffsetY: " + Integer.toString(OffsetY)
				+ ", Transparent: " + Boolean.toString(Transparent) + "]";
	}
}
