package com.vallevo.alienoverkill.jobs;

import static com.vallevo.alienoverkill.jobs.Game.entities;
import static com.vallevo.alienoverkill.jobs.Game.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;
import com.vallevo.alienoverkill.Commons.GAME_DIFFICULTY_MODE;
import com.vallevo.alienoverkill.MapDescription;
import com.vallevo.alienoverkill.MapManager;
import com.vallevo.alienoverkill.R;
import com.vallevo.alienoverkill.WaveManager;
import com.vallevo.alienoverkill.Waves;
import com.vallevo.alienoverkill.controller.Slug;
import com.vallevo.alienoverkill.controller.StickyEffect;
import com.vallevo.controller.IActorController;
import com.vallevo.controller.IController;
import com.vallevo.host.Host;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityManager;
import com.vallevo.tools.LinkedList;
import com.vallevo.ui.UIControl;
import com.vallevo.ui.controls.UIStaticText;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IngameFlowJobsTest
{
	/** A wave is announced, its enemies spawn at spawn points and walk to the player along a found path; a cleared wave brings the next. */
	@Test
	public void waveIsAnnouncedSpawnsWalksToPlayerAndNextFollows() throws Exception
	{
		final Host pHost = Game.play();
		final WaveManager pWaves = WaveManager.Singleton();
		final UIControl pBanner = pHost.find("WaveFrame");
		assertTrue(pBanner.isVisible());
		assertEquals(pHost.m_Activity.getString(R.string.ui_ingame_wave_text), text(pHost, "WaveHeadlineLB"));
		assertEquals(Waves.WAVE_TARGET_PRACTICE, text(pHost, "WaveNameLB")); // the one wave of difficulty 3, map 0 on Normal
		for (int i = 0; i < 500 && pWaves.getSpawnCount() == 0; i++) pHost.frame();
		assertFalse(pBanner.isVisible());
		final Entity pEnemy = (Entity) pWaves.getSpawns().pBegin.pValue;
		assertTrue(onSpawnPoint(pEnemy));
		final float fDistance = distance(pEnemy, player());
		final Field pWaypoints = IActorController.class.getDeclaredField("m_Waypoints");
		pWaypoints.setAccessible(true);
		boolean bPath = false;
		for (int i = 0; i < 125; i++, pHost.frame()) bPath |= ((LinkedList<?>) pWaypoints.get(pEnemy.getController())).iSize > 0;
		assertTrue(bPath);
		assertTrue(distance(pEnemy, player()) < fDistance - 100);

		clearWave(pHost, pBanner);
		assertTrue(pBanner.isVisible());
		// difficulty 3 + 2: one of the waves of 3.75 to 6.25
		assertTrue(Arrays.asList(Waves.WAVE_SHOOT_THEM_QUICKLY, Waves.WAVE_VICTIM_TRAIN, Waves.WAVE_HANDLE_WITH_CARE).contains(text(pHost, "WaveNameLB")));
		for (int i = 0; i < 500 && pWaves.getSpawnCount() == 0; i++) pHost.frame();
		assertTrue(pWaves.getSpawnCount() > 0);
	}

	/** A ranged enemy near the player shoots Slugs at it; a healer heals a hurt wave enemy near it with a StickyEffect glow that follows it. */
	@Test
	public void rangedEnemyShootsSlugsAndHealerHealsWithStickyEffect() throws Exception
	{
		final Host pHost = Game.play();
		final WaveManager pWaves = WaveManager.Singleton();
		for (int i = 0; i < 500 && pWaves.getSpawnCount() == 0; i++) pHost.frame();
		final Entity pHurt = (Entity) pWaves.getSpawns().pBegin.pValue;
		final int iHealth = pHurt.getHealth();
		pHurt.applyToHealth(-10, 8, 1);
		EntityManager.Singleton().create("enemy/healer", pHurt.getPos().x, pHurt.getPos().y + 40);
		EntityManager.Singleton().create("enemy/ranged_light", player().getPos().x + 150, player().getPos().y);
		final Entity pGlow = waitFor(pHost, StickyEffect.class);
		assertEquals(iHealth, pHurt.getHealth());
		final float fX = pHurt.getPos().x, fY = pHurt.getPos().y;
		pHost.run(50);
		assertTrue(pGlow.getController() instanceof StickyEffect); // still glowing, and where the healed enemy has walked to
		assertTrue(pHurt.getPos().x != fX || pHurt.getPos().y != fY);
		assertEquals(pHurt.getPos().x, pGlow.getPos().x, 0.01f);
		assertEquals(pHurt.getPos().y, pGlow.getPos().y, 0.01f);
		assertTrue(waitFor(pHost, Slug.class) != null);
	}

	/** After the map's set number of waves the exit opens and the next map is unlocked and saved; walking into the exit shows the statistics, Continue loads the next map. */
	@Test
	public void setWavesOpenExitUnlockNextMapAndContinueLoadsIt() throws Exception
	{
		final Host pHost = Game.play();
		final UIControl pBanner = pHost.find("WaveFrame");
		final SharedPreferences pMaps = pHost.m_Activity.getSharedPreferences("maps", Context.MODE_PRIVATE);
		for (int i = 1; i < MapManager.Singleton().getCurrentMap().MinWaveCountToUnlockExit; i++) clearWave(pHost, pBanner);
		assertFalse(WaveManager.Singleton().isExitUnlocked());
		assertFalse(pMaps.getBoolean("map1_Normal_unlocked", false));
		clearWave(pHost, pBanner);
		assertTrue(WaveManager.Singleton().isExitUnlocked());
		assertTrue(pMaps.getBoolean("map1_Normal_unlocked", false));
		final Entity pExit = first("zone/exit");
		player().setPos(pExit.getPos().x, pExit.getPos().y + 60); // next to the exit; the last step is walked
		final UIControl pStick = pHost.find("Trackball");
		final float fX = pStick.getAbsoluteX() + pStick.getAbsoluteWidth() / 2f, fY = pStick.getAbsoluteY() + pStick.getAbsoluteHeigth() / 2f;
		pHost.touch(MotionEvent.ACTION_DOWN, fX, fY - 20);
		pHost.touch(MotionEvent.ACTION_MOVE, fX, fY - 60);
		assertTrue(pHost.runUntil("IngameGameStatisticDialog", 3000));
		pHost.touch(MotionEvent.ACTION_UP, fX, fY - 60);
		pHost.run(1000);
		pHost.tap("ContinueBt");
		assertTrue(pHost.runUntil("Ingame", 2000));
		pHost.run(500);
		final UIStaticText pName = (UIStaticText) pHost.find("LoadingMapInfoBox").findChildRecursive("LoadingLb");
		assertEquals(pHost.m_Activity.getString(R.string.map_engineering_name), String.valueOf(pName.getText()));
		assertTrue(pHost.isMusicPlaying("music/space_cows.ogg"));
	}

	/** The player dies; the statistics show; Restart reloads the map from its loading screen, Exit returns to the main menu. */
	@Test
	public void deathShowsStatisticsRestartReloadsExitLeaves() throws Exception
	{
		final Host pHost = Game.play();
		die(pHost);
		pHost.tap("RestartBt");
		assertTrue(pHost.runUntil("Ingame", 2000));
		pHost.run(500);
		assertTrue(pHost.find("LoadingLC").isVisible());
		start(pHost);
		assertEquals(player().getDefinition().getHealth(), player().getHealth());
		assertEquals(Waves.WAVE_TARGET_PRACTICE, text(pHost, "WaveNameLB"));
		die(pHost);
		pHost.tap("ExitBt");
		assertTrue(pHost.runUntil("MainMenu", 3000));
		assertTrue(pHost.isMusicPlaying("music/title.ogg"));
	}

	/** Killing the final boss on Normal wins: Hardcore map 0 is unlocked and saved, the victory screen plays its music, Back returns to the menu. */
	@Test
	public void finalBossKilledOnNormalWinsAndUnlocksHardcore() throws Exception
	{
		final Host pHost = play(GAME_DIFFICULTY_MODE.Normal, 8, "HiveFinalBt");
		final SharedPreferences pMaps = pHost.m_Activity.getSharedPreferences("maps", Context.MODE_PRIVATE);
		assertFalse(pMaps.getBoolean("map0_Hardcore_unlocked", false));
		player().setInvulnerable(true); // the waves must not end the run while the win's banners show
		final Entity pBoss = first("enemy/boss_final");
		pBoss.applyToHealth(-pBoss.getHealth(), 8, 1); // the last hit, as a machine-gun tracer deals it
		assertTrue(pHost.runUntil("IngameGameStatisticDialog", 30000));
		assertTrue(pMaps.getBoolean("map0_Hardcore_unlocked", false));
		pHost.run(1000);
		pHost.tap("ContinueBt");
		assertTrue(pHost.runUntil("GameWonDialog", 3000));
		pHost.run(500);
		assertTrue(pHost.isMusicPlaying("music/outro.ogg"));
		pHost.key("BACK", null);
		assertTrue(pHost.runUntil("MainMenu", 3000));
	}

	/** The statistics show the run's score and kills, and the score goes to Scoreloop under the mode map x 3 + difficulty; Back quits to the main menu. */
	@Test
	public void statisticsShowScoreAndSubmitItUnderMapAndDifficulty() throws Exception
	{
		final Host pHost = play(GAME_DIFFICULTY_MODE.Casual, 2, "BridgeBt");
		final WaveManager pWaves = WaveManager.Singleton();
		for (int i = 0; i < 1000 && pWaves.getSpawnCount() == 0; i++) pHost.frame();
		final Entity pEnemy = (Entity) pWaves.getSpawns().pBegin.pValue;
		final int iScore = pEnemy.getDefinition().getScore();
		pEnemy.applyToHealth(-100000, 8, 1);
		die(pHost);
		assertEquals(String.valueOf(iScore), text(pHost, "CurrentHighscoreValueLb"));
		assertEquals("1", text(pHost, "TotalKillsValueLB"));
		assertEquals(Arrays.asList((double) iScore), ScoreloopManagerSingleton.get().getScores(2 * 3 + GAME_DIFFICULTY_MODE.Casual.ordinal()));
		pHost.key("BACK", null);
		assertTrue(pHost.runUntil("MainMenu", 3000));
	}

	/** From the main menu to the map, unlocked first as the previous map's exit unlocks it, started with a tap on its loading screen. */
	private static Host play(GAME_DIFFICULTY_MODE eDifficulty, int iMap, String sMapBt)
	{
		final Host pHost = Game.toMainMenu();
		final MapDescription pMap = MapManager.Singleton().getMap(iMap, eDifficulty);
		pMap.unlock();
		pMap.saveData(MapManager.Singleton().getMapConfig());
		pHost.tap("PlayBt");
		assertTrue(pHost.runUntil("DifficultySelection", 2000));
		pHost.run(1000);
		pHost.tap(eDifficulty + "Bt");
		assertTrue(pHost.runUntil("MapSelection", 2000));
		pHost.run(1000);
		for (int i = 0; i < 4 && pHost.find(sMapBt).getAbsoluteY() + pHost.find(sMapBt).getAbsoluteHeigth() > Host.SCREEN_HEIGHT; i++)
		{
			pHost.tap("ScrollDownBt");
			pHost.run(1500);
		}
		pHost.tap(sMapBt);
		assertTrue(pHost.runUntil("Ingame", 2000));
		pHost.run(3000);
		start(pHost);
		pHost.m_bRealTime = false;
		return pHost;
	}

	/** A tap on the loading screen; the HUD shows once it has faded. */
	private static void start(Host pHost)
	{
		pHost.tap(400, 240);
		for (int i = 0; i < 200 && !pHost.find("IngameScreenLC").isVisible(); i++) pHost.frame();
		assertTrue(pHost.find("IngameScreenLC").isVisible());
	}

	/** The player takes a fatal hit as an enemy's blow deals it; then the statistics roll in. */
	private static void die(Host pHost)
	{
		player().applyToHealth(-1000, 8, 0);
		assertTrue(pHost.runUntil("IngameGameStatisticDialog", 10000));
		pHost.run(1000);
	}

	/** Frames until an entity with a controller of the class is on the map, for at most 4 s; that entity, or null. */
	private static Entity waitFor(Host pHost, Class<? extends IController> pClass)
	{
		for (int i = 0; i < 250; i++, pHost.frame())
			for (Entity pEntity : entities()) if (pClass.isInstance(pEntity.getController())) return pEntity;
		return null;
	}

	private static Entity first(String sDefinition)
	{
		for (Entity pEntity : entities()) if (pEntity.getDefinition().getID().equals(sDefinition)) return pEntity;
		return null;
	}

	private static String text(Host pHost, String sControl)
	{
		return String.valueOf(((UIStaticText) pHost.find(sControl)).getText());
	}

	private static float distance(Entity pA, Entity pB)
	{
		return (float) Math.sqrt(pA.getPos().distanceSquared(pB.getPos()));
	}

	private static boolean onSpawnPoint(Entity pEntity)
	{
		for (int i = 0; i < WaveManager.Singleton().getSpawnPoints().size; i++)
			if (distance(pEntity, WaveManager.Singleton().getSpawnPoints().get(i)) < 48) return true;
		return false;
	}

	/** Waits for the announced wave to spawn, then kills each enemy of it as a machine-gun hit does once it has left its spawn point, until the next wave is announced. */
	private static void clearWave(Host pHost, UIControl pBanner)
	{
		final WaveManager pWaves = WaveManager.Singleton();
		for (int i = 0; i < 1000 && pWaves.getSpawnCount() == 0; i++) pHost.frame();
		assertFalse(pBanner.isVisible());
		for (int i = 0; i < 5000 && !pBanner.isVisible(); i++)
		{
			final List<Entity> pEnemies = new ArrayList<>();
			for (LinkedList.Node pNode = pWaves.getSpawns().pBegin; pNode != null; pNode = pNode.pNext) pEnemies.add((Entity) pNode.pValue);
			for (Entity pEnemy : pEnemies) if (!onSpawnPoint(pEnemy)) pEnemy.applyToHealth(-100000, 8, 1);
			pHost.frame();
		}
		assertTrue(pBanner.isVisible());
	}
}
