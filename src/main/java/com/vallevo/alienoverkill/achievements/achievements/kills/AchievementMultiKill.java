/*
 * Defines a timed achievement for a quick burst of kills, with localized title and description, an
 * image key and an external ID.
 */
package com.vallevo.alienoverkill.achievements.achievements.kills;

import com.vallevo.alienoverkill.R;
import com.vallevo.core.Core;

public class AchievementMultiKill extends IAchievementTimedEnemyKill
{
    public AchievementMultiKill()
    {
        // Needs 4 kills within 1000 ms of the window's first kill; e.g. kills at +300, +600 and
        // +950 ms award on the fourth.
        super("multi_kill",4,1000);
    }

    @Override
    public String getAchievementDescription()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_multi_kill_description);
    }

    @Override
    public String getAchievementID()
    {
        return "com.vallevo.alienoverkill.achievement.multi_kill";
    }

    @Override
    public String getAchievementImage()
    {
        return "multi_kill";
    }

    @Override
    public String getAchievementTitle()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_multi_kill_title);
    }
}
