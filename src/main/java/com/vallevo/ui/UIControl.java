/*
 * Defines the base node of a UI tree: each control keeps a rectangle relative to its parent,
 * derives client, padded and absolute rectangles from it, and owns a layout container that holds
 * its children. Setters only record changes as bits in m_iDirtyFlags. Each frame, update runs lazy
 * init, the animator and subclass logic. render then applies the pending work through
 * updateInvalidStates (rect rebuild, color, scale, z), clips against the parent's client rect,
 * rotates and draws, and finally clears every flag. Rect rebuilds push unscaled origins down to
 * the children and scaling happens afterwards in place, so a rebuild must come before a scale.
 * Input events bubble from a control to its ancestors until one handles them or a UIView is
 * reached.
 */
package com.vallevo.ui;

import com.vallevo.input.InputEvent;
import com.vallevo.tools.LinkedList;
import com.vallevo.tools.SColor;
import com.vallevo.ui.animators.IUIControlAnimator;
import com.vallevo.ui.atlas.UIAtlasRegion;

public class UIControl implements IUIControlContainer {

	/**
	 * The copy constructor keeps only the message of the given exception; it does not keep it as
	 * the cause.
	 */
	public static class UIException extends Exception {

		public UIException(UIException e) {
			super(e.getMessage());
		}

		UIException(String message) {
			super(message);
		}
	}

	public enum Alignment {
		ALIGN_NONE, ALIGN_TOP, ALIGN_LEFT, ALIGN_RIGHT, ALIGN_BOTTOM, ALIGN_CLIENT, ALIGN_VCENTER, ALIGN_HCENTER, ALIGN_CENTER, ALIGN_LINEAR
	}

	/**
	 * Result of clipRect and onClip. render skips drawing both the control and its children only
	 * for CLIPPED_FULLY.
	 */
	public static enum Clipped {
		CLIPPED_NONE, CLIPPED_PARTIAL, CLIPPED_FULLY
	}

	/**
	 * Chooses how scaleRect maps sizes: RECT scales width and height by the separate X and Y
	 * factors, QUAD scales both by the uniform minimum factor and shifts Y by the height times the
	 * Y adjustment, and NONE leaves the absolute rects unscaled.
	 */
	public enum Scale {
		SCALE_NONE, SCALE_RECT, SCALE_QUAD
	}

	/**
	 * Dirty flags are single bits combined in m_iDirtyFlags. isDirtyFlag needs every bit of its
	 * argument set, so a combined mask such as POSITION|SIZE tests for both at once.
	 */
	protected static final int FLAG_ALIGNMENT_DIRTY = 8;

	protected static final int FLAG_CLIPPING_DIRTY = 64;

	protected static final int FLAG_COLOR_DIRTY = 256;

	/**
	 * Integer.MAX_VALUE sets every bit except the sign bit, so it marks the built-in flags and all
	 * user bits; hasDirtyUserFlags is then true.
	 */
	protected static final int FLAG_EVERYTHING_DIRTY = 2147483647;

	protected static final int FLAG_MARGIN_DIRTY = 16;

	protected static final int FLAG_NOTHING_DIRTY = 0;

	protected static final int FLAG_POSITION_DIRTY = 1;

	protected static final int FLAG_ROTATION_DIRTY = 4;

	protected static final int FLAG_SCALE_DIRTY = 32;

	protected static final int FLAG_SIZE_DIRTY = 2;

	protected static final int FLAG_TO_BOTTOM_DIRTY = 1024;

	protected static final int FLAG_TO_TOP_DIRTY = 512;

	// Flags above this value are user defined
	protected static final int FLAG_USER_RANGE = 2047;

	/**
	 * 1 << 11 = 2048 is the lowest bit above FLAG_USER_RANGE (2047 = 2^11 - 1, the eleven built-in
	 * bits), so user flags start at that shift.
	 */
	protected static final int FLAG_USER_SHIFTING = 11;

	protected static final int FLAG_ZVALUE_DIRTY = 128;

	/**
	 * Z values run from ZVALUE_BEGIN down towards ZVALUE_END. Each child sits
	 * ZVALUE_DEC_PER_LAYOUT below its parent and text sits ZVALUE_DEC_PER_TEXT below its control,
	 * e.g. parent 1.0, child 0.998, child text 0.997.
	 */
	public static final float ZVALUE_BEGIN = 1.0f;

	public static final float ZVALUE_DEC_PER_LAYOUT = 0.002f;

	public static final float ZVALUE_DEC_PER_TEXT = 0.001f;

	public static final float ZVALUE_DEC_PER_VIEW = 0.01f;

	public static final float ZVALUE_END = 0.0f;

	/**
	 * Clips rect against clipArea into outRect and, when both regions are
	 * given, adjusts the texture region proportionally.
	 */
	protected static Clipped clipRect(UIRect rect, UIRect outRect,
			UIRect clipArea, UIAtlasRegion in, UIAtlasRegion out) {
		// Empty rects and rects that only touch or lie outside the clip area are fully clipped;
		// e.g. a rect whose right edge equals clipArea.X counts as fully clipped.
		if (rect.Width <= 0 || rect.Height <= 0
				|| rect.getRight() <= clipArea.X
				|| rect.getBottom() <= clipArea.Y
				|| rect.X >= clipArea.getRight()
				|| rect.Y >= clipArea.getBottom()) {
			return Clipped.CLIPPED_FULLY;
		}

		// All inputs are copied to locals before outRect is written, so rect and outRect may be
		// the same object, as onClip uses them.
		int clipX = clipArea.X;
		int clipY = clipArea.Y;
		int clipW = clipArea.Width;
		int clipH = clipArea.Height;

		int clipRight = clipX + clipW;
		int clipDown = clipY + clipH;

		int ix = rect.X;
		int iy = rect.Y;
		int iw = rect.Width;
		int ih = rect.Height;

		int ir = ix + iw;
		int id = iy + ih;

		if (in != null && out != null) {
			out.TL_X = in.TL_X;
			out.TL_Y = in.TL_Y;
			out.BR_X = in.BR_X;
			out.BR_Y = in.BR_Y;
		}

		// Entirely inside: copied unchanged, and the texture region stays a full copy of in.
		if (ix >= clipX && iy >= clipY && ir <= clipRight && id <= clipDown) {
			outRect.X = ix;
			outRect.Y = iy;
			outRect.Width = iw;
			outRect.Height = ih;
			return Clipped.CLIPPED_NONE;
		}

		// Each trimmed edge moves the texture coordinate by the same fraction of the original rect
		// size. Example: rect X=0 W=100, clip X=20, texture TL_X=0 BR_X=64: diff=20, iw=80,
		// out.TL_X=(20/100)*64=12.8, truncated to 12.
		if (rect.X < clipX) {
			int diff = clipX - rect.X;
			iw -= diff;

			if (iw < 0)
				return Clipped.CLIPPED_FULLY;

			if (in != null && out != null)
				out.TL_X = (int) (((float) diff / rect.Width) * (in.BR_X - in.TL_X))
						+ in.TL_X;

			ix = clipX;
		}

		if (rect.Y < clipY) {
			int diff = clipY - rect.Y;
			ih -= diff;

			if (ih < 0)
				return Clipped.CLIPPED_FULLY;

			if (in != null && out != null)
				out.TL_Y = (int) (((float) diff / rect.Height) * (in.BR_Y - in.TL_Y))
						+ in.TL_Y;

			iy = clipY;
		}

		// Right-edge trim keeps the remaining fraction. Example: rect X=50 W=100, clip right 120:
		// ir=150, diff=30, iw=70, out.BR_X=(1-30/100)*64=44.8, truncated to 44.
		if (ir > clipRight) {
			int diff = ir - clipRight;
			iw -= diff;

			if (iw < 0)
				return Clipped.CLIPPED_FULLY;

			if (in != null && out != null)
				out.BR_X = (int) ((1.0f - (float) diff / rect.Width) * (in.BR_X - in.TL_X))
						+ in.TL_X;
		}

		if (id > clipDown) {
			int diff = id - clipDown;
			ih -= diff;

			if (ih < 0)
				return Clipped.CLIPPED_FULLY;

			if (in != null && out != null)
				out.BR_Y = (int) ((1.0f - (float) diff / rect.Height) * (in.BR_Y - in.TL_Y))
						+ in.TL_Y;
		}

		outRect.X = ix;
		outRect.Y = iy;
		outRect.Width = iw;
		outRect.Height = ih;

		return Clipped.CLIPPED_PARTIAL;
	}

