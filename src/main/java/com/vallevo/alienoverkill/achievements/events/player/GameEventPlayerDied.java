package com.vallevo.alienoverkill.achievements.events.player;

import com.vallevo.alienoverkill.achievements.IGameEvent;

/**
 * Game event for when the player died.
 */
public final class GameEventPlayerDied extends IGameEvent {

	/** Instant-use singleton */
	protected static GameEventPlayerDied s_Singleton = null;

	/** Acquires the singleton */
	public static GameEventPlayerDied acquire(int reason) {
		if (s_Singleton == null) {
			s_Singleton = new GameEventPlayerDied();
		}
		// The reason argument is stored as the killing weapon and replaces the value from any
		// earlier death.
		s_Singleton.KilledByWeapon = reason;
		return s_Singleton;
	}

	/**
	 * Event ID 8, distinct from the other game events.
	 */
	@Override
	public int getID() {
		return 8;
	}
	
	/** The weapon the player was killed by */
	public int KilledByWeapon;
}
