package com.vallevo.scene;

import com.vallevo.render.Lookup;
import com.vallevo.resources.ResourceManager;
import com.vallevo.resources.TextureResource;
import com.vallevo.tools.SQuad;
import com.vallevo.tools.SVector2df;

/**
 * Frames of equal size cut from one texture, row by row from a top-left texel, as an entity
 * definition describes them. Frame positions and sizes are in texels.
 */
public final class Animation
{
	protected TextureResource	m_pTexture			= null;
	protected SVector2df[]		m_Frames			= null;
	protected SQuad[]			m_pRotatedQuads		= null;
	protected float				m_fFrameWidth		= 0.0f;
	protected float				m_fFrameHeight		= 0.0f;
	protected int				m_iTotalFrames		= 0;
	protected int				m_iSpeed			= 0;
	protected boolean			m_bIsAnimated		= false;
	protected boolean			m_bLoop				= false;

	private int		m_iX, m_iY, m_iFrameWidth, m_iFrameHeight, m_iCols, m_iRows;
	private String	m_sFile;

	final void setup(int iTopLeftX, int iTopLeftY, int iFrameWidth, int iFrameHeight, int iCols, int iRows, String sFile, int iSpeed, boolean bLoop)
	{
		m_iX = iTopLeftX;
		m_iY = iTopLeftY;
		m_iFrameWidth = iFrameWidth;
		m_iFrameHeight = iFrameHeight;
		m_iCols = iCols;
		m_iRows = iRows;
		m_sFile = sFile;
		m_iSpeed = iSpeed;
		m_bLoop = bLoop;
	}

	/** Queries the texture (one reference until unload()) and builds the frames. */
	final void load()
	{
		m_pTexture = ResourceManager.Singleton().queryTexture(m_sFile);

		m_iTotalFrames = m_iCols * m_iRows;
		m_bIsAnimated = m_iTotalFrames > 1;
		m_fFrameWidth = m_iFrameWidth;
		m_fFrameHeight = m_iFrameHeight;
		m_Frames = new SVector2df[m_iTotalFrames];
		for (int i = 0; i < m_iTotalFrames; ++i)
			m_Frames[i] = new SVector2df(m_iX + (i % m_iCols) * m_iFrameWidth, m_iY + (i / m_iCols) * m_iFrameHeight);

		m_pRotatedQuads = Lookup.getRotatedQuads(m_iFrameWidth, m_iFrameHeight);
	}

	/** Drops the texture reference taken by load(). */
	final void unload()
	{
		m_pTexture.drop();
	}
}
