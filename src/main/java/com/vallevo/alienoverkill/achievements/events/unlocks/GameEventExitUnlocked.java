package com.vallevo.alienoverkill.achievements.events.unlocks;

import com.vallevo.alienoverkill.MapDescription;
import com.vallevo.alienoverkill.achievements.IGameEvent;

/**
 * Game event for when the exit to a new map is unlocked.
 */
public final class GameEventExitUnlocked extends IGameEvent {

	/** Instant-use singleton */
	protected static GameEventExitUnlocked s_Singleton = null;

	/** Acquires the singleton */
	public static GameEventExitUnlocked acquire(MapDescription current, MapDescription next) {
		if (s_Singleton == null) {
			s_Singleton = new GameEventExitUnlocked();
		}
		// Both maps are replaced on each acquire, and the previous event's maps are lost.
		s_Singleton.pCurrentMap = current;
		s_Singleton.pNextMap = next;
		return s_Singleton;
	}

	/**
	 * Event ID 3, distinct from the other game events.
	 */
	@Override
	public int getID() {
		return 3;
	}

	/** The current level */
	public MapDescription pCurrentMap;
	/** The unlocked level */
	public MapDescription pNextMap;
}
