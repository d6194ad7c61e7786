/*
 * Keeps a running count of all player deaths in a static field that
 * IAchievementCountedPlayerDeaths reads through getTotalPlayerDeaths. It subscribes to event 8
 * like an achievement, but its award override keeps it from ever being marked awarded. Each death
 * increments the total and saves it immediately under a fixed key. Counted achievements see the
 * new total for the same event only if this handler runs before theirs.
 */
package com.vallevo.alienoverkill.achievements.achievements.player;

import com.vallevo.alienoverkill.achievements.AchievementCommons;
import com.vallevo.alienoverkill.achievements.AchievementManager;
import com.vallevo.alienoverkill.achievements.IAchievement;
import com.vallevo.alienoverkill.achievements.IGameEvent;
import com.vallevo.resources.SharedConfig;

public class AchievementTotalPlayerDeathsCounter extends IAchievement
{
	protected static final int ACHIEVEMENT_TOTAL_PLAYER_DEATHS_CONFIG_DEFAULT	= 0;
	/**
	 * The key is fixed rather than derived from the name, because the constructor passes a null
	 * name.
	 */
	protected static final String ACHIEVEMENT_TOTAL_PLAYER_DEATHS_CONFIG_KEY	= "achievement_total_player_deaths";
	//================================================================================================================
	public static final int[] GAME_EVENT_IDS									=
	{
		8, // player died
	};
	//================================================================================================================
	protected static int ms_iTotalPlayerDeaths									= 0;
	//================================================================================================================
	public static int getTotalPlayerDeaths()
	{
		// The value is static, so it is shared by all instances; the value loaded by any instance
		// is what every counted achievement sees.
		return ms_iTotalPlayerDeaths;
	}
	//================================================================================================================
	public AchievementTotalPlayerDeathsCounter()
	{
		super(null);
	}
	//================================================================================================================
	@Override
	public void award()
	{
		// super.award is not called, so the base award behaviour never runs for this counter.
		m_bAchievementAwarded = false; // Never allows the achievement to be awarded
	}
	//================================================================================================================
	@Override
	public String getAchievementDescription()
	{
		// This is a plain literal, not a localized string, unlike the real achievements.
		return "Total Player Deaths";
	}
	//================================================================================================================
	@Override
	public String getAchievementID()
	{
		// This returns AchievementCommons' shared "none" identifier rather than a real service ID.
		return AchievementCommons.ACHIEVEMENT_SCORELOOP_ID_NONE;
	}
	//================================================================================================================
	@Override
	public String getAchievementImage()
	{
		return "SmallWhiteBackground";
	}
	//================================================================================================================
	@Override
	public String getAchievementTitle()
	{
		return "Total Player Deaths";
	}
	//================================================================================================================
	@Override
	public int[] getGameEventIDs()
	{
		return GAME_EVENT_IDS;
	}
	//================================================================================================================
	@Override
	public void handleEvent(AchievementManager io_Manager,
							IGameEvent i_Event)
	{
		// The total is saved on every death, not only at a threshold, so it survives even when
		// nothing is awarded.
		++ms_iTotalPlayerDeaths;
		onSaveData(io_Manager.getConfig());
	}
	//================================================================================================================
	@Override
	public void onLoadData(SharedConfig i_Config)
	{
		super.onLoadData(i_Config);
		// A missing key yields 0. Because the field is static, each load overwrites the shared
		// total.
		ms_iTotalPlayerDeaths = i_Config.get(ACHIEVEMENT_TOTAL_PLAYER_DEATHS_CONFIG_KEY, ACHIEVEMENT_TOTAL_PLAYER_DEATHS_CONFIG_DEFAULT);
	}
	//================================================================================================================
	@Override
	public void onSaveData(SharedConfig i_Config)
	{
		// The total is written before the base data.
		i_Config.put(ACHIEVEMENT_TOTAL_PLAYER_DEATHS_CONFIG_KEY, ms_iTotalPlayerDeaths);
		super.onSaveData(i_Config);
	}
}
