/*
 * Shows a full-screen white splash with a centred logo image, uses the frames after it appears to
 * load shared game data, and then hands over to the "GameLogo" state. onCreate builds the view and
 * records a start time. onRender lets the first frame draw and runs preloadData on the second,
 * which starts the menu music, preloads packages, loads UI atlases and registers each listed
 * controller type with ControllerManager. onUpdate calls spawnGameLogo each frame, and the switch
 * happens only once the data flag is set and more than LOGO_TIMEOUT milliseconds have passed, so a
 * slow load keeps the logo up longer.
 */
package com.vallevo.alienoverkill.states;

import com.vallevo.alienoverkill.AlienOverkill;
import com.vallevo.alienoverkill.R;
import com.vallevo.alienoverkill.controller.BossSlug;
import com.vallevo.alienoverkill.controller.Crate;
import com.vallevo.alienoverkill.controller.CrateExplosive;
import com.vallevo.alienoverkill.controller.Effect;
import com.vallevo.alienoverkill.controller.Egg;
import com.vallevo.alienoverkill.controller.EnemyHealer;
import com.vallevo.alienoverkill.controller.EnemyKamikaze;
import com.vallevo.alienoverkill.controller.EnemyMeleeBoss;
import com.vallevo.alienoverkill.controller.EnemyMeleeHeavy;
import com.vallevo.alienoverkill.controller.EnemyMeleeLight;
import com.vallevo.alienoverkill.controller.EnemyRangedBoss;
import com.vallevo.alienoverkill.controller.EnemyRangedHeavy;
import com.vallevo.alienoverkill.controller.EnemyRangedLight;
import com.vallevo.alienoverkill.controller.EnemySpawnerBoss;
import com.vallevo.alienoverkill.controller.Exit;
import com.vallevo.alienoverkill.controller.FinalBoss;
import com.vallevo.alienoverkill.controller.Flame;
import com.vallevo.alienoverkill.controller.FlickerLight;
import com.vallevo.alienoverkill.controller.MobileEffect;
import com.vallevo.alienoverkill.controller.Physical;
import com.vallevo.alienoverkill.controller.PhysicalExplosive;
import com.vallevo.alienoverkill.controller.PickUpArmor;
import com.vallevo.alienoverkill.controller.PickUpHEV;
import com.vallevo.alienoverkill.controller.PickUpHealth;
import com.vallevo.alienoverkill.controller.PickUpItem;
import com.vallevo.alienoverkill.controller.PickUpOverkillBomb;
import com.vallevo.alienoverkill.controller.PickUpWeapon;
import com.vallevo.alienoverkill.controller.Player;
import com.vallevo.alienoverkill.controller.Projectile;
import com.vallevo.alienoverkill.controller.Rocket;
import com.vallevo.alienoverkill.controller.Slug;
import com.vallevo.alienoverkill.controller.StickyEffect;
import com.vallevo.controller.ControllerManager;
import com.vallevo.controller.IController;
import com.vallevo.controller.IControllerCreator;
import com.vallevo.core.Core;
import com.vallevo.resources.PreloadManager;
import com.vallevo.scene.SceneManager;
import com.vallevo.state.State;
import com.vallevo.state.StateCreator;
import com.vallevo.state.StateManager;
import com.vallevo.tools.SColor;
import com.vallevo.ui.UIRenderManager;
import com.vallevo.ui.UIView;
import com.vallevo.ui.controls.UIImage;

public final class CompanyLogo extends State {
    /**
     * Minimum time the logo stays up, compared strictly against elapsed milliseconds in
     * spawnGameLogo; loading that takes longer than this delays the switch further.
     */
    protected static final long LOGO_TIMEOUT = 2500; // milliseconds

    private UIImage m_LogoImg;
    /**
     * Set by the first onRender call so that preloading waits for the second call, after at least
     * one render pass has shown the logo.
     */
    private boolean m_bInitialRendering;
    /**
     * Keeps preloadData from running twice and gates the transition in spawnGameLogo; it becomes
     * true only at the very end of preloadData.
     */
    private boolean m_bDataLoaded;
    private final Core m_pCore;
    private final SceneManager m_pSceneMgr;
    /**
     * System.nanoTime() value taken in onCreate; only differences against it are meaningful, since
     * nanoTime has no fixed origin.
     */
    private long m_lStartTime;

    /**
     * Factory the state system uses to build this state under NAME; each create call returns a
     * fresh instance carrying the given user data.
     */
    public static class Creator extends StateCreator<CompanyLogo> {
        public static final String NAME = "CompanyLogo";

        public Creator() {
            super(NAME);
        }

        @Override
        public CompanyLogo create(IUserData userData) throws StateException {
            return new CompanyLogo(NAME, userData);
        } // end create
    } // end class Creator

