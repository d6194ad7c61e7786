/*
 * Menu state that lets the player pick a game difficulty before choosing a map. onCreate calls
 * createUI, which builds a framed panel with a heading and four buttons stacked top to bottom,
 * each placed below the previous one, and registers this state as their listener. onButtonClicked
 * stores the chosen difficulty on the MapManager singleton and runs the "MapSelection" state, or
 * runs "InstructionsDialog" for the fourth button. The hardcore button is disabled and shows a
 * lock icon while the first hardcore map is locked. The ad banner is hidden before another state
 * takes over and is requested again in onResume.
 */
package com.vallevo.alienoverkill.states;

import android.view.KeyEvent;

import com.vallevo.alienoverkill.AlienOverkill;
import com.vallevo.alienoverkill.Commons;
import com.vallevo.alienoverkill.MapDescription;
import com.vallevo.alienoverkill.MapManager;
import com.vallevo.alienoverkill.R;
import com.vallevo.input.InputEvent;
import com.vallevo.scene.SceneManager;
import com.vallevo.state.State;
import com.vallevo.state.StateCreator;
import com.vallevo.state.StateManager;
import com.vallevo.tools.SColor;
import com.vallevo.ui.UIControl;
import com.vallevo.ui.UIFrame;
import com.vallevo.ui.UIRenderManager;
import com.vallevo.ui.UIView;
import com.vallevo.ui.atlas.UISkin;
import com.vallevo.ui.controls.UIButton;
import com.vallevo.ui.controls.UIStaticText;

public class DifficultySelection extends State implements UIButton.IButtonListener {
    /**
     * Factory that builds this state under the fixed NAME, whatever name the caller might
     * otherwise use.
     */
    public static class Creator extends StateCreator<DifficultySelection> {
        public static final String NAME = "DifficultySelection";

        public Creator() { super( NAME ); }
        @Override public DifficultySelection create( IUserData userData )
        throws StateException {
            return new DifficultySelection( NAME, userData );
        }
    }

    //*************************************************************************
    // Public interface
    //*************************************************************************
    public DifficultySelection( String             name,
                         State.IUserData    userData )
    throws StateException {
        super( name, userData );
    }

    //*************************************************************************
    // Protected interface
    //*************************************************************************
    @Override
    protected void onCreate( final State previousState )
    throws StateException {

        //
        // Create main menu
        //
        createUI();
    }

    /**
     * Does no cleanup before finishing and simply returns true.
     */
    @Override
    protected boolean onFinish() {
        return true;
    }

    @Override
    protected void onUpdate( final float timeDelta ) {
        // The camera keeps advancing each frame even though this state only shows a menu.
        m_pSceneMgr.getCamera().update( timeDelta );
    }

    @Override
    protected void onKeyReleased( InputEvent event ) {
        switch( event.KeyCode ) {
        // Back hides the banner before finish() so the ad is not left on screen when this state
        // ends.
        case KeyEvent.KEYCODE_BACK:
            m_pCore.hideAdMob();
            finish();
            break;

        default:
            break;
        }
    }

    @Override
    protected void onPause( final State newState ) {
        super.onPause( newState );

        // The banner is hidden only when a real state is pushed over this one; a pause with a null
        // new state leaves it as it is.
        if( newState != null ) {
            m_pCore.hideAdMob();
        }
    }

    @Override
    protected void onResume( final State pausedState ) {
        super.onResume( pausedState );
        // Requests a fresh banner on every resume, for example when returning from MapSelection or
        // InstructionsDialog, both of which hide it on the way out.
        showAdMob();
    }

