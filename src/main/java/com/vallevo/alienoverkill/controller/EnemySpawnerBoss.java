package com.vallevo.alienoverkill.controller;

import com.vallevo.alienoverkill.WaveManager;
import com.vallevo.controller.ControllerManager;
import com.vallevo.core.Core;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityManager;
import com.vallevo.tools.Native;
import com.vallevo.tools.SVector2df;
import com.vallevo.tools.Vector;

//---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
public final class EnemySpawnerBoss extends IEnemy {
	/**
	 * Spawns eggs on a timer, flees toward the spawn point farthest from the player, and pushes
	 * and damages the player when close.
	 */
	private final static String	SPAWN_ENTITY							= "enemy/egg";
	private final static int	SPAWN_DELAY_MS							= 8000;
	/**
	 * A melee attack pushes the next spawn attempt back: a spawn due at 20000 becomes due at
	 * 20800.
	 */
	private final static int	SPAWN_ATTACK_DELAY_MS					= 800;
	/**
	 * A spawn ends on this timer in onPerformAction, which then calls onAnimationFinished.
	 */
	private final static int	SPAWN_TIME_MS							= 700;

	private final static int	ATTACK_DAMAGE							= -15;
	/**
	 * 55 units squared is 3025.
	 */
	private final static int	ATTACK_RANGE_SQ							= (55 * 55);
	/**
	 * Applied along the boss's look direction: looking along (0, 1) gives a momentum of (0, 1000).
	 */
	private final static float	ATTACK_FORCE							= 1000.0f; 

	/**
	 * Compared against EnemyKamikaze.s_iInstances.
	 */
	private final static int	SPAWN_MAX								= 6;

	/**
	 * Spawn points closer than 100 units to the boss (10000 squared) are not chosen as flee
	 * targets.
	 */
	private final static float	MIN_DISTANCE_TO_TRAVEL_SQ				= (100 * 100);

	/**
	 * 0 makes the first action after attaching start a spawn attempt.
	 */
	private int					m_iNextSpawnTime						= 0;
	private int					m_iSpawnFinishedTime					= 0;

