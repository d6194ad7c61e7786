/*
 * Defines an achievement counting kills made with one weapon code, with localized title and
 * description, an image key and an external ID.
 */
package com.vallevo.alienoverkill.achievements.achievements.kills;

import com.vallevo.alienoverkill.R;
import com.vallevo.core.Core;

public class AchievementRambo extends IAchievementCountedEnemyKillByWeapon
{
    public AchievementRambo()
    {
        // Counts only kill events whose Weapon field equals 1; 500 are needed, stored under
        // "achievement_rambo_num_enemies_killed".
        super("rambo", 500, 1);
    }

    @Override
    public String getAchievementDescription()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_rambo_description);
    }

    @Override
    public String getAchievementID()
    {
        return "com.vallevo.alienoverkill.achievement.rambo";
    }

    @Override
    public String getAchievementImage()
    {
        return "rambo";
    }

    @Override
    public String getAchievementTitle()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_rambo_title);
    }
}
