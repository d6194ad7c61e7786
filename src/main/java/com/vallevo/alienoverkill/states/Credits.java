/*
 * Shows a looping credits scroll: a ticker panel centred on screen holds the title logo and
 * scrolls a label of localized credit names from bottom to top, over a translucent gradient frame
 * that fills the view. onCreate builds everything through createUI, which ends by starting the
 * ticker and resetting the core's delta time. Each update advances the scene camera, and releasing
 * the back key ends the state. The class registers itself as the ticker listener, but its
 * callbacks take no action.
 */
package com.vallevo.alienoverkill.states;

import com.vallevo.alienoverkill.R;
import com.vallevo.core.Core;
import com.vallevo.input.InputEvent;
import com.vallevo.scene.SceneManager;
import com.vallevo.state.State;
import com.vallevo.state.StateCreator;
import com.vallevo.tools.SColor;
import com.vallevo.ui.UIControl;
import com.vallevo.ui.UIFrame;
import com.vallevo.ui.UIRenderManager;
import com.vallevo.ui.UIView;
import com.vallevo.ui.animators.UITickerAnimator;
import com.vallevo.ui.controls.UIEventTicker;
import com.vallevo.ui.controls.UILayoutControl;
import com.vallevo.ui.controls.UIStaticText;

public class Credits extends State implements UIEventTicker.IUIEventTickerListener {
    public static class Creator extends StateCreator<Credits> {
        public static final String NAME = "Credits";

        public Creator() {
            super(NAME);
        }

        @Override
        public Credits create(IUserData userData) throws StateException {
            return new Credits(NAME, userData);
        } // end create
    } // end Creator

    /**
     * ID given to the credits label so that ticker callbacks can tell it apart through
     * ctrlTicked.getID().
     */
    private static final int UI_CREDITS_CONTROL_ID = 1;
    private static final float UI_CREDITS_FONT_SIZE = 0.650f;
    private static final SColor UI_CREDITS_FONT_COLOR = new SColor(SColor.White);

    private UILayoutControl m_RootLC;
    private UIFrame m_MiddleLC;
    private UIStaticText m_CreditsLB;
    private UIEventTicker m_EventTicker;
    private StringBuilder m_CreditsString;
    private final Core m_pCore;
    private final UIRenderManager m_pUIRendererMgr;
    private final SceneManager m_pSceneMgr;

