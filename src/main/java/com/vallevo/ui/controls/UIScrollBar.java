/*
 * A scroll bar that owns one draggable slider button and keeps that slider inside its padded
 * client area. Pad drags on the slider reach UISliderButton.onPadMoved, which computes a new
 * coordinate along the bar's axis and applies it only if the parent bar's onSliderButtonMoveX or
 * onSliderButtonMoveY approves. A scale change sets a layout dirty bit, and during the frame's
 * dirty-flag pass the slider is stretched across the bar's thickness and the bit is cleared.
 */
package com.vallevo.ui.controls;

import com.vallevo.input.InputEvent;
import com.vallevo.ui.UIFrame;
import com.vallevo.ui.UIRenderManager;
import com.vallevo.ui.atlas.UISkin;

public class UIScrollBar extends UIFrame {


    /**
     * Called from onSliderButtonMoveX when a listener is set; with no listener nothing is
     * notified.
     */
    public interface IScrollBarListener {

        public void onScroll(UIScrollBar scrollBar, int value);

    }

    public enum Mode {

        Vertical, Horizontal

    }

    protected static final int      FLAG_SCROLLBAR_LAYOUT_DIRTY = 131072;
    protected static final int      FLAG_SCROLLBAR_USER_SHIFTING = 18;

    private static final int SLIDER_BUTTON_ID = 1;

    /**
     * Must be a child of a UIScrollBar, because onPadMoved casts m_pParent to one.
     */
    protected class UISliderButton extends UIButton {

        protected final UIScrollBar.Mode m_Mode;

        public UISliderButton( String pcName, UIScrollBar.Mode Mode ) {

            super( pcName );

            m_Mode = Mode;

            // The mode picks the skin frame, and the same frame serves the normal, pushed and
            // disabled states.
            if( this.m_Mode == Mode.Horizontal ) {

                setNormalFrame( "SliderHorizontal" );
                setPushedFrame( "SliderHorizontal" );
                setDisabledFrame( "SliderHorizontal" );

            } else {

                setNormalFrame( "SliderVertical" );
                setPushedFrame( "SliderVertical" );
                setDisabledFrame( "SliderVertical" );

            }

        }

        /**
         * Only the delta along the slider's axis is used, truncated toward zero, so from x 10 a
         * drag of 3.9 proposes 13 and a drag of 0.7 proposes no move; returning false reports the
         * event as unhandled.
         */
        @Override
        protected boolean onPadMoved( InputEvent Event, float fDX, float fDY ) {

            if( this.m_Mode == UIScrollBar.Mode.Horizontal ) {

                final int ofsX = (int) fDX;
                final int newX = this.getX() + ofsX;

                if( ((UIScrollBar) this.m_pParent).onSliderButtonMoveX( this, newX, ofsX ) ) {
                    this.setX( newX );

                    return true;
                }

            } else {

                final int ofsY = (int) fDY;
                final int newY = this.getY() + ofsY;

                if( ((UIScrollBar) this.m_pParent).onSliderButtonMoveY( this, newY, ofsY ) ) {
                    this.setY( newY );

                    return true;
                }

            }

            return false;
        }

    }

    
    protected final UIButton        m_Slider;
    protected final Mode            m_Mode;
    protected       int             m_iMinValue = 0;
    protected       int             m_iMaxValue = 100;
    protected       int             m_iCurrentValue = 0;
    protected IScrollBarListener    m_pListener;


    public UIScrollBar( String pcName, Mode Mode ) {

        super( pcName, null );

        m_Mode = Mode;

        addFrame( "SmallWhiteBackground" );
        activateFrame( "SmallWhiteBackground" );

        setColor( UISkin.SCROLLBAR_BACKGROUND_FRAME_COLOR );
        setRenderFrame( false );

        // Added as a child so that the slider's m_pParent is this bar, which its onPadMoved
        // depends on.
        m_Slider = (UIButton) this.addControl( new UISliderButton( "Slider", m_Mode ) );
        m_Slider.setID( SLIDER_BUTTON_ID );
    }

    public IScrollBarListener getListener() {

        return m_pListener;
    }

    protected void invalidateScrollBarLayout() {

        setDirtyFlag( FLAG_SCROLLBAR_LAYOUT_DIRTY );
    }

    @Override
    protected void onDirtyUserFlagsPreRectUpdate( UIRenderManager pRenderManager ) {

        super.onDirtyUserFlagsPreRectUpdate( pRenderManager );

        if( (m_iDirtyFlags & FLAG_SCROLLBAR_LAYOUT_DIRTY) == FLAG_SCROLLBAR_LAYOUT_DIRTY ) {

            onScrollBarLayoutDirty( pRenderManager );
        }
    }

    @Override
    protected void onScaleChanged() {

        invalidateScrollBarLayout();
    }

    /**
     * Only the cross-axis size is set, to the bar's full width or height; the slider's length
     * along the axis is left unchanged.
     */
    protected void onScrollBarLayoutDirty( UIRenderManager pRenderManager ) {

        switch( m_Mode ) {

            case Vertical :
                m_Slider.setWidth( this.getWidth() );
                break;
            case Horizontal :
                m_Slider.setHeight( this.getHeight() );
                break;
            default :
                break;

        }

        unsetDirtyFlag( FLAG_SCROLLBAR_LAYOUT_DIRTY );
    }

    /**
     * Accepts the new left edge only if the whole slider stays inside the padded client rect; a
     * move outside is refused, not clamped. Example: client X 0 to 100 with a 20-wide slider
     * accepts newX 0 to 80, while newX 85 gives a right edge of 105 and leaves the slider where it
     * was.
     */
    protected boolean onSliderButtonMoveX( UISliderButton pSlider, int newX, int ofsX ) {

        boolean bUpdated = false;

        if( newX >= m_PaddedClientRect.X && newX + pSlider.getWidth() <= m_PaddedClientRect.getRight() ) {

            // scroll..

            if( m_pListener != null ) {

                m_pListener.onScroll( this, 0 );
            }

            bUpdated = true;
        }

        return bUpdated;
    }

    /**
     * Same containment test along Y, against the top and bottom of the padded client rect.
     */
    protected boolean onSliderButtonMoveY( UISliderButton pSlider, int newY, int ofsY ) {

        boolean bUpdated = false;

        if( newY >= m_PaddedClientRect.Y && newY + pSlider.getHeight() <= m_PaddedClientRect.getBottom() ) {

            bUpdated = true;
        }

        return bUpdated;
    }

    public UIScrollBar setListener( IScrollBarListener pListener ) {

        m_pListener = pListener;

        return this;
    }

}
