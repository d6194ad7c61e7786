package com.vallevo.alienoverkill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.vallevo.alienoverkill.Commons.GAME_DIFFICULTY_MODE;
import com.vallevo.alienoverkill.achievements.AchievementManager;
import com.vallevo.alienoverkill.achievements.achievements.kills.AchievementTripleKill;
import com.vallevo.alienoverkill.controller.Projectile;
import com.vallevo.controller.IController;
import com.vallevo.host.Host;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityManager;
import com.vallevo.scene.SceneManager;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IngameRulesTest
{
	/** A wave is drawn from those of 0.75 to 1.25 times the difficulty (upper bound excluded); beyond every wave from the last ten, below every wave the first. */
	@Test
	public void waveChoiceFollowsDifficulty()
	{
		final WaveManager pWaves = new WaveManager();
		for (int i = 0; i < 14; i++) pWaves.createWaveDescription("W" + i, 3 + 2 * i, 4); // 3, 5, 7 ... 29, in the sorted order
		final Set<Integer> pAt8 = new HashSet<>(), pAt100 = new HashSet<>(), pAt1 = new HashSet<>();
		for (int i = 0; i < 500; i++)
		{
			pAt8.add(pWaves.getNextWaveID(8));
			pAt100.add(pWaves.getNextWaveID(100));
			pAt1.add(pWaves.getNextWaveID(1));
		}
		assertEquals(new HashSet<>(Arrays.asList(2, 3)), pAt8); // 7 and 9 of 6 to 10
		assertEquals(new HashSet<>(Arrays.asList(4, 5, 6, 7, 8, 9, 10, 11, 12, 13)), pAt100);
		assertEquals(new HashSet<>(Arrays.asList(0)), pAt1);
	}

	/** Loot rolls Native.rand(100) once into cumulative bands: every band's item drops, in about its band's share. */
	@Test
	public void lootDropsEveryBandInItsShare() throws Exception
	{
		final Host pHost = new Host(System.out);
		assertTrue(pHost.runUntil("MainMenu", 10000));
		SceneManager.Singleton().load("map/loadingbay.map");
		drops("object/crate", "item/powerup_damage", 1, "item/powerup_invul", 1, "item/powerup_hev", 1, "item/powerup_overkill", 1, "item/health_big", 1, "item/armor_heavy", 1, "item/health_small", 1);
		drops("enemy/melee_light", "item/powerup_overkill", 2, "item/armor_light", 9, "item/health_small", 12);
		drops("enemy/healer", "item/powerup_hev", 2, "item/powerup_invul", 2, "item/health_big", 16, "item/health_small", 20);
	}

	/** Map progress is kept per map and difficulty under map<N>_<difficulty>_...: the next map of the same difficulty alone is unlocked and saved, a best score only rises, a new session reads both; the last map has no next. */
	@Test
	public void mapUnlockAndBestScoreAreSavedPerMapAndDifficulty()
	{
		final AlienOverkill pGame = Robolectric.buildActivity(AlienOverkill.class).setup().get();
		final SharedPreferences pSaved = pGame.getSharedPreferences("maps", Context.MODE_PRIVATE);
		MapManager pMaps = MapManager.Singleton();
		pMaps.setCurrentDifficulty(GAME_DIFFICULTY_MODE.Hardcore);
		pMaps.setCurrentMapNumber(3);
		assertTrue(pMaps.unlockNextMap());
		assertTrue(pSaved.getBoolean("map4_Hardcore_unlocked", false));
		assertFalse(pSaved.contains("map4_Normal_unlocked"));
		pMaps.getCurrentMap().setCurrentScore(700);
		pMaps.getCurrentMap().setCurrentScore(500);
		pMaps.saveCurrentMap();
		assertEquals(700, pSaved.getInt("map3_Hardcore_best_local_highscore", 0));

		new MapManager().init(pGame.getApplicationContext());
		pMaps = MapManager.Singleton();
		assertTrue(pMaps.getMap(4, GAME_DIFFICULTY_MODE.Hardcore).isUnlocked());
		assertFalse(pMaps.getMap(4, GAME_DIFFICULTY_MODE.Normal).isUnlocked());
		assertFalse(pMaps.getMap(5, GAME_DIFFICULTY_MODE.Hardcore).isUnlocked());
		assertEquals(700, pMaps.getMap(3, GAME_DIFFICULTY_MODE.Hardcore).getBestLocalScore());
		assertEquals(0, pMaps.getMap(3, GAME_DIFFICULTY_MODE.Normal).getBestLocalScore());
		pMaps.setCurrentMapNumber(8);
		assertFalse(pMaps.unlockNextMap());
	}

	/** A shot that ended and was destroyed in the frame before the map reloads is recycled once, so two new shots get two controllers. */
	@Test
	public void anEndedShotIsRecycledOnceWhenTheMapReloads()
	{
		final Host pHost = new Host(System.out);
		assertTrue(pHost.runUntil("MainMenu", 10000));
		SceneManager.Singleton().load("map/loadingbay.map");
		final Entity pTracer = EntityManager.Singleton().create("effect/tracer", 300, 300);
		((Projectile) pTracer.getController()).onCollisionWithTile(); // leaves the update list
		EntityManager.Singleton().destroy(pTracer);
		SceneManager.Singleton().load("map/loadingbay.map");
		assertNotSame(EntityManager.Singleton().create("effect/tracer", 300, 300).getController(), EntityManager.Singleton().create("effect/tracer", 400, 300).getController());
	}

	/** Triple Kill: a kill after the window opens a new one, so three kills within a second, after a lone kill, award. */
	@Test
	public void aBurstAfterALoneKillEarnsTripleKill()
	{
		final Host pHost = new Host(System.out);
		assertTrue(pHost.runUntil("MainMenu", 10000));
		final AchievementTripleKill pTripleKill = new AchievementTripleKill();
		pTripleKill.handleEvent(AchievementManager.Singleton(), null);
		pHost.run(2000);
		for (int i = 0; i < 3; i++)
		{
			pTripleKill.handleEvent(AchievementManager.Singleton(), null);
			pHost.run(200);
		}
		assertTrue(pTripleKill.isAwarded());
	}

	/** An entity that leaves the grid from an edge cell and comes back into that cell is found there again. */
	@Test
	public void anEntityBackFromOffTheGridIsFoundAgain()
	{
		final Host pHost = new Host(System.out);
		assertTrue(pHost.runUntil("MainMenu", 10000));
		SceneManager.Singleton().load("map/loadingbay.map");
		final Entity pCrate = EntityManager.Singleton().create("object/crate", 8, 300);
		pCrate.setPos(-160, 300);
		pCrate.setPos(8, 300);
		final Set<Entity> pFound = new HashSet<>();
		SceneManager.Singleton().getLayer().getEntitiesAt(pCrate.getPos(), 1, new IController()
		{
			@Override
			public void onEntityPicked(Entity pEntity, float fDistanceSquared)
			{
				pFound.add(pEntity);
			}
		});
		assertTrue(pFound.contains(pCrate));
	}

	/** Rolls the loot of a fresh sDropper 3000 times and checks each item's count against its band width in percent. */
	private static void drops(String sDropper, Object... pBands) throws Exception
	{
		final int iRolls = 3000;
		final Entity pDropper = EntityManager.Singleton().create(sDropper, 300, 300);
		Method pDrop = null;
		for (Class<?> pClass = pDropper.getController().getClass(); pDrop == null; pClass = pClass.getSuperclass())
			for (Method pMethod : pClass.getDeclaredMethods()) if (pMethod.getName().equals("onDropLoot")) pDrop = pMethod;
		pDrop.setAccessible(true);
		final Map<String, Integer> pCounts = new HashMap<>();
		final IController pCounter = new IController()
		{
			@Override
			public void onEntityPicked(Entity pEntity, float fDistanceSquared)
			{
				if (pEntity.getID() == 0 || !pEntity.getDefinition().getID().startsWith("item/")) return;
				pCounts.merge(pEntity.getDefinition().getID(), 1, Integer::sum);
				EntityManager.Singleton().destroy(pEntity);
			}
		};
		for (int i = 0; i < iRolls; i++)
		{
			pDrop.invoke(pDropper.getController());
			SceneManager.Singleton().getLayer().getEntitiesAt(pDropper.getPos(), 1, pCounter);
			SceneManager.Singleton().getNoCollisionLayer().getEntitiesAt(pDropper.getPos(), 1, pCounter);
		}
		for (int i = 0; i < pBands.length; i += 2)
		{
			final double dExpected = iRolls * (Integer) pBands[i + 1] / 100.0;
			assertEquals(sDropper + " " + pBands[i], dExpected, pCounts.getOrDefault(pBands[i], 0), 5 * Math.sqrt(dExpected));
		}
	}
}
