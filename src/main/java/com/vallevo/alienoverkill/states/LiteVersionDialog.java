/*
 * Plays the lite-version outro. onCreate loads the outro atlas, switches to victory music and
 * builds the UI. A 480x240 ticker draws the outro image and scrolls localized text over it from
 * bottom to top, looping every 28 seconds. An invisible button covering the screen opens the
 * full-version market site. The back key finishes the state, and onDestroy switches back to menu
 * music.
 */
package com.vallevo.alienoverkill.states;

import com.vallevo.alienoverkill.AlienOverkill;
import com.vallevo.alienoverkill.R;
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
import com.vallevo.ui.controls.UIButton;
import com.vallevo.ui.controls.UIEventTicker;
import com.vallevo.ui.controls.UILayoutControl;
import com.vallevo.ui.controls.UIStaticText;

public class LiteVersionDialog extends State implements UIButton.IButtonListener {

  private static final SColor UI_CREDITS_FONT_COLOR = new SColor(SColor.White);
  /**
   * Alpha is 0 here, but the middle frame is given its own alpha-160 colour in createUI.
   */
  private static final SColor UI_MIDDLE_FRAME_COLOR = new SColor(255, 255, 255, 0);

  private static final float UI_CREDITS_FONT_SIZE = 0.65f;

  private static final int UI_CREDITS_CONTROL_ID = 0x01;
  private static final int UI_FULL_VERSION_LINK_ID = 0x02;


  public static class Creator extends StateCreator<LiteVersionDialog> {
    public static final String NAME = "LiteVersionDialog";


    public Creator() {
      super(NAME);
    }


    @Override public LiteVersionDialog create(IUserData data) throws StateException {
      return new LiteVersionDialog(NAME, data);
    }
  }

  private UILayoutControl   m_RootLC           = null;

  private UIFrame           m_MiddleLC         = null;
  private UIButton          m_LinkBt           = null;

  private UIStaticText      m_TextLB           = null;
  private UIEventTicker     m_EventTicker      = null;

  private StringBuilder     m_CreditsString    = null;

  private final AlienOverkill     m_pCore            = AlienOverkill.GameSingleton();
  private final UIRenderManager   m_pUIRendererMgr   = UIRenderManager.Singleton();
  private final SceneManager      m_pSceneMgr        = SceneManager.Singleton();


  public LiteVersionDialog(String name, IUserData userData) throws StateException {
    super(name, userData);
  }