	/**
	 * QUAD heights use the uniform minimum factor so they match scaleWidth; every other mode uses
	 * the Y factor.
	 */
	protected static int scaleHeight(int h, Scale scale,
			UIRenderManager renderManager) {
		float sw = renderManager.getScaleY();
		float un = renderManager.getUniformMinScale();

		if (scale == Scale.SCALE_QUAD)
			return Math.round(h * un);
		else
			return Math.round(sw * h);
	}

	/**
	 * Example with sx=2, sy=1.5, un=1.5 and rect (10,20,40,40): RECT gives (20,30,80,60); QUAD
	 * gives (20, 30+round(40*ya), 60, 60), which keeps the quad square.
	 */
	protected static void scaleRect(UIRect rect, UIRect outRect, Scale scale,
			UIRenderManager renderManager) {
		float sx = renderManager.getScaleX();
		float sy = renderManager.getScaleY();
		float ya = renderManager.getScaleYAdjustment();

		float un = renderManager.getUniformMinScale();

		int x = rect.X;
		int y = rect.Y;
		int w = rect.Width;
		int h = rect.Height;

		int sxx = Math.round(x * sx);
		int syy = Math.round(y * sy);
		int sww;
		int shh;

		if (scale == Scale.SCALE_QUAD) {
			syy += Math.round(h * ya);

			sww = Math.round(w * un);
			shh = Math.round(h * un);
		} else {
			sww = Math.round(w * sx);
			shh = Math.round(h * sy);
		}

		outRect.X = sxx;
		outRect.Y = syy;
		outRect.Width = sww;
		outRect.Height = shh;
	}

	protected static int scaleWidth(int w, Scale scale,
			UIRenderManager renderManager) {
		float sw = renderManager.getScaleX();
		float un = renderManager.getUniformMinScale();

		if (scale == Scale.SCALE_QUAD)
			return Math.round(w * un);
		else
			return Math.round(sw * w);
	}

	/**
	 * The horizontal position uses the X factor in every mode; only the vertical position gets the
	 * QUAD adjustment, in scaleY.
	 */
	protected static int scaleX(int x, Scale scale,
			UIRenderManager renderManager) {
		float sw = renderManager.getScaleX();

		return Math.round(sw * x);
	}

	protected static int scaleY(int y, int h, Scale scale,
			UIRenderManager renderManager) {
		float sw = renderManager.getScaleY();
		float ya = renderManager.getScaleYAdjustment();

		int result = Math.round(sw * y);

		if (scale == Scale.SCALE_QUAD)
			result += Math.round(ya * h);

		return result;
	}

	protected final String m_sName;

	// Relative values
	protected final UIRect m_Rect;
	// Client values
	protected final UIRect m_ClientRect;
	// ClientOffset + Padding values
	protected final UIRect m_PaddedClientRect;

	// Original values
	protected final UIRect m_OrginalRect;

	// Absolute values
	protected final UIRect m_AbsoluteRect;
	// Client + absolute values
	protected final UIRect m_AbsoluteClientRect;
	// ClientOffset + Padding + absolute values
	protected final UIRect m_AbsolutePaddedClientRect;

	/**
	 * Changing the margin sets FLAG_MARGIN_DIRTY, which matters here only through
	 * needsLayoutReorder; the rect derivations in this class never read it.
	 */
	protected final UIOffset m_Margin;
	protected final UIOffset m_Padding;
	/**
	 * Client offsets and padding are always applied as absolute values, so their sign has no
	 * effect on the derived rects.
	 */
	protected final UIOffset m_ClientOffsets;

	protected final UIControlRenderData m_RenderData;

	protected IUIControlAnimator m_pAnimator;

	protected int m_iID = 0;
	protected UIControl m_pParent = null;

	protected UILayoutContainer m_Layout = null;

	protected Scale m_Scale = Scale.SCALE_RECT;
	protected Alignment m_Alignment = Alignment.ALIGN_NONE;
	protected Clipped m_Clipped = Clipped.CLIPPED_NONE;

	protected int m_iRotation = 0;

	/**
	 * Pending work, cleared as a whole at the end of each visible render. The on*Dirty handlers
	 * also unset their own bits.
	 */
	protected int m_iDirtyFlags = FLAG_NOTHING_DIRTY;

	protected boolean m_bVisible = true;
	protected boolean m_bEnabled = true;
	protected boolean m_bInheritAlpha = false;
	protected boolean m_bClipToParent = true;
	protected boolean m_bRenderControl = true;
	protected boolean m_bRenderChildren = true;
	protected boolean m_bRenderBatched = false;

	protected boolean m_bIgnoreInput = false;

	/**
	 * Set by init. update calls init lazily while this is false, so the first update performs
	 * initialization.
	 */
	protected boolean m_bIsCreated = false;

	/**
	 * A null layout is replaced by a UIBoxLayout owned by this control; a given layout is re-owned
	 * through setOwner. All UIRect and UIOffset fields are allocated once and mutated in place
	 * from then on.
	 */
	public UIControl(String name, UILayoutContainer layout) {
		m_sName = name;
		m_Layout = layout;

		if (m_Layout == null)
			m_Layout = new UIBoxLayout(this);
		else
			m_Layout.setOwner(this);

		m_Rect = new UIRect();
		m_ClientRect = new UIRect();
		m_PaddedClientRect = new UIRect();

		m_OrginalRect = new UIRect();

		m_AbsoluteRect = new UIRect();
		m_AbsoluteClientRect = new UIRect();
		m_AbsolutePaddedClientRect = new UIRect();

		m_Margin = new UIOffset();
		m_Padding = new UIOffset();

		m_ClientOffsets = new UIOffset();

		m_RenderData = new UIControlRenderData();
	}

