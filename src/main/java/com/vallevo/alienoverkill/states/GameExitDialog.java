/*
 * Confirmation state that asks whether to quit the game. onCreate builds a full-screen background
 * holding a bordered frame, which a vertical move animator slides from above the screen to the
 * centre. Cancel slides the frame back up through doRollOutFrame, and onAnimatorStopped finishes
 * the state once that outward move ends. Exit and the Back key finish the state at once, with no
 * animation. m_bExitGame records which choice closed the dialog and is read through isExitGame,
 * while m_bFrameMoveIn tells the stop callback whether the move that just ended was the roll-in or
 * the roll-out.
 */
package com.vallevo.alienoverkill.states;

import android.view.KeyEvent;

import com.vallevo.alienoverkill.Commons;
import com.vallevo.alienoverkill.R;
import com.vallevo.core.Core;
import com.vallevo.input.InputEvent;
import com.vallevo.state.State;
import com.vallevo.state.StateCreator;
import com.vallevo.tools.SColor;
import com.vallevo.ui.UIControl;
import com.vallevo.ui.UIFrame;
import com.vallevo.ui.UIRenderManager;
import com.vallevo.ui.UIView;
import com.vallevo.ui.animators.IUIControlAnimator;
import com.vallevo.ui.animators.UIMoveAnimator;
import com.vallevo.ui.controls.UIButton;
import com.vallevo.ui.controls.UIStaticText;

/**
 * Acts as listener both for its two buttons and for the frame's move animator.
 */
public class GameExitDialog extends State implements UIButton.IButtonListener, IUIControlAnimator.IUIControlAnimatorListener {
    //*************************************************************************
    // Nested types
    //*************************************************************************
    public static class Creator extends StateCreator<GameExitDialog> {
        /**
         * Factory that builds the dialog under the fixed NAME.
         */
        public static final String NAME = "GameExitDialog";

        public Creator() { super( NAME ); }
        @Override public GameExitDialog create( IUserData userData )
        throws StateException {
            return new GameExitDialog( NAME, userData );
        }
    }

    //*************************************************************************
    // Public interface
    //*************************************************************************
    public GameExitDialog( String          name,
                           IUserData       userData )
    throws StateException {
        super( name, userData );
    }


    /**
     * With exit true the state finishes immediately. With exit false it only starts the roll-out,
     * and finish() happens later in onAnimatorStopped.
     */
    protected void close( boolean exit ) {
        m_bExitGame = exit;

        if( !m_bExitGame ) {
            doRollOutFrame();

        } else {
            finish();
        }
    }

    protected void doRollOutFrame() {
        // Keeps x horizontally centred and sends y to minus the frame height, fully above the top
        // edge. With a background 800 wide, the target is (400 - 160, -150) = (240, -150).
        m_MoveAnimator.setTargetPosition( (m_Background.getWidth()/2) - (UI_FOREGROUND_FRAME_WIDTH/2), -UI_FOREGROUND_FRAME_HEIGHT );
        m_MoveAnimator.start();
        // Clearing the flag makes the next stop event count as the end of the roll-out, which
        // triggers finish().
        m_bFrameMoveIn = false;
    }

    /**
     * Stays true unless Cancel was chosen, because the field starts as true and only close(false)
     * changes it.
     */
    public boolean isExitGame() { return m_bExitGame; }

    //*************************************************************************
    // IButtonListener
    //*************************************************************************
    @Override
    public void onButtonPushed( UIButton button ) {}
    @Override
    public void onButtonReleased( UIButton button ) {}
    @Override
    public void onButtonClicked( UIButton button ) {
        switch( button.getID() ) {
        case UI_CANCEL_BUTTON_ID:
            close( false );
            break;

        case UI_EXIT_BUTTON_ID:
            close( true );
            break;

        default:
            break;
        }
    }


    //*************************************************************************
    // IUIControlAnimatorListener
    //*************************************************************************
    @Override
    public void onAnimatorStarted( IUIControlAnimator animator ) {
    }

    @Override
    public void onAnimatorStopped( IUIControlAnimator animator ) {
        // Stop events that arrive while m_bFrameMoveIn is still true come from the initial
        // slide-in and are ignored, so the dialog stays open.
        if( !m_bFrameMoveIn ) {
            switch( animator.getID() ) {
            case UI_FRAME_ANIMATOR_ID:
                finish();
                break;

            default:
                break;
            }
        }
    }

