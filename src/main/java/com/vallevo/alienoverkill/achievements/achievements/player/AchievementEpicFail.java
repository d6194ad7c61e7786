/*
 * Counts the player's deaths caused by weapon id 5 and grants the achievement once that count
 * reaches 25. The count lives in an instance field that is restored in onLoadData and written in
 * onSaveData under a key built from the achievement name. handleEvent updates the field on each
 * player-died event. When the threshold is hit, it awards, saves, and then notifies the manager,
 * in that order.
 */
package com.vallevo.alienoverkill.achievements.achievements.player;

import com.vallevo.alienoverkill.R;
import com.vallevo.alienoverkill.achievements.AchievementManager;
import com.vallevo.alienoverkill.achievements.IAchievement;
import com.vallevo.alienoverkill.achievements.IGameEvent;
import com.vallevo.alienoverkill.achievements.events.player.GameEventPlayerDied;
import com.vallevo.core.Core;
import com.vallevo.resources.SharedConfig;

public class AchievementEpicFail extends IAchievement
{
	protected static final int ACHIEVEMENT_SELF_INFLICTED_DEATH_CONFIG_DEFAULT	= 0;
	/**
	 * Suffix only; the full key is "achievement_" + name + suffix, e.g.
	 * "achievement_epic_fail_num_self_inflicted_deaths" for the name set in the constructor.
	 */
	protected static final String ACHIEVEMENT_SELF_INFLICTED_DEATH_CONFIG_KEY	= "_num_self_inflicted_deaths";
	//================================================================================================================
	public static final int[] GAME_EVENT_IDS									=
	{
		8, // player died
	};
	//================================================================================================================
	protected int m_iSelfInflictedDeaths;
	//================================================================================================================
	public AchievementEpicFail()
	{
		// This name is used to build the counter's config key, so changing it orphans any saved
		// count under the old key.
		super("epic_fail");
	}
	//================================================================================================================
	@Override
	public String getAchievementDescription()
	{
		return Core.Singleton().queryLocalizedString(R.string.achievement_epic_fail_description);
	}
	//================================================================================================================
	@Override
	public String getAchievementID()
	{
		return "com.vallevo.alienoverkill.achievement.epic_fail";
	}
	//================================================================================================================
	@Override
	public String getAchievementImage()
	{
		return "epic_fail";
	}
	//================================================================================================================
	@Override
	public String getAchievementTitle()
	{
		return Core.Singleton().queryLocalizedString(R.string.achievement_epic_fail_title);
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
		// The cast relies on every event routed here being a GameEventPlayerDied; any other event
		// type would throw ClassCastException.
		GameEventPlayerDied pEvent = (GameEventPlayerDied) i_Event;
		// Without braces, the nested if belongs to this one, so deaths from other weapons neither
		// change the counter nor reach the threshold test.
		if(pEvent.KilledByWeapon == 5) // weapon id counted as a self-inflicted death
			if(++m_iSelfInflictedDeaths >= 25)
			{
				// The counter is written to config only on this path, so a count below 25 is
				// persisted only when onSaveData is called elsewhere. Trace: a loaded count of 24
				// plus one more weapon-5 death gives 25, which awards.
				award();
				onSaveData(io_Manager.getConfig());
				io_Manager.awardAchievement(this);
			}
	}
	//================================================================================================================
	@Override
	public void onLoadData(SharedConfig i_Config)
	{
		// The base data is loaded before the counter.
		super.onLoadData(i_Config);
		// A null or empty name skips the config read and resets the counter to 0, so no key is
		// ever built from a missing name.
		if(m_sName != null && m_sName.length() > 0)
			m_iSelfInflictedDeaths = i_Config.get("achievement_" + m_sName + ACHIEVEMENT_SELF_INFLICTED_DEATH_CONFIG_KEY, ACHIEVEMENT_SELF_INFLICTED_DEATH_CONFIG_DEFAULT);
		else
			m_iSelfInflictedDeaths = ACHIEVEMENT_SELF_INFLICTED_DEATH_CONFIG_DEFAULT;
	}
	//================================================================================================================
	@Override
	public void onSaveData(SharedConfig i_Config)
	{
		// The same name guard as loading; the counter is written before the base data.
		if(m_sName != null && m_sName.length() > 0)
			i_Config.put("achievement_" + m_sName + ACHIEVEMENT_SELF_INFLICTED_DEATH_CONFIG_KEY, m_iSelfInflictedDeaths);
		super.onSaveData(i_Config);
	}
}
