/*
 * Spinning health pickup. When a living player touches it, it heals the player toward the player
 * definition's maximum by at most the pickup's definition health, then destroys itself.
 */
package com.vallevo.alienoverkill.controller;

import com.vallevo.controller.ControllerManager;
import com.vallevo.controller.IController;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityManager;

public final class PickUpHealth extends IController {
	
	private static float
	ROTATION				= 180.0f;
	
	@Override
	public final void onCollisionWithEntity( Entity pEntity, boolean bEnter ) {
		final IController pController	= pEntity.getController();
		if ( pController != null && pController instanceof Player && !( (Player)pController ).isDead() ) {
			// Don't heal over the entity's full health
			final Entity pOtherEntity	= pController.getEntity();
			// For example, max 100, current 85 and a 25-point pickup give min(15, 25) = 15. Any
			// health above the maximum clamps to 0.
			final int iHealBy			= Math.min( Math.max( pOtherEntity.getDefinition().getHealth() - pOtherEntity.getHealth(), 0 ), m_pEntity.getDefinition().getHealth() );
			// A player at full health leaves the pickup in place.
			if ( iHealBy != 0 ) {
				pController.getEntity().applyToHealth( iHealBy, 0, 0 );
				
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