    @Override
    public void onButtonPushed( UIButton button ) { }
    @Override
    public void onButtonReleased( UIButton button ) { }
    @Override
    public void onButtonClicked( UIButton button ) {
        // IDs come from setID in createUI; any other ID falls through to default and does nothing.
        switch( button.getID() ) {
        case UI_CASUAL_BUTTON_ID:
            m_pCore.hideAdMob();
            // The difficulty is stored before MapSelection is executed, so it is already set
            // whatever that state does when it starts.
            MapManager.Singleton().setCurrentDifficulty( Commons.GAME_DIFFICULTY_MODE.Casual );
            m_pStateMgr.execute( "MapSelection", null );
            break;

        case UI_NORMAL_BUTTON_ID:
            m_pCore.hideAdMob();
            MapManager.Singleton().setCurrentDifficulty( Commons.GAME_DIFFICULTY_MODE.Normal );
            m_pStateMgr.execute( "MapSelection", null );
            break;

        case UI_HARDCORE_BUTTON_ID:
            m_pCore.hideAdMob();
            MapManager.Singleton().setCurrentDifficulty( Commons.GAME_DIFFICULTY_MODE.Hardcore );
            m_pStateMgr.execute( "MapSelection", null );
            break;

        case UI_INSTRUCTIONS_BUTTON_ID:
            m_pCore.hideAdMob();
            // Opening the instructions leaves the current difficulty unchanged.
            m_pStateMgr.execute( "InstructionsDialog", null );
            break;

        default:
            break;
        }
    }

