/*
 * Base for achievements counting kills made with one weapon code. Each kill event whose Weapon
 * field matches increments the inherited per-achievement counter, and reaching the threshold
 * awards, saves and reports the achievement.
 */
package com.vallevo.alienoverkill.achievements.achievements.kills;

import com.vallevo.alienoverkill.achievements.AchievementManager;
import com.vallevo.alienoverkill.achievements.IGameEvent;
import com.vallevo.alienoverkill.achievements.events.kills.GameEventEnemyKilled;

public abstract class IAchievementCountedEnemyKillByWeapon extends IAchievementEnemyKilled
{
    protected final int m_iNeededKills;
    protected final int m_iWeapon;

    public IAchievementCountedEnemyKillByWeapon(String name,int iKillsNeeded,int iWeapon)
    {
        super(name);

        m_iNeededKills =    iKillsNeeded;
        m_iWeapon =         iWeapon;
    }

    @Override
    public void handleEvent(AchievementManager manager,IGameEvent event)
    {
        // The cast assumes every event delivered under event ID 0 is a GameEventEnemyKilled; kills
        // with any other weapon code leave the counter unchanged.
        if(((GameEventEnemyKilled)event).Weapon == m_iWeapon)
        {
            // Counts below the threshold are not written here; they are saved only when onSaveData
            // runs elsewhere, e.g. after 499 of 500.
            m_iKilledEnemies++;

            if(m_iKilledEnemies >= m_iNeededKills)
            {
                award();

                onSaveData(manager.getConfig());

                manager.awardAchievement(this);
            }
        }
    }
}
