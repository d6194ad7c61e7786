/*
 * Spinning pickup that, when a living player touches it, sets armor and health to 100 regardless
 * of their current values. It then notifies the player controller and destroys itself, so unlike
 * the other pickups it is always consumed.
 */
package com.vallevo.alienoverkill.controller;

import com.vallevo.controller.ControllerManager;
import com.vallevo.controller.IController;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityManager;

public final class PickUpHEV extends IController {

	private static float
	ROTATION				= 180.0f;
	
	@Override
	public final void onCollisionWithEntity( Entity pEntity, boolean bEnter ) {
		final IController pController	= pEntity.getController();
		if ( pController != null && pController instanceof Player ) {
			final Player pPlayer		= (Player)pController;
			if ( !pPlayer.isDead() ) {
				final Entity pPlayerEntity	= pPlayer.getEntity();
				// Heal HP and armor fully
				pPlayerEntity.setArmor( 100 );
				pPlayerEntity.setHealth( 100 );
				// This reports the heal to the player controller after the values are set
				// directly.
				pPlayer.onHealthGained();
				
				EntityManager.Singleton().destroy( m_pEntity );
			}
		}
	}
	
	@Override
	protected final void onEntityAttached() {
		ControllerManager.Singleton().registerForUpdate( this, false );
	}

	@Override
	protected final void update( float dt ) {
		if ( m_pEntity != null ) {
			m_pEntity.rotate( ROTATION * dt );
		}
	}
}
