/*
 * Builds and runs the game's main menu state: createUI lays out a centred title frame holding a
 * column of five menu buttons, a version label and a bordered bar with three community buttons,
 * and registers this state as the listener of every button. Clicks arrive in onButtonClicked,
 * which switches on the button's ID and either pushes another state through the StateManager or
 * asks the AlienOverkill core to open an external page or dialog. Each of those actions hides the
 * ad first; onResume requests it again whenever this state comes back on top. The exit path is the
 * only one with shared state: spawnExitDialog sets m_bDialogVisible, and onResume reads the
 * GameExitDialog's answer to either finish this state or clear the flag.
 */
package com.vallevo.alienoverkill.states;

import com.vallevo.alienoverkill.AlienOverkill;
import com.vallevo.alienoverkill.Commons;
import com.vallevo.alienoverkill.R;
import com.vallevo.input.InputEvent;
import com.vallevo.scene.SceneManager;
import com.vallevo.state.State;
import com.vallevo.state.StateCreator;
import com.vallevo.state.StateManager;
import com.vallevo.tools.SColor;
import com.vallevo.ui.UIFrame;
import com.vallevo.ui.UIRenderManager;
import com.vallevo.ui.UIView;
import com.vallevo.ui.atlas.UISkin;
import com.vallevo.ui.controls.UIButton;
import com.vallevo.ui.controls.UIStaticText;

