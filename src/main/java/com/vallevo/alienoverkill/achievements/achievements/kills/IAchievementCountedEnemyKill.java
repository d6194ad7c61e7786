/*
 * Base for achievements awarded when the shared total kill count reaches a fixed threshold;
 * subclasses supply only a name, the threshold and display data.
 */
package com.vallevo.alienoverkill.achievements.achievements.kills;

import com.vallevo.alienoverkill.achievements.AchievementManager;
import com.vallevo.alienoverkill.achievements.IGameEvent;

public abstract class IAchievementCountedEnemyKill extends IAchievementEnemyKilled
{
    protected final int m_iNeededKills;

    public IAchievementCountedEnemyKill(String name, int iKillsNeeded)
    {
        super(name);

        m_iNeededKills = iKillsNeeded;
    }

    @Override
    public void handleEvent(AchievementManager manager,IGameEvent event)
    {
        // Reads the static total rather than the inherited m_iKilledEnemies, which stays unchanged
        // here; e.g. with 1000 needed, the event that brings the total to 1000 awards.
        if(AchievementEnemyTotalKills.getTotalKilledEnemies() >= m_iNeededKills)
        {
            award();

            onSaveData(manager.getConfig());

            manager.awardAchievement(this);
        }
    }
}
