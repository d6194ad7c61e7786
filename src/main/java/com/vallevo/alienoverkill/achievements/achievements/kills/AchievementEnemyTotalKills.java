/*
 * Keeps one shared count of kill events, which other kill achievements read through
 * getTotalKilledEnemies. handleEvent increments the static counter for each event it receives and
 * saves it at once, and onLoadData restores it. award is overridden so this entry never becomes
 * awarded. Its title and description are fixed strings rather than localized ones, and it reports
 * the shared "none" ID.
 */
package com.vallevo.alienoverkill.achievements.achievements.kills;

import com.vallevo.alienoverkill.achievements.AchievementCommons;
import com.vallevo.alienoverkill.achievements.AchievementManager;
import com.vallevo.alienoverkill.achievements.IAchievement;
import com.vallevo.alienoverkill.achievements.IGameEvent;
import com.vallevo.resources.SharedConfig;

public class AchievementEnemyTotalKills extends IAchievement
{
    protected static final int ACHIEVEMENT_TOTAL_KILLED_ENEMIES_CONFIG_DEFAULT = 0;
    protected static final String ACHIEVEMENT_TOTAL_KILLED_ENEMIES_CONFIG_KEY = "achievement_total_killed_enemies";

    public static final int[] GAME_EVENT_IDS = new int[] {
            0
    };

    /**
     * Static, so all instances and all readers share one value; FirstBlood and the counted kill
     * achievements compare it against their thresholds.
     */
    protected static int ms_iTotalKilledEnemies = 0;

    public AchievementEnemyTotalKills()
    {
        super(null);
    }

    public static int getTotalKilledEnemies()
    {
        return ms_iTotalKilledEnemies;
    }

    // Only counts kills for other achievements, so it is never marked as awarded
    @Override
    public void award()
    {
        m_bAchievementAwarded = false;
    }

    @Override
    public String getAchievementDescription()
    {
        return "Total Enemies Kills";
    }

    @Override
    public String getAchievementID()
    {
        return AchievementCommons.ACHIEVEMENT_SCORELOOP_ID_NONE;
    }

    @Override
    public String getAchievementImage()
    {
        return "SmallWhiteBackground";
    }

    @Override
    public String getAchievementTitle()
    {
        return "Total Enemies Kills";
    }

    @Override
    public int[] getGameEventIDs()
    {
        return GAME_EVENT_IDS;
    }

    @Override
    public void handleEvent(AchievementManager manager,IGameEvent event)
    {
        // Saving on each kill keeps the stored total current; e.g. a stored 999 becomes 1000 after
        // one kill and is written immediately.
        ms_iTotalKilledEnemies++;

        onSaveData(manager.getConfig());
    }

    @Override
    public void onLoadData(SharedConfig config)
    {
        super.onLoadData(config);
        // Replaces the in-memory total with the stored value, passing 0 as the fallback for a key
        // that was never written.
        ms_iTotalKilledEnemies = config.get(ACHIEVEMENT_TOTAL_KILLED_ENEMIES_CONFIG_KEY,ACHIEVEMENT_TOTAL_KILLED_ENEMIES_CONFIG_DEFAULT);
    }

    @Override
    public void onSaveData(SharedConfig config)
    {
        config.put(ACHIEVEMENT_TOTAL_KILLED_ENEMIES_CONFIG_KEY,ms_iTotalKilledEnemies);

        super.onSaveData(config);
    }
}
