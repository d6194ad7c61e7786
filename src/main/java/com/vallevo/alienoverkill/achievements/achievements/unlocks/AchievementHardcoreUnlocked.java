/*
 * Grants an achievement on every event with id 4. It calls award() and then notifies the manager,
 * with localized title and description texts and no service identifier.
 */
package com.vallevo.alienoverkill.achievements.achievements.unlocks;

import com.vallevo.alienoverkill.R;
import com.vallevo.alienoverkill.achievements.AchievementManager;
import com.vallevo.alienoverkill.achievements.IAchievement;
import com.vallevo.alienoverkill.achievements.IGameEvent;
import com.vallevo.core.Core;

public class AchievementHardcoreUnlocked extends IAchievement
{
	/**
	 * Subscribes only to event id 4.
	 */
	public static final int[] GAME_EVENT_IDS = { 4, };
	//================================================================================================================
	public AchievementHardcoreUnlocked()
	{
		// The name "map_unlocked" is the same string as the image name below.
		super("map_unlocked");
	}
	//================================================================================================================
	@Override
	public String getAchievementDescription()
	{
		return Core.Singleton().queryLocalizedString(
				R.string.achievement_hardcore_unlocked_description);
	}
	//================================================================================================================
	@Override
	public String getAchievementID()
	{
		// A null ID means there is no service identifier for this achievement.
		return null;
	}
	//================================================================================================================
	@Override
	public String getAchievementImage()
	{
		return "map_unlocked";
	}
	//================================================================================================================
	@Override
	public String getAchievementTitle()
	{
		return Core.Singleton().queryLocalizedString(
				R.string.achievement_hardcore_unlocked_title);
	}
	//================================================================================================================
	@Override
	public int[] getGameEventIDs()
	{
		return GAME_EVENT_IDS;
	}
	//================================================================================================================
	@Override
	public void handleEvent(AchievementManager io_Manager, IGameEvent i_Event)
	{
		// There is no condition and no onSaveData call here. The instance is marked awarded and
		// then reported to the manager.
		award();
		io_Manager.awardAchievement(this);
	}
}
