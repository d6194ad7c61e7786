package com.vallevo.alienoverkill.achievements.events.player;

import com.vallevo.alienoverkill.achievements.IGameEvent;

/**
 * Game event for when the player destroys a crate.
 */
public final class GameEventCrateDestroyed extends IGameEvent {

	/** Instant-use singleton */
	protected static GameEventCrateDestroyed s_Singleton = null;

	/** Acquires the singleton */
	public static GameEventCrateDestroyed acquire() {
		// The event carries no data, so the one shared instance is returned unchanged every time.
		if (s_Singleton == null) {
			s_Singleton = new GameEventCrateDestroyed();
		}
		return s_Singleton;
	}

	/**
	 * Event ID 1, distinct from the other game events.
	 */
	@Override
	public int getID() {
		return 1;
	}
}
