/*
 * Explosive variant of Physical. On its first death it makes the same dead transition and spawns
 * an explosion effect. explode then passes this controller to the layer's getEntitiesAt query
 * within EXPLOSION_RADIUS. onEntityPicked takes an entity and its squared distance, then pushes
 * and damages qualifying targets in line of sight.
 */
package com.vallevo.alienoverkill.controller;

import com.vallevo.controller.IController;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityManager;
import com.vallevo.scene.SceneManager;
import com.vallevo.tools.SVector2df;

public final class PhysicalExplosive extends Physical {

	private static final String
	EXPLOSION_ENTITY			= "effect/explosion";
	
	// AABB radius
	private static final int
	EXPLOSION_RADIUS			= 32,
	EXPLOSION_RADIUS_SQ			= EXPLOSION_RADIUS * EXPLOSION_RADIUS;
	
	private static final float	
	EXPLOSION_FORCE				= 600,
	EXPLOSION_DAMAGE			= -30;
	
	/**
	 * A single scratch vector is shared by every instance and overwritten on each pick, so callers
	 * must not keep a reference to it.
	 */
	private static SVector2df s_Temp2df									= new SVector2df();
	
	private final void explode() {
		final Entity pEntity 			= m_pEntity;
		final SVector2df vfPos 			= pEntity.getPos();
		SceneManager.Singleton().getLayer().getEntitiesAt( vfPos, EXPLOSION_RADIUS, this );
	}
	
	@Override
	public final void onDeath( int damageType, int weaponID ) {
		if ( m_bAlive ) {
			m_bAlive					= false;
			final Entity pEntity 	= m_pEntity;
			pEntity.changeState( 8 );
			pEntity.getSprite().setOrder( 1 );
			pEntity.getSprite().setZ( 1.8f );
			pEntity.setCollisionDetection( false );
			final SVector2df vfPos		= pEntity.getPos();
			EntityManager.Singleton().create( EXPLOSION_ENTITY, vfPos.x, vfPos.y );
			explode();
		}
	}
	
	@Override
	public final void onEntityPicked( com.vallevo.scene.Entity pEntity, float fLengthSq ) {
		SVector2df vfDirection	= s_Temp2df;
		// The exploding entity itself is skipped.
		if ( pEntity != m_pEntity ) {
			final SVector2df vfPosSelf		= m_pEntity.getPos();
			final SVector2df vfPos			= pEntity.getPos();
			// Targets hidden behind obstacles are untouched.
			if ( hasLineOfSight( vfPos ) ) {
				final IController pTarget	= pEntity.getController();
				if ( pTarget != null && ( pTarget instanceof Player || pTarget instanceof Physical || pTarget instanceof IEnemy || pTarget instanceof Egg ) ) {
					// Safety multiplier
					final float fStrength	= Math.min( 1.0f, 1.1f - ( fLengthSq / EXPLOSION_RADIUS_SQ ) );
					// Push away from the explosion
					vfDirection.x	= vfPos.x - vfPosSelf.x;
					vfDirection.y	= vfPos.y - vfPosSelf.y;
					vfDirection.normalize();
					// Strength falls off with squared distance and is capped at 1. At 16 px it is
					// 1.1 - 256/1024 = 0.85, giving force 510 and damage (int)(-25.5) = -25. At
					// the 32 px edge it is 0.1.
					final float fForce	= EXPLOSION_FORCE * fStrength;
					pTarget.addMomentum( vfDirection.x * fForce, vfDirection.y * fForce );
					// Apply the explosion damage
					pEntity.applyToHealth( (int)( EXPLOSION_DAMAGE * fStrength ), 8, 6 );
				}
			}
		}
	}
}
