/*
 * Moves a control toward a target position over a move time, on X, on Y or on both. onStarted
 * records the signed distance to the target and its absolute size. Each onUpdate moves one
 * per-frame step and subtracts it from the remaining distance. Once the axes being written have no
 * distance left, the control is placed exactly on the target and stop() is called. Changing the
 * target, mode or time restarts the animator.
 */
package com.vallevo.ui.animators;

import com.vallevo.ui.UIControl;
import com.vallevo.ui.UIRenderManager;

public class UIMoveAnimator extends IUIControlAnimator
{
    protected int       m_iXTarget = 0;
    protected int       m_iYTarget = 0;

    /**
     * Signed distance from the control's position at start to the target; set by onStarted and
     * cleared by onStopped.
     */
    protected int       m_iXTargetDiff = 0;
    protected int       m_iYTargetDiff = 0;

    /**
     * Absolute distance still to cover on each axis; it counts down and may go negative on the
     * last step.
     */
    protected int       m_iXTargetLeft = 0;
    protected int       m_iYTargetLeft = 0;

    protected float      m_fMoveTime = 1.f;

    protected float      m_fFadeTimeElapsed = 0;

    protected MoveMode  m_MoveMode = MoveMode.Both;

    public enum MoveMode
    {
        Vertical,
        Horizontal,
        Both
    }

    public UIMoveAnimator( String sAnimatorName, boolean bAnimatorAutoDelete )
    {
        super( sAnimatorName, bAnimatorAutoDelete );
    }

    public MoveMode getMoveMode()
    {
        return m_MoveMode;
    }
    public float getMoveTime()
    {
        return m_fMoveTime;
    }

    protected void onStarted( UIRenderManager RenderManager, UIControl UIControl )
    {
        m_fFadeTimeElapsed = 0;

        // Without a control the distances are not recomputed and keep their earlier values.
        if ( UIControl != null )
        {
            m_iXTargetDiff = m_iXTarget - UIControl.getX();
            m_iYTargetDiff = m_iYTarget - UIControl.getY();

            m_iXTargetLeft = Math.abs( m_iXTargetDiff );
            m_iYTargetLeft = Math.abs( m_iYTargetDiff );
        }
    }
    protected boolean onStopped()
    {
        m_fFadeTimeElapsed = 0;

        m_iXTargetDiff = 0;
        m_iYTargetDiff = 0;

        return true;
    }
    protected void onUpdate( UIRenderManager RenderManager, UIControl UIControl, float fTimeFrame )
    {
        if ( UIControl != null )
        {
            // The remaining distance of every axis the MoveMode writes must reach zero or below to
            // finish.
            if ( ( ( m_iXTargetLeft <= 0 ) || ( m_MoveMode == MoveMode.Vertical ) )
                && ( ( m_iYTargetLeft <= 0 ) || ( m_MoveMode == MoveMode.Horizontal ) ) )
            {
                if ( ( m_MoveMode == MoveMode.Horizontal ) || ( m_MoveMode == MoveMode.Both ) )
                {
                    UIControl.setX( m_iXTarget );
                }
                if ( ( m_MoveMode == MoveMode.Vertical ) || ( m_MoveMode == MoveMode.Both ) )
                {
                    UIControl.setY( m_iYTarget );
                }

                stop();
            }
            else
            {
                if ( ( m_MoveMode == MoveMode.Horizontal ) || ( m_MoveMode == MoveMode.Both ) )
                {
                    // The step is this frame's share of the whole distance: diff 60, move time 1
                    // and frame 0.5 give 30 pixels. A frame of 0.016 gives 0.96, which truncates
                    // to 0, and the next line raises that to 1 in the direction of travel.
                    int iDiffX = (int) ( ( m_iXTargetDiff / m_fMoveTime ) * fTimeFrame );
                    if ( iDiffX == 0 ) iDiffX = Integer.signum( m_iXTargetDiff );

                    m_iXTargetLeft -= Math.abs( iDiffX );

                    // A step that would overshoot is not applied; the next update finds the
                    // remaining distance at or below zero and snaps to the target.
                    if ( m_iXTargetLeft >= 0 )
                    {
                        UIControl.setX( UIControl.getX() + iDiffX );
                    }
                }

                if ( ( m_MoveMode == MoveMode.Vertical ) || ( m_MoveMode == MoveMode.Both ) )
                {
                    int iDiffY = (int) ( ( m_iYTargetDiff / m_fMoveTime ) * fTimeFrame );
                    if ( iDiffY == 0 ) iDiffY = Integer.signum( m_iYTargetDiff );

                    m_iYTargetLeft -= Math.abs( iDiffY );

                    if ( m_iYTargetLeft >= 0 )
                    {
                        UIControl.setY( UIControl.getY() + iDiffY );
                    }
                }
            }
        }
    }

    public UIMoveAnimator setMoveMode( MoveMode MoveMode )
    {
        if ( m_MoveMode != MoveMode )
        {
            m_MoveMode = MoveMode;

            restart();
        }

        return this;
    }
    public UIMoveAnimator setMoveTime( float fMoveTime )
    {
        if ( m_fMoveTime != fMoveTime )
        {
            m_fMoveTime = fMoveTime;

            restart();
        }

        return this;
    }
    public UIMoveAnimator setTargetPosition( int iX, int iY )
    {
        if ( ( m_iXTarget != iX ) || ( m_iYTarget != iY ) )
        {
            m_iXTarget = iX;
            m_iYTarget = iY;

            restart();
        }

        return this;
    }
}
