package com.vallevo.alienoverkill.controller;

import com.vallevo.alienoverkill.WaveManager;
import com.vallevo.controller.ControllerManager;
import com.vallevo.controller.IController;
import com.vallevo.core.Core;

/**
 * Controller for the final boss. It tracks four states: default, pain, dying and dead.
 * onHealthLost and onDeath start the timed pain and dying phases and set a deadline for each. Each
 * phase ends through onAnimationFinished, which the entity's animation can trigger or which update
 * calls once the deadline passes. Ending the dying phase reports the game as won and detaches this
 * controller from its entity.
 */
public final class FinalBoss extends IController {

	// General AI
	public static final int
	STATE_DEFAULT				= 0x00,
	STATE_PAIN					= 0x01,
	STATE_DYING					= 0x02,
	STATE_DEAD					= 0x03;
	
	// Durations
	private static final int
	PAIN_DELAY					= 550,
	DEATH_DELAY					= 900;
	
	private int					m_iState 					= STATE_DEFAULT;
	private int					m_iEndTime;

	@Override
	public final boolean isAvoidable() {
		return true;
	}
	
	@Override
	public final void onAnimationFinished() {
		switch( m_iState ) {
		case STATE_DYING:
			m_iState	= STATE_DEAD;
			// A deadline of Integer.MAX_VALUE keeps update from ever firing again for the dead
			// boss.
			m_iEndTime	= Integer.MAX_VALUE;
			WaveManager.Singleton().reportGameWon();
			m_pEntity.setController( null );
			break;
		case STATE_PAIN:
			m_iState	= STATE_DEFAULT;
			m_iEndTime	= Integer.MAX_VALUE;
			m_pEntity.setState( 0 );
			break;
		}
	}
	
	@Override
	public final void onDeath( int damageType, int weaponID ) {
		// Repeated death callbacks are ignored, so the death deadline and win report happen only
		// once.
		if ( m_iState != STATE_DYING && m_iState != STATE_DEAD ) {
			m_iState	= STATE_DYING;
			m_pEntity.getSoundEmitter().reset();
			m_pEntity.setState( 8 );
			m_iEndTime	= Core.Singleton().getTimeMS() + DEATH_DELAY;
		}
	}
	
	@Override
	protected final void onEntityAttached() {
		m_iEndTime	= Integer.MAX_VALUE;
		ControllerManager.Singleton().registerForUpdate( this, true );
		m_iState 	= STATE_DEFAULT;
	}
	
	@Override
	public void onHealthLost( int amount ) {
		// Pain starts only from the default state, so hits taken during pain or dying neither
		// restart the timer nor replace the death animation.
		if ( m_iState == STATE_DEFAULT ) {
			m_iState	= STATE_PAIN;
			m_pEntity.setState( 4 );
			m_iEndTime	= Core.Singleton().getTimeMS() + PAIN_DELAY;
		}
	}
	
	@Override
	protected final void update( float dt ) {
		if ( m_pEntity != null ) {
			final int iTime	= Core.Singleton().getTimeMS();
			// This is the fallback if no animation callback arrives. For example, a hit at 10000
			// ms sets the deadline to 10550, and the first frame at or after 10550 ends the pain
			// phase.
			if ( m_iEndTime <= iTime ) {
				if ( m_iState == STATE_DYING || m_iState == STATE_PAIN ) {
					onAnimationFinished();
				}
			}
		}
	}
}
