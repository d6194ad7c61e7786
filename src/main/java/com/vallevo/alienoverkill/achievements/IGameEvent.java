/*
 * Base for events dispatched by id; AchievementManager accepts ids 0..8.
 */
package com.vallevo.alienoverkill.achievements;

public abstract class IGameEvent {
	public abstract int getID();
}
