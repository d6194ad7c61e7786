/*
 * Shows an options dialog as its own state, with a bordered menu frame that slides down from above
 * the screen onto a full-screen tinted background. Sound, graphic mode and music sliders start
 * from the OptionsManager values. Apply writes the slider choices back before the frame slides
 * out; Cancel and the back key only slide it out. One vertical move animator drives both slides,
 * and m_bFrameMoveIn tells onAnimatorStopped whether the stop ended the slide-in, which is
 * ignored, or the slide-out, which finishes the state.
 */
package com.vallevo.alienoverkill.states;

import com.vallevo.alienoverkill.AlienOverkill;
import com.vallevo.alienoverkill.Commons;
import com.vallevo.alienoverkill.OptionsManager;
import com.vallevo.alienoverkill.R;
import com.vallevo.core.Core;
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
import com.vallevo.ui.controls.UIOptionsSlider;
import com.vallevo.ui.controls.UIStaticText;

public class OptionsDialog extends State implements UIButton.IButtonListener, IUIControlAnimator.IUIControlAnimatorListener {

	private static final SColor UI_BACKGROUND_COLOR = Commons.UI_DIALOG_BACKGROUND_COLOR;
	private static final SColor UI_FOREGROUND_COLOR = Commons.UI_DIALOG_FOREGROUND_COLOR;
	/**
	 * Button tint with alpha 180 of 255, so the frame shows partly through the buttons.
	 */
	private static final SColor UI_MENU_BUTTON_NORMAL_COLOR = new SColor(0, 0, 0, 180);
	private static final SColor UI_TEXT_FONT_COLOR = Commons.UI_INFO_TEXT_COLOR;

	private static final float UI_TEXT_FONT_SIZE = 0.6f;

	private static final int UI_FOREGROUND_FRAME_WIDTH = 340;
	private static final int UI_FOREGROUND_FRAME_HEIGHT = 170;

	private static final int UI_MENU_BUTTON_WIDTH = 130;
	private static final int UI_MENU_BUTTON_HEIGHT = 28;
	private static final int UI_MENU_BUTTON_BOTTOM_OFFSET = 16;
	private static final int UI_MENU_BUTTON_LEFT_OFFSET = 20;
	private static final int UI_MENU_BUTTON_RIGHT_OFFSET = 20;

	private static final int UI_TEXT_WIDTH = 130;
	private static final int UI_TEXT_HEIGHT = 25;
	private static final int UI_TEXT_LEFT_OFFSET = 20;
	private static final int UI_TEXT_TOP_OFFSET = 2;

	private static final int UI_SOUND_OPTIONS_SLIDER_WIDTH = 130;
	private static final int UI_SOUND_OPTIONS_SLIDER_HEIGHT = 28;
	private static final int UI_SOUND_OPTIONS_SLIDER_TOP_OFFSET = 1;

	private static final int UI_GRAPHIC_TEXT_WIDTH = 130;
	private static final int UI_GRAPHIC_TEXT_HEIGHT = 25;
	private static final int UI_GRAPHIC_TEXT_LEFT_OFFSET = 20;
	private static final int UI_GRAPHIC_TEXT_TOP_OFFSET = 6;

	private static final int UI_GRAPHIC_OPTIONS_SLIDER_WIDTH = 130;
	private static final int UI_GRAPHIC_OPTIONS_SLIDER_HEIGHT = 28;
	private static final int UI_GRAPHIC_OPTIONS_SLIDER_TOP_OFFSET = 1;

	private static final int UI_MUSIC_TEXT_WIDTH = 130;
	private static final int UI_MUSIC_TEXT_HEIGHT = 25;
	private static final int UI_MUSIC_TEXT_TOP_OFFSET = 2;

	private static final int UI_MUSIC_OPTIONS_SLIDER_WIDTH = 130;
	private static final int UI_MUSIC_OPTIONS_SLIDER_HEIGHT = 28;
	private static final int UI_MUSIC_OPTIONS_SLIDER_TOP_OFFSET = 1;
	private static final int UI_MUSIC_OPTIONS_SLIDER_RIGHT_OFFSET = 20;

	private static final int UI_FRAME_ANIMATOR_ID = 1;

	private static final int UI_APPLY_BUTTON_ID = 1;
	private static final int UI_CANCEL_BUTTON_ID = 2;

