package com.vallevo.alienoverkill;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.scoreloop.client.android.ui.AchievementsScreenActivity;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.scoreloop.client.android.ui.OnScoreSubmitObserver;
import com.scoreloop.client.android.ui.ScoreloopManager;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;
import com.vallevo.alienoverkill.achievements.AchievementManager;
import com.vallevo.alienoverkill.achievements.IAchievement;
import com.vallevo.alienoverkill.achievements.achievements.difficulties.AchievementCasualCompleted;
import com.vallevo.alienoverkill.achievements.achievements.difficulties.AchievementHardcoreCompleted;
import com.vallevo.alienoverkill.achievements.achievements.difficulties.AchievementNormalCompleted;
import com.vallevo.alienoverkill.achievements.achievements.kills.AchievementDontMessWithMe;
import com.vallevo.alienoverkill.achievements.achievements.kills.AchievementEnemyTotalKills;
import com.vallevo.alienoverkill.achievements.achievements.kills.AchievementExterminator;
import com.vallevo.alienoverkill.achievements.achievements.kills.AchievementFirstBlood;
import com.vallevo.alienoverkill.achievements.achievements.kills.AchievementMedic;
import com.vallevo.alienoverkill.achievements.achievements.kills.AchievementMineIsBigger;
import com.vallevo.alienoverkill.achievements.achievements.kills.AchievementMonsterKill;
import com.vallevo.alienoverkill.achievements.achievements.kills.AchievementMultiKill;
import com.vallevo.alienoverkill.achievements.achievements.kills.AchievementPlasmatastic;
import com.vallevo.alienoverkill.achievements.achievements.kills.AchievementPyromaniac;
import com.vallevo.alienoverkill.achievements.achievements.kills.AchievementRambo;
import com.vallevo.alienoverkill.achievements.achievements.kills.AchievementRipley;
import com.vallevo.alienoverkill.achievements.achievements.kills.AchievementShockAndAwe;
import com.vallevo.alienoverkill.achievements.achievements.kills.AchievementShotgunMessenger;
import com.vallevo.alienoverkill.achievements.achievements.kills.AchievementTripleKill;
import com.vallevo.alienoverkill.achievements.achievements.kills.AchievementXenocide;
import com.vallevo.alienoverkill.achievements.achievements.kills.AchievementYouAndWhatArmy;
import com.vallevo.alienoverkill.achievements.achievements.player.AchievementEpicFail;
import com.vallevo.alienoverkill.achievements.achievements.player.AchievementImmortal;
import com.vallevo.alienoverkill.achievements.achievements.player.AchievementNeverGiveUpNeverCapitulate;
import com.vallevo.alienoverkill.achievements.achievements.player.AchievementPurpleHeart;
import com.vallevo.alienoverkill.achievements.achievements.player.AchievementTotalPlayerDeathsCounter;
import com.vallevo.alienoverkill.achievements.achievements.player.AchievementTreasureHunter;
import com.vallevo.alienoverkill.achievements.achievements.unlocks.AchievementExitUnlocked;
import com.vallevo.alienoverkill.achievements.achievements.unlocks.AchievementHardcoreUnlocked;
import com.vallevo.alienoverkill.achievements.achievements.unlocks.AchievementMapUnlocked;
import com.vallevo.alienoverkill.achievements.achievements.waves.AchievementBringItOn;
import com.vallevo.alienoverkill.achievements.achievements.waves.AchievementBusyKilling;
import com.vallevo.alienoverkill.achievements.achievements.waves.AchievementEpicRun;
import com.vallevo.alienoverkill.achievements.achievements.waves.AchievementKeepEmComming;
import com.vallevo.alienoverkill.achievements.achievements.waves.AchievementLegendaryRun;
import com.vallevo.alienoverkill.achievements.achievements.waves.AchievementNoTimeToWaste;
import com.vallevo.alienoverkill.achievements.achievements.waves.AchievementOnCaffeine;
import com.vallevo.alienoverkill.achievements.achievements.waves.AchievementPerfectRun;
import com.vallevo.alienoverkill.achievements.achievements.waves.AchievementSpecialWaveCompleted;
import com.vallevo.alienoverkill.achievements.achievements.waves.AchievementSpeedrun;
import com.vallevo.alienoverkill.achievements.achievements.waves.AchievementTotalWavesCounter;
import com.vallevo.alienoverkill.states.CompanyLogo;
import com.vallevo.alienoverkill.states.Credits;
import com.vallevo.alienoverkill.states.DifficultySelection;
import com.vallevo.alienoverkill.states.GameExitDialog;
import com.vallevo.alienoverkill.states.GameLogo;
import com.vallevo.alienoverkill.states.GameWonDialog;
import com.vallevo.alienoverkill.states.Ingame;
import com.vallevo.alienoverkill.states.IngameGameStatisticDialog;
import com.vallevo.alienoverkill.states.IngameMenu;
import com.vallevo.alienoverkill.states.InstructionsDialog;
import com.vallevo.alienoverkill.states.MainMenu;
import com.vallevo.alienoverkill.states.MapSelection;
import com.vallevo.alienoverkill.states.OptionsDialog;
import com.vallevo.core.Core;
import com.vallevo.input.OrientationChangeDetector;
import com.vallevo.resources.MusicResource;
import com.vallevo.resources.ResourceManager;
import com.vallevo.sound.SoundManager;
import com.vallevo.state.State;
import com.vallevo.state.StateManager;
import com.vallevo.ui.UIOffset;
import com.vallevo.ui.UIRenderManager;

