/*
 * Reports an exit-unlocked event as a map unlock, but only when the event carries a next map that
 * was unlocked this session. The map's name is stored in a field during handleEvent and later read
 * by getAchievementDescription, so the description reflects the most recent qualifying event.
 */
package com.vallevo.alienoverkill.achievements.achievements.unlocks;

import com.vallevo.alienoverkill.R;
import com.vallevo.alienoverkill.achievements.AchievementManager;
import com.vallevo.alienoverkill.achievements.IGameEvent;
import com.vallevo.alienoverkill.achievements.events.unlocks.GameEventExitUnlocked;
import com.vallevo.core.Core;

public class AchievementMapUnlocked extends IAchievementExitUnlocked
{
	/**
	 * This field is set only in handleEvent and is null until the first qualifying event.
	 */
	protected String m_sMapName;
	//================================================================================================================
	public AchievementMapUnlocked()
	{
		super(null);
	}
	//================================================================================================================
	@Override
	public String getAchievementDescription()
	{
		// String.valueOf turns an unset name into "null". A map named "Alpha" gives "Alpha "
		// followed by the localized description.
		return new StringBuilder(String.valueOf(m_sMapName))
				.append(" ")
				.append(Core.Singleton().queryLocalizedString(
						R.string.achievement_map_unlocked_description))
				.toString();
	}
	//================================================================================================================
	@Override
	public String getAchievementID()
	{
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
				R.string.achievement_map_unlocked_title);
	}
	//================================================================================================================
	@Override
	public void handleEvent(AchievementManager io_Manager, IGameEvent i_Event)
	{
		// The cast assumes a GameEventExitUnlocked; any other event type throws
		// ClassCastException.
		GameEventExitUnlocked pEvent = (GameEventExitUnlocked)i_Event;
		if(pEvent.pNextMap != null && pEvent.pNextMap.isUnlockedThisSession()) // Award only if there is a new map
		{
			// The name is stored before notifying, so the description built during the award
			// already shows this map.
			m_sMapName = pEvent.pNextMap.Name;
			// award() is not called, so this achievement can be reported again for later maps.
			io_Manager.awardAchievement(this);
		}
	}
}
