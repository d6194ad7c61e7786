/*
 * Builds the map selection screen as a game state and reacts to its input. The screen is a
 * vertical scroll box over a tall container that holds two stacked map images and nine selectable
 * section buttons. Each button's ID is its map index in the MapManager. Each section's unlock flag
 * decides whether its button is enabled and framed, whether its name label shows and whether a
 * lock icon shows. Two arrow buttons step the scroll offset through a fixed table of three
 * positions, and onScrollEnd shows or hides the arrows once a scroll finishes. Clicking an
 * unlocked section stores its number in the MapManager and starts the "Ingame" state with that
 * map.
 */
package com.vallevo.alienoverkill.states;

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
import com.vallevo.ui.animators.UIZoomAnimator;
import com.vallevo.ui.controls.UIButton;
import com.vallevo.ui.controls.UIScrollBox;
import com.vallevo.ui.controls.UIStaticText;

/**
 * Serves as the listener for all of its own buttons and for the scroll box, so every click and
 * scroll callback of this screen arrives in the methods below.
 */
public class MapSelection extends State implements UIButton.IButtonListener, UIScrollBox.IScrollBoxListener {

    /////////////////////////////////////////////////////////////////////////////////////////////
    // Static properties
    /////////////////////////////////////////////////////////////////////////////////////////////

    private static final int    UI_MAP_MAX_SCROLL_POSITION_INDEX   = 2;
    /**
     * The minimum and maximum bound m_iCurrentMapPositionIndex, so the maximum of 2 must stay
     * equal to the last index of UI_MAP_SCROLL_POSITIONS or the arrow handlers would read past the
     * array.
     */
    private static final int    UI_MAP_MIN_SCROLL_POSITION_INDEX   = 0;
    /**
     * Vertical scroll offsets for the three stops, top to bottom; each step down moves the content
     * further up, for example index 1 scrolls to y -222 and index 2 to y -440.
     */
    private static final int[]  UI_MAP_SCROLL_POSITIONS            = { 0, -222, -440 };
    /**
     * Section labels are placed at buttonY - LABEL_HEIGHT - BOTTOM_OFFSET, which is buttonY - 24 +
     * 4 = buttonY - 20, so a 24 pixel label overlaps the top 4 pixels of its button.
     */
    private static final int    UI_MAP_SECTION_LABEL_BOTTOM_OFFSET = -4;
    private static final int    UI_MAP_SECTION_LABEL_HEIGHT        = 24;
    private static final int    UI_MAP_SECTION_LABEL_LEFT_OFFSET   = 0;
    private static final float  UI_MAP_SECTION_LABEL_TEXT_SIZE     = 0.55f;
    private static final int    UI_MAP_SECTION_LABEL_WIDTH         = 140;
    /**
     * Subtracted from twice the map width to get the container height; with a width of 480 the
     * container is 480 * 2 - 160 = 800 pixels tall.
     */
    private static final int    UI_MAP_SIZE_OFFSET                 = 160;
    /**
     * Both map images are shifted up by this amount, the top one to y -50 and the bottom one to
     * mapSize - 50, so the bottom image starts exactly where the top one ends.
     */
    private static final int    UI_MAP_TOP_OFFSET                  = -50;
    private static final String UI_SCROLL_BUTTON_DOWN_NORMAL       = "ScrollDownButtonNormal";
    private static final String UI_SCROLL_BUTTON_UP_NORMAL         = "ScrollUpButtonNormal";
    private static final int    UI_SCROLL_DOWN_BOTTOM_OFFSET       = 10;
    /**
     * Scroll button IDs are negative so onButtonClicked can tell them apart from map section
     * buttons, whose IDs are the map indices 0 to 8.
     */
    private static final int    UI_SCROLL_DOWN_BUTTON_ID           = -2;
    private static final int    UI_SCROLL_DOWN_HEIGHT              = 40;
    private static final int    UI_SCROLL_DOWN_RIGHT_OFFSET        = 16;
    private static final int    UI_SCROLL_DOWN_WIDTH               = 40;
    /**
     * Must stay negative and different from the down button ID, because onButtonClicked checks for
     * a negative ID first and then switches on its exact value.
     */
    private static final int    UI_SCROLL_UP_BUTTON_ID             = -1;
    private static final int    UI_SCROLL_UP_HEIGHT                = 40;
    private static final int    UI_SCROLL_UP_RIGHT_OFFSET          = 16;
    private static final int    UI_SCROLL_UP_TOP_OFFSET            = 10;
    private static final int    UI_SCROLL_UP_WIDTH                 = 40;
    private static final float  UI_TOPIC_FONT_SIZE                 = 0.7f;
    private static final int    UI_TOPIC_HEIGHT                    = 36;
    private static final int    UI_TOPIC_TOP_OFFSET                = 2;
    private static final int    UI_TOPIC_WIDTH                     = 240;
    private static final SColor UI_TOPIC_TEXT_COLOR                = Commons.UI_HEADLINE_TEXT_COLOR;
    
    /////////////////////////////////////////////////////////////////////////////////////////////
    // Properties
    /////////////////////////////////////////////////////////////////////////////////////////////

    private UIFrame      m_MenuRootLC             = null;
    /**
     * The menu frames and the topic label are children of the scroll box itself, not of the
     * scrolled content container.
     */
    private UIFrame      m_MenuTopLC              = null;
    private UIFrame      m_MenuBottomLC           = null;
    private UIFrame      m_MenuMiddleLC           = null;
    private UIStaticText m_TopicLb                = null;
    private UIZoomAnimator m_ScrollUpBtAnimator   = null;
    private UIZoomAnimator m_ScrollDownBtAnimator = null;
    private UIButton     m_pScrollUpBt            = null;
    private UIButton     m_pScrollDownBt          = null;
    
    /**
     * Configured for animated vertical scrolling; only the arrow buttons move it, because mouse
     * scrolling is turned off in createUI.
     */
    private UIScrollBox  m_MapScrollBox           = null;
    /**
     * Scrolled content that holds both map images, every section button and every label; it draws
     * nothing itself.
     */
    private UIControl    m_MapImageContainer      = null;
    private UIFrame      m_MapTopImage            = null;
    private UIFrame      m_MapBottomImage         = null;
    
