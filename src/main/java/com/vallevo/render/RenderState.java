package com.vallevo.render;

import com.vallevo.resources.FontResource;
import com.vallevo.resources.TextureResource;

import javax.microedition.khronos.opengles.GL10;

/** Caches GL enables and the bound texture so that redundant GL calls are skipped. Code that changes
 * this state directly must call reset(), resetBlending() or resetTexture() afterwards. */
public final class RenderState
{
	private static boolean	s_bBlending		= false;
	private static boolean	s_bDepthBuffer	= false;
	private static boolean	s_bTexturing	= false;

	/** The resource whose texture is bound with its texel scale on the texture matrix, or null. */
	private static Object	s_pTexture		= null;

	/** Blending, depth test and texturing off, standard alpha blend function, modelview matrix mode. */
	public static void reset(GL10 pGL)
	{
		pGL.glDisable(GL10.GL_DEPTH_TEST);
		pGL.glDepthMask(false);
		pGL.glDisable(GL10.GL_TEXTURE_2D);
		pGL.glMatrixMode(GL10.GL_MODELVIEW);
		s_bDepthBuffer = false;
		s_bTexturing = false;
		resetBlending(pGL);
		resetTexture();
	}

	public static void enableBlending(GL10 pGL)
	{
		if (!s_bBlending)
		{
			pGL.glEnable(GL10.GL_BLEND);
			s_bBlending = true;
		}
	}

	public static void disableBlending(GL10 pGL)
	{
		if (s_bBlending)
		{
			pGL.glDisable(GL10.GL_BLEND);
			s_bBlending = false;
		}
	}

	/** Restores the alpha blend function and turns blending off, after code that set them directly. */
	public static void resetBlending(GL10 pGL)
	{
		pGL.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		pGL.glDisable(GL10.GL_BLEND);
		s_bBlending = false;
	}

	/** Depth test and depth writes go together. */
	public static void enableDepthBuffer(GL10 pGL)
	{
		if (!s_bDepthBuffer)
		{
			pGL.glEnable(GL10.GL_DEPTH_TEST);
			pGL.glDepthMask(true);
			s_bDepthBuffer = true;
		}
	}

	public static void disableDepthBuffer(GL10 pGL)
	{
		if (s_bDepthBuffer)
		{
			pGL.glDisable(GL10.GL_DEPTH_TEST);
			pGL.glDepthMask(false);
			s_bDepthBuffer = false;
		}
	}

	public static void enableTexturing(GL10 pGL)
	{
		if (!s_bTexturing)
		{
			pGL.glEnable(GL10.GL_TEXTURE_2D);
			s_bTexturing = true;
		}
	}

	public static void disableTexturing(GL10 pGL)
	{
		if (s_bTexturing)
		{
			pGL.glDisable(GL10.GL_TEXTURE_2D);
			s_bTexturing = false;
		}
	}

	/** Forgets the bound texture, after code that bound a texture or changed the texture matrix itself. */
	public static void resetTexture()
	{
		s_pTexture = null;
	}

	public static void setTexture(GL10 pGL, FontResource pFont)
	{
		if (s_pTexture != pFont) bind(pGL, pFont, pFont.getTextureID(), pFont.getInvertedWidth(), pFont.getInvertedHeight());
	}

	public static void setTexture(GL10 pGL, TextureResource pTexture)
	{
		if (s_pTexture != pTexture) bind(pGL, pTexture, pTexture.getTextureID(), pTexture.getInvertedWidth(), pTexture.getInvertedHeight());
	}

	/** Binds the texture and scales the texture matrix so that texel coordinates map to 0..1. */
	private static void bind(GL10 pGL, Object pResource, int iTexID, float fInvWidth, float fInvHeight)
	{
		s_pTexture = pResource;
		pGL.glBindTexture(GL10.GL_TEXTURE_2D, iTexID);
		pGL.glMatrixMode(GL10.GL_TEXTURE);
		pGL.glLoadIdentity();
		pGL.glScalef(fInvWidth, fInvHeight, 1.0f);
		pGL.glMatrixMode(GL10.GL_MODELVIEW);
	}
}
