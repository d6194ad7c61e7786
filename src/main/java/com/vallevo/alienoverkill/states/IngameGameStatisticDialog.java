/*
 * Shows a statistics dialog over the running game: a frame drops in from above the screen, shows
 * five label/value rows filled from the passed StatisticUserData, and offers buttons that depend
 * on the mode. onCreate builds the view and starts one move animator that slides the frame to the
 * screen centre. A button click or the back key goes through continueGame, which records whether
 * to quit the map and retargets the same animator back above the screen. onAnimatorStopped ends
 * the state only once that roll-out stops, because m_bFrameMoveIn is false by then, and quitMap()
 * reports the recorded choice.
 */
package com.vallevo.alienoverkill.states;

import android.view.Gravity;
import android.view.KeyEvent;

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
import com.vallevo.ui.animators.UITextBlinkAnimator;
import com.vallevo.ui.controls.UIButton;
import com.vallevo.ui.controls.UIStaticText;

/**
 * Acts as listener for its own buttons and animators, so all clicks and animation ends come back
 * into this class.
 */
public class IngameGameStatisticDialog extends State implements UIButton.IButtonListener, IUIControlAnimator.IUIControlAnimatorListener {
	
	/**
	 * Registers the dialog under NAME; the constructor rejects any user data that is not a
	 * StatisticUserData.
	 */
	public static class Creator extends StateCreator<IngameGameStatisticDialog> {

		public static final String NAME = "IngameGameStatisticDialog";

		public Creator() {
			super(NAME);
		}

		@Override
		public IngameGameStatisticDialog create(final State.IUserData data) throws State.StateException {
			return new IngameGameStatisticDialog(NAME, data);
		}
	}
	
	/**
	 * Carries the statistics snapshot and the mode into the dialog; the first argument is handed
	 * to the base user data unchanged.
	 */
	public static class StatisticUserData extends State.IUserData {
		
		/**
		 * Picks the topic text and the buttons: PlayerDied gets restart and exit, while the other
		 * three modes get one blinking continue button. PlayerPlayedLite uses the same topic text
		 * as PlayerWon.
		 */
		public static enum Mode {
			PlayerDied,
			PlayerUsedExitLevel,
			PlayerWon,
			PlayerPlayedLite
		}
		
		
		public final Commons.GameStatisticData MapStatistic;	
		public final Mode Mode;
		
		
		public StatisticUserData(final State dependend, final Commons.GameStatisticData stats, final Mode mode) {
			super(dependend);
			this.MapStatistic = stats;
			this.Mode = mode;
		}
	}
	
	/**
	 * Lets onAnimatorStopped tell animators apart; only the frame animator's ID can end the state,
	 * so the blink animator stopping never closes the dialog.
	 */
	private static final int UI_FRAME_ANIMATOR_ID = 1;
	private static final int UI_BLINK_ANIMATOR_ID = 2;
	
	//
	// Static Ui constants
	//
	
	private static final int UI_CONTINUE_BUTTON_ID = 1;
	/**
	 * Continue and restart both lead to continueGame(true), so quitMap() cannot tell them apart;
	 * only exit leads to continueGame(false).
	 */
	private static final int UI_RESTART_BUTTON_ID = 2;
	private static final int UI_EXIT_BUTTON_ID = 3;
	
	private static final int UI_CONTINUE_BUTTON_WIDTH = 200;
	private static final int UI_CONTINUE_BUTTON_HEIGHT = 28;
	private static final int UI_CONTINUE_BUTTON_BOTTOM_OFFSET = 16;
	
	/**
	 * The frame is 340 by 200 and starts at y = -200, fully above the top edge, until the move
	 * animator brings it in.
	 */
	private static final int UI_FOREGROUND_FRAME_WIDTH = 340;
	private static final int UI_FOREGROUND_FRAME_HEIGHT = 200;
	
	private static final int UI_FOREGROUND_FRAME_TOP_OFFSET = 20;
	
	private static final int UI_MENU_BUTTON_WIDTH = 120;
	private static final int UI_MENU_BUTTON_HEIGHT = 28;
	
