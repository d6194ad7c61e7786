package com.vallevo.alienoverkill.controller;

import com.vallevo.alienoverkill.WaveManager;
import com.vallevo.controller.IActorController;
import com.vallevo.core.Core;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityManager;
import com.vallevo.tools.Native;
import com.vallevo.tools.SVector2df;

/**
 * Base enemy controller. Subclasses implement onPerformAction, which returns line of sight, and
 * may override onDropLoot. update moves the enemy between path-following, direct steering and idle
 * modes.
 */
public abstract class IEnemy extends IActorController {

	// Item's inventory type names
	protected static final String
	ARMOR_LIGHT					= "item/armor_light",
	HEALTH_SMALL				= "item/health_small",
	ARMOR_HEAVY					= "item/armor_heavy",
	HEALTH_BIG					= "item/health_big",
	POWERUP_DAMAGE				= "item/powerup_damage",
	POWERUP_INVUL				= "item/powerup_invul",
	POWERUP_HEV					= "item/powerup_hev",
	POWERUP_OVERKILL			= "item/powerup_overkill";
	
	// Effect entity names
	protected static final String
	BLOOD_DECALS[]				= { "decal/blood1", "decal/blood2", "decal/blood3", "decal/blood4", "decal/blood5", "decal/blood6" },
	SMOKE_ENTITY				= "effect/smoke";
	
	// Blood decals
	protected static final int
	BLOOD_DECALS_COUNT			= 6;
	/**
	 * IN is smaller than OUT, so between 224 and 256 units an enemy keeps its current mode instead
	 * of flipping every frame.
	 */
	protected static final int
	TARGET_MOVEMENT_IN_SQ		= 224 * 224, // Within this range and in sight, head straight for the target
	TARGET_MOVEMENT_OUT_SQ		= 256 * 256, // Beyond this range, fall back to path finding
	// Timings
	TARGET_RETRY_MS				= 1000, // ms
	RECHECK_PLAYER_POS_MS		= 5000, // ms, interval for re-finding the path to the target
	FORCE_DESTUCK_MS			= 4500, // ms, retry delay after a new path was found
	IDLE_TIME_MS				= 1500;
	
	// General AI
	protected static final int
	STATE_DEFAULT				= 0x00,
	STATE_ATTACK				= 0x01,
	STATE_SPECIAL				= 0x02,
	STATE_DYING					= 0x03;
	
	protected static final int
	NAVIGATION_PATH				= 0,
	NAVIGATION_TARGET			= 1,
	NAVIGATION_IDLE				= 2;
	
	protected int				m_iState 					= STATE_DEFAULT,
								m_iNavigationMode			= NAVIGATION_PATH,
								m_iNextTargetRetry			= 0,
								m_iNextPlayerCheck			= 0,
								m_iAttackRangeSq			= 40 * 40;
	protected Entity			m_pTarget					= null;
	protected boolean			m_bAttackObstacles			= true;

	/**
	 * Spawns a random blood decal.
	 * @param vfPos The random decal's position.
	 * @param fRot The random decal's rotation.
	 */
	protected static final void spawnRandomBloodDecal( SVector2df vfPos, float fRot ) {
		final int iIndex	= Native.rand( 18 ); // 1 in 3 chance to spawn blood splatter
		// Rolls at or above BLOOD_DECALS_COUNT spawn nothing. The count must not exceed the
		// BLOOD_DECALS length, or the array index goes out of bounds.
		if ( iIndex < BLOOD_DECALS_COUNT ) {
			final Entity pDecal	= EntityManager.Singleton().create( BLOOD_DECALS[iIndex], vfPos.x, vfPos.y );
			pDecal.setRot( fRot );
			pDecal.markAsCycled( 0 );
		}
	}
	
	@Override
	public final boolean isAvoidable() {
		return true;
	}
	