/**
 * Game activity built on Core. It sets up the managers and game states, and listens for ads,
 * animations, achievement awards and Scoreloop score results. Scoreloop award and score calls, and
 * the screen and website launchers, are posted to m_ThreadHandler.
 */
public class AlienOverkill extends Core
        implements AdListener,
        Animation.AnimationListener,
        AchievementManager.IAchievementAwardListener,
        OnScoreSubmitObserver {
    /*
     * Inner classes.
     */

    /**
     * This class represents a thread
     * runable for achievement awards.
     */
    protected class AwardAchievementRunable implements Runnable {
        /**
         * Creates a new awarded achievement object.
         *
         * @param sAchievementID The achievement id.
         */
        public AwardAchievementRunable(String sAchievementID) {
            // The ID is fixed at construction. onAwardAchievement creates this only with a
            // non-empty ID.
            m_sAchievementID = sAchievementID;
        }

        /**
         * Executes the to run block.
         */
        @Override
        public void run() {
            // Exceptions from Scoreloop are logged, not rethrown, so they do not escape into the
            // handler thread that runs this.
            try {
                ScoreloopManager scoreloopMgr = ScoreloopManagerSingleton.get();

                // Submit achievement award.
                scoreloopMgr.achieveAward(m_sAchievementID, false, false);
            } catch (Exception e) {
                Log.e("Core", "Failed to submit Achievement. Error: " + e.getMessage());
            }
        }

        public final String m_sAchievementID;
    }

    /**
     * This class represents a thread
     * runable for Scoreloop score publishing.
     */
    protected class ScoreRunable implements Runnable {
        /**
         * Creates a new score submition object.
         *
         * @param score The score.
         * @param mode  The game mode.
         */
        public ScoreRunable(int score,
                            int mode) {
            // Both values are copied at construction, so the caller cannot change a submission
            // once it is posted.
            m_iScore = score;
            m_iMode = mode;
        }

        /**
         * Executes the to run block.
         */
        @Override
        public void run() {
            // Exceptions are logged, not rethrown. The int score is boxed as a Double and the mode
            // as an Integer for onGamePlayEnded, and every int fits a double exactly.
            try {
                ScoreloopManager scoreloopMgr = ScoreloopManagerSingleton.get();

                // Submit score to Scoreloop.
                scoreloopMgr.onGamePlayEnded(
                        new Double(m_iScore),
                        new Integer(m_iMode));
            } catch (Exception e) {
                Log.e("Core", "Failed to submit Score. Error: " + e.getMessage());
            }
        }

        public final int m_iScore;
        public final int m_iMode;
    }

    /**
     * The time for an INet connection time out.
     */
    public static final int INET_CONNECTION_TIMEOUT = 500;

    /*
     * Protected variables.
     */

    /**
     * The single application instance.
     */
    protected static AlienOverkill s_Singleton = null;

    /*
     * Private variables.
     */

    private AdViewEx m_AdView = null;
    /**
     * This set is started on the ad view in onReceiveAd when the ad's caller class matches the top
     * state.
     */
    private AnimationSet m_AdViewAnimationSet = null;
    private AlphaAnimation m_AdViewFadeInAnimation = null;
    private AlphaAnimation m_AdViewFadeWaitAnimation = null;

    /**
     * Each manager is created in one of the init callbacks and set back to null in onShutdown.
     */
    private WaveManager m_WaveManager = null;
    private OptionsManager m_OptionsManager = null;
    private AchievementManager m_AchievementMgr = null;
    private MapManager m_MapManager = null;
    private HapticManager m_HapticManager = null;

    /*
     * Public methods.
     */

    /**
     * Creates a new game instance.
     */
    public AlienOverkill() {
        super();

        // Each construction overwrites the shared instance. Singleton() and GameSingleton() return
        // null before the first construction and after onShutdown.
        s_Singleton = this;
    }

    /**
     * Commits all awarded game achievements to the
     * Scoreloop server.
     */
    public void commitAllAwardedAchievementsToScoreloop() {
        // Post a event which will commit all awarded achievements to Scoreloop.
        m_ThreadHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // m_AchievementMgr is read when the runnable runs, not when it is posted.
                        m_AchievementMgr.commitAchievementsToScoreloop(
                                ScoreloopManagerSingleton.get());
                    }
                });
    }

    /**
     * Hides the AdMob ad overlay.
     */
    public void hideAdMob() {
        /*
         * Ignore.
         */
    }

    /**
     * Checks whether the device is connected to the internet (Wifi, or Cell tower).
     *
     * @return TRUE if the device is connected to the internet, otherwise its FALSE.
     */
    public boolean isDeviceConnectedToInternet() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        // No active network yields false. Otherwise the network must be both available and
        // connected. getActiveNetworkInfo is queried up to three times, so each part reads a fresh
        // result.
        return cm.getActiveNetworkInfo() == null ? false :
                cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();
    }

    /*
     * Implementation of the AnimationListener interface.
     */

    /**
     * Executed when an animation has ended.
     *
     * @param animation The animation which reached its end.
     * @see android.view.animation.Animation
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        /*
         * Ignore.
         */
    }

    /**
     * Executed when an animation is being repeated.
     *
     * @param animation The animation being repeated.
     * @see android.view.animation.Animation
     */
    @Override
    public void onAnimationRepeat(Animation animation) {
        /*
         * Ignore.
         */
    }

    /**
     * Executed when an animation starts.
     *
     * @param animation The started animation.
     * @see android.view.animation.Animation
     */
    @Override
    public void onAnimationStart(Animation animation) {
        /*
         * Ignore.
         */
    }

    /*
     * Implementation of the IAchievementAwardListener interface.
     */

    /**
     * Callback executed when an achievement was awarded to the player.
     *
     * @param newAchievement The awarded achievement.
     */
    @Override
    public void onAwardAchievement(IAchievement newAchievement) {
        // Awards are forwarded only once Scoreloop achievements have loaded. An award made earlier
        // is not queued here, and a null or empty ID is dropped.
        if (ScoreloopManagerSingleton.get().hasLoadedAchievements()) {
            // Submit an achievement award event to the scoreloop runable,
            // if the local scoreloop achievements could be loaded.
            String sAchievementID = newAchievement.getAchievementID();

            if (sAchievementID != null && sAchievementID.length() > 0) {
                // The Scoreloop call runs later on m_ThreadHandler's thread, not in the caller of
                // this listener.
                m_ThreadHandler.post(
                        new AwardAchievementRunable(sAchievementID));
            }
        }
    }

    /*
     * Public methods.
     */

    /**
     * Returns the unique game instance.
     *
     * @return The game instance.
     */
    public static AlienOverkill GameSingleton() {
        return s_Singleton;
    }

    /**
     * Returns the unique game instance as core.
     *
     * @return The game instance.
     */
    public static Core Singleton() {
        // Returns the same instance as GameSingleton(), typed as Core.
        return GameSingleton();
    }

    /**
     * This method gets called when a full screen ad
     * is dismissed.
     *
     * @param inSender The ad which is forwarding this event.
     */
    @Override
    public void onDismissScreen(Ad inSender) {
        /*
         * Ignore.
         */
    }

    /**
     * Executed when no ad could be received from
     * Ad Mob.
     *
     * @param inSender The ad which is forwarding this event.
     * @param nError   The error code.
     */
    @Override
    public void onFailedToReceiveAd(Ad inSender, AdRequest.ErrorCode nError) {
        // nError is not inspected, so every failure logs the same text.
        Log.e("Core",
                "Failed to recieve Ad. Error: No Internet connection.");
    }

    /*
     * Implementation of the Core interface.
     */

    /**
     * Executed on rendering thread initialization.
     */
    @Override
    public void onGfxThreadInit() throws Exception {
        // Allow the back, search & menu buttons.
        m_InputManager.addAllowedKey(KeyEvent.KEYCODE_BACK);
        m_InputManager.addAllowedKey(KeyEvent.KEYCODE_SEARCH);
        m_InputManager.addAllowedKey(KeyEvent.KEYCODE_MENU);

        // Initialize the haptic manager.
        m_HapticManager = new HapticManager();
        m_HapticManager.init(getApplicationContext());

        // Initialize the options manager.
        m_OptionsManager = new OptionsManager();
        m_OptionsManager.init();

        // Initialize the wave manager.
        m_WaveManager = new WaveManager();
        m_WaveManager.init();

        // All state creators are registered before the first execute call, which starts the state
        // named "CompanyLogo". That name must match one of the registered creators.
        StateManager stateMgr = StateManager.Singleton();

        // Register game state factories.
        stateMgr.registerCreator(new CompanyLogo.Creator());
        stateMgr.registerCreator(new GameLogo.Creator());
        stateMgr.registerCreator(new MainMenu.Creator());
        stateMgr.registerCreator(new OptionsDialog.Creator());
        stateMgr.registerCreator(new Credits.Creator());
        stateMgr.registerCreator(new DifficultySelection.Creator());
        stateMgr.registerCreator(new InstructionsDialog.Creator());
        stateMgr.registerCreator(new MapSelection.Creator());
        stateMgr.registerCreator(new Ingame.Creator());
        stateMgr.registerCreator(new IngameMenu.Creator());
        stateMgr.registerCreator(new IngameGameStatisticDialog.Creator());
        stateMgr.registerCreator(new GameWonDialog.Creator());
        stateMgr.registerCreator(new GameExitDialog.Creator());

        // Push company logo state on top of the state stack and
        // execute the state.
        stateMgr.execute(
                "CompanyLogo",
                null);
    }

    /**
     * This method gets called when the user clicks on
     * any of the links in the ad
     * and is leaving the application to go to a different application.
     *
     * @param inSender The ad which is forwarding this event.
     */
    @Override
    public void onLeaveApplication(Ad inSender) {
        /*
         * Ignore.
         */
    }

    /**
     * Executed on main thread initialization.
     */
    @Override
    public void onMainThreadInit() throws Exception {
        // Set up the base screen size for the UI render manager.
        UIRenderManager.Singleton().setBaseScreenSize(
                UIRenderManager.WQVGA432.Height,
                UIRenderManager.WQVGA432.Width);

        // Set up the AdMob banner.
        setupAdMob();

        // Initialize the map manager.
        m_MapManager = new MapManager();
        // The map manager must be ready before tryToSubmitAllMapScores below reads its maps. The
        // achievement manager must be ready before tryToLoadScoreloopAchivements, whose callback
        // calls into it. Moving either init after those calls leaves a null field.
        m_MapManager.init(getApplicationContext());

        // Initialize the achievement manager.
        m_AchievementMgr = new AchievementManager();
        m_AchievementMgr.init(getApplicationContext());
        m_AchievementMgr.registerAchievementAwardListener(this);

        // Register all achievements which shall become available.

        /*
         * System Achievements.
         */

        m_AchievementMgr.registerAchievement(new AchievementEnemyTotalKills());
        // Every achievement is registered before tryToLoadScoreloopAchivements, so all of them
        // exist when the loaded Scoreloop data is applied to the manager.
        m_AchievementMgr.registerAchievement(new AchievementTotalWavesCounter());
        m_AchievementMgr.registerAchievement(new AchievementTotalPlayerDeathsCounter());
        m_AchievementMgr.registerAchievement(new AchievementMapUnlocked());
        m_AchievementMgr.registerAchievement(new AchievementHardcoreUnlocked());
        m_AchievementMgr.registerAchievement(new AchievementExitUnlocked());

        /*
         * Difficulty Achievments.
         */

        m_AchievementMgr.registerAchievement(new AchievementCasualCompleted());
        m_AchievementMgr.registerAchievement(new AchievementNormalCompleted());
        m_AchievementMgr.registerAchievement(new AchievementHardcoreCompleted());

        /*
         * Kills Achievments.
         */

        m_AchievementMgr.registerAchievement(new AchievementFirstBlood());

        m_AchievementMgr.registerAchievement(new AchievementTripleKill());
        m_AchievementMgr.registerAchievement(new AchievementMultiKill());
        m_AchievementMgr.registerAchievement(new AchievementMonsterKill());
        m_AchievementMgr.registerAchievement(new AchievementExterminator());

        m_AchievementMgr.registerAchievement(new AchievementRipley());
        m_AchievementMgr.registerAchievement(new AchievementXenocide());
        m_AchievementMgr.registerAchievement(new AchievementPyromaniac());
        m_AchievementMgr.registerAchievement(new AchievementRambo());

        m_AchievementMgr.registerAchievement(new AchievementShockAndAwe());
        m_AchievementMgr.registerAchievement(new AchievementShotgunMessenger());
        m_AchievementMgr.registerAchievement(new AchievementPlasmatastic());
        m_AchievementMgr.registerAchievement(new AchievementMedic());

        m_AchievementMgr.registerAchievement(new AchievementDontMessWithMe());
        m_AchievementMgr.registerAchievement(new AchievementYouAndWhatArmy());
        m_AchievementMgr.registerAchievement(new AchievementMineIsBigger());

        /*
         * Wave Achievements.
         */

        m_AchievementMgr.registerAchievement(new AchievementBringItOn());
        m_AchievementMgr.registerAchievement(new AchievementKeepEmComming());
        m_AchievementMgr.registerAchievement(new AchievementBusyKilling());

        m_AchievementMgr.registerAchievement(new AchievementPerfectRun());
        m_AchievementMgr.registerAchievement(new AchievementEpicRun());
        m_AchievementMgr.registerAchievement(new AchievementLegendaryRun());

        m_AchievementMgr.registerAchievement(new AchievementNoTimeToWaste());
        m_AchievementMgr.registerAchievement(new AchievementOnCaffeine());
        m_AchievementMgr.registerAchievement(new AchievementSpeedrun());

        /*
         * Player Achievements.
         */

        m_AchievementMgr.registerAchievement(new AchievementEpicFail());
        m_AchievementMgr.registerAchievement(new AchievementPurpleHeart());
        m_AchievementMgr.registerAchievement(new AchievementNeverGiveUpNeverCapitulate());
        m_AchievementMgr.registerAchievement(new AchievementImmortal());
        m_AchievementMgr.registerAchievement(new AchievementTreasureHunter());

        /*
         * Special wave achievements.
         */

        m_AchievementMgr.registerAchievement(new AchievementSpecialWaveCompleted(
                "Hold the Line",
                "com.vallevo.alienoverkill.achievement.special_wave.hold_the_line"));
        m_AchievementMgr.registerAchievement(new AchievementSpecialWaveCompleted(
                "The Bad Joke",
                "com.vallevo.alienoverkill.achievement.special_wave.bad_joke"));
        m_AchievementMgr.registerAchievement(new AchievementSpecialWaveCompleted(
                "The Closing",
                "com.vallevo.alienoverkill.achievement.special_wave.the_closing"));

        m_AchievementMgr.registerAchievement(new AchievementSpecialWaveCompleted(
                "The Siege",
                "com.vallevo.alienoverkill.achievement.special_wave.the_siege"));
        m_AchievementMgr.registerAchievement(new AchievementSpecialWaveCompleted(
                "Outgunned",
                "com.vallevo.alienoverkill.achievement.special_wave.outgunned"));
        m_AchievementMgr.registerAchievement(new AchievementSpecialWaveCompleted(
                "Light the Sky",
                "com.vallevo.alienoverkill.achievement.special_wave.light_the_sky"));

        m_AchievementMgr.registerAchievement(new AchievementSpecialWaveCompleted(
                "Hard Rain",
                "com.vallevo.alienoverkill.achievement.special_wave.hard_rain"));
        m_AchievementMgr.registerAchievement(new AchievementSpecialWaveCompleted(
                "Equal Parenting",
                "com.vallevo.alienoverkill.achievement.special_wave.equal_parenting"));
        m_AchievementMgr.registerAchievement(new AchievementSpecialWaveCompleted(
                "Chain Reaction",
                "com.vallevo.alienoverkill.achievement.special_wave.chain_reaction"));

        m_AchievementMgr.registerAchievement(new AchievementSpecialWaveCompleted(
                "Surprise Party",
                "com.vallevo.alienoverkill.achievement.special_wave.surprise_party"));
        m_AchievementMgr.registerAchievement(new AchievementSpecialWaveCompleted(
                "Alien Overkill",
                "com.vallevo.alienoverkill.achievement.special_wave.alien_overkill"));
        m_AchievementMgr.registerAchievement(new AchievementSpecialWaveCompleted(
                "The Nightmare",
                "com.vallevo.alienoverkill.achievement.special_wave.the_nightmare"));

        m_AchievementMgr.registerAchievement(new AchievementSpecialWaveCompleted(
                "The Crusher",
                "com.vallevo.alienoverkill.achievement.special_wave.the_crusher"));
        m_AchievementMgr.registerAchievement(new AchievementSpecialWaveCompleted(
                "The Artillery",
                "com.vallevo.alienoverkill.achievement.special_wave.the_artillery"));
        m_AchievementMgr.registerAchievement(new AchievementSpecialWaveCompleted(
                "The Unsurmountable",
                "com.vallevo.alienoverkill.achievement.special_wave.the_unsurmountable"));

        m_AchievementMgr.registerAchievement(new AchievementSpecialWaveCompleted(
                "End of the Road",
                "com.vallevo.alienoverkill.achievement.special_wave.end_of_the_road"));

        // Register ourself as Scoreloop score submission observer.
        ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(this);

        // Try to submit all local map scores to Scoreloop.
        tryToSubmitAllMapScores();

        // Try to load achievements from Scoreloop.
        tryToLoadScoreloopAchivements();
    }

    /*
     * Implementation of the OrientationChangeReceiver interface.
     */

    /**
     * Executed when the screen orientation
     * has changed. This event gets received by
     * dispatching queued messages.
     *
     * @param refDetector The detector, which has detected the screen rotation
     *                    and issued this event.
     * @param nUpSide     The side of the device which is up.
     */
    @Override
    public void onOrientationChanged(OrientationChangeDetector refDetector,
                                     OrientationChangeDetector.SideUp nUpSide) {
        super.onOrientationChanged(refDetector,
                nUpSide);

        if (nUpSide == OrientationChangeDetector.SideUp.LEFT_UP) {
        }
    }

    /**
     * Execute on framework pause event.
     */
    @Override
    protected void onPause() {
        // The Scoreloop observer and ad listener are removed on pause and restored in onResume, so
        // score and ad callbacks are not delivered to a paused activity.
        super.onPause();

        // Unregister Scoreloop score observer.
        ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(null);

        /*
         * Reset the ad view listener.
         */

        if (m_AdView != null) {
            m_AdView.setAdListener(null);
        }
    }

    /**
     * This method gets called when an ad
     * presents its screen.
     *
     * @param inSender The ad which is forwarding this event.
     */
    @Override
    public void onPresentScreen(Ad inSender) {
        /*
         * Ignore.
         */
    }

    /**
     * Executed when an ad was received from
     * Ad Mob.
     *
     * @param inSender The ad which is forwarding this event.
     */
    @Override
    public void onReceiveAd(Ad inSender) {
        // Get toppest active state on the state stack.
        StateManager stateMgr = StateManager.Singleton();

        // With no state manager or no top state, the received ad is neither shown nor hidden.
        if (stateMgr != null) {
            State topState = stateMgr.getToppestState();

            // Start fade in animation of the AdMob
            // view (if the ad view caller and the top state match).
            if (topState != null) {
                // Class identity decides, not instanceof. A subclass of the requesting state is no
                // match, and any other top state hides the ad.
                if (m_AdView.getCallerClass() == topState.getClass()) {
                    // Visibility and z-order are set before the fade set starts, so the animation
                    // plays on a visible view.
                    m_AdView.setVisibility(View.VISIBLE);
                    m_AdView.bringToFront();
                    m_AdView.startAnimation(m_AdViewAnimationSet);
                    m_AdView.invalidate();
                } else {
                    hideAdMobEx();
                }
            }
        }
    }

    /**
     * Execute on framework resume event.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Register Scoreloop score observer.
        ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(this);

        /*
         * Set ad view listener.
         */

        if (m_AdView != null) {
            // Restores what onPause cleared. While m_AdView is null the ad listener stays unset.
            m_AdView.setAdListener(this);
        }
    }

    /**
     * Executed when a score was submitted
     * to the Scoreloop server.
     *
     * @param nResult    An integer which represents the result of the operation.
     * @param refException The exception object, which may be cast,
     *                   depending on the value of 'nResult'.
     */
    @Override
    public void onScoreSubmit(
            int nResult,
            Exception refException) {
        // Only result code 3 is logged. Every other result, and refException, is ignored.
        if (nResult == 3) {
            Log.e("Core",
                    "Failed to submit Score to Scoreloop Server. Error: No Internet connection.");
        }
    }

    /**
     * Executed on framework shutdown event.
     */
    @Override
    public void onShutdown() {
        /*
         * Reset (native) AdMob view object.
         */

        if (m_AdView != null) {
            // The ad listener is removed first, so no further ad callbacks arrive once shutdown
            // starts.
            m_AdView.setAdListener(null);
        }

        /*
         * Shutdown the achievement manager.
         */

        if (m_AchievementMgr != null) {
            m_AchievementMgr.shutdown();
            // Each manager field is set to null after its shutdown, so a repeated onShutdown skips
            // it instead of shutting it down twice.
            m_AchievementMgr = null;
        }

        /*
         * Shutdown the wave manager.
         */

        if (m_WaveManager != null) {
            m_WaveManager.shutdown();
            m_WaveManager = null;
        }

        /*
         * Shutdown the map manager.
         */

        if (m_MapManager != null) {
            m_MapManager.shutdown();
            m_MapManager = null;
        }

        /*
         * Shutdown the haptic manager.
         */

        if (m_HapticManager != null) {
            m_HapticManager.shutdown();
            m_HapticManager = null;
        }

        /*
         * Shutdown the options manager.
         */

        if (m_OptionsManager != null) {
            m_OptionsManager.shutdown();
            m_OptionsManager = null;
        }

        // From here on Singleton() returns null until a new instance is constructed.
        s_Singleton = null;
    }

    /**
     * Plays the menu (title) music.
     */
    public void playMenuMusic() {
        // Retrieve the music resource for the menu
        // music and play it on a music track.
        MusicResource title = ResourceManager.Singleton().queryMusic(
                "music/title.ogg");
        // play is called before drop, so the handle from queryMusic is released only after the
        // sound manager has been given it.
        SoundManager.Singleton().play(title);
        title.drop();
    }

    /**
     * Plays the victory music.
     */
    public void playVictoryMusic() {
        // Retrieve the music resource for the victory
        // music and play it on a music track.
        MusicResource title = ResourceManager.Singleton().queryMusic(
                "music/outro.ogg");
        // Same order as playMenuMusic: play first, then drop the queried handle.
        SoundManager.Singleton().play(title);
        title.drop();
    }

    /**
     * This method shall request an AdMob ad in the given class and
     * position, if the AdMob library is included.
     *
     * @param refCaller        The caller class to which the ad view shall be added.
     * @param nHorizontalPos Specifies whether to place it at the center, left or right
     *                       position on the x-axis.
     * @param refXOffset     The x offset of the ad placement location.
     * @param nVerticalPos   Specifies where to put it at the top or bottom y-axis.
     * @param refYOffset     The y offset of the ad placement location.
     * @param nFlags         The flags which specify additional behavior.
     * @param nStateID       An ID to identify the state which is expecting a certain ad.
     */
    public void requestFreshAdMob(
            Class refCaller,
            int nHorizontalPos,
            UIOffset refXOffset,
            int nVerticalPos,
            UIOffset refYOffset,
            int nFlags,
            int nStateID) {
        /*
         * Ignore.
         */
    }

    /**
     * This method shall setup the ads.
     */
    protected void setupAdMob() {
        /*
         * Ignore.
         */
    }

    /**
     * Shows the company website.
     */
    public void showCompanyWebsite() {
        // Posting lets any thread call this, and the activity is started from the handler's
        // thread. The URI comes from a localized string resource, resolved when the runnable runs.
        m_ThreadHandler.post(
                new Runnable() {
                    public void run() {
                        // Open company website.

                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(queryLocalizedString(
                                        R.string.ui_mainmenu_company_uri_text)));

                        startActivity(intent);
                    }
                });
    }

    /**
     * Shows the facebook website.
     */
    public void showFacebookWebsite() {
        // Same pattern as showCompanyWebsite, with the Facebook URI string resource.
        m_ThreadHandler.post(
                new Runnable() {
                    public void run() {
                        // Open Facebook website.

                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(queryLocalizedString(R.string.ui_mainmenu_facebook_uri_text)));

                        startActivity(intent);
                    }
                });
    }

    /**
     * Shows the full version market website.
     */
    public void showFullVersionMarketWebsite() {
        // Same pattern, with the market URI string resource for the full version.
        m_ThreadHandler.post(
                new Runnable() {
                    public void run() {
                        // Open market entry of the full version.

                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(queryLocalizedString(R.string.ui_lite_version_market_uri_text)));

                        startActivity(intent);
                    }
                });
    }

    /**
     * Shows the scoreloop achievement dialog.
     */
    public void showScoreloopAchivementDialog() {
        // Launched through m_ThreadHandler like the other screen and website launchers.
        m_ThreadHandler.post(
                new Runnable() {
                    public void run() {
                        // Start scoreloop achievement screen.
                        Intent startInetSocketDialogIntent = new Intent(
                                AlienOverkill.this,
                                AchievementsScreenActivity.class);

                        startActivity(startInetSocketDialogIntent);
                    }
                });
    }

    /**
     * Shows the scoreloop score dialog.
     */
    public void showScoreloopScoreDialog() {
        m_ThreadHandler.post(
                new Runnable() {
                    public void run() {
                        // Start scoreloop leaderboard screen.
                        final int nScoresMode = 0;

                        // Both extras are 0, so the leaderboard screen opens with mode 0. Under
                        // the x * 3 + y scheme used for submissions, that is the first map on the
                        // first difficulty.
                        final int nScoresRange = 0;

                        Intent startInetSocketDialogIntent = new Intent(
                                AlienOverkill.this,
                                LeaderboardsScreenActivity.class);

                        startInetSocketDialogIntent.putExtra(
                                "mode",
                                nScoresMode);

                        startInetSocketDialogIntent.putExtra(
                                "leaderboard",
                                nScoresRange);

                        startActivity(startInetSocketDialogIntent);
                    }
                });
    }

    /**
     * Shows the scoreloop website.
     */
    public void showScoreloopWebsite() {
        // Same pattern as showCompanyWebsite, with the Scoreloop URI string resource.
        m_ThreadHandler.post(
                new Runnable() {
                    public void run() {
                        // Open Scoreloop website.

                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(queryLocalizedString(
                                        R.string.ui_mainmenu_scoreloop_uri_text)));

                        startActivity(intent);
                    }
                });
    }

    /**
     * Shows the twitter website.
     */
    public void showTwitterWebsite() {
        // Same pattern as showCompanyWebsite, with the Twitter URI string resource.
        m_ThreadHandler.post(
                new Runnable() {
                    public void run() {
                        // Open Twitter website.

                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(queryLocalizedString(
                                        R.string.ui_mainmenu_twitter_uri_text)));

                        startActivity(intent);
                    }
                });
    }

    /**
     * Tries to load all achievements from Scoreloop.
     */
    public void tryToLoadScoreloopAchivements() {
        try {
            final ScoreloopManager scoreloopMgr = ScoreloopManagerSingleton.get();
            final boolean isInetAvialable = isDeviceConnectedToInternet();

            if (isInetAvialable) {
                Log.i("Core",
                        "Loading achievements from Scoreloop server.");
            } else {
                Log.i("Core",
                        "Loading local Scoreloop achievements.");
            }

            // isInetAvialable is captured once. The callback uses the connection state from the
            // time of the request, not from when loading finishes.
            scoreloopMgr.loadAchievements(
                    isInetAvialable,
                    new Runnable() {
                        public void run() {
                            try {
                                // Nothing happens unless the load actually produced achievements.
                                if (scoreloopMgr.hasLoadedAchievements()) {
                                    Log.i("Core", "Scoreloop Achievements loaded.");

                                    // The manager is initialised from the loaded data before
                                    // anything is submitted. Submission happens only when a
                                    // connection was seen at request time, so offline loads only
                                    // initialise local state.
                                    m_AchievementMgr.initAchievementsFromScoreloop(
                                            scoreloopMgr);

                                    if (isInetAvialable) {
                                        // Upload all local achievements.
                                        Log.i("Core",
                                                "Submitting Scoreloop Achievements.");

                                        scoreloopMgr.submitAchievements(
                                                null);
                                    }
                                }
                            } catch (Exception e) {
                                Log.e("Core",
                                        "Failed to query achievements from Scoreloop server.");
                            }
                        }
                    });
        } catch (Exception e) {
            // This covers failures before or while requesting the load. Failures inside the
            // callback are caught by the inner handler, which logs the same text.
            Log.e("Core",
                    "Failed to query achievements from Scoreloop server.");
        }
    }

    /**
     * Tries to submit all local high scores to scoreloop.
     */
    public void tryToSubmitAllMapScores() {
        // One try wraps the whole loop, so the first exception, such as a null map entry, stops
        // all remaining submissions and is only logged. Scores go to onGamePlayEnded on the
        // calling thread, unlike tryToSubmitScoreloopScore, which posts to m_ThreadHandler.
        try {
            // Get the Scoreloop manager.
            ScoreloopManager scoreloopMgr = ScoreloopManagerSingleton.get();

            // Retrieve all maps.
            MapDescription[][] maps = m_MapManager.getMaps();

            // Submit all high scores which are local unlocked.
            for (int x = 0; x < 9; ++x) {
                // The map count is fixed at nine while the difficulty count follows the enum.
                // Together the loops visit each map and difficulty pair once.
                for (int y = 0; y < Commons.GAME_DIFFICULTY_MODE.values().length; ++y) {
                    // The array is indexed [difficulty][map], so y picks the row and x the column.
                    // Every difficulty row must hold at least nine entries, or the index throws.
                    MapDescription map = maps[y][x];

                    // Only unlocked maps with a best score above zero are pushed. The mode is x *
                    // 3 + y, so map 2 on difficulty 1 gives mode 7. The factor 3 keeps modes
                    // distinct only while there are at most three difficulty values.
                    if (map.Unlocked &&
                            map.BestLocalScore > 0) {
                        // Calculate current game mode.
                        int nMode = (x * 3) + y;

                        // Push score to scoreloop manager.
                        scoreloopMgr.onGamePlayEnded(
                                new Double(map.BestLocalScore),
                                new Integer(nMode));
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Core",
                    "Failed to submit scores to Scoreloop server. Error: " + e.getMessage());
        }
    }

    /**
     * Tries to submit the given score to the Scoreloop server.
     *
     * @param nScore The score.
     * @param nMode  The game mode.
     */
    public void tryToSubmitScoreloopScore(int nScore,
                                          int nMode) {
        // Scores of zero or below are never submitted. Submission is posted, so it runs after this
        // call returns, on m_ThreadHandler's thread.
        if (nScore > 0) {
            // Create a thread runable which submits the score to scoreloop.
            m_ThreadHandler.post(
                    new ScoreRunable(nScore, nMode));
        }
    }

    /*
     * Protected methods.
     */

    /**
     * Hides the AdMob ad overlay.
     */
    protected void hideAdMobEx() {
        /*
         * Ignore.
         */
    }
}