	private static final int UI_MENU_BUTTON_BOTTOM_OFFSET = 16;
	private static final int UI_MENU_BUTTON_SIDE_OFFSET = 20;
	
	/**
	 * Labels sit at x = 34 with width 140. Values sit at clientWidth - 100 - 20; for a client
	 * width of 340 that is x = 220.
	 */
	private static final int UI_STATISTIC_TEXT_LEFT_WIDTH = 140;
	private static final int UI_STATISTIC_TEXT_LEFT_HEIGHT = 24;
	private static final int UI_STATISTIC_TEXT_LEFT_OFFSET = 34;
	private static final int UI_STATISTIC_TEXT_RIGHT_WIDTH = 100;
	private static final int UI_STATISTIC_TEXT_RIGHT_HEIGHT = 24;
	private static final int UI_STATISTIC_TEXT_RIGHT_OFFSET = 20;
	
	/**
	 * The first row is at y = 30, and each later row starts at the previous row's y plus its
	 * height 24 plus 0. That gives rows at 30, 54, 78, 102 and 126, ending at 150, just above the
	 * buttons at y = 200 - 28 - 16 = 156.
	 */
	private static final int UI_STATISTIC_TEXT_TOPPEST_OFFSET = 30;
	private static final int UI_STATISTIC_TEXT_TOP_OFFSET = 0;
	
	private static final int UI_TOPIC_TEXT_TOP_OFFSET = 2;
	private static final int UI_TOPIC_TEXT_HEIGHT = 30;
	
	private static final float UI_STATISTIC_TEXT_FONT_SIZE = 0.6f;
	private static final float UI_TOPIC_TEXT_SIZE = 0.7f;
	
	private static final SColor UI_BACKGROUND_COLOR = Commons.UI_DIALOG_BACKGROUND_COLOR;
	private static final SColor UI_FOREGROUND_COLOR = Commons.UI_DIALOG_FOREGROUND_COLOR;
	private static final SColor UI_TOPIC_TEXT_NORMAL_COLOR = Commons.UI_HEADLINE_TEXT_COLOR;
	private static final SColor UI_STATISTIC_TEXT_FONT_COLOR = Commons.UI_INFO_TEXT_COLOR;
	/**
	 * Used only for the highscore label, so the best score row stands apart from the other rows.
	 */
	private static final SColor UI_STATISTIC_TEXT_FONT_COLOR_DARK = new SColor(90, 121, 164, 255);
	private static final SColor UI_CONTINUE_BUTTON_TEXT_NORMAL_COLOR = Commons.UI_INFO_TEXT_COLOR;
	private static final SColor UI_CONTINUE_BUTTON_TEXT_BLINK_COLOR = Commons.UI_HEADLINE_TEXT_COLOR;
	
	
	//
	// UI Elements
	//
	
	private UIFrame m_Background = null;

	private UIFrame m_MenuFrame = null;
	
	private UIStaticText m_TopicLB = null;
	
	private UIStaticText m_HighscoreLB = null;
	private UIStaticText m_HighscoreValueLB = null;
	private UIStaticText m_ScoreLB = null;
	private UIStaticText m_ScoreValueLB = null;
	private UIStaticText m_TotalKillsLB = null;
	private UIStaticText m_TotalKillsValueLB = null;
	private UIStaticText m_WavesPlayedLB = null;
	private UIStaticText m_WavesPlayedValueLB = null;
	private UIStaticText m_TotalTimeLB = null;
	private UIStaticText m_TotalTimeValueLB = null;
	
	private UIButton m_ContinueBt = null;
	private UIButton m_RestartBt = null;
	private UIButton m_ExitBt = null;
	
	private UIMoveAnimator m_MoveAnimator = null;
	private UITextBlinkAnimator m_BlinkAnimator = null;
	
	/**
	 * True while the frame rolls in. doRollOutFrame sets it false so the next stop of the frame
	 * animator ends the state instead of being ignored.
	 */
	private boolean m_bFrameMoveIn = true;
	
	//
	// Members
	//
	
	protected boolean m_bQuitMap = false;
	private final AlienOverkill m_pCore = AlienOverkill.GameSingleton();
	
