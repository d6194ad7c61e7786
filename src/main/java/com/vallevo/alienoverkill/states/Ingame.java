/*
 * Runs one play session of the game as a state. It shows a loading screen for the chosen map and
 * loads the scene on the render call that follows. When the player taps the screen and it fades
 * out, it switches to the in-game HUD and queues the first wave. Player, wave, achievement,
 * button, trackball, animator and ticker callbacks all arrive at this one object, which turns them
 * into HUD updates, statistics and achievement events. A fixed pool of ten ticker items shows wave
 * and achievement banners one at a time, and a wave is spawned only when its banner stops. Death,
 * exit and victory all end in the statistic dialog state, and onResume reads that dialog's mode to
 * reload the map, load the next one or finish.
 */
package com.vallevo.alienoverkill.states;

import android.util.Log;
import android.view.KeyEvent;

import com.vallevo.alienoverkill.AlienOverkill;
import com.vallevo.alienoverkill.Commons;
import com.vallevo.alienoverkill.Commons.GAME_DIFFICULTY_MODE;
import com.vallevo.alienoverkill.Commons.GameStatisticData;
import com.vallevo.alienoverkill.HapticManager;
import com.vallevo.alienoverkill.IWaveListener;
import com.vallevo.alienoverkill.MapDescription;
import com.vallevo.alienoverkill.MapManager;
import com.vallevo.alienoverkill.R;
import com.vallevo.alienoverkill.WaveManager;
import com.vallevo.alienoverkill.WaveManager.WaveDescription;
import com.vallevo.alienoverkill.achievements.AchievementManager;
import com.vallevo.alienoverkill.achievements.AchievementManager.IAchievementAwardListener;
import com.vallevo.alienoverkill.achievements.IAchievement;
import com.vallevo.alienoverkill.achievements.events.difficulties.GameEventDifficultyCompleted;
import com.vallevo.alienoverkill.achievements.events.kills.GameEventEnemyKilled;
import com.vallevo.alienoverkill.achievements.events.player.GameEventCrateDestroyed;
import com.vallevo.alienoverkill.achievements.events.player.GameEventPlayerDied;
import com.vallevo.alienoverkill.achievements.events.player.GameEventPlayerHealthChanged;
import com.vallevo.alienoverkill.achievements.events.unlocks.GameEventExitUnlocked;
import com.vallevo.alienoverkill.achievements.events.unlocks.GameEventHardcoreUnlocked;
import com.vallevo.alienoverkill.achievements.events.waves.GameEventWaveFinished;
import com.vallevo.alienoverkill.controller.IPlayerListener;
import com.vallevo.alienoverkill.controller.Player;
import com.vallevo.alienoverkill.states.IngameGameStatisticDialog.StatisticUserData;
import com.vallevo.alienoverkill.states.IngameGameStatisticDialog.StatisticUserData.Mode;
import com.vallevo.controller.ControllerManager;
import com.vallevo.core.CompatibilityManager;
import com.vallevo.core.Core;
import com.vallevo.input.InputEvent;
import com.vallevo.input.OrientationChangeDetector.SideUp;
import com.vallevo.resources.MusicResource;
import com.vallevo.resources.ResourceManager;
import com.vallevo.scene.EntityDefinition;
import com.vallevo.scene.SceneManager;
import com.vallevo.sound.SoundManager;
import com.vallevo.state.State;
import com.vallevo.state.StateCreator;
import com.vallevo.state.StateManager;
import com.vallevo.tools.SColor;
import com.vallevo.tools.Strings;
import com.vallevo.ui.UIControl;
import com.vallevo.ui.UIControl.Alignment;
import com.vallevo.ui.UIControl.Scale;
import com.vallevo.ui.UIFrame;
import com.vallevo.ui.UIOffset;
import com.vallevo.ui.UIRenderManager;
import com.vallevo.ui.UIView;
import com.vallevo.ui.animators.IUIControlAnimator;
import com.vallevo.ui.animators.IUIControlAnimator.IUIControlAnimatorListener;
import com.vallevo.ui.animators.UIBlinkAnimator;
import com.vallevo.ui.animators.UIFadeAnimator;
import com.vallevo.ui.animators.UIFadeAnimator.FadeType;
import com.vallevo.ui.animators.UITextBlinkAnimator;
import com.vallevo.ui.animators.UITickerAnimator.TickerType;
import com.vallevo.ui.animators.UIZoomAnimator;
import com.vallevo.ui.controls.UIButton;
import com.vallevo.ui.controls.UIButton.IButtonListener;
import com.vallevo.ui.controls.UIDamageAura;
import com.vallevo.ui.controls.UIEventTextScroller;
import com.vallevo.ui.controls.UIEventTicker;
import com.vallevo.ui.controls.UIEventTicker.IUIEventTickerListener;
import com.vallevo.ui.controls.UILayoutControl;
import com.vallevo.ui.controls.UIProgressBar;
import com.vallevo.ui.controls.UIProgressBar.ProgressBar;
import com.vallevo.ui.controls.UIProgressBar.ProgressOrientation;
import com.vallevo.ui.controls.UIScrollBox;
import com.vallevo.ui.controls.UIScrollBox.ScrollDirection;
import com.vallevo.ui.controls.UIScrollBox.ScrollMode;
import com.vallevo.ui.controls.UIStaticText;
import com.vallevo.ui.controls.UIStaticText.TextAlignment;
import com.vallevo.ui.controls.UITrackball;
import com.vallevo.ui.controls.UITrackball.ITrackballListener;
import com.vallevo.ui.controls.UITrackball.MovementMode;
import com.vallevo.ui.controls.UITrackball.Trackball;

/**
 * The same instance is registered as every listener. The trackball, buttons, animators and ticker
 * get it in the create methods, the wave manager in loadMap, and the Player controller in loadMap.
 * The achievement manager gets it in onCreate and drops it in onDestroy.
 */
public class Ingame extends State implements ITrackballListener, IButtonListener, IUIControlAnimatorListener, IUIEventTickerListener, IWaveListener, IPlayerListener, IAchievementAwardListener
{
  /**
   * Factory the state manager uses to build this state under the name "Ingame". create passes the
   * caller's user data straight to the constructor, and onCreate validates it later.
   */
  public static class Creator extends StateCreator<Ingame>
  {
    public static final String NAME = "Ingame";
    
    public Creator()
    {
      super(NAME);
    }
    
    @Override
    public Ingame create(IUserData userData) throws StateException
    {
      return new Ingame(NAME, userData);
    }
  }
  
  /**
   * User data this state requires. onCreate throws a StateException unless the user data has this
   * type, and takes Map from it as the first map to load.
   */
  public static class IngameUserData extends IUserData
  {
    public final MapDescription Map;
    
    public IngameUserData(final State caller, final MapDescription map)
    {
      super(caller);
      this.Map = map;
    }
  }
  
  public final static SColor UI_TRACKBALL_PIN_NORMAL_COLOR = new SColor(255,255,255,255);
  public final static SColor UI_TRACKBALL_PIN_PUSHED_COLOR = new SColor(255,255,255,255);
  
  private final static SColor UI_HEALTHBAR_FOREGROUND_NORMAL_COLOR = new SColor(150,36,36,220);
  private final static SColor UI_HEALTHBAR_FOREGROUND_BLINK_COLOR = new SColor(150,36,36,0);
  private final static SColor UI_HEALTHBAR_BACKGROUND_COLOR = new SColor(255,255,255,255);
  private final static SColor UI_AMORBAR_FOREGROUND_COLOR = new SColor(169,118,12,220);
  private final static SColor UI_AMORBAR_BACKGROUND_COLOR = new SColor(255,255,255,255);
  private final static SColor UI_SCORE_TEXT_COLOR = new SColor(245,245,90,255);
  private final static SColor UI_SCORE_FRAME_COLOR = new SColor(255,255,255,255);
  private final static SColor UI_SHOOT_BUTTON_NORMAL_COLOR = new SColor(255,255,255,255);
  private final static SColor UI_SHOOT_BUTTON_PUSHED_COLOR = new SColor(255,255,255,255);
  private final static SColor UI_SLOT_BUTTON_ACTIVE_COLOR = new SColor(100,131,174,200);
  private final static SColor UI_SLOT_BUTTON_INACTIVE_COLOR = new SColor(110,110,110,200);
  private final static SColor UI_SLOT_BUTTON_PUSHED_COLOR = new SColor(255,255,255,175);
  private final static SColor UI_FPS_TEXT_COLOR = Commons.UI_INFO_TEXT_COLOR;
  
  private final static SColor UI_WAVE_FRAME_COLOR = new SColor(255,255,255,255);
  private final static SColor UI_WAVE_HEADLINE_COLOR = Commons.UI_HEADLINE_TEXT_COLOR;
  private final static SColor UI_WAVE_NAME_COLOR = Commons.UI_INFO_TEXT_COLOR;
  
  private final static SColor UI_ACHIEVEMENT_FRAME_COLOR = new SColor(255,255,255,255);
  private final static SColor UI_ACHIEVEMENT_NAME_COLOR = Commons.UI_HEADLINE_TEXT_COLOR;
  private final static SColor UI_ACHIEVEMENT_DESCRIPTION_COLOR = Commons.UI_INFO_TEXT_COLOR;
  private final static SColor UI_ACHIEVEMENT_IMAGE_COLOR = new SColor(255,255,255,255);
  
  private final static SColor UI_ITEM_ICON_NORMAL_COLOR = new SColor(255,255,255,220);
  private final static SColor UI_ITEM_ICON_BLINK_COLOR = new SColor(255,255,255,0);
  
  private final static SColor UI_EVENT_SCROLLER_COLOR = Commons.UI_INFO_TEXT_COLOR;
  
  private final static SColor UI_LOADING_MAP_NAME_COLOR = Commons.UI_HEADLINE_TEXT_COLOR;
  private final static SColor UI_LOADING_MAP_SCORE_COLOR = Commons.UI_HEADLINE_TEXT_COLOR;
  /**
   * Vertical scroll offsets for the loading map image, indexed by the map's LoadingImageIndex in
   * activateLoadingScreenUI, so that index must be 0, 1 or 2.
   */
  private final static int[] UI_LOADING_MAP_SCROLL_POSITIONS = { 0, -222, -440 };
  private final static SColor UI_LOADING_TEXT_NORMAL_COLOR = Commons.UI_INFO_TEXT_COLOR;
  private final static SColor UI_LOADING_TEXT_BLINK_COLOR = Commons.UI_HEADLINE_TEXT_COLOR;
  
  public final static SColor UI_DEATH_SCREEN_FADE_IN_COLOR = Commons.UI_DIALOG_BACKGROUND_COLOR;
  
  /**
   * Control IDs tested in the button callbacks. The loading screen is itself a button, so a tap
   * anywhere on it arrives as UI_LOADING_SCREEN_BUTTON_ID.
   */
  private final static int UI_SHOOT_BUTTON_ID = 1;
  private final static int UI_SLOT_LEFT_BUTTON_ID = 2;
  private final static int UI_SLOT_RIGHT_BUTTON_ID = 3;
  private final static int UI_LOADING_SCREEN_BUTTON_ID = 4;
  
  /**
   * Animator IDs compared in onAnimatorStarted and onAnimatorStopped. The fade-out animator gets
   * its ID only in startFadeoutLoadingScreen, right before it starts.
   */
  private final static int UI_FADE_OUT_ANIMATOR_ID = 1;
  private final static int UI_FADE_IN_ANIMATOR_ID = 2;
  private final static int UI_BLINK_ANIMATOR_ID = 3;
  private final static int UI_HEALTHBAR_BLINK_ANIMATOR_ID = 4;
  
  /**
   * IDs of the two banner frames. onEventTickerStopped spawns a wave only when the stopped control
   * carries UI_WAVE_FRAME_ID.
   */
  private final static int UI_ACHIEVEMENT_FRAME_ID = 2;
  private final static int UI_WAVE_FRAME_ID = 1;
  
  private final static int UI_SHOOT_BUTTON_HEIGHT = 64;
  private final static int UI_SHOOT_BUTTON_WIDTH = 64;
  private final static String UI_SHOOT_BUTTON_NORMAL = "TrackballPinNormal";
  private final static String UI_SHOOT_BUTTON_PUSHED = "TrackballPinPushed";
  private final static int UI_SLOT_BUTTON_HEIGHT = 40;
  private final static int UI_SLOT_BUTTON_WIDTH = 80;
  private final static int UI_SLOT_BUTTON_BOTTOM_OFFSET = 14;
  private final static int UI_SLOT_BUTTON_CENTER_OFFSET = 0;
  
  private final static String UI_SLOT_LEFT_EMPTY_BUTTON_NORMAL = "SlotLeftEmpty";
  private final static String UI_SLOT_RIGHT_EMPTY_BUTTON_NORMAL = "SlotRightEmpty";
  
  private final static int UI_TRACKBALL_BACKGROUND_HEIGHT = 110;
  private final static int UI_TRACKBALL_BACKGROUND_WIDTH = 110;
  
  private final static int UI_TRACKBALL_PIN_HEIGHT = 50;
  private final static int UI_TRACKBALL_PIN_WIDTH = 50;
  private final static int UI_TRACKBALL_ORBIT = 38;
  private final static int UI_TRACKBALL_RESET_TIME = 0;
  
  private final static int UI_HEALTHBAR_HEIGHT = 12;
  private final static int UI_HEALTHBAR_WIDTH = 150;
  /**
   * Used only until loadMap replaces the bar's maximum and current value with the player entity's
   * definition health and current health.
   */
  private final static int UI_HEALTHBAR_START_VALUE = 100;
  private final static int UI_HEALTHBAR_MAX_VALUE = 100;
  
  private final static int UI_AMORBAR_HEIGHT = 12;
  private final static int UI_AMORBAR_WIDTH = 150;
  private final static int UI_AMORBAR_START_VALUE = 0;
  private final static int UI_AMORBAR_MAX_VALUE = 100;
  
  /**
   * Fraction of maximum health that controls the low-health blink. onPlayerHealthLost starts the
   * blink at or below it, and onPlayerHealthGained stops it at or above it; with a maximum of 100
   * the border is 30.
   */
  private final static float UI_HEALTHBAR_FLASH_THRESHOLD = 0.3f;
  private final static float UI_DAMAGE_AURA_FLASH_IN_TIME = 0.1f;
  private final static float UI_DAMAGE_AURA_FLASH_OUT_TIME = 0.6f;
  private final static String UI_DAMAGE_AURA_FRAME = "DamageAura";
  
  private final static String UI_SLOT_WEAPON_ICON_MACHINEGUN = "Machinegun";
  private final static String UI_SLOT_WEAPON_ICON_SHOTGUN = "Shotgun";
  private final static String UI_SLOT_WEAPON_ICON_PLASMAGUN = "Plasmagun";
  private final static String UI_SLOT_WEAPON_ICON_FLAMETHROWER = "Flamethrower";
  private final static String UI_SLOT_WEAPON_ICON_ROCKETLAUNCHER = "RocketLauncher";
  
  private final static String UI_ITEM_ICON_INVULNERABILITY_REGION = "Invulnerability";
  private final static String UI_ITEM_ICON_DOUBLE_DAMAGE_REGION = "DoubleDamage";
  
  /**
   * Size of the banner item pool. When all ten items are in use, a new wave or achievement banner
   * is logged and dropped.
   */
  private final static int UI_EVENT_TICKER_QUEUE_SIZE = 10;
  
  private final static int UI_SCORE_FRAME_TOP_OFFSET = 6;
  private final static int UI_SCORE_FRAME_WIDTH = 82;
  private final static int UI_SCORE_FRAME_HEIGHT = 19;
  private final static float UI_SCORE_FONT_SIZE = 0.5f;
  private final static String UI_SCORE_FRAME = "ScoreFrame";
  
