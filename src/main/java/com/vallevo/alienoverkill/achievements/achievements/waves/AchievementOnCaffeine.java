/*
 * Supplies the text, image key and ID for a timed wave achievement that needs 5 waves within a 4
 * minute window. The inherited handler counts wave-finished events and restarts the window when
 * one arrives too late.
 */
package com.vallevo.alienoverkill.achievements.achievements.waves;

import com.vallevo.alienoverkill.R;
import com.vallevo.core.Core;

/**
 * Achievement event handler for completing 5 waves in 4 minutes.
 */
public class AchievementOnCaffeine extends IAchievementCountedWavesByTime
{
    public AchievementOnCaffeine()
    {
        // 1000 * 60 * 4 gives 240000 ms. All 5 counted events must fall within 240000 ms of the
        // first one.
        super("on_caffeine", 5, 1000 * 60 * 4); // 4 minutes
    }

    @Override
    public String getAchievementDescription()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_on_caffeine_description);
    }

    @Override
    public String getAchievementID()
    {
        return "com.vallevo.alienoverkill.achievement.on_caffeine";
    }

    @Override
    public String getAchievementImage()
    {
        return "on_caffeine";
    }

    @Override
    public String getAchievementTitle()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_on_caffeine_title);
    }
}