    protected void createUI() throws StateException {
        // Credits View
        UIView pMainView = setUIView(new UIView("Credits"));
        pMainView.setRect(m_pUIRendererMgr.getBaseScreenSize());

        // The Event Ticker, which will be placed in the background as a container of the logo and the credits label
        m_EventTicker = (UIEventTicker) pMainView.addControl(new UIEventTicker("EventTicker", UITickerAnimator.TickerType.Bottom_to_Top));
        // The offsets of 240 and 120 are half of the 480 by 240 size set next, so the ticker is
        // centred; for an 800 by 480 view it sits at 160, 120.
        m_EventTicker.setPosition(pMainView.getWidth() / 2 - 240, pMainView.getHeight() / 2 - 120);
        m_EventTicker.setSize(480, 240);
        m_EventTicker.setColor(new SColor(SColor.White));
        m_EventTicker.setAtlas("ui/title_with_logo.xml");
        m_EventTicker.addFrame("title_with_logo");
        m_EventTicker.setTickerListener(this);

        // Root Layout Control
        m_RootLC = (UILayoutControl) pMainView.addControl(new UILayoutControl("RootLC"));
        m_RootLC.setRect(pMainView.getRect());
        m_RootLC.setRenderSelf(false);

        // Middle Layout Control (frame, actually)
        m_MiddleLC = (UIFrame) m_RootLC.addControl(new UIFrame("MiddleLC", null));
        m_MiddleLC.setAlignment(UIControl.Alignment.ALIGN_CLIENT);
        // White with the fourth component at 160 of 255, so the gradient frame is drawn partly
        // see-through.
        m_MiddleLC.setColor(new SColor(255, 255, 255, 160));
        m_MiddleLC.setAtlas("ui/ui_atlas.xml");
        m_MiddleLC.addFrame("GradientTopAndBottomWithOffset");
        m_MiddleLC.setZValue(0.0f);

        // Credits String
        m_CreditsString = new StringBuilder(60);
        m_CreditsString.setLength(0);
        // The builder is filled with the localized credit names and handed to the label as its
        // text.
        m_CreditsString.append(m_pCore.queryLocalizedString(R.string.ui_credits_names_text));

        // The Credits Label
        m_CreditsLB = new UIStaticText("CreditsLB");
        m_CreditsLB.setID(UI_CREDITS_CONTROL_ID);
        m_CreditsLB.setAlignment(UIControl.Alignment.ALIGN_HCENTER);
        m_CreditsLB.setTextColor(UI_CREDITS_FONT_COLOR);
        m_CreditsLB.setTextSize(UI_CREDITS_FONT_SIZE);
        m_CreditsLB.setTextAlignment(UIStaticText.TextAlignment.TEXTALIGN_CENTER);
        m_CreditsLB.setClipToParent(true);
        m_CreditsLB.setVisible(true);
        m_CreditsLB.setText(m_CreditsString);
        m_CreditsLB.setShadowOffsets(2, 2);
        // init runs before the label is sized to its text, and both happen before the label is
        // handed to the ticker.
        m_CreditsLB.init(m_pUIRendererMgr);
        m_CreditsLB.assignTextSizeAsControlSize();

        // Assign the credits text to the ticker
        m_EventTicker.assignTickerControl(m_CreditsLB);
        // One scroll pass takes 34 seconds with no delay, and looping restarts it, so the credits
        // repeat until the state finishes.
        m_EventTicker.setScrollTime(34.0f);
        m_EventTicker.setDelayTime(0.0f);
        m_EventTicker.setLoop(true);
        m_EventTicker.startTicker();

        // Reset the delta time
        m_pCore.resetDeltaTime();
    } // end createUI

    @Override
    protected void onCreate(State previousState) throws StateException {
        // Create the user interface
        createUI();
    } // end onCreate

    @Override
    protected boolean onFinish() {
        return true;
    } // end onFinish

    @Override
    protected void onKeyReleased(InputEvent inputEvent) {
        // Only key code 4 acts; any other released key is ignored.
        switch(inputEvent.KeyCode) {
            case 4: // back key
                finish();
                break;
        }
    } // end onKeyReleased

    @Override
    protected void onUpdate(float fDeltaTime) {
        // Update the scene camera
        m_pSceneMgr.getCamera().update(fDeltaTime);
    } // end onUpdate

    @Override
    public void onEventTickerStarted(UIEventTicker eventTicker, UIControl ctrlTicked) {
    } // end onEventTickerStarted

    @Override
    public void onEventTickerStopped(UIEventTicker eventTicker, UIControl ctrlTicked) {
        switch(ctrlTicked.getID()) {
            case UI_CREDITS_CONTROL_ID:
                break;
        } // end switch
    } // end onEventTickerStopped

    @Override
    public void onEventTickerDelayStarted(UIEventTicker eventTicker, UIControl ctrlTicked) {
    } // end onEventTickerDelayStarted

    @Override
    public void onEventTickerDelayStopped(UIEventTicker eventTicker, UIControl ctrlTicked) {
    } // end onEventTickerDelayStopped

    public Credits(String sName, IUserData pData) throws StateException {
        super(sName, pData);
        m_RootLC = null;
        m_MiddleLC = null;
        m_CreditsLB = null;
        m_EventTicker = null;
        m_CreditsString = null;
        m_pCore = Core.Singleton();
        m_pUIRendererMgr = UIRenderManager.Singleton();
        // The singletons are cached once for the string lookup, the screen size and the camera
        // update.
        m_pSceneMgr = SceneManager.Singleton();
    } // end Credits
} // end class Credits