  /**
   * Number of power-up icon slots. addItemToSlot and removeItemFromSlot swap indexes 0 and 1
   * directly, so the code relies on exactly two.
   */
  private final static int UI_ITEM_ICON_SLOTS_SIZE = 2;
  private final static int UI_ITEM_ICON_BACKGROUND_FRAME_HEIGHT = 30;
  private final static int UI_ITEM_ICON_BACKGROUND_FRAME_WIDTH = 100;
  private final static int UI_ITEM_ICON_FRAME_HEIGHT = 30;
  private final static int UI_ITEM_ICON_FRAME_WIDTH = 30;
  private final static int UI_ITEM_ICON_FRAME_BETWEEN_OFFSET = 4;
  private final static int UI_ITEM_ICON_FRAME_TOP_OFFSET = 2;
  
  private final static String UI_FPS_STRING = "Fps: ";
  private final static int UI_FPS_LEFT_OFFSET = 10;
  private final static int UI_FPS_RIGHT_OFFSET = 10;
  private final static float UI_FPS_FONT_SIZE = 0.5f;
  
  private final static int UI_WAVE_FRAME_X = 0;
  private final static int UI_WAVE_FRAME_Y = 6;
  private final static int UI_WAVE_FRAME_PADDING = 2;
  private final static int UI_WAVE_FRAME_WIDTH_ADJUSTMENT = 1;
  private final static int UI_WAVE_FRAME_HEIGHT_ADJUSTMENT = 4;
  private final static float UI_WAVE_HEADLINE_FONT_SIZE = 0.6f;
  private final static int UI_WAVE_HEADLINE_NAME_OFFSET = 0;
  private final static int UI_WAVE_HEADLINE_HEIGHT = 25;
  private final static float UI_WAVE_NAME_FONT_SIZE = 0.5f;
  private final static int UI_WAVE_NAME_HEIGHT = 20;
  private final static float UI_WAVE_FRAME_SCROLL_TIME = 2.0f;
  private final static float UI_WAVE_FRAME_SHOW_TIME = 2.0f;
  
  private final static int UI_ACHIEVEMENT_FRAME_X = 0;
  private final static int UI_ACHIEVEMENT_FRAME_Y = 6;
  private final static int UI_ACHIEVEMENT_FRAME_PADDING = 2;
  private final static int UI_ACHIEVEMENT_FRAME_WIDTH_ADJUSTMENT = 7;
  private final static int UI_ACHIEVEMENT_FRAME_HEIGHT_ADJUSTMENT = 1;
  private final static float UI_ACHIEVEMENT_NAME_FONT_SIZE = 0.6f;
  private final static int UI_ACHIEVEMENT_NAME_HEIGHT = 25;
  private final static float UI_ACHIEVEMENT_DESCRIPTION_FONT_SIZE = 0.5f;
  private final static int UI_ACHIEVEMENT_DESCRIPTION_HEIGHT = 20;
  private final static int UI_ACHIEVEMENT_IMAGE_WIDTH = 50;
  private final static int UI_ACHIEVEMENT_IMAGE_HEIGHT = 50;
  private final static int UI_ACHIEVEMENT_TEXT_IMAGE_OFFSET = 2;
  private final static float UI_ACHIEVEMENT_FRAME_SCROLL_TIME = 2.0f;
  private final static float UI_ACHIEVEMENT_FRAME_SHOW_TIME = 2.0f;
  
  private final static int UI_EVENT_SCROLLER_HEIGHT = 50;
  private final static int UI_EVENT_SCROLLER_WIDTH = 190;
  private final static int UI_EVENT_SCROLLER_CENTER_OFFSET = 14;
  private final static String UI_EVENT_SCROLLER_FONT = "DroidSans";
  private final static float UI_EVENT_SCROLLER_FONT_SIZE = 0.5f;
  private final static float UI_EVENT_SCROLLER_TEXT_FADE_TIME = 2.5f;
  private final static int UI_EVENT_SCROLLER_LINES = 2;
  
  public final static float UI_DEATH_SCREEN_FADE_IN_TIME = 1.0f;
  
  private final static float UI_LOADING_MAP_NAME_SIZE = 0.7f;
  private final static int UI_LOADING_MAP_NAME_TOP_OFFSET = -2;
  private final static int UI_LOADING_MAP_NAME_HEIGHT = 25;
  private final static int UI_LOADING_MAP_NAME_WIDTH = 280;
  private final static float UI_LOADING_MAP_SCORE_FONT_SIZE = 0.55f;
  private final static int UI_LOADING_MAP_SCORE_TOP_OFFSET = -10;
  private final static int UI_LOADING_MAP_SCORE_HEIGHT = 24;
  private final static int UI_LOADING_MAP_SCORE_WIDTH = 280;
  private final static int UI_LOADING_MAP_SIZE_OFFSET = 160;
  private final static int UI_LOADING_MAP_TOP_OFFSET = -50;
  private final static int UI_LOADING_MAP_INFO_BOX_TOP_OFFSET = 2;
  private final static int UI_LOADING_MAP_INFO_BOX_WIDTH = 280;
  /**
   * Info box height is the name label height plus 31, which gives 56 with the name height of 25.
   */
  private final static int UI_LOADING_MAP_INFO_BOX_HEIGHT = UI_LOADING_MAP_NAME_HEIGHT + 31;
  private final static float UI_LOADING_TEXT_FONT_SIZE = 0.55f;
  private final static int UI_LOADING_TEXT_HEIGHT = 28;
  private final static int UI_LOADING_TEXT_WIDTH = 270;
  private final static int UI_LOADING_TEXT_BOTTOM_OFFSET = 4;
  
  private MapDescription m_pCurrentMap = null;
  
  private UIButton m_LoadingScreenLC = null;
  private UIScrollBox m_LoadingMapScrollBox = null;
  private UIControl m_LoadingMapImageContainer = null;
  private UIFrame m_LoadingMapTopImage = null;
  private UIFrame m_LoadingMapBottomImage = null;
  private UIFrame m_LoadingScreenGradient = null;
  private UIFrame m_LoadingScreenMapInfo = null;
  private UIStaticText m_LoadingScreenMapNameLb = null;
  private UIStaticText m_LoadingScreenMapLastScoreLb = null;
  private UIStaticText m_LoadingScreenLoadingLb = null;
  private UIFrame m_LoadingScreenMapMarker = null;
  private UIFrame m_DeathFadeInFrame = null;
  
  private UIFadeAnimator m_FadeInAnimator = null;
  private UIFadeAnimator m_FadeOutAnimator = null;
  private UITextBlinkAnimator m_BlinkAnimator = null;
  private UIBlinkAnimator m_HealthbarBlinkAnimator = null;
  private UIZoomAnimator m_MarkerAnimator = null;
  
  private UILayoutControl m_IngameScreenLC = null;
  private UILayoutControl m_TopBarLC = null;
  private UILayoutControl m_TopBarHealthBarLC = null;
  private UILayoutControl m_TopBarArmorBarLC = null;
  private UIEventTicker m_EventTicker = null;
  
  private UILayoutControl m_BottomBarLC = null;
  private UILayoutControl m_BottomBarTrackballLC = null;
  private UILayoutControl m_BottomBarShootBtLC = null;
  private UILayoutControl m_BottomBarSlotsLC = null;
  
  private UITrackball m_Trackball = null;
  private UIButton m_ShootBT = null;
  private UIButton m_SlotLeftBT = null;
  private UIButton m_SlotRightBT = null;
  private UIProgressBar m_HealthBar = null;
  private UIProgressBar m_ArmorBar = null;
  private UIStaticText m_ScoreLB = null;
  private UIStaticText m_FpsLB = null;
  private UIFrame m_WaveFrame = null;
  private UIStaticText m_WaveHeadlineLB = null;
  private UIStaticText m_WaveNameLB = null;
  private UIFrame m_AchievementFrame = null;
  private UIStaticText m_AchievementNameLB = null;
  private UIStaticText m_AchievementDescriptionLB = null;
  private UIFrame m_AchievementImage = null;
  private UIDamageAura m_DamageAura = null;
  private UIEventTextScroller m_EventTextScroller = null;
  
  private StringBuilder m_FpsString = null;
  private StringBuilder m_WaveHeadlineString = null;
  private StringBuilder m_WaveNameString = null;
  private StringBuilder m_AchievementNameString = null;
  private StringBuilder m_AchievementDescriptionString = null;
  private StringBuilder m_ScoreString = null;
  private StringBuilder m_EventString = null;
  
  /**
   * m_bSceneLoaded makes onRender draw the scene instead of loading it. m_bShutdown stops
   * rendering and updates once finish has been requested. m_bGameStarted enables shooting and the
   * pause menu.
   */
  private boolean m_bSceneLoaded = false;
  private boolean m_bShutdown = false;
  private boolean m_bGameStarted = false;
  /**
   * Set when the player dies or wins while a banner is still queued or showing.
   * onEventTickerStopped then runs gameOver or the win statistics once the queue is empty.
   */
  private boolean m_bGameOverDelay = false;
  private boolean m_bGameWonDelay = false;
  /**
   * m_bDialogVisible freezes scene updates and blocks a second menu or statistics dialog.
   * m_bGameWonDialog keeps onDestroy from starting menu music because a follow-up dialog state is
   * shown.
   */
  private boolean m_bDialogVisible = false;
  private boolean m_bGameWonDialog = false;
  
  private Player m_pPlayerController = null;
  /**
   * Statistics handed to the statistic dialog. TotalTime holds the session start in milliseconds
   * until showMapStatistics turns it into elapsed time.
   */
  private GameStatisticData m_Statistics = null;
  /**
   * Difficulty passed to the wave manager when the next wave is picked. loadMap sets it from the
   * map's base difficulty, and spawnNewWave raises it after each spawn.
   */
  private float m_fWaveDifficulty = 0.0f;
  /**
   * Wave chosen by queueNewWave and spawned later by spawnNewWave, when its banner has finished
   * scrolling.
   */
  private int m_iCurrentWaveID = -1;
  
  private UIFrame m_ItemSlotsFrame = null;
  
  private final AlienOverkill m_pCore = AlienOverkill.GameSingleton();
  private final UIRenderManager m_pUIRendererMgr = UIRenderManager.Singleton();
  private final CompatibilityManager m_pCompatibilityMgr = CompatibilityManager.Singleton();
  private final SceneManager m_pSceneMgr = SceneManager.Singleton();
  private final WaveManager m_pWaveManager = WaveManager.Singleton();
  private final AchievementManager m_pAchievementManager = AchievementManager.Singleton();
  private final MapManager m_pMapManager = MapManager.Singleton();
  private final StateManager m_pStateManager = StateManager.Singleton();
  private final HapticManager m_pHapticManager = HapticManager.Singleton();
  private final SoundManager m_pSoundManager = SoundManager.Singleton();
  
  /**
   * Pool of banner items kept packed: used items fill the front indexes, index 0 is the banner
   * being shown, and popped items are recycled to the end.
   */
  private final EventTickerItem[] m_EventTickerQueue = new EventTickerItem[ UI_EVENT_TICKER_QUEUE_SIZE ];
  /**
   * The two power-up icon slots. Index 0 holds the most recently added item.
   */
  private final ItemSlotData[] m_ItemSlots = new ItemSlotData[ UI_ITEM_ICON_SLOTS_SIZE ];
  
  /**
   * Preallocates every ticker item and item slot, so neither array ever holds null. The slot icons
   * are attached to the HUD later, in createIngameUI.
   */
  public Ingame(final String name, final IUserData userData) throws StateException
  {
    super( name, userData );
    
    for (int i = 0; i < UI_EVENT_TICKER_QUEUE_SIZE; ++i) 
    {
      m_EventTickerQueue[ i ] = new EventTickerItem();
    }
    
    for (int i = 0; i < UI_ITEM_ICON_SLOTS_SIZE; ++i)
    {
      m_ItemSlots[ i ] = new ItemSlotData();
    }
    
    m_Statistics = new GameStatisticData();
  }
  
  /**
   * Returns the first unused item. Because used items are packed at the front, this is the slot
   * just after the last queued banner. Returns null when all ten are in use.
   */
  protected EventTickerItem acquireFreeEventTickerItem()
  {
    for (int i = 0; i < UI_EVENT_TICKER_QUEUE_SIZE; ++i)
    {
      if ( m_EventTickerQueue[ i ].Used == false )
      {
        return m_EventTickerQueue[ i ];
      }
    }
    
    return null;
  }
  
  /**
   * Switches from the loading screen to the HUD and raises the HUD to the top of the view's
   * control order.
   */
  protected void activateIngameUI()
  {
    m_LoadingScreenLC.setVisible( false );
    m_IngameScreenLC.setVisible( true );
    m_IngameScreenLC.toTop();
  }
  
  /**
   * Resets the loading screen for m_pCurrentMap. It runs at creation, after a retry following
   * death, and when moving on to the next map.
   */
  protected void activateLoadingScreenUI()
  {
    getUIView().resetFocusedControls();
    
    m_LoadingScreenLC.setAlpha( 1.0f );
    m_LoadingScreenLC.setVisible( true );
    m_LoadingScreenLC.setEnabled( true );
    m_LoadingScreenLC.toTop();
    m_LoadingScreenMapNameLb.setText( m_pCurrentMap.Name );
    m_LoadingScreenMapNameLb.setAlpha( 1.0f );
    m_LoadingScreenMapLastScoreLb.setText( m_pCore.queryLocalizedString( R.string.ui_ingame_loading_text_last_score ) + " " + m_pCurrentMap.getBestLocalScore() );
    m_LoadingScreenMapLastScoreLb.setAlpha( 1.0f );
    // Scrolls the map picture to this map's preset offset. It then moves the pulsing marker to the
    // map's cross position from Commons, indexed by the map Number.
    m_LoadingMapScrollBox.setScrollToPosition( 0, UI_LOADING_MAP_SCROLL_POSITIONS[ m_pCurrentMap.LoadingImageIndex ] );
    m_LoadingMapScrollBox.setAlpha( 1.0f );
    m_LoadingScreenMapMarker.setPosition( Commons.UI_MAP_SELECTION_CROSS_POSITION[ m_pCurrentMap.Number ][ 0 ], Commons.UI_MAP_SELECTION_CROSS_POSITION[ m_pCurrentMap.Number ][ 1 ] );
    m_LoadingScreenMapMarker.setSize( 40, 40 );
    m_LoadingScreenMapMarker.setAlpha( 1.0f );
    
    // The zoom animator gets the marker's rect only after the marker has moved, so the pulse
    // scales around the new position and not the previous map's.
    m_MarkerAnimator.setOrginalTargetRect( m_LoadingScreenMapMarker.getRect() );
    m_MarkerAnimator.start();
    
    // The labels stop inheriting alpha while the loading screen is shown.
    // startFadeoutLoadingScreen turns inheritance back on so they fade out together with the
    // screen.
    m_LoadingScreenMapInfo.setInheritAlpha( false );
    m_LoadingScreenMapInfo.setAlpha( 1.0f );
    m_LoadingScreenMapNameLb.setInheritAlpha( false );
    m_LoadingScreenMapNameLb.setInheritTextAlpha( false );
    m_LoadingScreenLoadingLb.setInheritAlpha( false );
    m_LoadingScreenLoadingLb.setInheritTextAlpha( false );
    m_LoadingScreenMapLastScoreLb.setInheritAlpha( false );
    m_LoadingScreenMapLastScoreLb.setInheritTextAlpha( false );
    m_LoadingScreenMapNameLb.setColor( Commons.UI_HEADLINE_FRAME_COLOR );
    m_LoadingScreenMapNameLb.setTextColor( UI_LOADING_MAP_NAME_COLOR );
    m_LoadingScreenMapNameLb.setAlpha( 1.0f );
    m_LoadingScreenLoadingLb.setColor( Commons.UI_HEADLINE_FRAME_COLOR );
    m_LoadingScreenLoadingLb.setTextColor( UI_LOADING_TEXT_NORMAL_COLOR );
    m_LoadingScreenLoadingLb.setAlpha( 1.0f );
    m_LoadingScreenMapLastScoreLb.setColor( Commons.UI_HEADLINE_FRAME_COLOR );
    m_LoadingScreenMapLastScoreLb.setTextColor( UI_LOADING_TEXT_NORMAL_COLOR );
    m_LoadingScreenMapLastScoreLb.setAlpha( 1.0f );
    
    m_IngameScreenLC.setVisible( false );
    m_DeathFadeInFrame.setVisible( false );
    
    // Clearing these flags makes onRender wait for m_bInitialRendering and then load the map
    // again. It also cancels any pending death or win handling from a previous run.
    m_bInitialRendering = false;
    m_bSceneLoaded = false;
    m_bGameOverDelay = false;
    m_bGameWonDelay = false;
  }
  
