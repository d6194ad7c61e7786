/*
 * Animates a control by growing its rect away from a stored original rect, then shrinking it back.
 * The scale factor rises linearly from the min to the max factor over the zoom time, then falls
 * from max back toward min over the same time. After that the control gets the original rect again
 * and the animator stops itself. onStarted resets the elapsed time and computes the factor span.
 * onUpdate advances the animation by the frame time and calls computeZoomSize, which keeps the
 * centre fixed for the Center origin. Each setter restarts the animation, but only when the value
 * actually changes.
 */
package com.vallevo.ui.animators;

import com.vallevo.ui.UIControl;
import com.vallevo.ui.UIRect;
import com.vallevo.ui.UIRenderManager;

public class UIZoomAnimator extends IUIControlAnimator
{
	public static enum ZoomOrigin
	{
		Center
	}

	protected static enum ZoomType
	{
		ZOOM_IN,
		ZOOM_OUT
	}

	private final UIRect m_OrginalRect;
	private float m_fZoomTime;
	private float m_fMinZoomFactor;
	private float m_fMaxZoomFactor;
	/**
	 * Span between max and min factor; it is set only in onStarted, so the setters affect it only
	 * through the restart they trigger.
	 */
	private float m_fZoomDiffFactor;
	private float m_fElapsedTime;
	private ZoomOrigin m_Origin;
	private ZoomType m_CurrentZoom;

	/**
	 * With the defaults min = max = 1 the span is 0, so a started animator switches to ZOOM_OUT on
	 * the first update and restores the rect and stops on the second.
	 */
	public UIZoomAnimator(String name, boolean loop)
	{
		super(name, loop);

		m_OrginalRect = new UIRect();

		m_fZoomTime = 1f;
		m_fMinZoomFactor = 1;
		m_fMaxZoomFactor = 1f;
		m_fZoomDiffFactor = 0f;
		m_fElapsedTime = 0f;
		m_Origin = ZoomOrigin.Center;
		m_CurrentZoom = ZoomType.ZOOM_IN;
	}

	protected void computeZoomSize(UIControl control, float factor)
	{
		//
		// TODO: Position ist ja für X/Y da.
		//
		switch(m_Origin)
		{
		case Center:
			// Moving the origin by half the growth and adding that half on both sides keeps the original
			// rect's centre fixed. The int cast truncates, so small factors may not move anything.
			int halfWidthDiff = ((int)(m_OrginalRect.Width * factor) - m_OrginalRect.Width) / 2;
			int halfHeightDiff = ((int)(m_OrginalRect.Height * factor) - m_OrginalRect.Height) / 2;
			control.setPosition(m_OrginalRect.X - halfWidthDiff, m_OrginalRect.Y - halfHeightDiff);
			// The size is the original plus twice the truncated half difference, so position and
			// size stay in step. For width 101 and factor 1.5: (int)151.5 = 151, difference 50,
			// half 25, so X moves left by 25 and the width becomes 151.
			control.setSize((halfWidthDiff << 1) + m_OrginalRect.Width, (halfHeightDiff << 1) + m_OrginalRect.Height);
			break;
		}
	}

	/**
	 * Returns the animator's own rect object, so changing it alters the zoom base without the
	 * restart the setter performs.
	 */
	public UIRect getOrginalTargetRect()
	{
		return m_OrginalRect;
	}

	public ZoomOrigin getZoomOrigin()
	{
		return m_Origin;
	}

	public float getZoomTime()
	{
		return m_fZoomTime;
	}

	@Override
	protected void onStarted(UIRenderManager rendermgr, UIControl control)
	{
		m_fElapsedTime = 0;
		m_fZoomDiffFactor = m_fMaxZoomFactor - m_fMinZoomFactor;
		m_CurrentZoom = ZoomType.ZOOM_IN;
	}

	@Override
	protected boolean onStopped()
	{
		return true;
	}

	@Override
	protected void onUpdate(UIRenderManager rendermgr, UIControl control, float tpf)
	{
		if(control != null)
		{
			// Elapsed time restarts at 0 for each phase, so each half of the animation lasts the
			// zoom time.
			m_fElapsedTime += tpf;

			switch(m_CurrentZoom)
			{
			case ZOOM_IN:
				// Linear progress in factor units. With min 1, max 2 and time 1, after 0.25 s the
				// factor is 0.25 and the control is drawn at scale 1.25. The frame that reaches
				// the span only switches phase and does not resize.
				float factor = (m_fZoomDiffFactor / m_fZoomTime) * m_fElapsedTime;

				if(factor < m_fZoomDiffFactor)
					computeZoomSize(control, factor + m_fMinZoomFactor);
				else
				{
					m_CurrentZoom = ZoomType.ZOOM_OUT;
					m_fElapsedTime = 0f;
				}
				break;
			case ZOOM_OUT:
				// Same progress formula as zoom-in, subtracted from the max factor, so the scale
				// falls from max toward min.
				factor = (m_fZoomDiffFactor / m_fZoomTime) * m_fElapsedTime;

				if(factor < m_fZoomDiffFactor)
					computeZoomSize(control, m_fMaxZoomFactor - factor);
				else
				{
					// The animation finishes on the stored original rect whatever the min factor
					// is, rather than on the last computed step.
					control.setRect(m_OrginalRect);
					stop();
				}
				break;
			}
		}
	}

	/**
	 * Each setter returns this for chaining and calls restart only when the value differs.
	 */
	public UIZoomAnimator setMaxZoomFactor(float fFactor)
	{
		if(m_fMaxZoomFactor != fFactor)
		{
			m_fMaxZoomFactor = fFactor;
			restart();
		}

		return this;
	}

	public UIZoomAnimator setMinZoomFactor(float fFactor)
	{
		if(m_fMinZoomFactor != fFactor)
		{
			m_fMinZoomFactor = fFactor;
			restart();
		}

		return this;
	}

	/**
	 * Equality decides whether to restart; the new rect is copied into the animator's own rect
	 * object.
	 */
	public UIZoomAnimator setOrginalTargetRect(UIRect rect)
	{
		if(!m_OrginalRect.equals(rect))
		{
			m_OrginalRect.copy(rect);
			restart();
		}

		return this;
	}

	public UIZoomAnimator setZoomOrigin(ZoomOrigin origin)
	{
		if(m_Origin != origin)
		{
			m_Origin = origin;
			restart();
		}

		return this;
	}

	public UIZoomAnimator setZoomTime(float fZoomTime)
	{
		if(m_fZoomTime != fZoomTime)
		{
			m_fZoomTime = fZoomTime;
			restart();
		}

		return this;
	}
}