    @Override
    public void onAnimatorPaused( IUIControlAnimator animator ) {
    }

    @Override
    public void onAnimatorResumed( IUIControlAnimator animator ) {
    }

    //*************************************************************************
    // Protected interface
    //*************************************************************************
    @Override
    protected void onCreate( final State previousState )
    throws StateException {
        UIRenderManager uiRendererMgr = UIRenderManager.Singleton();
        // Places this view 0.01 below the smallest z value of the previous state's view, so the
        // two views are ordered; 1.0 is used when there is no previous state.
        float zValue = (previousState != null) ? (previousState.getUIView().getSmallestZValue() - 0.01f) : 1.0f;
        UIView uiView = setUIView( new UIView( "GameExit" ) );
        uiView.setRect( uiRendererMgr.getBaseScreenSize() );
        uiView.setZValue( zValue );
        // Only the child controls are drawn, not the view itself.
        uiView.setRenderSelf( false );

        //
        // Background
        //
        m_Background = (UIFrame)uiView.addControl( new UIFrame( "Background", null ) );
        // The background covers the whole view and is scaled to its rectangle.
        m_Background.setRect( uiView.getRect() );
        m_Background.setColor( UI_BACKGROUND_COLOR );
        m_Background.addFrame( "SmallWhiteBackground" );
        m_Background.setScale( UIControl.Scale.SCALE_RECT );

        // The animator moves the frame vertically over 0.4 seconds. Its first target centres the
        // frame: on an 800x480 background that is (400 - 160, 240 - 75) = (240, 165).
        m_MoveAnimator = new UIMoveAnimator( "FrameMoveAnimator", false );
        m_MoveAnimator.setID( UI_FRAME_ANIMATOR_ID );
        m_MoveAnimator.setMoveMode( UIMoveAnimator.MoveMode.Vertical );
        m_MoveAnimator.setMoveTime( 0.4f );
        m_MoveAnimator.setTargetPosition( (m_Background.getWidth()/2) - (UI_FOREGROUND_FRAME_WIDTH/2), (m_Background.getHeight()/2) - (UI_FOREGROUND_FRAME_HEIGHT/2) );
        m_MoveAnimator.setListener( this );

        //
        // Menu frame
        //
        m_MenuFrame = (UIFrame)m_Background.addControl( new UIFrame( "MenuFrame", null ) );
        m_MenuFrame.setSize( UI_FOREGROUND_FRAME_WIDTH, UI_FOREGROUND_FRAME_HEIGHT );
        m_MenuFrame.setColor( UI_FOREGROUND_COLOR );
        m_MenuFrame.addFrame( "FrameBordered" );
        m_MenuFrame.setScale( UIControl.Scale.SCALE_RECT );
        m_MenuFrame.setAnimator( m_MoveAnimator );
        // The frame starts just above the screen at y = -150, so the animator's first run slides
        // it down into view.
        m_MenuFrame.setPosition( (m_Background.getWidth()/2) - (UI_FOREGROUND_FRAME_WIDTH/2), -UI_FOREGROUND_FRAME_HEIGHT );

        m_MoveAnimator.start();

        uiView.init( uiRendererMgr );

        m_InfoTextLB = (UIStaticText) m_MenuFrame.addControl(new UIStaticText( "InfoText" ));
        m_InfoTextLB.setSize( UI_INFOTEXT_WIDTH, UI_INFOTEXT_HEIGHT );
        m_InfoTextLB.setY( UI_INFOTEXT_TOP_OFFSET );
        m_InfoTextLB.setAlignment( UIControl.Alignment.ALIGN_HCENTER );
        m_InfoTextLB.setTextColor( UI_INFOTEXT_COLOR );
        m_InfoTextLB.setTextSize( UI_INFOTEXT_TEXT_SIZE );
        m_InfoTextLB.setText( m_pCore.queryLocalizedString( R.string.ui_mainmenu_exit_dialog_info_text ) );

        m_CancelBt = (UIButton) m_MenuFrame.addControl(new UIButton( "CancelBt" ));
        m_CancelBt.setID(UI_CANCEL_BUTTON_ID);
        // Cancel sits at the bottom right and Exit at the bottom left, each 20 from its side and
        // 16 from the bottom: y = 150 - 28 - 16 = 106, and with a client width of 320 Cancel's x =
        // 320 - 120 - 20 = 180.
        m_CancelBt.setPosition(m_MenuFrame.getClientWidth() - UI_MENU_BUTTON_WIDTH - UI_MENU_BUTTON_SIDE_OFFSET, m_MenuFrame.getHeight() - UI_MENU_BUTTON_HEIGHT - UI_MENU_BUTTON_BOTTOM_OFFSET);
        m_CancelBt.setSize(UI_MENU_BUTTON_WIDTH, UI_MENU_BUTTON_HEIGHT);
        m_CancelBt.setText( m_pCore.queryLocalizedString( R.string.ui_mainmenu_exit_dialog_cancel_button_text ) );
        m_CancelBt.setListener(this);

        m_OkBt = ((UIButton) m_MenuFrame.addControl(new UIButton( "ExitBt" )));
        m_OkBt.setID( UI_EXIT_BUTTON_ID);
        m_OkBt.setPosition( UI_MENU_BUTTON_SIDE_OFFSET, m_MenuFrame.getHeight() - UI_MENU_BUTTON_HEIGHT - UI_MENU_BUTTON_BOTTOM_OFFSET);
        m_OkBt.setSize(UI_MENU_BUTTON_WIDTH, UI_MENU_BUTTON_HEIGHT);
        m_OkBt.setText( m_pCore.queryLocalizedString( R.string.ui_mainmenu_exit_dialog_ok_button_text ) );
        m_OkBt.setListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onKeyReleased( InputEvent event ) {
        switch( event.KeyCode ) {
        case KeyEvent.KEYCODE_BACK:
            // Back acts like the Exit button and closes without animation.
            close( true );
            break;

        default:
            break;
        }
    }

    //*************************************************************************
    // Protected data
    //*************************************************************************
    private static final SColor UI_BACKGROUND_COLOR = Commons.UI_DIALOG_BACKGROUND_COLOR;
    private static final SColor UI_FOREGROUND_COLOR = Commons.UI_DIALOG_FOREGROUND_COLOR;
    private static final SColor UI_INFOTEXT_COLOR   = Commons.UI_INFO_TEXT_COLOR;

    /**
     * Size of the sliding frame. The roll-in and roll-out targets and the button positions are all
     * derived from it.
     */
    private static final int UI_FOREGROUND_FRAME_WIDTH  = 320;
    private static final int UI_FOREGROUND_FRAME_HEIGHT = 150;

    private static final int UI_MENU_BUTTON_BOTTOM_OFFSET   = 16;
    private static final int UI_MENU_BUTTON_SIDE_OFFSET     = 20;

    private static final int UI_MENU_BUTTON_WIDTH   = 120;
    private static final int UI_MENU_BUTTON_HEIGHT  = 28;

    private static final int UI_CANCEL_BUTTON_ID    = 1;
    private static final int UI_EXIT_BUTTON_ID      = 2;

    /**
     * Matched in onAnimatorStopped to recognise the frame's move animator.
     */
    private static final int UI_FRAME_ANIMATOR_ID = 1;

    private static final int UI_INFOTEXT_WIDTH      = 240;
    private static final int UI_INFOTEXT_HEIGHT     = 80;
    private static final int UI_INFOTEXT_TOP_OFFSET = 34;
    private static final float UI_INFOTEXT_TEXT_SIZE  = 0.6f;

    private UIFrame m_Background = null;
    private UIFrame m_MenuFrame = null;
    private UIStaticText m_InfoTextLB = null;
    private UIButton m_CancelBt = null;
    private UIButton m_OkBt = null;
    private UIMoveAnimator m_MoveAnimator = null;
    /**
     * True from creation until doRollOutFrame runs.
     */
    private boolean m_bFrameMoveIn = true;
    /**
     * Defaults to true, so a close by Back or Exit reports that the game should exit.
     */
    protected boolean m_bExitGame = true;

    private final        Core m_pCore = Core.Singleton();
}