  /**
   * Shows a picked-up power-up icon. Picking up an item that is already shown only stops its
   * wear-off blink and makes it fully visible again.
   */
  protected void addItemToSlot(final int id, final String iconFrame)
  {
    for (int i = 0; i < UI_ITEM_ICON_SLOTS_SIZE; ++i)
    {
      if ( m_ItemSlots[ i ].ID == id )
      {
        m_ItemSlots[ i ].BlinkAnimator.immediateStop();
        m_ItemSlots[ i ].Icon.setVisible( true );
        m_ItemSlots[ i ].Icon.setColor( UI_ITEM_ICON_NORMAL_COLOR );
        
        return;
      }
    }
    
    // A new item always goes into index 0. If that slot is taken, the two entries swap first, so
    // the old index 0 item moves to index 1 and the old index 1 entry is overwritten. Example:
    // slots [7, 9] plus item 4 become [4, 7].
    if ( m_ItemSlots[ 0 ].ID != -1 )
    {
      ItemSlotData temp = m_ItemSlots[ 0 ];
      
      m_ItemSlots[ 0 ] = m_ItemSlots[ 1 ];
      m_ItemSlots[ 1 ] = temp;
    }
    
    m_ItemSlots[ 0 ].ID = id;
    m_ItemSlots[ 0 ].BlinkAnimator.immediateStop();
    m_ItemSlots[ 0 ].Icon.setVisible( true );
    m_ItemSlots[ 0 ].Icon.setColor( UI_ITEM_ICON_NORMAL_COLOR );
    // The reused icon is switched to the new item's frame, so an evicted item's icon object is
    // recycled for the new one.
    m_ItemSlots[ 0 ].Icon.activateFrame( iconFrame );
    
    repositionItemSlots();
  }
  
  /**
   * Marks all ten ticker items free without clearing their fields, so a newly loaded map starts
   * with an empty banner queue.
   */
  protected void clearEventTickets()
  {
    for (int i = 0; i < UI_EVENT_TICKER_QUEUE_SIZE; ++i)
    {
      m_EventTickerQueue[ i ].Used = false;
    }
  }
  
  /**
   * Builds the HUD. The top bar holds the health and armour bars, the score label and the power-up
   * slots. The bottom bar holds the trackball, an optional shoot button and two weapon slot
   * buttons. The view also gets the banner frames, damage aura, event scroller and death overlay.
   * The HUD stays hidden until activateIngameUI.
   */
  protected void createIngameUI() throws StateException
  {
    final UIView uiView = getUIView();
    
    m_IngameScreenLC = (UILayoutControl)uiView.addControl( new UILayoutControl( "IngameScreenLC" ) );
    m_IngameScreenLC.setRect( uiView.getRect() );
    
    //create top bar
    m_TopBarLC = (UILayoutControl)m_IngameScreenLC.addControl( new UILayoutControl( "TopBarLC" ) );
    m_TopBarLC.setAlignment( Alignment.ALIGN_TOP );
    m_TopBarLC.setHeight( 30 );
    
    m_TopBarHealthBarLC = (UILayoutControl)m_TopBarLC.addControl( new UILayoutControl( "TopBarHealthBarLC" ) );
    m_TopBarHealthBarLC.setAlignment( Alignment.ALIGN_LEFT );
    m_TopBarHealthBarLC.setWidth( 180 );
    
    m_TopBarArmorBarLC = (UILayoutControl)m_TopBarLC.addControl( new UILayoutControl( "TopBarArmorBarLC" ) );
    m_TopBarArmorBarLC.setAlignment( Alignment.ALIGN_RIGHT );
    m_TopBarArmorBarLC.setWidth( 180 );
    
    // Looping blink of the health bar foreground between normal and transparent red. The health
    // callbacks start and stop it, and it reports back through this listener.
    m_HealthbarBlinkAnimator = new UIBlinkAnimator( "HealthbarBlinky", true, 0.5f, UI_HEALTHBAR_FOREGROUND_BLINK_COLOR, UI_HEALTHBAR_FOREGROUND_NORMAL_COLOR );
    m_HealthbarBlinkAnimator.setID( UI_HEALTHBAR_BLINK_ANIMATOR_ID );
    m_HealthbarBlinkAnimator.setListener( this );
    
    m_HealthBar = (UIProgressBar)m_TopBarHealthBarLC.addControl( new UIProgressBar( "HealPB" ) );
    m_HealthBar.setSize( UI_HEALTHBAR_WIDTH, UI_HEALTHBAR_HEIGHT );
    m_HealthBar.setClipToParent( false );
    m_HealthBar.setAlignment( Alignment.ALIGN_CENTER );
    m_HealthBar.setProgressOrientation( ProgressOrientation.Right_to_Left );
    m_HealthBar.setMaxValue( UI_HEALTHBAR_MAX_VALUE );
    m_HealthBar.setCurrentValue( UI_HEALTHBAR_START_VALUE );
    m_HealthBar.setColor( UI_HEALTHBAR_BACKGROUND_COLOR );
    m_HealthBar.setRenderBatched( true );
    
    final ProgressBar healthProgress = m_HealthBar.getProgressBar();
    
    healthProgress.setColor( UI_HEALTHBAR_FOREGROUND_NORMAL_COLOR );
    healthProgress.setRenderBatched( true );
    healthProgress.setAnimator( m_HealthbarBlinkAnimator );
    
    m_ScoreLB = (UIStaticText)m_TopBarLC.addControl( new UIStaticText( "ScoreLB" ) );
    m_ScoreLB.setY( UI_SCORE_FRAME_TOP_OFFSET );
    m_ScoreLB.setSize( UI_SCORE_FRAME_WIDTH, UI_SCORE_FRAME_HEIGHT );
    m_ScoreLB.addFrame( UI_SCORE_FRAME );
    m_ScoreLB.setColor( UI_SCORE_FRAME_COLOR );
    m_ScoreLB.setRenderFrame( true );
    m_ScoreLB.setAlignment( Alignment.ALIGN_HCENTER );
    m_ScoreLB.setTextColor( UI_SCORE_TEXT_COLOR );
    m_ScoreLB.setTextSize( UI_SCORE_FONT_SIZE );
    m_ScoreLB.setShadowOffsets( 1, 1 );
    m_ScoreLB.setClipToParent( false );
    m_ScoreLB.setRenderBatched( true );
    
    m_ScoreString = new StringBuilder( 20 );
    
    // Holds the two power-up icons just below the score label: score y 6 plus height 19 plus
    // offset 2 gives y 27.
    m_ItemSlotsFrame = (UIFrame)m_TopBarLC.addControl( new UIFrame( "ItemSlotsFrame", null ) );
    m_ItemSlotsFrame.setY( m_ScoreLB.getY() + m_ScoreLB.getHeight() + UI_ITEM_ICON_FRAME_TOP_OFFSET );
    m_ItemSlotsFrame.setSize( UI_ITEM_ICON_BACKGROUND_FRAME_WIDTH, UI_ITEM_ICON_BACKGROUND_FRAME_HEIGHT );
    m_ItemSlotsFrame.setClipToParent( false );
    m_ItemSlotsFrame.addFrame( "SmallWhiteBackground" );
    m_ItemSlotsFrame.setAlignment( Alignment.ALIGN_HCENTER );
    m_ItemSlotsFrame.setRenderFrame( false );
    
    // The icons were created with their ItemSlotData in the constructor. Adding them here makes
    // them children of this frame, whose width repositionItemSlots uses to centre them.
    for (int i = 0; i < UI_ITEM_ICON_SLOTS_SIZE; ++i)
    {
      m_ItemSlotsFrame.addControl( m_ItemSlots[ i ].Icon );
    }
    
    m_ArmorBar = (UIProgressBar)m_TopBarArmorBarLC.addControl( new UIProgressBar( "ArmorPB" ) );
    m_ArmorBar.setSize( UI_AMORBAR_WIDTH, UI_AMORBAR_HEIGHT );
    m_ArmorBar.setAlignment( Alignment.ALIGN_CENTER );
    m_ArmorBar.setProgressOrientation( ProgressOrientation.Left_to_Right );
    m_ArmorBar.setMaxValue( UI_AMORBAR_MAX_VALUE );
    m_ArmorBar.setCurrentValue( UI_AMORBAR_START_VALUE );
    m_ArmorBar.setColor( UI_AMORBAR_BACKGROUND_COLOR );
    m_ArmorBar.setRenderBatched( true );
    
    final ProgressBar armorProgress = m_ArmorBar.getProgressBar();
    
    armorProgress.setColor( UI_AMORBAR_FOREGROUND_COLOR );
    armorProgress.setRenderBatched( true );
    
    //create bottom bar
    m_BottomBarLC = (UILayoutControl)m_IngameScreenLC.addControl( new UILayoutControl( "BottomBarLC" ) );
    m_BottomBarLC.setAlignment( Alignment.ALIGN_BOTTOM );
    m_BottomBarLC.setHeight( 120 );
    
    m_BottomBarTrackballLC = (UILayoutControl)m_BottomBarLC.addControl( new UILayoutControl( "BottomBarTrackballLC" ) );
    m_BottomBarTrackballLC.setAlignment( Alignment.ALIGN_LEFT );
    m_BottomBarTrackballLC.setWidth( 130 );
    
    m_BottomBarShootBtLC = (UILayoutControl)m_BottomBarLC.addControl( new UILayoutControl( "BottomBarShootBtLC" ) );
    m_BottomBarShootBtLC.setAlignment( Alignment.ALIGN_RIGHT );
    m_BottomBarShootBtLC.setWidth( 130 );
    
    m_BottomBarSlotsLC = (UILayoutControl)m_BottomBarLC.addControl( new UILayoutControl( "BottomBarSlotBarLC" ) );
    m_BottomBarSlotsLC.setAlignment( Alignment.ALIGN_CLIENT );
        
    //create event ticker
    m_EventTicker = (UIEventTicker)m_IngameScreenLC.addControl( new UIEventTicker( "EventTicker", TickerType.Left_to_Right ) );
    m_EventTicker.setAlignment( Alignment.ALIGN_CLIENT );
    m_EventTicker.setRenderSelf( false );
    m_EventTicker.setTickerListener( this );
    
    //create wave frame ticker ui
    m_WaveFrame = new UIFrame( "WaveFrame", null );
   
    m_WaveFrame.setID( UI_WAVE_FRAME_ID );
    m_WaveFrame.setPosition( UI_WAVE_FRAME_X, UI_WAVE_FRAME_Y );
    m_WaveFrame.addFrame( "FrameBordered" );
    m_WaveFrame.setColor( UI_WAVE_FRAME_COLOR );
    m_WaveFrame.setRenderFrame( true );
    m_WaveFrame.setInheritAlpha( false );
    m_WaveFrame.setRenderBatched( true );
    m_WaveFrame.setVisible( false );
    
    m_WaveHeadlineLB = (UIStaticText)m_WaveFrame.addControl( new UIStaticText( "WaveHeadlineLB" ) );
    m_WaveHeadlineLB.setTextColor( UI_WAVE_HEADLINE_COLOR );
    m_WaveHeadlineLB.setTextSize( UI_WAVE_HEADLINE_FONT_SIZE );
    m_WaveHeadlineLB.setShadowOffsets( 2, 2 );
    m_WaveHeadlineLB.setClipToParent( true );
    m_WaveHeadlineLB.setRenderBatched( true );
    
    m_WaveNameLB = (UIStaticText)m_WaveFrame.addControl( new UIStaticText( "WaveNameLB" ) );
    m_WaveNameLB.setTextColor( UI_WAVE_NAME_COLOR );
    m_WaveNameLB.setTextSize( UI_WAVE_NAME_FONT_SIZE );
    m_WaveNameLB.setClipToParent( true );
    m_WaveNameLB.setRenderBatched( true );
    
    m_WaveHeadlineString = new StringBuilder( 30 );
    m_WaveNameString = new StringBuilder( 30 );
    
    m_WaveFrame.init( this.m_pUIRendererMgr );
    
    //create achievement frame ui
    m_AchievementFrame = new UIFrame( "AchievementFrame", null );
    
    m_AchievementFrame.setID( UI_ACHIEVEMENT_FRAME_ID );
    m_AchievementFrame.setPosition( UI_ACHIEVEMENT_FRAME_X, UI_ACHIEVEMENT_FRAME_Y );
    m_AchievementFrame.addFrame( "FrameBordered" );
    m_AchievementFrame.setColor( UI_ACHIEVEMENT_FRAME_COLOR );
    m_AchievementFrame.setRenderFrame( true );
    m_AchievementFrame.setInheritAlpha( false );
    m_AchievementFrame.setRenderBatched( true );
    m_AchievementFrame.setVisible( false );
    
    m_AchievementImage = (UIFrame)m_AchievementFrame.addControl( new UIFrame( "AchievementImage", null ) );
    m_AchievementImage.setPosition( 0, 0 );
    m_AchievementImage.setSize( UI_ACHIEVEMENT_IMAGE_WIDTH, UI_ACHIEVEMENT_IMAGE_HEIGHT );
    m_AchievementImage.setAtlas( "ui/achievements.xml" );
    m_AchievementImage.setColor( UI_ACHIEVEMENT_IMAGE_COLOR );
    m_AchievementImage.setClipToParent( true );
    
    // Only frame names registered here can be activated by setupAchievementTicker from an
    // achievement's image name.
    m_AchievementImage.addFrame( "exit_unlocked" );
    m_AchievementImage.addFrame( "map_unlocked" );
    m_AchievementImage.addFrame( "map_unlocked" );
    m_AchievementImage.addFrame( "casual_completed" );
    m_AchievementImage.addFrame( "normal_completed" );
    m_AchievementImage.addFrame( "hardcore_completed" );
    m_AchievementImage.addFrame( "first_blood" );
    m_AchievementImage.addFrame( "triple_kill" );
    m_AchievementImage.addFrame( "multi_kill" );
    m_AchievementImage.addFrame( "monster_kill" );
    m_AchievementImage.addFrame( "exterminator" );
    m_AchievementImage.addFrame( "ripley" );
    m_AchievementImage.addFrame( "xenocide" );
    m_AchievementImage.addFrame( "pyromaniac" );
    m_AchievementImage.addFrame( "rambo" );
    m_AchievementImage.addFrame( "shock_and_awe" );
    m_AchievementImage.addFrame( "shotgun_messenger" );
    m_AchievementImage.addFrame( "plasmatastic" );
    m_AchievementImage.addFrame( "medic" );
    m_AchievementImage.addFrame( "dont_mess_with_me" );
    m_AchievementImage.addFrame( "you_and_what_army" );
    m_AchievementImage.addFrame( "mine_is_bigger" );
    m_AchievementImage.addFrame( "bring_it_on" );
    m_AchievementImage.addFrame( "keep_em_coming" );
    m_AchievementImage.addFrame( "busy_killing" );
    m_AchievementImage.addFrame( "perfect_run" );
    m_AchievementImage.addFrame( "epic_run" );
    m_AchievementImage.addFrame( "legendary_run" );
    m_AchievementImage.addFrame( "no_time_to_waste" );
    m_AchievementImage.addFrame( "on_caffeine" );
    m_AchievementImage.addFrame( "speedrun" );
    m_AchievementImage.addFrame( "special_wave_completed" );
    m_AchievementImage.addFrame( "purple_heart" );
    m_AchievementImage.addFrame( "never_give_up_never_capitulate" );
    m_AchievementImage.addFrame( "immortal" );
    m_AchievementImage.addFrame( "epic_fail" );
    m_AchievementImage.addFrame( "treasure_hunter" );
    m_AchievementImage.setRenderBatched( true );
    
    m_AchievementNameLB = (UIStaticText)m_AchievementFrame.addControl( new UIStaticText( "AchievementText" ) );
    m_AchievementNameLB.setTextColor( UI_ACHIEVEMENT_NAME_COLOR );
    m_AchievementNameLB.setTextAlignment( TextAlignment.TEXTALIGN_LEFT );
    m_AchievementNameLB.setTextSize( UI_ACHIEVEMENT_NAME_FONT_SIZE );
    m_AchievementNameLB.setShadowOffsets( 2, 2 );
    m_AchievementNameLB.setClipToParent( true );
    m_AchievementNameLB.setRenderBatched( true );
    
    m_AchievementDescriptionLB = (UIStaticText)m_AchievementFrame.addControl( new UIStaticText( "AchievementDescription" ) );
    m_AchievementDescriptionLB.setTextColor( UI_ACHIEVEMENT_DESCRIPTION_COLOR );
    m_AchievementDescriptionLB.setTextAlignment( TextAlignment.TEXTALIGN_LEFT );
    m_AchievementDescriptionLB.setTextSize( UI_ACHIEVEMENT_DESCRIPTION_FONT_SIZE );
    m_AchievementDescriptionLB.setClipToParent( true );
    m_AchievementDescriptionLB.setRenderBatched( true );
    
    m_AchievementNameString = new StringBuilder( 30 );
    m_AchievementDescriptionString = new StringBuilder( 60 );
    
    m_AchievementFrame.init( this.m_pUIRendererMgr );
    
    m_IngameScreenLC.init( this.m_pUIRendererMgr );
    
    //create trackball
    m_Trackball = (UITrackball)m_BottomBarTrackballLC.addControl( new UITrackball( "Trackball" ) );
    m_Trackball.setSize( UI_TRACKBALL_BACKGROUND_WIDTH, UI_TRACKBALL_BACKGROUND_HEIGHT );
    m_Trackball.setAlignment( Alignment.ALIGN_CENTER );
    m_Trackball.setTrackballOrbit( UI_TRACKBALL_ORBIT );
    m_Trackball.setRenderBatched( true );
    m_Trackball.setListener( this );
    
    final Trackball trackballPin = m_Trackball.getTrackball();
    
    trackballPin.setSize( UI_TRACKBALL_PIN_WIDTH, UI_TRACKBALL_PIN_HEIGHT );
    trackballPin.setResetTime( UI_TRACKBALL_RESET_TIME );
    trackballPin.setRenderBatched( true );
    trackballPin.setUntouchedColor( UI_TRACKBALL_PIN_NORMAL_COLOR );
    trackballPin.setTouchedColor( UI_TRACKBALL_PIN_PUSHED_COLOR );
    trackballPin.setClickSound( "" );
     
    // The shoot button exists only on multitouch devices. Otherwise m_ShootBT stays null and
    // firing comes only from the MENU and SEARCH keys handled in onKeyPressed.
    if ( this.m_pCompatibilityMgr.isMultitouchSupported() )
    {
      //create shoot button
      m_ShootBT = (UIButton)m_BottomBarShootBtLC.addControl( new UIButton( "ShootBt" ) );
      m_ShootBT.setID( UI_SHOOT_BUTTON_ID );
      m_ShootBT.setSize( UI_SHOOT_BUTTON_WIDTH, UI_SHOOT_BUTTON_HEIGHT );
      m_ShootBT.setNormalFrameColor( UI_SHOOT_BUTTON_NORMAL_COLOR );
      m_ShootBT.setPushedFrameColor( UI_SHOOT_BUTTON_PUSHED_COLOR );
      m_ShootBT.setNormalFrame( UI_SHOOT_BUTTON_NORMAL );
      m_ShootBT.setPushedFrame( UI_SHOOT_BUTTON_PUSHED );
      m_ShootBT.setScale( Scale.SCALE_QUAD );
      m_ShootBT.setRepeatPushEvent( true );
      m_ShootBT.setAlignment( Alignment.ALIGN_CENTER );
      m_ShootBT.setRenderBatched( true );
      m_ShootBT.setListener( this );
      m_ShootBT.setClickSound( "" );
    }
    
      //create slot buttons        
    final int center =  m_BottomBarSlotsLC.getWidth() / 2;
    
    m_SlotLeftBT = (UIButton)m_BottomBarSlotsLC.addControl( new UIButton( "SlotLeftBt" ) );
    m_SlotLeftBT.setID( UI_SLOT_LEFT_BUTTON_ID );
    m_SlotLeftBT.setPosition( center - UI_SLOT_BUTTON_WIDTH - UI_SLOT_BUTTON_CENTER_OFFSET, m_BottomBarSlotsLC.getHeight() - UI_SLOT_BUTTON_HEIGHT - UI_SLOT_BUTTON_BOTTOM_OFFSET );
    m_SlotLeftBT.setSize( UI_SLOT_BUTTON_WIDTH, UI_SLOT_BUTTON_HEIGHT );
    m_SlotLeftBT.setNormalFrameColor( UI_SLOT_BUTTON_ACTIVE_COLOR );
    m_SlotLeftBT.setPushedFrameColor( UI_SLOT_BUTTON_PUSHED_COLOR );
    m_SlotLeftBT.setScale( Scale.SCALE_QUAD );
    // Every weapon icon frame is registered on both buttons, so onPlayerWeaponPickedUp can switch
    // either button to any weapon frame by name.
    m_SlotLeftBT.addFrame( UI_SLOT_LEFT_EMPTY_BUTTON_NORMAL );
    m_SlotLeftBT.addFrame( UI_SLOT_WEAPON_ICON_MACHINEGUN );
    m_SlotLeftBT.addFrame( UI_SLOT_WEAPON_ICON_SHOTGUN );
    m_SlotLeftBT.addFrame( UI_SLOT_WEAPON_ICON_PLASMAGUN );
    m_SlotLeftBT.addFrame( UI_SLOT_WEAPON_ICON_FLAMETHROWER );
    m_SlotLeftBT.addFrame( UI_SLOT_WEAPON_ICON_ROCKETLAUNCHER );
    m_SlotLeftBT.setNormalFrame( UI_SLOT_LEFT_EMPTY_BUTTON_NORMAL );
    m_SlotLeftBT.setPushedFrame( "" );
    m_SlotLeftBT.setClipToParent( false );
    m_SlotLeftBT.setRenderBatched( true );
    m_SlotLeftBT.setListener( this );
    
    m_SlotRightBT = (UIButton)m_BottomBarSlotsLC.addControl( new UIButton( "SlotRightBt" ) );
    m_SlotRightBT.setID( UI_SLOT_RIGHT_BUTTON_ID );
    m_SlotRightBT.setPosition( center + UI_SLOT_BUTTON_CENTER_OFFSET, m_BottomBarSlotsLC.getHeight() - UI_SLOT_BUTTON_HEIGHT - UI_SLOT_BUTTON_BOTTOM_OFFSET );
    m_SlotRightBT.setSize( UI_SLOT_BUTTON_WIDTH, UI_SLOT_BUTTON_HEIGHT );
    m_SlotRightBT.setNormalFrameColor( UI_SLOT_BUTTON_ACTIVE_COLOR );
    m_SlotRightBT.setPushedFrameColor( UI_SLOT_BUTTON_PUSHED_COLOR );
    m_SlotRightBT.setScale( Scale.SCALE_QUAD );
    m_SlotRightBT.addFrame( UI_SLOT_RIGHT_EMPTY_BUTTON_NORMAL );
    m_SlotRightBT.addFrame( UI_SLOT_WEAPON_ICON_MACHINEGUN );
    m_SlotRightBT.addFrame( UI_SLOT_WEAPON_ICON_SHOTGUN );
    m_SlotRightBT.addFrame( UI_SLOT_WEAPON_ICON_PLASMAGUN );
    m_SlotRightBT.addFrame( UI_SLOT_WEAPON_ICON_FLAMETHROWER );
    m_SlotRightBT.addFrame( UI_SLOT_WEAPON_ICON_ROCKETLAUNCHER );
    m_SlotRightBT.setNormalFrame( UI_SLOT_RIGHT_EMPTY_BUTTON_NORMAL );
    m_SlotRightBT.setPushedFrame( "" );
    m_SlotRightBT.setClipToParent( false );
    m_SlotRightBT.setRenderBatched( true );
    m_SlotRightBT.setListener( this );
    
    //create damage aura ui
    m_DamageAura = (UIDamageAura)uiView.addControl( new UIDamageAura( "DamageAuraFrame" ) );
    m_DamageAura.setRect( uiView.getRect() );
    m_DamageAura.setZValue( uiView.getSmallestZValue() );
    m_DamageAura.addFrame( UI_DAMAGE_AURA_FRAME );
    m_DamageAura.setFlashInTime( UI_DAMAGE_AURA_FLASH_IN_TIME );
    m_DamageAura.setFlashOutTime( UI_DAMAGE_AURA_FLASH_OUT_TIME );
    m_DamageAura.setRenderBatched( true );
    m_DamageAura.setIgnoreInputEnabled( true );
    
    //create event text scroller
    m_EventString = new StringBuilder( 30 );
    
    m_EventTextScroller = (UIEventTextScroller)m_IngameScreenLC.addControl( new UIEventTextScroller( "EventTextScroller", UI_EVENT_SCROLLER_LINES ) );
    m_EventTextScroller.setTextFadeTime( UI_EVENT_SCROLLER_TEXT_FADE_TIME );
    m_EventTextScroller.setTextFont( UI_EVENT_SCROLLER_FONT );
    m_EventTextScroller.setTextSize( UI_EVENT_SCROLLER_FONT_SIZE );
    m_EventTextScroller.setTextColor( UI_EVENT_SCROLLER_COLOR );
    m_EventTextScroller.setTextAlignment( TextAlignment.TEXTALIGN_CENTER );
    m_EventTextScroller.setAlignment( Alignment.ALIGN_HCENTER );
    // Centred horizontally and placed 14 below the event ticker's bottom edge.
    m_EventTextScroller.setY( m_EventTicker.getBottom() + UI_EVENT_SCROLLER_CENTER_OFFSET );
    m_EventTextScroller.setSize( UI_EVENT_SCROLLER_WIDTH, UI_EVENT_SCROLLER_HEIGHT );
    m_EventTextScroller.setClipToParent( false );
    
    //create death screen fade in frame
    m_FadeInAnimator = new UIFadeAnimator( "FadeIn", false );
    m_FadeInAnimator.setID( UI_FADE_IN_ANIMATOR_ID );
    m_FadeInAnimator.setFadeType( FadeType.FADE_IN );
    m_FadeInAnimator.setFadeTime( UI_DEATH_SCREEN_FADE_IN_TIME );
    m_FadeInAnimator.setMinAlpha( 0.0f );
    m_FadeInAnimator.setMaxAlpha( UI_DEATH_SCREEN_FADE_IN_COLOR.a );
    m_FadeInAnimator.setListener( this );
    
    // The death overlay lives on the view rather than the HUD, so it stays visible after gameOver
    // hides the HUD.
    m_DeathFadeInFrame = (UIFrame)uiView.addControl( new UIFrame( "DeathFrameLC", null ) );
    m_DeathFadeInFrame.setRect( uiView.getRect() );
    m_DeathFadeInFrame.setAnimator( m_FadeInAnimator );
    m_DeathFadeInFrame.addFrame( "SmallWhiteBackground" );
    m_DeathFadeInFrame.setColor( UI_DEATH_SCREEN_FADE_IN_COLOR );
    m_DeathFadeInFrame.setRenderFrame( true );
    m_DeathFadeInFrame.setVisible( false );
    
    //apply the layout for the current orientation
    this.onOrientationChanged( this.m_pUIRendererMgr.getOrientation() );
  }
  
