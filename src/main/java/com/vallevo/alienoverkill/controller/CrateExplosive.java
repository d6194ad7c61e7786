package com.vallevo.alienoverkill.controller;

import com.vallevo.alienoverkill.WaveManager;
import com.vallevo.controller.IController;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityDefinition;
import com.vallevo.scene.EntityManager;
import com.vallevo.scene.SceneManager;
import com.vallevo.tools.SVector2df;

/**
 * Explosive crate object, like a Crate, but it will deal with damage on
 * death.
 */
public final class CrateExplosive extends Crate {

	// Spatial definition
	private static final int EXPLOSION_RADIUS 		= 0x20;
	/**
	 * 0x20 is 32 units, so the squared radius is 1024.
	 */
	private static final int EXPLOSION_RADIUS_SQUARE= EXPLOSION_RADIUS * EXPLOSION_RADIUS;
	/**
	 * Multiplied by the factor, and for the player also by the damage scale, then truncated to
	 * int.
	 */
	private static final float EXPLOSION_DAMAGE 	= -30.f;
	private static final float EXPLOSION_FORCE 	    = 600.0f;

	private static final String EXPLOSION_ENTITY = "effect/explosion";

	/**
	 * Per-instance scratch vector so onEntityPicked does not allocate.
	 */
	private SVector2df m_Temp2df = new SVector2df();

	/**
	 * Default constructor
	 */
	public CrateExplosive() {
	}

	/**
	 * Applies the explosion to all entities within its radius.
	 */
	private final void explode() {
		SVector2df pos = m_pEntity.getPos();

		// Check entities affected by explosion radius
		SceneManager.Singleton().getLayer().getEntitiesAt(pos, EXPLOSION_RADIUS, this);
	}

	@Override
	public final void onDeath(int weaponMode, int enemyID) {
		if (m_bAlive) {
			// 1. Change sprites (bring crate to background)
			m_bAlive = false;
			Entity pEntity = m_pEntity;
			pEntity.changeState(8);
			pEntity.getSprite().setOrder(0x1);
			pEntity.getSprite().setZ(1.8f);

			// 2. Deactivate collision detection
			pEntity.setCollisionDetection(false);

			// 3. Spawn explosion entity
			SVector2df position = pEntity.getPos();
			EntityManager.Singleton().create(EXPLOSION_ENTITY, position.x, position.y);

			// 4. Spread damage and explode
			explode();

			// 5. Drop loot 
			onDropLoot();
			
			WaveManager.Singleton().reportCrateDestroyed(enemyID);
		}
	}

	/**
	 * Overridden empty, so onDeath's loot step spawns nothing for explosive crates.
	 */
	@Override
	protected void onDropLoot() {
		// No loot on explosive crates
	}

	@Override
	public final void onEntityPicked(Entity pEntity, float rangeSq) {
		SVector2df position = m_pEntity.getPos();
		SVector2df tmpVector = null;

		if (pEntity != m_pEntity) {
			// Entity is nearby, apply wild forces depending on its
			// position
			SVector2df otherPosition = pEntity.getPos();
			if (hasLineOfSight(otherPosition)) {
				IController pController = pEntity.getController();
				if (pController != null) {
					// Unlike the boss slug, this explosion also hits eggs, and enemies take damage
					// as well as being pushed.
					if ((pController instanceof Player) || (pController instanceof Physical) 
							|| (pController instanceof IEnemy) || (pController instanceof Egg)) {
						float factor = Math.min(1.f, 1.1f - (rangeSq / EXPLOSION_RADIUS_SQUARE));

						tmpVector = m_Temp2df;
						tmpVector.x = otherPosition.x - position.x;
						tmpVector.y = otherPosition.y - position.y;
						tmpVector.normalize();

						float fMomentumScale = EXPLOSION_FORCE * factor;
						pController.addMomentum(tmpVector.x * fMomentumScale, tmpVector.y * fMomentumScale);

						float bonus = factor;
						// Only the player's damage is multiplied by the global damage scale.
						if (pController instanceof Player) {
							bonus = EntityDefinition.getDamageScale() * factor;	
						}
						// The int cast truncates toward zero: -30 times 1.5 gives -45, and -30
						// times 1.05 gives -31.
						pEntity.applyToHealth((int) (EXPLOSION_DAMAGE * bonus),
							8,
							0x6);
					}
				}
			}
		}
	}
}
