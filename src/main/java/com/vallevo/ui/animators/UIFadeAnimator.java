/*
 * Drives a control's alpha linearly over a fixed time, upward for FADE_IN and downward for
 * FADE_OUT. onUpdate adds frame time and sets an interpolated alpha on each frame. At the end it
 * snaps the alpha to the max or min value and calls stop(). Every setter that changes a value
 * calls restart(), so changing a parameter mid-fade begins again from zero elapsed time.
 */
package com.vallevo.ui.animators;

import com.vallevo.ui.UIControl;
import com.vallevo.ui.UIRenderManager;

public final class UIFadeAnimator extends IUIControlAnimator
{
    public enum FadeType
    {
        FADE_IN,
        FADE_OUT
    }

    private float           m_fMinAlpha            = 0.0f;
    private float           m_fMaxAlpha            = 1.0f;
    private float           m_fFadeTimeElapsed     = 0;
    /**
     * The two-argument constructor leaves the time at 0 and the type null. The first update with a
     * control then sets min alpha at once, since null is not FADE_IN.
     */
    private float           m_fFadeTime;
    private FadeType        m_FadeType;

    public UIFadeAnimator( String sAnimatorName, boolean bAnimatorAutoDelete )
    {
        super( sAnimatorName, bAnimatorAutoDelete );
    }

    public UIFadeAnimator( String sAnimatorName, boolean bAnimatorAutoDelete, float fFadeTime, FadeType FadeType )
    {
        super( sAnimatorName, bAnimatorAutoDelete );

        m_fFadeTime = fFadeTime;

        m_FadeType = FadeType;
    }

    public float getFadeTime()
    {
        return m_fFadeTime;
    }
    public FadeType getFadeType()
    {
        return m_FadeType;
    }
    public float getMaxAlpha()
    {
        return m_fMaxAlpha;
    }
    public float getMinAlpha()
    {
        return m_fMinAlpha;
    }

    protected void onStarted( UIRenderManager RenderManager, UIControl UIControl )
    {
        m_fFadeTimeElapsed = 0;
    }
    protected boolean onStopped()
    {
        m_fFadeTimeElapsed = 0;

        return true;
    }
    protected void onUpdate( UIRenderManager RenderManager, UIControl UIControl, float fTimeFrame )
    {
        if ( UIControl != null )
        {
            m_fFadeTimeElapsed += fTimeFrame;

            // Reaching or passing the fade time writes the exact end value, so the frame steps
            // never leave the alpha short of it.
            if ( m_fFadeTimeElapsed >= m_fFadeTime )
            {
                if ( m_FadeType == FadeType.FADE_IN )
                {
                    UIControl.setAlpha( m_fMaxAlpha );
                }
                else
                {
                    UIControl.setAlpha( m_fMinAlpha );
                }

                stop();
            }
            else
            {
                // Scales max alpha by the elapsed fraction: fade time 2, max 1 and elapsed 0.5
                // give 0.25 for FADE_IN and 0.75 for FADE_OUT. Min alpha is used only in the final
                // snap.
                float fAlphaValue = ( ( m_fMaxAlpha / m_fFadeTime ) * m_fFadeTimeElapsed );

                if ( m_FadeType == FadeType.FADE_IN )
                {
                    UIControl.setAlpha( fAlphaValue );
                }
                else
                {
                    UIControl.setAlpha( m_fMaxAlpha - fAlphaValue );
                }
            }
        }
    }

    public UIFadeAnimator setFadeTime( float fFadeTime )
    {
        if ( m_fFadeTime != fFadeTime )
        {
            m_fFadeTime = fFadeTime;

            restart();
        }

        return this;
    }
    public UIFadeAnimator setFadeType( FadeType FadeType )
    {
        if ( m_FadeType != FadeType )
        {
            m_FadeType = FadeType;

            restart();
        }

        return this;
    }
    public UIFadeAnimator setMaxAlpha( float fMaxAlpha )
    {
        if ( m_fMaxAlpha != fMaxAlpha )
        {
            m_fMaxAlpha = fMaxAlpha;

            restart();
        }

        return this;
    }
    public UIFadeAnimator setMinAlpha( float fMinAlpha )
    {
        if ( m_fMinAlpha != fMinAlpha )
        {
            m_fMinAlpha = fMinAlpha;

            restart();
        }

        return this;
    }
}