	/**
	 * Covers the whole UI view and is the parent of the menu frame; its width and height are the
	 * basis for centring the frame.
	 */
	private UIFrame m_Background = null;

	private UIFrame m_MenuFrame = null;

	private UIStaticText m_InfoTextLB = null;
	private UIStaticText m_SoundLb = null;
	private UIStaticText m_GraphicLb = null;
	private UIStaticText m_MusicLb = null;

	private UIOptionsSlider m_SoundOs = null;
	private UIOptionsSlider m_GraphicOs = null;
	private UIOptionsSlider m_MusicOs = null;

	private UIButton m_pApplyBt = null;
	private UIButton m_pCancelBt = null;

	/**
	 * The same animator is reused for the slide-in started in onCreate and the slide-out started
	 * by doRollOutFrame; its ID is what onAnimatorStopped checks.
	 */
	private UIMoveAnimator m_MoveAnimator = null;

	/**
	 * Stays true during the initial slide-in and becomes false once a slide-out starts, so only
	 * the end of the slide-out finishes the state.
	 */
	private boolean m_bFrameMoveIn = true;

	private final Core m_pCore = Core.Singleton();

	private final OptionsManager m_OptionsMgr = OptionsManager.Singleton();

	/**
	 * Builds nothing here; every control is created in onCreate, so the fields stay null until
	 * then.
	 */
	public OptionsDialog(String name, IUserData data) throws StateException {
		super(name, data);

		return;
	}

	/**
	 * Aims the frame back at the off-screen start position, keeping the centred X, with Y equal to
	 * minus the frame height (-170), so the frame ends fully above the top edge. Clearing the flag
	 * before the animation ends lets onAnimatorStopped call finish when the animation stops.
	 */
	protected void doRollOutFrame() {

		m_MoveAnimator.setTargetPosition(m_Background.getWidth() / 2 - UI_FOREGROUND_FRAME_WIDTH / 2, -(UI_FOREGROUND_FRAME_HEIGHT));

		m_MoveAnimator.start();

		m_bFrameMoveIn = false;

		return;
	}

	/**
	 * Item index 1 means "on" for the sound and music sliders, and the graphic slider's index is
	 * stored directly as the mode (0 low, 1 high). Because the manager is updated first,
	 * isMusicEnbled reads the value that was just saved.
	 */
	protected void doSaveConfiguration() {

		// Set sound option
		m_OptionsMgr.setSoundEnabled(m_SoundOs.getSelectedItemIndex() == 1);

		// Set graphic mode
		m_OptionsMgr.setGraphicMode(m_GraphicOs.getSelectedItemIndex());

		// Set music option
		m_OptionsMgr.setMusicEnabled(m_MusicOs.getSelectedItemIndex() == 1);

		// If music is enabled
		if (m_OptionsMgr.isMusicEnbled() == true) {

			// Play menu music
			AlienOverkill.GameSingleton().playMenuMusic();
		}

		return;
	}

	/**
	 * Paused, resumed and started events need no handling; only the stop event matters.
	 */
	@Override
	public void onAnimatorPaused(IUIControlAnimator animator) {
		return;
	}

	@Override
	public void onAnimatorResumed(IUIControlAnimator animator) {
		return;
	}

	@Override
	public void onAnimatorStarted(IUIControlAnimator animator) {
		return;
	}

	/**
	 * This also runs when the slide-in ends, but m_bFrameMoveIn is still true then, so the state
	 * stays open.
	 */
	@Override
	public void onAnimatorStopped(IUIControlAnimator animator) {

		// If the menu frame moved out
		if (m_bFrameMoveIn == false && animator.getID() == UI_FRAME_ANIMATOR_ID) {

			// Finish this state
			finish();
		}

		return;
	}

	/**
	 * Both buttons close the dialog with the same slide-out animation; only Apply saves the slider
	 * choices first.
	 */
	@Override
	public void onButtonClicked(UIButton button) {

		// Check button ID
		switch (button.getID()) {

		case UI_APPLY_BUTTON_ID:

			// Save configuration
			doSaveConfiguration();

			// Roll out dialog frame
			doRollOutFrame();

			// Exit case
			break;

		case UI_CANCEL_BUTTON_ID:

			// Roll out dialog frame
			doRollOutFrame();

			// Exit case
			break;

		default:
			// Ignore
			break;
		}

		return;
	}