	protected final StatisticUserData m_pMapStatistic;
	
	
	/**
	 * A null argument fails the instanceof test too, so both cases throw StateException before the
	 * cast.
	 */
	public IngameGameStatisticDialog(String argName, State.IUserData argUserData) throws State.StateException {
		super(argName, argUserData);
		
		if ( (argUserData == null) || !( argUserData instanceof StatisticUserData ) )
			throw new State.StateException("Invalid user data.");
		
		this.m_pMapStatistic = (StatisticUserData)argUserData;
	}
	
	/**
	 * Does not finish the state itself. It hides the ad, stores the choice and starts the
	 * roll-out, and finish() comes later from onAnimatorStopped.
	 */
	protected void continueGame(boolean bCanRestart) {
		
		m_pCore.hideAdMob();
		
		m_bQuitMap = !bCanRestart;
		
		this.doRollOutFrame();
	}

	/**
	 * Reuses the move animator with the frame's starting position as target (centred x, y = -200),
	 * so the frame slides back out the way it came in.
	 */
	protected void doRollOutFrame() {
		m_MoveAnimator.setTargetPosition(
				( m_Background.getWidth() / 2 - UI_FOREGROUND_FRAME_WIDTH / 2 ),
				( - UI_FOREGROUND_FRAME_HEIGHT )
				);
		m_MoveAnimator.start();
		
		m_bFrameMoveIn = false;
	}
	
	/**
	 * The first format call builds the pattern "%02d". For 3725000 ms that is 3725 s: hours
	 * 3725/3600 = 1, minutes (3725 % 3600)/60 = 2, seconds 3725 % 60 = 5, giving "01:02:05". Hours
	 * are not wrapped, so 100 hours or more prints three digits.
	 */
	protected String getElapsedTimeHoursMinutesSecondsString(long elapsedTime) {
		    String format = String.format("%%0%dd", 2);
		    String seconds = String.format(format, (elapsedTime / 1000) % 60);
		    String minutes = String.format(format, ((elapsedTime / 1000) % 3600) / 60);
		    String hours = String.format(format, (elapsedTime / 1000) / 3600);
		    return hours + ":" + minutes + ":" + seconds;
		}
	
	public StatisticUserData.Mode getMode() {
		return m_pMapStatistic.Mode;
	}
	
	@Override
	public void onAnimatorPaused(IUIControlAnimator argAnimator) {
	
	}

	@Override
	public void onAnimatorResumed(IUIControlAnimator argAnimator) {

	}

	@Override
	public void onAnimatorStarted(IUIControlAnimator argAnimator) {
	
	}

	/**
	 * When the roll-in stops, m_bFrameMoveIn is still true, so nothing happens. The blink
	 * animator's ID never matches, so only the roll-out's stop calls finish().
	 */
	@Override
	public void onAnimatorStopped(IUIControlAnimator argAnimator) {
		
		if ( !m_bFrameMoveIn && (argAnimator.getID() == UI_FRAME_ANIMATOR_ID) )  {
			finish();
		}
	}

	/**
	 * IDs other than the three button IDs are ignored.
	 */
	@Override
	public void onButtonClicked(UIButton argButton) {
		
		switch (argButton.getID()) {
		case UI_CONTINUE_BUTTON_ID:
			continueGame(true);
			break;
			
		case UI_RESTART_BUTTON_ID:
			continueGame(true);
			break;
		case UI_EXIT_BUTTON_ID:
			continueGame(false);
			break;
		}
	}

	@Override
	public void onButtonPushed(UIButton argButton) {
	
	}

	@Override
	public void onButtonReleased(UIButton argButton) {
	
	}

