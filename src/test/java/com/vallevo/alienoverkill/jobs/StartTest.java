package com.vallevo.alienoverkill.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.vallevo.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	/** The company logo, then the game logo, then the main menu with its buttons and the menu music. */
	@Test
	public void startShowsLogosThenMainMenu() throws Exception
	{
		final Host pHost = new Host(System.out);
		assertTrue(pHost.runUntil("CompanyLogo", 1000));
		assertTrue(pHost.runUntil("GameLogo", 5000));
		assertTrue(pHost.runUntil("MainMenu", 5000));
		for (String sButton : new String[] { "PlayBt", "ScoreBt", "AchievementsBt", "OptionsBt", "CreditsBt", "TwitterBt", "FacebookBt", "ScoreloopBt" })
			assertNotNull(sButton, pHost.find(sButton));
		assertTrue(pHost.isMusicPlaying("music/title.ogg"));
	}
}
