/*
 * Defines an achievement counting kills made with one weapon code, with localized title and
 * description, an image key and an external ID.
 */
package com.vallevo.alienoverkill.achievements.achievements.kills;

import com.vallevo.alienoverkill.R;
import com.vallevo.core.Core;

public class AchievementPyromaniac extends IAchievementCountedEnemyKillByWeapon
{
    public AchievementPyromaniac()
    {
        // Counts only kill events whose Weapon field equals 4; 500 are needed, stored under
        // "achievement_pyromaniac_num_enemies_killed".
        super("pyromaniac", 500, 4);
    }

    @Override
    public String getAchievementDescription()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_pyromaniac_description);
    }

    @Override
    public String getAchievementID()
    {
        return "com.vallevo.alienoverkill.achievement.pyromaniac";
    }

    @Override
    public String getAchievementImage()
    {
        return "pyromaniac";
    }

    @Override
    public String getAchievementTitle()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_pyromaniac_title);
    }
}
