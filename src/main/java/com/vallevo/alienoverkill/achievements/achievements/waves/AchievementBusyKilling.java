/*
 * Defines a wave-count achievement that unlocks once the stored running total of finished waves
 * reaches 250. It supplies the localized title and description, the image key and a fixed ID
 * string; the inherited wave-finished handler does the counting and awarding.
 */
package com.vallevo.alienoverkill.achievements.achievements.waves;

import com.vallevo.alienoverkill.R;
import com.vallevo.core.Core;

public class AchievementBusyKilling extends IAchievementCountedWaves
{
    public AchievementBusyKilling()
    {
        // 250 is checked with >= against the shared total, so a total that is already past it
        // awards on the next finished wave.
        super("busy_killing", 250);
    }

    @Override
    public String getAchievementDescription()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_busy_killing_description);
    }

    @Override
    public String getAchievementID()
    {
        return "com.vallevo.alienoverkill.achievement.busy_killing";
    }

    @Override
    public String getAchievementImage()
    {
        return "busy_killing";
    }

    @Override
    public String getAchievementTitle()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_busy_killing_title);
    }
}
