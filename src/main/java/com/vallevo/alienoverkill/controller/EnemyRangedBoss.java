package com.vallevo.alienoverkill.controller;

import com.vallevo.controller.ControllerManager;
import com.vallevo.core.Core;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityDefinition;
import com.vallevo.scene.EntityManager;
import com.vallevo.tools.Native;
import com.vallevo.tools.SVector2df;

//---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
public final class EnemyRangedBoss extends IEnemy {
	/**
	 * Triple shot: three slugs from one spawn point, one along the facing and one 7 degrees to
	 * each side.
	 */
	private static final String		PROJECTILE_TRIPLE_ENTITY		= "effect/slug_lavendel";
	private static final int		PROJECTILE_TRIPLE_LIFETIME		= 4000; // ms
	private static final float		PROJECTILE_TRIPLE_SPEED			= 110.0f;
	/**
	 * Negative, like every damage value in these controllers; it is scaled and truncated when
	 * fired.
	 */
	private static final int		PROJECTILE_TRIPLE_DAMAGE		= -25;

	private static final String		PROJECTILE_EXPLOSIVE_ENTITY		= "effect/slug_boss";
	private static final int		PROJECTILE_EXPLOSIVE_LIFETIME	= 4000; // ms
	private static final float		PROJECTILE_EXPLOSIVE_SPEED		= 90.0f;

	/**
	 * Measured from the start of an attack. Example: an attack started at 10000 fires on the first
	 * tick after 10550, and the next attack may start after 13500.
	 */
	private static final int		ATTACK_DELAY_MS					= 3500; // ms
	private static final int		ATTACK_LENGTH_MS				= 550; // ms
	/**
	 * Squared so it compares directly with squared distances; 350 units gives 122500.
	 */
	private static final int		ATTACK_RANGE_SQ					= (350 * 350);

	private static final int		ATTACKMODE_TRIPLE				= 0;
	private static final int		ATTACKMODE_EXPLOSIVE			= 1;

	/**
	 * Serves as the spawn offset in front of the boss and as the clearance for the line of sight
	 * test.
	 */
	private static final int		PROJECTILE_RADIUS				= 20;

	/**
	 * 0 lets the first attack start on the first facing, in-range tick, because times are compared
	 * with strict less-than.
	 */
	private int						m_iNextAttackTime				= 0;
	private int						m_iAttackFinishedTime			= 0;

	private int						m_iAttackMode					= ATTACKMODE_TRIPLE;

