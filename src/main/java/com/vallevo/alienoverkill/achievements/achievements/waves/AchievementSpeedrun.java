package com.vallevo.alienoverkill.achievements.achievements.waves;

import com.vallevo.alienoverkill.R;
import com.vallevo.core.Core;

/**
 * Achievement event handler for completing 9 waves in 5 minutes.
 */
public class AchievementSpeedrun extends IAchievementCountedWavesByTime
{
    public AchievementSpeedrun()
    {
        // The time frame is in milliseconds: 1000 * 60 * 5 = 300000. Nine finishes must fall
        // within 300000 ms of the first finish counted since the last reset.
        super("speedrun", 9, 1000 * 60 * 5); // 5 minutes
    }

    @Override
    public String getAchievementDescription()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_speedrun_description);
    }

    @Override
    public String getAchievementID()
    {
        return "com.vallevo.alienoverkill.achievement.speedrun";
    }

    @Override
    public String getAchievementImage()
    {
        return "speedrun";
    }

    @Override
    public String getAchievementTitle()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_speedrun_title);
    }
}
