/*
 * Notifies the manager on every exit-unlocked event, using the texts and image of
 * IAchievementExitUnlocked.
 */
package com.vallevo.alienoverkill.achievements.achievements.unlocks;

import com.vallevo.alienoverkill.achievements.AchievementManager;
import com.vallevo.alienoverkill.achievements.IGameEvent;

public class AchievementExitUnlocked extends IAchievementExitUnlocked
{
	public AchievementExitUnlocked()
	{
		super(null);
	}
	//================================================================================================================
	@Override
	public void handleEvent(AchievementManager io_Manager,
							IGameEvent i_Event)
	{
		// award() is not called, so this instance is never marked awarded and each event notifies
		// again.
		io_Manager.awardAchievement(this);
	}
}
