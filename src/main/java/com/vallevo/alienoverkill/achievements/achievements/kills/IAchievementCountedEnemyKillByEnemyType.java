/*
 * Base for achievements counting kills of one entity ID. Each kill event whose entity ID matches
 * increments the inherited per-achievement counter, and reaching the threshold awards, saves and
 * reports the achievement to the manager.
 */
package com.vallevo.alienoverkill.achievements.achievements.kills;

import com.vallevo.alienoverkill.achievements.AchievementManager;
import com.vallevo.alienoverkill.achievements.IGameEvent;
import com.vallevo.alienoverkill.achievements.events.kills.GameEventEnemyKilled;

public abstract class IAchievementCountedEnemyKillByEnemyType extends IAchievementEnemyKilled
{
    protected final int m_iNeededKills;
    protected final String m_sEnemyType;

    public IAchievementCountedEnemyKillByEnemyType(String name,int iKillsNeeded,String sEnemyType)
    {
        super(name);

        m_iNeededKills =    iKillsNeeded;
        m_sEnemyType =      sEnemyType;
    }

    @Override
    public void handleEvent(AchievementManager manager,IGameEvent event)
    {
        // The cast assumes every event delivered under event ID 0 is a GameEventEnemyKilled.
        // equals compares the whole ID string, so only an exact match such as "enemy/healer"
        // counts.
        if(((GameEventEnemyKilled)event).Entity.getID().equals(m_sEnemyType))
        {
            // Increments below the threshold are not saved here; they reach the config only when
            // onSaveData is called elsewhere.
            m_iKilledEnemies++;

            // Uses >= so once reached, every later matching kill passes again; e.g. with 25
            // needed, the 25th and 26th kills both enter this branch.
            if(m_iKilledEnemies >= m_iNeededKills)
            {
                award();

                onSaveData(manager.getConfig());

                manager.awardAchievement(this);
            }
        }
    }
}
