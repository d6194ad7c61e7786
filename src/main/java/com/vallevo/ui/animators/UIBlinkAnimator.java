/*
 * Alternates a control's colour between two stored colours on a timer. onUpdate adds frame time
 * and, once it reaches the blink time, applies one colour, flips the choice flag and calls stop().
 * onStarted and onStopped zero the elapsed time but never touch the flag, so each completed period
 * applies the opposite colour from the one before.
 */
package com.vallevo.ui.animators;

import com.vallevo.tools.SColor;
import com.vallevo.ui.UIControl;
import com.vallevo.ui.UIRenderManager;

public final class UIBlinkAnimator extends IUIControlAnimator
{
    private final SColor    m_ColorBegin;
    private final SColor    m_ColorEnd;
    private float           m_fBlinkTime           = 1.f;
    /**
     * Starts false, so the first completed period applies the end colour.
     */
    private boolean         m_bColorBegin          = false;
    private float           m_fFadeTimeElapsed     = 0;

    public UIBlinkAnimator( String sAnimatorName, boolean bAnimatorAutoDelete )
    {
        super( sAnimatorName, bAnimatorAutoDelete );

        m_ColorBegin = new SColor();
        m_ColorEnd   = new SColor();

        setLoop( true );
    }

    public UIBlinkAnimator( String sAnimatorName, boolean bAnimatorAutoDelete, float fBlinkTime, SColor ColorBegin, SColor ColorEnd )
    {
        super( sAnimatorName, bAnimatorAutoDelete );

        m_fBlinkTime = fBlinkTime;
        m_ColorBegin = new SColor( ColorBegin );
        m_ColorEnd   = new SColor( ColorEnd );

        setLoop( true );
    }

    public float getBlinkTime()
    {
        return m_fBlinkTime;
    }

    public SColor getColorBegin()
    {
        return m_ColorBegin;
    }
    public SColor getColorEnd()
    {
        return m_ColorEnd;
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
        m_fFadeTimeElapsed += fTimeFrame;

        // With blink time 0.5 and frames of 0.2, the third update (elapsed 0.6) sets the colour.
        // The 0.1 overshoot is not carried over, since onStarted and onStopped both zero the
        // counter.
        if ( m_fFadeTimeElapsed >= m_fBlinkTime )
        {
            // Time still accumulates and stop() is still reached with a null control; only the
            // colour write is skipped.
            if ( UIControl != null )
            {
                if ( m_bColorBegin )
                {
                    UIControl.setColor( m_ColorBegin );
                    m_bColorBegin = false;
                }
                else
                {
                    UIControl.setColor( m_ColorEnd );
                    m_bColorBegin = true;
                }
            }

            stop();
        }
    }

    public UIBlinkAnimator setBlinkTime( float fBlinkTime )
    {
        if ( m_fBlinkTime != fBlinkTime )
        {
            m_fBlinkTime = fBlinkTime;

            restart();
        }

        return this;
    }
    /**
     * Copies into the existing colour object without a restart, so a running period keeps its
     * elapsed time.
     */
    public UIBlinkAnimator setColorBegin( SColor ColorBegin )
    {
        m_ColorBegin.copy( ColorBegin );

        return this;
    }
    public UIBlinkAnimator setColorEnd( SColor ColorEnd )
    {
        m_ColorEnd.copy( ColorEnd );

        return this;
    }
}
