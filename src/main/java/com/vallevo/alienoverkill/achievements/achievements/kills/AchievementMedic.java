/*
 * Defines a counted achievement for kills of one enemy type, with localized title and description,
 * an image key and an external ID.
 */
package com.vallevo.alienoverkill.achievements.achievements.kills;

import com.vallevo.alienoverkill.R;
import com.vallevo.core.Core;

public class AchievementMedic extends IAchievementCountedEnemyKillByEnemyType
{
    public AchievementMedic()
    {
        // Counts only kills whose entity ID equals "enemy/healer"; 50 are needed, stored under
        // "achievement_medic_num_enemies_killed".
        super("medic", 50, "enemy/healer");
    }

    @Override
    public String getAchievementDescription()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_medic_description);
    }

    @Override
    public String getAchievementID()
    {
        return "com.vallevo.alienoverkill.achievement.medic";
    }

    @Override
    public String getAchievementImage()
    {
        return "medic";
    }

    @Override
    public String getAchievementTitle()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_medic_title);
    }
}
