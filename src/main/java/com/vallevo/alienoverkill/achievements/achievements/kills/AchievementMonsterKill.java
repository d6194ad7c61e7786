/*
 * Defines a timed achievement for a quick burst of kills, with localized title and description, an
 * image key and an external ID.
 */
package com.vallevo.alienoverkill.achievements.achievements.kills;

import com.vallevo.alienoverkill.R;
import com.vallevo.core.Core;

public class AchievementMonsterKill extends IAchievementTimedEnemyKill
{
    public AchievementMonsterKill()
    {
        // Needs 5 kills with the last no more than 1000 ms after the window's first; e.g. kills at
        // +200, +400, +700 and +1000 ms qualify, while one at +1001 ms starts a new window.
        super("monster_kill",5,1000);
    }

    @Override
    public String getAchievementDescription()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_monster_kill_description);
    }

    @Override
    public String getAchievementID()
    {
        return "com.vallevo.alienoverkill.achievement.monster_kill";
    }

    @Override
    public String getAchievementImage()
    {
        return "monster_kill";
    }

    @Override
    public String getAchievementTitle()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_monster_kill_title);
    }
}