	/**
	 * Returns the minimum of this control's own onQuerySmallestZValue and the smallest z of every
	 * descendant. Only the direct child equal to unwantedChild is skipped, and deeper levels are
	 * searched with null. A non-zero iSize is taken to mean pBegin is set, since the do-while
	 * reads it before any null check.
	 */
	private final float getSmallestZValue(UIControl unwantedChild) {
		float zValue = onQuerySmallestZValue();

		LinkedList controls = m_Layout.m_Controls;

		if (controls.iSize != 0) {
			LinkedList.Node iterator = controls.pBegin;

			do {
				UIControl current = (UIControl) iterator.pValue;

				if (!current.equals(unwantedChild)) {
					float childZValue = current.getSmallestZValue(null);

					if (childZValue < zValue) {
						zValue = childZValue;
					}
				}

				iterator = iterator.pNext;
			} while (iterator != null);
		}

		return zValue;
	}

	private final boolean hasDirtyUserFlags() {
		// m_iDirtyFlags is above 2047 exactly when some bit at or above 2048 is set, i.e. a user
		// flag.
		return m_iDirtyFlags > FLAG_USER_RANGE;
	}

	@Override
	public UIControl addControl(UIControl control) {
		// The layout decides whether the control is accepted. An accepted child is placed one
		// layout step below this control's z, e.g. 1.0 becomes 0.998.
		UIControl add = m_Layout.addControl(control);

		if (add != null)
			add.setZValue(getZValue() - ZVALUE_DEC_PER_LAYOUT);

		return add;
	}

	protected final void clearDirtyFlags() {
		m_iDirtyFlags = FLAG_NOTHING_DIRTY;
	}

	@Override
	public boolean containsChild(UIControl control) {
		return m_Layout.containsChild(control);
	}

	/**
	 * Runs the subclass hook first, then stops the animator (destroying it only if it is
	 * deletable), releases the render data and finally destroys every child recursively. The
	 * children stay in the layout list.
	 */
	public void destroy() {
		onDestroy();

		if (m_pAnimator != null) {
			m_pAnimator.stop();

			if (m_pAnimator.isDeletable())
				m_pAnimator.destroy();

			m_pAnimator = null;
		}

		if (m_RenderData != null) {
			m_RenderData.destroy();
		}

		LinkedList controls = m_Layout.m_Controls;

		if (controls.iSize != 0) {
			LinkedList.Node iterator = controls.pBegin;

			do {
				UIControl current = (UIControl) iterator.pValue;

				current.destroy();

				iterator = iterator.pNext;
			} while (iterator != null);
		}
	}

	@Override
	public UIControl findChild(String name) {
		return m_Layout.findChild(name);
	}

	@Override
	public UIControl findChildRecursive(String name) {
		return m_Layout.findChildRecursive(name);
	}

	@Override
	public UIControl findControl(int x, int y) {
		// A hidden or input-ignoring control hides its whole subtree from hit testing.
		if (!m_bVisible || m_bIgnoreInput)
			return null;

		// The hit test uses the absolute rect, which is already scaled and clipped. Children are
		// asked first so the deepest hit wins; this control is returned only when no child is hit.
		if (isHit(x, y)) {
			UIControl control = m_Layout.findControl(x, y);

			if (control != null)
				return control;

			return this;
		}

		return null;
	}

	public final int getAbsoluteBottom() {
		return m_AbsoluteRect.getBottom();
	}

	public final UIRect getAbsoluteClientRect() {
		return m_AbsoluteClientRect;
	}

	public final int getAbsoluteHeigth() {
		return m_AbsoluteRect.Height;
	}

	public final UIRect getAbsolutePaddedClientRect() {
		return m_AbsolutePaddedClientRect;
	}

	public final UIRect getAbsoluteRect() {
		return m_AbsoluteRect;
	}

	public final int getAbsoluteRight() {
		return m_AbsoluteRect.getRight();
	}

	public final int getAbsoluteWidth() {
		return m_AbsoluteRect.Width;
	}

	public final int getAbsoluteX() {
		return m_AbsoluteRect.X;
	}

	public final int getAbsoluteXUnscaled() {
		// Sums X, padding left and client offset left up the parent chain, giving the unscaled
		// absolute X of this control's padded client origin. Example: parent X=10, padding 5,
		// offset 2, no grandparent gives 17 for the parent; a child at X=3 with no offsets gets
		// 20.
		int x = (m_Rect.X) + Math.abs(m_Padding.Left)
				+ Math.abs(m_ClientOffsets.Left);

		if (m_pParent != null)
			x += m_pParent.getAbsoluteXUnscaled();

		return x;
	}

	public final int getAbsoluteY() {
		return m_AbsoluteRect.Y;
	}

	public final int getAbsoluteYUnscaled() {
		int y = (m_Rect.Y) + Math.abs(m_Padding.Top)
				+ Math.abs(m_ClientOffsets.Top);

		if (m_pParent != null)
			y += m_pParent.getAbsoluteYUnscaled();

		return y;
	}

	public final Alignment getAlignment() {
		return m_Alignment;
	}

	public final float getAlpha() {
		return m_RenderData.Color.a;
	}

	public final IUIControlAnimator getAnimator() {
		return m_pAnimator;
	}

	public final int getBottom() {
		return m_Rect.getBottom();
	}

	public final int getClientHeight() {
		return m_ClientRect.Height;
	}

	public final UIOffset getClientOffsets() {
		return m_ClientOffsets;
	}

	public final UIRect getClientRect() {
		return m_ClientRect;
	}

	public final int getClientWidth() {
		return m_ClientRect.Width;
	}

	public final SColor getColor() {
		return m_RenderData.Color;
	}

	public final int getHeight() {
		return m_Rect.Height;
	}

	public final int getID() {
		return m_iID;
	}

	public final UIOffset getMargin() {
		return m_Margin;
	}

	public final String getName() {
		return m_sName;
	}

	public final UIRect getPaddedClientRect() {
		return m_PaddedClientRect;
	}

	public final UIOffset getPadding() {
		return m_Padding;
	}

	public final int getPaddingBottom() {
		return Math.abs(m_Padding.Bottom);
	}

	public final int getPaddingLeft() {
		return Math.abs(m_Padding.Left);
	}

	public final int getPaddingRight() {
		return Math.abs(m_Padding.Right);
	}

	public final int getPaddingTop() {
		return Math.abs(m_Padding.Top);
	}

	public final UIControl getParent() {
		return m_pParent;
	}

	public final UIRect getRect() {
		return m_Rect;
	}

