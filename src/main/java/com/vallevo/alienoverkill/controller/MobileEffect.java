/*
 * Temporary effect that drifts with its momentum. It destroys its entity when its animation
 * finishes or 3000 ms after being attached, whichever comes first.
 */
package com.vallevo.alienoverkill.controller;

import com.vallevo.controller.ControllerManager;
import com.vallevo.controller.IController;
import com.vallevo.core.Core;
import com.vallevo.scene.EntityManager;

public final class MobileEffect extends IController {

	public static final int
	LIFETIME_MS					= 3000; // Die after X ms
	
	private int					m_iEndTime;
	
	@Override
	public final void onAnimationFinished() {
		EntityManager.Singleton().destroy( m_pEntity );
	}
	
	@Override
	protected final void onEntityAttached() {
		m_iEndTime = Core.Singleton().getTimeMS() + LIFETIME_MS;
		ControllerManager.Singleton().registerForUpdate( this, false );
	}
	
	@Override
	protected void update( float dt ) {
		if ( m_pEntity != null ) {
			applyMomentum( dt );
			// For example, attached at 5000 ms, the effect is destroyed on the first frame after
			// 8000 ms.
			if ( m_iEndTime < Core.Singleton().getTimeMS() ) {
				onAnimationFinished();
			}
		}
	}
}
