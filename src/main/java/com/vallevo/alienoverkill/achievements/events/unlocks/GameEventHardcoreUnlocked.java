package com.vallevo.alienoverkill.achievements.events.unlocks;

import com.vallevo.alienoverkill.achievements.IGameEvent;

/**
 * Game event for when the player unlocked the hardcore mode.
 */
public final class GameEventHardcoreUnlocked extends IGameEvent {

	/** Instant-use singleton */
	protected static GameEventHardcoreUnlocked s_Singleton = null;

	/** Acquires the singleton */
	public static GameEventHardcoreUnlocked acquire() {
		// The event carries no data, so one shared instance serves every occurrence.
		if (s_Singleton == null) {
			s_Singleton = new GameEventHardcoreUnlocked();
		}
		return s_Singleton;
	}

	/**
	 * Event ID 4, distinct from the other game events.
	 */
	@Override
	public int getID() {
		return 4;
	}
}