	public final int getRight() {
		return m_Rect.getRight();
	}

	public final int getRotation() {
		return m_iRotation;
	}

	public final Scale getScale() {
		return m_Scale;
	}

	public float getSmallestZValue() {
		return getSmallestZValue(null);
	}

	public float getTextZValue() {
		return getZValue() - ZVALUE_DEC_PER_TEXT;
	}

	public final int getWidth() {
		return m_Rect.Width;
	}

	public final int getX() {
		return m_Rect.X;
	}

	public final int getY() {
		return m_Rect.Y;
	}

	public final float getZValue() {
		return m_RenderData.Z_Value;
	}

	public void init(UIRenderManager renderer) {
		// Order matters: the rects are derived before the layout reorders, m_bIsCreated is set
		// before any child runs, and children are initialized last so their updateInvalidStates
		// can read this control's settled values.
		onPreInit(renderer);

		updateInvalidStates(renderer);

		m_bIsCreated = true;

		m_Layout.reorder(renderer);

		onPostInit(renderer);

		LinkedList controls = m_Layout.m_Controls;

		if (controls.iSize != 0) {
			LinkedList.Node iterator = controls.pBegin;

			do {
				UIControl current = (UIControl) iterator.pValue;

				current.init(renderer);

				iterator = iterator.pNext;
			} while (iterator != null);
		}
	}

	protected void invalidateAlignment() {
		setDirtyFlag(FLAG_ALIGNMENT_DIRTY);
	}

	protected void invalidateClipping() {
		setDirtyFlag(FLAG_CLIPPING_DIRTY);
	}

	protected void invalidateColor() {
		setDirtyFlag(FLAG_COLOR_DIRTY);
	}

	protected void invalidateLayout() {
		m_Layout.invalidate();
	}

	protected void invalidateMargin() {
		setDirtyFlag(FLAG_MARGIN_DIRTY);
	}

	protected void invalidateParentLayout() {
		if (m_pParent != null) {
			m_pParent.invalidateLayout();
		}
	}

	protected void invalidatePosition() {
		setDirtyFlag(FLAG_POSITION_DIRTY);
	}

	protected void invalidateRotation() {
		setDirtyFlag(FLAG_ROTATION_DIRTY);
	}

	protected void invalidateScale() {
		setDirtyFlag(FLAG_SCALE_DIRTY);
	}

	protected void invalidateSize() {
		setDirtyFlag(FLAG_SIZE_DIRTY);
	}

	protected void invalidateZValue() {
		setDirtyFlag(FLAG_ZVALUE_DIRTY);
	}

	public final boolean isClippingEnabled() {
		return m_bClipToParent;
	}

	public final boolean isCreated() {
		return m_bIsCreated;
	}

	protected final boolean isDirtyFlag(int flag) {
		return (m_iDirtyFlags & flag) == flag;
	}

	public final boolean isEnabled() {
		return m_bEnabled;
	}

	protected boolean isHit(int x, int y) {
		return m_AbsoluteRect.contains(x, y);
	}

	public final boolean isIgnoreInputEnabled() {
		return m_bIgnoreInput;
	}

	public final boolean isInheritAlphaEnabled() {
		return m_bInheritAlpha;
	}

	public final boolean isRenderBatchedEnabled() {
		return m_bRenderBatched;
	}

	public final boolean isRenderChildrenEnabled() {
		return m_bRenderChildren;
	}

	public final boolean isRenderControlEnabled() {
		return m_bRenderControl;
	}

	public final boolean isTransparent() {
		return m_RenderData.Color.isTransparent();
	}

	public final boolean isVisible() {
		return m_bVisible;
	}

	/**
	 * Only visible, aligned controls ask the parent to re-lay them out. The position and scale
	 * bits are also set by every rect rebuild, so any rebuild since the last render counts.
	 */
	protected boolean needsLayoutReorder() {
		if (!m_bVisible)
			return false;

		if (m_Alignment == Alignment.ALIGN_NONE)
			return false;

		if ((m_iDirtyFlags & FLAG_POSITION_DIRTY) == FLAG_POSITION_DIRTY)
			return true;

		if ((m_iDirtyFlags & FLAG_SCALE_DIRTY) == FLAG_SCALE_DIRTY)
			return true;

		if ((m_iDirtyFlags & FLAG_ALIGNMENT_DIRTY) == FLAG_ALIGNMENT_DIRTY)
			return true;

		if ((m_iDirtyFlags & FLAG_MARGIN_DIRTY) == FLAG_MARGIN_DIRTY)
			return true;

		return false;
	}

	protected Clipped onClip(UIRect parentRect) {
		// Without clipping the unclipped absolute rect goes straight to the render data, and the
		// result is always CLIPPED_NONE.
		if (!m_bClipToParent) {
			m_RenderData.updateRect(m_AbsoluteRect);

			return Clipped.CLIPPED_NONE;
		} else {
			// All three absolute rects are clipped in place against the parent's absolute client
			// rect, which render hands to the layout. The result comes only from the outer rect,
			// and the render data is left unchanged when that rect is fully clipped.
			Clipped result = clipRect(m_AbsoluteRect, m_AbsoluteRect,
					parentRect, null, null);

			clipRect(m_AbsoluteClientRect, m_AbsoluteClientRect, parentRect,
					null, null);

			clipRect(m_AbsolutePaddedClientRect, m_AbsolutePaddedClientRect,
					parentRect, null, null);

			if (result != Clipped.CLIPPED_FULLY)
				m_RenderData.updateRect(m_AbsoluteRect);

			return result;
		}
	}

	protected void onColorChanged() {

	}

	protected void onColorDirty(SColor inherited) {
		// With inherited alpha, this control takes the parent's alpha before passing its own color
		// down. Each child is recursed into unconditionally, whatever its own color flag.
		if (m_bInheritAlpha)
			m_RenderData.updateAlpha(inherited.a);

		onColorChanged();

		LinkedList controls = m_Layout.m_Controls;

		if (controls.iSize != 0) {
			LinkedList.Node iterator = controls.pBegin;

			do {
				UIControl current = (UIControl) iterator.pValue;

				current.onColorDirty(m_RenderData.Color);

				iterator = iterator.pNext;
			} while (iterator != null);
		}

		unsetDirtyFlag(FLAG_COLOR_DIRTY);
	}

	protected void onDestroy() {

	}

	protected void onDirtyUserFlagsPostRectUpdate(UIRenderManager renderer) {

	}

	protected void onDirtyUserFlagsPreRectUpdate(UIRenderManager renderer) {

	}

	protected void onFocusLost() {

	}

	protected boolean onFocusRecieved(UIControl fromParent) {
		return true;
	}

	protected boolean onKeyClicked(InputEvent event) {
		return false;
	}

