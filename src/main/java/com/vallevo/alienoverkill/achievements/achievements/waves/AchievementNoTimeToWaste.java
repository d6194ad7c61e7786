/*
 * Supplies the text, image key and ID for a timed wave achievement that needs a single wave within
 * a 30 second window. The inherited handler measures the window from the first wave-finished event
 * it sees, using the manager's millisecond clock.
 */
package com.vallevo.alienoverkill.achievements.achievements.waves;

import com.vallevo.alienoverkill.R;
import com.vallevo.core.Core;

/**
 * Achievement event handler for completing 1 wave in 30 seconds.
 */
public class AchievementNoTimeToWaste extends IAchievementCountedWavesByTime
{
    public AchievementNoTimeToWaste()
    {
        // 1000 * 30 gives 30000 ms. With a count of 1, the first counted event meets the target as
        // soon as it falls inside the window.
        super("no_time_to_waste", 1, 1000 * 30); // 30 seconds
    }

    @Override
    public String getAchievementDescription()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_no_time_to_waste_description);
    }

    @Override
    public String getAchievementID()
    {
        return "com.vallevo.alienoverkill.achievement.no_time_to_waste";
    }

    @Override
    public String getAchievementImage()
    {
        return "no_time_to_waste";
    }

    @Override
    public String getAchievementTitle()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_no_time_to_waste_title);
    }
}
