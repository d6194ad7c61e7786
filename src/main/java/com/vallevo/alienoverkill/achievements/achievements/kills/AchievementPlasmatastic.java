/*
 * Defines an achievement counting kills made with one weapon code, with localized title and
 * description, an image key and an external ID.
 */
package com.vallevo.alienoverkill.achievements.achievements.kills;

import com.vallevo.alienoverkill.R;
import com.vallevo.core.Core;

public class AchievementPlasmatastic extends IAchievementCountedEnemyKillByWeapon
{
    public AchievementPlasmatastic()
    {
        // Counts only kill events whose Weapon field equals 3; 500 are needed, stored under
        // "achievement_plasmatastic_num_enemies_killed".
        super("plasmatastic", 500, 3);
    }

    @Override
    public String getAchievementDescription()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_plasmatastic_description);
    }

    @Override
    public String getAchievementID()
    {
        return "com.vallevo.alienoverkill.achievement.plasmatastic";
    }

    @Override
    public String getAchievementImage()
    {
        return "plasmatastic";
    }

    @Override
    public String getAchievementTitle()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_plasmatastic_title);
    }
}
