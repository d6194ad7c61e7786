/*
 * Defines a counted achievement for kills of one enemy type, with localized title and description,
 * an image key and an external ID.
 */
package com.vallevo.alienoverkill.achievements.achievements.kills;

import com.vallevo.alienoverkill.R;
import com.vallevo.core.Core;

public class AchievementMineIsBigger extends IAchievementCountedEnemyKillByEnemyType
{
    public AchievementMineIsBigger()
    {
        // Counts only kills whose entity ID equals "enemy/boss_ranged"; 25 are needed, stored
        // under "achievement_mine_is_bigger_num_enemies_killed".
        super("mine_is_bigger", 25, "enemy/boss_ranged");
    }

    @Override
    public String getAchievementDescription()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_mine_is_bigger_description);
    }

    @Override
    public String getAchievementID()
    {
        return "com.vallevo.alienoverkill.achievement.mine_is_bigger";
    }

    @Override
    public String getAchievementImage()
    {
        return "mine_is_bigger";
    }

    @Override
    public String getAchievementTitle()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_mine_is_bigger_title);
    }
}
