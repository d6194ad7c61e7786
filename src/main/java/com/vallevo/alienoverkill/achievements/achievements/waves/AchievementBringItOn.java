/*
 * Defines a wave-count achievement that unlocks once the stored running total of finished waves
 * reaches 50. It supplies the localized title and description, the image key and a fixed ID
 * string; the counting and awarding happen in the inherited wave-finished handler.
 */
package com.vallevo.alienoverkill.achievements.achievements.waves;

import com.vallevo.alienoverkill.R;
import com.vallevo.core.Core;

public class AchievementBringItOn extends IAchievementCountedWaves
{
    public AchievementBringItOn()
    {
        // 50 is compared with AchievementTotalWavesCounter's total, which is loaded from and saved
        // to config, so waves from earlier sessions count too.
        super("bring_it_on", 50);
    }

    @Override
    public String getAchievementDescription()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_bring_it_on_description);
    }

    @Override
    public String getAchievementID()
    {
        return "com.vallevo.alienoverkill.achievement.bring_it_on";
    }

    @Override
    public String getAchievementImage()
    {
        return "bring_it_on";
    }

    @Override
    public String getAchievementTitle()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_bring_it_on_title);
    }
}
