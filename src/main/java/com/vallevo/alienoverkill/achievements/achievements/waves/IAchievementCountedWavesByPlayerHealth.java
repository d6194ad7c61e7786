/*
 * Base for no-damage streak achievements. It listens to wave-finished and player-health-changed
 * events, sets a flag on any health loss, and on each wave finish either extends a streak counter
 * or clears the streak. When the streak reaches the required count it awards, saves and reports
 * itself through the manager. Both mutable fields are session state that onInit and
 * resetSessionData clear.
 */
package com.vallevo.alienoverkill.achievements.achievements.waves;

import com.vallevo.alienoverkill.achievements.AchievementManager;
import com.vallevo.alienoverkill.achievements.IAchievement;
import com.vallevo.alienoverkill.achievements.IGameEvent;
import com.vallevo.alienoverkill.achievements.events.player.GameEventPlayerHealthChanged;
import com.vallevo.alienoverkill.achievements.events.waves.GameEventWaveFinished;

/**
 * Abstract achievement event handler for a counted number of waves without losing health.
 */
public abstract class IAchievementCountedWavesByPlayerHealth extends IAchievement
{
    // Wave finished, player health changed
    public static final int[] GAME_EVENT_IDS =
    {
        6,
        7,
    };

    /**
     * Consecutive clean wave finishes in the current streak.
     */
    protected int m_iWaveCounter;
    /**
     * Set by any health loss; cleared only by resetSessionData.
     */
    protected boolean m_bHealthLost;
    protected final int m_iNeededWaves;

    public IAchievementCountedWavesByPlayerHealth(String achievementID, int neededWaves)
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
        // The two instanceof checks are separate ifs, so each event type runs only its own branch.
        if(gameEvent instanceof GameEventPlayerHealthChanged)
        {
            GameEventPlayerHealthChanged healthChangedEvent = (GameEventPlayerHealthChanged)gameEvent;

            if(healthChangedEvent.hasLostHealth())
            {
                // Only losses set the flag; a later health gain does not clear it, so the current
                // streak is spoiled until the next wave finish resets it.
                m_bHealthLost = true;
            }
        }

        if(gameEvent instanceof GameEventWaveFinished)
        {
            if(m_bHealthLost == false)
            {
                // The pre-increment counts this wave first: with 5 needed, the fifth clean wave
                // takes the counter from 4 to 5 and awards.
                if(++m_iWaveCounter >= m_iNeededWaves)
                {
                    award();
                    onSaveData(achievementManager.getConfig());
                    achievementManager.awardAchievement(this);
                }
            }
            else
            {
                // A wave that finishes after a loss is not counted. The counter drops to 0 and the
                // flag clears, so the next clean wave starts a new streak at 1.
                resetSessionData();
            }
        }
    }

    @Override
    public void onInit(AchievementManager achievementManager)
    {
        super.onInit(achievementManager);

        // Starts from an empty streak once base initialization is done.
        resetSessionData();
    }

    @Override
    public void resetSessionData()
    {
        m_iWaveCounter = 0;
        m_bHealthLost = false;
    }
}
