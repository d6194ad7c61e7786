/*
 * Defines an achievement counting kills made with one weapon code, with localized title and
 * description, an image key and an external ID.
 */
package com.vallevo.alienoverkill.achievements.achievements.kills;

import com.vallevo.alienoverkill.R;
import com.vallevo.core.Core;

public class AchievementShotgunMessenger extends IAchievementCountedEnemyKillByWeapon
{
    public AchievementShotgunMessenger()
    {
        // Counts only kill events whose Weapon field equals 2; 500 are needed, stored under
        // "achievement_shotgun_messenger_num_enemies_killed".
        super("shotgun_messenger", 500, 2);
    }

    @Override
    public String getAchievementDescription()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_shotgun_messenger_description);
    }

    @Override
    public String getAchievementID()
    {
        return "com.vallevo.alienoverkill.achievement.shotgun_messenger";
    }

    @Override
    public String getAchievementImage()
    {
        return "shotgun_messenger";
    }

    @Override
    public String getAchievementTitle()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_shotgun_messenger_title);
    }
}