	/**
	 * A disabled control skips its own handler but still bubbles the event. Unhandled events go to
	 * the parent unless there is none or the parent is a UIView. The same pattern repeats for
	 * every *Raw method below.
	 */
	public boolean onKeyClickedRaw(InputEvent event) {
		boolean result = false;

		if (m_bEnabled)
			result = onKeyClicked(event);

		if (!result) {
			if (m_pParent != null && !(m_pParent instanceof UIView))
				return m_pParent.onKeyClickedRaw(event);
		}

		return result;
	}

	protected boolean onKeyPressed(InputEvent event) {
		return false;
	}

	public boolean onKeyPressedRaw(InputEvent event) {
		boolean result = false;

		if (m_bEnabled)
			result = onKeyPressed(event);

		if (!result) {
			if (m_pParent != null && !(m_pParent instanceof UIView))
				return m_pParent.onKeyPressedRaw(event);
		}

		return result;
	}

	protected boolean onKeyReleased(InputEvent event) {
		return false;
	}

	public boolean onKeyReleasedRaw(InputEvent event) {
		boolean result = false;

		if (m_bEnabled)
			result = onKeyReleased(event);

		if (!result) {
			if (m_pParent != null && !(m_pParent instanceof UIView))
				return m_pParent.onKeyReleasedRaw(event);
		}

		return result;
	}

	protected boolean onPadClicked(InputEvent event) {
		return false;
	}

	public boolean onPadClickedRaw(InputEvent event) {
		boolean result = false;

		if (m_bEnabled)
			result = onPadClicked(event);

		if (!result) {
			if (m_pParent != null && !(m_pParent instanceof UIView))
				return m_pParent.onPadClickedRaw(event);
		}

		return result;
	}

	protected boolean onPadMoved(InputEvent event, float norm_x, float norm_y) {
		return false;
	}

	public boolean onPadMovedRaw(InputEvent event, float norm_x, float norm_y) {
		boolean result = false;

		if (m_bEnabled)
			result = onPadMoved(event, norm_x, norm_y);

		if (!result) {
			if (m_pParent != null && !(m_pParent instanceof UIView))
				return m_pParent.onPadMovedRaw(event, norm_x, norm_y);
		}

		return result;
	}

	protected boolean onPadPressed(InputEvent event) {
		return false;
	}

	public boolean onPadPressedRaw(InputEvent event) {
		boolean result = false;

		if (m_bEnabled)
			result = onPadPressed(event);

		if (!result) {
			if (m_pParent != null && !(m_pParent instanceof UIView))
				return m_pParent.onPadPressedRaw(event);
		}

		return result;
	}

	protected boolean onPadReleased(InputEvent event) {
		return false;
	}

	public boolean onPadReleasedRaw(InputEvent event) {
		boolean result = false;

		if (m_bEnabled)
			result = onPadReleased(event);

		if (!result) {
			if (m_pParent != null && !(m_pParent instanceof UIView))
				return m_pParent.onPadReleasedRaw(event);
		}

		return result;
	}

	protected void onPositionChanged() {

	}

	/**
	 * Rebuilds all derived rects from m_Rect and the unscaled origin (absX, absY). Example: Rect
	 * (10,20,100,50), offsets L/R 2, T/B 3, padding 4, origin 0: client (2,3,96,44), padded
	 * (6,7,88,36), absolute client (12,23,96,44), absolute padded (16,27,88,36).
	 */
	protected void onPositionDirty(int absX, int absY) {
		m_AbsoluteRect.X = m_Rect.X + absX;
		m_AbsoluteRect.Y = m_Rect.Y + absY;
		m_AbsoluteRect.Width = m_Rect.Width;
		m_AbsoluteRect.Height = m_Rect.Height;

		m_ClientRect.X = Math.abs(m_ClientOffsets.Left);
		m_ClientRect.Y = Math.abs(m_ClientOffsets.Top);
		m_ClientRect.Width = m_Rect.Width - Math.abs(m_ClientOffsets.Left)
				- Math.abs(m_ClientOffsets.Right);
		m_ClientRect.Height = m_Rect.Height - Math.abs(m_ClientOffsets.Top)
				- Math.abs(m_ClientOffsets.Bottom);

		m_PaddedClientRect.X = m_ClientRect.X + Math.abs(m_Padding.Left);
		m_PaddedClientRect.Y = m_ClientRect.Y + Math.abs(m_Padding.Top);
		m_PaddedClientRect.Width = m_ClientRect.Width
				- Math.abs(m_Padding.Left) - Math.abs(m_Padding.Right);
		m_PaddedClientRect.Height = m_ClientRect.Height
				- Math.abs(m_Padding.Top) - Math.abs(m_Padding.Bottom);

		m_AbsoluteClientRect.X = m_ClientRect.X + absX + m_Rect.X;
		m_AbsoluteClientRect.Y = m_ClientRect.Y + absY + m_Rect.Y;
		m_AbsoluteClientRect.Width = m_ClientRect.Width;
		m_AbsoluteClientRect.Height = m_ClientRect.Height;

		m_AbsolutePaddedClientRect.X = m_PaddedClientRect.X + absX + m_Rect.X;
		m_AbsolutePaddedClientRect.Y = m_PaddedClientRect.Y + absY + m_Rect.Y;
		m_AbsolutePaddedClientRect.Width = m_PaddedClientRect.Width;
		m_AbsolutePaddedClientRect.Height = m_PaddedClientRect.Height;

		onPositionChanged();

		LinkedList controls = m_Layout.m_Controls;

		if (controls.iSize != 0) {
			LinkedList.Node iterator = controls.pBegin;

			do {
				UIControl current = (UIControl) iterator.pValue;

				// Children receive this control's absolute padded origin while it is still
				// unscaled, matching what getAbsoluteXUnscaled would give them, because scaling
				// only runs later in updateInvalidStates.
				current.onPositionDirty(m_AbsolutePaddedClientRect.X,
						m_AbsolutePaddedClientRect.Y);

				iterator = iterator.pNext;
			} while (iterator != null);
		}

		unsetDirtyFlag(FLAG_POSITION_DIRTY);

		// The rebuild overwrote scaled and clipped values, so scaling and clipping must be applied
		// again.
		setDirtyFlag(FLAG_CLIPPING_DIRTY | FLAG_SCALE_DIRTY);
	}

	protected void onPostInit(UIRenderManager renderer) {

	}

	protected void onPreInit(UIRenderManager renderer) {

	}

	protected float onQuerySmallestZValue() {
		return m_RenderData.Z_Value;
	}