  /**
   * Builds the loading screen: a full-screen button over a scrolling map picture, a gradient, an
   * info box with the map name and best score, a blinking loading label and a pulsing marker. It
   * reads m_pCurrentMap for the marker position, so onCreate sets the map first. The final
   * uiView.init initialises the controls added to the view so far.
   */
  protected void createLoadingUI()
  {
    final UIView uiView = getUIView();
    
    //setup animator
    m_FadeOutAnimator = new UIFadeAnimator( "FadeOut", false );
    m_FadeOutAnimator.setListener( this );
    
    //create loading ui
    m_LoadingScreenLC = (UIButton)uiView.addControl( new UIButton( "LoadingLC", true ) );
    m_LoadingScreenLC.setID( UI_LOADING_SCREEN_BUTTON_ID );
    m_LoadingScreenLC.setRect( uiView.getRect() );
    m_LoadingScreenLC.setAnimator( m_FadeOutAnimator );
    m_LoadingScreenLC.setListener( this );
    m_LoadingScreenLC.setRenderFrame( false );
    m_LoadingScreenLC.toTop();
    
    m_LoadingMapScrollBox = (UIScrollBox)m_LoadingScreenLC.addControl( new UIScrollBox( "MapScrollBox", ScrollDirection.Vertical, ScrollMode.Immediately ) );
    m_LoadingMapScrollBox.setPosition( 0, 0 );
    m_LoadingMapScrollBox.setRect( m_LoadingScreenLC.getRect() );
    m_LoadingMapScrollBox.setIgnoreInputEnabled( true );
    m_LoadingMapScrollBox.setRenderFrame( false );
    m_LoadingMapScrollBox.setInheritAlpha( true );
    
    final int width = m_LoadingMapScrollBox.getWidth();
    
    m_LoadingMapImageContainer = new UIControl( "MapImageContainer", null );
    // The container is tall enough for two square images overlapping by the offset. For a 480-wide
    // screen it is 480 by 800, with the top image at y -50 and the bottom one at y 430.
    m_LoadingMapImageContainer.setSize( width, width * 2 - UI_LOADING_MAP_SIZE_OFFSET );
    m_LoadingMapImageContainer.setRenderSelf( false );
    m_LoadingMapImageContainer.setInheritAlpha( true );    
    
    m_LoadingMapScrollBox.setContentControl( m_LoadingMapImageContainer );
    
    m_LoadingMapTopImage = (UIFrame)m_LoadingMapImageContainer.addControl( new UIFrame( "MapTopImage", null ) );
    m_LoadingMapTopImage.setPosition( 0, UI_LOADING_MAP_TOP_OFFSET );
    m_LoadingMapTopImage.setSize( width, width );
    m_LoadingMapTopImage.setAtlas( "ui/map_selection_top.xml" );
    m_LoadingMapTopImage.addFrame( "MapSelectionTop" );
    m_LoadingMapTopImage.activateFrame( "MapSelectionTop" );
    m_LoadingMapTopImage.setInheritAlpha( true );
    
    m_LoadingMapBottomImage = (UIFrame)m_LoadingMapImageContainer.addControl( new UIFrame( "MapBottomImage", null ) );
    m_LoadingMapBottomImage.setPosition( 0, width + UI_LOADING_MAP_TOP_OFFSET );
    m_LoadingMapBottomImage.setSize( width, width );
    m_LoadingMapBottomImage.setAtlas( "ui/map_selection_bottom.xml" );
    m_LoadingMapBottomImage.addFrame( "MapSelectionBottom" );
    m_LoadingMapBottomImage.activateFrame( "MapSelectionBottom" );
    m_LoadingMapBottomImage.setInheritAlpha( true );    
    
    m_LoadingScreenGradient = (UIFrame)m_LoadingScreenLC.addControl( new UIFrame( "LoadingImage", null ) );
    m_LoadingScreenGradient.setAlignment( Alignment.ALIGN_CLIENT );
    m_LoadingScreenGradient.addFrame( "GradientTopAndBottom" );
    m_LoadingScreenGradient.setColor( new SColor( 0, 0, 0, 160 ) );
    m_LoadingScreenGradient.setInheritAlpha( true );
    
    m_LoadingScreenMapInfo = (UIFrame)m_LoadingScreenLC.addControl( new UIFrame( "LoadingMapInfoBox", null ) );
    // The info box is centred horizontally: on a 480-wide screen x = 240 - 140 = 100, with y two
    // pixels from the top.
    m_LoadingScreenMapInfo.setPosition( m_LoadingScreenLC.getWidth() / 2 - UI_LOADING_MAP_INFO_BOX_WIDTH / 2, UI_LOADING_MAP_INFO_BOX_TOP_OFFSET );
    m_LoadingScreenMapInfo.setSize( UI_LOADING_MAP_INFO_BOX_WIDTH, UI_LOADING_MAP_INFO_BOX_HEIGHT );
    m_LoadingScreenMapInfo.addFrame( "FrameBordered" );
    m_LoadingScreenMapInfo.setColor( Commons.UI_HEADLINE_FRAME_COLOR );
    m_LoadingScreenMapInfo.setInheritAlpha( false );
    
    m_LoadingScreenMapNameLb = (UIStaticText)m_LoadingScreenMapInfo.addControl( new UIStaticText( "LoadingLb" ) );
    m_LoadingScreenMapNameLb.setY( UI_LOADING_MAP_NAME_TOP_OFFSET );
    m_LoadingScreenMapNameLb.setSize( UI_LOADING_MAP_NAME_WIDTH, UI_LOADING_MAP_NAME_HEIGHT );
    m_LoadingScreenMapNameLb.setAlignment( Alignment.ALIGN_TOP );
    m_LoadingScreenMapNameLb.addFrame( "SmallWhiteBackground" );
    m_LoadingScreenMapNameLb.setColor( Commons.UI_HEADLINE_FRAME_COLOR );
    m_LoadingScreenMapNameLb.setRenderFrame( false );
    m_LoadingScreenMapNameLb.setTextSize( UI_LOADING_MAP_NAME_SIZE );
    m_LoadingScreenMapNameLb.setTextColor( UI_LOADING_MAP_NAME_COLOR );
    m_LoadingScreenMapNameLb.setShadowOffsets( 2, 2 );
    m_LoadingScreenMapNameLb.setInheritAlpha( false );
    m_LoadingScreenMapNameLb.setInheritTextAlpha( false );
        
    m_LoadingScreenMapLastScoreLb = (UIStaticText)m_LoadingScreenMapInfo.addControl( new UIStaticText( "LoadingMapScoreLb" ) );
    // The score label sits under the name label at y = -2 + 25 - 10 = 13, so the two boxes
    // overlap.
    m_LoadingScreenMapLastScoreLb.setY( m_LoadingScreenMapNameLb.getY() + m_LoadingScreenMapNameLb.getHeight() + UI_LOADING_MAP_SCORE_TOP_OFFSET );
    m_LoadingScreenMapLastScoreLb.setSize( UI_LOADING_MAP_SCORE_WIDTH, UI_LOADING_MAP_SCORE_HEIGHT );
    m_LoadingScreenMapLastScoreLb.setAlignment( Alignment.ALIGN_TOP );
    m_LoadingScreenMapLastScoreLb.addFrame( "SmallWhiteBackground" );
    m_LoadingScreenMapLastScoreLb.setColor( Commons.UI_HEADLINE_FRAME_COLOR );
    m_LoadingScreenMapLastScoreLb.setRenderFrame( false );
    m_LoadingScreenMapLastScoreLb.setTextSize( UI_LOADING_MAP_SCORE_FONT_SIZE );
    m_LoadingScreenMapLastScoreLb.setTextColor( UI_LOADING_MAP_SCORE_COLOR );
    m_LoadingScreenMapLastScoreLb.setShadowOffsets( 1, 1 );
    m_LoadingScreenMapLastScoreLb.setTextOffsets( 8, 0 );
    m_LoadingScreenMapLastScoreLb.setInheritAlpha( false );
    m_LoadingScreenMapLastScoreLb.setInheritTextAlpha( false );
    m_LoadingScreenMapLastScoreLb.setClipToParent( false );
    
    // Blinks between the info and headline text colours. loadMap starts it once the scene is
    // ready, and startFadeoutLoadingScreen stops it.
    m_BlinkAnimator = new UITextBlinkAnimator( "Blinky", true, 0.5f, UI_LOADING_TEXT_NORMAL_COLOR, UI_LOADING_TEXT_BLINK_COLOR );
    m_BlinkAnimator.setID( UI_BLINK_ANIMATOR_ID );
    m_BlinkAnimator.setListener( this );    
    
    m_LoadingScreenLoadingLb = (UIStaticText)m_LoadingScreenLC.addControl( new UIStaticText( "LoadingLb" ) );
    m_LoadingScreenLoadingLb.setAlignment( Alignment.ALIGN_HCENTER );
    m_LoadingScreenLoadingLb.setY( m_LoadingScreenLC.getHeight() - UI_LOADING_TEXT_HEIGHT - UI_LOADING_TEXT_BOTTOM_OFFSET );
    m_LoadingScreenLoadingLb.setSize( UI_LOADING_TEXT_WIDTH, UI_LOADING_TEXT_HEIGHT );
    m_LoadingScreenLoadingLb.addFrame( "FrameBordered" );
    m_LoadingScreenLoadingLb.setColor( Commons.UI_HEADLINE_FRAME_COLOR );
    m_LoadingScreenLoadingLb.setRenderFrame( true );
    m_LoadingScreenLoadingLb.setText( m_pCore.queryLocalizedString( R.string.ui_ingame_loading_text ) );
    m_LoadingScreenLoadingLb.setTextSize( UI_LOADING_TEXT_FONT_SIZE );
    m_LoadingScreenLoadingLb.setTextColor( UI_LOADING_TEXT_NORMAL_COLOR );
    m_LoadingScreenLoadingLb.setShadowOffsets( 1, 1 );
    m_LoadingScreenLoadingLb.setTextOffsets( 26, 0 );
    m_LoadingScreenLoadingLb.setInheritAlpha( false );
    m_LoadingScreenLoadingLb.setInheritTextAlpha( false );
    m_LoadingScreenLoadingLb.setAnimator( m_BlinkAnimator );
    
    //setup marker animator
    m_MarkerAnimator = new UIZoomAnimator( "MarkerAnimator", false );
    m_MarkerAnimator.setLoop( true );
    m_MarkerAnimator.setZoomTime( 0.7f );
    m_MarkerAnimator.setMaxZoomFactor( 1.18f );
    
    //create loading screen marker
    m_LoadingScreenMapMarker = (UIFrame)m_LoadingMapImageContainer.addControl( new UIFrame( "LoadingScreenMapMarker", null ) );
    m_LoadingScreenMapMarker.setPosition( Commons.UI_MAP_SELECTION_CROSS_POSITION[ m_pCurrentMap.Number ][ 0 ], Commons.UI_MAP_SELECTION_CROSS_POSITION[ m_pCurrentMap.Number ][ 1 ] );
    m_LoadingScreenMapMarker.setSize( 40, 40 );
    m_LoadingScreenMapMarker.addFrame( "SelectionCross" );
    m_LoadingScreenMapMarker.setInheritAlpha( true );
    m_LoadingScreenMapMarker.setAnimator( m_MarkerAnimator );
    
    m_MarkerAnimator.setOrginalTargetRect( m_LoadingScreenMapMarker.getRect() );
    
    //initialize ui
    uiView.init( this.m_pUIRendererMgr );
  }
  
