/*
 * Starts the game activity under Robolectric and checks the state its start-up leaves behind: map
 * table, unlock flags, achievements and the Scoreloop manager.
 */
package com.vallevo.alienoverkill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;
import com.vallevo.alienoverkill.Commons.GAME_DIFFICULTY_MODE;
import com.vallevo.alienoverkill.achievements.AchievementManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlienOverkillTest
{
	/** The application starts Scoreloop, and the activity's main thread init sets up maps, achievements and the launch sync. */
	@Test
	public void activityStarts()
	{
		// setup() drives the activity through create, start and resume, so the whole start-up path
		// runs before the checks.
		Robolectric.buildActivity(AlienOverkill.class).setup();

		assertNotNull(ScoreloopManagerSingleton.get());
		final MapManager pMaps = MapManager.Singleton();
		// The map table is indexed by difficulty ordinal; Normal holds nine maps.
		assertEquals(9, pMaps.getMaps()[GAME_DIFFICULTY_MODE.Normal.ordinal()].length);
		// A fresh install unlocks the first map on Casual and Normal only, and no second map.
		assertTrue(pMaps.getMap(0, GAME_DIFFICULTY_MODE.Casual).isUnlocked());
		assertTrue(pMaps.getMap(0, GAME_DIFFICULTY_MODE.Normal).isUnlocked());
		assertFalse(pMaps.getMap(0, GAME_DIFFICULTY_MODE.Hardcore).isUnlocked());
		assertFalse(pMaps.getMap(1, GAME_DIFFICULTY_MODE.Normal).isUnlocked());
		assertNotNull(AchievementManager.Singleton().queryAchievement("com.vallevo.alienoverkill.achievement.first_blood"));
		assertTrue(ScoreloopManagerSingleton.get().hasLoadedAchievements());
	}
}