public class MainMenu
	extends State
	implements UIButton.IButtonListener {
	/**
	 * Factory the state system uses to build this menu; create always passes NAME, so the state's
	 * own name matches the name the creator was registered under.
	 */
	public static class Creator
		extends StateCreator<MainMenu> {
		public static final String NAME = "MainMenu";
		
		public Creator() {
			super( NAME );
		}
		
		public MainMenu create( IUserData userdata ) throws StateException {
			return new MainMenu( NAME, userdata );
		}
	}
	
	private static final String UI_MENU_VERSION_PREFIX = "";
	private static final int UI_MENU_VERSION_RIGHT_OFFSET = 60;
	private static final int UI_MENU_VERSION_BOTTOM_OFFSET = 16;
	private static final int UI_MENU_VERSION_WIDTH = 120;
	private static final int UI_MENU_VERSION_HEIGHT = 25;
	private static final float UI_MENU_VERSION_FONT_SIZE = 0.5f;
	private static final SColor UI_MENU_VERSION_FONT_COLOR = new SColor( 165, 167, 187, 255 );
	
	private static final int UI_MENU_LITE_VERSION_RIGHT_OFFSET = 115;
	private static final int UI_MENU_LITE_VERSION_BOTTOM_OFFSET = 78;
	private static final int UI_MENU_LITE_VERSION_WIDTH = 120;
	private static final int UI_MENU_LITE_VERSION_HEIGHT = 25;
	private static final float UI_MENU_LITE_VERSION_FONT_SIZE = 0.6f;
	private static final SColor UI_MENU_LITE_VERSION_FONT_COLOR = new SColor( 165, 167, 187, 255 );
	
	/**
	 * Main button column: each button sits LEFT_OFFSET from the frame's left edge, the first
	 * TOP_OFFSET from the top and each next one its height plus BETWEEN_OFFSET below the previous
	 * one.
	 */
	private static final int UI_MENU_BUTTON_TOP_OFFSET = 10;
	private static final int UI_MENU_BUTTON_LEFT_OFFSET = 20;
	private static final int UI_MENU_BUTTON_BETWEEN_OFFSET = 16;
	private static final int UI_MENU_BUTTON_WIDTH = 140;
	private static final int UI_MENU_BUTTON_HEIGHT = 28;
	
	/**
	 * Bordered community bar, placed COMMUNITY_BAR_RIGHT_OFFSET in from the right edge of the
	 * middle frame; with a 480-wide frame its x is 480 - 65 - 62 = 353.
	 */
	private static final int UI_MENU_COMMUNITY_BAR_TOP_OFFSET = 5;
	private static final int UI_MENU_COMMUNITY_BAR_RIGHT_OFFSET = 62;
	private static final int UI_MENU_COMMUNITY_BAR_WIDTH = 65;
	private static final int UI_MENU_COMMUNITY_BAR_HEIGHT = 130;
	
	private static final int UI_MENU_COMMUNITY_BUTTON_LEFT_OFFSET = 8;
	private static final int UI_MENU_COMMUNITY_BUTTON_TOP_OFFSET = 6;
	private static final int UI_MENU_COMMUNITY_BUTTON_BETWEEN_OFFSET = 8;
	private static final int UI_MENU_COMMUNITY_BUTTON_WIDTH = 32;
	private static final int UI_MENU_COMMUNITY_BUTTON_HEIGHT = 32;
	
	private static final String UI_MENU_TWITTER_BUTTON_FRAME = "TwitterBt";
	private static final String UI_MENU_FACEBOOK_BUTTON_FRAME = "FacebookBt";
	private static final String UI_MENU_SCORELOOP_BUTTON_FRAME = "ScoreloopBt";
	private static final int UI_MENU_SCORELOOP_BUTTON_WIDTH = 50;
	/**
	 * Integer division gives 32 / 2 = 16, so this button is shifted 8 further left than the
	 * 32-wide buttons to make room for its 50-pixel width.
	 */
	private static final int UI_MENU_SCORELOOP_BUTTON_LEFT_OFFSET = UI_MENU_COMMUNITY_BUTTON_WIDTH / 2;
	
	/**
	 * IDs that onButtonClicked switches on; they must stay distinct, because a shared value would
	 * route two buttons to whichever case matches first.
	 */
	private static final int UI_PLAY_BUTTON_ID = 1;
	private static final int UI_OPTIONS_BUTTON_ID = 2;
	private static final int UI_ACHIEVEMENTS_BUTTON_ID = 3;
	private static final int UI_CREDITS_BUTTON_ID = 4;
	private static final int UI_HIGHSCORES_BUTTON_ID = 5;
	private static final int UI_EXIT_BUTTON_ID = 6;
	
	private static final int UI_TWITTER_BUTTON_ID = 7;
	private static final int UI_FACEBOOK_BUTTON_ID = 8;
	private static final int UI_COMPANY_BUTTON_ID = 9;
	private static final int UI_SCORELOOP_BUTTON_ID = 10;
	private static final int UI_BUY_FULL_VERSION_BUTTON_ID = 11;
	
	private UIFrame			m_MenuRootLC		= null;
	private UIFrame			m_MenuBottomLC		= null;
	private UIFrame			m_MenuMiddleLC		= null;
	private UIStaticText	m_VersionLb			= null;
	private UIStaticText	m_LiteVersionLb		= null;
	private UIButton		m_pPlayBt			= null;
	private UIButton		m_pOptionsBt		= null;
	private UIButton		m_pAchievementsBt	= null;
	private UIButton		m_pHighscoresBt		= null;
	private UIButton		m_pCreditsBt		= null;
	private UIButton		m_pTwitterBt		= null;
	private UIButton		m_pFacebookBt		= null;
	private UIButton		m_pScoreloopBt		= null;
	private UIButton		m_pBuyFullVersionBt	= null;
	
	/**
	 * Set once the player confirms exit in GameExitDialog; from then on onUpdate stops driving the
	 * camera.
	 */
	private boolean 		m_bShutdown 		= false;
	/**
	 * Guards against stacking exit dialogs: true from the moment spawnExitDialog pushes
	 * GameExitDialog until onResume sees that dialog return without an exit request.
	 */
	private boolean		m_bDialogVisible	= false;
	
	/**
	 * Engine singletons, fetched once when the state is constructed and used for the life of the
	 * menu.
	 */
	private final AlienOverkill 		m_pCore			= AlienOverkill.GameSingleton();
	private final StateManager 	m_pStateMgr 	= StateManager.Singleton();
	private final UIRenderManager 	m_pUIRendererMgr = UIRenderManager.Singleton();
	private final SceneManager 	m_pSceneMgr 	= SceneManager.Singleton();
	
	public MainMenu(
		String name,
		IUserData userdata
	)
		throws StateException {
		super( name, userdata );
	}
	
	// ******************************************************************************************************************
	
	protected void createUI()
		throws StateException {
		// The view is sized to the renderer's base screen size, so every position below is in
		// base-screen units rather than device pixels.
		UIView view = setUIView( new UIView( "MainMenu" ) );
		view.setRect( m_pUIRendererMgr.getBaseScreenSize() );
		
		m_MenuRootLC = (UIFrame)view.addControl( new UIFrame( "MenuRootLC", null ) );
		// Centres the 240-high frame vertically: with a 320-high view, y = 160 - 120 = 40 and the
		// frame spans 40 to 280.
		m_MenuRootLC.setPosition( 0, view.getHeight() / 2 - 120 );
		m_MenuRootLC.setSize( 480, 240 );
		m_MenuRootLC.setAtlas( "ui/title_with_logo_right_aligned.xml" );
		m_MenuRootLC.addFrame( "title_with_logo_right_aligned" );
		
		m_MenuMiddleLC = (UIFrame)m_MenuRootLC.addControl( new UIFrame( "MenuMiddleLC", null ) );
		// The middle frame copies the root frame's rect, so its width and height are the 480 x 240
		// used by every right- and bottom-anchored calculation below.
		m_MenuMiddleLC.setRect( m_MenuRootLC.getRect() );
		m_MenuMiddleLC.setColor( new SColor( 255, 255, 255, 160 ) );
		m_MenuMiddleLC.addFrame( "GradientTopAndBottom" );
		
		m_MenuBottomLC = (UIFrame)m_MenuMiddleLC.addControl( new UIFrame( "MenuBottomLC", null ) );
		// Anchored to the middle frame's right edge, so the bar's x follows the frame width
		// instead of a fixed coordinate.
		m_MenuBottomLC.setPosition(
			m_MenuMiddleLC.getWidth() - UI_MENU_COMMUNITY_BAR_WIDTH - UI_MENU_COMMUNITY_BAR_RIGHT_OFFSET,
			UI_MENU_COMMUNITY_BAR_TOP_OFFSET );
		m_MenuBottomLC.setSize( UI_MENU_COMMUNITY_BAR_WIDTH, UI_MENU_COMMUNITY_BAR_HEIGHT );
		m_MenuBottomLC.setColor( Commons.UI_HEADLINE_FRAME_COLOR );
		m_MenuBottomLC.addFrame( "FrameBordered" );
		
		// Only the three frames exist when the view is initialised; the label and all buttons are
		// added to their parent frames afterwards.
		view.init( m_pUIRendererMgr );
		
		m_VersionLb = (UIStaticText)m_MenuMiddleLC.addControl( new UIStaticText( "VersionLb" ) );
		// Right- and bottom-anchored: in a 480 x 240 frame, x = 480 - 120 - 60 = 300 and y = 240 -
		// 25 - 16 = 199.
		m_VersionLb.setPosition(
			m_MenuMiddleLC.getWidth() - UI_MENU_VERSION_WIDTH - UI_MENU_VERSION_RIGHT_OFFSET,
			m_MenuMiddleLC.getHeight() - UI_MENU_VERSION_HEIGHT - UI_MENU_VERSION_BOTTOM_OFFSET );
		m_VersionLb.setSize( UI_MENU_VERSION_WIDTH, UI_MENU_VERSION_HEIGHT );
		m_VersionLb.setText( UI_MENU_VERSION_PREFIX + m_pCore.getVersionName() );
		m_VersionLb.setTextColor( UI_MENU_VERSION_FONT_COLOR );
		m_VersionLb.setTextSize( UI_MENU_VERSION_FONT_SIZE );
		m_VersionLb.setTextAlignment( UIStaticText.TextAlignment.TEXTALIGN_RIGHT );
		m_VersionLb.setShadowOffsets( 2, 1 );
		
		// Every menu button is placed relative to the one above it, so reordering them means
		// changing which button each getY() reads, not only moving code.
		m_pPlayBt = (UIButton)m_MenuMiddleLC.addControl( new UIButton( "PlayBt" ) );
		m_pPlayBt.setID( UI_PLAY_BUTTON_ID );
		m_pPlayBt.setPosition( UI_MENU_BUTTON_LEFT_OFFSET, UI_MENU_BUTTON_TOP_OFFSET );
		m_pPlayBt.setSize( UI_MENU_BUTTON_WIDTH, UI_MENU_BUTTON_HEIGHT );
		m_pPlayBt.setColor( UISkin.BUTTON_DEFAULT_FRAME_COLOR );
		m_pPlayBt.setText( m_pCore.queryLocalizedString( R.string.ui_mainmenu_new_game_text ) );
		m_pPlayBt.setListener( this );
		
		m_pHighscoresBt = (UIButton)m_MenuMiddleLC.addControl( new UIButton( "ScoreBt" ) );
		m_pHighscoresBt.setID( UI_HIGHSCORES_BUTTON_ID );
		// Traced positions: play at y 10, high scores at 10 + 28 + 16 = 54, then achievements 98,
		// options 142 and credits 186, so the last button ends at 214 inside the 240-high frame.
		m_pHighscoresBt.setPosition( UI_MENU_BUTTON_LEFT_OFFSET, m_pPlayBt.getY()
			+ m_pPlayBt.getHeight() + UI_MENU_BUTTON_BETWEEN_OFFSET );
		m_pHighscoresBt.setSize( UI_MENU_BUTTON_WIDTH, UI_MENU_BUTTON_HEIGHT );
		m_pHighscoresBt.setColor( UISkin.BUTTON_DEFAULT_FRAME_COLOR );
		m_pHighscoresBt.setText( m_pCore.queryLocalizedString( R.string.ui_mainmenu_highscores_text ) );
		m_pHighscoresBt.setListener( this );
		
		m_pAchievementsBt = (UIButton)m_MenuMiddleLC.addControl( new UIButton( "AchievementsBt" ) );
		m_pAchievementsBt.setID( UI_ACHIEVEMENTS_BUTTON_ID );
		m_pAchievementsBt.setPosition( UI_MENU_BUTTON_LEFT_OFFSET, m_pHighscoresBt.getY()
			+ m_pHighscoresBt.getHeight() + UI_MENU_BUTTON_BETWEEN_OFFSET );
		m_pAchievementsBt.setSize( UI_MENU_BUTTON_WIDTH, UI_MENU_BUTTON_HEIGHT );
		m_pAchievementsBt.setColor( UISkin.BUTTON_DEFAULT_FRAME_COLOR );
		m_pAchievementsBt.setText( m_pCore.queryLocalizedString( R.string.ui_mainmenu_achievements_text ) );
		m_pAchievementsBt.setListener( this );
		
		m_pOptionsBt = (UIButton)m_MenuMiddleLC.addControl( new UIButton( "OptionsBt" ) );
		m_pOptionsBt.setID( UI_OPTIONS_BUTTON_ID );
		m_pOptionsBt.setPosition( UI_MENU_BUTTON_LEFT_OFFSET, m_pAchievementsBt.getY()
			+ m_pAchievementsBt.getHeight() + UI_MENU_BUTTON_BETWEEN_OFFSET );
		m_pOptionsBt.setSize( UI_MENU_BUTTON_WIDTH, UI_MENU_BUTTON_HEIGHT );
		m_pOptionsBt.setColor( UISkin.BUTTON_DEFAULT_FRAME_COLOR );
		m_pOptionsBt.setText( m_pCore.queryLocalizedString( R.string.ui_mainmenu_options_text ) );
		m_pOptionsBt.setListener( this );
		
		m_pCreditsBt = (UIButton)m_MenuMiddleLC.addControl( new UIButton( "CreditsBt" ) );
		m_pCreditsBt.setID( UI_CREDITS_BUTTON_ID );
		m_pCreditsBt.setPosition( UI_MENU_BUTTON_LEFT_OFFSET, m_pOptionsBt.getY()
			+ m_pOptionsBt.getHeight() + UI_MENU_BUTTON_BETWEEN_OFFSET );
		m_pCreditsBt.setSize( UI_MENU_BUTTON_WIDTH, UI_MENU_BUTTON_HEIGHT );
		m_pCreditsBt.setColor( UISkin.BUTTON_DEFAULT_FRAME_COLOR );
		m_pCreditsBt.setText( m_pCore.queryLocalizedString( R.string.ui_mainmenu_credits_text ) );
		m_pCreditsBt.setListener( this );
		
		m_pTwitterBt = (UIButton)m_MenuBottomLC.addControl( new UIButton( "TwitterBt" ) );
		m_pTwitterBt.setID( UI_TWITTER_BUTTON_ID );
		// The bar is 65 wide and 65 / 2 truncates to 32, so x = 32 - 16 - 8 = 8; the same x is
		// reused for the second button below it.
		m_pTwitterBt.setPosition(
			m_MenuBottomLC.getWidth() / 2 - UI_MENU_COMMUNITY_BUTTON_WIDTH / 2 - UI_MENU_COMMUNITY_BUTTON_LEFT_OFFSET,
			UI_MENU_COMMUNITY_BUTTON_TOP_OFFSET );
		m_pTwitterBt.setSize( UI_MENU_COMMUNITY_BUTTON_WIDTH, UI_MENU_COMMUNITY_BUTTON_HEIGHT );
		m_pTwitterBt.addFrame( UI_MENU_TWITTER_BUTTON_FRAME );
		m_pTwitterBt.setNormalFrame( UI_MENU_TWITTER_BUTTON_FRAME );
		m_pTwitterBt.setPushedFrame( UI_MENU_TWITTER_BUTTON_FRAME );
		// With clipping off, these buttons still draw where they overhang the bar's edges.
		m_pTwitterBt.setClipToParent( false );
		m_pTwitterBt.setListener( this );
		
		m_pFacebookBt = (UIButton)m_MenuBottomLC.addControl( new UIButton( "FacebookBt" ) );
		m_pFacebookBt.setID( UI_FACEBOOK_BUTTON_ID );
		m_pFacebookBt.setPosition(
			m_MenuBottomLC.getWidth() / 2 - UI_MENU_COMMUNITY_BUTTON_WIDTH / 2 - UI_MENU_COMMUNITY_BUTTON_LEFT_OFFSET,
			m_pTwitterBt.getY() + m_pTwitterBt.getHeight() + UI_MENU_COMMUNITY_BUTTON_BETWEEN_OFFSET );
		m_pFacebookBt.setSize( UI_MENU_COMMUNITY_BUTTON_WIDTH, UI_MENU_COMMUNITY_BUTTON_HEIGHT );
		m_pFacebookBt.addFrame( UI_MENU_FACEBOOK_BUTTON_FRAME );
		m_pFacebookBt.setNormalFrame( UI_MENU_FACEBOOK_BUTTON_FRAME );
		m_pFacebookBt.setPushedFrame( UI_MENU_FACEBOOK_BUTTON_FRAME );
		m_pFacebookBt.setClipToParent( false );
		m_pFacebookBt.setListener( this );
		
		m_pScoreloopBt = (UIButton)m_MenuBottomLC.addControl( new UIButton( "ScoreloopBt" ) );
		m_pScoreloopBt.setID( UI_SCORELOOP_BUTTON_ID );
		// x = 32 - 16 - 16 = 0 and y = 46 + 32 + 8 = 86; at 50 wide and 32 high it ends at 118,
		// inside the 130-high bar.
		m_pScoreloopBt.setPosition(
			m_MenuBottomLC.getWidth() / 2 - UI_MENU_COMMUNITY_BUTTON_WIDTH / 2 - UI_MENU_SCORELOOP_BUTTON_LEFT_OFFSET,
			m_pFacebookBt.getY() + m_pFacebookBt.getHeight() + UI_MENU_COMMUNITY_BUTTON_BETWEEN_OFFSET );
		m_pScoreloopBt.setSize( UI_MENU_SCORELOOP_BUTTON_WIDTH, UI_MENU_COMMUNITY_BUTTON_HEIGHT );
		m_pScoreloopBt.addFrame( UI_MENU_SCORELOOP_BUTTON_FRAME );
		m_pScoreloopBt.setNormalFrame( UI_MENU_SCORELOOP_BUTTON_FRAME );
		m_pScoreloopBt.setPushedFrame( UI_MENU_SCORELOOP_BUTTON_FRAME );
		m_pScoreloopBt.setClipToParent( false );
		m_pScoreloopBt.setListener( this );
	}
	
	// ******************************************************************************************************************
	
	@Override
	public void onButtonClicked(
		UIButton button
	) {
		// IDs with no matching case fall through the switch and do nothing.
		switch ( button.getID() ) {
			case UI_PLAY_BUTTON_ID:
				spawnPlayGameDialog();
			break;
			case UI_OPTIONS_BUTTON_ID:
				spawnOptionsDialog();
			break;
			case UI_ACHIEVEMENTS_BUTTON_ID:
				spawnAchievementsDialog();
			break;
			case UI_CREDITS_BUTTON_ID:
				spawnCreditsDialog();
			break;
			case UI_HIGHSCORES_BUTTON_ID:
				spawnScoreDialog();
			break;
			case UI_EXIT_BUTTON_ID:
				spawnExitDialog();
			break;
			case UI_TWITTER_BUTTON_ID:
				showTwitterWebsite();
			break;
			case UI_FACEBOOK_BUTTON_ID:
				showFacebookWebsite();
			break;
			case UI_COMPANY_BUTTON_ID:
				showCompanyWebsite();
			break;
			case UI_SCORELOOP_BUTTON_ID:
				showScoreloopWebsite();
			break;
			case UI_BUY_FULL_VERSION_BUTTON_ID:
				showFullVersionMarketWebsite();
			break;
		}
	}
	
	// ******************************************************************************************************************
	
	@Override
	public void onButtonPushed(
		UIButton button
	) {
	
	}
	
	// ******************************************************************************************************************
	
	@Override
	public void onButtonReleased(
		UIButton button
	) {
	
	}
	
	// ******************************************************************************************************************
	
	@Override
	protected void onCreate(
		State other
	)
		throws StateException {
		// The UI is built on every onCreate call, whichever state preceded this one.
		createUI();
	}
	
	// ******************************************************************************************************************
	
	@Override
	protected boolean onFinish() {
		// Lets the state manager finish this state immediately without any extra condition.
		return true;
	}
	
	// ******************************************************************************************************************
	
	@Override
	protected void onKeyReleased(
		InputEvent event
	) {
		// Only key releases reach this handler, so the exit dialog opens once per press of the
		// key, and spawnExitDialog's flag ignores further presses while it is open.
		switch ( event.KeyCode ) {
			case 4: { // back key
				spawnExitDialog();
			} break;
		}
	}
	
	// ******************************************************************************************************************
	
	@Override
	protected void onPause(
		State other
	) {
		super.onPause( other );
		// A null other is skipped, so the ad is hidden only when another state is taking over the
		// screen.
		if ( other != null ) {
			// NOTE: Hide ad when dialog is shown.
			m_pCore.hideAdMob();
		}
	}
	
	// ******************************************************************************************************************
	
	@Override
	protected void onResume(
		State other
	) {
		super.onResume( other );
		// Requested on every resume, because each menu action hid the ad before leaving this
		// state.
		showAdMob();
		// Only the exit dialog's result changes menu state; returning from credits, options or
		// difficulty selection just restores the ad.
		if ( other != null && other instanceof GameExitDialog ) {
			GameExitDialog gameExitDlg = (GameExitDialog)other;
			if ( gameExitDlg.isExitGame() ) {
				m_bShutdown = true;
				
				spawnOutro();
			} else {
				// The dialog was dismissed without exiting, so clearing the flag lets the next
				// back press open it again.
				m_bDialogVisible = false;
			}
		}
	}
	
	// ******************************************************************************************************************
	
	@Override
	protected void onUpdate(
		float fDeltaMS
	) {
		// After exit is confirmed the camera is no longer advanced while finish() winds the state
		// down.
		if ( !m_bShutdown ) {
			m_pSceneMgr.getCamera().update( fDeltaMS );
		}
	}
	
	// ******************************************************************************************************************
	
	protected void showAdMob() {
		// The numeric arguments and the two offset tables are passed straight to the core; this
		// method only fixes which values the menu requests, keyed by this class.
		m_pCore.requestFreshAdMob(
			getClass(),
			85,
			Commons.LITE_VERSION_ADMOB_MAIN_MENU_OFFSETS_NORMAL,
			51,
			Commons.LITE_VERSION_ADMOB_MAIN_MENU_OFFSETS_FLIPPED,
			600,
			60 * 60 * 1000 );
	}
	
	// ******************************************************************************************************************
	
	protected void showCompanyWebsite() {
		// The ad is hidden before leaving for an external page, and onResume requests it again
		// when the menu returns to the top.
		m_pCore.hideAdMob();
		
		m_pCore.showCompanyWebsite();
	}
	
	// ******************************************************************************************************************
	
	protected void showFacebookWebsite() {
		m_pCore.hideAdMob();
		
		m_pCore.showFacebookWebsite();
	}
	
	// ******************************************************************************************************************
	
	protected void showFullVersionMarketWebsite() {
		m_pCore.hideAdMob();
		
		m_pCore.showFullVersionMarketWebsite();
	}
	
	// ******************************************************************************************************************
	
	protected void showScoreloopWebsite() {
		m_pCore.hideAdMob();
		
		m_pCore.showScoreloopWebsite();
	}
	
	// ******************************************************************************************************************
	
	protected void showTwitterWebsite() {
		m_pCore.hideAdMob();
		
		m_pCore.showTwitterWebsite();
	}
	
	// ******************************************************************************************************************
	
	protected void spawnAchievementsDialog() {
		m_pCore.hideAdMob();
		
		m_pCore.showScoreloopAchivementDialog();
	}
	
	// ******************************************************************************************************************
	
	protected void spawnCreditsDialog() {
		m_pCore.hideAdMob();
		
		// Pushes the state registered as "Credits" with no user data; its return brings this menu
		// back through onResume.
		m_pStateMgr.execute( "Credits", null );
	}
	
	// ******************************************************************************************************************
	
	protected void spawnExitDialog() {
		// Opens at most one exit dialog; repeated calls while the flag is set have no effect.
		if ( !m_bDialogVisible ) {
			m_pCore.hideAdMob();
			
			m_bDialogVisible = true;
			// The flag is set before execute so that a back press arriving during the state switch
			// cannot push a second dialog.
			StateManager.Singleton().execute( "GameExitDialog", null );
		}
	}
	
	// ******************************************************************************************************************
	
	protected void spawnOptionsDialog() {
		m_pCore.hideAdMob();
		
		m_pStateMgr.execute( "OptionsDialog", null );
	}
	
	// ******************************************************************************************************************
	
	protected void spawnOutro() {
		m_pCore.hideAdMob();
		
		// Ends this menu state once the player has chosen to exit; onFinish always allows it.
		finish();
	}
	
	// ******************************************************************************************************************
	
	protected void spawnPlayGameDialog() {
		m_pCore.hideAdMob();
		
		// Starting a game goes through the difficulty selection state rather than straight into
		// play.
		m_pStateMgr.execute( "DifficultySelection", null );
	}
	
	// ******************************************************************************************************************
	
	protected void spawnScoreDialog() {
		m_pCore.hideAdMob();
		
		m_pCore.showScoreloopScoreDialog();
	}
}