  /**
   * Creates the root view at the renderer's base screen size. The loading and HUD builders take
   * their sizes from its rect, so it must exist before they run.
   */
  protected void createUIView() throws StateException
  {
    final UIView uiView = setUIView( new UIView( "Ingame" ) );
    
    uiView.setRect( this.m_pUIRendererMgr.getBaseScreenSize() );
    uiView.setRenderSelf( false );     
  }
  
  /**
   * Starts the death sequence: saves map progress, hides the HUD and fades in the overlay. The
   * statistics dialog follows from onAnimatorStopped when the fade ends.
   */
  protected void gameOver()
  {
    this.m_pMapManager.saveCurrentMap();
    
    m_IngameScreenLC.setVisible( false );
    m_DeathFadeInFrame.toTop();
    m_DeathFadeInFrame.setVisible( true );
    m_DeathFadeInFrame.setAlpha( 0.0f );
    m_FadeInAnimator.start();    
  }
  
  /**
   * Chooses the next banner after a pop. It returns null when the queue is empty; otherwise it
   * finds the first wave banner and moves it to index 0 by shifting earlier items back one place.
   * Example: [achievement A, achievement B, wave W] becomes [W, A, B] and W is returned. With no
   * wave item, index 0 is returned unchanged.
   */
  protected EventTickerItem getFirstEventTickerItem()
  {
    if ( this.m_EventTickerQueue[ 0 ].Used == false )
    {
      return null;
    }
    
    //wave items are moved to the front of the queue
    for (int i = 0; i < (UI_EVENT_TICKER_QUEUE_SIZE - 1); ++i)
    {
      if ( this.m_EventTickerQueue[ i ].Used && this.m_EventTickerQueue[ i ].Image == null )
      {
        final EventTickerItem item = this.m_EventTickerQueue[ i ];
        
        if ( i > 0 )
        {
          for (; i > 0; --i)
          {
            this.m_EventTickerQueue[ i ] = this.m_EventTickerQueue[ i - 1];
          }
        
          this.m_EventTickerQueue[ 0 ] = item;
        }
        
        return item;
      }
    }
    
    return this.m_EventTickerQueue[ 0 ];
  }
  
  /**
   * True while any banner is queued or showing, because used items are packed from index 0.
   */
  protected boolean isEventTickerItemAvailable()
  {
    return this.m_EventTickerQueue[ 0 ].Used;
  }
  
  /**
   * Loads m_pCurrentMap into the scene and resets everything a run depends on. It is called from
   * onRender while the loading screen is up and no scene is loaded, and it ends by setting
   * m_bSceneLoaded.
   */
  protected void loadMap(final MapDescription map)
  {
    // unloadMap clears the previous scene, waves and wave listener before anything new is set up.
    unloadMap();
    
    Log.d( "Ingame", "Loading map: " + map.Name );
   
    //clear event ticker tickets
    this.clearEventTickets();
    
    //reset achievement manager
    this.m_pAchievementManager.resetAchievementSessionData();
    
    //register with wave manager
    this.m_pWaveManager.setListener( this );
    
    // The difficulty ordinal indexes the modifier tables in Commons. For example, a base
    // difficulty of 2 and a modifier of 1.5 give a starting wave difficulty of 3.
    final int difficulty = this.m_pMapManager.getCurrentDifficulty().ordinal();
    
    this.m_fWaveDifficulty = map.getBaseDifficulty() * Commons.GAME_DIFFICULTY_MODIFIER[ difficulty ];
    
    //update health and damage scale by current difficulty
    EntityDefinition.setHealthScale( Commons.GAME_DIFFICULTY_HEALTH_MODIFIER[ difficulty ] );
    // Health and damage scales are global settings on EntityDefinition. They are set before the
    // scene loads, so the new map runs under this difficulty.
    EntityDefinition.setDamageScale( Commons.GAME_DIFFICULTY_DAMAGE_MODIFIER[ difficulty ] );
    
    //load music
    m_pSoundManager.stop();
    
    final MusicResource musicRes = ResourceManager.Singleton().queryMusic( map.Music );
    
    m_pSoundManager.play( musicRes );
    
    musicRes.drop();
    
    //load scene
    this.m_pSceneMgr.load( map.MapFile );
    
    //enumerate spawn points
    this.m_pWaveManager.enumerateSpawnPoints();
      
    // Both slot buttons go back to their empty frames before the player listener is set and the
    // default weapons are given.
    this.m_SlotLeftBT.setNormalFrame( UI_SLOT_LEFT_EMPTY_BUTTON_NORMAL );
    this.m_SlotRightBT.setNormalFrame( UI_SLOT_RIGHT_EMPTY_BUTTON_NORMAL );
    
    //get player
    m_pPlayerController = (Player)ControllerManager.Singleton().getFirstInstanceOf( Player.class );
    
    // The map must contain a Player controller; without one, loading fails with a
    // RuntimeException.
    if (m_pPlayerController == null)
    {
      throw new RuntimeException("No Player set for current map.");
    }
    
    m_pPlayerController.setListener( this );
    
    //set up start weapons for player
    m_pPlayerController.setDefaultWeapons();
    
    //lock player
    m_pPlayerController.setSpeed( 0.0f );
    // The player starts standing still and not firing. Fire requests from the controls are ignored
    // until startGame sets m_bGameStarted.
    m_pPlayerController.setShooting( false );
    
    //reset uis
    m_HealthBar.setMaxValue( m_pPlayerController.getEntity().getDefinition().getHealth() );
    // The health bar range comes from the player entity, so the values in later health callbacks
    // map onto the bar directly.
    m_HealthBar.setCurrentValue( m_pPlayerController.getEntity().getHealth() );
    m_HealthBar.getProgressBar().setColor( UI_HEALTHBAR_FOREGROUND_NORMAL_COLOR );
    m_HealthbarBlinkAnimator.immediateStop();
    m_ArmorBar.setCurrentValue( UI_AMORBAR_START_VALUE );
    
    //initialize statistics
    m_Statistics.reset();
    m_Statistics.BestHighScore = map.getBestLocalScore();
    // TotalTime stores the start timestamp here; showMapStatistics later subtracts it from the
    // current time.
    m_Statistics.TotalTime = System.currentTimeMillis();
    
    updateScoreCounter();
    
    //reset item slots
    resetItemSlots();
    
    //remove pause
    this.m_pCore.resume();
    
    //finish loading
    m_BlinkAnimator.start();
    // The loading label starts blinking and switches to the finish text once the map has loaded.
    m_LoadingScreenLoadingLb.setText( m_pCore.queryLocalizedString( R.string.ui_ingame_loading_text_finish ) );
    m_LoadingScreenLoadingLb.setTextOffsets( 26, 0 );
    
    // The left slot is highlighted to match weapon 0, which is selected below.
    m_SlotLeftBT.setNormalFrameColor( UI_SLOT_BUTTON_ACTIVE_COLOR );
    m_SlotRightBT.setNormalFrameColor( UI_SLOT_BUTTON_INACTIVE_COLOR );
    
    m_pPlayerController.setSelectedWeapon( 0, false );
    
    m_bSceneLoaded = true;
    m_bGameWonDialog = false;
  }
  
  protected void loadNextMap()
  {
    final MapDescription map = m_pMapManager.getNextMap();
    
    if ( map != null )
    {
      m_pCurrentMap = map;      
      m_pMapManager.setCurrentMapNumber( m_pCurrentMap.Number );
      
      activateLoadingScreenUI();
    }
  }
  
  protected void notifyItemIsAboutToWearOff(final int id)
  {
    for (int i = 0; i < UI_ITEM_ICON_SLOTS_SIZE; ++i)
    {
      if ( m_ItemSlots[ i ].ID == id )      
      {
        m_ItemSlots[ i ].BlinkAnimator.start();
        break;
      }
    }
  }
  
  /*
   * @see com.vallevo.ui.animators.IUIControlAnimator.IUIControlAnimatorListener#onAnimatorPaused(IUIControlAnimator)
   */
  @Override
  public void onAnimatorPaused(IUIControlAnimator animator)
  {
    //not handled
  }

  /*
   * @see com.vallevo.ui.animators.IUIControlAnimator.IUIControlAnimatorListener#onAnimatorResumed(IUIControlAnimator)
   */
  @Override
  public void onAnimatorResumed(IUIControlAnimator animator)
  {
    //not handled    
  }

