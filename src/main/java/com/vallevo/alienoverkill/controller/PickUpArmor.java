/*
 * Spinning armor pickup that rotates each frame by ROTATION scaled by dt. When a living player
 * touches it, it raises the player's armor toward a cap of 100 by at most the pickup's definition
 * health, then destroys itself.
 */
package com.vallevo.alienoverkill.controller;

import com.vallevo.controller.ControllerManager;
import com.vallevo.controller.IController;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityManager;

public final class PickUpArmor extends IController {
	
	private static float
	ROTATION				= 180.0f;
	
	@Override
	public final void onCollisionWithEntity( Entity pEntity, boolean bEnter ) {
		final IController pController	= pEntity.getController();
		if ( pController != null && pController instanceof Player && !( (Player)pController ).isDead() ) {
			// Don't fill armor beyond the maximum
			final int iOtherArmorAmount = pController.getEntity().getArmor();
			// For example, armor 70 with a 50-point pickup gives min(30, 50) = 30. Armor 120 gives
			// max(-20, 0) = 0.
			final int iHealBy			= Math.min( Math.max( 100 - iOtherArmorAmount, 0 ), m_pEntity.getDefinition().getHealth() );
			// A player already at the cap leaves the pickup in place.
			if ( iHealBy != 0 ) {
				pController.getEntity().applyToArmor( iHealBy );
				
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
