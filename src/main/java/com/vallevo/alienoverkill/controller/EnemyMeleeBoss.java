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
 * Boss melee enemy. It deals a heavy hit with knockback and blood, on a 3000 ms cooldown.
 */
public final class EnemyMeleeBoss extends IEnemy
{
	/**
	 * 30 * 60 = 1800. This is multiplied by the unit look-at direction to get the knockback
	 * momentum.
	 */
	private static final float ATTACK_FORCE = 30 * 60;
	private static final float BLOOD_EFFECT_OFFSET = 45;
	private static final int ATTACK_RANGE_SQ = 53 * 53;
	/**
	 * The hit check at the last frame uses 59 (3481), which is looser than the 53 (2809) start
	 * range. A target that steps back slightly is therefore still hit.
	 */
	private static final int ATTACK_RANGE_MIN_SQ = 59 * 59;
	private static final int ATTACK_DAMAGE = -50;
	private static final int ATTACK_DELAY_MS = 3000;

	private static final String BLOOD_EFFECT_ENTITY = "effect/bloodsplatter";

	// Timer how long to wait before next attack
	private int m_iNextAttackTime;

	public EnemyMeleeBoss()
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
		int maxPercent = Native.rand(100);

		if (maxPercent < 3)
		{
			// 3% for damage powerup
			EntityManager.Singleton().create("item/powerup_damage", pos.x, pos.y);
		}
		else if (maxPercent < 7)
		{
			// 4% for invulnerability
			EntityManager.Singleton().create("item/powerup_invul", pos.x, pos.y);
		}
		else if (maxPercent < 11)
		{
			// 4% for HEV
			EntityManager.Singleton().create("item/powerup_hev", pos.x, pos.y);
		}
		else if (maxPercent < 18)
		{
			// 7% for big health
			EntityManager.Singleton().create("item/health_big", pos.x, pos.y);
		}
		else if (maxPercent < 25)
		{
			// 7% for heavy armor
			EntityManager.Singleton().create("item/armor_heavy", pos.x, pos.y);
		}
		else if (maxPercent < 33)
		{
			// 8% chance for small health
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
		// The attack only starts once turnTo reports true while turning to face the target.
		if (turnTo(getAngleTo(target.x, target.y), deltaTime))
		{
			// Check that reload timer has expired
			if (m_iNextAttackTime < time)
			{
				// The cooldown counts from the start of the swing, not from the hit.
				m_iNextAttackTime = time + ATTACK_DELAY_MS;

				// Trigger the attack animation
				m_iState = 1;
				m_pEntity.setState(11);
			}
		}

		// Returns false whenever in range, even during cooldown, so the boss holds its position.
		return false;
	}

	@Override public void onAnimationAtLastFrame()
	{
		if (m_iState == 1)
		{
			Entity currentEntity = m_pTarget;
			SVector2df targetPos = currentEntity.getPos();
			SVector2df myPos = m_pEntity.getPos();

			// Only hit if the target is still within reach
			if ((int)targetPos.distanceSquared(myPos) < ATTACK_RANGE_MIN_SQ)
			{
				// Calculate damage
				float damageScale = EntityDefinition.getDamageScale();
				// Example: -50 * 1.1 = -55. The cast truncates toward zero.
				int damage = (int)(ATTACK_DAMAGE * damageScale);

				// Apply damage to target
				boolean alive = currentEntity.applyToHealth(damage, 8, 0);

				// Push target along our facing direction
				IController controller = currentEntity.getController();
				if (controller != null)
				{
					SVector2df direction = m_pEntity.getLookAt();
					// Knockback is applied even on a killing blow, because the alive check comes
					// afterwards.
					controller.addMomentum(ATTACK_FORCE * direction.x, ATTACK_FORCE * direction.y);

					// Create blood effect only if player is not invulnerable
					if (controller instanceof Player &&
						!controller.getEntity().isInvulnerable())
					{	
						// The blood is placed 45 units ahead along the boss's facing.
						EntityManager.Singleton().create(BLOOD_EFFECT_ENTITY, myPos.x + direction.x * BLOOD_EFFECT_OFFSET, myPos.y + direction.y * BLOOD_EFFECT_OFFSET);
					}
				}

				if (!alive)
				{
					// If target died then unset target
					m_pTarget = null;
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
