package com.vallevo.alienoverkill.controller;

import com.vallevo.controller.ControllerManager;
import com.vallevo.core.Core;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityDefinition;
import com.vallevo.scene.EntityManager;
import com.vallevo.tools.Native;
import com.vallevo.tools.SVector2df;

//---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
public final class EnemyRangedHeavy extends IEnemy {
	/**
	 * Single slug fired straight along the facing.
	 */
	private static final String	PROJECTILE_ENTITY		= "effect/slug";
	private static final int	PROJECTILE_LIFETIME		= 3000; // ms
	private static final float	PROJECTILE_SPEED		= 110.0f;
	private static final int	PROJECTILE_RADIUS		= 14;

	/**
	 * Measured from the attack start: 4500 ms minus the 700 ms attack leaves about 3800 ms between
	 * shots.
	 */
	private static final int	ATTACK_DELAY_MS			= 4500; // ms
	private static final int	ATTACK_LENGTH_MS		= 700; // ms
	/**
	 * 250 units squared is 62500, compared against squared distances.
	 */
	private static final int	ATTACK_RANGE_SQ			= (250 * 250);
	private static final int	ATTACK_DAMAGE			= -21;

	private int					m_iNextAttackTime		= 0;
	/**
	 * Integer.MAX_VALUE keeps the finish check in onPerformAction false until an attack sets a
	 * real time.
	 */
	private int					m_iAttackFinishedTime	= Integer.MAX_VALUE;

	//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Called whenever the animation on the entity has reached its last frame. At this point the projectile is fired.
	 */
	@Override
	public void onAnimationAtLastFrame() {
		if (m_iState == 1) {
			EntityManager Entities = EntityManager.Singleton();

			Entity Projectile;

			// The spawn offset is a fixed 20 units; PROJECTILE_RADIUS (14) feeds only the line of
			// sight test.
			Entity Self = getEntity();
			SVector2df Pos = Self.getPos();
			SVector2df LookAt = Self.getLookAt();
			// Spawn the projectile in front of the entity.
			final float fSpawnX = Pos.x + LookAt.x * 20.0f;
			final float fSpawnY = Pos.y + LookAt.y * 20.0f;

			// The cast truncates toward zero: -21 with a scale of 1.5 gives -31.
			final int iDamage = (int)(ATTACK_DAMAGE * EntityDefinition.getDamageScale());

			Projectile = Entities.create(PROJECTILE_ENTITY, fSpawnX, fSpawnY);

			Slug Slug = (Slug)Projectile.getController();
			Slug.setLifeTime(PROJECTILE_LIFETIME);
			Slug.m_iDamage = iDamage;

			Entities.applyMovement(Projectile, (int)Self.getRot(), PROJECTILE_SPEED);
		} else {
			super.onAnimationAtLastFrame();
		}
	}

	//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Called whenever the animation has finished. Only does something if state is attacking. Then it will reset back into idle state and resets the target again.
	 */
	@Override
	public void onAnimationFinished() {
		if (m_iState == 1) {
			m_iState = 0;
			m_pEntity.setState(0);

			m_pTarget = null;
		} else {
			super.onAnimationFinished();
		}
	}

	//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Called by the IEnemy when dieing.
	 */
	@Override
	protected void onDropLoot() {
		SVector2df Pos = m_pEntity.getPos();

		// All types of loot.
		int iLoot = Native.rand(100);

		// Cumulative over 0..99 with widths 2, 9 and 12: 23 rolls drop an item, the rest nothing.
		if (iLoot < 2) {
			EntityManager.Singleton().create("item/powerup_damage", Pos.x, Pos.y);
		} else if (iLoot < 11) {
			EntityManager.Singleton().create("item/armor_light", Pos.x, Pos.y);
		} else if (iLoot < 23) {
			EntityManager.Singleton().create("item/health_small", Pos.x, Pos.y);
		}
	}

	//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Called upon attachment of the controller.
	 */
	@Override
	protected void onEntityAttached() {
		super.onEntityAttached();

		// Register for Update.
		ControllerManager.Singleton().registerForUpdate(this, false);

		// Set attack rules.
		m_iAttackRangeSq = ATTACK_RANGE_SQ;
		m_bAttackObstacles = true;
	}

	//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * The controller has been detached from the entity.
	 */
	@Override
	protected void onEntityDetached() {
		super.onEntityDetached();

		// Default vars.
		m_iNextAttackTime = 0;
		// Back to the unarmed MAX_VALUE marker, matching the field default.
		m_iAttackFinishedTime = Integer.MAX_VALUE;
	}

	//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Called when health has been lost. Spawns a blood decal unless the value is 9.
	 * 
	 * @param i_iLost
	 *            descriptive damage value.
	 */
	@Override
	public void onHealthLost(int i_iLost) {
		if (i_iLost != 9) {
			spawnRandomBloodDecal(m_pEntity.getPos(), m_pEntity.getRot());
		}
	}

	//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Called abstract, this enemy is requested to perform an action upon the provided target position. Turn speed has to be used to turn towards the target (view IEnemy.turnTo).
	 * 
	 * @param i_fTurnSpeed
	 *            requested rotational speed.
	 * @return true if the target has to be reset after the call, false if not.
	 */
	@Override
	protected boolean onPerformAction(Entity i_pPlayer, SVector2df i_vfPlayerPosition, float i_fDistanceSq, float i_fTurnSpeed) {
		final int iTime = Core.Singleton().getTimeMS();

		// Handle attack state callback.
		if ((m_iState == 1) && (m_iAttackFinishedTime < iTime)) {
			// Attack has finished, fire and return to idle.
			onAnimationAtLastFrame();
			// Fire first: firing requires state 1, and this call sets state 0; swapped, no slug
			// would be fired.
			onAnimationFinished();

			return false;
		}

		// Check if target is in range.
		if ((m_iState == 0) && ((i_fDistanceSq > ATTACK_RANGE_SQ) || (!hasLineOfSight(i_vfPlayerPosition, PROJECTILE_RADIUS))) && (m_iNextAttackTime < iTime)) {
			// The target is dropped only while idle and off cooldown; during cooldown the enemy
			// keeps turning toward a target that is out of range or hidden.
			return true;
		}

		// Ask the enemy to turn to this angle.
		final int iAngleTo = getAngleTo(i_vfPlayerPosition.x, i_vfPlayerPosition.y);
		// Attacks start only on a tick where turnTo returns true.
		if (turnTo(iAngleTo, i_fTurnSpeed)) {
			// Check if this controller is allowed to attack.
			if (m_iNextAttackTime < iTime) {
				// Ready for an attack.
				m_iNextAttackTime = iTime + ATTACK_DELAY_MS;
				// Set the next frame to the callback and run.
				m_iState = 1;

				m_pEntity.setState(11);

				// Setup the callback time, to be able to track the end of the attack.
				m_iAttackFinishedTime = iTime + ATTACK_LENGTH_MS;
			}
		}

		return false;
	}
}
