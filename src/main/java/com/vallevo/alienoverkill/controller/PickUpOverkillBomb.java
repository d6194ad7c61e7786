/*
 * Runs a bomb pickup as a two-state machine. While idle it spins each update; when a living Player
 * touches it, its sprites are hidden and it enters the boom state. In that state, update spawns an
 * explosion effect every SPAWN_INTERVAL ms at the next offset from the pickup's position. It then
 * queries entities within EXPLOSION_RADIUS of that point, with this controller as the callback,
 * and onEntityPicked damages each Physical or IEnemy in line of sight. After the last offset the
 * entity is destroyed, and onEntityAttached resets all state for reuse.
 */
package com.vallevo.alienoverkill.controller;

import com.vallevo.controller.ControllerManager;
import com.vallevo.controller.IController;
import com.vallevo.core.Core;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityManager;
import com.vallevo.scene.SceneManager;
import com.vallevo.tools.SVector2df;

public final class PickUpOverkillBomb extends IController
{
	private static float ROTATION = 180f;

	private static final String EXPLOSION_ENTITY = "effect/explosion";
	private static final int EXPLOSION_RADIUS = 65;
	private static final int EXPLOSION_DAMAGE = -60;
	private static final int SPAWN_INTERVAL = 275;

	private static final int STATE_DEFAULT = 0;
	private static final int STATE_BOOM = 1;

	private static SVector2df[] EXPLOSION_OFFSETS = 
	{
		new SVector2df(-50, -50),
		new SVector2df(50, 90),
		new SVector2df(100, -25),
		new SVector2df(-10, 50),
		new SVector2df(100f, -30),
		new SVector2df(0, 75),
		new SVector2df(-50f, 70),
		new SVector2df(-170, 170),
		new SVector2df(120f, -140),
		new SVector2df(-70, 90),
		new SVector2df(170, 90),
		new SVector2df(60f, -130),
		new SVector2df(-180f, 0),
		new SVector2df(130, 11),
		new SVector2df(-80, -60),
		new SVector2df(0, -90),
	};

	/**
	 * Static scratch vector shared by all instances, so the explosion point it holds is only
	 * meaningful within one update call.
	 */
	private static SVector2df s_vfTemp1 = new SVector2df();

	private int	m_iState = STATE_DEFAULT;
	private int	m_iStep = 0;
	private int	m_iNextSpawnTime = 0;

	@Override
	public final void onCollisionWithEntity( Entity pEntityColl, boolean bOtherCollided )
	{
		if( m_iState != STATE_DEFAULT )
			return;

		IController pController = pEntityColl.getController();
		if( pController == null || !(pController instanceof Player) )
			return;

		Player pPlayer = (Player)pController;
		if( !pPlayer.isDead() )
		{
			m_pEntity.getSprite().setActive( false );
			m_pEntity.getChildSprite().setActive( false );
			m_iState = STATE_BOOM;
		}
	}

	@Override
	protected final void onEntityAttached()
	{
		ControllerManager.Singleton().registerForUpdate( this, false );
		m_iState = STATE_DEFAULT;
		m_iStep = 0;
		m_iNextSpawnTime = 0;
	}

	@Override
	public final void onEntityPicked( Entity pEntity, float fProximity )
	{
		if( pEntity == m_pEntity )
			return;
		if( !hasLineOfSight( pEntity.getPos() ) )
			return;

		IController pController = pEntity.getController();
		if( pController == null )
			return;

		if( pController instanceof Physical ||
			pController instanceof IEnemy )
		{
			// EXPLOSION_DAMAGE (-60) is applied once per blast that reaches the entity, so an
			// entity inside several of the 16 radii is hit several times.
			pEntity.applyToHealth( EXPLOSION_DAMAGE, 8, 0 );
		}
	}

	@Override
	protected final void update( float fTimeFactor )
	{
		if( m_pEntity == null )
			return;
		if( m_iState == STATE_DEFAULT )
		{
			m_pEntity.rotate( ROTATION * fTimeFactor );
			return;
		}
		int iNow = Core.Singleton().getTimeMS();
		// m_iNextSpawnTime starts at 0, so the first blast comes on the first update after pickup
		// and then every 275 ms: pickup at 1000 ms gives blasts at about 1000, 1275 and 1550.
		if( m_iNextSpawnTime < iNow )
		{
			m_iNextSpawnTime = iNow + SPAWN_INTERVAL;
			SVector2df vfSrc = m_pEntity.getPos();

			SVector2df vfOffset = EXPLOSION_OFFSETS[m_iStep];
			SVector2df vfDst = s_vfTemp1;
			vfDst.x = vfSrc.x + vfOffset.x;
			vfDst.y = vfSrc.y + vfOffset.y;
			// An offset landing outside the layer spawns nothing, but m_iStep still advances, so
			// the sequence always takes all 16 steps.
			if( SceneManager.Singleton().getLayer().isValid( vfDst.x, vfDst.y ) )
			{
				EntityManager.Singleton().create( EXPLOSION_ENTITY, vfDst.x, vfDst.y );
				SceneManager.Singleton().getLayer().getEntitiesAt( vfDst, EXPLOSION_RADIUS, this );
			}

			if( ++m_iStep >= EXPLOSION_OFFSETS.length )
				EntityManager.Singleton().destroy( m_pEntity );
		}
	}
}
