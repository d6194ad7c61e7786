/*
 * Defines a counted achievement for kills of one enemy type, passing its threshold and entity ID
 * to the base class and supplying localized text, an image key and an external ID.
 */
package com.vallevo.alienoverkill.achievements.achievements.kills;

import com.vallevo.alienoverkill.R;
import com.vallevo.core.Core;

public class AchievementDontMessWithMe extends IAchievementCountedEnemyKillByEnemyType
{
    public AchievementDontMessWithMe()
    {
        // Awarded once 25 kills of entities whose ID equals "enemy/boss_melee" are counted; the
        // tally is stored under "achievement_dont_mess_with_me_num_enemies_killed".
        super("dont_mess_with_me", 25, "enemy/boss_melee");
    }

    @Override
    public String getAchievementDescription()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_dont_mess_with_me_description);
    }

    @Override
    public String getAchievementID()
    {
        return "com.vallevo.alienoverkill.achievement.dont_mess_with_me";
    }

    @Override
    public String getAchievementImage()
    {
        return "dont_mess_with_me";
    }

    @Override
    public String getAchievementTitle()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_dont_mess_with_me_title);
    }
}
