package com.vallevo.alienoverkill.achievements.events.difficulties;

import com.vallevo.alienoverkill.Commons;
import com.vallevo.alienoverkill.achievements.IGameEvent;

/**
 * Game event for when the player has completed a difficulty mode.
 */
public final class GameEventDifficultyCompleted extends IGameEvent {

	/** Instant-use singleton */
	protected static GameEventDifficultyCompleted s_Singleton = null;

	/** Acquires the singleton */
	public static GameEventDifficultyCompleted acquire(Commons.GAME_DIFFICULTY_MODE difficultyCompleted) {
		// Created lazily on first use. Later calls return the same instance with its fields
		// overwritten, so consume the event before acquiring it again.
		if (s_Singleton == null) {
			s_Singleton = new GameEventDifficultyCompleted();
		}
		s_Singleton.DifficultyCompleted = difficultyCompleted;
		return s_Singleton;
	}

	/**
	 * Event ID 5. It must stay distinct from the IDs of the other game events.
	 */
	@Override
	public int getID() {
		return 5;
	}

	/** The completed difficulty mode */
	public Commons.GAME_DIFFICULTY_MODE DifficultyCompleted;
}
