/*
 * Base for kill achievements that keep their own kill counter, persisted under a key built from
 * the achievement name. It subscribes to event ID 0 through GAME_EVENT_IDS, loads the counter
 * after the base data and saves it before delegating to the base. Subclasses decide when to
 * increment and when to award.
 */
package com.vallevo.alienoverkill.achievements.achievements.kills;

import com.vallevo.alienoverkill.achievements.IAchievement;
import com.vallevo.resources.SharedConfig;

public abstract class IAchievementEnemyKilled extends IAchievement
{
    protected static final int ACHIEVEMENT_ENEMY_KILLED_CONFIG_DEFAULT = 0;
    protected static final String ACHIEVEMENT_ENEMY_KILLED_CONFIG_KEY = "_num_enemies_killed";

    public static final int[] GAME_EVENT_IDS = new int[] {
            0
    };

    /**
     * Java initializes this to 0; onLoadData then replaces it with the stored tally.
     */
    protected int m_iKilledEnemies;

    public IAchievementEnemyKilled(String name)
    {
        super(name);
    }

    @Override
    public int[] getGameEventIDs()
    {
        return GAME_EVENT_IDS;
    }

    @Override
    public void onLoadData(SharedConfig config)
    {
        super.onLoadData(config);

        if(m_sName != null && m_sName.length() > 0)
        {
            // The key is "achievement_" + name + "_num_enemies_killed", e.g.
            // "achievement_medic_num_enemies_killed", with 0 passed as the fallback.
            m_iKilledEnemies = config.get("achievement_" + m_sName + ACHIEVEMENT_ENEMY_KILLED_CONFIG_KEY,ACHIEVEMENT_ENEMY_KILLED_CONFIG_DEFAULT);
        }
        else
        {
            // A null or empty name gets no key, so the counter restarts at 0 on every load, and
            // onSaveData never writes it.
            m_iKilledEnemies = ACHIEVEMENT_ENEMY_KILLED_CONFIG_DEFAULT;
        }
    }

    @Override
    public void onSaveData(SharedConfig config)
    {
        if(m_sName != null && m_sName.length() > 0)
        {
            config.put("achievement_" + m_sName + ACHIEVEMENT_ENEMY_KILLED_CONFIG_KEY,m_iKilledEnemies);
        }

        super.onSaveData(config);
    }
}
