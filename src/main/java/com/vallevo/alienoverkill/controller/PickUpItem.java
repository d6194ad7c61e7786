/*
 * Makes a scene entity a spinning pickup. Once attached, it rotates every update. When a living
 * Player's controller touches it, the player gets the item instance looked up by the entity
 * definition's reference, and the pickup entity is destroyed.
 */
package com.vallevo.alienoverkill.controller;

import com.vallevo.alienoverkill.item.IItem;
import com.vallevo.controller.ControllerManager;
import com.vallevo.controller.IController;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityManager;

public final class PickUpItem extends IController
{
	private static float ROTATION = 180f;

	@Override
	public final void onCollisionWithEntity( Entity pEntityColl, boolean bOtherCollided )
	{
		IController pController = pEntityColl.getController();
		// Touches by entities without a controller, or with any controller other than Player, are
		// ignored.
		if( pController == null || !(pController instanceof Player) )
			return;

		Player pPlayer = (Player)pController;
		if( !pPlayer.isDead() )
		{
			pPlayer.addItem( IItem.getInstance( m_pEntity.getDefinition().getReference() ) );
			EntityManager.Singleton().destroy( m_pEntity );
		}
	}

	@Override
	protected final void onEntityAttached()
	{
		ControllerManager.Singleton().registerForUpdate( this, false );
	}

	@Override
	protected final void update( float fTimeFactor )
	{
		if( m_pEntity == null )
			return;
		m_pEntity.rotate( ROTATION * fTimeFactor );
	}
}
