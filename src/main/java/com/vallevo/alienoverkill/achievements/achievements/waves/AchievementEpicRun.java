/*
 * Supplies the text, image key and ID for a no-damage streak achievement. The inherited handler
 * awards it once 5 waves finish in a row with no health loss reported, and a wave that finishes
 * after any loss restarts the streak.
 */
package com.vallevo.alienoverkill.achievements.achievements.waves;

import com.vallevo.alienoverkill.R;
import com.vallevo.core.Core;

/**
 * Achievement event handler for completing 5 waves without losing health.
 */
public class AchievementEpicRun extends IAchievementCountedWavesByPlayerHealth
{
    public AchievementEpicRun()
    {
        // The loss flag is checked only when a wave finishes, so damage taken during the fifth
        // wave still voids that run.
        super("epic_run", 5);
    }

    @Override
    public String getAchievementDescription()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_epic_run_description);
    }

    @Override
    public String getAchievementID()
    {
        return "com.vallevo.alienoverkill.achievement.epic_run";
    }

    @Override
    public String getAchievementImage()
    {
        return "epic_run";
    }

    @Override
    public String getAchievementTitle()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_epic_run_title);
    }
}
