package com.vallevo.alienoverkill.controller;

import com.vallevo.controller.ControllerManager;
import com.vallevo.controller.IController;
import com.vallevo.core.Core;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityManager;

/**
 * Enemy shot. Flies along its momentum, passes through its shooter (m_iParentID) and ends on a
 * wall, a solid entity, the player (who takes m_iDamage) or when its lifetime ends. With
 * m_bDeathAnimation it plays its death animation (state 8) before it is destroyed, otherwise it is
 * destroyed at once.
 */
public final class Slug extends IController
{
	private static final int STATE_PROJECTILE = 0;
	private static final int STATE_DYING = 1;

	private int m_iEndTime;

	private int m_iState = STATE_PROJECTILE;

	public int m_iDamage = 0;
	public int m_iParentID = 0;
	public boolean m_bDeathAnimation = true;

	private final void end()
	{
		if( m_bDeathAnimation )
		{
			m_pEntity.setState( 8 );
			m_pEntity.setCollisionDetection( false );
			m_iState = STATE_DYING;
			ControllerManager.Singleton().unregisterForUpdate( this );
		}
		else
			EntityManager.Singleton().destroy( m_pEntity );
	}

	@Override
	public final void onAnimationFinished()
	{
		if( m_iState == STATE_DYING )
			EntityManager.Singleton().destroy( m_pEntity );
	}

	@Override
	public final void onCollisionWithEntity( Entity pEnt, boolean bOtherCollided )
	{
		if( !bOtherCollided || m_iState != STATE_PROJECTILE || pEnt.getID() == m_iParentID )
			return;

		IController pController = pEnt.getController();
		if( pController instanceof Player )
		{
			pEnt.applyToHealth( m_iDamage, 8, 0 );
			end();
		}
		// Pick-ups, projectiles and effects do not stop it.
		else if( pController == null ||
			pController instanceof IEnemy ||
			pController instanceof Egg ||
			pController instanceof FinalBoss ||
			pController instanceof Physical )
			end();
	}

	@Override
	public final void onCollisionWithTile()
	{
		if( m_iState == STATE_PROJECTILE )
			end();
	}

	@Override
	protected final void onEntityAttached()
	{
		super.onEntityAttached();
		// Only the kamikaze sets the parent and turns the death animation off, so each attach
		// starts from the defaults.
		m_iState = STATE_PROJECTILE;
		m_iParentID = 0;
		m_bDeathAnimation = true;
		ControllerManager.Singleton().registerForUpdate( this, false );
	}

	public final void setLifeTime( int iLifeTimeMS )
	{
		m_iEndTime = Core.Singleton().getTimeMS() + iLifeTimeMS;
	}

	@Override
	protected final void update( float fTimeFactor )
	{
		if( m_pEntity == null || m_iState != STATE_PROJECTILE )
			return;

		if( m_iEndTime < Core.Singleton().getTimeMS() )
			end();
		else
			m_pEntity.move( m_vfMomentum.x * fTimeFactor, m_vfMomentum.y * fTimeFactor );
	}
}
