/*
 * Counts crate-destroyed events (id 1) and grants the achievement when the count reaches 50. The
 * count is an instance field, restored in onLoadData and stored in onSaveData under "achievement_"
 * + name + "_num_crates_destroyed". handleEvent does not inspect the event object; every delivered
 * event adds one. On reaching the threshold, it awards, saves, and then notifies the manager.
 */
package com.vallevo.alienoverkill.achievements.achievements.player;

import com.vallevo.alienoverkill.R;
import com.vallevo.alienoverkill.achievements.AchievementManager;
import com.vallevo.alienoverkill.achievements.IAchievement;
import com.vallevo.alienoverkill.achievements.IGameEvent;
import com.vallevo.core.Core;
import com.vallevo.resources.SharedConfig;

public class AchievementTreasureHunter extends IAchievement
{
	protected static final int ACHIEVEMENT_CRATES_DESTROYED_CONFIG_DEFAULT	= 0;
	/**
	 * With the name "treasure_hunter", the full key is
	 * "achievement_treasure_hunter_num_crates_destroyed".
	 */
	protected static final String ACHIEVEMENT_CRATES_DESTROYED_CONFIG_KEY	= "_num_crates_destroyed";
	//================================================================================================================
	public static final int[] GAME_EVENT_IDS								=
	{
		1, // crate destroyed
	};
	//================================================================================================================
	protected int m_iCratesDestroyed;
	//================================================================================================================
	public AchievementTreasureHunter()
	{
		// The name feeds the counter's config key, so renaming it loses the saved crate count.
		super("treasure_hunter");
	}
	//================================================================================================================
	@Override
	public String getAchievementDescription()
	{
		return Core.Singleton().queryLocalizedString(R.string.achievement_treasure_hunter_description);
	}
	//================================================================================================================
	@Override
	public String getAchievementID()
	{
		return "com.vallevo.alienoverkill.achievement.special_wave.treasure_hunter";
	}
	//================================================================================================================
	@Override
	public String getAchievementImage()
	{
		return "treasure_hunter";
	}
	//================================================================================================================
	@Override
	public String getAchievementTitle()
	{
		return Core.Singleton().queryLocalizedString(R.string.achievement_treasure_hunter_title);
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
		// The increment happens before the comparison, so a loaded 49 becomes 50 on the next crate
		// and awards. Below 50, the new count is not written here and persists only if onSaveData
		// is called elsewhere.
		if(++m_iCratesDestroyed >= 50)
		{
			award();
			// The count is saved before notifying the manager.
			onSaveData(io_Manager.getConfig());
			io_Manager.awardAchievement(this);
		}
	}
	//================================================================================================================
	@Override
	public void onLoadData(SharedConfig i_Config)
	{
		// The base data is restored first.
		super.onLoadData(i_Config);
		// A null or empty name resets the count to 0 instead of reading a key built from a missing
		// name.
		if(m_sName != null && m_sName.length() > 0)
			m_iCratesDestroyed = i_Config.get("achievement_" + m_sName + ACHIEVEMENT_CRATES_DESTROYED_CONFIG_KEY, ACHIEVEMENT_CRATES_DESTROYED_CONFIG_DEFAULT);
		else
			m_iCratesDestroyed = ACHIEVEMENT_CRATES_DESTROYED_CONFIG_DEFAULT;
	}
	//================================================================================================================
	@Override
	public void onSaveData(SharedConfig i_Config)
	{
		// The same name guard as loading; the count is written before the base data.
		if(m_sName != null && m_sName.length() > 0)
			i_Config.put("achievement_" + m_sName + ACHIEVEMENT_CRATES_DESTROYED_CONFIG_KEY, m_iCratesDestroyed);
		super.onSaveData(i_Config);
	}
}
