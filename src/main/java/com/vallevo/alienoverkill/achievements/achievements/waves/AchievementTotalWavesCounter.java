/*
 * Keeps a running count of finished waves in a static field that is loaded from and saved to the
 * shared config, so the counted-waves achievements can read it through getTotalWaves(). It
 * subscribes to event 6, and on each one it increments the count and saves it. It overrides
 * award() so that its own awarded flag ends up cleared.
 */
package com.vallevo.alienoverkill.achievements.achievements.waves;

import com.vallevo.alienoverkill.achievements.AchievementCommons;
import com.vallevo.alienoverkill.achievements.AchievementManager;
import com.vallevo.alienoverkill.achievements.IAchievement;
import com.vallevo.alienoverkill.achievements.IGameEvent;
import com.vallevo.resources.SharedConfig;

/**
 * Achievement handler for counting total waves. 
 * As this is not an achievement at all, there is no such achievement that
 * can be awarded. This is just a helper class to keep track of total waves.
 */
public class AchievementTotalWavesCounter extends IAchievement
{
    // Wave finished
    public static final int[] GAME_EVENT_IDS =
    {
        6,
    };

    /**
     * Config key under which the lifetime wave count is stored.
     */
    protected static final String ACHIEVEMENT_TOTAL_WAVES_CONFIG_KEY = "achievement_total_waves";
    protected static final int ACHIEVEMENT_TOTAL_WAVES_CONFIG_DEFAULT = 0;

    /**
     * Static so IAchievementCountedWaves can read one shared value without a reference to this
     * instance; it holds the stored count only after onLoadData has run.
     */
    protected static int ms_iTotalWaves = 0;

    public AchievementTotalWavesCounter()
    {
        super(null);
    }

    public static int getTotalWaves()
    {
        return ms_iTotalWaves;
    }

    @Override
    public void award()
    {
        // Clears the flag instead of setting it, so this helper never shows as earned if award()
        // is called on it.
        m_bAchievementAwarded = false;
    }

    @Override
    public String getAchievementDescription()
    {
        return "Total Waves";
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
        return "Total Waves";
    }

    @Override
    public int[] getGameEventIDs()
    {
        return GAME_EVENT_IDS;
    }

    @Override
    public void handleEvent(AchievementManager achievementManager, IGameEvent gameEvent)
    {
        // Incremented once for each event routed here, which means only event 6. The counted-waves
        // achievements compare against this value in their own handler for the same event, so
        // whether they see the new count depends on which handler runs first.
        ms_iTotalWaves++;
        // Saving at once keeps the stored count up to date after every wave.
        onSaveData(achievementManager.getConfig());
    }

    @Override
    public void onLoadData(SharedConfig config)
    {
        super.onLoadData(config);

        // Falls back to 0 when the key has never been written.
        ms_iTotalWaves = config.get(ACHIEVEMENT_TOTAL_WAVES_CONFIG_KEY, ACHIEVEMENT_TOTAL_WAVES_CONFIG_DEFAULT);
    }

    @Override
    public void onSaveData(SharedConfig config)
    {
        // Writes the count under its own key, then lets the base class save its own data to the
        // same config.
        config.put(ACHIEVEMENT_TOTAL_WAVES_CONFIG_KEY, ms_iTotalWaves);

        super.onSaveData(config);
    }
}
