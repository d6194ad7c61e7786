/*
 * Shows a full-screen black view with a localized instructions image, letterboxed vertically to a
 * fixed aspect. Over the image lies a gradient frame, and an invisible button fills that frame.
 * Tapping anywhere or pressing the back key finishes the state. Each frame, onUpdate advances the
 * scene camera.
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
import com.vallevo.ui.controls.UIButton;

public class InstructionsDialog extends State implements UIButton.IButtonListener {

  private static final int UI_BACK_BUTTON_ID = 0x01;


  public static class Creator extends StateCreator<InstructionsDialog> {
    public static final String NAME = "InstructionsDialog";


    public Creator() {
      super(NAME);
    }


    @Override public InstructionsDialog create(IUserData data) throws StateException {
      return new InstructionsDialog(NAME, data);
    }
  }

  private UIFrame      m_MenuRootLC   = null;
  private UIFrame      m_MenuMiddleLC = null;

  private UIButton     m_pBackBt      = null;

  private final Core                 m_pCore          = Core.Singleton();
  private final UIRenderManager      m_pUIRendererMgr = UIRenderManager.Singleton();
  private final SceneManager      m_pSceneMgr         = SceneManager.Singleton();


  public InstructionsDialog(String name, IUserData userData) throws StateException {
    super(name, userData);
  }


  /**
   * Builds the whole layout. The back button is added only after the view is initialised.
   */
  protected void createUI() throws StateException {
    UIView UIView = setUIView(new UIView("InstructionsDialog"));
    UIView.setRect(m_pUIRendererMgr.getBaseScreenSize());
    UIView.setColor(new SColor(SColor.Black));
    UIView.setRenderSelf(true);

    /**
     * Assign dimension values.
     */
    int screenHeight = Math.round(UIView.getWidth() * 0.6640625f);
    // The image height is the width times 0.6640625, rounded: a width of 800 gives 531. It is
    // clamped to the view height, so an 800x480 view uses 480.
    if (screenHeight > UIView.getHeight()) {
      screenHeight = UIView.getHeight();
    }

    m_MenuRootLC = (UIFrame) UIView.addControl(new UIFrame("MenuRootLC", null));
    // Centres the image band vertically: with an 800x600 view, y = 300 - 265 = 35.
    m_MenuRootLC.setPosition(0, UIView.getHeight() / 2 - screenHeight / 2);
    m_MenuRootLC.setSize(UIView.getWidth(), screenHeight);

    // The atlas name comes from localized strings, so each language can supply its own
    // instructions image.
    m_MenuRootLC.setAtlas(m_pCore.queryLocalizedString(R.string.ui_instructions_atlas));
    m_MenuRootLC.addFrame("instructions");


    m_MenuMiddleLC = (UIFrame) m_MenuRootLC.addControl(new UIFrame("MenuMiddleLC", null));
    m_MenuMiddleLC.setAlignment(UIControl.Alignment.ALIGN_CLIENT);
    // White at alpha 160 lets the image show through the gradient frame.
    m_MenuMiddleLC.setColor(new SColor(255, 255, 255, 160));
    m_MenuMiddleLC.addFrame("GradientTopAndBottom");

    UIView.init(m_pUIRendererMgr);

    m_pBackBt = (UIButton) m_MenuMiddleLC.addControl(new UIButton("BackBt"));
    m_pBackBt.setID(UI_BACK_BUTTON_ID);
    // Fills the whole middle frame and draws nothing, so a tap anywhere on the image counts as a
    // click.
    m_pBackBt.setAlignment(UIControl.Alignment.ALIGN_CLIENT);
    m_pBackBt.setListener(this);
    m_pBackBt.setRenderSelf(false);
  }


  @Override protected void onCreate(State previousState) throws StateException {
    createUI();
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

  @Override protected void onUpdate(float fTimeSinceLastFrame) {
    // Keeps the shared scene camera updating while this dialog is on top.
    m_pSceneMgr.getCamera().update(fTimeSinceLastFrame);
  }

  @Override public void onButtonPushed(UIButton sender) {}


  @Override public void onButtonReleased(UIButton sender) {}


  @Override public void onButtonClicked(UIButton sender) {
    switch(sender.getID()) {
      case UI_BACK_BUTTON_ID:
        finish();
        break;

    }
  }
}
