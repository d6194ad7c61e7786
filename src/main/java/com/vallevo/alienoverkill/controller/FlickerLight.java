/*
 * Flickers the entity's light at random. Every 250 ms it draws a number and switches the light off
 * on a low roll, or back on otherwise.
 */
package com.vallevo.alienoverkill.controller;

import com.vallevo.controller.ControllerManager;
import com.vallevo.controller.IController;
import com.vallevo.core.Core;
import com.vallevo.tools.Native;

public final class FlickerLight extends IController {

	public static final int
	FLICKERCHECK_MS				= 250;
	
	private int					m_iNextFlickerCheckTime;
			
	@Override
	protected final void onEntityAttached() {
		m_iNextFlickerCheckTime = Core.Singleton().getTimeMS() + FLICKERCHECK_MS;
		ControllerManager.Singleton().registerForUpdate( this, true );
	}

	@Override
	protected final void update( float dt ) {
		if ( m_pEntity != null ) {
			final int iTime	= Core.Singleton().getTimeMS();
			if ( m_iNextFlickerCheckTime < iTime ) {
				// The next check is scheduled from the current time, not from the old deadline, so
				// a slow frame never causes several catch-up toggles.
				m_iNextFlickerCheckTime	= iTime + FLICKERCHECK_MS;
				final int iNum			= Native.rand( 100 );
				// 25% chance to turn the light off
				if ( iNum < 25 ) {
					m_pEntity.getLight().setActive( false );
				} else {
					m_pEntity.getLight().setActive( true );
				}
			}
		}
	}
}
