/*
 * Controller for pushable, destructible props. It is registered for updates only while it has
 * momentum and unregistered when the momentum is lost. On its first death it switches to a dead
 * visual state, stops colliding and spawns a dust effect.
 */
package com.vallevo.alienoverkill.controller;

import com.vallevo.controller.ControllerManager;
import com.vallevo.controller.IController;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityManager;
import com.vallevo.tools.SVector2df;

public class Physical extends IController {

	/**
	 * This guard makes death handling run once. It is protected so PhysicalExplosive shares it.
	 */
	protected boolean			m_bAlive	= true;
	private static final String
	DUST_ENTITY					= "effect/dust";
	
	@Override
	public final boolean isAvoidable() {
		return true;
	}
	
	@Override
	public void onDeath( int damageType, int weaponID ) {
		if ( m_bAlive ) {
			m_bAlive					= false;
			final Entity pEntity 	= m_pEntity;
			pEntity.changeState( 8 );
			pEntity.getSprite().setOrder( 1 );
			pEntity.getSprite().setZ( 1.8f );
			pEntity.setCollisionDetection( false );
			final SVector2df vfPos = m_pEntity.getPos();
			EntityManager.Singleton().create( DUST_ENTITY, vfPos.x, vfPos.y );
		}
	}
	
	@Override
	protected void onEntityDetached() {
		super.onEntityDetached();
		// Resets the flag so a controller reused on another entity starts alive.
		m_bAlive 	= true;
	}
	
	@Override
	protected final void onMomentumGained() {
		ControllerManager.Singleton().registerForUpdate( this, false );
	}
	
	@Override
	protected final void onMomentumLost() {
		ControllerManager.Singleton().unregisterForUpdate( this );
	}
	
	@Override
	protected final void update( float dt ) {
		if ( m_pEntity != null ) {
			applyMomentum( dt );
		}
	}
}
