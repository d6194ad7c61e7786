package com.vallevo.alienoverkill.jobs;

import static com.vallevo.alienoverkill.jobs.Game.entities;
import static com.vallevo.alienoverkill.jobs.Game.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;

import com.vallevo.alienoverkill.controller.IEnemy;
import com.vallevo.alienoverkill.controller.Player;
import com.vallevo.alienoverkill.controller.Rocket;
import com.vallevo.alienoverkill.item.weapon.IWeapon;
import com.vallevo.core.Core;
import com.vallevo.host.Host;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityDefinition;
import com.vallevo.scene.EntityManager;
import com.vallevo.tools.SVector2df;
import com.vallevo.ui.UIControl;
import com.vallevo.ui.controls.UIStaticText;

import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IngameControlJobsTest
{
	/** The loading screen shows the map's saved best score while its music plays; a tap starts the game with the HUD. */
	@Test
	public void mapLoadsWithBestScoreAndStartsOnTap() throws Exception
	{
		RuntimeEnvironment.getApplication().getSharedPreferences("maps", Context.MODE_PRIVATE).edit().putInt("map0_Normal_best_local_highscore", 4321).commit();
		final Host pHost = Game.toMap("NormalBt", "LoadingBayBt");
		assertTrue(((UIStaticText) pHost.find("LoadingMapScoreLb")).getText().endsWith(" 4321"));
		assertTrue(pHost.isMusicPlaying("music/scapegoat.ogg"));
		assertFalse(pHost.find("IngameScreenLC").isVisible());
		pHost.tap(400, 240);
		pHost.run(2000);
		assertTrue(pHost.find("IngameScreenLC").isVisible());
		assertTrue(pHost.isMusicPlaying("music/scapegoat.ogg"));
	}

	/** The trackball turns and moves the player; the Shoot button and the MENU and SEARCH keys fire machine-gun tracers while held. */
	@Test
	public void trackballMovesAndShootButtonAndKeysFire() throws Exception
	{
		final Host pHost = Game.play();
		final Entity pPlayer = player();
		final float fX = pPlayer.getPos().x, fY = pPlayer.getPos().y, fRot = pPlayer.getRot();
		drag(pHost, pHost.find("Trackball"), 60, 0, 500);
		assertNotEquals(fRot, pPlayer.getRot(), 1f);
		assertTrue(pPlayer.getPos().x - fX > 10);
		assertEquals(fY, pPlayer.getPos().y, 1f);

		final EntityDefinition pTracer = EntityManager.Singleton().getDefinition("effect/tracer");
		drag(pHost, pHost.find("ShootBt"), 0, 0, 1000);
		assertTrue(count(pTracer) > 0);
		pHost.run(3500);
		assertEquals(0, count(pTracer));
		for (String sKey : new String[] { "MENU", "SEARCH" })
		{
			pHost.key(sKey, true);
			pHost.run(1000);
			assertTrue(sKey, count(pTracer) > 0);
			pHost.key(sKey, false);
			pHost.run(3500);
			assertEquals(sKey, 0, count(pTracer));
		}
	}

	/** Walking onto the rocket launcher fills the empty slot, the slot buttons switch weapons, the launcher fires a Rocket that explodes on an enemy in its way. */
	@Test
	public void pickUpFillsSlotSlotButtonsSwitchAndRocketFires() throws Exception
	{
		final Host pHost = Game.play();
		final Player pPlayer = Player.s_Instance;
		final Entity pLauncher = first(pEntity -> pEntity.getDefinition().getID().equals("item/rocketlauncher"));
		assertNull(pPlayer.getWeapon(1));
		pPlayer.getEntity().setPos(pLauncher.getPos().x, pLauncher.getPos().y - 40); // next to the pick-up; the last step is walked
		drag(pHost, pHost.find("Trackball"), 0, 60, 800);
		assertSame(IWeapon.getInstance("RocketLauncher"), pPlayer.getWeapon(1));
		assertSame(IWeapon.getInstance("Machinegun"), pPlayer.getWeapon(0));
		assertNull(first(pEntity -> pEntity.getDefinition().getID().equals("item/rocketlauncher")));

		pHost.tap("SlotLeftBt");
		assertEquals(0, pPlayer.getSelectedWeapon());
		pHost.tap("SlotRightBt");
		assertEquals(1, pPlayer.getSelectedWeapon());
		drag(pHost, pHost.find("Trackball"), 0, -60, 100); // face up, into the open bay
		pHost.key("MENU", true);
		pHost.run(200);
		pHost.key("MENU", false);
		final Entity pRocket = first(pEntity -> pEntity.getController() instanceof Rocket);
		assertNotNull(pRocket);

		// An enemy in its way takes the blast; the game runs on after the explosion.
		final SVector2df vfLook = player().getLookAt();
		final Entity pEnemy = EntityManager.Singleton().create("enemy/melee_heavy", pRocket.getPos().x + vfLook.x * 60, pRocket.getPos().y + vfLook.y * 60);
		final int iHealth = pEnemy.getHealth();
		for (int i = 0; i < 300 && pRocket.getController() instanceof Rocket; i++) pHost.frame();
		assertFalse(pRocket.getController() instanceof Rocket);
		pHost.run(500);
		assertFalse(pHost.isFinished());
		assertEquals("Ingame", pHost.top().getName());
		assertTrue(pEnemy.getHealth() < iHealth);
	}

	/** Back opens the in-game menu with game time and enemies frozen; Cancel resumes; Exit returns to the main menu. */
	@Test
	public void backPausesCancelResumesExitLeaves() throws Exception
	{
		final Host pHost = Game.play();
		Entity pEnemy = null;
		for (int i = 0; i < 1000 && pEnemy == null; i++, pHost.frame()) pEnemy = first(pEntity -> pEntity.getController() instanceof IEnemy);
		pHost.key("BACK", null);
		assertTrue(pHost.runUntil("IngameMenu", 1000));
		final int iTime = Core.Singleton().getTimeMS();
		final float fX = pEnemy.getPos().x, fY = pEnemy.getPos().y;
		pHost.run(1000);
		assertEquals(iTime, Core.Singleton().getTimeMS());
		assertEquals(fX, pEnemy.getPos().x, 0f);
		assertEquals(fY, pEnemy.getPos().y, 0f);

		pHost.run(500);
		pHost.tap("CancelBt");
		assertTrue(pHost.runUntil("Ingame", 2000));
		pHost.run(500);
		assertTrue(Core.Singleton().getTimeMS() > iTime);
		assertTrue(pHost.find("IngameScreenLC").isVisible());

		pHost.key("BACK", null);
		assertTrue(pHost.runUntil("IngameMenu", 1000));
		pHost.run(500);
		pHost.tap("ExitBt");
		assertTrue(pHost.runUntil("MainMenu", 3000));
	}

	/** Tilting the device over swaps the trackball and Shoot sides and mirrors touches; tilting back restores them. */
	@Test
	public void tiltSwapsControlSidesAndFlipsInput() throws Exception
	{
		final Host pHost = Game.play();
		final UIControl pTrackball = pHost.find("Trackball"), pShoot = pHost.find("ShootBt");
		final int iTrackballX = pTrackball.getAbsoluteX(), iShootX = pShoot.getAbsoluteX();
		assertTrue(iTrackballX < iShootX);
		pHost.tilt("left");
		pHost.run(100);
		assertTrue(pTrackball.getAbsoluteX() > pShoot.getAbsoluteX());
		final float fRot = player().getRot();
		// Seen on the turned-over screen, the trackball sits where the mirror of its position is.
		drag(pHost, Host.SCREEN_WIDTH - (pTrackball.getAbsoluteX() + pTrackball.getAbsoluteWidth() / 2f),
				Host.SCREEN_HEIGHT - (pTrackball.getAbsoluteY() + pTrackball.getAbsoluteHeigth() / 2f), 60, 0, 100);
		assertNotEquals(fRot, player().getRot(), 1f);
		pHost.tilt("right");
		pHost.run(100);
		assertEquals(iTrackballX, pTrackball.getAbsoluteX());
		assertEquals(iShootX, pShoot.getAbsoluteX());
	}

	private static void drag(Host pHost, UIControl pControl, float fDX, float fDY, int iMS)
	{
		drag(pHost, pControl.getAbsoluteX() + pControl.getAbsoluteWidth() / 2f, pControl.getAbsoluteY() + pControl.getAbsoluteHeigth() / 2f, fDX, fDY, iMS);
	}

	/** Presses a little off (fX, fY) towards (fDX, fDY), which the trackball takes as forward, drags there, holds for iMS and lets go. */
	private static void drag(Host pHost, float fX, float fY, float fDX, float fDY, int iMS)
	{
		pHost.touch(MotionEvent.ACTION_DOWN, fX + fDX / 6, fY + fDY / 6);
		pHost.touch(MotionEvent.ACTION_MOVE, fX + fDX, fY + fDY);
		pHost.run(iMS);
		pHost.touch(MotionEvent.ACTION_UP, fX + fDX, fY + fDY);
	}

	private static long count(EntityDefinition pDefinition) throws Exception
	{
		return entities().stream().filter(pEntity -> pEntity.getDefinition() == pDefinition).count();
	}

	private static Entity first(Predicate<Entity> pWhich) throws Exception
	{
		return entities().stream().filter(pWhich).findFirst().orElse(null);
	}
}
