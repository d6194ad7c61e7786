/*
 * Base for achievements that need a number of finished waves within a time window. The first
 * wave-finished event sets a reference time from the manager's clock, later events count while the
 * elapsed time stays inside the window, and an event past the window clears both the count and the
 * reference. Reaching the required count awards, saves and reports through the manager.
 */
package com.vallevo.alienoverkill.achievements.achievements.waves;

import com.vallevo.alienoverkill.achievements.AchievementManager;
import com.vallevo.alienoverkill.achievements.IAchievement;
import com.vallevo.alienoverkill.achievements.IGameEvent;

/**
 * Abstract achievement event handler for a counted number of waves per time frame.
 */
public abstract class IAchievementCountedWavesByTime extends IAchievement
{
    // Wave finished
    public static final int[] GAME_EVENT_IDS =
    {
        6,
    };

    protected int m_iWaveCounter;
    /**
     * 0 means no reference set yet.
     */
    protected int m_iTimeOfFirstWaveMS;
    protected final int m_iNeededWaves;
    /**
     * Window length in milliseconds, compared against the gap from the reference time.
     */
    protected final int m_iTimeFrame;

    public IAchievementCountedWavesByTime(String achievementID, int neededWaves, int timeFrame)
    {
        super(achievementID);

        m_iNeededWaves = neededWaves;
        m_iTimeFrame = timeFrame;
    }

    @Override
    public int[] getGameEventIDs()
    {
        return GAME_EVENT_IDS;
    }

    @Override
    public void handleEvent(AchievementManager achievementManager, IGameEvent gameEvent)
    {
        final int currentTimeMS = achievementManager.getCurrentTimeMS();

        // Initialize the reference value
        if(m_iTimeOfFirstWaveMS == 0)
        {
            // A current time of exactly 0 would leave the reference still unset for the next
            // event.
            m_iTimeOfFirstWaveMS = currentTimeMS;
        }

        // Trace for 5 waves in 240000 ms: an event at 10000 sets the reference and counts 1,
        // events up to 250000 keep counting, and one at 250001 gives 240001 > 240000 and resets.
        if(currentTimeMS - m_iTimeOfFirstWaveMS <= m_iTimeFrame)
        {
            if(++m_iWaveCounter >= m_iNeededWaves)
            {
                award();
                onSaveData(achievementManager.getConfig());
                achievementManager.awardAchievement(this);
            }
        }
        else
        {
            // The event that overran the window is not counted. Clearing the reference makes the
            // next wave-finished event open a new window at count 1.
            resetSessionData();
        }
    }

    @Override
    public void onInit(AchievementManager achievementManager)
    {
        super.onInit(achievementManager);

        // Starts from an empty count and no reference once base initialization is done.
        resetSessionData();
    }

    @Override
    public void resetSessionData()
    {
        m_iWaveCounter = 0;
        m_iTimeOfFirstWaveMS = 0;
    }
}
