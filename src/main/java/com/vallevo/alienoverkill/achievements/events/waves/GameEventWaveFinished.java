package com.vallevo.alienoverkill.achievements.events.waves;

import com.vallevo.alienoverkill.WaveManager;
import com.vallevo.alienoverkill.achievements.IGameEvent;

/**
 * Game event for when the level has finished a game wave.
 */
public final class GameEventWaveFinished extends IGameEvent {

	/** Instant-use singleton */
	protected static GameEventWaveFinished s_Singleton = null;

	/** Acquires the singleton */
	public static GameEventWaveFinished acquire(WaveManager.WaveDescription wave) {
		if (s_Singleton == null) {
			s_Singleton = new GameEventWaveFinished();
		}
		// Replaces the wave from any earlier event, so read it before acquiring again.
		s_Singleton.pCurrentWave = wave;
		return s_Singleton;
	}

	/**
	 * Event ID 6, distinct from the other game events.
	 */
	@Override
	public int getID() {
		return 6;
	}

	/** The corresponding wave */
	public WaveManager.WaveDescription pCurrentWave;
}