    /**
     * Runs synchronously inside onRender, so the frame it runs in lasts as long as all the loading
     * below.
     */
    private void preloadData() {
        // Play the menu music
        AlienOverkill.GameSingleton().playMenuMusic();

        // Preload packages
        PreloadManager pPreloadMgr = PreloadManager.Singleton();
        final UIRenderManager pUIRendererMgr = UIRenderManager.Singleton();
        pPreloadMgr.preloadPackage("ui/preload.xml", null);
        pPreloadMgr.preloadPackage("sound/preload.xml", null);

        // Load special atlases that are needed throughout the game
        pUIRendererMgr.loadAtlas("ui/ui_atlas.xml");
        pUIRendererMgr.loadAtlas("ui/title_with_logo.xml");
        pUIRendererMgr.loadAtlas("ui/title_with_logo_right_aligned.xml");
        // Unlike the fixed paths around it, this atlas path comes from a localized string
        // resource, so the language setting picks which file is loaded.
        pUIRendererMgr.loadAtlas(m_pCore.queryLocalizedString(R.string.ui_instructions_atlas));
        pUIRendererMgr.loadAtlas("ui/map_selection_top.xml");
        pUIRendererMgr.loadAtlas("ui/map_selection_bottom.xml");
        pUIRendererMgr.loadAtlas("ui/achievements.xml");

        // Preload Controller types
        ControllerManager pCtlMgr = ControllerManager.Singleton();
        // Environment
        pCtlMgr.register("Exit",                           new IControllerCreator() { public IController create() { return new Exit(); } }, 1);
        // Each register call pairs a type name with an anonymous creator that returns a new
        // instance of the matching class; the trailing integer is passed through as written: 1
        // here, 12 for the common enemies and 0 for bosses and several other types.
        pCtlMgr.register("Player",                         new IControllerCreator() { public IController create() { return new Player(); } }, 1);
        // Enemies
        pCtlMgr.register("EnemyMeleeLight",                new IControllerCreator() { public IController create() { return new EnemyMeleeLight(); } }, 12);
        pCtlMgr.register("EnemyMeleeHeavy",                new IControllerCreator() { public IController create() { return new EnemyMeleeHeavy(); } }, 12);
        pCtlMgr.register("EnemyRangedLight",               new IControllerCreator() { public IController create() { return new EnemyRangedLight(); } }, 12);
        pCtlMgr.register("EnemyRangedHeavy",               new IControllerCreator() { public IController create() { return new EnemyRangedHeavy(); } }, 12);
        pCtlMgr.register("EnemyKamikaze",                  new IControllerCreator() { public IController create() { return new EnemyKamikaze(); } }, 12);
        pCtlMgr.register("EnemyHealer",                    new IControllerCreator() { public IController create() { return new EnemyHealer(); } }, 0);
        // Bosses
        pCtlMgr.register("EnemyMeleeBoss",                 new IControllerCreator() { public IController create() { return new EnemyMeleeBoss(); } }, 0);
        pCtlMgr.register("EnemyRangedBoss",                new IControllerCreator() { public IController create() { return new EnemyRangedBoss(); } }, 0);
        pCtlMgr.register("EnemySpawnerBoss",               new IControllerCreator() { public IController create() { return new EnemySpawnerBoss(); } }, 0);
        pCtlMgr.register("Egg",                            new IControllerCreator() { public IController create() { return new Egg(); } }, 0);
        pCtlMgr.register("FinalBoss",                      new IControllerCreator() { public IController create() { return new FinalBoss(); } }, 0);
        // Projectiles
        pCtlMgr.register("Projectile",                     new IControllerCreator() { public IController create() { return new Projectile(); } }, 20);
        pCtlMgr.register("Rocket",                         new IControllerCreator() { public IController create() { return new Rocket(); } }, 4);
        pCtlMgr.register("Flame",                          new IControllerCreator() { public IController create() { return new Flame(); } }, 32);
        pCtlMgr.register("Slug",                           new IControllerCreator() { public IController create() { return new Slug(); } }, 32);
        pCtlMgr.register("BossSlug",                       new IControllerCreator() { public IController create() { return new BossSlug(); } }, 4);
        // Physical Bodies
        pCtlMgr.register("Physical",                       new IControllerCreator() { public IController create() { return new Physical(); } }, 0);
        pCtlMgr.register("PhysicalExplosive",              new IControllerCreator() { public IController create() { return new PhysicalExplosive(); } }, 0);
        pCtlMgr.register("Crate",                          new IControllerCreator() { public IController create() { return new Crate(); } }, 0);
        pCtlMgr.register("CrateExplosive",                 new IControllerCreator() { public IController create() { return new CrateExplosive(); } }, 0);
        // Effects
        pCtlMgr.register("Effect",                         new IControllerCreator() { public IController create() { return new Effect(); } }, 32);
        pCtlMgr.register("MobileEffect",                   new IControllerCreator() { public IController create() { return new MobileEffect(); } }, 0);
        pCtlMgr.register("StickyEffect",                   new IControllerCreator() { public IController create() { return new StickyEffect(); } }, 0);
        pCtlMgr.register("FlickerLight",                   new IControllerCreator() { public IController create() { return new FlickerLight(); } }, 0);
        // Pick ups
        pCtlMgr.register("PickUpItem",                     new IControllerCreator() { public IController create() { return new PickUpItem(); } }, 4);
        pCtlMgr.register("PickUpHealth",                   new IControllerCreator() { public IController create() { return new PickUpHealth(); } }, 8);
        pCtlMgr.register("PickUpArmor",                    new IControllerCreator() { public IController create() { return new PickUpArmor(); } }, 8);
        pCtlMgr.register("PickUpWeapon",                   new IControllerCreator() { public IController create() { return new PickUpWeapon(); } }, 4);
        pCtlMgr.register("PickUpOverkillBomb",             new IControllerCreator() { public IController create() { return new PickUpOverkillBomb(); } }, 0);
        // All registrations finish before m_bDataLoaded is set below, and the change to GameLogo
        // waits on that flag.
        pCtlMgr.register("PickUpHEV",                      new IControllerCreator() { public IController create() { return new PickUpHEV(); } }, 0);

        // All data loaded!
        m_bDataLoaded = true;
    } // end preloadData

