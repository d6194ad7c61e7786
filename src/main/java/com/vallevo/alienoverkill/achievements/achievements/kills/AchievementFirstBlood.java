/*
 * Defines an achievement granted on the first recorded kill by checking the shared total kill
 * count, with localized title and description, an image key and an external ID.
 */
package com.vallevo.alienoverkill.achievements.achievements.kills;

import com.vallevo.alienoverkill.R;
import com.vallevo.alienoverkill.achievements.AchievementManager;
import com.vallevo.alienoverkill.achievements.IGameEvent;
import com.vallevo.core.Core;

public class AchievementFirstBlood extends IAchievementEnemyKilled
{
    public AchievementFirstBlood()
    {
        super("first_blood");
    }

    @Override
    public String getAchievementDescription()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_first_blood_description);
    }

    @Override
    public String getAchievementID()
    {
        return "com.vallevo.alienoverkill.achievement.first_blood";
    }

    @Override
    public String getAchievementImage()
    {
        return "first_blood";
    }

    @Override
    public String getAchievementTitle()
    {
        return Core.Singleton().queryLocalizedString(R.string.achievement_first_blood_title);
    }

    @Override
    public void handleEvent(AchievementManager manager,IGameEvent event)
    {
        // Reads the static total, so this kill counts only if AchievementEnemyTotalKills has
        // already handled the same event; otherwise the first kill reads as 0 and the award waits
        // for the next one.
        if(AchievementEnemyTotalKills.getTotalKilledEnemies() >= 1)
        {
            // Awards, saves, then notifies the manager, so the awarded state is stored before the
            // manager is told.
            award();

            onSaveData(manager.getConfig());

            manager.awardAchievement(this);
        }
    }
}