  protected void createUI() throws StateException {
    /*
     * Init root UIView.
     */
    UIView UIView = setUIView(new UIView("Credits"));
    UIView.setRect(m_pUIRendererMgr.getBaseScreenSize());
    UIView.setColor(new SColor(SColor.Black));
    UIView.setRenderSelf(true);

    /**
     * Setup the ticker.
     */
    m_EventTicker = (UIEventTicker) UIView.addControl(new UIEventTicker("EventTicker",
        UITickerAnimator.TickerType.Bottom_to_Top));
    // Centres the 480x240 ticker: on an 800x480 view it sits at (160, 120).
    m_EventTicker.setPosition(UIView.getWidth() / 2 - 480 / 2, UIView.getHeight() / 2 - 240 / 2);
    m_EventTicker.setSize(480, 240);
    m_EventTicker.setColor(new SColor(SColor.White));
    m_EventTicker.setAtlas("ui/lite_version_outro.xml");
    m_EventTicker.addFrame("lite_version_outro");

    /*
     * Init controls
     */
    // Init root layout
    m_RootLC = (UILayoutControl) UIView.addControl(new UILayoutControl("RootLC"));
    m_RootLC.setRect(UIView.getRect());
    m_RootLC.setRenderSelf(false);

    // background frame
    m_MiddleLC = (UIFrame) m_RootLC.addControl(new UIFrame("MiddleLC", null));
    m_MiddleLC.setAlignment(UIControl.Alignment.ALIGN_CLIENT);
    m_MiddleLC.setColor(new SColor(255, 255, 255, 160));
    m_MiddleLC.setAtlas("ui/ui_atlas.xml");
    m_MiddleLC.addFrame("GradientTopAndBottomWithOffset");


    // Fills the frame and draws nothing, so a tap anywhere opens the full-version site.
    m_LinkBt = (UIButton) m_MiddleLC.addControl(new UIButton("LinkBt", true));
    m_LinkBt.setID(UI_FULL_VERSION_LINK_ID);
    m_LinkBt.setAlignment(UIControl.Alignment.ALIGN_CLIENT);
    m_LinkBt.setListener(this);
    m_LinkBt.setRenderSelf(false);

    /*
     * Initialize the UI controls which needs references to size and so on.
     */
    m_CreditsString = new StringBuilder(100);
    // The builder's content is cleared, and it then holds only the localized lite-version text.
    m_CreditsString.setLength(0);
    m_CreditsString.append(m_pCore.queryLocalizedString(R.string.ui_lite_version_text));

    // The label is never added to a parent. The ticker takes it over through assignTickerControl.
    m_TextLB = new UIStaticText("TextLB");
    m_TextLB.setID(UI_CREDITS_CONTROL_ID);
    m_TextLB.setAlignment(UIControl.Alignment.ALIGN_HCENTER);
    m_TextLB.setTextColor(UI_CREDITS_FONT_COLOR);
    m_TextLB.setTextSize(UI_CREDITS_FONT_SIZE);
    m_TextLB.setTextAlignment(UIStaticText.TextAlignment.TEXTALIGN_CENTER);
    m_TextLB.setClipToParent(false);
    m_TextLB.setVisible(true);
    m_TextLB.setText(m_CreditsString);
    m_TextLB.setShadowOffsets(2, 2);
    // The label is initialised before its size is taken from its text, so the ticker scrolls a
    // control that is exactly as large as the text.
    m_TextLB.init(m_pUIRendererMgr);
    m_TextLB.assignTextSizeAsControlSize();

    // The ticker is fully set up here: 28 seconds per pass, no delay, looping, started right away.
    m_EventTicker.assignTickerControl(m_TextLB);
    m_EventTicker.setScrollTime(28f);
    m_EventTicker.setDelayTime(0f);
    m_EventTicker.setLoop(true);
    // After the ticker starts, the core delta timer is reset.
    m_EventTicker.startTicker();

    /**
     * Reset the core delta timer.
     */
    m_pCore.resetDeltaTime();
  }

  @Override protected void onCreate(State previousState) throws StateException {

    // The outro atlas must be loaded before createUI sets it on the ticker.
    m_pUIRendererMgr.loadAtlas("ui/lite_version_outro.xml");

    m_pCore.playVictoryMusic();

    createUI();
  }

  @Override protected void onDestroy() {
    // Restores menu music, undoing the victory music started in onCreate.
    m_pCore.playMenuMusic();
  }


  @Override protected boolean onFinish() {
    return true;
  }


  @Override protected void onKeyReleased(InputEvent inputEvent) {
    switch (inputEvent.KeyCode) {
      case 4: // back key
        finish();
        break;
    }
  }


  @Override public void onButtonPushed(UIButton sender) {}


  @Override public void onButtonReleased(UIButton sender) {}


  @Override public void onButtonClicked(UIButton sender) {
    switch (sender.getID()) {
    case UI_FULL_VERSION_LINK_ID:
      // The button ID is the only one handled; any other ID is ignored.
      AlienOverkill.GameSingleton().showFullVersionMarketWebsite();
      break;
    }
  }

  @Override protected void onUpdate(float fTimeSinceLastFrame) {
    // Keeps the shared scene camera updating behind the dialog.
    m_pSceneMgr.getCamera().update(fTimeSinceLastFrame);
  }
}
