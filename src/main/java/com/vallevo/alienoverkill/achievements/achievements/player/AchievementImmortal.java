/*
 * Awards after 100 total player deaths. It relies on IAchievementCountedPlayerDeaths for event
 * handling and the threshold check, and supplies only its name, threshold, localized texts,
 * service identifier and image name.
 */
package com.vallevo.alienoverkill.achievements.achievements.player;

import com.vallevo.alienoverkill.R;
import com.vallevo.core.Core;

public class AchievementImmortal extends IAchievementCountedPlayerDeaths
{
	public AchievementImmortal()
	{
		// The 100 is compared with the shared total on each player-died event: a total of 99 does
		// not award, while 100 or more does.
		super("immortal", 100);
	}
	//================================================================================================================
	@Override
	public String getAchievementDescription()
	{
		return Core.Singleton().queryLocalizedString(R.string.achievement_immortal_description);
	}
	//================================================================================================================
	@Override
	public String getAchievementID()
	{
		return "com.vallevo.alienoverkill.achievement.immortal";
	}
	//================================================================================================================
	@Override
	public String getAchievementImage()
	{
		return "immortal";
	}
	//================================================================================================================
	@Override
	public String getAchievementTitle()
	{
		return Core.Singleton().queryLocalizedString(R.string.achievement_immortal_title);
	}
}
