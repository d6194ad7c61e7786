/*
 * Awards after 10 total player deaths using the shared counting logic of
 * IAchievementCountedPlayerDeaths. It adds only its name, threshold, localized texts, service
 * identifier and image name.
 */
package com.vallevo.alienoverkill.achievements.achievements.player;

import com.vallevo.alienoverkill.R;
import com.vallevo.core.Core;

public class AchievementPurpleHeart extends IAchievementCountedPlayerDeaths
{
	public AchievementPurpleHeart()
	{
		// The 10 is compared against the shared death total on each player-died event, e.g. a
		// total of 9 does not award and 10 does.
		super("purple_heart", 10);
	}
	//================================================================================================================
	@Override
	public String getAchievementDescription()
	{
		return Core.Singleton().queryLocalizedString(R.string.achievement_purple_heart_description);
	}
	//================================================================================================================
	@Override
	public String getAchievementID()
	{
		return "com.vallevo.alienoverkill.achievement.purple_heart";
	}
	//================================================================================================================
	@Override
	public String getAchievementImage()
	{
		return "purple_heart";
	}
	//================================================================================================================
	@Override
	public String getAchievementTitle()
	{
		return Core.Singleton().queryLocalizedString(R.string.achievement_purple_heart_title);
	}
}
