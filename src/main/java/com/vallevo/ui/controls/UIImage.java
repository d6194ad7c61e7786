/*
 * Draws one image that is looked up by file name through the render manager, optionally drawing
 * the base control's frame first. setImage only records the name and sets a dirty flag. During the
 * next dirty-flag pass the old texture is released and a new one is queried. That pass also sets
 * the full source region and forces clipping to be redone. Clipping maps either the full region or
 * a clipped copy onto the rect. Drawing is skipped when the colour alpha is zero.
 */
package com.vallevo.ui.controls;

import com.vallevo.ui.UIControl;
import com.vallevo.ui.UIRect;
import com.vallevo.ui.UIRenderManager;
import com.vallevo.ui.atlas.UIAtlasRegion;

public class UIImage extends UIControl {

	/**
	 * User dirty bit that triggers a reload in onDirtyUserFlagsPreRectUpdate.
	 */
	protected static final int FLAG_IMAGE_DIRTY = 0x800;

	protected String m_sFileName;
	/**
	 * Pixel region covering the whole texture; the render region below holds the clipped part used
	 * for texture coordinates.
	 */
	protected final UIAtlasRegion m_OrginalImageRegion;
	protected final UIAtlasRegion m_RenderImageRegion;
	protected boolean m_bRenderFrame;

	/**
	 * Constructor.
	 * @param sName
	 */
	public UIImage(String sName) {
		super(sName, null);

		m_sFileName = "";
		m_bRenderFrame = false;

		m_OrginalImageRegion = new UIAtlasRegion();
		m_RenderImageRegion = new UIAtlasRegion();
	}

	public int getImageHeight() {
		// Returns 0 while no texture is loaded; the same holds for the width.
		return (m_RenderData.Texture != null) ? m_RenderData.Texture.getHeight() : 0;
	}

	public String getImageName() {
		return m_sFileName;
	}

	public int getImageWidth() {
		return (m_RenderData.Texture != null) ? m_RenderData.Texture.getWidth() : 0;
	}

	protected void invalidateImage() {
		setDirtyFlag(FLAG_IMAGE_DIRTY);
	}

	public boolean isFrameRendered() {
		return m_bRenderFrame;
	}

	@Override
	protected Clipped onClip(UIRect pClipRect) {
		Clipped eClipped = Clipped.CLIPPED_NONE;

		// Without parent clipping, the whole texture maps onto the whole rect.
		if (m_bClipToParent == false) {
			m_RenderData.updateRect(m_AbsoluteRect);
			m_RenderData.updateTextureCoordinates(m_OrginalImageRegion);
		} else {
			// When the control is fully clipped, the render data is left unchanged.
			eClipped = clipRect(m_AbsoluteRect, m_AbsoluteRect, pClipRect, m_OrginalImageRegion, m_RenderImageRegion);
			if (eClipped != Clipped.CLIPPED_FULLY) {
				m_RenderData.updateRect(m_AbsoluteRect);
				m_RenderData.updateTextureCoordinates(m_RenderImageRegion);
			}
		}

		return eClipped;
	}

	@Override
	protected void onDestroy() {
		releaseImage();
	}

	@Override
	protected void onDirtyUserFlagsPreRectUpdate(UIRenderManager pRenderManager) {
		super.onDirtyUserFlagsPreRectUpdate(pRenderManager);

		if ((m_iDirtyFlags & FLAG_IMAGE_DIRTY) == FLAG_IMAGE_DIRTY) {
			onImageDirty(pRenderManager);
		}
	}

	protected void onImageDirty(UIRenderManager pRenderManager) {
		// The texture is released before any new query, so an empty name leaves no texture.
		releaseImage();

		if (m_sFileName != null && m_sFileName.length() > 0) {
			m_RenderData.updateTexture(pRenderManager.queryImage(m_sFileName), false);
			// If the query returns no texture, the source region keeps its earlier values.
			if (m_RenderData.Texture != null) {
				m_OrginalImageRegion.TL_X = 0;
				m_OrginalImageRegion.TL_Y = 0;

				m_OrginalImageRegion.BR_X = m_RenderData.Texture.getWidth();
				m_OrginalImageRegion.BR_Y = m_RenderData.Texture.getHeight();
			}
		}

		// Clipping is redone so the new region reaches the texture coordinates. The flag is
		// cleared so the image is not reloaded on every pass.
		invalidateClipping();
		unsetDirtyFlag(FLAG_IMAGE_DIRTY);
	}

	@Override
	protected void onRender(UIRenderManager pRenderManager) {
		if (m_bRenderFrame) {
			super.onRender(pRenderManager);
		}

		// A fully transparent colour skips the draw call.
		if (m_RenderData.Color.a != 0.f) {
			pRenderManager.drawBatchedTexturedRect(m_RenderData);
		}
	}

	protected void releaseImage() {
		m_RenderData.releaseTexture();
	}

	public UIImage setImage(String sFileName) {
		if (sFileName != null && sFileName.length() != 0) {
			// The same name causes no reload. A null or empty name always invalidates, which
			// releases the current image.
			if (m_sFileName.equals(sFileName) == false) {
				m_sFileName = sFileName;
				invalidateImage();
			}
		} else {
			m_sFileName = "";
			invalidateImage();
		}

		return this;
	}

	public UIImage setRenderFrame(boolean bRenderFrame) {
		m_bRenderFrame = bRenderFrame;
		return this;
	}
}