	@Override
	public void onAnimationFinished() {
		if ( m_iState == STATE_DYING ) {
			final Entity pEntity	= m_pEntity;
			onDropLoot();
			// The entity state holds the damage type set in onDeath. State 10 leaves a corpse with
			// smoke, 9 removes the entity, and anything else leaves a plain corpse.
			if ( pEntity.getState() == 10 ) {
				final SVector2df vfPos = m_pEntity.getPos();
				( EntityManager.Singleton().create( SMOKE_ENTITY, vfPos.x, vfPos.y ) ).setRot( 0 );
				pEntity.getSprite().setOrder( 1 );
				pEntity.markAsCycled( 1 );
				pEntity.setCollisionDetection( false );
				pEntity.setController( null );
			} else if ( pEntity.getState() == 9 ) {
				EntityManager.Singleton().destroy( pEntity );
			} else {
				pEntity.getSprite().setOrder( 1 );
				pEntity.markAsCycled( 1 );
				pEntity.setCollisionDetection( false );
				pEntity.setController( null );
			}
		}
	}
	
	@Override
	public void onDeath( int damageType, int weaponID ) {
		if ( m_iState != STATE_DYING ) {
			m_iState					= STATE_DYING;
			final Entity pEntity		= m_pEntity;
			// Damage type 9 silences sounds and skips the blood decal.
			if ( damageType == 9 ) {
				pEntity.getSoundEmitter().reset();
			}
			pEntity.setState( damageType );
			pEntity.getSprite().setZ( 1.7f );
			// The kill is reported once, because the STATE_DYING guard blocks later calls.
			WaveManager.Singleton().reportKill( m_pEntity, weaponID, true );
			if ( damageType != 9 ) {
				spawnRandomBloodDecal( pEntity.getPos(), pEntity.getRot() );
			}
		}
	}
	
	protected void onDropLoot() {}
	
	@Override
	protected void onEntityAttached() {
		super.onEntityAttached();
		// Player.s_Instance must exist before any enemy is attached.
		m_pTarget		= Player.s_Instance.getEntity();
	}
	
	@Override
	protected void onEntityDetached() {
		super.onEntityDetached();
		// Resets the navigation state, so a later attach starts in path mode with immediate
		// checks.
		m_iState 		= STATE_DEFAULT;
		m_iNavigationMode	= NAVIGATION_PATH;
		m_iNextPlayerCheck	= 0;
		m_iNextTargetRetry	= 0;
		m_pTarget			= null;
	}
	
	protected abstract boolean onPerformAction( Entity pPlayer, SVector2df vfPlayerPos, float fLengthSq, float dt );
	
