/*
 * Moves a projectile entity by its momentum each update until its lifetime ends or it hits
 * something, then switches to a ricochet state. Hitting an enemy, egg, final boss or Physical
 * transfers scaled momentum and applies damage. Tiles, timeouts and controller-less entities only
 * end the flight. Entering ricochet sets an entity state, disables collisions and unregisters from
 * updates; the next finished animation destroys the entity.
 */
package com.vallevo.alienoverkill.controller;

import com.vallevo.controller.ControllerManager;
import com.vallevo.controller.IController;
import com.vallevo.core.Core;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityManager;

public final class Projectile extends IController
{
	private static final float RICOCHET_OFFSET = 10.f;

	private static final int STATE_PROJECTILE = 0;
	private static final int STATE_RICOCHET = 1;

	/**
	 * Absolute time from Core.getTimeMS. It stays 0 unless setLifeTime is called, and then the
	 * first update ends the flight once the clock is past 0.
	 */
	private int m_iEndTime;

	private int m_iState = STATE_PROJECTILE;

	public int m_iDamage = 0;
	public int m_iDamageType = 0;
	public int m_iWeaponID = 0;
	public float m_fMomentumModifier = 1.f;

	@Override
	public final void onAnimationFinished()
	{
		switch( m_iState )
		{
		case STATE_RICOCHET:
			EntityManager.Singleton().destroy( m_pEntity );
			break;
		default:
			break;
		}
	}

	@Override
	public final void onCollisionWithEntity( Entity pEnt, boolean bOtherCollided )
	{
		// Reacts only when the other entity collided; the state check limits each projectile to
		// one hit.
		if( !bOtherCollided )
			return;
		if( m_iState != STATE_PROJECTILE )
			return;

		IController pController = pEnt.getController();
		if( pController != null )
		{
			if( pController instanceof IEnemy || 
				pController instanceof Egg ||
				pController instanceof FinalBoss )
			{
				pController.addMomentum( m_vfMomentum.x * m_fMomentumModifier, m_vfMomentum.y * m_fMomentumModifier );
				pEnt.applyToHealth( m_iDamage, m_iDamageType, m_iWeaponID );
				// Damage and momentum are applied before the state change, and unregistering stops
				// update from moving the entity further.
				offsetEntity( RICOCHET_OFFSET );
				m_pEntity.setState( 8 );
				m_pEntity.setCollisionDetection( false );
				m_iState = STATE_RICOCHET;
				ControllerManager.Singleton().unregisterForUpdate( this );
			}
			else if( pController instanceof Physical )
			{
				pController.addMomentum( m_vfMomentum.x * m_fMomentumModifier, m_vfMomentum.y * m_fMomentumModifier );
				pEnt.applyToHealth( m_iDamage, m_iDamageType, m_iWeaponID );
				offsetEntity( RICOCHET_OFFSET );
				m_pEntity.setState( 10 );
				m_pEntity.setCollisionDetection( false );
				m_iState = STATE_RICOCHET;
				ControllerManager.Singleton().unregisterForUpdate( this );
			}
		}
		else
		{
			m_pEntity.setState( 10 );
			m_pEntity.setCollisionDetection( false );
			m_iState = STATE_RICOCHET;
			ControllerManager.Singleton().unregisterForUpdate( this );
		}
	}

	@Override
	public final void onCollisionWithTile()
	{
		if( m_iState != STATE_PROJECTILE )
			return;
		m_pEntity.setState( 10 );
		m_pEntity.setCollisionDetection( false );

		m_iState = STATE_RICOCHET;
		ControllerManager.Singleton().unregisterForUpdate( this );
	}

	@Override
	protected final void onEntityAttached()
	{
		super.onEntityAttached();

		m_iState = STATE_PROJECTILE;
		ControllerManager.Singleton().registerForUpdate( this, false );

		m_fMomentumModifier = 1.f;
	}

	public final void setLifeTime( int iLifeTimeMS )
	{
		m_iEndTime = Core.Singleton().getTimeMS() + iLifeTimeMS;
	}

	@Override
	protected final void update( float fTimeFactor )
	{
		if( m_pEntity == null )
			return;
		if( m_iState != STATE_PROJECTILE )
			return;

		// A timeout takes the tile path: lifetime 500 set at 2000 ms ends on the first update
		// after 2500.
		if( m_iEndTime < Core.Singleton().getTimeMS() )
			onCollisionWithTile();
		else
			m_pEntity.move( m_vfMomentum.x * fTimeFactor, m_vfMomentum.y * fTimeFactor );
	}
}
