/*
 * Base for achievements that need a number of kills within a time window measured from the
 * window's first kill. handleEvent reads the manager's clock to open, extend or restart the window
 * and awards once the count is reached. The window state lives only in memory: onInit and
 * resetSessionData clear it, and this class does not override onSaveData or onLoadData.
 */
package com.vallevo.alienoverkill.achievements.achievements.kills;

import com.vallevo.alienoverkill.achievements.AchievementManager;
import com.vallevo.alienoverkill.achievements.IAchievement;
import com.vallevo.alienoverkill.achievements.IGameEvent;

public abstract class IAchievementTimedEnemyKill extends IAchievement
{
    public static final int[] GAME_EVENT_IDS = new int[] {
            0,
    };

    protected final int m_iNeededKills;
    protected final int m_iTimeFrame;

    /**
     * Manager time of the current window's first kill; 0 marks that no window is open.
     */
    protected int m_iTimeOfFirstKillMS;
    protected int m_iKillCounter;

    public IAchievementTimedEnemyKill(String name,int iKillsNeeded,int iTimeFrameMS)
    {
        super(name);

        m_iNeededKills =    iKillsNeeded;
        m_iTimeFrame =      iTimeFrameMS;
    }

    @Override
    public int[] getGameEventIDs()
    {
        return GAME_EVENT_IDS;
    }

    @Override
    public void handleEvent(AchievementManager manager,IGameEvent event)
    {
        int currentTime = manager.getCurrentTimeMS();

        // A first kill time of 0 means no kill has been counted yet
        if(m_iTimeOfFirstKillMS == 0)
        {
            m_iTimeOfFirstKillMS = currentTime;
        }

        // The window is fixed, not sliding; e.g. with 3 needed in 1000 ms, kills at 5000, 5400 and
        // 5900 award at 5900, while 5000, 5400 and 6100 restart at 6100 with a count of 1.
        if(currentTime - m_iTimeOfFirstKillMS <= m_iTimeFrame)
        {
            m_iKillCounter++;

            if(m_iKillCounter >= m_iNeededKills)
            {
                award();

                onSaveData(manager.getConfig());

                manager.awardAchievement(this);
            }
        }
        else
        {
            // The late kill is not dropped; it opens a new window and counts as its first kill.
            resetSessionData();
            m_iTimeOfFirstKillMS = currentTime;
            m_iKillCounter = 1;
        }
    }

    @Override
    public void onInit(AchievementManager manager)
    {
        super.onInit(manager);

        // Clears the window so kills counted before init do not carry over.
        resetSessionData();
    }

    @Override
    public void resetSessionData()
    {
        m_iTimeOfFirstKillMS =  0;
        m_iKillCounter =        0;
    }
}
