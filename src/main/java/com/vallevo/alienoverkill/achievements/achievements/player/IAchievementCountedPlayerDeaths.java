/*
 * Base for achievements earned by reaching a total number of player deaths. Each subclass passes a
 * name and a threshold. On every player-died event, the threshold is compared with the static
 * total kept by AchievementTotalPlayerDeathsCounter. This class stores no count of its own.
 */
package com.vallevo.alienoverkill.achievements.achievements.player;

import com.vallevo.alienoverkill.achievements.AchievementManager;
import com.vallevo.alienoverkill.achievements.IAchievement;
import com.vallevo.alienoverkill.achievements.IGameEvent;

public abstract class IAchievementCountedPlayerDeaths extends IAchievement
{
	public static final int[] GAME_EVENT_IDS	=
	{
		8, // player died
	};
	//================================================================================================================
	protected final int m_iNeededPlayerDeaths;
	//================================================================================================================
	public IAchievementCountedPlayerDeaths(String i_sName,
										   int i_iNeededPlayerDeaths)
	{
		super(i_sName);
		// The threshold is fixed per instance, e.g. 10, 50 or 100 in the subclasses.
		m_iNeededPlayerDeaths = i_iNeededPlayerDeaths;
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
		// The test uses >=, so a total already past the threshold when the first event arrives
		// still awards.
		if(AchievementTotalPlayerDeathsCounter.getTotalPlayerDeaths() >= m_iNeededPlayerDeaths)
		{
			award();
			onSaveData(io_Manager.getConfig());
			io_Manager.awardAchievement(this);
		}
	}
}
