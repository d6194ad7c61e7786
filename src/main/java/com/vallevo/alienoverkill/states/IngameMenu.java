/*
 * Shows a confirm-exit dialog over the previous state. A framed panel slides down from above the
 * screen to the centre, holding an info text and two buttons. Cancel, Exit and the back key all go
 * through close. close hides the ad, records the choice in m_bExitGame and slides the panel back
 * up. When that slide-out animation stops, onAnimatorStopped finishes the state, and the caller
 * can then read the choice through isExitGame. The m_bFrameMoveIn flag tells the slide-in's stop
 * from the slide-out's stop, so only the latter ends the state.
 */
package com.vallevo.alienoverkill.states;

import android.view.Gravity;

import com.vallevo.alienoverkill.AlienOverkill;
import com.vallevo.alienoverkill.Commons;
import com.vallevo.alienoverkill.R;
import com.vallevo.input.InputEvent;
import com.vallevo.state.State;
import com.vallevo.state.StateCreator;
import com.vallevo.tools.SColor;
import com.vallevo.ui.UIControl;
import com.vallevo.ui.UIFrame;
import com.vallevo.ui.UIRenderManager;
import com.vallevo.ui.UIView;
import com.vallevo.ui.animators.IUIControlAnimator;
import com.vallevo.ui.animators.UIMoveAnimator;
import com.vallevo.ui.controls.UIButton;
import com.vallevo.ui.controls.UIStaticText;

/**
 * Implementation of the in game menu
 */