	//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Called whenever the animation has finished. When spawning, the egg is created; when attacking, the hit is dealt if the target is still in range. Both return to idle state.
	 */
	@Override
	public final void onAnimationFinished() {
		// State 2 (spawning): the egg appears at the boss's own position.
		if (m_iState == 2) {
			// Spawn the entity.
			SVector2df Pos = m_pEntity.getPos();

			EntityManager.Singleton().create(SPAWN_ENTITY, Pos.x, Pos.y);

			// Idling again.
			m_iState = 0;
		} else if (m_iState == 1) {
			// Get parameters.
			Entity Target = m_pTarget;

			// Check if this distance is close enough for an attack.
			float fDistance = Target.getPos().distanceSquared(m_pEntity.getPos());
			// Range is checked again when the animation ends, so a target that stepped away takes
			// no hit and is dropped.
			if (fDistance < ATTACK_RANGE_SQ) {
				float fForceX, fForceY;

				// Modify force and direction.
				SVector2df vfLookAt = m_pEntity.getLookAt();
				fForceX = vfLookAt.x * ATTACK_FORCE;
				fForceY = vfLookAt.y * ATTACK_FORCE;

				// Apply push to the target
				Target.getController().addMomentum(fForceX, fForceY);

				// Damage the target.
				if (!Target.applyToHealth(ATTACK_DAMAGE, 8, 0)) {
					m_pTarget = null;
				}
			} else {
				m_pTarget = null;
			}

			// Idling again.
			m_iState = 0;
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

		if (iLoot < 3) {
			EntityManager.Singleton().create("item/powerup_damage", Pos.x, Pos.y);
		} else if (iLoot < 7) {
			EntityManager.Singleton().create("item/powerup_hev", Pos.x, Pos.y);
		} else if (iLoot < 11) {
			EntityManager.Singleton().create("item/powerup_overkill", Pos.x, Pos.y);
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
	protected final void onEntityAttached() {
		super.onEntityAttached();

		// Register for Update.
		ControllerManager.Singleton().registerForUpdate(this, false);

		// Set attack rules.
		m_iAttackRangeSq = Integer.MAX_VALUE;
		m_bAttackObstacles = true;
	}

	//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * The controller has been detached from the entity.
	 */
	@Override
	protected final void onEntityDetached() {
		super.onEntityDetached();

		// Vars.
		m_iNextSpawnTime = 0;
	}

	//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Called when health has been lost. Spawns a blood decal unless the value is 9.
	 * 
	 * @param i_iLost
	 *            descriptive damage value.
	 */
	@Override
	public final void onHealthLost(int i_iLost) {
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
	protected final boolean onPerformAction(Entity i_pPlayer, SVector2df i_vfPlayerPosition, float i_fDistanceSq, float i_fTurnSpeed) {
		// Tick.
		int iTime = Core.Singleton().getTimeMS();

		boolean bDone = false;
		// Returns false only while a spawn is still running; every other path returns true.
		if (m_iState == 2) {
			if (m_iSpawnFinishedTime < iTime) {
				onAnimationFinished();
				bDone = true;
			}
		} else {
			// New spawning ?
			if (m_iNextSpawnTime < iTime) {
				m_iNextSpawnTime = iTime + SPAWN_DELAY_MS;

				// A full cap still uses up this spawn window; the next attempt comes
				// SPAWN_DELAY_MS later.
				if (EnemyKamikaze.s_iInstances < SPAWN_MAX) {
					m_iState = 2;

					m_pEntity.setState(11);

					m_iSpawnFinishedTime = iTime + SPAWN_TIME_MS;
				}
			} else if (m_iNavigationMode != 2) {
				// Move to another spawn point if the current exists.
				if (m_Waypoints.iSize == 0) {
					// Lets find the farthest spawnpoint.
					final SVector2df Pos = m_pEntity.getPos();

					// With no point that is both farther than 0 from the player and far enough
					// from the boss, SavePoint stays null.
					float fSaveDistance = 0.0f;
					Entity SavePoint = null;

					Vector Points = WaveManager.Singleton().getSpawnPoints();

					for (int i = 0; i < Points.size; i++) {
						final SVector2df ThisPos = ((Entity)Points.get(i)).getPos();
						final float fDistToPlayer = i_vfPlayerPosition.distanceSquared(ThisPos);

						// Keeps the point farthest from the player among those at least 100 units
						// from the boss.
						if (fDistToPlayer > fSaveDistance) {
							final float fThisDistance = Pos.distanceSquared(ThisPos);
							if (fThisDistance >= MIN_DISTANCE_TO_TRAVEL_SQ) {
								SavePoint = (Entity)Points.get(i);
								fSaveDistance = fDistToPlayer;
							} // Else the point is too close to us.
						} // Else the point is not farther from the player.
					}

					// And find the path.
					if (SavePoint != null) {
						if (findPath(Pos, SavePoint.getPos(), SavePoint.getID(), false, false, false)) {
							// A path was found, reset the retry state.
							setTarget(null);
							// MAX_VALUE disarms these timers while the path is followed.
							m_iNextPlayerCheck = Integer.MAX_VALUE;

							m_iNextTargetRetry = Integer.MAX_VALUE;
							m_iNavigationMode = 0;
						} else {
							// Cant path yet.
							m_iNavigationMode = 2;

							// Retry after 1500 ms; while the mode is 2 this whole flee-and-attack
							// branch is skipped.
							m_iNextTargetRetry = iTime + 1500;
						}						
					} else {
						// Cant flee yet.
						m_iNavigationMode = 2;

						m_iNextTargetRetry = iTime + 1500;
					}
				} else {
					// Can we attack ?
					if (m_iState != 1) {
						// Check in range.
						float fDistance = i_vfPlayerPosition.distanceSquared(m_pEntity.getPos());
						// Melee is considered only while waypoints remain, that is, while fleeing.
						if (fDistance < ATTACK_RANGE_SQ) {
							// Start the animation.
							m_iState = 1;

							m_pEntity.setState(12);

							m_iNextSpawnTime += SPAWN_ATTACK_DELAY_MS;
						}
					}
				}
			}

			bDone = true;
		}
		
		return bDone;
	}
}
