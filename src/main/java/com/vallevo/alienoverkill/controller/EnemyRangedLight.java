package com.vallevo.alienoverkill.controller;

import com.vallevo.controller.ControllerManager;
import com.vallevo.core.Core;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityDefinition;
import com.vallevo.scene.EntityManager;
import com.vallevo.tools.Native;
import com.vallevo.tools.SVector2df;

//---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
public final class EnemyRangedLight extends IEnemy {
	/**
	 * Attacks as a salvo of SALVO_ATTACKS darts, each shot a separate animation and a separate
	 * timed finish.
	 */
	private static final String	PROJECTILE_ENTITY		= "effect/dart";
	private static final int	PROJECTILE_LIFETIME		= 2500; // ms
	private static final float	PROJECTILE_SPEED		= 115.0f;
	private static final int	PROJECTILE_RADIUS		= 14;

	/**
	 * Measured from the first shot. It must exceed the salvo's length, about 3 × 500 ms, or a new
	 * attack would reset m_iSalvoCount mid-salvo.
	 */
	private static final int	ATTACK_DELAY_MS			= 6000; // ms
	private static final int	ATTACK_LENGTH_MS		= 500; // ms
	private static final int	ATTACK_RANGE_SQ			= (250 * 250);
	/**
	 * -9 with a scale of 1.5 truncates to -13.
	 */
	private static final int	ATTACK_DAMAGE			= -9;

	private static final int	SALVO_ATTACKS			= 3;
	private static final int	SALVO_DELAY				= 500;

	private int					m_iNextAttackTime		= 0;
	/**
	 * Integer.MAX_VALUE means no further salvo shot is pending.
	 */
	private int					m_iNextSalvoTime		= Integer.MAX_VALUE;
	private int					m_iSalvoCount			= 0;
	/**
	 * MAX_VALUE means no shot is in progress, so the finish check in onPerformAction cannot pass.
	 */
	private int					m_iAttackFinishedTime	= Integer.MAX_VALUE;

	//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Called whenever the animation on the entity has reached its last frame. At this point the projectile is fired.
	 */
	@Override
	public void onAnimationAtLastFrame() {
		// Runs once per shot, so a full salvo calls this three times while state stays 1.
		if (m_iState == 1) {
			EntityManager Entities = EntityManager.Singleton();

			Entity Projectile;

			Entity Self = getEntity();
			SVector2df Pos = Self.getPos();
			SVector2df LookAt = Self.getLookAt();
			// Spawn the projectile in front of the entity.
			final float fSpawnX = Pos.x + LookAt.x * 20.0f;
			final float fSpawnY = Pos.y + LookAt.y * 20.0f;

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
	 * Called whenever the animation has finished. Only does something if state is attacking. Once the salvo is complete it will reset back into idle state and resets the target again.
	 */
	@Override
	public void onAnimationFinished() {
		if (m_iState == 1) {
			// Check if we have reached the end of the salvo.
			m_iSalvoCount += 1;
			if (m_iSalvoCount >= SALVO_ATTACKS) {
				m_iNextSalvoTime = Integer.MAX_VALUE;

				// State stays 1 between shots, so the range and sight check in onPerformAction is
				// skipped until the salvo ends.
				m_iState = 0;
				m_pTarget = null;
			}

			// Reset frame, but we dont need the time, the next attack sets it up.
			m_pEntity.setState(0);
			// Disarms the finish check until the next salvo shot sets a new time.
			m_iAttackFinishedTime = Integer.MAX_VALUE;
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

		// Cumulative over 0..99 with widths 2, 9 and 12: 23 rolls drop an item.
		if (iLoot < 2) {
			EntityManager.Singleton().create("item/powerup_invul", Pos.x, Pos.y);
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

		// Reset state.
		m_iNextAttackTime = 0;
		m_iNextSalvoTime = Integer.MAX_VALUE;
		m_iSalvoCount = 0;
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
			// Shot has finished, fire and check the salvo.
			onAnimationAtLastFrame();
			// Fire first: firing requires state 1, and this call may set state 0 on the last shot.
			onAnimationFinished();

			return false;
		}

		// Check if target is in range.
		if ((m_iState == 0) && ((i_fDistanceSq > ATTACK_RANGE_SQ) || (!hasLineOfSight(i_vfPlayerPosition, PROJECTILE_RADIUS))) && (m_iNextAttackTime < iTime)) {
			// Only an idle enemy off cooldown drops its target; a running salvo continues whatever
			// the range.
			return true;
		}

		// Ask the enemy to turn to this angle.
		final int iAngleTo = getAngleTo(i_vfPlayerPosition.x, i_vfPlayerPosition.y);
		if (turnTo(iAngleTo, i_fTurnSpeed)) {
			// Check if this controller is allowed to attack.
			if (m_iNextAttackTime < iTime) {
				// Setup the salvo counter.
				m_iSalvoCount = 0;

				// Ready for an attack.
				m_iNextAttackTime = iTime + ATTACK_DELAY_MS;
				// Example: the first shot starts at 10000 and ends after 10500; the next starts on
				// a later tick once 10500 has passed, the third about 500 ms after that, and a new
				// salvo only after 16000.
				m_iNextSalvoTime = iTime + SALVO_DELAY;

				// Set the next frame to the callback and run.
				m_iState = 1;

				m_pEntity.setState(11);

				// Setup the callback time, to be able to track the end of the shot.
				m_iAttackFinishedTime = iTime + ATTACK_LENGTH_MS;
			} else if (m_iNextSalvoTime < iTime) {
				// Salvo shots also wait for turnTo to return true, so a slow turn delays them.
				m_iNextSalvoTime = iTime + SALVO_DELAY;

				// Just start the animation.
				m_pEntity.setState(11);

				// Setup the callback time, to be able to track the end of the shot.
				m_iAttackFinishedTime = iTime + ATTACK_LENGTH_MS;
			}
		}

		return false;
	}
}
