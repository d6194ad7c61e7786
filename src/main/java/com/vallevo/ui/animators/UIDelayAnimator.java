/*
 * Timed wait with no visual effect: onUpdate adds frame time and calls stop() once the total
 * reaches the delay, so it can serve as a pause step. Start and stop both zero the elapsed
 * counter.
 */
package com.vallevo.ui.animators;

import com.vallevo.ui.UIControl;
import com.vallevo.ui.UIRenderManager;

public class UIDelayAnimator extends IUIControlAnimator
{
    protected float  m_fDelay = 0;

    private float    m_fFadeTimeElapsed = 0;

    public UIDelayAnimator( String sAnimatorName, int iAnimatorPriority, boolean bAnimatorAutoDelete, float fDelay )
    {
        super( sAnimatorName, bAnimatorAutoDelete );

        m_fDelay = fDelay;
    }
    public UIDelayAnimator( String sAnimatorName, boolean bAnimatorAutoDelete )
    {
        super( sAnimatorName, bAnimatorAutoDelete );
    }

    public float getDelay()
    {
        return m_fDelay;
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
        // With a null control no time is counted, so the delay cannot end.
        if ( UIControl != null )
        {
            m_fFadeTimeElapsed += fTimeFrame;

            if ( m_fFadeTimeElapsed >= m_fDelay )
            {
                stop();
            }
        }
    }

    /**
     * Restarts only when the value changes; a delay of 0 stops on the first update that has a
     * control.
     */
    public UIDelayAnimator setDelay( float fDelay )
    {
        if ( m_fDelay != fDelay )
        {
            m_fDelay = fDelay;

            restart();
        }

        return this;
    }
}
