package com.vallevo.alienoverkill.controller;

import com.vallevo.alienoverkill.WaveManager;
import com.vallevo.controller.ControllerManager;
import com.vallevo.controller.IController;
import com.vallevo.core.Core;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityManager;
import com.vallevo.tools.LinkedList;
import com.vallevo.tools.Native;
import com.vallevo.tools.SVector2df;

/**
 * Healer enemy. It heals the nearest wounded ally other than healers and kamikazes. When there is
 * none, it targets the player and damages it with the same effect.
 */
public final class EnemyHealer extends IEnemy
{
	/**
	 * Squared, because it is compared against distanceSq without a square root: 140 * 140 = 19600.
	 */
	private static final int HEAL_RANGE_SQ = 140 * 140;
	/**
	 * Both timers count from the moment a heal starts. The heal lands after 1300 ms and the next
	 * one may start after 2500 ms, so at most one heal runs at a time.
	 */
	private static final int HEAL_DELAY_MS = 2500;
	private static final int HEAL_LENGTH_MS = 1300;
	private static final int HEAL_AMOUNT = 35;

	private static final int DAMAGE_AMOUNT = -3;

	private static final String HEAL_GLOW_ENTITY = "effect/healing";

	// Timer how long to wait before next heal
	private int m_iNextHealTime;
	private int m_iHealFinishedTime;
	private int m_iTargetID;

	public EnemyHealer()
	{
		m_iNextHealTime = 0;
		m_iHealFinishedTime = 0;
		m_iTargetID = 0;
	}

	@Override protected void onEntityAttached()
	{	
		super.onEntityAttached();
	
		ControllerManager.Singleton().registerForUpdate(this, false);

		// Always perform the heal action, regardless of distance
		m_iAttackRangeSq = Integer.MAX_VALUE;
		m_bAttackObstacles = false;
	}

	@Override protected void onEntityDetached()
	{
		super.onEntityDetached();

		// Cleared so a reused controller can heal at once on its next attach. m_iTargetID is not
		// cleared, but a new ID is written before every heal.
		m_iNextHealTime = 0;
		m_iHealFinishedTime = 0;
	}

	@Override protected void onDropLoot()
	{
		SVector2df pos = m_pEntity.getPos();
		// The thresholds are cumulative (2, 4, 20, 40). Any roll of 40 or more drops nothing.
		int maxPercent = Native.rand(100);

		if (maxPercent < 2)
		{
			// 2% for HEV
			EntityManager.Singleton().create("item/powerup_hev", pos.x, pos.y);
		}
		else if (maxPercent < 4)
		{
			// 2% for invulnerability
			EntityManager.Singleton().create("item/powerup_invul", pos.x, pos.y);
		}
		else if (maxPercent < 20)
		{
			// 16% for big health
			EntityManager.Singleton().create("item/health_big", pos.x, pos.y);
		}
		else if (maxPercent < 40)
		{
			// 20% chance for small health
			EntityManager.Singleton().create("item/health_small", pos.x, pos.y);
		}
	}

