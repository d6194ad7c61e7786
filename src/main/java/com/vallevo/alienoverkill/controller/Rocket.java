package com.vallevo.alienoverkill.controller;

import com.vallevo.controller.ControllerManager;
import com.vallevo.controller.IController;
import com.vallevo.core.Core;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityDefinition;
import com.vallevo.scene.EntityManager;
import com.vallevo.scene.SceneManager;
import com.vallevo.tools.SVector2df;

/**
 * Flies along its momentum and explodes on an enemy, a wall, a solid entity or when its lifetime
 * ends. The blast pushes and damages everything within m_iRadius, the player included, and the
 * rocket entity is destroyed at once.
 */
public final class Rocket extends IController
{
	private static final String EXPLOSION_ENTITY = "effect/explosion";

	/**
	 * Scratch vector shared by every rocket. Its contents are only valid within one onEntityPicked
	 * call.
	 */
	private static SVector2df s_Temp2df = new SVector2df();

	private int m_iEndTime;

	public float m_fBaseDamage = 0.f;
	public float m_fBaseForce = 0.f;
	public int m_iRadius = 0;
	public int m_iWeaponID = 0;

	private final void explode()
	{
		final Entity pEntity = m_pEntity;
		final SVector2df vfPos = pEntity.getPos();
		EntityManager.Singleton().create( EXPLOSION_ENTITY, vfPos.x, vfPos.y );
		SceneManager.Singleton().getLayer().getEntitiesAt( vfPos, m_iRadius, this );
		// Detaches this controller, so no further collision or update reaches it. No collision
		// switch is queued: the entity leaves its layer on the next EntityManager.update.
		EntityManager.Singleton().destroy( pEntity );
	}

	@Override
	public final void onCollisionWithEntity( Entity pEnt, boolean bOtherCollided )
	{
		if( !bOtherCollided )
			return;

		// The player who fired it is passed through; other controllers (pick-ups, projectiles,
		// effects) are ignored.
		IController pController = pEnt.getController();
		if( pController == null ||
			pController instanceof IEnemy ||
			pController instanceof Egg ||
			pController instanceof FinalBoss ||
			pController instanceof Physical )
			explode();
	}

	@Override
	public final void onCollisionWithTile()
	{
		explode();
	}

	@Override
	protected final void onEntityAttached()
	{
		super.onEntityAttached();
		ControllerManager.Singleton().registerForUpdate( this, false );
	}

	@Override
	public final void onEntityPicked( Entity pEntity, float fRangeSq )
	{
		if( pEntity == m_pEntity )
			return;
		final SVector2df vfPos = pEntity.getPos();
		if( !hasLineOfSight( vfPos ) )
			return;

		IController pController = pEntity.getController();
		if( pController instanceof Player ||
			pController instanceof Physical ||
			pController instanceof IEnemy ||
			pController instanceof Egg ||
			pController instanceof FinalBoss )
		{
			// Full strength in the centre, falling off to 0.1 at the radius; entities picked
			// beyond it (their own radius counts) get nothing.
			final float fFactor = Math.min( 1.f, 1.1f - fRangeSq / (m_iRadius * m_iRadius) );
			if( fFactor <= 0.f )
				return;

			final SVector2df vfSelf = m_pEntity.getPos();
			final SVector2df vfDirection = s_Temp2df;
			vfDirection.x = vfPos.x - vfSelf.x;
			vfDirection.y = vfPos.y - vfSelf.y;
			vfDirection.normalize();
			final float fForce = m_fBaseForce * fFactor;
			pController.addMomentum( vfDirection.x * fForce, vfDirection.y * fForce );

			// As with the explosive crate, only the player's damage is scaled by the global damage
			// scale. The weapon id goes with the damage, so kills and the player's own death count
			// for the rocket launcher.
			float fBonus = fFactor;
			if( pController instanceof Player )
				fBonus *= EntityDefinition.getDamageScale();
			pEntity.applyToHealth( (int)(m_fBaseDamage * fBonus), 8, m_iWeaponID );
		}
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

		if( m_iEndTime < Core.Singleton().getTimeMS() )
			explode();
		else
			m_pEntity.move( m_vfMomentum.x * fTimeFactor, m_vfMomentum.y * fTimeFactor );
	}
}
