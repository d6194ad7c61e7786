/*
 * Splash state shown at startup. It displays a centred logo, a company label and a gradient
 * overlay, loads the shared entity data, and then moves on to "MainMenu". Loading is deferred to
 * onRender: the first call only sets m_bInitialRendering, and a later call runs preloadData once,
 * so loading does not happen during the first render call. Each onUpdate calls spawnMainMenu,
 * which executes MainMenu and finishes this state once the data is loaded and more than
 * LOGO_TIMEOUT milliseconds have passed since onCreate.
 */
package com.vallevo.alienoverkill.states;

import com.vallevo.alienoverkill.R;
import com.vallevo.core.Core;
import com.vallevo.resources.PreloadManager;
import com.vallevo.scene.EntityManager;
import com.vallevo.scene.SceneManager;
import com.vallevo.state.State;
import com.vallevo.state.StateCreator;
import com.vallevo.state.StateManager;
import com.vallevo.tools.SColor;
import com.vallevo.ui.UIControl;
import com.vallevo.ui.UIFrame;
import com.vallevo.ui.UIRenderManager;
import com.vallevo.ui.UIView;
import com.vallevo.ui.controls.UIStaticText;

public final class GameLogo extends State {
    public static class Creator extends StateCreator<GameLogo> {
        public static final String NAME = "GameLogo";

        public Creator() { super( NAME ); }
        @Override public GameLogo create( IUserData userData )
        throws StateException {
            return new GameLogo( NAME, userData );
        }
    }

    //*************************************************************************
    // Public interface
    //*************************************************************************
    public GameLogo( final String       name,
                            final IUserData    userData )
    throws StateException {
        super( name, userData );
    }

    //*************************************************************************
    // Protected interface
    //*************************************************************************
    @Override
    protected void onCreate( final State previousState )
    throws StateException {
        Core core = Core.Singleton();
        UIRenderManager uiRendererMgr = UIRenderManager.Singleton();
        UIView uiView = setUIView( new UIView( "GameLogo" ) );
        uiView.setRect( uiRendererMgr.getBaseScreenSize() );

        m_Logo = (UIFrame)uiView.addControl( new UIFrame( "Logo", null ) );
        m_Logo.setRect( uiView.getRect() );
        // The position and size set here override the full-view rectangle set just above. The
        // 480x240 logo is centred: x = W/2 - 240, y = H/2 - 120.
        m_Logo.setPosition( uiView.getWidth()/2 - 240, uiView.getHeight()/2 - 120 );
        m_Logo.setSize( 480, 240 );
        m_Logo.setAtlas( "ui/title_with_logo.xml" );
        m_Logo.addFrame( "title_with_logo" );

        m_CompanyLb = (UIStaticText) uiView.addControl( new UIStaticText( "CompanyLb" ) );
        // The label sits at the bottom of the view: y = H - 44 - 0, with horizontal centring done
        // by the alignment.
        m_CompanyLb.setY( uiView.getHeight() - UI_COMPANY_HEIGHT - UI_COMPANY_BOTTOM_OFFSET );
        m_CompanyLb.setAlignment( UIControl.Alignment.ALIGN_HCENTER );
        m_CompanyLb.setSize( UI_COMPANY_WIDTH, UI_COMPANY_HEIGHT );
        m_CompanyLb.setTextColor( UI_COMPANY_FONT_COLOR );
        m_CompanyLb.setTextAlignment( UIStaticText.TextAlignment.TEXTALIGN_CENTER );
        m_CompanyLb.setShadowEnabled( true );
        m_CompanyLb.setShadowOffsets( 2, 1 );
        m_CompanyLb.setText( core.queryLocalizedString( R.string.ui_mainmenu_company_text ) );

        m_MenuMiddleLC = (UIFrame)m_Logo.addControl( new UIFrame( "MenuMiddleLC", null ) );
        m_MenuMiddleLC.setAlignment( UIControl.Alignment.ALIGN_CLIENT );
        m_MenuMiddleLC.setColor( new SColor( 255, 255, 255, 160 ) );
        m_MenuMiddleLC.addFrame( "GradientTopAndBottom" );

        // The timeout is measured from the end of onCreate, not from when loading finishes.
        m_lStartTime = System.nanoTime();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onRender() {
        // preloadData is skipped on the first render call, and m_bDataLoaded keeps it from running
        // more than once.
        if( m_bInitialRendering ) {
            if( !m_bDataLoaded ) {
                preloadData();
            }
        }
        else {
            m_bInitialRendering = true;
        }
    }

    @Override
    protected void onUpdate( final float timeDelta ) {
        spawnMainMenu();

        m_pSceneMgr.getCamera().update( timeDelta );
    }

    //*************************************************************************
    // Private interface
    //*************************************************************************
    private void preloadData() {
        // Loads the preload package and then enumerates entities. Cycle limits are set for slots 0
        // and 1 afterwards.
        PreloadManager.Singleton().preloadPackage( "gfx/entity/preload.xml", null );

        EntityManager entityMgr = EntityManager.Singleton();
        entityMgr.enumerateEntities();
        entityMgr.setCycleLimit( 0, 55 );
        entityMgr.setCycleLimit( 1, 25 );

        // Only after this flag is set can spawnMainMenu switch to MainMenu.
        m_bDataLoaded = true;
    }

    protected void spawnMainMenu() {
        // Converts elapsed nanoseconds to milliseconds; for example, 2,600,000,000 ns gives 2600,
        // which is above 2500. If loading takes longer than the timeout, the switch waits until
        // loading is done.
        long difference = (System.nanoTime() - m_lStartTime) / 1000000;

        if( m_bDataLoaded && (difference > LOGO_TIMEOUT) ) {
            // MainMenu is executed before this state finishes itself.
            StateManager.Singleton().execute( "MainMenu", null );
            finish();
        }
    }

    //*************************************************************************
    // Protected data
    //*************************************************************************
    private static final int UI_COMPANY_WIDTH           = 300;
    private static final int UI_COMPANY_HEIGHT          = 44;
    private static final int UI_COMPANY_BOTTOM_OFFSET   = 0;
    private static final float UI_COMPANY_FONT_SIZE     = 0.55f;

    private static final int UI_LOADING_WIDTH           = 200;
    private static final int UI_LOADING_HEIGHT          = 24;
    private static final int UI_LOADING_RIGHT_OFFSET    = 2;
    private static final int UI_LOADING_BOTTOM_OFFSET   = -2;
    private static final float UI_LOADING_FONT_SIZE     = 0.55f;

    private static final SColor UI_COMPANY_FONT_COLOR = new SColor( 165, 167, 187, 255 );

    /**
     * Minimum display time of the logo, in milliseconds.
     */
    protected static final long LOGO_TIMEOUT = 2500;

    private UIFrame m_Logo = null;
    private UIStaticText m_LoadingLb = null;
    private UIStaticText m_CompanyLb = null;
    private UIFrame m_MenuMiddleLC = null;

    private long                m_lStartTime;
    /**
     * Set by the first onRender call, so that data loading starts on a later render call.
     */
    private boolean             m_bInitialRendering = false;
    private boolean             m_bDataLoaded = false;

    private final                      SceneManager m_pSceneMgr = SceneManager.Singleton();
}
