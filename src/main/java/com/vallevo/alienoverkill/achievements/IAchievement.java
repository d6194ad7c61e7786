/*
 * Base for one achievement: subclasses supply its ids, texts, event subscriptions and earning
 * rule, while this class keeps the awarded and committed flags. The flags are loaded from the
 * local config in onLoadData during onInit. initFromScoreloop or commitToScoreloop may replace
 * them with Scoreloop's state. The awarded flag is written back by onSaveData during onShutdown.
 */
package com.vallevo.alienoverkill.achievements;

import android.util.Log;

import com.scoreloop.client.android.core.model.Achievement;
import com.scoreloop.client.android.ui.ScoreloopManager;
import com.vallevo.resources.SharedConfig;

public abstract class IAchievement {
	/**
	 * Keys are built from the name, e.g. casual_completed gives achievement_casual_completed and
	 * achievement_casual_completed_committed.
	 */
	protected static final String ACHIEVEMENT_CONFIG_KEY = "achievement_";
	protected static final boolean ACHIEVEMENT_CONFIG_DEFAULT = false;
	
	protected static final String ACHIEVEMENT_COMMITTED_CONFIG_KEY = "_committed";
	protected static final boolean ACHIEVEMENT_COMMITTED_CONFIG_DEFAULT = false;
	
	protected final String m_sName;
	
	protected boolean m_bAchievementAwarded = ACHIEVEMENT_CONFIG_DEFAULT;
	protected boolean m_bAchievementCommitted = ACHIEVEMENT_COMMITTED_CONFIG_DEFAULT;

	public IAchievement(String sName) {
		m_sName = sName;
	}
	
	/**
	 * Only sets the flag; subclasses then call AchievementManager.awardAchievement themselves so
	 * listeners are told.
	 */
	public void award() {
		m_bAchievementAwarded = true;
	}
	
	/**
	 * If the remote entry is not achieved but this one is awarded, the award is submitted. If the
	 * remote entry is achieved, both local flags are taken from it. A missing entry, or a local
	 * unearned state, changes nothing, and any exception is logged and swallowed.
	 */
	public void commitToScoreloop(ScoreloopManager scoreloopManager) {
		String sAchievementId = getAchievementID();
		if(sAchievementId != null && sAchievementId.length() >= 0) {
			try {
				Achievement scoreloopAchievement = scoreloopManager.getAchievement(sAchievementId);
				
				if(scoreloopAchievement != null) {
					if(!scoreloopAchievement.isAchieved()) {
						if(m_bAchievementAwarded) {
							scoreloopManager.achieveAward(sAchievementId, false, false);
						}
					} else {
						m_bAchievementAwarded = scoreloopAchievement.isAchieved();
						m_bAchievementCommitted = !scoreloopAchievement.needsSubmit();
					}
				}
			} catch(Exception e) {
				Log.e("Achievement", "Failed to award Scoreloop achievement \"" + sAchievementId + "\".");
			}
		}
	}
	
	public abstract String getAchievementDescription();
	public abstract String getAchievementID();
	public abstract String getAchievementImage();
	public abstract String getAchievementTitle();
	
	public abstract int[] getGameEventIDs();
	
	public String getName() {
		return m_sName;
	}
	
	public abstract void handleEvent(AchievementManager achievementManager, IGameEvent gameEvent);
	
	/**
	 * Copies the remote flags whenever the entry exists, so a local award that Scoreloop does not
	 * yet show is cleared.
	 */
	public void initFromScoreloop(ScoreloopManager scoreloopManager) {
		String sAchievementId = getAchievementID();
		if(sAchievementId != null && sAchievementId.length() >= 0) {
			try {
				Achievement scoreloopAchievement = scoreloopManager.getAchievement(sAchievementId);
				
				if(scoreloopAchievement != null) {
					m_bAchievementAwarded = scoreloopAchievement.isAchieved();
					m_bAchievementCommitted = !scoreloopAchievement.needsSubmit();
				}
			} catch(Exception e) {
				Log.e("Achievement", "Failed to acquire Scoreloop achievement \"" + sAchievementId + "\".");
			}
		}
	}
	
	public boolean isAwarded() {
		return m_bAchievementAwarded;
	}
	
	public boolean isCommitted() {
		return m_bAchievementCommitted;
	}
	
	public boolean isScoreloopAward() {
		return (getAchievementID() != null);
	}
	
	public void onInit(AchievementManager achievementManager) {
		int[] iEventIDs = getGameEventIDs();
		for(int iEventID : iEventIDs) {
			achievementManager.registerAchievement(this, iEventID);
		}
		
		onLoadData(achievementManager.getConfig());
	}
	
	/**
	 * A null or empty name skips the config and resets both flags to false.
	 */
	public void onLoadData(SharedConfig config) {
		if(m_sName != null && m_sName.length() > 0) {
			m_bAchievementAwarded = config.get(ACHIEVEMENT_CONFIG_KEY + m_sName, ACHIEVEMENT_CONFIG_DEFAULT);
			m_bAchievementCommitted = config.get(ACHIEVEMENT_CONFIG_KEY + m_sName + ACHIEVEMENT_COMMITTED_CONFIG_KEY, ACHIEVEMENT_COMMITTED_CONFIG_DEFAULT);
		} else {
			m_bAchievementAwarded = ACHIEVEMENT_CONFIG_DEFAULT;
			m_bAchievementCommitted = ACHIEVEMENT_COMMITTED_CONFIG_DEFAULT;
		}
	}
	
	/**
	 * Only the awarded flag is written, and nothing is written for a null or empty name.
	 */
	public void onSaveData(SharedConfig config) {
		if(m_sName != null && m_sName.length() > 0) {
			config.put(ACHIEVEMENT_CONFIG_KEY + m_sName, m_bAchievementAwarded);
		}
	}
	
	/**
	 * Needs the manager's config still open, which is why AchievementManager.shutdown closes it
	 * last.
	 */
	public void onShutdown(AchievementManager achievementManager) {
		int[] iEventIDs = getGameEventIDs();
		for(int iEventID : iEventIDs) {
			achievementManager.unregisterAchievement(this, iEventID);
		}
		
		onSaveData(achievementManager.getConfig());
	}
	
	public void resetSessionData() {
		/* Do Nothing. Override if needed	*/
	}
}
