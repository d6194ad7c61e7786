package com.vallevo.scene;

import com.vallevo.render.RenderManager;
import com.vallevo.tools.SVector2df;
import com.vallevo.tools.SVector2di;
import com.vallevo.ui.UIRect;
import com.vallevo.ui.UIRenderManager;

import javax.microedition.khronos.opengles.GL10;

/**
 * The view onto the scene. One world unit is one screen pixel, so the clipping region (the visible
 * world rectangle) and the viewport both take the screen size that UIRenderManager holds. m_vfPos is
 * the world position of the top-left screen corner.
 */
public final class Camera
{
	protected SVector2df	m_vfPos						= new SVector2df();
	protected SVector2di	m_viClippingRegion			= new SVector2di();
	private final SVector2di	m_viViewport			= new SVector2di();
	private final SVector2di	m_viMax					= new SVector2di();

	private Entity			m_pTarget					= null;
	private boolean			m_bSnapToTarget				= false;
	private float			m_fTargetOffsetAdjustSpeed	= 2.5f;
	private boolean			m_bFlipped					= false;

	public final SVector2df getPos()				{ return m_vfPos; }
	public final SVector2di getClippingRegion()		{ return m_viClippingRegion; }
	public final boolean	isFlipped()				{ return m_bFlipped; }

	/** The screen size in pixels. */
	public final SVector2di getViewport()
	{
		updateScreenSize();
		return m_viViewport;
	}

	/** Takes effect with the next setViewport(). Flipped turns the picture by 180 degrees. */
	public final void setFlipped(boolean bFlipped)
	{
		m_bFlipped = bFlipped;
	}

	/** The view is kept inside [0,iWidth]x[0,iHeight]. */
	final void setMax(int iWidth, int iHeight)
	{
		m_viMax.set(iWidth, iHeight);
	}

	/** The view centres on the target at the next update and follows it from then on; null stops following. */
	public final void setTarget(Entity pTarget)
	{
		m_pTarget = pTarget;
		m_bSnapToTarget = true;
	}

	/** The share per second by which the offset between the view centre and the target shrinks. */
	public final void setTargetOffsetAdjustSpeed(float fSpeed)
	{
		m_fTargetOffsetAdjustSpeed = fSpeed;
	}

	/** Sets viewport and projection for the screen: y down, z from 0 (near) to 3.1 (far). Needs the GL thread. */
	public final void setViewport()
	{
		final GL10 pGL = RenderManager.Singleton().getGL();
		final SVector2di Clip = m_viClippingRegion;

		updateScreenSize();
		pGL.glViewport(0, 0, m_viViewport.x, m_viViewport.y);
		pGL.glMatrixMode(GL10.GL_PROJECTION);
		pGL.glLoadIdentity();
		if (m_bFlipped)
			pGL.glOrthof(Clip.x, 0.0f, 0.0f, Clip.y, 0.0f, -3.1f);
		else
			pGL.glOrthof(0.0f, Clip.x, Clip.y, 0.0f, 0.0f, -3.1f);
		pGL.glMatrixMode(GL10.GL_MODELVIEW);
	}

	/** @param fDT seconds since the last update */
	public final void update(float fDT)
	{
		updateScreenSize();

		final SVector2df Pos = m_vfPos;
		final SVector2di Clip = m_viClippingRegion;

		if (m_pTarget != null)
		{
			final SVector2df Target = m_pTarget.getPos();
			final float fStep = m_bSnapToTarget ? 1.0f : Math.min(m_fTargetOffsetAdjustSpeed * fDT, 1.0f);

			Pos.x += (Target.x - Clip.x * 0.5f - Pos.x) * fStep;
			Pos.y += (Target.y - Clip.y * 0.5f - Pos.y) * fStep;
			m_bSnapToTarget = false;
		}

		// A map smaller than the screen keeps the view at 0.
		Pos.x = Math.max(Math.min(Pos.x, m_viMax.x - Clip.x), 0.0f);
		Pos.y = Math.max(Math.min(Pos.y, m_viMax.y - Clip.y), 0.0f);
	}

	private final void updateScreenSize()
	{
		final UIRenderManager pUI = UIRenderManager.Singleton();
		final UIRect Screen = pUI != null ? pUI.getScreenSize() : null;

		if (Screen != null)
		{
			m_viViewport.set(Screen.Width, Screen.Height);
			m_viClippingRegion.set(Screen.Width, Screen.Height);
		}
	}
}