	/**
	 * Builds the whole UI at once. Labels are filled from m_pMapStatistic, and the buttons are
	 * chosen by mode at the end.
	 */
	@Override
	protected void onCreate(State argOldState) throws State.StateException {
	
		final UIRenderManager renderMgr = UIRenderManager.Singleton();
		
		// With a previous state, the view's z value is 0.01 below the smallest z value in that
		// state's view, so the two views get distinct depths. Without one, it uses 1.0.
		float zValue = 1.0f;
		if ( argOldState != null ) {
			zValue = argOldState.getUIView().getSmallestZValue() - 0.01f;
		}
		
		UIView view = setUIView(new UIView("GameStatisticDialog"));
		view.setRect(renderMgr.getBaseScreenSize());
		view.setZValue(zValue);
		
		// The background spans the full base screen rect behind the frame.
		m_Background = (UIFrame)view.addControl(new UIFrame("Background", null));
		m_Background.setRect(view.getRect());
		m_Background.setColor(UI_BACKGROUND_COLOR);
		m_Background.addFrame("SmallWhiteBackground");
		m_Background.setScale(UIControl.Scale.SCALE_RECT);
		
		// Create the menu frame
		m_MenuFrame = (UIFrame)m_Background.addControl(new UIFrame("MenuFrame", null));
		// Centred horizontally and placed fully above the screen. For a base width of 800, x = 400
		// - 170 = 230 and y = -200.
		m_MenuFrame.setPosition(
				( m_Background.getWidth() / 2 - UI_FOREGROUND_FRAME_WIDTH / 2),
				( - UI_FOREGROUND_FRAME_HEIGHT) 
				);
		m_MenuFrame.setSize(UI_FOREGROUND_FRAME_WIDTH, UI_FOREGROUND_FRAME_HEIGHT);
		m_MenuFrame.setColor(UI_FOREGROUND_COLOR);
		m_MenuFrame.addFrame("FrameBordered");
		m_MenuFrame.setScale(UIControl.Scale.SCALE_RECT);
		
		//
		// Create roll in animator for the frame
		//
		m_MoveAnimator = new UIMoveAnimator("FrameMoveAnimator", false);
		m_MoveAnimator.setID(UI_FRAME_ANIMATOR_ID);
		m_MoveAnimator.setMoveMode(UIMoveAnimator.MoveMode.Vertical);
		m_MoveAnimator.setMoveTime(0.4f);
		// The target centres the frame vertically. For a base height of 480, y = 240 - 100 = 140.
		m_MoveAnimator.setTargetPosition(
				( m_Background.getWidth() / 2 - UI_FOREGROUND_FRAME_WIDTH / 2),
				( 0 + ( m_Background.getHeight() / 2 - UI_FOREGROUND_FRAME_HEIGHT / 2 ) )
				);
		
		m_MoveAnimator.setListener(this);
		m_MoveAnimator.start();
		
		m_MenuFrame.setAnimator(m_MoveAnimator);
		
		view.init(renderMgr);
		
		m_TopicLB =  (UIStaticText)m_MenuFrame.addControl(new UIStaticText("TopicLb"));
		

		// The topic spans the frame's client width and is centred horizontally, 2 pixels from the
		// top.
		m_TopicLB.setSize(m_MenuFrame.getClientWidth(), UI_TOPIC_TEXT_HEIGHT);			
		m_TopicLB.setY(UI_TOPIC_TEXT_TOP_OFFSET);
		m_TopicLB.setAlignment(UIControl.Alignment.ALIGN_HCENTER);
		m_TopicLB.setTextColor(UI_TOPIC_TEXT_NORMAL_COLOR);
		m_TopicLB.setTextSize(UI_TOPIC_TEXT_SIZE);
		
		// Every mode sets a topic. PlayerPlayedLite falls through to the PlayerWon text.
		switch(m_pMapStatistic.Mode) {
		
		case PlayerDied:
		{
			m_TopicLB.setText(m_pCore.queryLocalizedString(R.string.ui_ingame_game_statistic_dialog_topic_text_game_over));
			break;
		}
		case PlayerPlayedLite:
		case PlayerWon:
		{
			m_TopicLB.setText(m_pCore.queryLocalizedString(R.string.ui_ingame_game_statistic_dialog_topic_text_game_won));
			break;
		}
		case PlayerUsedExitLevel:
		{
			m_TopicLB.setText(m_pCore.queryLocalizedString(R.string.ui_ingame_game_statistic_dialog_topic_text_map_left));
			break;
		}
		}
		
		m_TopicLB.setShadowOffsets(2, 2);
		
		// Last highscore text
		m_HighscoreLB = (UIStaticText)m_MenuFrame.addControl(new UIStaticText("LastHighscoreLb"));
		m_HighscoreLB.setSize(UI_STATISTIC_TEXT_LEFT_WIDTH, UI_STATISTIC_TEXT_LEFT_HEIGHT);
		m_HighscoreLB.setPosition(UI_STATISTIC_TEXT_LEFT_OFFSET, UI_STATISTIC_TEXT_TOPPEST_OFFSET);
		m_HighscoreLB.setTextColor(UI_STATISTIC_TEXT_FONT_COLOR_DARK);
		m_HighscoreLB.setTextSize(UI_STATISTIC_TEXT_FONT_SIZE);
		m_HighscoreLB.setTextAlignment(UIStaticText.TextAlignment.TEXTALIGN_LEFT);
		m_HighscoreLB.setText(m_pCore.queryLocalizedString(R.string.ui_ingame_game_over_statistic_highscore));
		
		// Last highscore value
		m_HighscoreValueLB = (UIStaticText)m_MenuFrame.addControl(new UIStaticText("LastHighscoreValueLb"));
		m_HighscoreValueLB.setSize(UI_STATISTIC_TEXT_RIGHT_WIDTH, UI_STATISTIC_TEXT_RIGHT_HEIGHT);
		// The value is right-aligned in the frame by its box position and shares its label's y, so
		// each pair forms one row.
		m_HighscoreValueLB.setPosition(
				(m_MenuFrame.getClientWidth() -
						UI_STATISTIC_TEXT_RIGHT_WIDTH - 
						UI_STATISTIC_TEXT_RIGHT_OFFSET),
						m_HighscoreLB.getY()
						);
		m_HighscoreValueLB.setTextColor(UI_STATISTIC_TEXT_FONT_COLOR);
		m_HighscoreValueLB.setTextSize(UI_STATISTIC_TEXT_FONT_SIZE);
		
		// The best highscore goes in the first row; the current run's score goes in the second
		// row, below.
		m_HighscoreValueLB.setText(Integer.toString(m_pMapStatistic.MapStatistic.BestHighScore));
		m_HighscoreValueLB.setTextAlignment(UIStaticText.TextAlignment.TEXTALIGN_LEFT);
		
		// Current highscore text
		m_ScoreLB = (UIStaticText)m_MenuFrame.addControl(new UIStaticText("CurrentHighscoreLb"));
		m_ScoreLB.setSize(UI_STATISTIC_TEXT_LEFT_WIDTH, UI_STATISTIC_TEXT_LEFT_HEIGHT);
		m_ScoreLB.setPosition(
				UI_STATISTIC_TEXT_LEFT_OFFSET, 
				m_HighscoreValueLB.getY() + m_HighscoreValueLB.getHeight() + UI_STATISTIC_TEXT_TOP_OFFSET
				);
		m_ScoreLB.setTextColor(UI_STATISTIC_TEXT_FONT_COLOR);
		m_ScoreLB.setTextSize(UI_STATISTIC_TEXT_FONT_SIZE);
		m_ScoreLB.setTextAlignment(UIStaticText.TextAlignment.TEXTALIGN_LEFT);
		m_ScoreLB.setText(m_pCore.queryLocalizedString(R.string.ui_ingame_game_over_statistic_score));
		
		// Current highscore value
		m_ScoreValueLB = (UIStaticText)m_MenuFrame.addControl(new UIStaticText("CurrentHighscoreValueLb"));
		m_ScoreValueLB.setSize(UI_STATISTIC_TEXT_RIGHT_WIDTH, UI_STATISTIC_TEXT_RIGHT_HEIGHT);
		m_ScoreValueLB.setPosition(
				(m_MenuFrame.getClientWidth() -
						UI_STATISTIC_TEXT_RIGHT_WIDTH - 
						UI_STATISTIC_TEXT_RIGHT_OFFSET),
						m_ScoreLB.getY()
						);
		m_ScoreValueLB.setTextColor(UI_STATISTIC_TEXT_FONT_COLOR);
		m_ScoreValueLB.setTextSize(UI_STATISTIC_TEXT_FONT_SIZE);
		
		m_ScoreValueLB.setText(Integer.toString(m_pMapStatistic.MapStatistic.CurrentHighScore));
		m_ScoreValueLB.setTextAlignment(UIStaticText.TextAlignment.TEXTALIGN_LEFT);
		
		// Total Kills text
		m_TotalKillsLB = (UIStaticText)m_MenuFrame.addControl(new UIStaticText("TotalKillsLB"));
		m_TotalKillsLB.setSize(UI_STATISTIC_TEXT_LEFT_WIDTH, UI_STATISTIC_TEXT_LEFT_HEIGHT);
		m_TotalKillsLB.setPosition(
				UI_STATISTIC_TEXT_LEFT_OFFSET, 
				m_ScoreValueLB.getY() + m_ScoreValueLB.getHeight() + UI_STATISTIC_TEXT_TOP_OFFSET
				);
		m_TotalKillsLB.setTextColor(UI_STATISTIC_TEXT_FONT_COLOR);
		m_TotalKillsLB.setTextSize(UI_STATISTIC_TEXT_FONT_SIZE);
		m_TotalKillsLB.setTextAlignment(UIStaticText.TextAlignment.TEXTALIGN_LEFT);
		m_TotalKillsLB.setText(m_pCore.queryLocalizedString(R.string.ui_ingame_game_over_statistic_total_kills));
		
		// Total Kills value
		m_TotalKillsValueLB = (UIStaticText)m_MenuFrame.addControl(new UIStaticText("TotalKillsValueLB"));
		m_TotalKillsValueLB.setSize(UI_STATISTIC_TEXT_RIGHT_WIDTH, UI_STATISTIC_TEXT_RIGHT_HEIGHT);
		m_TotalKillsValueLB.setPosition(
				(m_MenuFrame.getClientWidth() -
						UI_STATISTIC_TEXT_RIGHT_WIDTH - 
						UI_STATISTIC_TEXT_RIGHT_OFFSET),
						m_TotalKillsLB.getY()
						);
		m_TotalKillsValueLB.setTextColor(UI_STATISTIC_TEXT_FONT_COLOR);
		m_TotalKillsValueLB.setTextSize(UI_STATISTIC_TEXT_FONT_SIZE);
		
		m_TotalKillsValueLB.setText(Integer.toString(m_pMapStatistic.MapStatistic.TotalKills));
		m_TotalKillsValueLB.setTextAlignment(UIStaticText.TextAlignment.TEXTALIGN_LEFT);
		
		// Waves played text
		m_WavesPlayedLB = (UIStaticText)m_MenuFrame.addControl(new UIStaticText("WavesPlayedLb"));
		m_WavesPlayedLB.setSize(UI_STATISTIC_TEXT_LEFT_WIDTH, UI_STATISTIC_TEXT_LEFT_HEIGHT);
		m_WavesPlayedLB.setPosition(
				UI_STATISTIC_TEXT_LEFT_OFFSET, 
				m_TotalKillsLB.getY() + m_TotalKillsLB.getHeight() + UI_STATISTIC_TEXT_TOP_OFFSET
				);
		m_WavesPlayedLB.setTextColor(UI_STATISTIC_TEXT_FONT_COLOR);
		m_WavesPlayedLB.setTextSize(UI_STATISTIC_TEXT_FONT_SIZE);
		m_WavesPlayedLB.setTextAlignment(UIStaticText.TextAlignment.TEXTALIGN_LEFT);
		m_WavesPlayedLB.setText(m_pCore.queryLocalizedString(R.string.ui_ingame_game_over_statistic_total_waves));
		
		// Waves played value
		m_WavesPlayedValueLB = (UIStaticText)m_MenuFrame.addControl(new UIStaticText("WavesPlayedValueLb"));
		m_WavesPlayedValueLB.setSize(UI_STATISTIC_TEXT_RIGHT_WIDTH, UI_STATISTIC_TEXT_RIGHT_HEIGHT);
		m_WavesPlayedValueLB.setPosition(
				(m_MenuFrame.getClientWidth() -
						UI_STATISTIC_TEXT_RIGHT_WIDTH - 
						UI_STATISTIC_TEXT_RIGHT_OFFSET),
						m_WavesPlayedLB.getY()
						);
		m_WavesPlayedValueLB.setTextColor(UI_STATISTIC_TEXT_FONT_COLOR);
		m_WavesPlayedValueLB.setTextSize(UI_STATISTIC_TEXT_FONT_SIZE);
		
		// The value shown is two less than TotalWaves; for example, TotalWaves 7 shows "5".
		m_WavesPlayedValueLB.setText(Integer.toString(m_pMapStatistic.MapStatistic.TotalWaves - 2));
		m_WavesPlayedValueLB.setTextAlignment(UIStaticText.TextAlignment.TEXTALIGN_LEFT);
		
		// Total time text
		m_TotalTimeLB = (UIStaticText)m_MenuFrame.addControl(new UIStaticText("TotalTimeLB"));
		m_TotalTimeLB.setSize(UI_STATISTIC_TEXT_LEFT_WIDTH, UI_STATISTIC_TEXT_LEFT_HEIGHT);
		m_TotalTimeLB.setPosition(
				UI_STATISTIC_TEXT_LEFT_OFFSET, 
				m_WavesPlayedValueLB.getY() + m_WavesPlayedValueLB.getHeight() + UI_STATISTIC_TEXT_TOP_OFFSET
				);
		m_TotalTimeLB.setTextColor(UI_STATISTIC_TEXT_FONT_COLOR);
		m_TotalTimeLB.setTextSize(UI_STATISTIC_TEXT_FONT_SIZE);
		m_TotalTimeLB.setTextAlignment(UIStaticText.TextAlignment.TEXTALIGN_LEFT);
		m_TotalTimeLB.setText(m_pCore.queryLocalizedString(R.string.ui_ingame_game_over_statistic_total_time));
		
		// Total time value
		m_TotalTimeValueLB = (UIStaticText)m_MenuFrame.addControl(new UIStaticText("TotalTimeValueLB"));
		m_TotalTimeValueLB.setSize(UI_STATISTIC_TEXT_RIGHT_WIDTH, UI_STATISTIC_TEXT_RIGHT_HEIGHT);
		m_TotalTimeValueLB.setPosition(
				(m_MenuFrame.getClientWidth() -
						UI_STATISTIC_TEXT_RIGHT_WIDTH - 
						UI_STATISTIC_TEXT_RIGHT_OFFSET),
						m_TotalTimeLB.getY()
						);
		m_TotalTimeValueLB.setTextColor(UI_STATISTIC_TEXT_FONT_COLOR);
		m_TotalTimeValueLB.setTextSize(UI_STATISTIC_TEXT_FONT_SIZE);
		
		// TotalTime is taken as milliseconds and formatted as hh:mm:ss.
		m_TotalTimeValueLB.setText(getElapsedTimeHoursMinutesSecondsString(m_pMapStatistic.MapStatistic.TotalTime));
		m_TotalTimeValueLB.setTextAlignment(UIStaticText.TextAlignment.TEXTALIGN_LEFT);
		
		
		// Only buttons added here can close the dialog. Apart from these, the back key in
		// onKeyReleased is the only way out.
		switch(m_pMapStatistic.Mode)
		{
		case PlayerPlayedLite:
		case PlayerWon:
		case PlayerUsedExitLevel:
		{
			// The blink animator drives only the continue button's text colours. Its own ID keeps
			// its stop from finishing the state.
			m_BlinkAnimator = new UITextBlinkAnimator("Blinky", true,  0.5f, UI_CONTINUE_BUTTON_TEXT_NORMAL_COLOR, UI_CONTINUE_BUTTON_TEXT_BLINK_COLOR);
			m_BlinkAnimator.setID(UI_BLINK_ANIMATOR_ID);				
			m_BlinkAnimator.setListener(this);
			m_BlinkAnimator.start();
			
			// Create continue button
			m_ContinueBt =  (UIButton)m_MenuFrame.addControl(new UIButton("ContinueBt"));
			m_ContinueBt.setID(UI_CONTINUE_BUTTON_ID);
			// The button sits at y = 200 - 28 - 16 = 156 and is centred horizontally by alignment
			// rather than by an x position.
			m_ContinueBt.setY(m_MenuFrame.getHeight() - UI_CONTINUE_BUTTON_HEIGHT - UI_CONTINUE_BUTTON_BOTTOM_OFFSET);
			m_ContinueBt.setSize(UI_CONTINUE_BUTTON_WIDTH, UI_CONTINUE_BUTTON_HEIGHT);
			m_ContinueBt.setAlignment(UIControl.Alignment.ALIGN_HCENTER);
			m_ContinueBt.setListener(this);
			m_ContinueBt.setText(m_pCore.queryLocalizedString(R.string.ui_ingame_game_statistic_dialog_continue_button_text));
			m_ContinueBt.setAnimator(m_BlinkAnimator);
			break;
		}
		case PlayerDied:
		{
			m_RestartBt =  (UIButton)m_MenuFrame.addControl(new UIButton("RestartBt"));
			m_RestartBt.setID(UI_RESTART_BUTTON_ID);
			// Restart sits at the left, x = 20. Exit is mirrored at clientWidth - 120 - 20, and
			// both share y = 156.
			m_RestartBt.setPosition(UI_MENU_BUTTON_SIDE_OFFSET, m_MenuFrame.getHeight() - UI_MENU_BUTTON_HEIGHT - UI_MENU_BUTTON_BOTTOM_OFFSET);
			m_RestartBt.setSize(UI_MENU_BUTTON_WIDTH, UI_MENU_BUTTON_HEIGHT);
			m_RestartBt.setText(m_pCore.queryLocalizedString(R.string.ui_ingame_game_statistic_dialog_restart_button_text));
			m_RestartBt.setListener(this);
			
			m_ExitBt =  (UIButton)m_MenuFrame.addControl(new UIButton("ExitBt"));
			m_ExitBt.setID(UI_EXIT_BUTTON_ID);
			m_ExitBt.setPosition(m_MenuFrame.getClientWidth() - UI_MENU_BUTTON_WIDTH - UI_MENU_BUTTON_SIDE_OFFSET, m_MenuFrame.getHeight() - UI_MENU_BUTTON_HEIGHT - UI_MENU_BUTTON_BOTTOM_OFFSET);
			m_ExitBt.setSize(UI_MENU_BUTTON_WIDTH, UI_MENU_BUTTON_HEIGHT);
			m_ExitBt.setText(m_pCore.queryLocalizedString(R.string.ui_ingame_game_statistic_dialog_exit_button_text));
			m_ExitBt.setListener(this);
			
			break;
		}
		
		// All four modes are handled above, so this branch adds no button.
		default:
			break;
		
		}
		
	}