	@Override
	protected final void update( float dt ) {
		if ( m_pEntity != null ) {
			// Momentum is still applied while dying, so throwback moves dying enemies too.
			applyMomentum( dt );
			if ( m_iState != STATE_DYING ) {
				// Make sure there is a target set
				if ( m_pTarget == null ) {
					// If the target was cleared, fall back to the player and restart path finding.
					m_pTarget			= Player.s_Instance.getEntity();
					clearWaypoints();
					m_iNextTargetRetry	= 0;
					m_iNavigationMode	= NAVIGATION_PATH;
				}
				// Get the target and its position
				final Entity pPlayer	= m_pTarget;
				final SVector2df vfPlayerPos = pPlayer.getPos();
				final int iPlayerDiff				= ( (int)( vfPlayerPos.distanceSquared( m_pEntity.getPos() ) ) );
				boolean bHasLineOfSight 			= onPerformAction( pPlayer, vfPlayerPos, iPlayerDiff, dt );
				final int iTime			= Core.Singleton().getTimeMS();
				// While idle, line of sight is ignored until the retry time. After that the enemy
				// steers straight at the target.
				if ( m_iNavigationMode == NAVIGATION_IDLE ) {
					if ( m_iNextTargetRetry < iTime ) {
						m_iNavigationMode	= NAVIGATION_TARGET;
						setTarget( vfPlayerPos );
					} else {
						bHasLineOfSight		= false;
					}
				}
				if ( bHasLineOfSight ) {
					final int iCheckRadius	= m_pEntity.getDefinition().getRect().br_x;
					if ( m_iNavigationMode == NAVIGATION_PATH ) {
						if ( m_Waypoints.iSize == 0 || m_iNextTargetRetry < iTime || m_iNextPlayerCheck < iTime  ) {
							// Replan only when far away or out of sight. Otherwise switch to
							// steering straight at the target.
							if ( iPlayerDiff >= TARGET_MOVEMENT_IN_SQ || !hasLineOfSight( vfPlayerPos, iCheckRadius ) ) {
								m_iNextTargetRetry 	= iTime + TARGET_RETRY_MS;
								// A new path is searched only when the 5 s recheck has expired or
								// the waypoints have run out. The 1 s retry alone just re-tests
								// distance and sight.
								if ( m_iNextPlayerCheck < iTime || m_Waypoints.iSize == 0  ) {
									setTarget( null ); //just in case the new path is not generated successfully...
									m_iNextPlayerCheck	= iTime + RECHECK_PLAYER_POS_MS;
									if ( !findPath( m_pEntity.getPos(), vfPlayerPos, m_pTarget.getID(), false, false, false ) ) {
										// A failed path search idles the enemy for IDLE_TIME_MS
										// before it tries again.
										m_iNavigationMode	= NAVIGATION_IDLE;
										m_iNextTargetRetry	= iTime + IDLE_TIME_MS;
									}
								}
							} else {
								m_iNavigationMode	= NAVIGATION_TARGET;
								clearWaypoints();
								setTarget( vfPlayerPos );
							}
						}
					} else
					if ( iPlayerDiff <= TARGET_MOVEMENT_OUT_SQ && hasLineOfSight( vfPlayerPos, iCheckRadius ) ) {
						if ( m_pSteeringTarget == null ) {
							setTarget( vfPlayerPos );
						}
					} else {
						m_iNavigationMode	= NAVIGATION_PATH;
						m_iNextPlayerCheck	= 0;
						setTarget( null );
					}
				}
				
				final int iSteering	= steer( dt, bHasLineOfSight );
				// Steering results 4 and 0 trigger the obstacle handling below.
				if ( iSteering == 4 || iSteering == 0 ) {
					// Check if there are light destructibles in the way
					if ( m_bAttackObstacles && m_pLastObstacle != null && m_pLastObstacle.getDefinition().isDestructible() && ( iTime % 2 == 0 ) ) { // 50/50 probability
						// From now on the obstacle is the target, so vfPlayerPos and path finding
						// use it until m_pTarget changes.
						m_pTarget			= m_pLastObstacle;
						m_iNavigationMode	= NAVIGATION_TARGET;
						setTarget( m_pLastObstacle.getPos() );
						clearWaypoints();
					} else
					if ( m_iNavigationMode == NAVIGATION_TARGET ) { // We walked into an obstacle, check if there is a path to the player
						if ( !findPath( m_pEntity.getPos(), vfPlayerPos, m_pTarget.getID(), false, false, true ) ) {
							m_iNavigationMode	= NAVIGATION_IDLE;
							m_iNextTargetRetry	= iTime + IDLE_TIME_MS;
						} else {
							setTarget( null ); // Force the next set of waypoints to be recalculated just in case we still can't see the player
							m_iNavigationMode	= NAVIGATION_PATH;
							m_iNextPlayerCheck	= iTime + RECHECK_PLAYER_POS_MS;
							// The longer retry delay lets the enemy follow the new path before
							// distance and sight are tested again.
							m_iNextTargetRetry	= iTime + FORCE_DESTUCK_MS;
						}
					}
				}
				
				// Pick the animation state from the steering result
				if ( m_iState == STATE_DEFAULT ) {
					// Results -1, 3 and 0 select state 0, and 1 and 2 select state 4. Any other
					// result keeps the current state.
					if ( iSteering == -1 || iSteering == 3 || iSteering == 0 ) {
						m_pEntity.changeState( 0 );
					} else
					if ( iSteering == 1 || iSteering == 2 ) {
						m_pEntity.changeState( 4 );
					}
				}
			}
		}
	}
}
