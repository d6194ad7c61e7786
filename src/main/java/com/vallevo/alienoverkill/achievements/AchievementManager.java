/*
 * Keeps one active registry of achievements, sends game events to the ones not yet earned, and
 * tells listeners when one is earned. init must run first: it publishes the instance through
 * Singleton() and builds the lists, and until then the guarded methods return early. Registering
 * an achievement adds it to the master list and the id map. Its onInit then subscribes it to event
 * buckets by id and loads its flags from the shared config. handleEvent walks one bucket, and an
 * achievement that earns itself calls awardAchievement to notify every listener. shutdown lets
 * each achievement unsubscribe and save before the config is closed.
 */
package com.vallevo.alienoverkill.achievements;

import android.content.Context;
import android.util.Log;

import com.scoreloop.client.android.ui.ScoreloopManager;
import com.vallevo.core.Core;
import com.vallevo.resources.SharedConfig;
import com.vallevo.tools.LinkedList;

import javolution.util.FastMap;

public class AchievementManager {
	public interface IAchievementAwardListener {
		public void onAwardAchievement(IAchievement achievement);
	}
	
	protected static final String ACHIEVEMENT_CONFIG = "achievements"; 
	
	/**
	 * Set by init and cleared by shutdown; the guarded methods check it, so calls outside that
	 * window do nothing.
	 */
	protected static AchievementManager s_Singleton = null;
	
	public static AchievementManager Singleton() {
		return s_Singleton;
	}
	
	private final Core m_pCore = Core.Singleton();
	
	private SharedConfig m_AchievementConfig;
	
	private LinkedList<IAchievement> m_Achievements;
	/**
	 * Indexed directly by event id and filled by registerAchievement(a, id), usually from an
	 * achievement's onInit.
	 */
	private LinkedList<IAchievement>[] m_EventToAchievements;
	/**
	 * Holds only achievements whose getAchievementID is non-null, so others cannot be found by
	 * queryAchievement or isAchievementAwarded.
	 */
	private FastMap<String, IAchievement> m_IdToAchievements;
	
	private LinkedList<IAchievementAwardListener> m_AchievementAwardListener;
	
	/**
	 * Only notifies listeners: the achievement marks itself with award() before calling this, and
	 * nothing here saves the flag.
	 */
	public void awardAchievement(IAchievement achievement) {
		if(s_Singleton == null || achievement == null) {
			return;
		}
		
		// The do/while walk reads pBegin before any null check, so it must only start on a
		// non-empty list.
		if(m_AchievementAwardListener.iSize != 0) {
			LinkedList.Node pWalker = m_AchievementAwardListener.pBegin;
			do {
				((IAchievementAwardListener) pWalker.pValue).onAwardAchievement(achievement);
				
				pWalker = pWalker.pNext;
			} while(pWalker != null);
		}
	}
	
	public void commitAchievementsToScoreloop(ScoreloopManager scoreloopManager) {
		if(s_Singleton == null || scoreloopManager == null) {
			return;
		}
		
		if(!scoreloopManager.hasLoadedAchievements()) {
			Log.e("AchievementMgr", "Failed to commit Achievements to Scoreloop. No Achievements loaded.");
			return;
		}
		
		try {
			if(m_Achievements.iSize != 0) {
				LinkedList.Node pWalker = m_Achievements.pBegin;
				do {
					((IAchievement) pWalker.pValue).commitToScoreloop(scoreloopManager);
					
					pWalker = pWalker.pNext;
				} while(pWalker != null);
			}
		} catch(IndexOutOfBoundsException e) {
			Log.e("AchievementMgr", "Commiting Achievement to Scoreloop failed.");
		}
	}
	
	public SharedConfig getConfig() {
		return m_AchievementConfig;
	}
	
	/**
	 * Whole seconds by integer division, e.g. 125900 ms gives 125.
	 */
	public long getCurrentTime() {
		return m_pCore.getTimeMS() / 1000;
	}
	
	public int getCurrentTimeMS() {
		return m_pCore.getTimeMS();
	}
	
	public void handleEvent(IGameEvent gameEvent) {
		if(s_Singleton == null) {
			return;
		}
		
		int iGameEventID = gameEvent.getID();
		// There are 9 game event ids (0..8)
		if(iGameEventID <= -1 || iGameEventID >= 9) {
			return;
		}
		
		try {
			// The event id is the bucket index, e.g. id 5 selects m_EventToAchievements[5].
			LinkedList<IAchievement> pAchievements = m_EventToAchievements[iGameEventID];
			if(pAchievements.iSize != 0) {
				LinkedList.Node pWalker = pAchievements.pBegin;
				do {
					IAchievement pAchievement = (IAchievement) pWalker.pValue;
					
					// Earned achievements are skipped, so a repeated event cannot award and
					// announce the same achievement twice through this path.
					if(!pAchievement.isAwarded()) {
						pAchievement.handleEvent(this, gameEvent);
					}
					
					pWalker = pWalker.pNext;
				} while(pWalker != null);
			}
		} catch(IndexOutOfBoundsException e) {
			Log.e("AchievementMgr", "Unknown game event.");
		}
	}
	
	public void init(Context context) {
		// Published first because the other methods bail out while s_Singleton is null, including
		// the ones achievements call back into.
		s_Singleton = this;
		
		m_AchievementConfig = new SharedConfig();
		m_AchievementConfig.init(context, ACHIEVEMENT_CONFIG);
		// Made writable so onSaveData can store awarded flags at shutdown.
		m_AchievementConfig.setReadOnly(false);
		
		m_Achievements = new LinkedList<IAchievement>();
		m_EventToAchievements = new LinkedList[9];
		for(int i=0;i<9;i++) {
			m_EventToAchievements[i] = new LinkedList<IAchievement>();
		}
		m_IdToAchievements = new FastMap<String, IAchievement>();
		m_AchievementAwardListener = new LinkedList<IAchievementAwardListener>();
	}
	
