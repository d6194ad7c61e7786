/*
 * Defines an achievement granted when the shared total kill count reaches 2500, with localized
 * title and description, an image key and an external ID.
 */
package com.vallevo.alienoverkill.achievements.achievements.kills;

import com.vallevo.alienoverkill.R;
import com.vallevo.core.Core;

public class AchievementRipley extends IAchievementCountedEnemyKill
{
    public AchievementRipley()
    {
        // The threshold is compared with AchievementEnemyTotalKills's total, so kills of any type
        // count.
        super("ripley", 2500);
    }

    @Override
    public String getAchievementDescription()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_ripley_description);
    }

    @Override
    public String getAchievementID()
    {
        return "com.vallevo.alienoverkill.achievement.ripley";
    }

    @Override
    public String getAchievementImage()
    {
        return "ripley";
    }

    @Override
    public String getAchievementTitle()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_ripley_title);
    }
}
