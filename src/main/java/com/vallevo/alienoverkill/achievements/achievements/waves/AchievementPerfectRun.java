/*
 * Supplies the text, image key and ID for the shortest no-damage streak achievement. The inherited
 * handler awards it on the first wave that finishes with no health loss reported since the streak
 * last reset.
 */
package com.vallevo.alienoverkill.achievements.achievements.waves;

import com.vallevo.alienoverkill.R;
import com.vallevo.core.Core;

/**
 * Achievement event handler for completing 1 wave without losing health.
 */
public class AchievementPerfectRun extends IAchievementCountedWavesByPlayerHealth
{
    public AchievementPerfectRun()
    {
        // With 1 needed, the pre-increment in the base handler makes the counter 1 on the first
        // clean wave finish, which awards at once.
        super("perfect_run", 1);
    }

    @Override
    public String getAchievementDescription()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_perfect_run_description);
    }

    @Override
    public String getAchievementID()
    {
        return "com.vallevo.alienoverkill.achievement.perfect_run";
    }

    @Override
    public String getAchievementImage()
    {
        return "perfect_run";
    }

    @Override
    public String getAchievementTitle()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_perfect_run_title);
    }
}
