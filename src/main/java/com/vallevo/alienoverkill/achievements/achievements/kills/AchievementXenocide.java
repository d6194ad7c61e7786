/*
 * Defines an achievement granted when the shared total kill count reaches 5000, with localized
 * title and description, an image key and an external ID.
 */
package com.vallevo.alienoverkill.achievements.achievements.kills;

import com.vallevo.alienoverkill.R;
import com.vallevo.core.Core;

public class AchievementXenocide extends IAchievementCountedEnemyKill
{
    public AchievementXenocide()
    {
        // The threshold is compared with AchievementEnemyTotalKills's total, so kills of any type
        // count.
        super("xenocide", 5000);
    }

    @Override
    public String getAchievementDescription()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_xenocide_description);
    }

    @Override
    public String getAchievementID()
    {
        return "com.vallevo.alienoverkill.achievement.xenocide";
    }

    @Override
    public String getAchievementImage()
    {
        return "xenocide";
    }

    @Override
    public String getAchievementTitle()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_xenocide_title);
    }
}
