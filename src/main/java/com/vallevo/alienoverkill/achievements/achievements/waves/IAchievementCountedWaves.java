/*
 * Base for achievements that unlock at a lifetime wave total. On each wave-finished event it
 * compares the shared total from AchievementTotalWavesCounter with the required count, and once
 * that count is reached it marks, saves and reports itself through the manager. Subclasses supply
 * only the text, image and ID.
 */
package com.vallevo.alienoverkill.achievements.achievements.waves;

import com.vallevo.alienoverkill.achievements.AchievementManager;
import com.vallevo.alienoverkill.achievements.IAchievement;
import com.vallevo.alienoverkill.achievements.IGameEvent;

/**
 * Abstract achievement event handler for a counted number of waves.
 */
public abstract class IAchievementCountedWaves extends IAchievement
{
    // Wave finished
    public static final int[] GAME_EVENT_IDS =
    {
        6,
    };

    /**
     * Threshold on the lifetime total, not a per-session count; this class keeps no session state
     * of its own.
     */
    protected final int m_iNeededWaves;

    public IAchievementCountedWaves(String achievementID, int neededWaves)
    {
        super(achievementID);

        m_iNeededWaves = neededWaves;
    }

    @Override
    public int[] getGameEventIDs()
    {
        return GAME_EVENT_IDS;
    }

    @Override
    public void handleEvent(AchievementManager achievementManager, IGameEvent gameEvent)
    {
        // With 50 needed, a total of 49 does nothing, while 50 or more awards.
        if(AchievementTotalWavesCounter.getTotalWaves() >= m_iNeededWaves)
        {
            award();
            onSaveData(achievementManager.getConfig());
            achievementManager.awardAchievement(this);
        }
    }
}
