/*
 * Handles a destructible crate's death. The first onDeath call marks the crate dead, moves its
 * sprite back, turns off collision and spawns dust at its position. It then drops loot through the
 * overridable onDropLoot and reports the destruction, with the killer's ID, to the wave manager.
 */
package com.vallevo.alienoverkill.controller;

import com.vallevo.alienoverkill.WaveManager;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityManager;
import com.vallevo.tools.Native;
import com.vallevo.tools.SVector2df;

/**
 * Crate object that spawns loot upon destruction.
 */
public class Crate extends Physical {

	protected static final String ARMOR_HEAVY = "item/armor_heavy";
	protected static final String ARMOR_LIGHT = "item/armor_light";

	private static final String DUST_ENTITY = "effect/dust";

	protected static final String HEALTH_BIG = "item/health_big";
	protected static final String HEALTH_SMALL = "item/health_small";

	protected static final String POWERUP_DAMAGE = "item/powerup_damage";
	protected static final String POWERUP_HEV = "item/powerup_hev";
	protected static final String POWERUP_INVUL = "item/powerup_invul";
	protected static final String POWERUP_OVERKILL = "item/powerup_overkill";

	/**
	 * Default constructor
	 */
	public Crate() {
	}

	@Override
	public void onDeath(int weaponMode, int enemyID) {
		// m_bAlive makes the sequence run once, so repeated death calls add no extra dust, loot or
		// reports.
		if (m_bAlive) {
			// 1. Change sprites (bring crate to background)
			m_bAlive = false;
			Entity pEntity = m_pEntity;
			pEntity.changeState(8);
			pEntity.getSprite().setOrder(0x1);
			pEntity.getSprite().setZ(1.8f);

			// 2. Deactivate collision detection
			pEntity.setCollisionDetection(false);

			// 3. Spawn dust entity
			SVector2df position = m_pEntity.getPos();
			// Created at the crate's own position, which onDropLoot reads again for the item.
			EntityManager.Singleton().create(DUST_ENTITY, position.x, position.y);

			// 4. Spawn loot
			onDropLoot();
			
			WaveManager.Singleton().reportCrateDestroyed(enemyID);
		}
	}

	/**
	 * Drops a random item loot at the crate's position.
	 */
	protected void onDropLoot() {
		SVector2df position = m_pEntity.getPos();

		// Values 0 to 6 each pick one item in order, and higher values drop nothing. If rand(100)
		// yields 0 to 99 evenly, each of the seven items has a 1 in 100 chance. For example, a
		// roll of 5 spawns heavy armor and a roll of 40 spawns nothing.
		int probability = Native.rand(100);
		if (probability < 1) {
			EntityManager.Singleton().create(POWERUP_DAMAGE, position.x, position.y);
		} else if (probability < 2) {
			EntityManager.Singleton().create(POWERUP_INVUL, position.x, position.y);
		} else if (probability < 3) {
			EntityManager.Singleton().create(POWERUP_HEV, position.x, position.y);
		} else if (probability < 4) {
			EntityManager.Singleton().create(POWERUP_OVERKILL, position.x, position.y);
		} else if (probability < 5) {
			EntityManager.Singleton().create(HEALTH_BIG, position.x, position.y);
		} else if (probability < 6) {
			EntityManager.Singleton().create(ARMOR_HEAVY, position.x, position.y);
		} else if (probability < 7) {
			EntityManager.Singleton().create(HEALTH_SMALL, position.x, position.y);
		}
	}
}
