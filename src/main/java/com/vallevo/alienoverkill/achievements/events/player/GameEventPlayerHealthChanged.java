package com.vallevo.alienoverkill.achievements.events.player;

import com.vallevo.alienoverkill.achievements.IGameEvent;

/**
 * Game event for when the player's health has changed.
 */
public final class GameEventPlayerHealthChanged extends IGameEvent {

	/** Instant-use singleton */
	protected static GameEventPlayerHealthChanged s_Singleton = null;

	/** Acquires the singleton */
	public static GameEventPlayerHealthChanged acquire(int currentHealth, int previousHealth) {
		if (s_Singleton == null) {
			s_Singleton = new GameEventPlayerHealthChanged();
		}
		// Both values are overwritten together, so the pair always describes a single change.
		s_Singleton.iCurrentPlayerHealth = currentHealth;
		s_Singleton.iPreviousPlayerHealth = previousHealth;
		return s_Singleton;
	}

	/**
	 * Event ID 7, distinct from the other game events.
	 */
	@Override
	public int getID() {
		return 7;
	}

	/**
	 * Equal current and previous health counts as neither gained nor lost.
	 */
	public boolean hasGainedHealth() {
		return (iCurrentPlayerHealth > iPreviousPlayerHealth);
	}

	public boolean hasLostHealth() {
		return (iCurrentPlayerHealth < iPreviousPlayerHealth);
	}

	/** The new player health value */
	public int iCurrentPlayerHealth;
	/** The previous player health value */
	public int iPreviousPlayerHealth;
}
