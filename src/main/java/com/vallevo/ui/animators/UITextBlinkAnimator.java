/*
 * Alternates a control's colour between two stored colours on a timer, setting the text colour on
 * a UIStaticText and the control colour on any other control. onUpdate adds frame time and, once
 * it reaches the blink time, applies one colour, flips the choice flag and calls stop(). The flag
 * is not reset by onStarted or onStopped, so successive periods apply alternate colours; both
 * constructors pass true to setLoop.
 */
package com.vallevo.ui.animators;

import com.vallevo.tools.SColor;
import com.vallevo.ui.UIControl;
import com.vallevo.ui.UIRenderManager;
import com.vallevo.ui.controls.UIStaticText;

public final class UITextBlinkAnimator extends IUIControlAnimator
{
    private final SColor    m_ColorBegin;
    private final SColor    m_ColorEnd;
    private float           m_fBlinkTime           = 1.0f;
    /**
     * Starts false, so the first completed period applies the end colour.
     */
    private boolean         m_bColorBegin          = false;
    private float           m_fFadeTimeElapsed     = 0;

    public UITextBlinkAnimator( String sAnimatorName, boolean bAnimatorAutoDelete )
    {
        super( sAnimatorName, bAnimatorAutoDelete );

        m_ColorBegin = new SColor();
        m_ColorEnd   = new SColor();

        setLoop( true );
    }

    public UITextBlinkAnimator( String sAnimatorName, boolean bAnimatorAutoDelete, float fBlinkTime, SColor ColorBegin, SColor ColorEnd )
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

    /**
     * Returns the stored object itself, so changes made through it alter the colour used on later
     * blinks.
     */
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

        // Elapsed time grows even with a null control, and stop() is reached either way; only the
        // colour write depends on the control.
        if ( m_fFadeTimeElapsed >= m_fBlinkTime )
        {
            if ( UIControl != null )
            {
                if ( m_bColorBegin )
                {
                    // A UIStaticText gets the colour on its text through setTextColor; any other
                    // control gets setColor.
                    if ( UIControl instanceof UIStaticText )
                    {
                        ((UIStaticText)UIControl).setTextColor( m_ColorBegin );
                    }
                    else
                    {
                        UIControl.setColor( m_ColorBegin );
                    }

                    m_bColorBegin = false;
                }
                else
                {
                    if ( UIControl instanceof UIStaticText )
                    {
                        ((UIStaticText)UIControl).setTextColor( m_ColorEnd );
                    }
                    else
                    {
                        UIControl.setColor( m_ColorEnd );
                    }

                    m_bColorBegin = true;
                }
            }

            stop();
        }
    }

    /**
     * Restarts only when the value changes.
     */
    public UITextBlinkAnimator setBlinkTime( float fBlinkTime )
    {
        if ( m_fBlinkTime != fBlinkTime )
        {
            m_fBlinkTime = fBlinkTime;

            restart();
        }

        return this;
    }
    /**
     * Both colour setters copy into the existing final objects without a restart, so a running
     * period keeps its elapsed time.
     */
    public UITextBlinkAnimator setColorBegin( SColor ColorBegin )
    {
        m_ColorBegin.copy( ColorBegin );

        return this;
    }
    public UITextBlinkAnimator setColorEnd( SColor ColorEnd )
    {
        m_ColorEnd.copy( ColorEnd );

        return this;
    }
}
