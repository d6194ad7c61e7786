/*
 * Controller for a short-lived flame projectile. setLifeTime sets an expiry time. update moves the
 * entity by its momentum each frame and destroys it once that time passes. Touching any entity
 * except the player damages it under one damage window shared by all targets. Enemies that are hit
 * are also knocked back.
 */
package com.vallevo.alienoverkill.controller;

import com.vallevo.controller.ControllerManager;
import com.vallevo.controller.IController;
import com.vallevo.core.Core;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityManager;
import com.vallevo.tools.SVector2df;

public final class Flame extends IController {

	private static final int
	STATE_PROJECTILE			= 0,
	STATE_RICOCHET				= 1;
	
	private static final int
	DAMAGE_INTERVAL				= 300, // ms
	THROWBACK					= -70;
	
	/**
	 * The ricochet state is never entered, so the flame stays in the projectile state for its
	 * whole life.
	 */
	private int					m_iState 					= STATE_PROJECTILE;
	private int					m_iEndTime					= 0;
	private int					m_iNextDamageCheck			= 0;
	/**
	 * m_iNextDamageCheck and m_iLastDamageCheck form one window for all targets, not a separate
	 * one per target.
	 */
	private int					m_iLastDamageCheck			= 0;
	
	public int					m_iDamage					= 0;
	public int					m_iDamageType				= 0;
	public int					m_iWeaponID					= 0;
	
	@Override
	public final void onAnimationFinished() {
		EntityManager.Singleton().destroy( m_pEntity );
	}
	
	@Override
	public final void onCollisionWithEntity( com.vallevo.scene.Entity pEntity, boolean bCanEnter ) {
		if ( bCanEnter ) {
			if ( m_iState == STATE_PROJECTILE ) {
				IController pTarget = pEntity.getController();
				if ( !( pTarget instanceof Player ) ) {
					final int iTime	= Core.Singleton().getTimeMS();
					// All contacts in the millisecond that opens a window take damage, then
					// nothing until 300 ms later. A hit at 1000 sets next to 1300, so a second
					// target at 1000 is hurt, one at 1100 is not, and one at 1300 opens a new
					// window.
					if ( m_iLastDamageCheck == iTime || iTime >= m_iNextDamageCheck ) {
						if ( m_iLastDamageCheck != iTime ) {
							m_iNextDamageCheck	= iTime + DAMAGE_INTERVAL;
							m_iLastDamageCheck	= iTime;
						}
						// Check for destructibles
						if ( pTarget != null ) {
							// Other controller types are ignored.
							if ( pTarget instanceof IEnemy || pTarget instanceof Egg || pTarget instanceof Physical || pTarget instanceof FinalBoss ) {
								pEntity.applyToHealth( m_iDamage, m_iDamageType, m_iWeaponID );
								// Throwback enemies only
								if ( pTarget instanceof IEnemy ) {
									final SVector2df vfDirection	= pEntity.getLookAt();
									// THROWBACK is negative, so the push is against the target's
									// look direction. A look of (1,0) gives momentum (-70,0).
									pTarget.addMomentum( THROWBACK * vfDirection.x, THROWBACK * vfDirection.y );
								}
							}
						} else { // Damage non-NPCs
							// Entities without a controller are always damaged, within the damage
							// window.
							pEntity.applyToHealth( m_iDamage, m_iDamageType, m_iWeaponID );
						}
					}
				}
			}
		}
	}
	
	@Override
	public final void onCollisionWithTile() {
		resetMomentum();
	}
	
	@Override
	protected final void onEntityAttached() {
		m_iState	= STATE_PROJECTILE;
		ControllerManager.Singleton().registerForUpdate( this, true );
	}
	
	/**
	 * Call this after attaching. Otherwise m_iEndTime stays 0 and the first update destroys the
	 * flame.
	 */
	public final void setLifeTime( int iTimeMS ) {
		m_iEndTime			= Core.Singleton().getTimeMS() + iTimeMS;
		// Zeroing the next check lets the first contact deal damage at once.
		m_iNextDamageCheck	= 0;
	}
	
	@Override
	protected final void update( float dt ) {
		if ( m_pEntity != null ) {
			if ( m_iState == STATE_PROJECTILE ) {
				final int iTime	= Core.Singleton().getTimeMS();
				// Strict comparison keeps the flame alive through its final millisecond.
				if ( m_iEndTime < iTime ) {
					EntityManager.Singleton().destroy( m_pEntity );
				} else {
					m_pEntity.move( m_vfMomentum.x * dt, m_vfMomentum.y * dt );
				}
			}
		}
	}
}