    //*************************************************************************
    // Protected interface
    //*************************************************************************
    protected void createUI()
    throws StateException {
        // The view takes the base screen size, which is the coordinate space for every offset and
        // size used below.
        UIView uiView = setUIView( new UIView( "DifficultySelection" ) );
        uiView.setRect( m_pUIRendererMgr.getBaseScreenSize() );

        m_MenuRootLC = (UIFrame)uiView.addControl( new UIFrame( "MenuRootLC", null ) );
        // The 480x240 root frame sits at the left edge and is centred vertically: with a view
        // height of 320, y = 160 - 120 = 40, so it spans rows 40 to 280.
        m_MenuRootLC.setPosition( 0, uiView.getHeight()/2-120 );
        m_MenuRootLC.setSize( 480, 240 );
        m_MenuRootLC.setAtlas( "ui/title_with_logo_right_aligned.xml" );
        m_MenuRootLC.addFrame( "title_with_logo_right_aligned" );

        m_MenuMiddleLC = (UIFrame)m_MenuRootLC.addControl( new UIFrame( "MenuMiddleLC", null ) );
        // Fills the whole root frame with the gradient frame, tinted white at alpha 160 of 255, so
        // it is partly transparent.
        m_MenuMiddleLC.setAlignment( UIControl.Alignment.ALIGN_CLIENT );
        m_MenuMiddleLC.setColor( new SColor( 255, 255, 255, 160 ) );
        m_MenuMiddleLC.addFrame( "GradientTopAndBottom" );

        m_TopicLb = (UIStaticText)m_MenuMiddleLC.addControl( new UIStaticText( "TopicLb" ) );
        m_TopicLb.setPosition( UI_TOPIC_LEFT_OFFSET, UI_TOPIC_TOP_OFFSET );
        m_TopicLb.setSize( UI_TOPIC_WIDTH, UI_TOPIC_HEIGHT );
        m_TopicLb.addFrame( "FrameBordered" );
        m_TopicLb.setColor( Commons.UI_HEADLINE_FRAME_COLOR );
        m_TopicLb.setRenderFrame( true );
        m_TopicLb.setTextSize( UI_TOPIC_FONT_SIZE );
        m_TopicLb.setTextColor( UI_TOPIC_TEXT_COLOR );
        m_TopicLb.setTextAlignment( UIStaticText.TextAlignment.TEXTALIGN_LEFT );
        m_TopicLb.setText( m_pCore.queryLocalizedString( R.string.ui_difficulty_topic_text ) );
        m_TopicLb.setShadowOffsets( 2, 2 );
        m_TopicLb.setTextOffsets( 4, 0 );

        // The heading is configured before init so that its text can be measured, and the two
        // calls that follow depend on that measurement.
        uiView.init( m_pUIRendererMgr );

        // The width follows the measured text, but the height is reset to the fixed value because
        // the button column below is placed from the heading's bottom edge.
        m_TopicLb.assignTextSizeAsControlSize();
        m_TopicLb.setHeight( UI_TOPIC_HEIGHT );

        m_pCasualBt = (UIButton)m_MenuMiddleLC.addControl( new UIButton( "CasualBt" ) );
        m_pCasualBt.setID( UI_CASUAL_BUTTON_ID );
        // Each button's y is the bottom of the control above plus 12. Taking bottom as top plus
        // height: heading 10 + 36 = 46, so Casual is at 58, Normal 98, Hardcore 138 and
        // Instructions 178, ending at 206 inside the 240-high frame.
        m_pCasualBt.setPosition( UI_MENU_BUTTON_LEFT_OFFSET, m_TopicLb.getBottom() + UI_MENU_BUTTON_TOP_OFFSET );
        m_pCasualBt.setSize( UI_MENU_BUTTON_WIDTH, UI_MENU_BUTTON_HEIGHT );
        m_pCasualBt.setColor( UISkin.BUTTON_DEFAULT_FRAME_COLOR );
        m_pCasualBt.setText( m_pCore.queryLocalizedString( R.string.ui_difficulty_casual_text ) );
        m_pCasualBt.setListener( this );

        m_pNormalBt = (UIButton)m_MenuMiddleLC.addControl( new UIButton( "NormalBt" ) );
        m_pNormalBt.setID( UI_NORMAL_BUTTON_ID );
        m_pNormalBt.setPosition( UI_MENU_BUTTON_LEFT_OFFSET, m_pCasualBt.getBottom() + UI_MENU_BUTTON_TOP_OFFSET );
        m_pNormalBt.setSize( UI_MENU_BUTTON_WIDTH, UI_MENU_BUTTON_HEIGHT );
        m_pNormalBt.setColor( UISkin.BUTTON_DEFAULT_FRAME_COLOR );
        m_pNormalBt.setText( m_pCore.queryLocalizedString( R.string.ui_difficulty_normal_text ) );
        m_pNormalBt.setListener( this );

        m_pHardcoreBt = (UIButton)m_MenuMiddleLC.addControl( new UIButton( "HardcoreBt" ) );
        m_pHardcoreBt.setID( UI_HARDCORE_BUTTON_ID );
        m_pHardcoreBt.setPosition( UI_MENU_BUTTON_LEFT_OFFSET, m_pNormalBt.getBottom() + UI_MENU_BUTTON_TOP_OFFSET );
        m_pHardcoreBt.setSize( UI_MENU_BUTTON_WIDTH, UI_MENU_BUTTON_HEIGHT );
        m_pHardcoreBt.setColor( UISkin.BUTTON_DEFAULT_FRAME_COLOR );
        m_pHardcoreBt.setText( m_pCore.queryLocalizedString( R.string.ui_difficulty_hardcore_text ) );
        m_pHardcoreBt.setListener( this );

        //
        // Lock hardcore mode if necessary
        //
        MapDescription hardcore = MapManager.Singleton().getMap( 0, Commons.GAME_DIFFICULTY_MODE.Hardcore );
        m_pHardcoreBt.setEnabled( hardcore.isUnlocked() );

        m_pHardcoreLock = (UIFrame) m_pHardcoreBt.addControl( new UIFrame( "HardcoreLock", null ) );
        // The 20x20 lock sits 36 units in from the button's right edge and about centred
        // vertically: x = 140 - 36 = 104, y = 28/2 - 10 - 1 = 3.
        m_pHardcoreLock.setPosition( m_pHardcoreBt.getWidth() - 36, m_pHardcoreBt.getHeight()/2 - 10 - 1 );
        m_pHardcoreLock.setSize( 20, 20 );
        m_pHardcoreLock.addFrame( UI_SELECTION_RECT_LOCKED );
        m_pHardcoreLock.activateFrame( UI_SELECTION_RECT_LOCKED );
        // It is shown only while the map is locked, so it always matches the disabled state set
        // above. Clipping is turned off so the icon is not cut by the button's bounds.
        m_pHardcoreLock.setVisible( !hardcore.isUnlocked() );
        m_pHardcoreLock.setClipToParent( false );

        m_pInstructionsBt = (UIButton)m_MenuMiddleLC.addControl( new UIButton( "InstructionsBt" ) );
        m_pInstructionsBt.setID( UI_INSTRUCTIONS_BUTTON_ID );
        m_pInstructionsBt.setPosition( UI_MENU_BUTTON_LEFT_OFFSET, m_pHardcoreBt.getBottom() + UI_MENU_BUTTON_TOP_OFFSET );
        m_pInstructionsBt.setSize( UI_MENU_BUTTON_WIDTH, UI_MENU_BUTTON_HEIGHT );
        m_pInstructionsBt.setColor( UISkin.BUTTON_DEFAULT_FRAME_COLOR );
        m_pInstructionsBt.setText( m_pCore.queryLocalizedString( R.string.ui_difficulty_instructions_text ) );
        m_pInstructionsBt.setListener( this );
    }

