// Stand-in for the Scoreloop SDK's ScoreloopManager: no network; it keeps in memory the scores and awards the game hands it, and logs each call.
package com.scoreloop.client.android.ui;

import android.util.Log;

import com.scoreloop.client.android.core.model.Achievement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreloopManager
{
	static final String TAG = "Scoreloop";

	/** Scores per mode, in the order they came. */
	private final Map<Integer, List<Double>> m_Scores = new HashMap<Integer, List<Double>>();
	/** Awards by id, as handed in by achieveAward. */
	final Map<String, Achievement> m_Achievements = new HashMap<String, Achievement>();
	private boolean m_bAchievementsLoaded = false;
	private OnScoreSubmitObserver m_pObserver = null;

	public void achieveAward(String sId, boolean bShowToast, boolean bSubmitNow)
	{
		Log.i(TAG, "achieveAward " + sId);
		Achievement pAchievement = m_Achievements.get(sId);
		if (pAchievement == null)
		{
			pAchievement = new Achievement();
			m_Achievements.put(sId, pAchievement);
		}
		pAchievement.setAchieved();
	}

	/** Null for an award never handed in, so the game keeps its own flags for it. */
	public Achievement getAchievement(String sId)
	{
		Log.i(TAG, "getAchievement " + sId);
		return m_Achievements.get(sId);
	}

	public List<Double> getScores(int iMode)
	{
		List<Double> pScores = m_Scores.get(iMode);
		return pScores != null ? pScores : new ArrayList<Double>();
	}

	public boolean hasLoadedAchievements()
	{
		Log.i(TAG, "hasLoadedAchievements " + m_bAchievementsLoaded);
		return m_bAchievementsLoaded;
	}

	public void loadAchievements(boolean bFromServer, Runnable pCallback)
	{
		Log.i(TAG, "loadAchievements fromServer=" + bFromServer);
		m_bAchievementsLoaded = true;
		if (pCallback != null)
			pCallback.run();
	}

	/** Keeps the score for its mode and answers the observer with success. */
	public void onGamePlayEnded(Double dScore, Integer iMode)
	{
		Log.i(TAG, "onGamePlayEnded score=" + dScore + " mode=" + iMode);
		List<Double> pScores = m_Scores.get(iMode);
		if (pScores == null)
		{
			pScores = new ArrayList<Double>();
			m_Scores.put(iMode, pScores);
		}
		pScores.add(dScore);
		if (m_pObserver != null)
			m_pObserver.onScoreSubmit(OnScoreSubmitObserver.STATUS_SUCCESS_SCORE, null);
	}

	public void setOnScoreSubmitObserver(OnScoreSubmitObserver pObserver)
	{
		Log.i(TAG, "setOnScoreSubmitObserver " + pObserver);
		m_pObserver = pObserver;
	}

	public void submitAchievements(Runnable pCallback)
	{
		Log.i(TAG, "submitAchievements");
		for (Achievement pAchievement : m_Achievements.values())
			pAchievement.setSubmitted();
		if (pCallback != null)
			pCallback.run();
	}
}
