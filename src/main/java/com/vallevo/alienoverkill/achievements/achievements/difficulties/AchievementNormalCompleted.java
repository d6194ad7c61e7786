/*
 * Earns the normal-difficulty achievement: it listens on event id 5 through onInit, and
 * handleEvent awards it when a Normal completion is reported. Its local flags use the name
 * normal_completed, and its Scoreloop id is fixed by getAchievementID.
 */
package com.vallevo.alienoverkill.achievements.achievements.difficulties;

import com.vallevo.alienoverkill.Commons;
import com.vallevo.alienoverkill.R;
import com.vallevo.alienoverkill.achievements.AchievementManager;
import com.vallevo.alienoverkill.achievements.IAchievement;
import com.vallevo.alienoverkill.achievements.IGameEvent;
import com.vallevo.alienoverkill.achievements.events.difficulties.GameEventDifficultyCompleted;
import com.vallevo.core.Core;

public class AchievementNormalCompleted extends IAchievement {
	// Difficulty completed game event
	public static final int[] GAME_EVENT_IDS = new int[] {
		5
	};
	
	public AchievementNormalCompleted() {
		super("normal_completed");
	}

	@Override
	public String getAchievementDescription() {
		return Core.Singleton().queryLocalizedString(R.string.achievement_normal_completed_description);
	}
	
	@Override
	public String getAchievementID() {
		return "com.vallevo.alienoverkill.achievement.normal_completed";
	}

	@Override
	public String getAchievementImage() {
		return "normal_completed";
	}

	@Override
	public String getAchievementTitle() {
		return Core.Singleton().queryLocalizedString(R.string.achievement_normal_completed_title);
	}
	
	@Override
	public int[] getGameEventIDs() {
		return GAME_EVENT_IDS;
	}

	@Override
	public void handleEvent(AchievementManager achievementManager, IGameEvent gameEvent) {
		// Any event delivered under id 5 must be a GameEventDifficultyCompleted or the cast fails.
		// The flag is set before awardAchievement, so listeners see it as earned.
		GameEventDifficultyCompleted pGameEvent = (GameEventDifficultyCompleted)gameEvent;
		if(pGameEvent.DifficultyCompleted == Commons.GAME_DIFFICULTY_MODE.Normal) {
			award();
			achievementManager.awardAchievement(this);
		}
	}
}