	@Override
	protected void onDestroy() {
	
		super.onDestroy();
	}

	/**
	 * Back acts like the exit button: quitMap() becomes true and the frame rolls out.
	 */
	@Override
	protected void onKeyReleased(InputEvent argEvent) {
		
		switch(argEvent.KeyCode)
		{
		case KeyEvent.KEYCODE_BACK:
		{
			continueGame(false);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * The ad is requested only when the dialog resumes from another state, not when there is no
	 * previous state.
	 */
	@Override
	protected void onResume(State argPreviousState) {
		
		super.onResume(argPreviousState);
		
		if ( argPreviousState != null )
			showAdMob();
	}
	
	
	/**
	 * Read once the dialog has finished. True means exit or back was chosen, false means continue
	 * or restart.
	 */
	public boolean quitMap() {
		return m_bQuitMap;
	}
	
	/**
	 * Requests an ad with two placements, top-centre with the normal offsets and bottom-centre
	 * with the flipped offsets, keyed by this class. continueGame hides it again.
	 */
	protected void showAdMob() {
		
		m_pCore.requestFreshAdMob(
				this.getClass(), 
				Gravity.TOP | 
				Gravity.CENTER_HORIZONTAL,
				Commons.LITE_VERSION_ADMOB_STATISTIC_DIALOG_OFFSETS_NORMAL,
				Gravity.BOTTOM |
				Gravity.CENTER_HORIZONTAL,
				Commons.LITE_VERSION_ADMOB_STATISTIC_DIALOG_OFFSETS_FLIPPED,
				600,
				3600000);
	}
}