    @Override
    protected void onCreate(State previousState) throws StateException {
        // CompanyLogo: Company Logo. After this state, the next state is the game logo (GameLogo).

        // Initialize the UI
        final UIRenderManager pUIRendererMgr = UIRenderManager.Singleton();
        // The view spans the base screen size and draws its own white background behind the logo.
        UIView pMainLayer = setUIView(new UIView("CompanyLogo"));
        pMainLayer.setRect(pUIRendererMgr.getBaseScreenSize());
        pMainLayer.setRenderSelf(true);
        pMainLayer.setColor(SColor.White);
        int iPadding = 0;
        int iLogoImgWidth = pMainLayer.getWidth();
        // The logo keeps a 2:1 shape by using the full view width and half of it as height; for
        // example, a width of 800 gives an 800 by 400 image.
        int iLogoImgHeight = iLogoImgWidth / 2;
        // Logo Image
        m_LogoImg = (UIImage)pMainLayer.addControl(new UIImage("LogoImg"));
        // Zero padding puts the image at the left edge, and the y offset centres it vertically;
        // with a view height of 480 and an image height of 400, y is 240 - 200 = 40.
        m_LogoImg.setPosition(iPadding, (pMainLayer.getHeight() / 2 - iLogoImgHeight / 2));
        m_LogoImg.setSize(iLogoImgWidth, iLogoImgHeight);
        m_LogoImg.setImage("gfx/ui/company_logo.png");

        // Initialize the timestamp for the timeout of this state
        m_lStartTime = System.nanoTime();
    } // end onCreate

    /**
     * The first call only sets the flag, letting the logo appear before the blocking preload; the
     * second call loads, and later calls do nothing because m_bDataLoaded is then true.
     */
    @Override
    protected void onRender() {
        // On the second render() call, preload some important data
        if(m_bInitialRendering && !m_bDataLoaded)
            preloadData();

        m_bInitialRendering = true;
    } // end onRender

    /**
     * The transition check runs before the camera update, so in the frame that calls finish() the
     * camera is still updated.
     */
    @Override
    protected void onUpdate(float fDeltaTime) {
        // Check if enough time has passed to spawn the game logo
        spawnGameLogo();

        // Update the scene camera
        m_pSceneMgr.getCamera().update(fDeltaTime);
    } // end onUpdate

    /**
     * Called on every update; once both conditions hold, it starts GameLogo with null user data
     * and then finishes this state, in that order.
     */
    protected void spawnGameLogo() {
        // Check if enough time has passed since the company logo was shown
        long lCurTime = System.nanoTime();
        // Nanoseconds divided by 1,000,000 give milliseconds; for example, a difference of
        // 2,600,000,000 ns yields 2600 ms.
        long lElapsedTime = (long)((lCurTime - m_lStartTime) / 1000000); // milliseconds

        // Both conditions are needed: at 2600 ms with data still loading nothing happens, and
        // exactly 2500 ms is not enough because the test is strict.
        if(m_bDataLoaded && lElapsedTime > LOGO_TIMEOUT) {
            // Start the game logos
            StateManager.Singleton().execute("GameLogo", null);

            // Finish this state
            finish();
        }
    } // end spawnGameLogo

    // Constructor
    public CompanyLogo(String sName, IUserData pData) throws StateException {
        // Only plain field setup happens here; the UI is built in onCreate and data loading is
        // deferred to rendering.
        super(sName, pData);
        m_LogoImg = null;
        m_bInitialRendering = false;
        m_bDataLoaded = false;
        // The Core and SceneManager singletons are cached for the localized string lookup in
        // preloadData and the camera update in onUpdate.
        m_pCore = Core.Singleton();
        m_pSceneMgr = SceneManager.Singleton();
    } // end CompanyLogo
} // end class CompanyLogo
