/*
 * Loads a PNG asset into an OpenGL texture and deletes it again. onLoad decodes the bitmap,
 * records its size and inverse size, uploads it through RenderManager's GL, and leaves no texture
 * bound. RenderState.bind later uses the inverse size to scale the texture matrix, so texel
 * coordinates map to 0..1. Any load failure logs the asset name and finishes the activity.
 */
package com.vallevo.resources;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.util.Log;

import com.vallevo.core.Core;
import com.vallevo.render.RenderManager;
import com.vallevo.render.RenderState;

import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/** This class implements a resource of type "Texture": a PNG asset uploaded at its own size into an
 * OpenGL texture with linear filtering and clamped edges. */
public class TextureResource extends IResource
{
	/** OpenGL texture name, 0 while not loaded */
	public int m_iTexID = 0;

	private int m_iWidth = 0;
	private int m_iHeight = 0;
	/**
	 * Reciprocal of the size, e.g. 1/256 = 0.00390625 for a 256-texel width.
	 */
	private float m_fInvertedWidth = 0.0f;
	private float m_fInvertedHeight = 0.0f;

	/**
	 * Scratch array shared by every texture for the glGenTextures output and the glDeleteTextures
	 * input.
	 */
	private static final int[] s_iTexID = new int[1];

	TextureResource(String sName)
	{
		super(sName);
	}

	public final int getTextureID()
	{
		return m_iTexID;
	}

	public final int getWidth()
	{
		return m_iWidth;
	}

	public final int getHeight()
	{
		return m_iHeight;
	}

	public final float getInvertedWidth()
	{
		return m_fInvertedWidth;
	}

	public final float getInvertedHeight()
	{
		return m_fInvertedHeight;
	}

	// Implementation of IResource
	@Override
	protected void onLoad()
	{
		try
		{
			final InputStream Stream = Core.Singleton().getAssets().open(m_sName);
			final Bitmap BitMap = BitmapFactory.decodeStream(Stream);
			Stream.close();

			if (BitMap == null)
			{
				// A null bitmap means the asset could not be decoded; throwing sends it to the
				// same catch as every other failure.
				throw new Exception();
			}

			m_iWidth = BitMap.getWidth();
			m_iHeight = BitMap.getHeight();
			m_fInvertedWidth = 1.0f / m_iWidth;
			m_fInvertedHeight = 1.0f / m_iHeight;

			final GL10 Gl = RenderManager.Singleton().getGL();

			Gl.glGenTextures(1, s_iTexID, 0);
			m_iTexID = s_iTexID[0];
			// GL never hands out 0 as a texture name, so 0 here means generation failed.
			if (m_iTexID == 0)
			{
				throw new RuntimeException();
			}

			Gl.glBindTexture(GL10.GL_TEXTURE_2D, m_iTexID);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, BitMap, 0);
			// The pixels are in GL after texImage2D, so the bitmap's memory is freed at once.
			BitMap.recycle();

			// Callers that need another wrap mode set it on the bound texture themselves.
			Gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			Gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			Gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			Gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

			Gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);

			// GL's binding is now 0, which no longer matches RenderState's cache, so the cache is
			// cleared and the next setTexture binds again.
			RenderState.resetTexture();
		}
		catch (Exception e)
		{
			Log.e("Texture", "Failed to load \"" + m_sName + "\".");
			e.printStackTrace();
			Core.Singleton().finish();
		}
	}

	// Implementation of IResource
	@Override
	protected void onUnload()
	{
		s_iTexID[0] = m_iTexID;
		RenderManager.Singleton().getGL().glDeleteTextures(1, s_iTexID, 0);
		// A texture ID of 0 marks the resource as unloaded.
		m_iTexID = 0;
		m_iWidth = 0;
		m_iHeight = 0;
	}
}