	public void initAchievementsFromScoreloop(ScoreloopManager scoreloopManager) {
		if(s_Singleton == null) {
			return;
		}
		
		try {
			if(m_Achievements.iSize != 0) {
				LinkedList.Node pWalker = m_Achievements.pBegin;
				do {
					((IAchievement) pWalker.pValue).initFromScoreloop(scoreloopManager);
					
					pWalker = pWalker.pNext;
				} while(pWalker != null);
			}
		} catch(IndexOutOfBoundsException e) {
			Log.e("AchievementMgr", "Achievement init from Scoreloop failed.");
		}
	}
	
	public boolean isAchievementAwarded(String sId) {
		if(s_Singleton == null) {
			return false;
		}
		
		if(m_IdToAchievements.containsKey(sId)) {
			return m_IdToAchievements.get(sId).isAwarded();
		}
		
		return false;
	}
	
	public IAchievement queryAchievement(String sId) {
		if(s_Singleton == null) {
			return null;
		}
		
		if(m_IdToAchievements.containsKey(sId)) {
			return m_IdToAchievements.get(sId);
		}
		
		return null;
	}
	
	public void registerAchievement(IAchievement achievement) {
		if(s_Singleton == null || achievement == null) {
			return;
		}
		
		// A duplicate registration is ignored, so onInit does not subscribe or reload data twice.
		if(!m_Achievements.contains(achievement)) {
			m_Achievements.pushBack(achievement);
			if(achievement.getAchievementID() != null) m_IdToAchievements.put(achievement.getAchievementID(), achievement);
			// onInit calls back into registerAchievement(this, id) for each of its event ids and
			// then reads getConfig(), so the buckets and the config must already exist.
			achievement.onInit(this);
		}
	}
	
	public void registerAchievement(IAchievement achievement, int iGameEventID) {
		if(s_Singleton == null || achievement == null) {
			return;
		}
		
		// Ids outside 0..8 are dropped without any error.
		if(iGameEventID <= -1 || iGameEventID >= 9) {
			return;
		}
		if(!m_EventToAchievements[iGameEventID].contains(achievement)) {
			m_EventToAchievements[iGameEventID].pushBack(achievement);
		}
	}
	
	public void registerAchievementAwardListener(IAchievementAwardListener listener) {
		if(s_Singleton == null || listener == null) {
			return;
		}
		
		if(!m_AchievementAwardListener.contains(listener)) {
			m_AchievementAwardListener.pushBack(listener);
		}
	}
	
	/**
	 * Has no s_Singleton guard, so it must only run between init and shutdown, while
	 * m_Achievements is set; earned achievements keep their session data.
	 */
	public void resetAchievementSessionData() {
		if(m_Achievements.iSize != 0) {
			LinkedList.Node pWalker = m_Achievements.pBegin;
			do {
				IAchievement pAchievement = (IAchievement) pWalker.pValue; 
				
				if(!pAchievement.isAwarded()) {
					pAchievement.resetSessionData();
				}
				
				pWalker = pWalker.pNext;
			} while(pWalker != null);
		}
	}
	
	public void shutdown() {
		unregisterAllAchievementAwardListeners();
		m_AchievementAwardListener = null;
		
		// Must run while s_Singleton is still set and before the buckets are nulled and the config
		// shut down, because each onShutdown unsubscribes from its buckets and writes to
		// getConfig().
		unregisterAllAchievements();
		m_IdToAchievements = null;
		
		m_EventToAchievements = null;
		m_Achievements.clear();
		m_Achievements = null;
		
		m_AchievementConfig.shutdown();
		m_AchievementConfig = null;
		
		s_Singleton = null;
	}
	
	public void unregisterAchievement(IAchievement achievement) {
		if(s_Singleton == null || achievement == null) {
			return;
		}
		
		if(m_Achievements.contains(achievement)) {
			// onShutdown runs while the achievement is still registered, so it can unsubscribe
			// from its buckets and save its flag.
			achievement.onShutdown(this);
			m_IdToAchievements.remove(achievement.getAchievementID());
			m_Achievements.remove(achievement);
		}
	}
	
	public void unregisterAchievement(IAchievement achievement, int iGameEventID) {
		if(s_Singleton == null || achievement == null) {
			return;
		}
		
		if(iGameEventID <= -1 || iGameEventID >= 9) {
			return;
		}
		
		if(m_EventToAchievements[iGameEventID].contains(achievement)) {
			m_EventToAchievements[iGameEventID].remove(achievement);
		}
	}
	
	public void unregisterAchievementAwardListener(IAchievementAwardListener listener) {
		if(s_Singleton == null || listener == null) {
			return;
		}
		
		m_AchievementAwardListener.remove(listener);
	}
	
	public void unregisterAllAchievementAwardListeners() {
		if(s_Singleton == null) {
			return;
		}
		
		m_AchievementAwardListener.clear();
	}
	
	public void unregisterAllAchievements() {
		if(s_Singleton == null) {
			return;
		}
		
		if(m_Achievements.iSize != 0) {
			LinkedList.Node pWalker = m_Achievements.pBegin; 
			do{
				((IAchievement) pWalker.pValue).onShutdown(this);
				
				pWalker = pWalker.pNext;
			} while(pWalker != null);
		}
		
		m_Achievements.clear();
		m_IdToAchievements.clear();
	}
}
