/*
 * Drives a slug projectile that moves by its momentum on each update until it detonates. It
 * detonates when its lifetime passes, when it gets within the squared target range of m_vfTarget,
 * when it hits a tile, or when an expensive-test collision hits a player, a physical object or an
 * uncontrolled entity other than its parent. Detonation switches to the ricochet state, stops
 * updates and collision, lights the entity and queries the scene for nearby entities. In the
 * ricochet state each animation frame dims the light, and the finished animation destroys the
 * entity.
 */
package com.vallevo.alienoverkill.controller;

import com.vallevo.controller.ControllerManager;
import com.vallevo.controller.IController;
import com.vallevo.core.Core;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityManager;
import com.vallevo.scene.Light;
import com.vallevo.scene.SceneManager;
import com.vallevo.tools.SColor;
import com.vallevo.tools.SVector2df;

/**
 * Slug projectile that explodes on impact.
 */
public final class BossSlug extends IController {

	/** Default state */
	private static final int STATE_PROJECTILE = 0x0;

	/**
	 * Set by explode; from then on update and entity collisions do nothing, and only the light
	 * fade and final destruction run.
	 */
	private static final int STATE_RICOCHET = 0x1;
	
	/** Entity attached for sparks when hitting something */
	private static final String SPARK_ENTITY = "effect/spark_slug";
	
	/** Explosion radius */
	private static final int EXPLOSION_RADIUS 	  = 0x32;
	/**
	 * 50 squared, 2500; onEntityPicked divides a picked entity's squared range by this to scale
	 * force and damage.
	 */
	private static final int EXPLOSION_RADIUS_SQ  = EXPLOSION_RADIUS * EXPLOSION_RADIUS;

	/**
	 * Scaled by the distance factor in onEntityPicked, so at factor 0.6 a target gets a health
	 * change of -30 and momentum 480.
	 */
	private static final float EXPLOSION_BASE_DAMAGE = -50.0f;
	private static final float EXPLOSION_BASE_FORCE  = 800.0f;
	
	/** Momentum of spawned sparks */
	private static final float SPARK_MOMENTUM = 90.0f;
	
	/** Squared distance to the target at which the slug explodes */
	private static final float TARGET_RANGE   = 400.0f;

	/**
	 * One scratch vector shared by every slug, used only inside onEntityPicked to hold the push
	 * direction.
	 */
	private static SVector2df s_Temp2df = new SVector2df();

	/** Parent ID */
	protected int m_iParentID;
	/** Target position */
	protected SVector2df m_vfTarget;

	/** Time at which the slug explodes */
	private int m_iEndTime;
	/** Current state */
	private int m_iState;

	/**
	 * Default constructor
	 */
	public BossSlug() {
		m_iState = STATE_PROJECTILE;
		m_iParentID = 0;
		m_vfTarget = new SVector2df();
	}

	/**
	 * Slug explodes at its current position.
	 */
	private final void explode() {
		m_pEntity.setState(8);
		m_iState = STATE_RICOCHET;
		m_pEntity.setCollisionDetection(false);
		Light pLight = m_pEntity.getLight();
		if (pLight != null)
			pLight.setActive(true);

		SVector2df position = m_pEntity.getPos();
		// Searches within EXPLOSION_RADIUS of where the slug is now and hands this controller to
		// the layer for the results.
		SceneManager.Singleton().getLayer().getEntitiesAt(position, EXPLOSION_RADIUS, this);
	}

	private final void spawnSparks() {
	}

	@Override
	public final void onAnimationFinished() {
		if (m_iState == STATE_RICOCHET) {
			EntityManager.Singleton().destroy(m_pEntity);
		}
	}

	@Override
	public final void onAnimationNextFrame() {
		if (m_iState == STATE_RICOCHET) {
			Light pLight = m_pEntity.getLight();
			if (pLight != null) {
				SColor color = pLight.getColor();
				// Each frame lowers red, green and blue by 0.22, 0.19 and 0.245, then flags the
				// edited color.
				color.r -= 220.0f / 1000.0f;
				color.g -= 190.0f / 1000.0f;
				color.b -= 245.0f / 1000.0f;
				pLight.setColorDirty();
			}
		}
	}

