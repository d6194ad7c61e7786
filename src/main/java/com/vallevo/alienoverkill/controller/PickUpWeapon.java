/*
 * Controls a spinning weapon pickup that a living Player collects on contact. The weapon goes into
 * the first empty of two slots, or replaces the selected one. When both slots are full, two
 * timestamps open a touch window, so the swap only happens while contact continues past a delay.
 */
package com.vallevo.alienoverkill.controller;

import com.vallevo.alienoverkill.item.weapon.IWeapon;
import com.vallevo.controller.ControllerManager;
import com.vallevo.controller.IController;
import com.vallevo.core.Core;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityManager;

public final class PickUpWeapon extends IController
{
	private static int PICKUP_DELAY_MS = 1100;
	private static float ROTATION = 180f;

	private int m_iMinPickUpTime = 0;
	private int m_iMaxPickUpTime = 0;

	@Override
	public final void onCollisionWithEntity( Entity pEntityColl, boolean bOtherCollided )
	{
		IController pController = pEntityColl.getController();
		if( pController == null || !(pController instanceof Player) )
			return;

		Player pPlayer = (Player)pController;
		if( !pPlayer.isDead() )
		{
			IWeapon pPickedWeapon = IWeapon.getInstance( m_pEntity.getDefinition().getReference() );
			IWeapon pWeapon = pPlayer.getWeapon( 0 );
			IWeapon pWeapon2 = pPlayer.getWeapon( 1 );

			int iNow = Core.Singleton().getTimeMS();

			// both slots taken: the player has to stay on the pickup before swapping
			if( pWeapon != null && pWeapon2 != null )
			{
				// With both timestamps in the past, the touch opens a new window. A touch at 5000
				// allows swapping from 6100 up to 7200; contact after 7200 starts over.
				if( iNow > m_iMinPickUpTime && iNow > m_iMaxPickUpTime )
				{
					m_iMinPickUpTime = iNow + PICKUP_DELAY_MS;
					m_iMaxPickUpTime = iNow + PICKUP_DELAY_MS + PICKUP_DELAY_MS;
					return;
				}

				if( iNow < m_iMinPickUpTime )
					return;
			}

			// The duplicate check compares references to the instance from getInstance. It
			// notifies the listener through the static Player instance and resets the timestamps,
			// leaving the pickup in the scene.
			if( pWeapon == pPickedWeapon || pWeapon2 == pPickedWeapon )
			{
				Player.s_Instance.onDuplicateWeapon();

				m_iMinPickUpTime = iNow + PICKUP_DELAY_MS;
				m_iMaxPickUpTime = iNow + PICKUP_DELAY_MS + PICKUP_DELAY_MS;
				return;
			}
			// Slot choice: empty slot 0 first, then empty slot 1, otherwise the selected slot,
			// whose old weapon setWeapon drops.
			int iSlot = pWeapon == null ? 0 :
						pWeapon2 == null ? 1 : pPlayer.getSelectedWeapon();
			pPlayer.setWeapon( iSlot, pPickedWeapon, true );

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