    /**
     * Each map section below has three controls: the button, a name label shown only when
     * unlocked, and a lock icon, a child of the button, shown only when locked.
     */
    private UIButton  	 m_pLoadingBayBt          = null;
    private UIStaticText m_pLoadingBayLb          = null;
    private UIFrame      m_pLoadingBayLock        = null;
    
    private UIButton  	 m_pEngineeringBt         = null;
    private UIStaticText m_pEngineeringLB         = null;
    private UIFrame      m_pEngineeringLock       = null;
    
    private UIButton     m_pBridgeBt              = null;
    private UIStaticText m_pBridgeLb              = null;
    private UIFrame      m_pBridgeLock            = null;
    
    private UIButton     m_pOutpostBt             = null;
    private UIStaticText m_pOutpostLb             = null;
    private UIFrame      m_pOutpostLock           = null;

    private UIButton     m_pIceCanyonBt           = null;
    private UIStaticText m_pIceCanyonLb           = null;
    private UIFrame      m_pIceCanyonLock         = null;
    
    private UIButton     m_pHiveEntranceBt        = null;
    private UIStaticText m_pHiveEntranceLb        = null;
    private UIFrame      m_pHiveEntranceLock      = null;
    
    private UIButton     m_pHiveHallsBt           = null;
    private UIStaticText m_pHiveHallsLb           = null;
    private UIFrame      m_pHiveHallsLock         = null;
    
    private UIButton     m_pHiveTubesBt           = null;
    private UIStaticText m_pHiveTubesLb           = null;
    private UIFrame      m_pHiveTubesLock         = null;
    
    private UIButton     m_pHiveFinalBt           = null;
    private UIStaticText m_pHiveFinalLb           = null;
    private UIFrame      m_pHiveFinalLock         = null;
    
    /**
     * Index into UI_MAP_SCROLL_POSITIONS for the current or target scroll stop; only the arrow
     * handlers change it, always within 0 to 2, and onScrollEnd reads it to set arrow visibility.
     */
    private int          m_iCurrentMapPositionIndex = 0;
    
	/**
	 * Engine singletons are fetched once when the state is constructed; m_pMapMgr supplies both
	 * the unlock flags read in createUI and the selected map handed to the Ingame state.
	 */
	private final AlienOverkill   m_pCore       = AlienOverkill.GameSingleton();
    private final UIRenderManager m_pUIRendererMgr = UIRenderManager.Singleton();
    private final SceneManager    m_pSceneMgr    = SceneManager.Singleton();
    private final MapManager      m_pMapMgr    = MapManager.Singleton();

    /////////////////////////////////////////////////////////////////////////////////////////////
    // Default Methods
    /////////////////////////////////////////////////////////////////////////////////////////////
    
	public MapSelection(String name, IUserData userData) throws StateException {
		// Only stores the name and user data through State; no controls exist until onCreate calls
		// createUI, so the UI fields stay null before that.
		super(name, userData);
	}

	
    /////////////////////////////////////////////////////////////////////////////////////////////
    // Protected Methods
    ///////////////////////////////////////////////////////////////////////////////////////////// 
    
    private static final SColor UI_MAP_SECTION_LABEL_COLOR
        = Commons.UI_INFO_TEXT_COLOR;
    /**
     * Opaque white tint used for every section button's selection rectangle.
     */
    private static final SColor UI_SELECTION_RECT_COLOR
        = new SColor(255, 255, 255, 255);

