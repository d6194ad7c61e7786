package com.vallevo.alienoverkill.controller;

import com.vallevo.controller.ControllerManager;
import com.vallevo.controller.IController;
import com.vallevo.core.Core;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityDefinition;
import com.vallevo.scene.EntityManager;
import com.vallevo.tools.Native;
import com.vallevo.tools.SVector2df;

/**
 * Heavy melee enemy. It deals -25 scaled damage on a 2300 ms cooldown, with no knockback.
 */
public final class EnemyMeleeHeavy extends IEnemy
{
	private static final float BLOOD_EFFECT_OFFSET = 24;
	private static final int ATTACK_RANGE_SQ = 40 * 40;
	private static final int ATTACK_DAMAGE = -25;
	private static final int ATTACK_DELAY_MS = 2300;

	private static final String BLOOD_EFFECT_ENTITY = "effect/bloodsplatter";

	// Timer how long to wait before next attack
	private int m_iNextAttackTime;

	public EnemyMeleeHeavy()
	{
		m_iNextAttackTime = 0;
	}

	@Override protected void onEntityAttached()
	{	
		super.onEntityAttached();
	
		ControllerManager.Singleton().registerForUpdate(this, false);

		m_iAttackRangeSq = ATTACK_RANGE_SQ;
		m_bAttackObstacles = true;
	}

	@Override protected void onEntityDetached()
	{
		super.onEntityDetached();

		m_iNextAttackTime = 0;
	}

	@Override protected void onDropLoot()
	{
		// Randomly spawn items at death position
		SVector2df pos = m_pEntity.getPos();
		// The thresholds are cumulative (2, 11, 23). Any roll of 23 or more drops nothing.
		int maxPercent = Native.rand(100);

		if (maxPercent < 2)
		{
			// 2% for damage powerup
			EntityManager.Singleton().create("item/powerup_damage", pos.x, pos.y);
		}
		else if (maxPercent < 11)
		{
			// 9%  for light armor
			EntityManager.Singleton().create("item/armor_light", pos.x, pos.y);
		}
		else if (maxPercent < 23)
		{
			// 12% for small health
			EntityManager.Singleton().create("item/health_small", pos.x, pos.y);
		}
	}

	@Override protected boolean onPerformAction(Entity entity, SVector2df target, float distanceSq, float deltaTime)
	{
		if (distanceSq > ATTACK_RANGE_SQ ||
			!hasLineOfSight(target))
		{
			return true;
		}

		// Turn towards target
		int time = Core.Singleton().getTimeMS();
		// The attack only starts once turnTo reports true while facing the target.
		if (turnTo(getAngleTo(target.x, target.y), deltaTime))
		{
			// Check that reload timer has expired
			if (m_iNextAttackTime < time)
			{
				// The cooldown counts from the start of the swing.
				m_iNextAttackTime = time + ATTACK_DELAY_MS;

				// Trigger the attack animation
				m_iState = 1;
				m_pEntity.setState(11);
			}
		}

		// Returns false whenever in range, even during cooldown, so the enemy holds position.
		return false;
	}

	@Override public void onAnimationAtLastFrame()
	{
		if (m_iState == 1)
		{
			Entity currentEntity = m_pTarget;

			// Only hit if the target is still within reach
			if ((int)currentEntity.getPos().distanceSquared(m_pEntity.getPos()) < ATTACK_RANGE_SQ)
			{
				// Calculate damage
				float damageScale = EntityDefinition.getDamageScale();
				// Example: -25 * 1.5 = -37.5, which truncates to -37.
				int damage = (int)(ATTACK_DAMAGE * damageScale);

				// Apply damage to target
				if (!currentEntity.applyToHealth(damage, 8, 0))
				{
					// If target died then unset target
					m_pTarget = null;
				}
				else
				{
					// Create blood effect only if player is not invulnerable
					IController controller = currentEntity.getController();
					// Blood appears only when the hit did not kill, unlike the boss, which checks
					// death afterwards.
					if (controller instanceof Player &&
						!controller.getEntity().isInvulnerable())
					{	
						SVector2df direction = m_pEntity.getLookAt();
						SVector2df myPos = m_pEntity.getPos();

						// Spawn effect
						EntityManager.Singleton().create(BLOOD_EFFECT_ENTITY, myPos.x + direction.x * BLOOD_EFFECT_OFFSET, myPos.y + direction.y * BLOOD_EFFECT_OFFSET);
					}
				}
			}
		}
		else
		{
			super.onAnimationAtLastFrame();
		}
	}

	@Override public void onHealthLost(int damageType)
	{
		// Damage type 9 leaves no blood decal
		if (damageType != 9)
		{
			spawnRandomBloodDecal(m_pEntity.getPos(), m_pEntity.getRot());
		}
	}

	@Override public void onAnimationFinished()
	{
		// Return to idle once the attack animation is done
		if (m_iState == 1)
		{
			// The state is reset when the animation finishes, not at its last frame.
			m_iState = 0;
			m_pEntity.setState(0);
		}
		else
		{
			super.onAnimationFinished();
		}
	}
}
