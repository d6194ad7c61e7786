/*
 * Defines a counted achievement for kills of one enemy type, with localized title and description,
 * an image key and an external ID.
 */
package com.vallevo.alienoverkill.achievements.achievements.kills;

import com.vallevo.alienoverkill.R;
import com.vallevo.core.Core;

public class AchievementYouAndWhatArmy extends IAchievementCountedEnemyKillByEnemyType
{
    public AchievementYouAndWhatArmy()
    {
        // Counts only kills whose entity ID equals "enemy/boss_spawner"; 25 are needed, stored
        // under "achievement_you_and_what_army_num_enemies_killed".
        super("you_and_what_army", 25, "enemy/boss_spawner");
    }

    @Override
    public String getAchievementDescription()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_you_and_what_army_description);
    }

    @Override
    public String getAchievementID()
    {
        return "com.vallevo.alienoverkill.achievement.you_and_what_army";
    }

    @Override
    public String getAchievementImage()
    {
        return "you_and_what_army";
    }

    @Override
    public String getAchievementTitle()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_you_and_what_army_title);
    }
}
