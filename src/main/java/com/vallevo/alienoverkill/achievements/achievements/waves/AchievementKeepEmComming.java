/*
 * Defines a wave-count achievement that unlocks once the stored running total of finished waves
 * reaches 100. It supplies the localized title and description, the image key and a fixed ID
 * string; the inherited wave-finished handler does the counting and awarding.
 */
package com.vallevo.alienoverkill.achievements.achievements.waves;

import com.vallevo.alienoverkill.R;
import com.vallevo.core.Core;

public class AchievementKeepEmComming extends IAchievementCountedWaves
{
    public AchievementKeepEmComming()
    {
        // 100 is compared with >= against AchievementTotalWavesCounter's total, which builds up
        // across sessions rather than within one game.
        super("keep_em_coming", 100);
    }

    @Override
    public String getAchievementDescription()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_keep_em_coming_description);
    }

    @Override
    public String getAchievementID()
    {
        return "com.vallevo.alienoverkill.achievement.keep_em_coming";
    }

    @Override
    public String getAchievementImage()
    {
        return "keep_em_coming";
    }

    @Override
    public String getAchievementTitle()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_keep_em_coming_title);
    }
}