    /**
     * Builds the whole control tree in a fixed order. The view comes first, then the scroll box
     * and its content, then the overlay menu, the topic and the arrows, then the nine map
     * sections, and the view's init runs last. It reads unlocked state once from MapManager for
     * indices 0 to 8, so it must run after the map data is ready. Unlock changes made later are
     * not reflected until the UI is built again.
     */
    protected void createUI() throws StateException {
	    
		// The view is registered with the state and then sized to the base screen size, which the
		// scroll box copies next.
		UIView pMapSelectionUIView = setUIView(new UIView("MapSelection"));
        pMapSelectionUIView.setRect(m_pUIRendererMgr.getBaseScreenSize());

        //-------------------------------------------------------------------------------
        // Map Scroll Box
        m_MapScrollBox = (UIScrollBox)pMapSelectionUIView.addControl(new UIScrollBox("MapScrollBox", 
        		UIScrollBox.ScrollDirection.Vertical, 
        		UIScrollBox.ScrollMode.Animated));
        // The scroll box fills the whole view, so its width drives the map size and its width and
        // height drive the arrow positions.
        m_MapScrollBox.setPosition(0, 0);
        m_MapScrollBox.setRect(pMapSelectionUIView.getRect());
        // Registers this state for scroll begin and end callbacks; onScrollEnd is where arrow
        // visibility is updated.
        m_MapScrollBox.setListener(this);
        m_MapScrollBox.setMouseScrollEnabled(false);
        
        // The map images are square with sides equal to the scroll box width, so the layout scales
        // with the base screen width.
        int mapSize = m_MapScrollBox.getWidth();
        
        m_MapImageContainer = new UIControl("MapImageContainer", null);
        // Height is mapSize * 2 - 160; for a width of 480 that is 800, while the top image spans y
        // -50 to 430 and the bottom image spans 430 to 910.
        m_MapImageContainer.setSize(mapSize, mapSize * 2 - UI_MAP_SIZE_OFFSET);
        // The container is only a parent for positioning and scrolling, so it draws nothing of its
        // own.
        m_MapImageContainer.setRenderSelf(false);
        
        // Setting it as content makes this the control that the scroll offsets in
        // UI_MAP_SCROLL_POSITIONS move.
        m_MapScrollBox.setContentControl(m_MapImageContainer);
        
        {
        	// The top half of the map comes from its own atlas and single frame, which is added
        	// and then activated so the frame is shown.
        	m_MapTopImage = (UIFrame)m_MapImageContainer.addControl(new UIFrame("MapTopImage", null));
        	m_MapTopImage.setPosition(0, UI_MAP_TOP_OFFSET);
        	m_MapTopImage.setSize(mapSize, mapSize);
        	m_MapTopImage.setAtlas("ui/map_selection_top.xml");
        	m_MapTopImage.addFrame("MapSelectionTop");
        	m_MapTopImage.activateFrame("MapSelectionTop");
        	
        	m_MapBottomImage = (UIFrame)m_MapImageContainer.addControl(new UIFrame("MapBottomImage", null));
        	// Placed one map height below the top image, with the same -50 shift, so the two
        	// halves join without a gap.
        	m_MapBottomImage.setPosition(0, mapSize + UI_MAP_TOP_OFFSET);
        	m_MapBottomImage.setSize(mapSize, mapSize);
        	m_MapBottomImage.setAtlas("ui/map_selection_bottom.xml");
        	m_MapBottomImage.addFrame("MapSelectionBottom");
        	m_MapBottomImage.activateFrame("MapSelectionBottom");
        }
		
        //-------------------------------------------------------------------------------
		// Base slide menu info container
        m_MenuRootLC = (UIFrame)m_MapScrollBox.addControl(new UIFrame("MenuRootLC", null));
        // The root overlay covers the full scroll box rectangle but draws nothing itself, and it
        // ignores input so it does not take taps meant for controls beneath it.
        m_MenuRootLC.setPosition(0, 0);
        m_MenuRootLC.setRect(m_MapScrollBox.getRect());
        m_MenuRootLC.addFrame("SmallWhiteBackground");
        m_MenuRootLC.setRenderSelf(false);
        m_MenuRootLC.setIgnoreInputEnabled(true);

        // Menu middle box (main area)
        m_MenuMiddleLC = (UIFrame)m_MenuRootLC.addControl(new UIFrame("MenuMiddleLC", null));
        // ALIGN_CLIENT makes the middle frame fill its parent; it is tinted black with alpha 160
        // of 255 over the gradient frame.
        m_MenuMiddleLC.setAlignment(UIControl.Alignment.ALIGN_CLIENT);
        m_MenuMiddleLC.setColor(new SColor(0, 0, 0, 160));
        m_MenuMiddleLC.addFrame("GradientTopAndBottomWithOffset");
        
		//-------------------------------------------------------------------------------
        // Topic
        m_TopicLb = (UIStaticText)m_MenuRootLC.addControl(new UIStaticText("TopicLb"));
        // Centred horizontally at y 2 with a fixed 240 by 36 size; the text comes from the
        // localized string table.
        m_TopicLb.setY(UI_TOPIC_TOP_OFFSET);
        m_TopicLb.setSize(UI_TOPIC_WIDTH, UI_TOPIC_HEIGHT);
        m_TopicLb.setAlignment(UIControl.Alignment.ALIGN_HCENTER);
        m_TopicLb.addFrame("FrameBordered");
        m_TopicLb.setColor(Commons.UI_HEADLINE_FRAME_COLOR);
        m_TopicLb.setRenderFrame(true);
        m_TopicLb.setTextSize(UI_TOPIC_FONT_SIZE);
        m_TopicLb.setTextColor(UI_TOPIC_TEXT_COLOR);
        m_TopicLb.setText(m_pCore.queryLocalizedString(R.string.ui_map_topic_text));
        m_TopicLb.setShadowOffsets(2, 2);
        m_TopicLb.setTextOffsets(0, 0);
        
        //-------------------------------------------------------------------------------
        // Scroll up button
        m_ScrollUpBtAnimator = new UIZoomAnimator("Zoom", false);
        // The animators are configured to loop a zoom to 1.16 times over 0.8 seconds.
        m_ScrollUpBtAnimator.setLoop(true);
        m_ScrollUpBtAnimator.setZoomTime(0.8f);
        m_ScrollUpBtAnimator.setMaxZoomFactor(1.16f);

        // The up arrow's x is the box width minus its width minus the right offset, for example
        // 480 - 40 - 16 = 424, at y 10.
        m_pScrollUpBt = (UIButton)m_MapScrollBox.addControl(new UIButton("ScrollUpBt"));
        m_pScrollUpBt.setID(UI_SCROLL_UP_BUTTON_ID);
        m_pScrollUpBt.setPosition(
        		m_MapScrollBox.getWidth() - UI_SCROLL_UP_WIDTH - UI_SCROLL_UP_RIGHT_OFFSET,
        		UI_SCROLL_UP_TOP_OFFSET);
        m_pScrollUpBt.setSize(UI_SCROLL_UP_WIDTH, UI_SCROLL_UP_HEIGHT);
        m_pScrollUpBt.setNormalFrame(UI_SCROLL_BUTTON_UP_NORMAL);
        m_pScrollUpBt.setPushedFrame(UI_SCROLL_BUTTON_UP_NORMAL);
        m_pScrollUpBt.setDisabledFrame(UI_SCROLL_BUTTON_UP_NORMAL);
        m_pScrollUpBt.setListener(this);
        // Hidden at start because the index begins at the minimum stop, where scrolling up is
        // impossible; onScrollEnd takes over visibility after the first scroll.
        m_pScrollUpBt.setVisible(false);
        
        //-------------------------------------------------------------------------------
        // Scroll down button
        m_ScrollDownBtAnimator = new UIZoomAnimator("Zoom", false);
        m_ScrollDownBtAnimator.setLoop(true);
        m_ScrollDownBtAnimator.setZoomTime(0.8f);
        m_ScrollDownBtAnimator.setMaxZoomFactor(1.16f);

        m_pScrollDownBt = (UIButton)m_MapScrollBox.addControl(new UIButton("ScrollDownBt"));
        m_pScrollDownBt.setID(UI_SCROLL_DOWN_BUTTON_ID);
        // Pinned to the bottom right of the box; with a height of 800 its y is 800 - 40 - 10 =
        // 750.
        m_pScrollDownBt.setPosition(
        		m_MapScrollBox.getWidth() - UI_SCROLL_DOWN_WIDTH - UI_SCROLL_DOWN_RIGHT_OFFSET,
        		m_MapScrollBox.getHeight() - UI_SCROLL_DOWN_HEIGHT - UI_SCROLL_DOWN_BOTTOM_OFFSET);
        m_pScrollDownBt.setSize(UI_SCROLL_DOWN_WIDTH, UI_SCROLL_DOWN_HEIGHT);
        m_pScrollDownBt.setNormalFrame(UI_SCROLL_BUTTON_DOWN_NORMAL);
        m_pScrollDownBt.setPushedFrame(UI_SCROLL_BUTTON_DOWN_NORMAL);
        m_pScrollDownBt.setDisabledFrame(UI_SCROLL_BUTTON_DOWN_NORMAL);
        // Unlike the up arrow this button is not hidden here, because at index 0 scrolling down is
        // still possible.
        m_pScrollDownBt.setListener(this);
        
        //-------------------------------------------------------------------------------
        // Map Section Loading Bay
        
        
        MapDescription selectedMap = this.m_pMapMgr.getMap(0);
               
	    // Button ID 0 matches the getMap(0) index above; onButtonClicked passes the ID straight to
	    // setCurrentMapNumber, so ID and index must agree for every section.
	    m_pLoadingBayBt = (UIButton)m_MapImageContainer.addControl(new UIButton("LoadingBayBt"));
	    m_pLoadingBayBt.setID(0);
	    m_pLoadingBayBt.setRect(Commons.UI_MAP_SELECTION_LOADING_BAY_POSITION);
	    m_pLoadingBayBt.setNormalFrame("SelectionRect");
	    m_pLoadingBayBt.setPushedFrame("SelectionRect");
	    m_pLoadingBayBt.setDisabledFrame("SelectionRect");
	    m_pLoadingBayBt.setColor(UI_SELECTION_RECT_COLOR);
	    // The later setRenderFrame call with the unlock flag replaces this value, so a locked
	    // section shows no selection rectangle.
	    m_pLoadingBayBt.setRenderFrame(true);
	    m_pLoadingBayBt.setListener(this);
	    // Locked sections are disabled, and their frame and label follow the same unlock flag.
	    m_pLoadingBayBt.setEnabled(selectedMap.isUnlocked());
	    m_pLoadingBayBt.setRenderFrame(selectedMap.isUnlocked());
	    
        m_pLoadingBayLb = (UIStaticText)m_MapImageContainer.addControl(new UIStaticText("LoadingBayLb"));
        // This label is created after its button and reads the button's x, y and width, so the
        // button's rect must be set first; the other sections place their labels from the Commons
        // positions instead.
        m_pLoadingBayLb.setPosition(
            m_pLoadingBayBt.getX() + UI_MAP_SECTION_LABEL_LEFT_OFFSET,
            m_pLoadingBayBt.getY() - UI_MAP_SECTION_LABEL_HEIGHT - UI_MAP_SECTION_LABEL_BOTTOM_OFFSET);
        m_pLoadingBayLb.setSize(m_pLoadingBayBt.getWidth(), UI_MAP_SECTION_LABEL_HEIGHT);
        m_pLoadingBayLb.setText(m_pCore.queryLocalizedString(R.string.map_loading_bay_name));
        m_pLoadingBayLb.setTextSize(UI_MAP_SECTION_LABEL_TEXT_SIZE);
        m_pLoadingBayLb.setTextColor(UI_MAP_SECTION_LABEL_COLOR);
        m_pLoadingBayLb.setTextAlignment(UIStaticText.TextAlignment.TEXTALIGN_LEFT);
        m_pLoadingBayLb.setVisible(selectedMap.isUnlocked());

        // The lock icon is a 40 by 40 child centred on its button and is visible only when the map
        // is locked. Clipping to the parent is off, so the icon is not cut to the button's bounds.
        m_pLoadingBayLock = (UIFrame)m_pLoadingBayBt.addControl(new UIFrame("LoadingBayLock", null));
        m_pLoadingBayLock.setAlignment(UIControl.Alignment.ALIGN_CENTER);
        m_pLoadingBayLock.setSize(40, 40);
        m_pLoadingBayLock.addFrame("SelectionRectLocked");
        m_pLoadingBayLock.activateFrame("SelectionRectLocked");
        m_pLoadingBayLock.setVisible(!selectedMap.isUnlocked());
        m_pLoadingBayLock.setClipToParent(false);
	    
        
        // The same variable is reused for each section, so each block reads only the unlock flag
        // fetched just before it.
        selectedMap = this.m_pMapMgr.getMap(1);
        
        // This label and those of the later sections are built before their buttons. They take
        // their x and y from the Commons position rect and use the fixed 140 pixel label width
        // instead of the button width.
        m_pEngineeringLB = (UIStaticText)m_MapImageContainer.addControl(new UIStaticText("EngineeringLB"));
        m_pEngineeringLB.setPosition(
            Commons.UI_MAP_SELECTION_ENGINEERING_POSITION.X + UI_MAP_SECTION_LABEL_LEFT_OFFSET,
            Commons.UI_MAP_SELECTION_ENGINEERING_POSITION.Y - UI_MAP_SECTION_LABEL_HEIGHT - UI_MAP_SECTION_LABEL_BOTTOM_OFFSET);
        m_pEngineeringLB.setSize(UI_MAP_SECTION_LABEL_WIDTH, UI_MAP_SECTION_LABEL_HEIGHT);
        m_pEngineeringLB.setText(m_pCore.queryLocalizedString(R.string.map_engineering_name));
        m_pEngineeringLB.setTextSize(UI_MAP_SECTION_LABEL_TEXT_SIZE);
        m_pEngineeringLB.setTextColor(UI_MAP_SECTION_LABEL_COLOR);
        m_pEngineeringLB.setTextAlignment(UIStaticText.TextAlignment.TEXTALIGN_LEFT);
        m_pEngineeringLB.setVisible(selectedMap.isUnlocked());
        
        m_pEngineeringBt = (UIButton)m_MapImageContainer.addControl(new UIButton("EngineeringBt"));
	    // The section for map index 1 is built the same way as index 0: a SelectionRect frame in
	    // all three button states, and enabled and framed only when unlocked.
	    m_pEngineeringBt.setID(1);
	    m_pEngineeringBt.setRect(Commons.UI_MAP_SELECTION_ENGINEERING_POSITION);
	    m_pEngineeringBt.setNormalFrame("SelectionRect");
        m_pEngineeringBt.setPushedFrame("SelectionRect");
        m_pEngineeringBt.setDisabledFrame("SelectionRect");
        m_pEngineeringBt.setColor(UI_SELECTION_RECT_COLOR);
        m_pEngineeringBt.setRenderFrame(true);
        m_pEngineeringBt.setListener(this);
        m_pEngineeringBt.setEnabled(selectedMap.isUnlocked());
	    m_pEngineeringBt.setRenderFrame(selectedMap.isUnlocked());
	    
        m_pEngineeringLock = (UIFrame)m_pEngineeringBt.addControl(new UIFrame("EngineeringLock", null));
        m_pEngineeringLock.setAlignment(UIControl.Alignment.ALIGN_CENTER);
        m_pEngineeringLock.setSize(40, 40);
        m_pEngineeringLock.addFrame("SelectionRectLocked");
        m_pEngineeringLock.activateFrame("SelectionRectLocked");
        m_pEngineeringLock.setVisible(!selectedMap.isUnlocked());
        m_pEngineeringLock.setClipToParent(false);
	    
        
        // Map index 2; its button ID below must stay 2.
        selectedMap = this.m_pMapMgr.getMap(2);

        m_pBridgeLb = (UIStaticText)m_MapImageContainer.addControl(new UIStaticText("BridgeLB"));
        m_pBridgeLb.setPosition(
            Commons.UI_MAP_SELECTION_BRIDGE_POSITION.X + UI_MAP_SECTION_LABEL_LEFT_OFFSET,
            Commons.UI_MAP_SELECTION_BRIDGE_POSITION.Y - UI_MAP_SECTION_LABEL_HEIGHT - UI_MAP_SECTION_LABEL_BOTTOM_OFFSET);
        m_pBridgeLb.setSize(UI_MAP_SECTION_LABEL_WIDTH, UI_MAP_SECTION_LABEL_HEIGHT);
        m_pBridgeLb.setText(m_pCore.queryLocalizedString(R.string.map_bridge_name));
        m_pBridgeLb.setTextSize(UI_MAP_SECTION_LABEL_TEXT_SIZE);
        m_pBridgeLb.setTextColor(UI_MAP_SECTION_LABEL_COLOR);
        m_pBridgeLb.setTextAlignment(UIStaticText.TextAlignment.TEXTALIGN_LEFT);
        m_pBridgeLb.setVisible(selectedMap.isUnlocked());
        
        m_pBridgeBt = (UIButton)m_MapImageContainer.addControl(new UIButton("BridgeBt"));
        // The ID doubles as the map number handed to MapManager when clicked.
        m_pBridgeBt.setID(2);
        m_pBridgeBt.setRect(Commons.UI_MAP_SELECTION_BRIDGE_POSITION);
        m_pBridgeBt.setNormalFrame("SelectionRect");
        m_pBridgeBt.setPushedFrame("SelectionRect");
        m_pBridgeBt.setDisabledFrame("SelectionRect");
        m_pBridgeBt.setColor(UI_SELECTION_RECT_COLOR);
        m_pBridgeBt.setRenderFrame(true);
        m_pBridgeBt.setListener(this);
        m_pBridgeBt.setEnabled(selectedMap.isUnlocked());
        m_pBridgeBt.setRenderFrame(selectedMap.isUnlocked());
        
        m_pBridgeLock = (UIFrame)m_pBridgeBt.addControl(new UIFrame("BridgeLock", null));
        m_pBridgeLock.setAlignment(UIControl.Alignment.ALIGN_CENTER);
        m_pBridgeLock.setSize(40, 40);
        m_pBridgeLock.addFrame("SelectionRectLocked");
        m_pBridgeLock.activateFrame("SelectionRectLocked");
        m_pBridgeLock.setVisible(!selectedMap.isUnlocked());
        m_pBridgeLock.setClipToParent(false);
        
        
        
        // Map index 3; its label sits 20 pixels above the Commons outpost rect.
        selectedMap = this.m_pMapMgr.getMap(3);
        
        m_pOutpostLb = (UIStaticText)m_MapImageContainer.addControl(new UIStaticText("OutpostLB"));
        m_pOutpostLb.setPosition(
            Commons.UI_MAP_SELECTION_OUTPOST_POSITION.X + UI_MAP_SECTION_LABEL_LEFT_OFFSET,
            Commons.UI_MAP_SELECTION_OUTPOST_POSITION.Y - UI_MAP_SECTION_LABEL_HEIGHT - UI_MAP_SECTION_LABEL_BOTTOM_OFFSET);
        m_pOutpostLb.setSize(UI_MAP_SECTION_LABEL_WIDTH, UI_MAP_SECTION_LABEL_HEIGHT);
        m_pOutpostLb.setText(m_pCore.queryLocalizedString(R.string.map_outpost_name));
        m_pOutpostLb.setTextSize(UI_MAP_SECTION_LABEL_TEXT_SIZE);
        m_pOutpostLb.setTextColor(UI_MAP_SECTION_LABEL_COLOR);
        m_pOutpostLb.setTextAlignment(UIStaticText.TextAlignment.TEXTALIGN_LEFT);
        m_pOutpostLb.setVisible(selectedMap.isUnlocked());
        
        m_pOutpostBt = (UIButton)m_MapImageContainer.addControl(new UIButton("OutpostBt"));
        // The ID doubles as the map number handed to MapManager when clicked.
        m_pOutpostBt.setID(3);
        m_pOutpostBt.setRect(Commons.UI_MAP_SELECTION_OUTPOST_POSITION);
        m_pOutpostBt.setNormalFrame("SelectionRect");
        m_pOutpostBt.setPushedFrame("SelectionRect");
        m_pOutpostBt.setDisabledFrame("SelectionRect");
        m_pOutpostBt.setColor(UI_SELECTION_RECT_COLOR);
        m_pOutpostBt.setRenderFrame(true);
        m_pOutpostBt.setListener(this);
        m_pOutpostBt.setEnabled(selectedMap.isUnlocked());
        m_pOutpostBt.setRenderFrame(selectedMap.isUnlocked());
        
        m_pOutpostLock = (UIFrame)m_pOutpostBt.addControl(new UIFrame("OutpostLock", null));
        m_pOutpostLock.setAlignment(UIControl.Alignment.ALIGN_CENTER);
        m_pOutpostLock.setSize(40, 40);
        m_pOutpostLock.addFrame("SelectionRectLocked");
        m_pOutpostLock.activateFrame("SelectionRectLocked");
        m_pOutpostLock.setVisible(!selectedMap.isUnlocked());
        m_pOutpostLock.setClipToParent(false);
        
        
        
        
        // Map index 4; the block is identical apart from its position, string and ID.
        selectedMap = this.m_pMapMgr.getMap(4);
        
        m_pIceCanyonLb = (UIStaticText)m_MapImageContainer.addControl(new UIStaticText("IceCanyonLb"));
        m_pIceCanyonLb.setPosition(
            Commons.UI_MAP_SELECTION_ICE_CANYON_POSITION.X + UI_MAP_SECTION_LABEL_LEFT_OFFSET,
            Commons.UI_MAP_SELECTION_ICE_CANYON_POSITION.Y - UI_MAP_SECTION_LABEL_HEIGHT - UI_MAP_SECTION_LABEL_BOTTOM_OFFSET);
        m_pIceCanyonLb.setSize(UI_MAP_SECTION_LABEL_WIDTH, UI_MAP_SECTION_LABEL_HEIGHT);
        m_pIceCanyonLb.setText(m_pCore.queryLocalizedString(R.string.map_ice_canyon_name));
        m_pIceCanyonLb.setTextSize(UI_MAP_SECTION_LABEL_TEXT_SIZE);
        m_pIceCanyonLb.setTextColor(UI_MAP_SECTION_LABEL_COLOR);
        m_pIceCanyonLb.setTextAlignment(UIStaticText.TextAlignment.TEXTALIGN_LEFT);
        m_pIceCanyonLb.setVisible(selectedMap.isUnlocked());
        
        m_pIceCanyonBt = (UIButton)m_MapImageContainer.addControl(new UIButton("IceCanyonBt"));
        // The ID doubles as the map number handed to MapManager when clicked.
        m_pIceCanyonBt.setID(4);
        m_pIceCanyonBt.setRect(Commons.UI_MAP_SELECTION_ICE_CANYON_POSITION);
        m_pIceCanyonBt.setNormalFrame("SelectionRect");
        m_pIceCanyonBt.setPushedFrame("SelectionRect");
        m_pIceCanyonBt.setDisabledFrame("SelectionRect");
        m_pIceCanyonBt.setColor(UI_SELECTION_RECT_COLOR);
        m_pIceCanyonBt.setRenderFrame(true);
        m_pIceCanyonBt.setListener(this);
        m_pIceCanyonBt.setEnabled(selectedMap.isUnlocked());
        m_pIceCanyonBt.setRenderFrame(selectedMap.isUnlocked());
        
        m_pIceCanyonLock = (UIFrame)m_pIceCanyonBt.addControl(new UIFrame("IceCanyonLock", null));
        m_pIceCanyonLock.setAlignment(UIControl.Alignment.ALIGN_CENTER);
        m_pIceCanyonLock.setSize(40, 40);
        m_pIceCanyonLock.addFrame("SelectionRectLocked");
        m_pIceCanyonLock.activateFrame("SelectionRectLocked");
        m_pIceCanyonLock.setVisible(!selectedMap.isUnlocked());
        m_pIceCanyonLock.setClipToParent(false);
        
        
        // Map index 5; its button ID below must stay 5.
        selectedMap = this.m_pMapMgr.getMap(5);

        m_pHiveEntranceLb = (UIStaticText)m_MapImageContainer.addControl(new UIStaticText("HiveEntranceLb"));
        m_pHiveEntranceLb.setPosition(
            Commons.UI_MAP_SELECTION_HIVE_ENTRANCE_POSITION.X + UI_MAP_SECTION_LABEL_LEFT_OFFSET,
            Commons.UI_MAP_SELECTION_HIVE_ENTRANCE_POSITION.Y - UI_MAP_SECTION_LABEL_HEIGHT - UI_MAP_SECTION_LABEL_BOTTOM_OFFSET);
        m_pHiveEntranceLb.setSize(UI_MAP_SECTION_LABEL_WIDTH, UI_MAP_SECTION_LABEL_HEIGHT);
        m_pHiveEntranceLb.setText(m_pCore.queryLocalizedString(R.string.map_hive_entrance_name));
        m_pHiveEntranceLb.setTextSize(UI_MAP_SECTION_LABEL_TEXT_SIZE);
        m_pHiveEntranceLb.setTextColor(UI_MAP_SECTION_LABEL_COLOR);
        m_pHiveEntranceLb.setTextAlignment(UIStaticText.TextAlignment.TEXTALIGN_LEFT);
        m_pHiveEntranceLb.setVisible(selectedMap.isUnlocked());
        
        m_pHiveEntranceBt = (UIButton)m_MapImageContainer.addControl(new UIButton("HiveEntranceBt"));
        // The ID doubles as the map number handed to MapManager when clicked.
        m_pHiveEntranceBt.setID(5);
        m_pHiveEntranceBt.setRect(Commons.UI_MAP_SELECTION_HIVE_ENTRANCE_POSITION);
        m_pHiveEntranceBt.setNormalFrame("SelectionRect");
        m_pHiveEntranceBt.setPushedFrame("SelectionRect");
        m_pHiveEntranceBt.setDisabledFrame("SelectionRect");
        m_pHiveEntranceBt.setColor(UI_SELECTION_RECT_COLOR);
        m_pHiveEntranceBt.setRenderFrame(true);
        m_pHiveEntranceBt.setListener(this);
        m_pHiveEntranceBt.setEnabled(selectedMap.isUnlocked());
        m_pHiveEntranceBt.setRenderFrame(selectedMap.isUnlocked());
        
        m_pHiveEntranceLock = (UIFrame)m_pHiveEntranceBt.addControl(new UIFrame("HiveEntranceLock", null));
        m_pHiveEntranceLock.setAlignment(UIControl.Alignment.ALIGN_CENTER);
        m_pHiveEntranceLock.setSize(40, 40);
        m_pHiveEntranceLock.addFrame("SelectionRectLocked");
        m_pHiveEntranceLock.activateFrame("SelectionRectLocked");
        m_pHiveEntranceLock.setVisible(!selectedMap.isUnlocked());
        m_pHiveEntranceLock.setClipToParent(false);
        
        
        // Map index 6; its button ID below must stay 6.
        selectedMap = this.m_pMapMgr.getMap(6);

        m_pHiveHallsLb = (UIStaticText)m_MapImageContainer.addControl(new UIStaticText("HiveHallsLb"));
        m_pHiveHallsLb.setPosition(
            Commons.UI_MAP_SELECTION_HIVE_HALLS_POSITION.X + UI_MAP_SECTION_LABEL_LEFT_OFFSET,
            Commons.UI_MAP_SELECTION_HIVE_HALLS_POSITION.Y - UI_MAP_SECTION_LABEL_HEIGHT - UI_MAP_SECTION_LABEL_BOTTOM_OFFSET);
        m_pHiveHallsLb.setSize(UI_MAP_SECTION_LABEL_WIDTH, UI_MAP_SECTION_LABEL_HEIGHT);
        m_pHiveHallsLb.setText(m_pCore.queryLocalizedString(R.string.map_hive_halls_name));
        m_pHiveHallsLb.setTextSize(UI_MAP_SECTION_LABEL_TEXT_SIZE);
        m_pHiveHallsLb.setTextColor(UI_MAP_SECTION_LABEL_COLOR);
        m_pHiveHallsLb.setTextAlignment(UIStaticText.TextAlignment.TEXTALIGN_LEFT);
        m_pHiveHallsLb.setVisible(selectedMap.isUnlocked());
        
        m_pHiveHallsBt = (UIButton)m_MapImageContainer.addControl(new UIButton("HiveHallsBt"));
        // The ID doubles as the map number handed to MapManager when clicked.
        m_pHiveHallsBt.setID(6);
        m_pHiveHallsBt.setRect(Commons.UI_MAP_SELECTION_HIVE_HALLS_POSITION);
        m_pHiveHallsBt.setNormalFrame("SelectionRect");
        m_pHiveHallsBt.setPushedFrame("SelectionRect");
        m_pHiveHallsBt.setDisabledFrame("SelectionRect");
        m_pHiveHallsBt.setColor(UI_SELECTION_RECT_COLOR);
        m_pHiveHallsBt.setRenderFrame(true);
        m_pHiveHallsBt.setListener(this);
        m_pHiveHallsBt.setEnabled(selectedMap.isUnlocked());
        m_pHiveHallsBt.setRenderFrame(selectedMap.isUnlocked());
        
        m_pHiveHallsLock = (UIFrame)m_pHiveHallsBt.addControl(new UIFrame("HiveHallsLock", null));
        m_pHiveHallsLock.setAlignment(UIControl.Alignment.ALIGN_CENTER);
        m_pHiveHallsLock.setSize(40, 40);
        m_pHiveHallsLock.addFrame("SelectionRectLocked");
        m_pHiveHallsLock.activateFrame("SelectionRectLocked");
        m_pHiveHallsLock.setVisible(!selectedMap.isUnlocked());
        m_pHiveHallsLock.setClipToParent(false);
        
        
        // Map index 7; its button ID below must stay 7.
        selectedMap = this.m_pMapMgr.getMap(7);

        m_pHiveTubesLb = (UIStaticText)m_MapImageContainer.addControl(new UIStaticText("HiveTubesLb"));
        m_pHiveTubesLb.setPosition(
            Commons.UI_MAP_SELECTION_HIVE_TUBES_POSITION.X + UI_MAP_SECTION_LABEL_LEFT_OFFSET,
            Commons.UI_MAP_SELECTION_HIVE_TUBES_POSITION.Y - UI_MAP_SECTION_LABEL_HEIGHT - UI_MAP_SECTION_LABEL_BOTTOM_OFFSET);
        m_pHiveTubesLb.setSize(UI_MAP_SECTION_LABEL_WIDTH, UI_MAP_SECTION_LABEL_HEIGHT);
        m_pHiveTubesLb.setText(m_pCore.queryLocalizedString(R.string.map_hive_tubes_name));
        m_pHiveTubesLb.setTextSize(UI_MAP_SECTION_LABEL_TEXT_SIZE);
        m_pHiveTubesLb.setTextColor(UI_MAP_SECTION_LABEL_COLOR);
        m_pHiveTubesLb.setTextAlignment(UIStaticText.TextAlignment.TEXTALIGN_LEFT);
        m_pHiveTubesLb.setVisible(selectedMap.isUnlocked());
        
        m_pHiveTubesBt = (UIButton)m_MapImageContainer.addControl(new UIButton("HiveTubesBt"));
        // The ID doubles as the map number handed to MapManager when clicked.
        m_pHiveTubesBt.setID(7);
        m_pHiveTubesBt.setRect(Commons.UI_MAP_SELECTION_HIVE_TUBES_POSITION);
        m_pHiveTubesBt.setNormalFrame("SelectionRect");
        m_pHiveTubesBt.setPushedFrame("SelectionRect");
        m_pHiveTubesBt.setDisabledFrame("SelectionRect");
        m_pHiveTubesBt.setColor(UI_SELECTION_RECT_COLOR);
        m_pHiveTubesBt.setRenderFrame(true);
        m_pHiveTubesBt.setListener(this);
        m_pHiveTubesBt.setEnabled(selectedMap.isUnlocked());
        m_pHiveTubesBt.setRenderFrame(selectedMap.isUnlocked());
        
        m_pHiveTubesLock = (UIFrame)m_pHiveTubesBt.addControl(new UIFrame("HiveTubesLock", null));
        m_pHiveTubesLock.setAlignment(UIControl.Alignment.ALIGN_CENTER);
        m_pHiveTubesLock.setSize(40, 40);
        m_pHiveTubesLock.addFrame("SelectionRectLocked");
        m_pHiveTubesLock.activateFrame("SelectionRectLocked");
        m_pHiveTubesLock.setVisible(!selectedMap.isUnlocked());
        m_pHiveTubesLock.setClipToParent(false);
        
        
        // Map index 8 is the last section read; the nine getMap calls assume MapManager holds at
        // least nine maps.
        selectedMap = this.m_pMapMgr.getMap(8);


        m_pHiveFinalLb = (UIStaticText)m_MapImageContainer.addControl(new UIStaticText("HiveFinalLb"));
        m_pHiveFinalLb.setPosition(
            Commons.UI_MAP_SELECTION_HIVE_FINAL_POSITION.X + UI_MAP_SECTION_LABEL_LEFT_OFFSET,
            Commons.UI_MAP_SELECTION_HIVE_FINAL_POSITION.Y - UI_MAP_SECTION_LABEL_HEIGHT - UI_MAP_SECTION_LABEL_BOTTOM_OFFSET);
        m_pHiveFinalLb.setSize(UI_MAP_SECTION_LABEL_WIDTH, UI_MAP_SECTION_LABEL_HEIGHT);
        m_pHiveFinalLb.setText(m_pCore.queryLocalizedString(R.string.map_hive_final_name));
        m_pHiveFinalLb.setTextSize(UI_MAP_SECTION_LABEL_TEXT_SIZE);
        m_pHiveFinalLb.setTextColor(UI_MAP_SECTION_LABEL_COLOR);
        m_pHiveFinalLb.setTextAlignment(UIStaticText.TextAlignment.TEXTALIGN_LEFT);
        m_pHiveFinalLb.setVisible(selectedMap.isUnlocked());
        
        m_pHiveFinalBt = (UIButton)m_MapImageContainer.addControl(new UIButton("HiveFinalBt"));
        // The highest section ID; any new section would need the next free non-negative ID and a
        // matching map index.
        m_pHiveFinalBt.setID(8);
        m_pHiveFinalBt.setRect(Commons.UI_MAP_SELECTION_HIVE_FINAL_POSITION);
        m_pHiveFinalBt.setNormalFrame("SelectionRect");
        m_pHiveFinalBt.setPushedFrame("SelectionRect");
        m_pHiveFinalBt.setDisabledFrame("SelectionRect");
        m_pHiveFinalBt.setColor(UI_SELECTION_RECT_COLOR);
        m_pHiveFinalBt.setRenderFrame(true);
        m_pHiveFinalBt.setListener(this);
        m_pHiveFinalBt.setEnabled(selectedMap.isUnlocked());
        m_pHiveFinalBt.setRenderFrame(selectedMap.isUnlocked());
        
        m_pHiveFinalLock = (UIFrame)m_pHiveFinalBt.addControl(new UIFrame("HiveFinalLock", null));
        m_pHiveFinalLock.setAlignment(UIControl.Alignment.ALIGN_CENTER);
        m_pHiveFinalLock.setSize(40, 40);
        m_pHiveFinalLock.addFrame("SelectionRectLocked");
        m_pHiveFinalLock.activateFrame("SelectionRectLocked");
        m_pHiveFinalLock.setVisible(!selectedMap.isUnlocked());
        m_pHiveFinalLock.setClipToParent(false);

        
	    //-------------------------------------------------------------------------------
		pMapSelectionUIView.init(m_pUIRendererMgr);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
    // Implemented Methods
    /////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	protected void onCreate(State prevState) throws StateException {
		// The UI is built on every creation of this state, and the previous state is not used
		// here.
		createUI();
	}

