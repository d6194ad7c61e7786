package com.vallevo.ui;

import com.vallevo.resources.TextureResource;
import com.vallevo.tools.Native;
import com.vallevo.tools.SColor;
import com.vallevo.tools.SVector2df;
import com.vallevo.ui.atlas.UIAtlasRegion;

/**
 * Java-side mirror of one native renderable. Each update method stores the value here and then
 * pushes it to the native side through Handle, so both always hold the same state.
 */
public final class UIControlRenderData {

	// Color
	public final SColor	Color					= new SColor();

	public UIControl.Clipped Clipped 			= UIControl.Clipped.CLIPPED_NONE;

	// AABB
	public SVector2df		TopLeft;
	public SVector2df		TopRight;
	public SVector2df		BottomLeft;
	public SVector2df		BottomRight;

	// Native sync
	public int				Handle;

	public boolean			Transparent				= false;

	// Texture
	public TextureResource	Texture					= null;
	public float			Texture_TL_X;
	public float			Texture_TL_Y;
	public float			Texture_BR_X;
	public float			Texture_BR_Y;

	// Compute
	public float			Z_Value					= 1.0f;

	/**
	 * Allocates a native renderable for each instance, so every instance needs a matching
	 * destroy() call.
	 */
	public UIControlRenderData() {
		// create handle
		Handle = Native.createRenderable();

		// vectors
		TopLeft		= new SVector2df();
		TopRight	= new SVector2df();
		BottomLeft	= new SVector2df();
		BottomRight	= new SVector2df();
	}

	/**
	 * Zeroing Handle makes UIRenderManager.drawBatchedTexturedRect skip this data and log it
	 * instead of rendering a freed handle.
	 */
	public void destroy() {
		// free renderable
		Native.freeRenderable(Handle);
		Handle = 0;

		// release resources
		releaseTexture();
	}

	public final boolean isTransparent() {
		// transparent if the color is not fully opaque or
		// this render data is flagged as transparent
		return (Color.a < 1.0f) || Transparent;
	}

	public void releaseTexture() {
		if (Texture != null) {
			Texture.drop();
			Texture = null;
		}
	}

	/**
	 * Angles outside 0..360 inclusive are ignored, with no native update. The pivot is the
	 * midpoint of the top edge in x and of the left edge in y. For TL(10,20), TR(50,20) and
	 * BL(10,60) the pivot is (30,40). Corners are rotated in place, so repeated calls add up until
	 * updateRect resets them.
	 */
	public void rotateRect(int angle) {
		// if the updated angle is inside established range
		if (angle >= 0 && angle <= 360) {
			// get center point of rect
			final float oX = TopLeft.x + ((TopRight.x - TopLeft.x) * 0.5f);
			final float oY = TopLeft.y + ((BottomLeft.y - TopLeft.y) * 0.5f);

			// rotate the rect
			TopLeft.rotate(angle, oX, oY);
			TopRight.rotate(angle, oX, oY);
			BottomLeft.rotate(angle, oX, oY);
			BottomRight.rotate(angle, oX, oY);

			// update native to reflect changes
			Native.setRenderablePosition(Handle, TopLeft.x, TopLeft.y, TopRight.x, TopRight.y, BottomRight.x, BottomRight.y, BottomLeft.x, BottomLeft.y, Z_Value);
		}
	}

	public void updateAlpha(float alpha) {
		// set the alpha of the color object to
		// the given value
		Color.a = alpha;

		// tell the native end about this change
		Native.setRenderableColors(Handle, Color.r, Color.g, Color.b, Color.a);
	}

	/**
	 * Only stores the value; nothing is sent to the native side.
	 */
	public void updateClipped(UIControl.Clipped clipped) {
		Clipped = clipped;
	}

	public void updateColor(SColor color) {
		// copy the given color
		Color.copy(color);

		// tell the native end about this change
		Native.setRenderableColors(Handle, Color.r, Color.g, Color.b, Color.a);
	}

	/**
	 * A null rect is ignored. The corners form an axis-aligned box, which discards any earlier
	 * rotation. For X=10, Y=20, W=30, H=40 the corners are TR(40,20), BL(10,60) and BR(40,60).
	 */
	public void updateRect(UIRect rect) {
		if ( rect != null ) {
			// top left
			TopLeft.x	= rect.X;
			TopLeft.y	= rect.Y;

			// top right
			TopRight.x	= rect.X + rect.Width;
			TopRight.y	= TopLeft.y;

			// bottom left
			BottomLeft.x	= TopLeft.x;
			BottomLeft.y	= rect.Y + rect.Height;

			// bottom right
			BottomRight.x	= TopRight.x;
			BottomRight.y	= BottomLeft.y;

			// update native to reflect changes
			Native.setRenderablePosition(Handle, TopLeft.x, TopLeft.y, TopRight.x, TopRight.y, BottomRight.x, BottomRight.y, BottomLeft.x, BottomLeft.y, Z_Value);
		}
	}

	/**
	 * Passing the texture already held skips the release. When increaseReferenceCount is true, one
	 * more reference is taken on top of the one already held.
	 */
	public void updateTexture(TextureResource str, boolean increaseReferenceCount) {
		// if the given texture is null, we're loosing a texture
		if (str == null) {
			// A null texture only drops the held reference; the native renderable is not updated.
			releaseTexture();
		} else {
			// if the given texture object does not match the ui control's stored object
			// release whatever texture the ui control currently has
			if (str != Texture)
				releaseTexture();

			// store texture
			Texture = str;

			// if increase, aquire a new reference to the resource
			if (increaseReferenceCount == true)
				Texture.grab();

			// using native code, update the underlying representation of
			// this ui control
			Native.setRenderableTextureData(Handle, str.getInvertedWidth(), str.getInvertedHeight());
		}
	}

	/**
	 * A null region is ignored and the previous coordinates stay in effect.
	 */
	public void updateTextureCoordinates(UIAtlasRegion region) {
		if ( region != null ) {
			Texture_TL_X = region.TL_X;
			Texture_TL_Y = region.TL_Y;

			Texture_BR_X = region.BR_X;
			Texture_BR_Y = region.BR_Y;

			Native.setRenderableTextureCoords(Handle, Texture_TL_X, Texture_TL_Y, Texture_BR_X, Texture_BR_Y);
		}
	}

	/**
	 * The native position call takes all four corners together with z, so changing z resends the
	 * whole rect.
	 */
	public void updateZValue(float z) {
		// updated stored z value
		Z_Value = z;

		// update native to reflect changes
		Native.setRenderablePosition(Handle, TopLeft.x, TopLeft.y, TopRight.x, TopRight.y, BottomRight.x, BottomRight.y, BottomLeft.x, BottomLeft.y, Z_Value);
	}

}