  /*
   * @see com.vallevo.ui.animators.IUIControlAnimator.IUIControlAnimatorListener#onAnimatorStarted(IUIControlAnimator)
   */
  @Override
  public void onAnimatorStarted(IUIControlAnimator animator)
  {
    // When the loading screen starts fading out, the difficulty selection and map selection states
    // are finished by name.
    switch( animator.getID() )
    {
      case UI_FADE_OUT_ANIMATOR_ID:
      {
        m_pStateManager.finishState( "DifficultySelection" );
        m_pStateManager.finishState( "MapSelection" );
        
        break;
      }
    }
  }
  
  /*
   * @see com.vallevo.ui.animators.IUIControlAnimator.IUIControlAnimatorListener#onAnimatorStopped(IUIControlAnimator)
   */
  @Override
  public void onAnimatorStopped(IUIControlAnimator animator)
  {    
    // The end of the fade-in means the death overlay is complete, so the died statistics open. The
    // end of the fade-out means the loading screen is gone, so the game starts.
    switch( animator.getID() )
    {
      case UI_FADE_IN_ANIMATOR_ID:
      {
        showMapStatistics( Mode.PlayerDied );
        
        break;
      }
      
      case UI_FADE_OUT_ANIMATOR_ID:
      {        
        startGame();
        
        break;
      }
    }
  }
  


  /*
   * @see com.vallevo.state.State#onApplicationPaused()
   */
  @Override
  protected void onApplicationPaused()
  {
    // Leaving the app opens the in-game menu through pauseGame. That does nothing before the game
    // has started or while a dialog is open.
    pauseGame();
  }

  /*
   * @see com.vallevo.alienoverkill.achievements.AchievementManager.IAchievementAwardListener#onAwardAchievement(IAchievement)
   */
  @Override
  public void onAwardAchievement(IAchievement achievement)
  {
    queueAchievement( achievement );
  }

  /*
   * @see com.vallevo.ui.controls.UIButton.IButtonListener#onButtonClicked(UIButton)
   */
  @Override
  public void onButtonClicked(UIButton control)
  {
    // A slot button selects its slot only if that slot holds a weapon. The highlight colours are
    // updated even when the slot is already selected, but setSelectedWeapon is called only on an
    // actual change.
    switch ( control.getID() )
    {
      case UI_LOADING_SCREEN_BUTTON_ID:
      {
        startFadeoutLoadingScreen();
        
        break;
      }
      
      case UI_SLOT_LEFT_BUTTON_ID:
      {
        if ( m_pPlayerController.getWeapon( 0 ) != null )
        {
          m_SlotLeftBT.setNormalFrameColor( UI_SLOT_BUTTON_ACTIVE_COLOR );
          m_SlotRightBT.setNormalFrameColor( UI_SLOT_BUTTON_INACTIVE_COLOR );
          
          if ( m_pPlayerController.getSelectedWeapon() != 0 )
          {
            m_pPlayerController.setSelectedWeapon( 0, true );
          }
        }
        
        break;
      }
      
      case UI_SLOT_RIGHT_BUTTON_ID:
      {
        if ( m_pPlayerController.getWeapon( 1 ) != null )
        {
          m_SlotLeftBT.setNormalFrameColor( UI_SLOT_BUTTON_INACTIVE_COLOR );
          m_SlotRightBT.setNormalFrameColor( UI_SLOT_BUTTON_ACTIVE_COLOR );
          
          if ( m_pPlayerController.getSelectedWeapon() != 1 )
          {
            m_pPlayerController.setSelectedWeapon( 1, true );
          }
        }
        
        break;
      }
    }
  }

  
  /*
   * @see com.vallevo.ui.controls.UIButton.IButtonListener#onButtonPushed(UIButton)
   */
  @Override
  public void onButtonPushed(UIButton control)
  {
    switch ( control.getID() )
    {
      case UI_SHOOT_BUTTON_ID:
      {
        setShooting( true );
        break;
      }
    }    
  }
  
  /*
   * @see com.vallevo.ui.controls.UIButton.IButtonListener#onButtonReleased(UIButton)
   */
  @Override
  public void onButtonReleased(UIButton control)
  {
    switch ( control.getID() )
    {
      case UI_SHOOT_BUTTON_ID:
      {
        setShooting( false );
        break;
      }
    }
  }

  /*
   * @see com.vallevo.alienoverkill.controller.IPlayerListener#onCrateDestroyed(int)
   */
  @Override
  public void onCrateDestroyed(final int id)
  {
    this.m_pAchievementManager.handleEvent( GameEventCrateDestroyed.acquire() );
  }
  
  /*
   * @see com.vallevo.state.State#onCreate(State)
   */
  @Override
  protected void onCreate(State caller) throws StateException
  {
    super.onCreate( caller );
    
    // The user data must be IngameUserData; null or any other type aborts creation.
    if ( (m_pUserData == null) || (m_pUserData instanceof IngameUserData == false) )
    {
      throw new StateException( "Invalid ingame user data." );
    }
    
    // The map is stored before the UI is built because createLoadingUI and activateLoadingScreenUI
    // read it.
    m_pCurrentMap = ((IngameUserData)m_pUserData).Map;
    
    //setup achievement manager
    this.m_pAchievementManager.registerAchievementAwardListener( this );
    
    //create ingame ui
    createUIView();
    // The order matters: the view must exist before the loading controls and then the HUD controls
    // are added to it.
    createLoadingUI();
    createIngameUI();
    
    //enable loading screen
    activateLoadingScreenUI();
  } 
  
  /*
   * @see com.vallevo.state.State#onDestroy()
   */
  @Override
  protected void onDestroy()
  {
    this.m_pAchievementManager.unregisterAchievementAwardListener( this );
    
    // Menu music restarts unless a won or lite dialog is about to be shown in place of the menu.
    if ( m_bGameWonDialog == false )
    {
      this.m_pCore.playMenuMusic();
    }    

    unloadMap();    
    unloadUI();
    
    super.onDestroy();
    
    System.gc();
  }
  
  /*
   * @see com.vallevo.ui.controls.UIEventTicker.IUIEventTickerListener#onEventTickerDelayStarted(UIEventTicker, UIControl)
   */
  @Override
  public void onEventTickerDelayStarted(UIEventTicker caller, UIControl control)
  {
    //not handled
  }

  /*
   * @see com.vallevo.ui.controls.UIEventTicker.IUIEventTickerListener#onEventTickerDelayStopped(UIEventTicker, UIControl)
   */
  @Override
  public void onEventTickerDelayStopped(UIEventTicker caller, UIControl control)
  {
    //not handled
  }
  
  /*
   * @see com.vallevo.ui.controls.UIEventTicker.IUIEventTickerListener#onEventTickerStarted(UIEventTicker, UIControl)
   */
  @Override
  public void onEventTickerStarted(UIEventTicker caller, UIControl control)
  {
    //not handled    
  }

  /*
   * @see com.vallevo.ui.controls.UIEventTicker.IUIEventTickerListener#onEventTickerStopped(UIEventTicker, UIControl)
   */
  @Override
  public void onEventTickerStopped(UIEventTicker caller, UIControl control)
  {
    // A banner has finished. A wave banner spawns its wave now, so each wave starts only after its
    // announcement has scrolled through.
    switch ( control.getID() )
    {
      case UI_WAVE_FRAME_ID:
      {
        spawnNewWave();
        break;
      }
    }
    
    // The finished frame is hidden and popped, and the next item, preferring a wave banner, is set
    // up.
    control.setVisible( false );
    
    popFirstEventTickerItem();
    
    final EventTickerItem item = getFirstEventTickerItem();
    
    if ( item != null )
    {
      setupEvent( item );
    }
    else
    {      
      // Once the queue is empty, a death or win that arrived while banners were showing is
      // handled, and death is checked first.
      if ( m_bGameOverDelay )
      {
        gameOver();
      }
      else if ( m_bGameWonDelay )
      {
        showMapStatistics( Mode.PlayerWon ); 
      }
    }
  }
  
  /*
   * @see com.vallevo.state.State#onFinish()
   */
  @Override
  protected boolean onFinish()
  {
    return true;
  }
  
  /*
   * @see com.vallevo.alienoverkill.controller.IPlayerListener#onGameWon()
   */
  @Override
  public void onGameWon()
  {    
    // Completing a map sends a difficulty-completed achievement event for the current difficulty.
    final GAME_DIFFICULTY_MODE difficulty = this.m_pMapManager.getCurrentDifficulty();
    
    //unlock difficulty achievement
    this.m_pAchievementManager.handleEvent( GameEventDifficultyCompleted.acquire( difficulty ) );
    
    //handle special unlock case for hardcore mode
    if ( difficulty == GAME_DIFFICULTY_MODE.Normal )
    {
      //hardcore difficulty mode unlocked
      this.m_pAchievementManager.handleEvent( GameEventHardcoreUnlocked.acquire() );
      
      //first hardcore map is unlocked automatically
      final MapDescription map = this.m_pMapManager.getMap( 0, GAME_DIFFICULTY_MODE.Hardcore );
      
      // Completing Normal also unlocks the first Hardcore map, and that map is saved into the map
      // config straight away.
      if ( map != null )
      {
        map.unlock();
        map.saveData( this.m_pMapManager.getMapConfig() );
      }
    }
    
    // If banners are still queued, the win statistics wait until onEventTickerStopped has drained
    // them.
    if ( isEventTickerItemAvailable() )
    {
      m_bGameWonDelay = true;
    }
    else
    {
      showMapStatistics( Mode.PlayerWon ); 
    }    
  }
  
  /*
   * @see com.vallevo.state.State#onKeyPressed(InputEvent)
   */
  @Override
  protected void onKeyPressed(InputEvent event)
  {
    // MENU and SEARCH act as fire keys; after that the event is passed on to State.
    switch ( event.KeyCode )
    {
      case KeyEvent.KEYCODE_MENU:
      case KeyEvent.KEYCODE_SEARCH:
      {
        setShooting( true );
        
        break;
      }
    }
    
    super.onKeyPressed( event );
  }
  
  /*
   * @see com.vallevo.state.State#onKeyReleased(InputEvent)
   */
  @Override
  protected void onKeyReleased(InputEvent event)
  {
    // Releasing BACK leaves during loading or opens the menu during play. Releasing MENU or SEARCH
    // stops firing.
    switch ( event.KeyCode )
    {
      case KeyEvent.KEYCODE_BACK:
      {
        shutdownGame();
        
        break;
      }
      
      case KeyEvent.KEYCODE_MENU:
      case KeyEvent.KEYCODE_SEARCH:
      {
        setShooting( false );
        
        break;
      }
    }
  }
  
  /*
   * @see com.vallevo.alienoverkill.controller.IPlayerListener#onKill(EntityDefinition, int, boolean, int)
   */
  @Override
  public void onKill(EntityDefinition def, int lastHitId, boolean countsForHighscore, int killtype)
  {
    // Kills flagged as not counting for the highscore add nothing to the score, the kill count or
    // the achievement events.
    if ( countsForHighscore == false )
    {
      return;
    }
    
    // The score grows by the killed definition's score value, and updateScoreCounter refreshes the
    // label and the map's current score.
    m_Statistics.CurrentHighScore += def.getScore();
    m_Statistics.TotalKills++;
    
    updateScoreCounter();
       
    this.m_pAchievementManager.handleEvent( GameEventEnemyKilled.acquire( def, lastHitId ) );
  }
  
  /*
   * @see com.vallevo.state.State#onOrientationChanged(SideUp)
   */
  @Override
  protected void onOrientationChanged(SideUp side)
  {
    // The guard keeps this callback away from the layout until createIngameUI has built the bottom
    // bar. After that, LEFT_UP mirrors the bar so the trackball sits on the right and the shoot
    // area on the left, and RIGHT_UP restores the normal sides.
    if ( (m_BottomBarTrackballLC != null) && (m_BottomBarShootBtLC != null) )
    {
      switch( side )
      {
        case LEFT_UP:
        {
          if ( m_FpsLB != null)
          {
            m_FpsLB.setX( UI_FPS_LEFT_OFFSET );
          }
          
          m_BottomBarTrackballLC.setAlignment( Alignment.ALIGN_RIGHT );
          m_BottomBarShootBtLC.setAlignment( Alignment.ALIGN_LEFT );
          
          break;
        }
        
        case RIGHT_UP:
        {
          if ( m_FpsLB != null)
          {
            // Right-aligns the FPS label: x = screen width - label width - 10.
            m_FpsLB.setX( m_IngameScreenLC.getWidth() - m_FpsLB.getWidth() - UI_FPS_RIGHT_OFFSET );
          }
          
          m_BottomBarTrackballLC.setAlignment( Alignment.ALIGN_LEFT );
          m_BottomBarShootBtLC.setAlignment( Alignment.ALIGN_RIGHT );
          
          break;
        }
      }
    }
    
    // Focused controls are reset on every orientation change, whether or not the layout changed.
    getUIView().resetFocusedControls();
  }
  
  /*
   * @see com.vallevo.state.State#onOrientationValueChanged(int, int, int)
   */
  @Override
  protected void onOrientationValueChanged(int previousValue, int previousNormValue, int currentNormValue)
  {
    // not handled
  }
   
  /*
   * @see com.vallevo.state.State#onPause(State)
   */
  @Override
  protected void onPause(State returnState)
  {
    super.onPause( returnState );
    
    // Only when a return state is given does this hide the view and death overlay, pause the core
    // and commit the awarded achievements through the core.
    if ( returnState != null )
    {
      getUIView().setVisible( false );
      m_DeathFadeInFrame.setVisible( false );
      
      m_pCore.pause();
      
      this.m_pCore.commitAllAwardedAchievementsToScoreloop();
    }
  }
  
  /*
   * @see com.vallevo.alienoverkill.controller.IPlayerListener#onPlayerDeath()
   */
  @Override
  public void onPlayerDeath()
  {
    // If a banner is still queued, death is deferred until the queue drains; otherwise the death
    // sequence starts at once.
    if ( isEventTickerItemAvailable() )
    {
      m_bGameOverDelay = true;
    }
    else
    {
      gameOver();
    }
  } 
  

  /*
   * @see com.vallevo.alienoverkill.controller.IPlayerListener#onPlayerDuplicateWeapon()
   */
  @Override
  public void onPlayerDuplicateWeapon()
  {
    // The shared builder is cleared and refilled for each message before being passed to the
    // scroller.
    m_EventString.setLength( 0 );
    m_EventString.append( Core.Singleton().queryLocalizedString( R.string.pickup_item_duplicate ) );
    
    m_EventTextScroller.addEventText( m_EventString );
  }
  
  /*
   * @see com.vallevo.alienoverkill.controller.IPlayerListener#onPlayerDying(int)
   */
  @Override
  public void onPlayerDying(int cause)
  {
    // Once dying starts, the low-health blink stops, the death haptic plays and the death cause is
    // sent as an achievement event.
    m_HealthbarBlinkAnimator.stop();
    
    m_pHapticManager.playFeedback( Commons.HAPTIC_FEEDBACK_ON_PLAYER_DIED, -1 );
    
    this.m_pAchievementManager.handleEvent( GameEventPlayerDied.acquire( cause ) );
  }
  
  /*
   * @see com.vallevo.alienoverkill.controller.IPlayerListener#onPlayerExitLevel()
   */
  @Override
  public void onPlayerExitLevel()
  {
    showMapStatistics( Mode.PlayerUsedExitLevel );    
  }
  