	@Override
	protected boolean onFinish() {
		// Always reports success, so finishing this state is never refused here.
		return true;
	}
	
	@Override
    protected void onResume(State prevState) {
        // The base resume runs first; the ad is hidden only when coming back from another state,
        // not when prevState is null.
        super.onResume(prevState);
        if (null != prevState) {
        	m_pCore.hideAdMob();
        }
    }
	
	@Override
    protected void onKeyReleased(InputEvent event) {

        // Only key code 4 is handled; it finishes this state, and every other key is ignored.
        switch (event.KeyCode) {
            case 4: // back key
                finish();
                break;

            default:
                break;
        }

    }	
	
	@Override
	protected void onUpdate(float seconds) {
		// Advances the scene camera by the frame's elapsed seconds; this state has no other
		// per-frame logic.
		m_pSceneMgr.getCamera().update(seconds);
	}

	@Override
	public void onButtonClicked(UIButton button) {
		// A negative ID means an arrow button and a non-negative ID means a map section, so the ID
		// scheme set in createUI routes every click.
		if (button.getID() < 0) {
			switch (button.getID()) {
			    case UI_SCROLL_UP_BUTTON_ID:
					// Moves only if the new index stays at or above 0; for example, from index 1 a
					// press goes to index 0 and scroll offset 0, and a press at index 0 does
					// nothing.
					int newPosId = m_iCurrentMapPositionIndex - 1;
					if (newPosId >= UI_MAP_MIN_SCROLL_POSITION_INDEX) {
						m_iCurrentMapPositionIndex--;
						m_MapScrollBox.setScrollToPosition(0, UI_MAP_SCROLL_POSITIONS[m_iCurrentMapPositionIndex]);
					}
					break;
					
			    // Symmetric to the up arrow: from index 1 a press goes to index 2 and offset -440,
			    // and a press at index 2 is ignored so the array is never read past its end.
			    case UI_SCROLL_DOWN_BUTTON_ID:
					newPosId = m_iCurrentMapPositionIndex + 1;
					if (newPosId <= UI_MAP_MAX_SCROLL_POSITION_INDEX) {
						m_iCurrentMapPositionIndex++;
						m_MapScrollBox.setScrollToPosition(0, UI_MAP_SCROLL_POSITIONS[m_iCurrentMapPositionIndex]);
					}
	                break;
			}
		} else {
            // The map number must be set before getCurrentMap is read on the next line, since the
            // Ingame user data takes the map that MapManager holds as current.
            m_pMapMgr.setCurrentMapNumber(button.getID());
		    // Starts the Ingame state with user data holding this state and the chosen map
		    // description.
		    StateManager.Singleton().execute("Ingame", new Ingame.IngameUserData(this, m_pMapMgr.getCurrentMap()));
		}
	}

