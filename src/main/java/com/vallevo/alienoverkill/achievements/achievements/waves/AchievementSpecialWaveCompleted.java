/*
 * Builds an achievement tied to one named wave, with the ID string supplied by the caller rather
 * than fixed. It listens for wave-finished events and awards itself when the finished wave's title
 * equals the stored name. The key passed to the base constructor is derived from the wave name,
 * and the description quotes that name before the localized text.
 */
package com.vallevo.alienoverkill.achievements.achievements.waves;

import com.vallevo.alienoverkill.R;
import com.vallevo.alienoverkill.achievements.AchievementManager;
import com.vallevo.alienoverkill.achievements.IAchievement;
import com.vallevo.alienoverkill.achievements.IGameEvent;
import com.vallevo.alienoverkill.achievements.events.waves.GameEventWaveFinished;
import com.vallevo.core.Core;

public class AchievementSpecialWaveCompleted extends IAchievement
{
    // Wave finished
    public static final int[] GAME_EVENT_IDS =
    {
        6,
    };

    /**
     * Matched exactly and case-sensitively against the finished wave's title, and shown in quotes
     * in the description.
     */
    protected final String m_sWaveName;
    /**
     * Returned unchanged as the achievement ID, so each instance can carry its own.
     */
    protected final String m_sScoreloopID;

    public AchievementSpecialWaveCompleted(String waveName, String scoreloopID)
    {
        // Spaces become underscores, so a wave named "Red Storm" gives the key
        // special_wave_completed_Red_Storm. A null waveName throws here.
        super("special_wave_completed_" + waveName.replace(' ', '_'));

        m_sWaveName = waveName;
        m_sScoreloopID = scoreloopID;
    }

    @Override
    public String getAchievementDescription()
    {
        return "\"" + m_sWaveName + "\" " + Core.Singleton().queryLocalizedString(R.string.achievement_special_wave_completed_description);
    }

    @Override
    public String getAchievementID()
    {
        return m_sScoreloopID;
    }

    @Override
    public String getAchievementImage()
    {
        return "special_wave_completed";
    }

    @Override
    public String getAchievementTitle()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_special_wave_completed_title);
    }

    @Override
    public int[] getGameEventIDs()
    {
        return GAME_EVENT_IDS;
    }

    @Override
    public void handleEvent(AchievementManager achievementManager, IGameEvent gameEvent)
    {
        // The cast relies on this class subscribing only to event 6, the only ID in
        // GAME_EVENT_IDS.
        GameEventWaveFinished event = (GameEventWaveFinished)gameEvent;

        if(event.pCurrentWave.getTitle().equals(m_sWaveName))
        {
            award();
            // The awarded state is set and written to the manager's config before the manager is
            // notified, the same sequence every achievement in this package follows.
            onSaveData(achievementManager.getConfig());
            achievementManager.awardAchievement(this);
        }
    }
}
