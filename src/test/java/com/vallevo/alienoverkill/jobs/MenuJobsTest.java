package com.vallevo.alienoverkill.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.scoreloop.client.android.ui.AchievementsScreenActivity;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.vallevo.alienoverkill.Commons.GAME_DIFFICULTY_MODE;
import com.vallevo.alienoverkill.MapDescription;
import com.vallevo.alienoverkill.MapManager;
import com.vallevo.alienoverkill.R;
import com.vallevo.host.Host;
import com.vallevo.scene.SceneManager;
import com.vallevo.sound.SoundManager;
import com.vallevo.ui.UIControl;
import com.vallevo.ui.controls.UIOptionsSlider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest
{
	/** Back opens the exit dialog; Cancel returns to the menu; Exit ends the app with maps and achievements saved. */
	@Test
	public void backQuitsAfterConfirmAndSaves()
	{
		final Host pHost = Game.toMainMenu();
		final SharedPreferences pMaps = prefs(pHost, "maps"), pAchievements = prefs(pHost, "achievements");
		open(pHost, null, "GameExitDialog");
		pHost.tap("CancelBt");
		pHost.run(1000);
		assertFalse(pHost.isFinished());
		assertEquals("MainMenu", pHost.top().getName());
		assertFalse(pMaps.contains("map0_Casual_unlocked") || pAchievements.contains("achievement_first_blood"));
		open(pHost, null, "GameExitDialog");
		pHost.tap("ExitBt");
		pHost.run(500);
		assertTrue(pHost.isFinished());
		pHost.m_Controller.pause().stop().destroy(); // the system ends the finished activity
		assertTrue(pMaps.getBoolean("map0_Casual_unlocked", false));
		assertTrue(pAchievements.contains("achievement_first_blood"));
	}

	/** Options changed and applied are saved and applied; Cancel and Back keep the old values. */
	@Test
	public void optionsApplySavesCancelAndBackKeep() throws Exception
	{
		final Host pHost = Game.toMainMenu();
		final SharedPreferences pConfig = prefs(pHost, "config");
		assertTrue(SceneManager.Singleton().hasDynamicLighting());
		for (String sLeave : new String[] { "CancelBt", "BACK", "ApplyBt" })
		{
			open(pHost, "OptionsBt", "OptionsDialog");
			for (String sSlider : new String[] { "SoundOs", "GraphicOs", "MusicOs" })
			{
				final UIOptionsSlider pSlider = (UIOptionsSlider) pHost.find(sSlider);
				assertEquals(sSlider, 1, pSlider.getSelectedItemIndex());
				tap(pHost, pSlider.getRightButton());
				assertEquals(sSlider, 0, pSlider.getSelectedItemIndex());
			}
			if (sLeave.equals("BACK")) pHost.key("BACK", null); else pHost.tap(sLeave);
			assertTrue(pHost.runUntil("MainMenu", 2000));
			final boolean bKept = !sLeave.equals("ApplyBt");
			assertEquals(sLeave, bKept, pConfig.getBoolean("sound", false));
			assertEquals(sLeave, bKept, pConfig.getBoolean("music", false));
			assertEquals(sLeave, bKept ? 1 : 0, pConfig.getInt("graphic", -1));
			assertEquals(sLeave, bKept, SoundManager.Singleton().isSoundEnabled());
			assertEquals(sLeave, bKept, SceneManager.Singleton().hasDynamicLighting());
			assertEquals(sLeave, bKept, pHost.isMusicPlaying("music/title.ogg"));
		}
	}

	/** The credits text scrolls up over frames; a tap does nothing; Back closes it. */
	@Test
	public void creditsScrollAndBackCloses()
	{
		final Host pHost = Game.toMainMenu();
		open(pHost, "CreditsBt", "Credits");
		final float fY = pHost.find("CreditsLB").getAbsoluteY();
		pHost.tap(400, 240);
		pHost.run(1000);
		assertEquals("Credits", pHost.top().getName());
		assertTrue(pHost.find("CreditsLB").getAbsoluteY() < fY);
		pHost.key("BACK", null);
		assertTrue(pHost.runUntil("MainMenu", 1000));
	}

	/** Highscores starts the Scoreloop leaderboard screen on mode 0. */
	@Test
	public void highscoresStartLeaderboards()
	{
		final Host pHost = Game.toMainMenu();
		final Intent pIntent = started(pHost, "ScoreBt");
		assertEquals(LeaderboardsScreenActivity.class.getName(), pIntent.getComponent().getClassName());
		assertEquals(0, pIntent.getIntExtra("mode", -1));
	}

	/** Achievements starts the Scoreloop achievements screen. */
	@Test
	public void achievementsStartAchievementsScreen()
	{
		final Host pHost = Game.toMainMenu();
		assertEquals(AchievementsScreenActivity.class.getName(), started(pHost, "AchievementsBt").getComponent().getClassName());
	}

	/** The Twitter, Facebook and Scoreloop icons each open their page in the browser. */
	@Test
	public void iconsOpenTheirPages()
	{
		final Host pHost = Game.toMainMenu();
		final String[] pButtons = { "TwitterBt", "FacebookBt", "ScoreloopBt" };
		final int[] pUris = { R.string.ui_mainmenu_twitter_uri_text, R.string.ui_mainmenu_facebook_uri_text, R.string.ui_mainmenu_scoreloop_uri_text };
		for (int i = 0; i < pButtons.length; i++)
		{
			final Intent pIntent = started(pHost, pButtons[i]);
			assertEquals(Intent.ACTION_VIEW, pIntent.getAction());
			assertEquals(Uri.parse(pHost.m_Activity.getString(pUris[i])), pIntent.getData());
		}
	}

	/** Casual and Normal enabled, Hardcore disabled until unlocked by a Normal win; Instructions open and close on a tap. */
	@Test
	public void difficultyHardcoreLockedUntilUnlockedAndInstructions()
	{
		final Host pHost = Game.toMainMenu();
		open(pHost, "PlayBt", "DifficultySelection");
		assertTrue(pHost.find("CasualBt").isEnabled() && pHost.find("NormalBt").isEnabled());
		assertFalse(pHost.find("HardcoreBt").isEnabled());
		pHost.tap("HardcoreBt");
		pHost.run(500);
		assertEquals("DifficultySelection", pHost.top().getName());
		open(pHost, "InstructionsBt", "InstructionsDialog");
		pHost.tap(400, 240);
		assertTrue(pHost.runUntil("DifficultySelection", 1000));
		final MapDescription pHardcore = MapManager.Singleton().getMap(0, GAME_DIFFICULTY_MODE.Hardcore);
		pHardcore.unlock(); // as Ingame.onGameWon does after a win on Normal
		pHardcore.saveData(MapManager.Singleton().getMapConfig());
		pHost.key("BACK", null);
		assertTrue(pHost.runUntil("MainMenu", 1000));
		open(pHost, "PlayBt", "DifficultySelection");
		assertTrue(pHost.find("HardcoreBt").isEnabled());
		pHost.tap("HardcoreBt");
		assertTrue(pHost.runUntil("MapSelection", 2000));
	}

	/** On the map screen the first map is enabled, the locked ones disabled, and the scroll buttons move the list. */
	@Test
	public void mapSelectionLocksAndScrolls()
	{
		final Host pHost = Game.toMainMenu();
		open(pHost, "PlayBt", "DifficultySelection");
		open(pHost, "CasualBt", "MapSelection");
		assertTrue(pHost.find("LoadingBayBt").isEnabled());
		for (String sMap : new String[] { "EngineeringBt", "BridgeBt", "OutpostBt", "IceCanyonBt", "HiveEntranceBt", "HiveHallsBt", "HiveTubesBt", "HiveFinalBt" })
			assertFalse(sMap, pHost.find(sMap).isEnabled());
		final UIControl pMap = pHost.find("LoadingBayBt");
		final float fTop = pMap.getAbsoluteY();
		pHost.tap("ScrollDownBt");
		pHost.run(1500);
		final float fDown = pMap.getAbsoluteY();
		assertTrue(fDown < fTop);
		pHost.tap("ScrollDownBt");
		pHost.run(1500);
		assertTrue(pMap.getAbsoluteY() < fDown);
		pHost.tap("ScrollUpBt");
		pHost.run(1500);
		assertEquals(fDown, pMap.getAbsoluteY(), 1);
	}

	/** Taps sButton (null: presses Back) and waits for sState to be on top and its frame to roll in. */
	private static void open(Host pHost, String sButton, String sState)
	{
		if (sButton == null) pHost.key("BACK", null); else pHost.tap(sButton);
		assertTrue(pHost.runUntil(sState, 2000));
		pHost.run(1000);
	}

	private static void tap(Host pHost, UIControl pControl)
	{
		pHost.tap(pControl.getAbsoluteX() + pControl.getAbsoluteWidth() / 2f, pControl.getAbsoluteY() + pControl.getAbsoluteHeigth() / 2f);
	}

	/** Taps sButton and returns the activity the game then started. */
	private static Intent started(Host pHost, String sButton)
	{
		pHost.tap(sButton);
		pHost.run(100);
		final Intent pIntent = shadowOf(pHost.m_Activity).getNextStartedActivity();
		assertTrue(sButton, pIntent != null);
		return pIntent;
	}

	private static SharedPreferences prefs(Host pHost, String sName)
	{
		return pHost.m_Activity.getSharedPreferences(sName, Context.MODE_PRIVATE);
	}
}
