package com.vallevo.alienoverkill.achievements.events.kills;

import com.vallevo.alienoverkill.achievements.IGameEvent;
import com.vallevo.scene.EntityDefinition;

/**
 * Game event for when the player kills an enemy.
 */
public final class GameEventEnemyKilled extends IGameEvent {

	/** Instant-use singleton */
	protected static GameEventEnemyKilled s_Singleton = null;

	/** Acquires the singleton */
	public static GameEventEnemyKilled acquire(EntityDefinition enemy, int weaponMode) {
		if (s_Singleton == null) {
			s_Singleton = new GameEventEnemyKilled();
		}
		// Both fields are overwritten on every acquire, so handlers must read them before the next
		// kill event is acquired.
		s_Singleton.Entity = enemy;
		s_Singleton.Weapon = weaponMode;
		return s_Singleton;
	}

	/**
	 * Event ID 0, distinct from the other game events.
	 */
	@Override
	public int getID() {
		return 0;
	}

	/** The corresponding enemy description */
	public EntityDefinition Entity;
	/** The weapon that was used to kill enemy */
	public int Weapon;
}
