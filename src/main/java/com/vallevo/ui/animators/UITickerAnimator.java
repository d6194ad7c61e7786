/*
 * Slides a control along one axis from a begin coordinate to an end coordinate over a ticker time.
 * onStarted places the control at the begin coordinate, on Y for the vertical types and on X for
 * the horizontal ones. onUpdate then sets an offset from the begin coordinate that grows linearly
 * with elapsed time. Once the ticker time is reached, it places the control at the end coordinate
 * and calls stop(). Changing either coordinate, the time or the type restarts the animator.
 */
package com.vallevo.ui.animators;

import com.vallevo.ui.UIControl;
import com.vallevo.ui.UIRenderManager;

public class UITickerAnimator extends IUIControlAnimator
{
    /**
     * Direction of travel; the first two values move the control on Y, the other two on X.
     */
    public enum TickerType
    {
        Bottom_to_Top,
        Top_to_Bottom,
        Left_to_Right,
        Right_to_Left
    }

    private int       m_iBeginCoordinate;
    private int       m_iEndCoordinate;
    private float     m_fTickerTime;
    private TickerType m_TickerType;
    private boolean    m_bWithSlowDown;
    private float     m_fFadeTimeElapsed = 0;

    public UITickerAnimator( String sAnimatorName, boolean bAnimatorAutoDelete, float fTickerTimer, TickerType TickerType, boolean bWithSlowDown, int iBeginCoordinate, int iEndCoordinate )
    {
        super( sAnimatorName, bAnimatorAutoDelete );

        m_fTickerTime  = fTickerTimer;
        m_TickerType    = TickerType;
        m_bWithSlowDown = bWithSlowDown;

        m_iBeginCoordinate  = iBeginCoordinate;
        m_iEndCoordinate    = iEndCoordinate;
    }

    /**
     * Leaves both coordinates and the ticker time at 0. Unless they are set later, the first
     * update with a control reaches the end at once and sets the axis to 0.
     */
    public UITickerAnimator( String sAnimatorName, boolean bAnimatorAutoDelete, TickerType TickerType )
    {
        super( sAnimatorName, bAnimatorAutoDelete );

        m_TickerType    = TickerType;
    }

    public int getBeginCoordinate()
    {
        return m_iBeginCoordinate;
    }

    public int getEndCoordinate()
    {
        return m_iEndCoordinate;
    }

    public float getTickerTimer()
    {
        return m_fTickerTime;
    }

    public TickerType getTickerType()
    {
        return m_TickerType;
    }

    protected void onStarted( UIRenderManager RenderManager, UIControl UIControl )
    {
        m_fFadeTimeElapsed = 0;

        if ( UIControl != null )
        {
            if ( m_TickerType == TickerType.Bottom_to_Top || m_TickerType == TickerType.Top_to_Bottom )
                UIControl.setY( m_iBeginCoordinate );
            else
                UIControl.setX( m_iBeginCoordinate );
        }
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
            // Time advances only while a control is present.
            m_fFadeTimeElapsed += fTimeFrame;

            // Reaching or passing the ticker time writes the exact end coordinate, so rounding
            // never leaves the control short of it.
            if ( m_fFadeTimeElapsed >= m_fTickerTime )
            {
                if ( m_TickerType == TickerType.Bottom_to_Top || m_TickerType == TickerType.Top_to_Bottom )
                    UIControl.setY( m_iEndCoordinate );
                else
                    UIControl.setX( m_iEndCoordinate );

                stop();
            }
            else
            {
                float fFactor;

                // Speed uses the absolute distance, so it is never negative: begin 300, end 100
                // and time 4 give 50 per time unit.
                if ( m_iBeginCoordinate > m_iEndCoordinate )
                {
                    fFactor = ((float)(m_iBeginCoordinate-m_iEndCoordinate))/m_fTickerTime;
                }
                else
                {
                    fFactor = ((float)(m_iEndCoordinate-m_iBeginCoordinate))/m_fTickerTime;
                }

                int iCoordinate;

                if ( m_bWithSlowDown )
                {
                    iCoordinate = Math.round( (fFactor*m_fFadeTimeElapsed*1.f) );
                }
                else
                {
                    iCoordinate = Math.round( (fFactor*m_fFadeTimeElapsed) );
                }

                // The sign of the offset comes only from the type, not from the order of the
                // coordinates. With the numbers above, elapsed 1 gives offset 50, and
                // Bottom_to_Top sets Y to 250.
                switch( m_TickerType )
                {
                    case Bottom_to_Top:
                    {
                        UIControl.setY( m_iBeginCoordinate - iCoordinate );
                        break;
                    }
                    case Top_to_Bottom:
                    {
                        UIControl.setY( m_iBeginCoordinate + iCoordinate );
                        break;
                    }
                    case Left_to_Right:
                    {
                        UIControl.setX( m_iBeginCoordinate + iCoordinate );
                        break;
                    }
                    case Right_to_Left:
                    {
                        UIControl.setX( m_iBeginCoordinate - iCoordinate );
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Each setter restarts only when the new value differs from the stored one.
     */
    public UITickerAnimator setBeginCoordinate( int iBeginCoordinate )
    {
        if (iBeginCoordinate != m_iBeginCoordinate)
        {
            m_iBeginCoordinate = iBeginCoordinate;

            restart();
        }

        return this;
    }
    public UITickerAnimator setEndCoordinate( int iEndCoordinate )
    {
        if (iEndCoordinate != m_iEndCoordinate)
        {
            m_iEndCoordinate = iEndCoordinate;

            restart();
        }

        return this;
    }
    public UITickerAnimator setTickerTime( float fTickerTimer )
    {
        if (fTickerTimer != m_fTickerTime )
        {
            m_fTickerTime = fTickerTimer;

            restart();
        }

        return this;
    }
    public UITickerAnimator setTickerType( TickerType TickerType )
    {
        if (TickerType != m_TickerType )
        {
            m_TickerType = TickerType;

            restart();
        }

        return this;
    }
}
