/*
 * Awards after 50 total player deaths through IAchievementCountedPlayerDeaths. This class supplies
 * only the name, the threshold, the localized title and description, the service identifier and
 * the image name.
 */
package com.vallevo.alienoverkill.achievements.achievements.player;

import com.vallevo.alienoverkill.R;
import com.vallevo.core.Core;

public class AchievementNeverGiveUpNeverCapitulate extends IAchievementCountedPlayerDeaths
{
	public AchievementNeverGiveUpNeverCapitulate()
	{
		// The 50 is checked against AchievementTotalPlayerDeathsCounter's total on each
		// player-died event, so a total of 49 does nothing and 50 awards.
		super("never_give_up_never_capitulate", 50);
	}
	//================================================================================================================
	@Override
	public String getAchievementDescription()
	{
		return Core.Singleton().queryLocalizedString(R.string.achievement_never_give_up_never_capitulate_description);
	}
	//================================================================================================================
	@Override
	public String getAchievementID()
	{
		return "com.vallevo.alienoverkill.achievement.never_give_up_never_capitulate";
	}
	//================================================================================================================
	@Override
	public String getAchievementImage()
	{
		return "never_give_up_never_capitulate";
	}
	//================================================================================================================
	@Override
	public String getAchievementTitle()
	{
		return Core.Singleton().queryLocalizedString(R.string.achievement_never_give_up_never_capitulate_title);
	}
}
