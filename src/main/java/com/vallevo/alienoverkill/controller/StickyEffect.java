package com.vallevo.alienoverkill.controller;

import com.vallevo.controller.ControllerManager;
import com.vallevo.controller.IController;
import com.vallevo.core.Core;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityManager;
import com.vallevo.tools.SVector2df;

/**
 * Effect that follows the entity it sticks to, keeping its position and rotation. Like Effect, it
 * destroys its entity when its animation finishes, or after LIFETIME_MS at the latest.
 */
public final class StickyEffect extends IController
{
	public static final int LIFETIME_MS = 3500;

	private int m_iEndTime;

	private Entity m_pTarget = null;
	/** ID of the target when stuck; a different ID means the target entity was destroyed or reused. */
	private int m_iTargetID = 0;

	public final void StickTo( Entity pTarget )
	{
		m_pTarget = pTarget;
		m_iTargetID = pTarget.getID();
	}

	@Override
	public final void onAnimationFinished()
	{
		EntityManager.Singleton().destroy( m_pEntity );
	}

	@Override
	protected final void onEntityAttached()
	{
		m_pTarget = null;
		m_iEndTime = Core.Singleton().getTimeMS() + LIFETIME_MS;
		ControllerManager.Singleton().registerForUpdate( this, false );
	}

	@Override
	protected final void update( float fTimeFactor )
	{
		if( m_pEntity == null )
			return;

		if( m_iEndTime < Core.Singleton().getTimeMS() )
		{
			onAnimationFinished();
			return;
		}

		// A target that is gone is let go; the effect stays where it is until it ends.
		if( m_pTarget != null )
		{
			if( m_pTarget.getID() != m_iTargetID )
				m_pTarget = null;
			else
			{
				final SVector2df vfPos = m_pTarget.getPos();
				m_pEntity.setPos( vfPos.x, vfPos.y );
				m_pEntity.setRot( m_pTarget.getRot() );
			}
		}
	}
}
