/*
 * Defines a timed achievement for a quick burst of kills, with localized title and description, an
 * image key and an external ID.
 */
package com.vallevo.alienoverkill.achievements.achievements.kills;

import com.vallevo.alienoverkill.R;
import com.vallevo.core.Core;

public class AchievementTripleKill extends IAchievementTimedEnemyKill
{
    public AchievementTripleKill()
    {
        // Needs 3 kills within 1000 ms of the window's first kill; e.g. kills at +400 and +900 ms
        // award on the third.
        super("triple_kill",3,1000);
    }

    @Override
    public String getAchievementDescription()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_triple_kill_description);
    }

    @Override
    public String getAchievementID()
    {
        return "com.vallevo.alienoverkill.achievement.triple_kill";
    }

    @Override
    public String getAchievementImage()
    {
        return "triple_kill";
    }

    @Override
    public String getAchievementTitle()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_triple_kill_title);
    }
}