	//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Called whenever the animation on the entity has reached its last frame. At this point the projectiles are fired.
	 */
	@Override
	public void onAnimationAtLastFrame() {
		// Only state 1 fires; m_iAttackMode was picked when that attack started.
		if (m_iState == 1) {
			EntityManager Entities = EntityManager.Singleton();

			Entity Projectile;

			Entity Self = getEntity();
			SVector2df Pos = Self.getPos();
			SVector2df LookAt = Self.getLookAt();
			// Spawn point pushed along the look direction: at (100, 50) looking along (1, 0) it is
			// (120, 50).
			final float fSpawnX = Pos.x + LookAt.x * PROJECTILE_RADIUS;
			final float fSpawnY = Pos.y + LookAt.y * PROJECTILE_RADIUS;

			if (m_iAttackMode == ATTACKMODE_EXPLOSIVE) {
				Projectile = Entities.create(PROJECTILE_EXPLOSIVE_ENTITY, fSpawnX, fSpawnY);

				BossSlug Slug = (BossSlug)Projectile.getController();
				Slug.setLifeTime(PROJECTILE_EXPLOSIVE_LIFETIME);
				Slug.m_vfTarget.set(m_pTarget.getPos());

				Entities.applyMovement(Projectile, (int)Self.getRot(), PROJECTILE_EXPLOSIVE_SPEED);
			} else {
				// Rotation truncated to whole degrees before the side angles are derived.
				final int iAngle = (int)Self.getRot();

				// The cast truncates toward zero: -25 with a scale of 1.5 gives -37. All three
				// slugs share it.
				final int iDamage = (int)(PROJECTILE_TRIPLE_DAMAGE * EntityDefinition.getDamageScale());

				Projectile = Entities.create(PROJECTILE_TRIPLE_ENTITY, fSpawnX, fSpawnY);

				Slug Slug = (Slug)Projectile.getController();
				Slug.setLifeTime(PROJECTILE_TRIPLE_LIFETIME);
				Slug.m_iDamage = iDamage;

				Entities.applyMovement(Projectile, iAngle, PROJECTILE_TRIPLE_SPEED);

				// Wraps into 0..359, given a rotation already in that range: 3 gives 356.
				int iSideAngle = iAngle - 7;
				if (iSideAngle < 0) {
					iSideAngle += 360;
				}

				Projectile = Entities.create(PROJECTILE_TRIPLE_ENTITY, fSpawnX, fSpawnY);

				Slug = (Slug)Projectile.getController();
				Slug.setLifeTime(PROJECTILE_TRIPLE_LIFETIME);
				Slug.m_iDamage = iDamage;

				Entities.applyMovement(Projectile, iSideAngle, PROJECTILE_TRIPLE_SPEED);

				// 355 gives 362, wrapped to 2.
				iSideAngle = iAngle + 7;
				if (iSideAngle > 359) {
					iSideAngle -= 360;
				}

				Projectile = Entities.create(PROJECTILE_TRIPLE_ENTITY, fSpawnX, fSpawnY);

				Slug = (Slug)Projectile.getController();
				Slug.setLifeTime(PROJECTILE_TRIPLE_LIFETIME);
				Slug.m_iDamage = iDamage;

				Entities.applyMovement(Projectile, iSideAngle, PROJECTILE_TRIPLE_SPEED);
			}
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
		// Cumulative thresholds over 0..99 with widths 3, 4, 4, 7, 8 and 8: 34 rolls drop one item
		// and the other 66 drop nothing.
		SVector2df Pos = m_pEntity.getPos();

		// All types of loot.
		int iLoot = Native.rand(100);

		if (iLoot < 3) {
			EntityManager.Singleton().create("item/powerup_damage", Pos.x, Pos.y);
		} else if (iLoot < 7) {
			EntityManager.Singleton().create("item/powerup_hev", Pos.x, Pos.y);
		} else if (iLoot < 11) {
			EntityManager.Singleton().create("item/powerup_invul", Pos.x, Pos.y);
		} else if (iLoot < 18) {
			EntityManager.Singleton().create("item/health_big", Pos.x, Pos.y);
		} else if (iLoot < 26) {
			EntityManager.Singleton().create("item/armor_heavy", Pos.x, Pos.y);
		} else if (iLoot < 34) {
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
		m_iAttackFinishedTime = 0;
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
			// Must follow the firing call: firing needs state 1 and reads m_pTarget, and this call
			// sets state 0 and clears the target.
			onAnimationFinished();

			return false;
		}

		// Check if target is in range.
		if ((i_fDistanceSq > ATTACK_RANGE_SQ) && (m_iState == 0)) {
			// Only an idle boss gives up on a distant target; an attack already running completes
			// whatever the distance.
			return true;
		}

		// Without line of sight, only reset the target once an attack would be allowed.
		if (!hasLineOfSight(i_vfPlayerPosition, PROJECTILE_RADIUS)) {
			return m_iNextAttackTime < iTime;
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

				// Randomly pick an attack mode.
				if (Native.rand(2) == 0) {
					// onAnimationAtLastFrame tells the two modes apart only by m_iAttackMode, not
					// by the entity state set here.
					m_iAttackMode = ATTACKMODE_TRIPLE;
					m_pEntity.setState(11);
				} else {
					m_iAttackMode = ATTACKMODE_EXPLOSIVE;
					m_pEntity.setState(13);
				}

				// Setup the callback time, to be able to track the end of the attack.
				m_iAttackFinishedTime = iTime + ATTACK_LENGTH_MS;
			}
		}

		return false;
	}
}
