package com.vallevo.alienoverkill.controller;

import com.vallevo.controller.ControllerManager;
import com.vallevo.controller.IController;
import com.vallevo.core.Core;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityManager;
import com.vallevo.tools.SVector2df;

/**
 * Controller for eggs. They burst after a given time and spawn an enemy.
 */
public final class Egg extends IController {

	/** The time before egg will hatch */
	public static final int LIFETIME_MS = 5000;
	/**
	 * Once bursting starts, update spawns the enemy 700 ms later if the last-frame callback has
	 * not already done so.
	 */
	public static final int BURST_TIME_MS = 700;
	public static final String SPAWNED_ENTITY = "enemy/kamikaze";

	/** Default state */
	public static final int STATE_DEFAULT = 0x0;
	/** Ready state (no enemy overlaps the egg) */
	public static final int STATE_READY = 0x1;
	/** Burst state, the egg is hatching */
	public static final int STATE_BURST = 0x2;
	public static final int STATE_DYING = 0x3;
	public static final int STATE_DONE = 0x4;

	/** Time at which the next state change is due */
	private int m_iEndTime;
	
	private int m_iState;

	public Egg() {
		m_iState = STATE_DEFAULT;
	}
	
	@Override
	public final boolean isAvoidable() {
		return true;
	}

	@Override
	public final void onAnimationAtLastFrame() {
		// Both update and the animation callback can reach this point. Switching to done first
		// makes the spawn happen only once.
		if ((m_iState == STATE_BURST)) {
			m_iState = STATE_DONE;

			Entity pEntity = m_pEntity;
			SVector2df position = pEntity.getPos();
			Entity pEnemy = EntityManager.Singleton().create(SPAWNED_ENTITY,
					position.x, position.y);

			IController pController = pEnemy.getController();
			((EnemyKamikaze) pController).m_bBossSpawned = true;

			pEntity.getSprite().setOrder(0x1);

			pEntity.markAsCycled(0);
			pEntity.setCollisionDetection(false);
			// Detaches this controller, so it must stay the last step.
			pEntity.setController(null);
		}
	}

	@Override
	public final void onDeath(int weaponMode, int enemyType) {
		// Only the first death is handled. Later calls do nothing.
		if (m_iState != STATE_DYING) {
			m_iState = STATE_DYING;
			m_pEntity.setState(8);

			Entity pEntity = m_pEntity;
			pEntity.getSprite().setOrder(0x1);

			pEntity.markAsCycled(0);
			pEntity.setCollisionDetection(false);
			pEntity.setController(null);
		}
	}

	@Override
	protected final void onEntityAttached() {
		m_iEndTime = Core.Singleton().getTimeMS() + LIFETIME_MS;
		ControllerManager.Singleton().registerForUpdate(this, true);
		m_iState = STATE_DEFAULT;
	}

	@Override
	protected final void update(float msOffset) {
		if (m_pEntity != null) {
			// Enable collision detection once no enemy overlaps the egg
			if ((m_iState == STATE_DEFAULT)) {
				// Collision stays off until no enemy overlaps, so an egg spawned under an enemy
				// does not collide with it.
				if (! m_pEntity.isIntersecting(IEnemy.class)) {
					m_pEntity.setCollisionDetection(true);
					m_iState = STATE_READY;
				}
			}

			if ((m_iState == STATE_READY)) {
				// When lifetime is over and no enemy overlaps the egg
				int iTicks = Core.Singleton().getTimeMS();
				// Hatching needs both the 5000 ms lifetime to pass and no overlapping enemy. An
				// overlapping enemy delays it for as long as it stays.
				if (m_iEndTime < iTicks) {
					if (! m_pEntity.isIntersecting(IEnemy.class)) {
						m_iState = STATE_BURST;
						m_pEntity.setState(11);

						// Update tick counter
						iTicks += BURST_TIME_MS;
						// The end time now serves as the burst deadline.
						m_iEndTime = iTicks;
					}
				}
			} else if (m_iState == STATE_BURST){
				if (m_iEndTime < Core.Singleton().getTimeMS()) {
					onAnimationAtLastFrame();
				}
			}
		}
	}
}
