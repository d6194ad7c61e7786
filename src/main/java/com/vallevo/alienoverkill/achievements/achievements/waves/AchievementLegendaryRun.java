/*
 * Supplies the text, image key and ID for the longest no-damage streak achievement in this
 * package. The inherited handler awards it when 9 waves finish in a row with no health loss, and
 * any loss resets the streak at the next wave finish.
 */
package com.vallevo.alienoverkill.achievements.achievements.waves;

import com.vallevo.alienoverkill.R;
import com.vallevo.core.Core;

/**
 * Achievement event handler for completing 9 waves without losing health.
 */
public class AchievementLegendaryRun extends IAchievementCountedWavesByPlayerHealth
{
    public AchievementLegendaryRun()
    {
        // With 9 needed, the counter has to reach 9 through consecutive clean wave finishes; a
        // loss in wave 8 sends it back to 0.
        super("legendary_run", 9);
    }

    @Override
    public String getAchievementDescription()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_legendary_run_description);
    }

    @Override
    public String getAchievementID()
    {
        return "com.vallevo.alienoverkill.achievement.legendary_run";
    }

    @Override
    public String getAchievementImage()
    {
        return "legendary_run";
    }

    @Override
    public String getAchievementTitle()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_legendary_run_title);
    }
}
