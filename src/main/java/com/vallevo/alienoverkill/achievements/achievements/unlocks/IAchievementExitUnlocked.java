/*
 * Shared base for achievements tied to the exit-unlocked event (id 3). It supplies the localized
 * title and description, the image name, a null service identifier and the event subscription.
 * Subclasses add only handleEvent and may override the texts.
 */
package com.vallevo.alienoverkill.achievements.achievements.unlocks;

import com.vallevo.alienoverkill.R;
import com.vallevo.alienoverkill.achievements.IAchievement;
import com.vallevo.core.Core;

public abstract class IAchievementExitUnlocked extends IAchievement
{
	/**
	 * Subclasses receive only events with id 3.
	 */
	public static final int[] GAME_EVENT_IDS =
	{
		3, // exit unlocked
	};
	//================================================================================================================
	public IAchievementExitUnlocked(String i_sName)
	{
		// Both shown subclasses pass null here.
		super(i_sName);
	}
	//================================================================================================================
	@Override
	public String getAchievementDescription()
	{
		return Core.Singleton().queryLocalizedString(R.string.achievement_exit_unlocked_description);
	}
	//================================================================================================================
	@Override
	public String getAchievementID()
	{
		// A null ID means there is no service identifier; AchievementMapUnlocked keeps this by
		// returning null as well.
		return null;
	}
	//================================================================================================================
	@Override
	public String getAchievementImage()
	{
		return "exit_unlocked";
	}
	//================================================================================================================
	@Override
	public String getAchievementTitle()
	{
		return Core.Singleton().queryLocalizedString(R.string.achievement_exit_unlocked_title);
	}
	//================================================================================================================
	@Override
	public int[] getGameEventIDs()
	{
		return GAME_EVENT_IDS;
	}
}