	@Override
	public final void onCollisionWithEntity(Entity pEntity, boolean bExpensiveTest) {
		// Only expensive tests count, and only while still a projectile, so entity contact never
		// detonates a slug twice.
		if (bExpensiveTest && m_iState == STATE_PROJECTILE) {
			IController pController = pEntity.getController();
			// Controlled entities other than players and physical objects let the slug pass
			// through.
			if (pController != null) {
				if (pController instanceof Player) {
					spawnSparks();
					explode();
					ControllerManager.Singleton().unregisterForUpdate(this);
				} else if (pController instanceof Physical) {
					spawnSparks();
					explode();
					ControllerManager.Singleton().unregisterForUpdate(this);
				}
			} else {
				if (pEntity.getID() != m_iParentID) {
					spawnSparks();
					explode();
					ControllerManager.Singleton().unregisterForUpdate(this);					
				}
			}
		}
	}

	@Override
	public final void onCollisionWithTile() {
		// update also calls this on lifetime expiry or target arrival, so every detonation path
		// unregisters the slug from updates.
		spawnSparks();
		explode();
		ControllerManager.Singleton().unregisterForUpdate(this);
	}

	@Override
	protected final void onEntityAttached() {
		super.onEntityAttached();
		// Resets state and parent ID so a reattached controller starts again as a dark projectile.
		m_iState = STATE_PROJECTILE;
		m_iParentID = 0;
		Light pLight = m_pEntity.getLight();
		if (pLight != null) {
			pLight.setActive(false);
		}
		ControllerManager.Singleton().registerForUpdate(this, false);
	}

	@Override
	public final void onEntityPicked(Entity pEntity, float rangeSq) {
		SVector2df position = m_pEntity.getPos();
		SVector2df tmpVector = s_Temp2df;

		if (pEntity != m_pEntity) {
			// Entity is nearby, apply wild forces depending on its
			// position
			SVector2df otherPosition = pEntity.getPos();
			if (hasLineOfSight(otherPosition)) {
				IController pController = pEntity.getController();
				if (pController != null) {
					if ((pController instanceof Player) || (pController instanceof Physical) ||
						(pController instanceof IEnemy)) {
						// rangeSq 0 gives 1.0 after the cap, 1250 gives 0.6 and 2500 gives 0.1.
						float factor = Math.min(1.f, 1.1f - rangeSq / EXPLOSION_RADIUS_SQ);

						tmpVector.x = otherPosition.x - position.x;
						tmpVector.y = otherPosition.y - position.y;
						tmpVector.normalize();

						float fMomentumScale = EXPLOSION_BASE_FORCE * factor;
						pController.addMomentum(tmpVector.x * fMomentumScale, tmpVector.y * fMomentumScale);
	
						// Enemies are only pushed; players and physical objects also lose health,
						// with the value truncated to int.
						if (! (pController instanceof IEnemy)) {
							pEntity.applyToHealth((int) (EXPLOSION_BASE_DAMAGE * factor),
								8,
								0x0);
						}
					}
				}
			}
		}
	}

	public final void setLifeTime(int ms) {
		// Until this runs m_iEndTime is 0, so update detonates as soon as the clock is positive.
		m_iEndTime = Core.Singleton().getTimeMS() + ms;
	}

	@Override
	protected final void update(float timeElapsed) {
		if (m_pEntity != null) {
			if (m_iState == STATE_PROJECTILE) {
				// TARGET_RANGE is squared, so coming within 20 units of the target also detonates.
				if (m_iEndTime < Core.Singleton().getTimeMS() ||
						(m_pEntity.getPos().distanceSquared(m_vfTarget) <= TARGET_RANGE)) {
					onCollisionWithTile();
				} else {
					m_pEntity.move(m_vfMomentum.x * timeElapsed, m_vfMomentum.y * timeElapsed);
				}
			}
		}
	}
}