	/**
	 * Performs the same rebuild as onPositionDirty but fires both the position and the size hooks
	 * and clears both bits. Like onSizeDirty, it also invalidates this control's layout because
	 * the client area may have changed size.
	 */
	protected void onRectDirty(int absX, int absY) {
		m_AbsoluteRect.X = m_Rect.X + absX;
		m_AbsoluteRect.Y = m_Rect.Y + absY;
		m_AbsoluteRect.Width = m_Rect.Width;
		m_AbsoluteRect.Height = m_Rect.Height;

		m_ClientRect.X = Math.abs(m_ClientOffsets.Left);
		m_ClientRect.Y = Math.abs(m_ClientOffsets.Top);
		m_ClientRect.Width = m_Rect.Width - Math.abs(m_ClientOffsets.Left)
				- Math.abs(m_ClientOffsets.Right);
		m_ClientRect.Height = m_Rect.Height - Math.abs(m_ClientOffsets.Top)
				- Math.abs(m_ClientOffsets.Bottom);

		m_PaddedClientRect.X = m_ClientRect.X + Math.abs(m_Padding.Left);
		m_PaddedClientRect.Y = m_ClientRect.Y + Math.abs(m_Padding.Top);
		m_PaddedClientRect.Width = m_ClientRect.Width
				- Math.abs(m_Padding.Left) - Math.abs(m_Padding.Right);
		m_PaddedClientRect.Height = m_ClientRect.Height
				- Math.abs(m_Padding.Top) - Math.abs(m_Padding.Bottom);

		m_AbsoluteClientRect.X = m_ClientRect.X + absX + m_Rect.X;
		m_AbsoluteClientRect.Y = m_ClientRect.Y + absY + m_Rect.Y;
		m_AbsoluteClientRect.Width = m_ClientRect.Width;
		m_AbsoluteClientRect.Height = m_ClientRect.Height;

		m_AbsolutePaddedClientRect.X = m_PaddedClientRect.X + absX + m_Rect.X;
		m_AbsolutePaddedClientRect.Y = m_PaddedClientRect.Y + absY + m_Rect.Y;
		m_AbsolutePaddedClientRect.Width = m_PaddedClientRect.Width;
		m_AbsolutePaddedClientRect.Height = m_PaddedClientRect.Height;

		onPositionChanged();
		onSizeChanged();

		LinkedList controls = m_Layout.m_Controls;

		if (controls.iSize != 0) {
			LinkedList.Node iterator = controls.pBegin;

			do {
				UIControl current = (UIControl) iterator.pValue;

				current.onPositionDirty(m_AbsolutePaddedClientRect.X,
						m_AbsolutePaddedClientRect.Y);

				iterator = iterator.pNext;
			} while (iterator != null);
		}

		unsetDirtyFlag(FLAG_POSITION_DIRTY | FLAG_SIZE_DIRTY);

		setDirtyFlag(FLAG_CLIPPING_DIRTY | FLAG_SCALE_DIRTY);

		invalidateLayout();
	}

	protected void onRender(UIRenderManager renderer) {
		// A fully transparent control issues no draw call, but its children are still rendered by
		// render.
		if (m_RenderData.Color.a != 0.0f)
			renderer.drawRect(m_RenderData);
	}

	protected void onRotate(UIRenderManager renderer) {
		m_RenderData.rotateRect(m_iRotation);

		unsetDirtyFlag(FLAG_ROTATION_DIRTY);
	}

	protected void onScale(UIRenderManager renderer) {
		// Scaling works in place on the absolute rects, so it assumes they were freshly rebuilt
		// from unscaled values; the rebuild methods set FLAG_SCALE_DIRTY for that reason. With
		// SCALE_NONE the rects stay unscaled but the flag is still cleared.
		if (m_Scale != Scale.SCALE_NONE) {
			Scale scale = m_Scale;

			// Aligned controls are never scaled uniformly
			if (m_Scale == Scale.SCALE_QUAD) {
				if (m_Alignment != Alignment.ALIGN_NONE) {
					scale = Scale.SCALE_RECT;
				}
			}

			scaleRect(m_AbsoluteRect, m_AbsoluteRect, scale, renderer);
			scaleRect(m_AbsoluteClientRect, m_AbsoluteClientRect, scale,
					renderer);
			scaleRect(m_AbsolutePaddedClientRect, m_AbsolutePaddedClientRect,
					scale, renderer);

			onScaleChanged();
		}

		unsetDirtyFlag(FLAG_SCALE_DIRTY);
	}

	protected void onScaleChanged() {

	}

	protected void onSizeChanged() {

	}

	protected void onSizeDirty(int absX, int absY) {
		m_AbsoluteRect.X = m_Rect.X + absX;
		m_AbsoluteRect.Y = m_Rect.Y + absY;
		m_AbsoluteRect.Width = m_Rect.Width;
		m_AbsoluteRect.Height = m_Rect.Height;

		m_ClientRect.X = Math.abs(m_ClientOffsets.Left);
		m_ClientRect.Y = Math.abs(m_ClientOffsets.Top);
		m_ClientRect.Width = m_Rect.Width - Math.abs(m_ClientOffsets.Left)
				- Math.abs(m_ClientOffsets.Right);
		m_ClientRect.Height = m_Rect.Height - Math.abs(m_ClientOffsets.Top)
				- Math.abs(m_ClientOffsets.Bottom);

		m_PaddedClientRect.X = m_ClientRect.X + Math.abs(m_Padding.Left);
		m_PaddedClientRect.Y = m_ClientRect.Y + Math.abs(m_Padding.Top);
		m_PaddedClientRect.Width = m_ClientRect.Width
				- Math.abs(m_Padding.Left) - Math.abs(m_Padding.Right);
		m_PaddedClientRect.Height = m_ClientRect.Height
				- Math.abs(m_Padding.Top) - Math.abs(m_Padding.Bottom);

		m_AbsoluteClientRect.X = m_ClientRect.X + absX + m_Rect.X;
		m_AbsoluteClientRect.Y = m_ClientRect.Y + absY + m_Rect.Y;
		m_AbsoluteClientRect.Width = m_ClientRect.Width;
		m_AbsoluteClientRect.Height = m_ClientRect.Height;

		m_AbsolutePaddedClientRect.X = m_PaddedClientRect.X + absX + m_Rect.X;
		m_AbsolutePaddedClientRect.Y = m_PaddedClientRect.Y + absY + m_Rect.Y;
		m_AbsolutePaddedClientRect.Width = m_PaddedClientRect.Width;
		m_AbsolutePaddedClientRect.Height = m_PaddedClientRect.Height;

		// Fires only the size hook, although the absolute X and Y are rewritten too.
		onSizeChanged();

		unsetDirtyFlag(FLAG_SIZE_DIRTY);

		setDirtyFlag(FLAG_CLIPPING_DIRTY | FLAG_SCALE_DIRTY);

		invalidateLayout();
	}

	protected void onToBottomDirty() {
		// Moves the control to the same z a freshly added child gets, one step below the parent.
		if (m_pParent != null)
			setZValue(m_pParent.getZValue() - ZVALUE_DEC_PER_LAYOUT);

		unsetDirtyFlag(FLAG_TO_BOTTOM_DIRTY);
	}

	protected void onToTopDirty() {
		// Places the control one step below the smallest z in the parent's subtree, excluding this
		// control's own subtree. Example: parent 1.0, sibling 0.998 with child 0.996 gives 0.994.
		if (m_pParent != null)
			setZValue(m_pParent.getSmallestZValue(this) - ZVALUE_DEC_PER_LAYOUT);

		unsetDirtyFlag(FLAG_TO_TOP_DIRTY);
	}