    protected void showAdMob() {
        // Requests a new banner keyed by this class, passing the normal and flipped offset sets
        // from Commons together with the fixed numbers given here.
        m_pCore.requestFreshAdMob(
            getClass(),
            85,
            Commons.LITE_VERSION_ADMOB_DIFFICULTY_MENU_OFFSETS_NORMAL,
            51,
            Commons.LITE_VERSION_ADMOB_DIFFICULTY_MENU_OFFSETS_FLIPPED,
            600,
            3600000
        );
    }

    //*************************************************************************
    // Private data
    //*************************************************************************
    private static final String UI_SELECTION_RECT_LOCKED = "SelectionRectLocked";

    /**
     * Heading geometry in base screen units. After init the width is replaced by the measured text
     * width, while the height stays as given.
     */
    private static final int UI_TOPIC_LEFT_OFFSET   = 20;
    private static final int UI_TOPIC_TOP_OFFSET    = 10;
    private static final int UI_TOPIC_WIDTH         = 194;
    private static final int UI_TOPIC_HEIGHT        = 36;
    private static final float UI_TOPIC_FONT_SIZE   = 0.7f;

    private static final int UI_MENU_BUTTON_LEFT_OFFSET = 20;
    private static final int UI_MENU_BUTTON_TOP_OFFSET  = 12;
    private static final int UI_MENU_BUTTON_WIDTH       = 140;
    private static final int UI_MENU_BUTTON_HEIGHT      = 28;

    /**
     * IDs that onButtonClicked switches on; each must stay unique among the four buttons.
     */
    private static final int UI_CASUAL_BUTTON_ID         = 1;
    private static final int UI_NORMAL_BUTTON_ID         = 2;
    private static final int UI_HARDCORE_BUTTON_ID       = 3;
    private static final int UI_INSTRUCTIONS_BUTTON_ID   = 4;

    private static final SColor UI_TOPIC_TEXT_COLOR = Commons.UI_HEADLINE_TEXT_COLOR;

    private UIFrame m_MenuRootLC = null;
    private UIFrame m_MenuMiddleLC = null;

    private UIStaticText m_TopicLb = null;
    private UIButton m_pCasualBt = null;
    private UIButton m_pNormalBt = null;
    private UIButton m_pHardcoreBt = null;
    private UIFrame m_pHardcoreLock = null;
    private UIButton m_pInstructionsBt = null;

    /**
     * Engine singletons are looked up once, when the state object is constructed.
     */
    private final AlienOverkill      m_pCore = AlienOverkill.GameSingleton();
    private final StateManager         m_pStateMgr = StateManager.Singleton();
    private final UIRenderManager      m_pUIRendererMgr = UIRenderManager.Singleton();
    private final SceneManager         m_pSceneMgr = SceneManager.Singleton();
}