  /*
   * @see com.vallevo.alienoverkill.controller.IPlayerListener#onPlayerHealthGained(int, int)
   */
  @Override
  public void onPlayerHealthGained(int health, int armor)
  {
    // The old value is read before the bar changes so the achievement event gets both the new and
    // the old health.
    final int oldHealth = m_HealthBar.getCurrentValue();
    final int maxHealth = m_HealthBar.getMaxValue();
    
    m_HealthBar.setCurrentValue( health );
    m_ArmorBar.setCurrentValue( armor );
    
    if ( m_HealthbarBlinkAnimator.isStarted() )
    {
      // A running low-health blink stops once the new health is at least 30% of maximum. For
      // example, healing to 35 of 100 gives 0.35 and stops it.
      float threshold = (float)health / (float)maxHealth;
      
      if ( threshold >= UI_HEALTHBAR_FLASH_THRESHOLD )
      {
        m_HealthbarBlinkAnimator.immediateStop();
        m_HealthBar.getProgressBar().setColor( UI_HEALTHBAR_FOREGROUND_NORMAL_COLOR );
      }
    }

    this.m_pAchievementManager.handleEvent( GameEventPlayerHealthChanged.acquire( health, oldHealth ) );
  }
  
  /*
   * @see com.vallevo.alienoverkill.controller.IPlayerListener#onPlayerHealthLost(int, int)
   */
  @Override
  public void onPlayerHealthLost(final int health, final int armor)
  {
    // flashHealth is the bar value before this hit. A hit smaller than a third of maximum counts
    // as light, and the aura flashes at a third; a larger hit flashes at its own size. With
    // maximum 100, going from 40 to 30 is a light hit flashing at 0.33, and going from 40 to 0 is
    // heavy, flashing at 0.4.
    final int flashHealth = m_HealthBar.getCurrentValue();
    final int maxHealth = m_HealthBar.getMaxValue();
    int damage = m_HealthBar.getMaxValue() / 3;
    final int realDamage = flashHealth - health;
    
    m_HealthBar.setCurrentValue( health );
    m_ArmorBar.setCurrentValue( armor );
    
    if ( realDamage < damage )
    {
      m_pHapticManager.playFeedback( Commons.HAPTIC_FEEDBACK_ON_PLAYER_TOOK_LIGHT_HIT, -1 );
    }
    else
    {
      m_pHapticManager.playFeedback( Commons.HAPTIC_FEEDBACK_ON_PLAYER_TOOK_HEAVY_HIT, -1 );
      damage = realDamage;
    }
    
    m_DamageAura.flash( (float)damage / (float)maxHealth );
    
    // The blink starts only if health before this hit was already at or below 30% of maximum. With
    // maximum 100, a hit from 30 starts it, but a hit from 31 to 10 does not; the next hit, from
    // 10, does.
    if ( m_HealthbarBlinkAnimator.isStarted() == false )
    {
      final float threshold = (float)flashHealth / (float)maxHealth;
      
      if ( threshold <= UI_HEALTHBAR_FLASH_THRESHOLD )
      {
        m_HealthbarBlinkAnimator.setLoop( true );
        m_HealthbarBlinkAnimator.start();
      }
    }
    
    this.m_pAchievementManager.handleEvent( GameEventPlayerHealthChanged.acquire( health, flashHealth ) );
  }
  
  /*
   * @see com.vallevo.alienoverkill.controller.IPlayerListener#onPlayerItemDropped(int)
   */
  @Override
  public void onPlayerItemDropped(final int id)
  {
    removeItemFromSlot( id );
  }

  /*
   * @see com.vallevo.alienoverkill.controller.IPlayerListener#onPlayerItemPickedUp(int, String, String)
   */
  @Override
  public void onPlayerItemPickedUp(final int id, final String frame, final String text)
  {
    m_EventString.setLength( 0 );
    m_EventString.append( text );
    m_EventTextScroller.addEventText( m_EventString );
    
    addItemToSlot( id, frame );    
  }
  
 
  /*
   * @see com.vallevo.alienoverkill.controller.IPlayerListener#onPlayerItemWearingOff(int)
   */
  @Override
  public void onPlayerItemWearingOff(final int id)
  {
    notifyItemIsAboutToWearOff( id );
  }
  
  /*
   * @see com.vallevo.alienoverkill.controller.IPlayerListener#onPlayerWeaponPickedUp(int, java.lang.String, java.lang.String)
   */
  @Override
  public void onPlayerWeaponPickedUp(final int slotId, final String frame, final String text)
  {
    m_EventString.setLength( 0 );
    m_EventString.append( text );
    m_EventTextScroller.addEventText( m_EventString );
    
    // Slot 0 is the left button and slot 1 the right one. The new weapon's frame is shown and that
    // slot highlighted; any other slot id only updates the scroller.
    switch ( slotId )
    {
      case 0:
      {
        m_SlotLeftBT.setNormalFrame( frame );
        m_SlotLeftBT.setNormalFrameColor( UI_SLOT_BUTTON_ACTIVE_COLOR );
        m_SlotRightBT.setNormalFrameColor( UI_SLOT_BUTTON_INACTIVE_COLOR );
        
        break;
      }
      
      case 1:
      {
        m_SlotRightBT.setNormalFrame( frame );
        m_SlotLeftBT.setNormalFrameColor( UI_SLOT_BUTTON_INACTIVE_COLOR );
        m_SlotRightBT.setNormalFrameColor( UI_SLOT_BUTTON_ACTIVE_COLOR );
        
        break;
      }
    }
  }
  
  /*
   * @see com.vallevo.state.State#onRender()
   */
  @Override
  protected void onRender()
  {
    // Nothing renders after shutdown, or while m_bInitialRendering, inherited from State, is
    // false; activateLoadingScreenUI clears it. The first render after that with no scene loaded
    // calls loadMap instead of drawing, so the load runs from a render call while the loading
    // screen is up.
    if ( m_bShutdown || (m_bInitialRendering == false) )
    {
      return;
    }
    
    if ( m_bSceneLoaded == true)
    {
      m_pSceneMgr.render();
   
      updateFPS();
    }
    else
    {
      loadMap( m_pCurrentMap );
    }
  }
  
  /*
   * @see com.vallevo.state.State#onResume(State)
   */
  @Override
  protected void onResume(State returnState)
  { 
    super.onResume( returnState );
    
    if (returnState != null)
    {
      this.m_pCore.hideAdMob();
      
      // Returning from the in-game menu either finishes the state or clears m_bDialogVisible so
      // updates resume and the view shows again. The core is resumed in both cases.
      if ( returnState instanceof IngameMenu )
      {
        final IngameMenu ingameMenu = (IngameMenu)returnState;
        
        if ( ingameMenu.isExitGame() )
        {
          m_bShutdown = true;
          finish();
        }
        else
        {
          m_bDialogVisible = false;        
          getUIView().setVisible( true );        
        }
        
        this.m_pCore.resume();
      }
      else if ( returnState instanceof IngameGameStatisticDialog )
      {
        // Returning from the statistic dialog, its mode and quitMap decide the next step, and the
        // core is resumed first.
        this.m_pCore.resume();
        
        final IngameGameStatisticDialog statDialog = (IngameGameStatisticDialog)returnState;
        
        switch ( statDialog.getMode() )
        {
          case PlayerDied:
          {
            // Retrying after death resets the loading screen, which clears m_bSceneLoaded so
            // onRender reloads the same map.
            if ( statDialog.quitMap() == false )
            {
              m_bDialogVisible = false;        
              getUIView().setVisible( true );
                    
              activateLoadingScreenUI();
            }
            else
            {
              m_bShutdown = true;
              finish(); 
            }
            
            break;
          }
          
          case PlayerUsedExitLevel:
          {
            // Continuing after using the exit loads the next map through loadNextMap.
            if ( statDialog.quitMap() == false )
            {
              m_bDialogVisible = false;        
              getUIView().setVisible( true );
              
              loadNextMap();
            }
            else
            {
              m_bShutdown = true;
              finish();
            }
            
            break;
          }
          
          case PlayerWon:
          {
            // The won and lite modes set m_bGameWonDialog before finishing, so onDestroy leaves
            // the menu music off while the follow-up dialog state runs.
            m_bGameWonDialog = true;
            
            showGameWonDialog();
            
            m_bShutdown = true;
            finish();
            
            break;
          }
          
          case PlayerPlayedLite:
          {
            m_bGameWonDialog = true;
            
            showLiteVersionDialog();
            
            m_bShutdown = true;
            finish();
            
            break;
          }
        }
      }
    }
  }
  
  /*
   * @see com.vallevo.ui.controls.UITrackball.ITrackballListener#onTrackballAngleChanged(UITrackball, int, int)
   */
  @Override
  public void onTrackballAngleChanged(UITrackball caller, int angle, int length)
  {
    // The trackball angle sets the player's rotation; the length value is not used.
    m_pPlayerController.setRot( angle );
    
  }
  
  /*
   * @see com.vallevo.ui.controls.UITrackball.ITrackballListener#onTrackballMoveChanged(UITrackball, MovementMode)
   */
  @Override
  public void onTrackballMoveChanged(UITrackball caller, MovementMode mode)
  {
    // Forward and backward set a fixed speed of 65 and -65, and no movement sets 0. The camera's
    // target offset adjust speed is set to 2.5 in every case.
    switch( mode )
    {
      case NO_MOVEMENT:
      {
        m_pPlayerController.setSpeed( 0.0f );
        m_pSceneMgr.getCamera().setTargetOffsetAdjustSpeed( 2.5f );
        
        break;
      }
      
      case MOVE_FORWARDS:
      {
        m_pPlayerController.setSpeed( 65.0f );
        m_pSceneMgr.getCamera().setTargetOffsetAdjustSpeed( 2.5f );
        
        break;
      }
      
      case MOVE_BACKWARDS:
      {
        m_pPlayerController.setSpeed( -65.0f );
        m_pSceneMgr.getCamera().setTargetOffsetAdjustSpeed( 2.5f );
        
        break;
      }
    }
  }   
  
  /*
   * @see com.vallevo.state.State#onUpdate(float)
   */
  @Override
  protected void onUpdate(float deltaTime)
  {
    // The scene is frozen while the menu or a dialog is up and after shutdown.
    if ( m_bShutdown || m_bDialogVisible )
    {
      return;
    }
    
    m_pSceneMgr.update( deltaTime );    
  }
  
  /*
   * @see com.vallevo.alienoverkill.IWaveListener#onWaveCompleted(WaveDescription)
   */
  @Override
  public void onWaveCompleted(final WaveDescription desc)
  {
    // Wave completions reported once the player's health is zero or below are ignored, so no new
    // banner, save or unlock follows death.
    if ( m_pPlayerController.getEntity().getHealth() <= 0 )
    {
      //ignore completed waves once the player is dead
      return;
    }
  
    // The next wave is queued at once, but it spawns only when its banner finishes.
    queueNewWave();
    
    //save current map, information that wave has been completed
    m_pMapManager.saveCurrentMap();
    
    //notify about completed wave
    this.m_pAchievementManager.handleEvent( GameEventWaveFinished.acquire( desc ) );

    // TotalWaves starts at 1 in startGame and each spawn raises it, so TotalWaves - 1 is the
    // number of waves spawned so far. With MinWaveCountToUnlockExit at 3, completion after the
    // third spawn sees 4 - 1 = 3 and unlocks the exit. The isExitUnlocked check stops this from
    // repeating.
    if ( this.m_pWaveManager.isExitUnlocked() == false )
    {
      //unlock exit if needed
      if ( (m_Statistics.TotalWaves - 1) >= m_pCurrentMap.MinWaveCountToUnlockExit )
      {
        // unlockNextMap reports whether a next map was unlocked, and only then is the
        // exit-unlocked event sent with the current and next map.
        this.m_pWaveManager.unlockExit();
        
        //unlock next map if possible
        if ( this.m_pMapManager.unlockNextMap() )
        {
          //notify about unlocked map
          this.m_pAchievementManager.handleEvent( GameEventExitUnlocked.acquire( m_pCurrentMap, this.m_pMapManager.getNextMap() ) );
        }
      }
    }
  }
  
  /*
   * @see com.vallevo.alienoverkill.IWaveListener#onWaveStarted(WaveDescription, int)
   */
  @Override
  public void onWaveStarted(final WaveDescription desc, final int count)
  {
    //not handled
  }
  
  /**
   * Opens the in-game menu state only during play and only when no dialog is open.
   * m_bDialogVisible then stops scene updates until onResume clears it.
   */
  protected void pauseGame()
  {
    if ( this.m_bDialogVisible == false && this.m_bGameStarted == true)
    {
      m_bDialogVisible = true;
      m_pStateManager.execute( "IngameMenu", null );
    }
  }
  
  /**
   * Removes the banner at index 0 by shifting the rest forward one place and recycling the cleared
   * item at the end, which keeps used items packed. Example: [A, B, free, ...] becomes [B, free,
   * ..., cleared A].
   */
  protected void popFirstEventTickerItem()
  {
    if ( this.m_EventTickerQueue[ 0 ].Used == false )
    {
      //unable to pop not existing item
      return;
    }
    
    final EventTickerItem temp = this.m_EventTickerQueue[ 0 ];
    
    for( int i = 0; i < (UI_EVENT_TICKER_QUEUE_SIZE - 1); ++i )
    {
      this.m_EventTickerQueue[ i ] = this.m_EventTickerQueue[ i + 1 ];
    }
    
    temp.Used = false;
    temp.Image = null;
    temp.Headline = null;
    temp.Text = null;
    this.m_EventTickerQueue[ UI_EVENT_TICKER_QUEUE_SIZE - 1 ] = temp;
  }
  
  protected void queueAchievement(final IAchievement achievementData)
  {
    // renderImmediately is decided before acquiring a slot. If the queue was empty, the new item
    // lands at index 0 and must be shown now; otherwise it waits until the current banner stops.
    final boolean renderImmediately = isEventTickerItemAvailable() == false;
    final EventTickerItem slot = acquireFreeEventTickerItem();
    
    if ( slot == null )
    { 
      // With all ten items in use, the achievement banner is dropped after a log line.
      Log.d( "Ingame", "Error: Event Ticker queue is too smal to queue up the needed item." );
      
      return;
    }
    
    slot.Image = achievementData.getAchievementImage();
    slot.Headline = achievementData.getAchievementTitle();
    slot.Text = achievementData.getAchievementDescription();
    slot.Used = true;
    
    if ( renderImmediately )
    {
     setupAchievementTicker( slot );
    }
  }
  
  /**
   * Picks the next wave using the difficulty at queue time and stores its ID for spawnNewWave. The
   * banner gets no Image, which marks it as a wave item.
   */
  protected void queueNewWave()
  {
    final boolean renderImmediately = isEventTickerItemAvailable() == false;
    final EventTickerItem slot = acquireFreeEventTickerItem();
    
    if ( slot == null )
    { 
      Log.d( "Ingame", "Error: Event Ticker queue is too smal to queue up the needed item." );
      
      return;
    }
    
    m_iCurrentWaveID = this.m_pWaveManager.getNextWaveID( this.m_fWaveDifficulty );
    
    slot.Image = null;
    slot.Headline = this.m_pCore.queryLocalizedString( R.string.ui_ingame_wave_text );
    slot.Text = this.m_pWaveManager.getWaveTitle( m_iCurrentWaveID );
    slot.Used = true;
    
    if ( renderImmediately )
    {
      setupWaveTicker( slot );
    }
  }
  
  /**
   * Clears the slot holding id. If that was index 0, the slots swap so a remaining item moves to
   * index 0. An unknown id leaves the slots as they are, but they are still repositioned.
   */
  protected void removeItemFromSlot(final int id)
  {
    for (int i = 0; i < UI_ITEM_ICON_SLOTS_SIZE; ++i)
    {
      if ( m_ItemSlots[ i ].ID == id )      
      {
        m_ItemSlots[ i ].ID = -1;
        m_ItemSlots[ i ].BlinkAnimator.immediateStop();
        m_ItemSlots[ i ].Icon.setVisible( false );
        
        if ( i == 0 )
        {
          final ItemSlotData temp = m_ItemSlots[ 0 ];
          
          m_ItemSlots[ 0 ] = m_ItemSlots[ 1 ];
          m_ItemSlots[ 1 ] = temp;
        }
        
        break;
      }
    }
    
    repositionItemSlots();
  }
  
