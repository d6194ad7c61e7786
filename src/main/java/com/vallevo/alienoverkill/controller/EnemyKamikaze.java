/*
 * Runs a close-range enemy that, once its target is within 40 units and in line of sight, fires
 * three sickle slugs at its facing angle and 35 degrees to each side, then switches itself to
 * state 3 and turns off its collision. A static count of attached instances is shared by all of
 * them: attach adds one and detach takes one away, so the two calls must stay paired.
 * onPerformAction returns true while the target is out of range or sight, and false once the burst
 * has fired.
 */
package com.vallevo.alienoverkill.controller;

import com.vallevo.alienoverkill.WaveManager;
import com.vallevo.controller.ControllerManager;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityDefinition;
import com.vallevo.scene.EntityManager;
import com.vallevo.tools.SVector2df;

public final class EnemyKamikaze extends IEnemy
{
	/**
	 * Shared by every instance; only onEntityAttached and onEntityDetached change it.
	 */
	protected static int s_iInstances = 0;
	private static final int ATTACK_RANGE_SQ = 40 * 40;
	private static final int ATTACK_DAMAGE = -10;

	private static final float PROJECTILE_SPEED = 110;
	private static final int PROJECTILE_LIFETIME = 1000;
	private static final String PROJECTILE_ENTITY = "effect/sickle";

	/**
	 * When true, the burst does not report a kill to the wave manager; detach resets it to false.
	 */
	protected boolean m_bBossSpawned;

	public EnemyKamikaze()
	{
		m_bBossSpawned = false;
	}

	@Override protected final void onEntityAttached()
	{	
		super.onEntityAttached();
	
		ControllerManager.Singleton().registerForUpdate(this, false);

		// Increase count
		s_iInstances++;

		m_iAttackRangeSq = ATTACK_RANGE_SQ;
		m_bAttackObstacles = true;
	}

	@Override protected final void onEntityDetached()
	{
		super.onEntityDetached();

		// Adjust count
		s_iInstances--;

		m_bBossSpawned = false;
	}

	@Override protected final boolean onPerformAction(Entity entity, SVector2df target, float distanceSq, float deltaTime)
	{
		if (distanceSq > ATTACK_RANGE_SQ ||
			!hasLineOfSight(target))
		{
			return true;
		}

		EntityManager manager = EntityManager.Singleton();

		float damageScale = EntityDefinition.getDamageScale();
		// The cast truncates toward zero, so a scale of 1.25 gives -12.5, which becomes -12.
		int damage = (int)(ATTACK_DAMAGE * damageScale);

		// Fire three slugs spread around our facing direction
		Entity currentEntity = m_pEntity;
		SVector2df pos = currentEntity.getPos();
		int parentID = currentEntity.getID();
		// Truncated to whole degrees; the wrap checks below only handle angles in the range 0 to
		// 359.
		int rot = (int)currentEntity.getRot();

		// Create first slug
		{
			Entity effect = manager.create(PROJECTILE_ENTITY, pos.x, pos.y);
			Slug effectController = (Slug)effect.getController();
			effectController.setLifeTime(PROJECTILE_LIFETIME);
			effectController.m_iDamage = damage;
			effectController.m_iParentID = parentID;
			effectController.m_bDeathAnimation = false;
			manager.applyMovement(effect, rot, PROJECTILE_SPEED);
		}

		// Create second slug
		int currentAngle = rot - 35;
		// Wraps negatives back into range, e.g. rot 10 gives -25, which becomes 335.
		if (currentAngle < 0)
			currentAngle += 360;

		{
			Entity effect = manager.create(PROJECTILE_ENTITY, pos.x, pos.y);
			Slug effectController = (Slug)effect.getController();
			effectController.setLifeTime(PROJECTILE_LIFETIME);
			effectController.m_iDamage = damage;
			effectController.m_iParentID = parentID;
			effectController.m_bDeathAnimation = false;
			manager.applyMovement(effect, currentAngle, PROJECTILE_SPEED);
		}

		// Create third slug	
		currentAngle = rot + 35;
		// rot 340 gives 375, which wraps to 15.
		if (currentAngle > 359)
			currentAngle -= 360;

		{
			Entity effect = manager.create(PROJECTILE_ENTITY, pos.x, pos.y);
			Slug effectController = (Slug)effect.getController();
			effectController.setLifeTime(PROJECTILE_LIFETIME);
			effectController.m_iDamage = damage;
			effectController.m_iParentID = parentID;
			effectController.m_bDeathAnimation = false;
			manager.applyMovement(effect, currentAngle, PROJECTILE_SPEED);
		}

		// Kill off self
		m_iState = 3;

		m_pEntity.setState(11);

		m_pEntity.getSprite().setZ(1.7f);

		m_pEntity.markAsCycled(1);
		m_pEntity.setCollisionDetection(false);

		// Report the kill to the wave manager unless spawned by a boss
		if (!m_bBossSpawned)
			WaveManager.Singleton().reportKill(m_pEntity, 0, false);

		// Returns false even on the firing frame, so the caller treats the action as done here.
		return false;
	}
}
