/*
 * Screen state shown once the game is won. onCreate loads the won-image atlas, starts victory
 * music and builds a black full-screen view. In that view a looping ticker scrolls the localized
 * game-won text from bottom to top over an image frame, and a translucent gradient frame fills the
 * view. Releasing Back calls finish(), onDestroy switches back to menu music, and each update
 * advances the scene camera. The nested Creator builds instances under one fixed name.
 */
package com.vallevo.alienoverkill.states;

import android.view.KeyEvent;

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
import com.vallevo.ui.controls.UIEventTicker;
import com.vallevo.ui.controls.UILayoutControl;
import com.vallevo.ui.controls.UIStaticText;

public class GameWonDialog extends State {
	private final static int UI_CREDITS_CONTROL_ID = 1;
	private final static float UI_CREDITS_FONT_SIZE = 0.65f;
	private final static SColor UI_CREDITS_FONT_COLOR = new SColor(SColor.White);

	public GameWonDialog(String type_name, IUserData user_data) throws StateException {
		super(type_name, user_data);
	}

	private UILayoutControl m_RootLC = null;
	private UIFrame m_MiddleLC = null;
	private UIStaticText m_TextLB = null;
	private UIEventTicker m_EventTicker = null;
	private StringBuilder m_CreditsString = null;

    @Override
	protected void onCreate(State previous_state) throws StateException {
		// The atlas is loaded before createUI, whose ticker frame refers to the same atlas path.
		m_pUIRendererMgr.loadAtlas("ui/game_won_image.xml");
		m_pCore.playVictoryMusic();

        createUI();
    }

    @Override
	protected void onDestroy() {
		m_pCore.playMenuMusic();
	}

    @Override
	protected boolean onFinish() {
        return true;
	}

    @Override
    protected void onKeyReleased(InputEvent event) {
        // Only Back is handled here; releases of any other key fall through and are ignored.
        switch(event.KeyCode) {
        case KeyEvent.KEYCODE_BACK:
            finish();
            break;
        }

    }
	@Override
	protected void onUpdate(float elapsed_time) {
		// The camera is the only thing advanced per frame; the ticker is never touched here after
		// being started in createUI.
		m_pSceneMgr.getCamera().update(elapsed_time);
	}

	protected void createUI() throws StateException {
		UIView view = setUIView(new UIView("Credits"));
		view.setRect(m_pUIRendererMgr.getBaseScreenSize());
		view.setColor(new SColor(SColor.Black));
		view.setRenderSelf(true);

		m_EventTicker = (UIEventTicker)view.addControl(new UIEventTicker("EventTicker", UITickerAnimator.TickerType.Bottom_to_Top));
		// This centers the 480x240 ticker set just below: half of 480 is 240 and half of 240 is
		// 120, so on a 1280x720 view it sits at (400, 240).
		m_EventTicker.setPosition(view.getWidth()/2-240,view.getHeight()/2-120);
		m_EventTicker.setSize(480,240);
		m_EventTicker.setColor(new SColor(SColor.White));
		m_EventTicker.setAtlas("ui/game_won_image.xml");
		m_EventTicker.addFrame("game_won_image");

		m_RootLC = (UILayoutControl)view.addControl(new UILayoutControl("RootLC"));
		{
		m_RootLC.setRect(view.getRect());
		m_RootLC.setRenderSelf(false);

		// The gradient frame stretches over the whole root layout because of ALIGN_CLIENT.
		m_MiddleLC = (UIFrame)m_RootLC.addControl(new UIFrame("MiddleLC", null));
		{
			m_MiddleLC.setAlignment(UIControl.Alignment.ALIGN_CLIENT);
			m_MiddleLC.setColor(new SColor(255, 255, 255, 160));
			m_MiddleLC.setAtlas("ui/ui_atlas.xml");
			m_MiddleLC.addFrame("GradientTopAndBottomWithOffset");
			m_MiddleLC.setZValue(0.0f);
			m_CreditsString = new StringBuilder(60);
			m_CreditsString.setLength(0);
			m_CreditsString.append(m_pCore.queryLocalizedString(R.string.ui_ingame_game_won_text));
			m_TextLB = new UIStaticText("TextLB");
			m_TextLB.setID(UI_CREDITS_CONTROL_ID);
			m_TextLB.setAlignment(UIControl.Alignment.ALIGN_HCENTER);
			m_TextLB.setTextColor(UI_CREDITS_FONT_COLOR);
			m_TextLB.setTextSize(UI_CREDITS_FONT_SIZE);
			m_TextLB.setTextAlignment(UIStaticText.TextAlignment.TEXTALIGN_CENTER);
			m_TextLB.setClipToParent(true);
			m_TextLB.setVisible(true);
			m_TextLB.setText(m_CreditsString);
			m_TextLB.setShadowOffsets(2, 2);
			// The label is initialised with the render manager before its text size is taken as
			// its control size, and only then is it handed to the ticker.
			m_TextLB.init(m_pUIRendererMgr);
			m_TextLB.assignTextSizeAsControlSize();
			m_EventTicker.assignTickerControl(m_TextLB);
			// Delay 0 with looping means the text scrolls continuously without a pause between
			// passes.
			m_EventTicker.setScrollTime(40);
			m_EventTicker.setDelayTime(0);
			m_EventTicker.setLoop(true);
			m_EventTicker.startTicker();
			}
		}
		m_pCore.resetDeltaTime();
	}

	/**
	 * These singletons are fetched at field initialisation, so they are ready before onCreate uses
	 * them.
	 */
	private final AlienOverkill m_pCore = AlienOverkill.GameSingleton();
	private final UIRenderManager m_pUIRendererMgr = UIRenderManager.Singleton();
	private final SceneManager m_pSceneMgr = SceneManager.Singleton();

	/**
	 * Registered under NAME, and each call to create passes that same name as the state's type
	 * name.
	 */
	public static class Creator extends StateCreator<GameWonDialog> {

		public final static String NAME = "GameWonDialog";

		public Creator() {
			super( NAME );
		}

		@Override
		public GameWonDialog create(IUserData user_data) throws State.StateException {
			return new GameWonDialog(NAME, user_data);
		}
	}

}