  /**
   * Centres the icons in the 100-wide frame, whose centre is 50. Two icons go to x 18 and x 52,
   * leaving a 4-pixel gap; a single icon goes to x 35. Empty slots are not moved because their
   * icons are hidden.
   */
  protected void repositionItemSlots()
  {
    final int center = m_ItemSlotsFrame.getWidth() / 2;
    
    if ( m_ItemSlots[ 0 ].ID != -1 && m_ItemSlots[ 1 ].ID != -1 )
    {
      m_ItemSlots[ 0 ].Icon.setPosition( center - UI_ITEM_ICON_FRAME_WIDTH - UI_ITEM_ICON_FRAME_BETWEEN_OFFSET / 2, 0 );
      m_ItemSlots[ 1 ].Icon.setPosition( center + UI_ITEM_ICON_FRAME_BETWEEN_OFFSET / 2, 0 );
    }
    else if ( m_ItemSlots[ 0 ].ID != -1 )
    {
      m_ItemSlots[ 0 ].Icon.setPosition( center - UI_ITEM_ICON_FRAME_WIDTH / 2, 0 );    
    }
    else if ( m_ItemSlots[ 1 ].ID != -1 )
    {
      m_ItemSlots[ 1 ].Icon.setPosition( center - UI_ITEM_ICON_FRAME_WIDTH / 2, 0 );
    }
  }
  
  /**
   * Empties both slots and hides their icons, stopping any wear-off blink.
   */
  protected void resetItemSlots()
  {
    for (int i = 0; i < UI_ITEM_ICON_SLOTS_SIZE; ++i)
    {
      m_ItemSlots[ i ].ID = -1;
      m_ItemSlots[ i ].BlinkAnimator.immediateStop();
      m_ItemSlots[ i ].Icon.setVisible( false );
    }
  }
  
  /**
   * Fire requests from buttons and keys are ignored until startGame has set m_bGameStarted.
   */
  protected void setShooting(final boolean shoot)
  {
    if ( m_bGameStarted == false )
    {
      return;
    }
    
    m_pPlayerController.setShooting( shoot );       
  }
  
  /**
   * Sizes both labels to their text and gives both the wider of the two widths. It places them to
   * the right of the image, sizes the frame around them and starts the frame just off the left
   * edge.
   */
  protected void setupAchievementTicker(final EventTickerItem item)
  {
    this.m_AchievementImage.activateFrame( item.Image );
    
    m_AchievementNameString.setLength( 0 );
    m_AchievementNameString.append( item.Headline );
    m_AchievementNameLB.setText( m_AchievementNameString );
    
    m_AchievementDescriptionString.setLength( 0 );
    m_AchievementDescriptionString.append( item.Text );
    m_AchievementDescriptionLB.setText( m_AchievementDescriptionString );
    
    m_AchievementNameLB.assignTextSizeAsControlSize();
    m_AchievementNameLB.setHeight( UI_ACHIEVEMENT_NAME_HEIGHT );
    int maxWidth = m_AchievementNameLB.getWidth();
    
    m_AchievementDescriptionLB.assignTextSizeAsControlSize();
    m_AchievementDescriptionLB.setHeight( UI_ACHIEVEMENT_DESCRIPTION_HEIGHT );
    if ( maxWidth < m_AchievementDescriptionLB.getWidth() )
    {
      maxWidth = m_AchievementDescriptionLB.getWidth();
    }
    
    // The image is drawn at 45 by 45 at the padding position, while the labels are offset by the
    // nominal image width of 50 plus 2.
    m_AchievementImage.setPosition( UI_ACHIEVEMENT_FRAME_PADDING, UI_ACHIEVEMENT_FRAME_PADDING );
    m_AchievementImage.setSize( 45, 45 );
    
    m_AchievementNameLB.setPosition( m_AchievementImage.getX() + UI_ACHIEVEMENT_IMAGE_WIDTH + UI_ACHIEVEMENT_TEXT_IMAGE_OFFSET, UI_ACHIEVEMENT_FRAME_PADDING );
    m_AchievementNameLB.setWidth( maxWidth );
    
    m_AchievementDescriptionLB.setPosition( m_AchievementImage.getX() + UI_ACHIEVEMENT_IMAGE_WIDTH + UI_ACHIEVEMENT_TEXT_IMAGE_OFFSET, UI_ACHIEVEMENT_FRAME_PADDING + UI_ACHIEVEMENT_NAME_HEIGHT );
    m_AchievementDescriptionLB.setWidth( maxWidth );
    
    final UIOffset offset = m_AchievementFrame.getClientOffsets();
    
    m_AchievementFrame.setPosition( UI_ACHIEVEMENT_FRAME_X, UI_ACHIEVEMENT_FRAME_Y );
    // Frame width = text width + 2 + 45 + 4 + left and right client offsets + 7; with text 120
    // wide and offsets of 3 each that is 187. Height = 4 + 25 + 20 + top and bottom offsets + 1.
    m_AchievementFrame.setSize( maxWidth + UI_ACHIEVEMENT_FRAME_PADDING + 45 + (UI_ACHIEVEMENT_FRAME_PADDING * 2) + offset.Left + offset.Right + UI_ACHIEVEMENT_FRAME_WIDTH_ADJUSTMENT, (UI_ACHIEVEMENT_FRAME_PADDING * 2) + UI_ACHIEVEMENT_NAME_HEIGHT + UI_ACHIEVEMENT_DESCRIPTION_HEIGHT + offset.Top + offset.Bottom + UI_ACHIEVEMENT_FRAME_HEIGHT_ADJUSTMENT );
    m_AchievementFrame.setPosition( -m_AchievementFrame.getWidth(), UI_ACHIEVEMENT_FRAME_Y );
    m_AchievementFrame.setVisible( true );
    
    // The ticker listener is detached while the control is reassigned and restarted, then
    // reattached, so callbacks raised during that setup do not reach this state.
    m_EventTicker.setTickerListener( null );
    m_EventTicker.assignTickerControl( m_AchievementFrame );
    m_EventTicker.setScrollTime( UI_ACHIEVEMENT_FRAME_SCROLL_TIME );
    m_EventTicker.setDelayTime( UI_ACHIEVEMENT_FRAME_SHOW_TIME );
    m_EventTicker.restartTicker();
    m_EventTicker.setTickerListener( this );
  }
  
  /**
   * A set Image marks an achievement banner and a null Image marks a wave banner.
   */
  protected void setupEvent(final EventTickerItem item)
  {
    if ( item.Image != null )
    {
      setupAchievementTicker( item );
    }
    else
    {
      setupWaveTicker( item );
    }
  }
  
  /**
   * Fills the wave headline and wave name, sizes both labels to the wider text and sizes the frame
   * around them.
   */
  protected void setupWaveTicker(final EventTickerItem item)
  {    
    m_WaveHeadlineString.setLength( 0 );
    m_WaveHeadlineString.append( item.Headline );
    m_WaveHeadlineLB.setText( m_WaveHeadlineString );
    
    m_WaveNameString.setLength( 0 );
    m_WaveNameString.append( item.Text );
    m_WaveNameLB.setText( m_WaveNameString );
    
    m_WaveHeadlineLB.assignTextSizeAsControlSize();
    m_WaveHeadlineLB.setHeight( UI_WAVE_HEADLINE_HEIGHT );
    int maxWidth = m_WaveHeadlineLB.getWidth();
    
    m_WaveNameLB.assignTextSizeAsControlSize();
    m_WaveNameLB.setHeight( UI_WAVE_NAME_HEIGHT );
    if ( maxWidth < m_WaveNameLB.getWidth() )
    {
      maxWidth = m_WaveNameLB.getWidth();
    }
    
    m_WaveHeadlineLB.setPosition( UI_WAVE_FRAME_PADDING, UI_WAVE_FRAME_PADDING );
    m_WaveHeadlineLB.setWidth( maxWidth );
    
    m_WaveNameLB.setPosition( UI_WAVE_FRAME_PADDING, UI_WAVE_FRAME_PADDING + UI_WAVE_HEADLINE_HEIGHT );
    m_WaveNameLB.setWidth( maxWidth );
    
    final UIOffset offset = m_WaveFrame.getClientOffsets();
    
    // Wave frame width = text width + 4 + left and right offsets + 1, and height = 4 + 25 + 20 +
    // top and bottom offsets + 4. For example, text 100 wide with offsets of 3 each gives 111 by
    // 59.
    m_WaveFrame.setSize( maxWidth + (UI_WAVE_FRAME_PADDING * 2) + offset.Left + offset.Right + UI_WAVE_FRAME_WIDTH_ADJUSTMENT, (UI_WAVE_FRAME_PADDING * 2) + UI_WAVE_HEADLINE_HEIGHT + UI_WAVE_NAME_HEIGHT + offset.Top + offset.Bottom + UI_WAVE_FRAME_HEIGHT_ADJUSTMENT );
    // Starting at x equal to minus its width places the frame just outside the left edge for the
    // left-to-right ticker.
    m_WaveFrame.setPosition( -m_WaveFrame.getWidth(), UI_WAVE_FRAME_Y );
    m_WaveFrame.setVisible( true );    
    
    m_EventTicker.setTickerListener( null );
    m_EventTicker.assignTickerControl( m_WaveFrame );
    m_EventTicker.setScrollTime( UI_WAVE_FRAME_SCROLL_TIME );
    m_EventTicker.setDelayTime( UI_WAVE_FRAME_SHOW_TIME );
    m_EventTicker.restartTicker();
    m_EventTicker.setTickerListener( this );
  }
  
  protected void showGameWonDialog()
  {
    this.m_pStateManager.execute( "GameWonDialog", null );
  }
  
  protected void showLiteVersionDialog()
  {
    this.m_pStateManager.execute( "LiteVersionDialog", null );
  }
  
  /**
   * Runs at most once per open dialog because m_bDialogVisible is checked and set. It turns
   * TotalTime into elapsed milliseconds, submits the final score through the core and opens the
   * statistic dialog in the given mode.
   */
  protected void showMapStatistics(final Mode mode)
  {
    if ( m_bDialogVisible == false )
    {
      m_bDialogVisible = true;    
      
      // For example, a start stamp of 1000 and a current time of 61000 leave TotalTime at 60000
      // ms.
      m_Statistics.TotalTime = System.currentTimeMillis() - m_Statistics.TotalTime;
      
      // Push final score.
      m_pCore.tryToSubmitScoreloopScore(m_Statistics.CurrentHighScore, m_pMapManager.getCurrentScoreloopMode());
      
      m_pStateManager.execute( "IngameGameStatisticDialog", new StatisticUserData( this, m_Statistics, mode ) );      
    }
  }
  
  /**
   * Before the game has started, BACK finishes this state; during play it opens the pause menu.
   */
  protected void shutdownGame()
  {
    if ( m_bGameStarted == false )
    {
      finish();
    }
    else
    {      
      pauseGame();
    }
  }
  
  /**
   * Spawns the wave picked by queueNewWave, counts it, and raises the difficulty by twice the
   * difficulty modifier; with a modifier of 1.5, each spawn adds 3.
   */
  protected void spawnNewWave()
  {
    m_pWaveManager.spawnWave( m_iCurrentWaveID );
    
    m_Statistics.TotalWaves++;
    
    m_fWaveDifficulty += Commons.GAME_DIFFICULTY_MODIFIER[ this.m_pMapManager.getCurrentDifficulty().ordinal() ] * 2.0f;
  }
  
  /**
   * Disables the loading button so further taps are ignored, and lets the labels inherit the
   * container alpha so they fade with it. It then stops the loading animations and starts a
   * one-second fade-out whose start and stop callbacks carry the sequence on.
   */
  protected void startFadeoutLoadingScreen()
  {
    m_LoadingScreenLC.setEnabled( false );
    
    m_LoadingScreenMapInfo.setInheritAlpha( true );
    m_LoadingScreenMapNameLb.setInheritAlpha( true );
    m_LoadingScreenMapNameLb.setInheritTextAlpha( true );
    m_LoadingScreenLoadingLb.setInheritAlpha( true );
    m_LoadingScreenLoadingLb.setInheritTextAlpha( true );
    m_LoadingScreenMapLastScoreLb.setInheritAlpha( true );
    m_LoadingScreenMapLastScoreLb.setInheritTextAlpha( true );
    
    m_BlinkAnimator.stop();
    m_MarkerAnimator.stop();
    
    m_FadeOutAnimator.setID( UI_FADE_OUT_ANIMATOR_ID );
    m_FadeOutAnimator.setFadeType( FadeType.FADE_OUT );
    m_FadeOutAnimator.setFadeTime( 1.0f );
    m_FadeOutAnimator.start();
  }
  
  /**
   * Runs when the loading fade-out ends. It shows the HUD, sets the wave count to 1 and queues the
   * first wave banner, and only then enables shooting and the menu through m_bGameStarted.
   */
  protected void startGame()
  {
    activateIngameUI();
    
    updateScoreCounter();
    
    m_Statistics.TotalWaves = 1;
    queueNewWave();
    
    m_bGameStarted = true;
  }
  
  /**
   * Clears the run flags, detaches the wave listener and empties the wave manager and scene.
   * loadMap and onDestroy both call it.
   */
  protected void unloadMap()
  {        
    m_bGameStarted = false;
    m_bSceneLoaded = false;
    
    this.m_pWaveManager.setListener( null );
    this.m_pWaveManager.clear();
    this.m_pSceneMgr.clear();
  }
  
  protected void unloadUI()
  {
    //not handled
  }
  
  protected void updateFPS()
  {
    if (m_FpsLB != null)
    {
      m_FpsString.setLength( 0 );
      m_FpsString.append( UI_FPS_STRING ); 
      
      Strings.append( m_FpsString, this.m_pCore.getFPS() );     
      m_FpsLB.setText( m_FpsString );
    }
  }
  
  /**
   * Writes the score into the reused builder for the label, then stores it as the map's current
   * score.
   */
  protected void updateScoreCounter()
  {
    m_ScoreString.setLength( 0 );
    Strings.append( m_ScoreString, m_Statistics.CurrentHighScore );
    m_ScoreLB.setText( m_ScoreString );
    
    this.m_pCurrentMap.setCurrentScore( m_Statistics.CurrentHighScore );
  }
  
  /**
   * Pooled banner data. A null Image marks a wave banner and an image name marks an achievement;
   * Used tells whether the item is taken.
   */
  public static class EventTickerItem
  {
    public String Headline = null;
    public String Image = null;
    public String Text = null;
    public boolean Used = false;
  }
  
  /**
   * One power-up slot; an ID of -1 means empty. The icon and blink animator are created once and
   * reused for every item that occupies the slot.
   */
  public static class ItemSlotData
  {
    public UIFrame Icon = null;
    public UIBlinkAnimator BlinkAnimator = null;
    public int ID = -1;
    
    public ItemSlotData()
    {
      this.Icon = new UIFrame( "ItemIcon", null );
      this.Icon.setAtlas( "ui/ui_atlas.xml" );
      
      Icon.addFrame( UI_ITEM_ICON_INVULNERABILITY_REGION );
      Icon.addFrame( UI_ITEM_ICON_DOUBLE_DAMAGE_REGION );
      
      this.Icon.setSize( UI_ITEM_ICON_FRAME_HEIGHT, UI_ITEM_ICON_FRAME_WIDTH );
      this.Icon.setVisible( false );
      
      // Looping blink between transparent and normal white. notifyItemIsAboutToWearOff starts it,
      // and immediateStop in the slot methods ends it.
      this.BlinkAnimator = new UIBlinkAnimator( "IconBlinky",
                                                true, 
                                                0.5f,
                                                UI_ITEM_ICON_BLINK_COLOR, 
                                                UI_ITEM_ICON_NORMAL_COLOR );
      
      this.Icon.setAnimator( this.BlinkAnimator );
    }
  }
}
