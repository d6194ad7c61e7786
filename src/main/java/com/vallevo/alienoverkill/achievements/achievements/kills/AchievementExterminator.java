/*
 * Defines an achievement granted when the shared total kill count reaches 1000, with localized
 * title and description, an image key and an external ID.
 */
package com.vallevo.alienoverkill.achievements.achievements.kills;

import com.vallevo.alienoverkill.R;
import com.vallevo.core.Core;

public class AchievementExterminator extends IAchievementCountedEnemyKill
{
    public AchievementExterminator()
    {
        // The threshold is checked against AchievementEnemyTotalKills's total, so kills of every
        // enemy type and weapon count toward it.
        super("exterminator", 1000);
    }

    @Override
    public String getAchievementDescription()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_exterminator_description);
    }

    @Override
    public String getAchievementID()
    {
        return "com.vallevo.alienoverkill.achievement.exterminator";
    }

    @Override
    public String getAchievementImage()
    {
        return "exterminator";
    }

    @Override
    public String getAchievementTitle()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_exterminator_title);
    }
}
