package com.vallevo.alienoverkill.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;

import com.scoreloop.client.android.core.model.Achievement;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;
import com.vallevo.alienoverkill.OptionsManager;
import com.vallevo.alienoverkill.R;
import com.vallevo.alienoverkill.controller.Player;
import com.vallevo.alienoverkill.controller.Projectile;
import com.vallevo.alienoverkill.states.Ingame;
import com.vallevo.controller.IController;
import com.vallevo.host.Host;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityManager;
import com.vallevo.scene.Layer;
import com.vallevo.scene.Light;
import com.vallevo.scene.SceneManager;
import com.vallevo.tools.LinkedList;
import com.vallevo.tools.SVector2df;
import com.vallevo.tools.SVector2di;
import com.vallevo.ui.UIControl;
import com.vallevo.ui.controls.UIProgressBar;
import com.vallevo.ui.controls.UIStaticText;

import java.lang.reflect.Field;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IngameItemJobsTest
{
	/** Walked onto, health and armor pick-ups heal and armor up, HEV fills both, the overkill bomb blows up and hurts enemies around, double damage and invulnerability work, show their HUD icon and wear off. */
	@Test
	public void pickUpsHealArmorAndPowerUp() throws Exception
	{
		final Host pHost = Game.play();
		final Player pController = Player.s_Instance;
		final Entity pPlayer = pController.getEntity();
		final UIProgressBar pHealthBar = (UIProgressBar) pHost.find("HealPB"), pArmorBar = (UIProgressBar) pHost.find("ArmorPB");
		pPlayer.applyToHealth(-50, 8, 0); // an enemy's hit
		walkOnto(pHost, "item/health_small");
		assertEquals(75, pPlayer.getHealth());
		assertEquals(75, pHealthBar.getCurrentValue());
		walkOnto(pHost, "item/armor_light");
		assertEquals(25, pPlayer.getArmor());
		assertEquals(25, pArmorBar.getCurrentValue());
		walkOnto(pHost, "item/powerup_hev");
		assertEquals(100, pPlayer.getHealth());
		assertEquals(100, pPlayer.getArmor());
		assertEquals(100, pArmorBar.getCurrentValue());

		final Entity pEnemy = EntityManager.Singleton().create("enemy/melee_light", pPlayer.getPos().x + 150, pPlayer.getPos().y);
		final SVector2df vBomb = new SVector2df(walkOnto(pHost, "item/powerup_overkill").getPos());
		pHost.run(300);
		assertFalse(entities(SceneManager.Singleton().getNoCollisionLayer(), vBomb, 250, "effect/explosion").isEmpty());
		pHost.run(4000);
		assertTrue(pEnemy.getHealth() < 30);
		assertEquals("0", ((UIStaticText) pHost.find("ScoreLB")).getText()); // the bomb's kills do not score

		walkOnto(pHost, "item/powerup_damage");
		assertTrue(pController.isDamageModified());
		final UIControl pIcon = pHost.find("ItemIcon");
		assertTrue(pIcon.isVisible());
		pHost.key("MENU", true);
		final List<Entity> pTracers = entities(SceneManager.Singleton().getLayer(), pPlayer.getPos(), 100, "effect/tracer_2x");
		pHost.key("MENU", false);
		assertFalse(pTracers.isEmpty());
		assertEquals(-22, ((Projectile) pTracers.get(0).getController()).m_iDamage);

		walkOnto(pHost, "item/powerup_invul");
		final int iHealth = pPlayer.getHealth();
		pPlayer.applyToHealth(-30, 8, 0); // an enemy's hit
		assertEquals(iHealth, pPlayer.getHealth());

		pHost.run(12000);
		assertTrue(pIcon.getAnimator().isStarted()); // double damage wears off
		for (int i = 0; i < 300 && pController.isDamageModified(); i++) pHost.frame();
		final Field pSlots = Ingame.class.getDeclaredField("m_ItemSlots");
		pSlots.setAccessible(true);
		final UIControl pLeft = ((Ingame.ItemSlotData[]) pSlots.get(pHost.top()))[0].Icon; // invulnerability's, alone
		assertTrue(pLeft.isVisible());
		assertEquals(pHost.find("ItemSlotsFrame").getWidth() / 2 - pLeft.getWidth() / 2, pLeft.getX());
		pHost.run(3000);
		assertFalse(pIcon.isVisible());
		assertFalse(pController.isDamageModified());
		pHost.run(2000);
		assertFalse(pPlayer.isInvulnerable());
	}

	/** An enemy shot dead with the Shoot button raises the score by its definition's score; the HUD's health and armor follow the player's. */
	@Test
	public void killScoresAndHudFollowsPlayer()
	{
		final Host pHost = Game.play();
		final Entity pPlayer = Player.s_Instance.getEntity();
		final Entity pEnemy = enemyAhead(pHost);
		for (int i = 0; i < 300 && pPlayer.getHealth() == 100; i++) pHost.frame();
		assertTrue(pPlayer.getHealth() < 100);
		assertEquals(pPlayer.getHealth(), ((UIProgressBar) pHost.find("HealPB")).getCurrentValue());
		assertEquals(pPlayer.getArmor(), ((UIProgressBar) pHost.find("ArmorPB")).getCurrentValue());

		final UIControl pShoot = pHost.find("ShootBt");
		final float fX = pShoot.getAbsoluteX() + pShoot.getAbsoluteWidth() / 2f, fY = pShoot.getAbsoluteY() + pShoot.getAbsoluteHeigth() / 2f;
		pHost.touch(MotionEvent.ACTION_DOWN, fX, fY);
		for (int i = 0; i < 600 && pEnemy.getHealth() > 0; i++) pHost.frame();
		pHost.touch(MotionEvent.ACTION_UP, fX, fY);
		assertEquals(String.valueOf(pEnemy.getDefinition().getScore()), ((UIStaticText) pHost.find("ScoreLB")).getText());
	}

	/** The first kill earns First Blood: its banner shows in the HUD, it is saved, and it is committed to Scoreloop (at the award or when the menu opens). */
	@Test
	public void firstKillEarnsFirstBlood()
	{
		final Host pHost = Game.play();
		final Entity pEnemy = enemyAhead(pHost);
		pHost.key("MENU", true);
		for (int i = 0; i < 600 && pEnemy.getHealth() > 0; i++) pHost.frame();
		pHost.key("MENU", false);
		for (int i = 0; i < 600 && (pHost.find("AchievementFrame") == null || !pHost.find("AchievementFrame").isVisible()); i++) pHost.frame();
		assertTrue(pHost.find("AchievementFrame").isVisible());
		assertEquals(pHost.m_Activity.getString(R.string.achievement_first_blood_title), ((UIStaticText) pHost.find("AchievementText")).getText());
		assertTrue(pHost.m_Activity.getSharedPreferences("achievements", Context.MODE_PRIVATE).getBoolean("achievement_first_blood", false));

		pHost.key("BACK", null);
		assertTrue(pHost.runUntil("IngameMenu", 2000));
		final Achievement pAward = ScoreloopManagerSingleton.get().getAchievement("com.vallevo.alienoverkill.achievement.first_blood");
		assertTrue(pAward != null && pAward.isAchieved());
	}

	/** With graphics high (the default), the map loads lit, its lights are registered, and the native library computes the player's light; its bounds and light fan follow him as he walks. */
	@Test
	public void highGraphicsLightsThePlayer() throws Exception
	{
		final Host pHost = Game.play();
		assertEquals(1, OptionsManager.Singleton().getGraphicMode());
		assertTrue(SceneManager.Singleton().hasDynamicLighting());
		final Light pLight = Player.s_Instance.getEntity().getLight();
		@SuppressWarnings("unchecked") final LinkedList<Light> pLights = (LinkedList<Light>) field(Light.class, "s_Lights").get(null);
		assertTrue(pLights.contains(pLight));
		assertTrue(pLights.iSize > 1); // the map's flickering light
		assertLitAround(pLight);
		assertTrue(field(Light.class, "m_ShadowCount").getInt(pLight) > 0); // the shadow geometry built at load: the pillar near the start
		final int iX = pLight.getPos().x;
		walkRight(pHost, 64);
		pHost.frame();
		assertTrue(pLight.getPos().x >= iX + 64);
		assertLitAround(pLight);
	}

	/** What Native.pushLight gave the light: bounds of its reach, a fan of 18 vertices around it, whole shadow triangles. */
	private static void assertLitAround(Light pLight) throws Exception
	{
		final SVector2di vPos = pLight.getPos(), vMin = (SVector2di) field(Light.class, "m_Min").get(pLight), vMax = (SVector2di) field(Light.class, "m_Max").get(pLight);
		final int iR = (int) pLight.getRadius();
		assertEquals(vPos.x - iR, vMin.x);
		assertEquals(vPos.y - iR, vMin.y);
		assertEquals(vPos.x + iR, vMax.x);
		assertEquals(vPos.y + iR, vMax.y);
		final FloatBuffer pFan = (FloatBuffer) field(Light.class, "m_Lighting").get(pLight);
		assertEquals(vPos.x, pFan.get(0), 0.01f);
		assertEquals(vPos.y, pFan.get(1), 0.01f);
		assertEquals(iR, Math.hypot(pFan.get(2) - vPos.x, pFan.get(3) - vPos.y), 0.5);
		assertEquals(0, field(Light.class, "m_ShadowCount").getInt(pLight) % 3);
	}

	private static Field field(Class<?> pClass, String sName) throws Exception
	{
		final Field pField = pClass.getDeclaredField(sName);
		pField.setAccessible(true);
		return pField;
	}

	/** Pushes the trackball to the right until the player has walked fDistance, then lets it go. */
	private static void walkRight(Host pHost, float fDistance)
	{
		final UIControl pBall = pHost.find("Trackball");
		final float fX = pBall.getAbsoluteX() + pBall.getAbsoluteWidth() / 2f, fY = pBall.getAbsoluteY() + pBall.getAbsoluteHeigth() / 2f;
		final Entity pPlayer = Player.s_Instance.getEntity();
		final float fEnd = pPlayer.getPos().x + fDistance;
		pHost.touch(MotionEvent.ACTION_DOWN, fX + 20, fY);
		pHost.touch(MotionEvent.ACTION_MOVE, fX + 30, fY);
		for (int i = 0; i < 300 && pPlayer.getPos().x < fEnd; i++) pHost.frame();
		pHost.touch(MotionEvent.ACTION_UP, fX + 30, fY);
	}

	/** Creates the pick-up on the player's way, as an enemy's loot drop does, and walks onto it. */
	private static Entity walkOnto(Host pHost, String sItem)
	{
		final SVector2df vPos = Player.s_Instance.getEntity().getPos();
		final Entity pItem = EntityManager.Singleton().create(sItem, vPos.x + 48, vPos.y);
		walkRight(pHost, 48);
		pHost.run(100);
		return pItem;
	}

	/** The player turns right and an enemy appears a few steps ahead of him. */
	private static Entity enemyAhead(Host pHost)
	{
		walkRight(pHost, 1);
		final SVector2df vPos = Player.s_Instance.getEntity().getPos();
		return EntityManager.Singleton().create("enemy/melee_light", vPos.x + 80, vPos.y);
	}

	/** The entities of the given type that the layer holds around vPos. */
	private static List<Entity> entities(Layer pLayer, SVector2df vPos, int iRadius, String sType)
	{
		final List<Entity> pFound = new ArrayList<>();
		pLayer.getEntitiesAt(vPos, iRadius, new IController()
		{
			@Override
			public void onEntityPicked(Entity pEntity, float fProximity)
			{
				if (pEntity.getDefinition() == EntityManager.Singleton().getDefinition(sType)) pFound.add(pEntity);
			}
		});
		return pFound;
	}
}
