/*
 * A framed viewport that holds one content control and scrolls it by moving it, either directly or
 * through a UIMoveAnimator. The scroll direction sets which axes pad drags affect and, in animated
 * mode, the animator's move mode. The scroll mode decides whether setScrollToPosition moves the
 * content at once or gives the animator a target. The box listens to its own animator and passes
 * animator start and stop on as onScrollBegin and onScrollEnd. Pad drags move the content only
 * while mouse scrolling is enabled.
 */
package com.vallevo.ui.controls;

import com.vallevo.input.InputEvent;
import com.vallevo.ui.UIControl;
import com.vallevo.ui.UIFrame;
import com.vallevo.ui.UIRect;
import com.vallevo.ui.UIRenderManager;
import com.vallevo.ui.animators.IUIControlAnimator;
import com.vallevo.ui.animators.UIMoveAnimator;
import com.vallevo.ui.atlas.UISkin;

public class UIScrollBox extends UIFrame implements IUIControlAnimator.IUIControlAnimatorListener  {


    /**
     * This class calls these only from its animator callbacks, so they fire for scrolls driven by
     * the animator.
     */
    public interface IScrollBoxListener {

        public void onScrollBegin( UIScrollBox pSB );

        public void onScrollEnd( UIScrollBox pSB );

    }

    public enum ScrollDirection {

        Vertical, Horizontal, Both

    }

    public enum ScrollMode {

        Animated, Immediately

    }

    /**
     * The two dirty bits, 1 << 17 and 1 << 18, are distinct, so both can be set in m_iDirtyFlags
     * at once.
     */
    protected static final int      FLAG_SCROLLBOX_LAYOUT_DIRTY = 131072;
    protected static final int  FLAG_SCROLLBOX_SCROLL_TO_DIRTY = 262144;
    protected static final int      FLAG_SCROLLBOX_USER_SHIFTING = 18;

    protected final ScrollDirection     m_ScrollDirection;
    protected final ScrollMode          m_ScrollMode;
    /**
     * Created only in Animated mode and null otherwise, so each use sits behind a scroll mode
     * check.
     */
    protected UIMoveAnimator            m_MoveAnimator;
    protected UIControl                 m_pContent;
    /**
     * Off by default, so pad drags are ignored until setMouseScrollEnabled(true) is called.
     */
    protected boolean                   m_bMouseScroll = false;
    protected IScrollBoxListener        m_pListener;


    public UIScrollBox( String pcName, ScrollDirection Direction, ScrollMode Mode ) {

        super( pcName, null );

        m_ScrollDirection = Direction;
        m_ScrollMode = Mode;

        // Moves take half a second, and registering this box as listener turns animator start and
        // stop into scroll events.
        if( m_ScrollMode == ScrollMode.Animated ) {

            m_MoveAnimator = new UIMoveAnimator( "ContentMover", false );
            m_MoveAnimator.setMoveTime( 0.5f );
            m_MoveAnimator.setListener( this );

        }

        // All three directions use the same background frame and differ only in the animator's
        // move mode.
        switch( m_ScrollDirection ) {

            case Vertical :

                addFrame( "SmallWhiteBackground" );
                activateFrame( "SmallWhiteBackground" );

                if( m_ScrollMode == ScrollMode.Animated ) {

                    m_MoveAnimator.setMoveMode( UIMoveAnimator.MoveMode.Vertical );
                }

                break;
            case Horizontal :
                addFrame( "SmallWhiteBackground" );
                activateFrame( "SmallWhiteBackground" );

                if( m_ScrollMode == ScrollMode.Animated ) {

                    m_MoveAnimator.setMoveMode( UIMoveAnimator.MoveMode.Horizontal );
                }

                break;
            case Both :

                addFrame( "SmallWhiteBackground" );
                activateFrame( "SmallWhiteBackground" );

                if( m_ScrollMode == ScrollMode.Animated ) {

                    m_MoveAnimator.setMoveMode( UIMoveAnimator.MoveMode.Both );
                }

                break;
            default :
                break;

        }

        setColor( UISkin.SCROLLBOX_FRAME_COLOR );
        setRenderFrame( true );
    }

    public UIControl getContentControl() {

        return m_pContent;
    }

    public IScrollBoxListener getListener() {

        return m_pListener;
    }

    protected void invalidateScrollBoxLayout() {

        setDirtyFlag( FLAG_SCROLLBOX_LAYOUT_DIRTY );
    }

    protected void invalidateScrollToPosition() {

        setDirtyFlag( FLAG_SCROLLBOX_SCROLL_TO_DIRTY );
    }

    public boolean isMouseScrollEnabled() {

        return m_bMouseScroll;
    }

    /**
     * Pause and resume need no action; only start and stop reach the scroll box listener.
     */
    @Override
    public void onAnimatorPaused( IUIControlAnimator pAnimator ) {

    }

    @Override
    public void onAnimatorResumed( IUIControlAnimator pAnimator ) {

    }

    @Override
    public void onAnimatorStarted( IUIControlAnimator pAnimator ) {

        if( m_pListener != null ) {

            m_pListener.onScrollBegin( this );
        }

    }