public class IngameMenu extends State
    implements UIButton.IButtonListener, IUIControlAnimator.IUIControlAnimatorListener {

  private final static SColor UI_BACKGROUND_COLOR = Commons.UI_DIALOG_BACKGROUND_COLOR;
  private final static SColor UI_FOREGROUND_COLOR = Commons.UI_DIALOG_FOREGROUND_COLOR;
  private final static SColor UI_INFOTEXT_COLOR = Commons.UI_INFO_TEXT_COLOR;
  private final static float UI_INFOTEXT_TEXT_SIZE = 0.6f;
  private final static int UI_INFOTEXT_TOP_OFFSET = 34;
  private final static int UI_INFOTEXT_WIDTH = 240;
  private final static int UI_INFOTEXT_HEIGHT = 80;
  private final static int UI_MENU_BUTTON_WIDTH = 120;
  private final static int UI_MENU_BUTTON_HEIGHT = 28;
  private final static int UI_MENU_BUTTON_SIDE_OFFSET = 20;
  private final static int UI_MENU_BUTTON_BOTTOM_OFFSET = 16;
  private final static int UI_FOREGROUND_FRAME_WIDTH = 320;
  private final static int UI_FOREGROUND_FRAME_HEIGHT = 150;
  /**
   * Button IDs are matched in onButtonClicked; the animator ID is matched in onAnimatorStopped.
   */
  private final static int UI_CANCEL_BUTTON_ID = 0x01;
  private final static int UI_EXIT_BUTTON_ID = 0x02;
  private final static int UI_FRAME_ANIMATOR_ID = 0x01;

  private UIFrame m_Background = null;
  private UIFrame m_MenuFrame = null;
  private UIStaticText m_InfoTextLB = null;

  private UIButton m_CancelBt = null;
  private UIButton m_OkBt = null;

  private UIMoveAnimator m_MoveAnimator = null;
  /**
   * Starts true for the slide-in; doRollOutFrame clears it so the next animator stop finishes the
   * state.
   */
  private boolean        m_bFrameMoveIn = true;
  /**
   * Defaults to true, so the exit choice holds unless close(false) is called.
   */
  protected boolean      m_bExitGame    = true;

  private final AlienOverkill m_pCore = AlienOverkill.GameSingleton();


  public static class Creator extends StateCreator<IngameMenu> {
    public static final String NAME = "IngameMenu";

    public Creator() {
      super(NAME);
    }

    @Override public IngameMenu create(IUserData data) throws StateException {
      return new IngameMenu(NAME, data);
    }

  }


  public IngameMenu(String name, IUserData data) throws StateException {
    super(name, data);
  }

  @Override protected void onCreate(State previousState) throws StateException {
    UIRenderManager rm = UIRenderManager.Singleton();

    float zValue;

    // Takes a z-value strictly below every z-value in the previous state's view, which orders this
    // dialog apart from all of its controls; without a previous state it uses 1.
    if (previousState != null) {
      zValue = previousState.getUIView().getSmallestZValue() - 0.01f;
    } else {
      zValue = 1f;
    }

    UIView UIView = setUIView(new UIView("GameExit"));
    UIView.setRect(rm.getBaseScreenSize());
    UIView.setZValue(zValue);

    m_Background = (UIFrame) UIView.addControl(new UIFrame("Background", null));
    m_Background.setRect(UIView.getRect());
    m_Background.setColor(UI_BACKGROUND_COLOR);
    m_Background.addFrame("SmallWhiteBackground");
    m_Background.setScale(UIControl.Scale.SCALE_RECT);

    m_MoveAnimator = new UIMoveAnimator("FrameMoveAnimator", false);
    m_MoveAnimator.setID(UI_FRAME_ANIMATOR_ID);
    m_MoveAnimator.setMoveMode(UIMoveAnimator.MoveMode.Vertical);
    m_MoveAnimator.setMoveTime(0.4f);
    // Slide-in target centres the panel: on an 800x480 background, x = 400 - 160 = 240 and y = 240
    // - 75 = 165.
    m_MoveAnimator
        .setTargetPosition(m_Background.getWidth() / 2 - UI_FOREGROUND_FRAME_WIDTH / 2, m_Background
            .getHeight() / 2 - UI_FOREGROUND_FRAME_HEIGHT / 2);
    m_MoveAnimator.setListener(this);

    m_MenuFrame = (UIFrame) m_Background.addControl(new UIFrame("MenuFrame", null));
    m_MenuFrame.setSize(UI_FOREGROUND_FRAME_WIDTH, UI_FOREGROUND_FRAME_HEIGHT);
    m_MenuFrame.setColor(UI_FOREGROUND_COLOR);
    m_MenuFrame.addFrame("FrameBordered");
    m_MenuFrame.setScale(UIControl.Scale.SCALE_RECT);
    m_MenuFrame.setAnimator(m_MoveAnimator);
    // Starts at y = -150, exactly the panel height, so the panel begins fully above the top edge
    // and the vertical animator only changes y.
    m_MenuFrame.setPosition(m_Background.getWidth() / 2 - UI_FOREGROUND_FRAME_WIDTH / 2, -UI_FOREGROUND_FRAME_HEIGHT);

    m_MoveAnimator.start();

    // The view is initialised before the text and buttons are added, as the comment below
    // requires.
    UIView.init(rm);

    /**
     * Add the UI controls after the view has been initialized.
     */
    m_InfoTextLB = (UIStaticText) m_MenuFrame.addControl(new UIStaticText("InfoText"));
    m_InfoTextLB.setSize(UI_INFOTEXT_WIDTH, UI_INFOTEXT_HEIGHT);
    m_InfoTextLB.setY(UI_INFOTEXT_TOP_OFFSET);
    m_InfoTextLB.setAlignment(UIControl.Alignment.ALIGN_HCENTER);
    m_InfoTextLB.setTextColor(UI_INFOTEXT_COLOR);
    m_InfoTextLB.setTextSize(UI_INFOTEXT_TEXT_SIZE);
    m_InfoTextLB.setText(m_pCore.queryLocalizedString(R.string.ui_ingame_menu_info_text));

    int buttonWidth = UI_MENU_BUTTON_WIDTH;
    int buttonHeight = UI_MENU_BUTTON_HEIGHT;

    m_CancelBt = (UIButton) m_MenuFrame.addControl(new UIButton("CancelBt"));
    m_CancelBt.setID(UI_CANCEL_BUTTON_ID);
    // Right-aligns Cancel 20 units from the panel's right client edge and 16 from its bottom: with
    // a client width of 320, x = 320 - 120 - 20 = 180, and y = 150 - 28 - 16 = 106.
    m_CancelBt
        .setPosition(m_MenuFrame.getClientWidth() - buttonWidth - UI_MENU_BUTTON_SIDE_OFFSET, m_MenuFrame.getHeight()
            - buttonHeight - UI_MENU_BUTTON_BOTTOM_OFFSET);
    m_CancelBt.setSize(buttonWidth, buttonHeight);
    m_CancelBt.setText(m_pCore.queryLocalizedString(R.string.ui_ingame_menu_cancel_button_text));
    m_CancelBt.setListener(this);

    m_OkBt = (UIButton) m_MenuFrame.addControl(new UIButton("ExitBt"));
    m_OkBt.setID(UI_EXIT_BUTTON_ID);
    // Exit sits at the same y as Cancel, mirrored 20 units in from the left.
    m_OkBt.setPosition(UI_MENU_BUTTON_SIDE_OFFSET, m_MenuFrame.getHeight() - buttonHeight - UI_MENU_BUTTON_BOTTOM_OFFSET);
    m_OkBt.setSize(buttonWidth, buttonHeight);
    m_OkBt.setText(m_pCore.queryLocalizedString(R.string.ui_ingame_menu_ok_button_text));
    m_OkBt.setListener(this);
  }

  @Override protected void onResume(State previousState) {
    super.onResume(previousState);

    /**
     * Display ad mob only when resumed from another state.
     */
    if (previousState != null) {
      showAdMob();
    }
  }


  @Override protected void onDestroy() {
    super.onDestroy();
  }


  @Override protected void onKeyReleased(InputEvent inputEvent) {
    switch (inputEvent.KeyCode) {
    // The back key counts as choosing Exit, not Cancel.
    case 4: // back key
      close(true);
      break;
    }

  }


  /**
   * Order matters: the choice is stored before the slide-out starts, so it is already set when
   * finish runs from onAnimatorStopped.
   */
  protected void close(boolean bExit) {
    m_pCore.hideAdMob();
    m_bExitGame = bExit;
    doRollOutFrame();
  }


  protected void doRollOutFrame() {
    // Reuses the slide-in animator with the starting off-screen position as its new target,
    // keeping x centred.
    m_MoveAnimator
        .setTargetPosition(m_Background.getWidth() / 2 - UI_FOREGROUND_FRAME_WIDTH / 2, -UI_FOREGROUND_FRAME_HEIGHT);
    m_MoveAnimator.start();
    m_bFrameMoveIn = false;
  }


  @Override public void onAnimatorStarted(IUIControlAnimator sender) {

  }


  @Override public void onAnimatorPaused(IUIControlAnimator sender) {

  }


  @Override public void onAnimatorResumed(IUIControlAnimator sender) {

  }


  @Override public void onAnimatorStopped(IUIControlAnimator sender) {
    // The slide-in also stops this animator; the flag check keeps that stop from closing the
    // dialog.
    if (!m_bFrameMoveIn && sender.getID() == UI_FRAME_ANIMATOR_ID) {
      finish();
    }
  }


  @Override public void onButtonPushed(UIButton sender) {

  }


  @Override public void onButtonReleased(UIButton sender) {

  }


  @Override public void onButtonClicked(UIButton sender) {
    switch (sender.getID()) {
    case UI_CANCEL_BUTTON_ID:
      close(false);
      break;
    case UI_EXIT_BUTTON_ID:
      close(true);
      break;
    }
  }


  /**
   * Asks for a fresh ad, placed top-centre normally and bottom-centre when flipped, each with its
   * own offset set from Commons.
   */
  protected void showAdMob() {
    m_pCore.requestFreshAdMob(getClass(), Gravity.TOP | Gravity.CENTER_HORIZONTAL,
        Commons.LITE_VERSION_ADMOB_INGAME_MENU_OFFSETS_NORMAL, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
        Commons.LITE_VERSION_ADMOB_INGAME_MENU_OFFSETS_FLIPPED, 600, 3600000);
  }


  public boolean isExitGame() {
    return m_bExitGame;
  }

}