	/**
	 * Press and release events need no handling; only completed clicks act.
	 */
	@Override
	public void onButtonPushed(UIButton button) {
	}

	@Override
	public void onButtonReleased(UIButton button) {
	}
	
	/**
	 * Nothing happens when a scroll starts, so both arrows keep their current visibility during
	 * the animation.
	 */
	@Override
	public void onScrollBegin(UIScrollBox widget) {
		
	}

	@Override
	public void onScrollEnd(UIScrollBox widget) {
		// Hides the down arrow at the last stop, index 2, and shows it otherwise; with the up
		// check below, index 1 shows both arrows and index 0 shows only the down arrow.
		if (m_iCurrentMapPositionIndex == UI_MAP_MAX_SCROLL_POSITION_INDEX) {
			m_pScrollDownBt.setVisible(false); 
		} else {
			m_pScrollDownBt.setVisible(true); 
		}

		// Hides the up arrow at the first stop, index 0, and shows it otherwise.
		if (m_iCurrentMapPositionIndex == UI_MAP_MIN_SCROLL_POSITION_INDEX) {
			m_pScrollUpBt.setVisible(false); 
		} else {
			m_pScrollUpBt.setVisible(true); 
		}
	}

    
    /////////////////////////////////////////////////////////////////////////////////////////////
    // State Creator
    /////////////////////////////////////////////////////////////////////////////////////////////
	
	public static class Creator extends StateCreator<MapSelection> {
		/**
		 * One constant serves as the creator's registered name and as the name passed to each new
		 * MapSelection.
		 */
		public static final String NAME = "MapSelection";
		public Creator() {
			super(Creator.NAME);
		}
		@Override
		public MapSelection create(IUserData userData) throws StateException {
			// Each call builds a fresh state with the given user data; its controls are created
			// later, in onCreate.
			return new MapSelection(Creator.NAME, userData);
		}
	}
}