    @Override
    public void onAnimatorStopped( IUIControlAnimator pAnimator ) {

        if( m_pListener != null ) {

            m_pListener.onScrollEnd( this );
        }

    }

    @Override
    protected void onDirtyUserFlagsPreRectUpdate( UIRenderManager pRenderManager ) {

        super.onDirtyUserFlagsPreRectUpdate( pRenderManager );

        if( (m_iDirtyFlags & FLAG_SCROLLBOX_LAYOUT_DIRTY) == FLAG_SCROLLBOX_LAYOUT_DIRTY ) {

            onScrollBoxLayoutDirty( pRenderManager );
        }
    }

    /**
     * Returns true if either axis moved the content, so the drag counts as handled.
     */
    @Override
    protected boolean onPadMoved( InputEvent Event, float fDX, float fDY ) {

        boolean bUpdated = false;

        if( m_pContent != null && m_bMouseScroll == true ) {

            final UIRect ContentRect = m_pContent.getRect();
            int newContentX, newContentY;

            // horizontal.

            if( m_ScrollDirection == ScrollDirection.Horizontal || m_ScrollDirection == ScrollDirection.Both ) {

                // Content narrower than the viewport is pinned to the left edge, and this reset
                // does not set bUpdated.
                if( ContentRect.Width < m_PaddedClientRect.Width ) {

                    m_pContent.setX( m_PaddedClientRect.X );

                } else {

                    // The new X is clamped so that the content's left edge never moves right of
                    // the client's left edge. Example: with client X 0, content at -10 and fDX 25,
                    // the result 15 is clamped to 0.
                    newContentX = (int) fDX + ContentRect.X;

                    if( newContentX > m_PaddedClientRect.X ) {

                        newContentX = m_PaddedClientRect.X;
                    }

                    // The move is applied only if the content's right edge still reaches the
                    // client's right edge; otherwise the whole step is dropped, not clamped.
                    // Example: client 0 to 100 and 300-wide content at -190 with fDX -20 gives
                    // -210, whose right edge 90 is short of 100, so nothing moves.
                    if( newContentX + ContentRect.Width >= m_PaddedClientRect.getRight() ) {

                        m_pContent.setX( newContentX );

                        bUpdated = true;

                    }

                }

            }

            // Same rules along Y, with short content pinned to the top.
            if( m_ScrollDirection == ScrollDirection.Vertical || m_ScrollDirection == ScrollDirection.Both ) {

                if( ContentRect.Height < m_PaddedClientRect.Height ) {

                    m_pContent.setY( m_PaddedClientRect.Y );

                } else {

                    newContentY = (int) fDY + ContentRect.Y;

                    if( newContentY > m_PaddedClientRect.Y ) {

                        newContentY = m_PaddedClientRect.Y;
                    }

                    if( newContentY + ContentRect.Height >= m_PaddedClientRect.getBottom() ) {

                        m_pContent.setY( newContentY );

                        bUpdated = true;

                    }

                }

            }

        }

        return bUpdated;
    }

    @Override
    protected void onScaleChanged() {

        invalidateScrollBoxLayout();
    }

    /**
     * The bit is cleared only when content is set, so with no content it stays set and this check
     * runs again on each dirty pass.
     */
    protected void onScrollBoxLayoutDirty( UIRenderManager pRenderManager ) {

        if( m_pContent != null ) {

            unsetDirtyFlag( FLAG_SCROLLBOX_LAYOUT_DIRTY );
        }
    }

    /**
     * A change stops any running animation and detaches the old content from the shared animator
     * before removing it. Passing the current control again does nothing, and passing null only
     * removes the current content.
     */
    public UIScrollBox setContentControl( UIControl pControl ) {

        if( m_pContent != pControl ) {

            if( m_ScrollMode == ScrollMode.Animated ) {

                m_MoveAnimator.stop();
            }

            if( m_pContent != null ) {

                m_pContent.setAnimator( null );

                removeControl( m_pContent, false );

            }

            m_pContent = pControl;

            if( m_pContent != null ) {

                addControl( m_pContent );

                if( m_ScrollMode == ScrollMode.Animated ) {

                    // The new content is driven by the box's single animator and starts at the
                    // top-left, position 0, 0.
                    m_pContent.setAnimator( m_MoveAnimator );
                }

                // set default position (left top).

                m_pContent.setPosition( 0, 0 );

            }

            invalidateScrollBoxLayout();

        }

        return this;
    }

    public UIScrollBox setListener( IScrollBoxListener pListener ) {

        m_pListener = pListener;

        return this;
    }

    public UIScrollBox setMouseScrollEnabled( boolean isEnabled ) {

        m_bMouseScroll = isEnabled;

        return this;
    }

    /**
     * In Animated mode the animator moves the content to the target over its move time and fires
     * the begin and end callbacks; in Immediately mode the content jumps there at once. Unlike pad
     * drags, the position is not clamped here.
     */
    public UIScrollBox setScrollToPosition( int iX, int iY ) {

        if( m_ScrollMode == ScrollMode.Animated ) {

            m_MoveAnimator.setTargetPosition( iX, iY );

        } else {

            if( m_pContent != null ) {

                m_pContent.setPosition( iX, iY );

            }

        }

        return this;
    }

}