	protected void onUpdate(UIRenderManager renderer, float elapsed) {

	}

	protected void onZValueChanged() {

	}

	protected void onZValueDirty(float inherited) {
		// Called from updateInvalidStates with the control's current z. Each child then receives
		// this control's z minus ZVALUE_DEC_PER_LAYOUT, e.g. 0.994 passes 0.992 down.
		m_RenderData.updateZValue(inherited);

		onZValueChanged();

		LinkedList controls = m_Layout.m_Controls;

		if (controls.iSize != 0) {
			LinkedList.Node iterator = controls.pBegin;

			do {
				UIControl current = (UIControl) iterator.pValue;

				current.onZValueDirty(getZValue() - ZVALUE_DEC_PER_LAYOUT);

				iterator = iterator.pNext;
			} while (iterator != null);
		}

		unsetDirtyFlag(FLAG_ZVALUE_DIRTY);
	}

	@Override
	public void recycle() {
		m_Layout.recycle();
	}

	public void releaseFocus() {
		onFocusLost();
	}

	@Override
	public UIControl removeControl(UIControl pControl, boolean bDestroy) {
		return m_Layout.removeControl(pControl, bDestroy);
	}

	@Override
	public void removeControls(boolean bDestroy) {
		m_Layout.removeControls(bDestroy);
	}

	@Override
	public void render(UIRenderManager renderer, UIRect parentClip) {
		// A hidden control keeps its dirty flags because nothing below runs, including the final
		// clear.
		if (!m_bVisible)
			return;

		// To-top takes precedence when both ordering flags are pending.
		if (isDirtyFlag(FLAG_TO_TOP_DIRTY)) {
			onToTopDirty();
		} else if (isDirtyFlag(FLAG_TO_BOTTOM_DIRTY)) {
			onToBottomDirty();
		}

		// Derived state must be settled before clipping, since clipping works on the freshly
		// rebuilt and scaled absolute rects.
		updateInvalidStates(renderer);

		if (isDirtyFlag(FLAG_CLIPPING_DIRTY)) {
			// A root control is never clipped. Without a clipping change, m_Clipped keeps the
			// result of the last clip.
			if (m_pParent != null) {
				m_Clipped = onClip(parentClip);
			} else {
				m_RenderData.updateRect(m_AbsoluteRect);

				m_Clipped = Clipped.CLIPPED_NONE;
			}
		}

		if (isDirtyFlag(FLAG_ROTATION_DIRTY)) {
			onRotate(renderer);
		}

		if (m_Clipped != Clipped.CLIPPED_FULLY) {
			if (m_bRenderControl)
				onRender(renderer);

			if (m_bRenderChildren)
				m_Layout.render(renderer, m_AbsoluteClientRect);
		}

		// Reset dirty flags
		clearDirtyFlags();
	}

	public UIControl resetClientOffsets() {
		m_ClientOffsets.clear();

		invalidatePosition();
		invalidateSize();

		return this;
	}

	public UIControl setAlignment(Alignment type) {
		if (m_Alignment != type) {
			// Leaving ALIGN_NONE saves the manual rect once, and returning to ALIGN_NONE restores
			// it. Switching between two alignments keeps the rect saved first.
			if (m_Alignment == Alignment.ALIGN_NONE)
				m_OrginalRect.copy(m_Rect);

			if (m_Alignment != Alignment.ALIGN_NONE
					&& type == Alignment.ALIGN_NONE)
				setRect(m_OrginalRect);

			m_Alignment = type;
			invalidateAlignment();
		}

		return this;
	}

	protected final void setAllDirtyFlags() {
		m_iDirtyFlags = FLAG_EVERYTHING_DIRTY;
	}

	public UIControl setAlpha(float a) {
		// Clamped to [0,1], e.g. 1.5 becomes 1.0 and -0.2 becomes 0.0. An unchanged alpha causes
		// no color invalidation.
		a = Math.max(Math.min(a, 1.0f), 0.0f);

		if (m_RenderData.Color.a != a) {
			m_RenderData.updateAlpha(a);

			invalidateColor();
		}

		return this;
	}

	public IUIControlAnimator setAnimator(IUIControlAnimator animator) {
		if (m_pAnimator != null) {
			// Passing the current animator again changes nothing. A different one replaces it, and
			// the old one is destroyed only when isDeletable is true.
			if (!m_pAnimator.equals(animator)) {
				if (m_pAnimator.isDeletable())
					m_pAnimator.destroy();

				m_pAnimator = animator;
			}
		} else {
			m_pAnimator = animator;
		}

		return animator;
	}

	public UIControl setClientOffsets(UIOffset clientOffsets) {
		if (!m_ClientOffsets.equals(clientOffsets)) {
			// The values are copied into this control's own offset object. Setting both position
			// and size makes the next rebuild go through onRectDirty.
			m_ClientOffsets.copy(clientOffsets);

			invalidatePosition();
			invalidateSize();
		}

		return this;
	}

	public UIControl setClipToParent(boolean clip) {
		if (m_bClipToParent != clip) {
			m_bClipToParent = clip;

			// The absolute rects may already be clipped in place, so they are rebuilt, which also
			// schedules scaling and clipping.
			invalidatePosition();
		}

		return this;
	}

	public UIControl setColor(SColor color) {
		if (!m_RenderData.Color.equals(color)) {
			m_RenderData.updateColor(color);

			invalidateColor();
		}

		return this;
	}

	protected final void setDirtyFlag(int flag) {
		m_iDirtyFlags |= flag;
	}

	public UIControl setEnabled(boolean enable) {
		// Only gates the subclass input handlers; bubbling and hit testing are unaffected.
		m_bEnabled = enable;

		return this;
	}

	public UIControl setHeight(int height) {
		if (m_Rect.Height != height) {
			m_Rect.Height = height;

			invalidateSize();
		}

		return this;
	}

	public UIControl setID(int id) {
		m_iID = id;

		return this;
	}

	public UIControl setIgnoreInputEnabled(boolean ignore) {
		m_bIgnoreInput = ignore;

		return this;
	}

	public UIControl setInheritAlpha(boolean inherit) {
		m_bInheritAlpha = inherit;

		return this;
	}

	public UIControl setMargin(UIOffset margin) {
		if (!m_Margin.equals(margin)) {
			m_Margin.copy(margin);

			invalidateMargin();
		}

		return this;
	}

	public UIControl setPadding(UIOffset padding) {
		if (!m_Padding.equals(padding)) {
			m_Padding.copy(padding);

			invalidatePosition();
			invalidateSize();
		}

		return this;
	}

	public UIControl setPosition(int x, int y) {
		if (m_Rect.X != x || m_Rect.Y != y) {
			m_Rect.X = x;
			m_Rect.Y = y;

			invalidatePosition();
		}

		return this;
	}

