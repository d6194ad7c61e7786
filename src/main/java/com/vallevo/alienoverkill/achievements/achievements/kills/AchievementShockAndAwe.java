/*
 * Defines an achievement counting kills made with one weapon code, with localized title and
 * description, an image key and an external ID.
 */
package com.vallevo.alienoverkill.achievements.achievements.kills;

import com.vallevo.alienoverkill.R;
import com.vallevo.core.Core;

public class AchievementShockAndAwe extends IAchievementCountedEnemyKillByWeapon
{
    public AchievementShockAndAwe()
    {
        // Counts only kill events whose Weapon field equals 5; 500 are needed, stored under
        // "achievement_shock_and_awe_num_enemies_killed".
        super("shock_and_awe", 500, 5);
    }

    @Override
    public String getAchievementDescription()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_shock_and_awe_description);
    }

    @Override
    public String getAchievementID()
    {
        return "com.vallevo.alienoverkill.achievement.shock_and_awe";
    }

    @Override
    public String getAchievementImage()
    {
        return "shock_and_awe";
    }

    @Override
    public String getAchievementTitle()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_shock_and_awe_title);
    }
}