	@Override protected boolean onPerformAction(Entity entity, SVector2df target, float distanceSq, float deltaTime)
	{
		int time = Core.Singleton().getTimeMS();

		// Make sure our target is alive!
		if (m_pTarget == null || m_pTarget.getHealth() <= 0)
		{
			// The player is the fallback target. Healing it actually damages it (see
			// onAnimationAtLastFrame).
			m_pTarget = Player.s_Instance.getEntity();
		}

		// Only attempt to perform this action if not just performed
		if (m_iState != 2)
		{
			// If we do not need to heal player, search nearby for a friendly
			// target
			Entity currentEnt = m_pEntity;
			SVector2df currentPos = currentEnt.getPos();

			if (m_pTarget.hasFullHealth() || m_pTarget == Player.s_Instance.getEntity())
			{
				Entity bestEntity = null;
				float bestDistance = Float.MAX_VALUE;

				// Find nearby friendly spawns
				WaveManager manager = WaveManager.Singleton();

				LinkedList entList = manager.getSpawns();

				// Are there any spawns to look for?
				int size = entList.iSize;
				// The loop skips this healer itself. The count check also guarantees that pBegin
				// is non-null for the do-while.
				if (size > 1)
				{
					LinkedList.Node head = entList.pBegin;

					do {
						Entity theEntity = (Entity)head.pValue;

						// Skip ourselves
						if (theEntity != currentEnt)
						{
							IController controller = theEntity.getController();

							// Test if suitable target
							if (!(controller instanceof EnemyHealer) &&
								!(controller instanceof EnemyKamikaze))
							{
								// Prefer the nearest wounded target; an unwounded
								// one is only taken if nothing else was chosen yet
								if (!theEntity.hasFullHealth())
								{
									// Check distance
									float distance = theEntity.getPos().distanceSquared(currentPos);
									if (distance < bestDistance)
									{
										bestEntity = theEntity;
										bestDistance = distance;
									}
								}
								else if (bestEntity == null)
									bestEntity = theEntity;
							}
						}

						head = head.pNext;
					} while (head != null);

					// The target is dropped through setTarget and waypoints are cleared before
					// assigning. This makes movement head for the new ally rather than the old
					// path.
					if (bestEntity != null)
					{
						setTarget(null);
						clearWaypoints();
						m_pTarget = bestEntity;
					}
				}
			}

			if (distanceSq < HEAL_RANGE_SQ)
			{
				// Strict compare. With the timer at 0, the first heal can start immediately.
				if (m_iNextHealTime < time)
				{
					// The player is acted on even at full health, since for it the "heal" is
					// damage.
					if (!m_pTarget.hasFullHealth() || m_pTarget == Player.s_Instance.getEntity())
					{
						// Schedule the "next heal time", the "heal finished
						// time" and trigger the animation
						m_iNextHealTime = time + HEAL_DELAY_MS;
						// Example: a heal started at t=10000 resolves after t=11300, and the next
						// one may start after t=12500.
						m_iHealFinishedTime = time + HEAL_LENGTH_MS;

						// This is the same entity state the melee enemies set to play their attack
						// animation.
						m_pEntity.setState(11);
						m_iState = 2;

						// The ID is remembered so the resolving step can tell whether the target
						// entity was freed or reused meanwhile.
						m_iTargetID = m_pTarget.getID();
					}
				}

				// Have to stand still and turn towards target
				turnTo(getAngleTo(target.x, target.y), deltaTime);
				return false;
			}
		}
		else
		{
			// Turn to attack
			turnTo(getAngleTo(target.x, target.y), deltaTime);

			// The heal resolves on the timer, and it can also resolve when the animation reaches
			// its last frame. Whichever comes first sets m_iState back to 0, so the heal never
			// applies twice.
			if (m_iHealFinishedTime < time)	
				onAnimationAtLastFrame();

			return false;
		}

		// This is reached only outside heal range and outside a running heal. Unlike the in-range
		// paths, it returns true.
		return true;
	}

	@Override public void onAnimationAtLastFrame()
	{
		if (m_iState == 2)
		{
			Entity currentEntity = m_pTarget;
			IController controller = currentEntity.getController();
			if (controller instanceof Player)
			{
				// Exception for player: it takes damage instead, but gets the
				// same visual effect

				SVector2df pos = currentEntity.getPos();

				// The damage is a flat -3 and is not multiplied by the damage scale, unlike the
				// melee attacks.
				currentEntity.applyToHealth(DAMAGE_AMOUNT, 8, 0);

				// Add visual effect on the player
				Entity healer = EntityManager.Singleton().create(HEAL_GLOW_ENTITY, pos.x, pos.y);
				healer.setRot(currentEntity.getRot());

				// 'Connect' this effect with target
				StickyEffect effect = (StickyEffect)healer.getController();
				// The cast requires the HEAL_GLOW_ENTITY definition to carry a StickyEffect
				// controller, otherwise a ClassCastException is thrown.
				effect.StickTo(currentEntity);
			}
			else
			{
				// Check that it is still the same entity that was being healed
				int entityID = currentEntity.getID();
				int entityHealth = currentEntity.getHealth();
				// An ID of 0, or an ID different from the one stored when the heal began, means
				// the entity is no longer the one being healed.
				if (entityID == 0 ||
					entityID != m_iTargetID ||
					entityHealth <= 0)
				{
					// Something has changed - or entity died
					m_pTarget = null;
					setTarget(null);
				}
				else
				{
					// Send healing effect
					SVector2df pos = currentEntity.getPos();

					int maxHealth = currentEntity.getDefinition().getHealth();
					// The heal is capped so it never exceeds max health. Example: max 100 at 80
					// heals 20; at 50 it heals 35.
					int healAmount = maxHealth - entityHealth;
					if (healAmount > HEAL_AMOUNT)
						healAmount = HEAL_AMOUNT;

					currentEntity.applyToHealth(healAmount, 0, 0);

					// Add visual effect to indicate ally got healed		
					Entity healer = EntityManager.Singleton().create(HEAL_GLOW_ENTITY, pos.x, pos.y);
					healer.setRot(currentEntity.getRot());

					// 'Connect' this effect with target
					StickyEffect effect = (StickyEffect)healer.getController();
					effect.StickTo(currentEntity);
				}
			}

			// Done
			m_iState = 0;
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
}