	public UIControl setRect(UIRect rect) {
		if (m_Rect.X != rect.X || m_Rect.Y != rect.Y) {
			m_Rect.setPosition(rect.X, rect.Y);

			invalidatePosition();
		}

		if (m_Rect.Width != rect.Width || m_Rect.Height != rect.Height) {
			m_Rect.setSize(rect.Width, rect.Height);

			invalidateSize();
		}

		return this;
	}

	public UIControl setRenderBatched(boolean batch) {
		m_bRenderBatched = batch;

		return this;
	}

	public UIControl setRenderChildren(boolean render) {
		m_bRenderChildren = render;

		return this;
	}

	public UIControl setRenderSelf(boolean render) {
		m_bRenderControl = render;

		return this;
	}

	/**
	 * Have angle normalized (0 - 360grad)!
	 */
	public final UIControl setRotation(int rotation) {
		// Rotation is applied in render after the rect rebuild and clipping, so the rects are
		// invalidated to be rebuilt before the rotated render data is produced.
		if (m_iRotation != rotation) {
			m_iRotation = rotation;

			invalidateRotation();

			invalidatePosition();
			invalidateSize();
		}

		return this;
	}

	public UIControl setScale(Scale scale) {
		if (m_Scale != scale) {
			m_Scale = scale;

			invalidatePosition();
			invalidateSize();
		}

		return this;
	}

	public UIControl setSize(int w, int h) {
		if (m_Rect.Width != w || m_Rect.Height != h) {
			m_Rect.Width = w;
			m_Rect.Height = h;

			invalidateSize();
		}

		return this;
	}

	public UIControl setVisible(boolean visible) {
		// No flag is set; a hidden control is skipped by update and render, so pending work waits
		// until it becomes visible.
		m_bVisible = visible;

		return this;
	}

	public UIControl setWidth(int width) {
		if (m_Rect.Width != width) {
			m_Rect.Width = width;

			invalidateSize();
		}

		return this;
	}

	public UIControl setX(int x) {
		if (m_Rect.X != x) {
			m_Rect.X = x;

			invalidatePosition();
		}

		return this;
	}

	public UIControl setY(int y) {
		if (m_Rect.Y != y) {
			m_Rect.Y = y;

			invalidatePosition();
		}

		return this;
	}

	public void setZValue(float z) {
		if (m_RenderData.Z_Value != z) {
			m_RenderData.updateZValue(z);

			invalidateZValue();
		}
	}

	public void toBack() {
		// The order in the parent's layout changes at once, but the z value changes only at the
		// next visible render through the flag. Without a parent nothing happens.
		if (m_pParent != null) {
			m_pParent.m_Layout.bringToBottom(this);

			setDirtyFlag(FLAG_TO_BOTTOM_DIRTY);
		}
	}

	@Override
	public String toString() {
		return new String(m_sName + " " + m_Rect.toString());
	}

	public void toTop() {
		if (m_pParent != null) {
			m_pParent.m_Layout.bringToTop(this);

			setDirtyFlag(FLAG_TO_TOP_DIRTY);
		}
	}

	protected final void unsetDirtyFlag(int flag) {
		m_iDirtyFlags &= (~flag);
	}

	@Override
	public void update(UIRenderManager renderManager, float elapsed) {
		// Initialization runs even for a hidden control, before the visibility check.
		if (!m_bIsCreated)
			init(renderManager);

		if (!m_bVisible)
			return;

		if (m_pAnimator != null)
			m_pAnimator.update(renderManager, this, elapsed);

		onUpdate(renderManager, elapsed);

		m_Layout.update(renderManager, elapsed);

		// Runs after the children's updates so the parent's layout is invalidated with this
		// frame's flags, before render clears them.
		if (needsLayoutReorder())
			invalidateParentLayout();
	}

	public final void updateInvalidStates(UIRenderManager renderer) {
		if (hasDirtyUserFlags()) {
			onDirtyUserFlagsPreRectUpdate(renderer);
		}

		// A screen size change forces a full rect rebuild, since the scale factors change.
		if (renderer.hasScreenSizeJustChanged())
			setDirtyFlag(FLAG_POSITION_DIRTY | FLAG_SIZE_DIRTY);

		// The origin passed down is getAbsoluteXUnscaled minus this control's own X, padding and
		// offset, i.e. the parent's unscaled padded client origin, or 0 for a root. Example: a
		// parent giving 17 yields absX=17 for any child.
		if ((m_iDirtyFlags & (FLAG_POSITION_DIRTY | FLAG_SIZE_DIRTY)) == (FLAG_POSITION_DIRTY | FLAG_SIZE_DIRTY)) {

			onRectDirty(getAbsoluteXUnscaled() - m_Rect.X
					- Math.abs(m_Padding.Left) - Math.abs(m_ClientOffsets.Left),
					getAbsoluteYUnscaled() - m_Rect.Y
							- Math.abs(m_Padding.Top)
							- Math.abs(m_ClientOffsets.Top));
		} else if ((m_iDirtyFlags & FLAG_POSITION_DIRTY) == FLAG_POSITION_DIRTY) {
			onPositionDirty(getAbsoluteXUnscaled() - m_Rect.X
					- Math.abs(m_Padding.Left) - Math.abs(m_ClientOffsets.Left),
					getAbsoluteYUnscaled() - m_Rect.Y
							- Math.abs(m_Padding.Top)
							- Math.abs(m_ClientOffsets.Top));
		} else if ((m_iDirtyFlags & FLAG_SIZE_DIRTY) == FLAG_SIZE_DIRTY) {
			onSizeDirty(getAbsoluteXUnscaled() - m_Rect.X
					- Math.abs(m_Padding.Left) - Math.abs(m_ClientOffsets.Left),
					getAbsoluteYUnscaled() - m_Rect.Y
							- Math.abs(m_Padding.Top)
							- Math.abs(m_ClientOffsets.Top));
		}

		// A root inherits from its own color, so inherited alpha leaves it unchanged.
		if ((m_iDirtyFlags & FLAG_COLOR_DIRTY) == FLAG_COLOR_DIRTY) {
			if (m_pParent != null) {
				onColorDirty(m_pParent.m_RenderData.Color);
			} else {
				onColorDirty(m_RenderData.Color);
			}
		}

		// Scaling must follow the rect rebuild above, which sets this flag and supplies the
		// unscaled values it scales.
		if ((m_iDirtyFlags & FLAG_SCALE_DIRTY) == FLAG_SCALE_DIRTY) {
			onScale(renderer);
		}

		if ((m_iDirtyFlags & FLAG_ZVALUE_DIRTY) == FLAG_ZVALUE_DIRTY) {
			onZValueDirty(m_RenderData.Z_Value);
		}

		if (hasDirtyUserFlags()) {
			onDirtyUserFlagsPostRectUpdate(renderer);
		}
	}

}