	/**
	 * Push and release events are not used; the dialog acts only on a completed click.
	 */
	@Override
	public void onButtonPushed(UIButton button) {
		return;
	}

	@Override
	public void onButtonReleased(UIButton button) {
		return;
	}

	@Override
	protected void onCreate(State prevstate) throws StateException {

		// Builds the view, background and sliding frame, starts the slide-in, initialises the
		// view, and then lays out labels, sliders and buttons inside the menu frame.
		UIRenderManager uiRenderManager = UIRenderManager.Singleton();

		// With no previous state the view uses Z 1.0. Otherwise it takes 0.01 less than the
		// previous view's smallest Z, e.g. 0.5 becomes 0.49.
		float zValue = 1.0f;

		// If a previous state is set
		if (prevstate != null) {

			// Query its smallest Z-Value
			zValue = prevstate.getUIView().getSmallestZValue() - 0.01f;
		}

		// Create the UI view
		UIView uiView = setUIView(new UIView("GameExit"));

		// Set the UI view's rectangle to the base screen size
		uiView.setRect(uiRenderManager.getBaseScreenSize());

		// Set UI view's Z-Value
		uiView.setZValue(zValue);

		// Set UI view's self render state
		uiView.setRenderSelf(false);

		// Create background frame
		m_Background = (UIFrame) uiView.addControl(new UIFrame("Background", null));

		// Set background's bounds to the UI view's bounds
		m_Background.setRect(uiView.getRect());

		// Set background's color
		m_Background.setColor(UI_BACKGROUND_COLOR);

		// Add frame to background's frame set
		m_Background.addFrame("SmallWhiteBackground");

		// Set the control's scale mode to scale vertically + horizontally
		m_Background.setScale(UIControl.Scale.SCALE_RECT);

		// Create move animator
		m_MoveAnimator = new UIMoveAnimator("FrameMoveAnimator", false);

		// Set move animator's ID
		m_MoveAnimator.setID(UI_FRAME_ANIMATOR_ID);

		// Set move mode
		m_MoveAnimator.setMoveMode(UIMoveAnimator.MoveMode.Vertical);

		// Set move time
		m_MoveAnimator.setMoveTime(0.4f);

		// Set target position
		m_MoveAnimator.setTargetPosition((m_Background.getWidth() / 2 - UI_FOREGROUND_FRAME_WIDTH / 2),
				(m_Background.getHeight() / 2 - UI_FOREGROUND_FRAME_HEIGHT / 2));

		// Set the animator's listener
		m_MoveAnimator.setListener(this);

		// Create menu frame
		m_MenuFrame = (UIFrame) m_Background.addControl(new UIFrame("MenuFrame", null));

		// Set menu frame's size
		m_MenuFrame.setSize(UI_FOREGROUND_FRAME_WIDTH, UI_FOREGROUND_FRAME_HEIGHT);

		// Set the frame's color
		m_MenuFrame.setColor(UI_FOREGROUND_COLOR);

		// Add frame to menu frame's frame set
		m_MenuFrame.addFrame("FrameBordered");

		// Set the control's scale mode to scale vertically + horizontally
		m_MenuFrame.setScale(UIControl.Scale.SCALE_RECT);

		// Set control's animator
		m_MenuFrame.setAnimator(m_MoveAnimator);

		// Set menu frame's position
		// - X: Horizontally centered
		// - Y: Outside of the screen
		m_MenuFrame.setPosition((m_Background.getWidth() / 2 - UI_FOREGROUND_FRAME_WIDTH / 2),
				-(UI_FOREGROUND_FRAME_HEIGHT));

		// Start animator
		m_MoveAnimator.start();

		// Init the UI view
		uiView.init(uiRenderManager);

		// Each control below the sound label takes its Y from the control above it. Sound label at
		// (20,2), sound slider at 2+25+1 = 28, graphic label at 28+28+6 = 62, graphic slider at
		// 62+25+1 = 88.
		m_SoundLb = (UIStaticText) m_MenuFrame.addControl(new UIStaticText("SoundLb"));

		m_SoundLb.setPosition(UI_TEXT_LEFT_OFFSET, UI_TEXT_TOP_OFFSET);
		m_SoundLb.setSize(UI_TEXT_WIDTH, UI_TEXT_HEIGHT);
		m_SoundLb.setTextSize(UI_TEXT_FONT_SIZE);
		m_SoundLb.setTextColor(UI_TEXT_FONT_COLOR);
		m_SoundLb.setTextAlignment(UIStaticText.TextAlignment.TEXTALIGN_LEFT);
		m_SoundLb.setText(m_pCore.queryLocalizedString(R.string.ui_options_sound_text));

		m_SoundOs = (UIOptionsSlider) m_MenuFrame.addControl(new UIOptionsSlider("SoundOs"));

		m_SoundOs.setPosition(m_SoundLb.getX(), (m_SoundLb.getY() + m_SoundLb.getHeight() + UI_SOUND_OPTIONS_SLIDER_TOP_OFFSET));
		m_SoundOs.setSize(UI_SOUND_OPTIONS_SLIDER_WIDTH, UI_SOUND_OPTIONS_SLIDER_HEIGHT);

		// The order of the items sets the indices that doSaveConfiguration reads: off is 0, on is
		// 1.
		m_SoundOs.addItem(m_pCore.queryLocalizedString(R.string.ui_options_sound_option_off), null);
		m_SoundOs.addItem(m_pCore.queryLocalizedString(R.string.ui_options_sound_option_on), null);

		// If sound is currently disabled
		if (m_OptionsMgr.isSoundEnabled() == false) {

			m_SoundOs.selectItem(0, false);

			// Else, sound is enabled
		} else {

			m_SoundOs.selectItem(1, false);
		}

		m_GraphicLb = (UIStaticText) m_MenuFrame.addControl(new UIStaticText("GraphicLb"));

		m_GraphicLb.setPosition(UI_GRAPHIC_TEXT_LEFT_OFFSET, (m_SoundOs.getY() + m_SoundOs.getHeight() + UI_GRAPHIC_TEXT_TOP_OFFSET));
		m_GraphicLb.setSize(UI_GRAPHIC_TEXT_WIDTH, UI_GRAPHIC_TEXT_HEIGHT);
		m_GraphicLb.setTextSize(UI_TEXT_FONT_SIZE);
		m_GraphicLb.setTextColor(UI_TEXT_FONT_COLOR);
		m_GraphicLb.setTextAlignment(UIStaticText.TextAlignment.TEXTALIGN_LEFT);
		m_GraphicLb.setText(m_pCore.queryLocalizedString(R.string.ui_options_graphic_text));

		m_GraphicOs = (UIOptionsSlider) m_MenuFrame.addControl(new UIOptionsSlider("GraphicOs"));

		m_GraphicOs.setPosition(m_GraphicLb.getX(), (m_GraphicLb.getY() + m_GraphicLb.getHeight() + UI_GRAPHIC_OPTIONS_SLIDER_TOP_OFFSET));
		m_GraphicOs.setSize(UI_GRAPHIC_OPTIONS_SLIDER_WIDTH, UI_GRAPHIC_OPTIONS_SLIDER_HEIGHT);

		m_GraphicOs.addItem(m_pCore.queryLocalizedString(R.string.ui_options_graphic_option_low), null);
		m_GraphicOs.addItem(m_pCore.queryLocalizedString(R.string.ui_options_graphic_option_high), null);

		// Selects the item whose index equals the stored graphic mode, so the mode values must
		// match the low/high item order.
		m_GraphicOs.selectItem(m_OptionsMgr.getGraphicMode(), false);

		m_MusicLb = (UIStaticText) m_MenuFrame.addControl(new UIStaticText("MusicLb"));

		// This X is temporary; once the music slider is placed, the label is moved to the slider's
		// X so the two line up in the right-hand column.
		m_MusicLb.setPosition(m_MenuFrame.getClientWidth(), UI_MUSIC_TEXT_TOP_OFFSET);
		m_MusicLb.setSize(UI_MUSIC_TEXT_WIDTH, UI_MUSIC_TEXT_HEIGHT);
		m_MusicLb.setTextSize(UI_TEXT_FONT_SIZE);
		m_MusicLb.setTextColor(UI_TEXT_FONT_COLOR);
		m_MusicLb.setTextAlignment(UIStaticText.TextAlignment.TEXTALIGN_LEFT);
		m_MusicLb.setText(m_pCore.queryLocalizedString(R.string.ui_options_music_text));

		m_MusicOs = (UIOptionsSlider) m_MenuFrame.addControl(new UIOptionsSlider("MusicOs"));

		// Right-aligned in the frame: for a client width of 340 the X is 340-130-20 = 190, and Y
		// is 2+25+1 = 28, the same row as the sound slider.
		m_MusicOs.setPosition((m_MenuFrame.getClientWidth() - UI_MUSIC_OPTIONS_SLIDER_WIDTH - UI_MUSIC_OPTIONS_SLIDER_RIGHT_OFFSET),
				(m_MusicLb.getY() + m_MusicLb.getHeight() + UI_MUSIC_OPTIONS_SLIDER_TOP_OFFSET));
		m_MusicOs.setSize(UI_MUSIC_OPTIONS_SLIDER_WIDTH, UI_MUSIC_OPTIONS_SLIDER_HEIGHT);

		m_MusicOs.addItem(m_pCore.queryLocalizedString(R.string.ui_options_sound_option_off), null);
		m_MusicOs.addItem(m_pCore.queryLocalizedString(R.string.ui_options_sound_option_on), null);

		// If music is currently disabled
		if (m_OptionsMgr.isMusicEnbled() == false) {

			m_MusicOs.selectItem(0, false);

			// Else, music is enabled
		} else {

			m_MusicOs.selectItem(1, false);
		}

		// Update music label's X position
		m_MusicLb.setX(m_MusicOs.getX());

		// Both buttons sit 16 pixels above the bottom of the frame: 170-28-16 = 126. Apply is on
		// the left at X 20.
		m_pApplyBt = (UIButton) m_MenuFrame.addControl(new UIButton("ApplyBt"));

		m_pApplyBt.setID(UI_APPLY_BUTTON_ID);
		// The ID set just above is what onButtonClicked switches on to tell Apply from Cancel.
		m_pApplyBt.setPosition(UI_MENU_BUTTON_LEFT_OFFSET, (m_MenuFrame.getHeight() - UI_MENU_BUTTON_HEIGHT
				- UI_MENU_BUTTON_BOTTOM_OFFSET));
		m_pApplyBt.setSize(UI_MENU_BUTTON_WIDTH, UI_MENU_BUTTON_HEIGHT);
		m_pApplyBt.setColor(UI_MENU_BUTTON_NORMAL_COLOR);
		m_pApplyBt.setText(m_pCore.queryLocalizedString(R.string.ui_options_apply_button_text));
		m_pApplyBt.setListener(this);

		m_pCancelBt = (UIButton) m_MenuFrame.addControl(new UIButton("CancelBt"));

		m_pCancelBt.setID(UI_CANCEL_BUTTON_ID);
		// Mirrors Apply on the right edge using the client width, the same way the music slider is
		// placed.
		m_pCancelBt.setPosition((m_MenuFrame.getClientWidth() - UI_MENU_BUTTON_WIDTH - UI_MENU_BUTTON_RIGHT_OFFSET),
				(m_MenuFrame.getHeight() - UI_MENU_BUTTON_HEIGHT - UI_MENU_BUTTON_BOTTOM_OFFSET));
		m_pCancelBt.setSize(UI_MENU_BUTTON_WIDTH, UI_MENU_BUTTON_HEIGHT);
		m_pCancelBt.setColor(UI_MENU_BUTTON_NORMAL_COLOR);
		m_pCancelBt.setText(m_pCore.queryLocalizedString(R.string.ui_options_cancel_button_text));
		m_pCancelBt.setListener(this);

		return;
	}

	/**
	 * Adds nothing to the base State teardown.
	 */
	@Override
	protected void onDestroy() {

		// Do default processing
		super.onDestroy();

		return;
	}

	/**
	 * The back key only slides the frame out, like Cancel, so no options are saved.
	 */
	@Override
	protected void onKeyReleased(InputEvent event) {

		// Check key code
		switch (event.KeyCode) {

		// Back button
		case 4:

			// Roll out the dialog frame
			doRollOutFrame();

			// Exit case
			break;

		default:
			// Ignore
			break;
		}

		return;
	}

	/**
	 * Registers the dialog under NAME and passes that same name to every state it creates, so
	 * lookups by NAME and the state's own name match.
	 */
	public static class Creator extends StateCreator<OptionsDialog> {

		public static final String NAME = "OptionsDialog";

		public Creator() {
			super(NAME);
		}

		@Override
		public OptionsDialog create(IUserData userData) throws StateException {
			return new OptionsDialog(NAME, userData);
		}
	}

}
