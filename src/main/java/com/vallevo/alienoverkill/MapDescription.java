/*
 * Holds one map at one difficulty: fixed level data set at construction, plus a best score, an
 * unlock flag and a committed flag. loadData and saveData move those three values to and from a
 * SharedConfig under keys built from ConfigString. loadData overwrites the best score and unlock
 * flag, so it must run before setCurrentScore or unlock, or their changes are lost.
 */
package com.vallevo.alienoverkill;

import com.vallevo.alienoverkill.Commons.GAME_DIFFICULTY_MODE;
import com.vallevo.resources.SharedConfig;

public final class MapDescription
{
	protected static final String	MAP_BEST_SCORE_KEY_NAME		= "_best_local_highscore";
	/**
	 * Suffixes appended to ConfigString; the committed flag's key stacks two of them, ending in
	 * "_best_local_highscore_committed".
	 */
	protected static final String	MAP_SCORE_COMMITTED_CONFIG_KEY	= "_committed";
	
	protected static final int   	MAP_DEFAULT_BEST_SCORE		 	= 0;
	protected static final boolean	MAP_SCORE_COMMITTED_CONFIG_DEFAULT = false;
	
	protected static final String	MAP_UNLOCKED_KEY_NAME 	   	= "_unlocked";
	protected static final boolean	MAP_DEFAULT_UNLOCKED 		= false;
			
	public final int 	   					Number;
	public final String  					Name;
	public final String 					MapFile;
	public final String 					Music;
	public final int	 					LoadingImageIndex;
	public final GAME_DIFFICULTY_MODE		DifficultyMode;
	public final float						BaseDifficulty;
	public final int	 					MinWaveCountToUnlockExit;
		
	// runtime data
	protected int  BestLocalScore;
	protected boolean Unlocked;
	/**
	 * Set only when unlock turns a locked map unlocked; never loaded or saved, so it marks only
	 * unlocks made since this object was built.
	 */
	protected boolean ThisSessionUnlocked;
	protected boolean ScoreCommitted;
	protected final String ConfigString;
		
	public MapDescription(int number, String name, String map, String music, int loadingImageIndex, GAME_DIFFICULTY_MODE difficultyMode, float baseDifficulty, int minWaveCountToUnlockExit)
	{
		Number = number;
		Name = name; 
		MapFile = map; 
		Music = music; 
		LoadingImageIndex = loadingImageIndex;
		DifficultyMode = difficultyMode;
		BaseDifficulty = baseDifficulty;
		MinWaveCountToUnlockExit = minWaveCountToUnlockExit;		
		ThisSessionUnlocked = false;
		ScoreCommitted = false;
		
		// Key prefix per map and difficulty, e.g. map 3 gives "map3_" plus the difficulty's string
		// form, so each difficulty keeps separate scores and unlock flags.
		ConfigString = "map" + Integer.toString(Number) + "_" + difficultyMode.toString();
	}
		
	public final float getBaseDifficulty()
	{
		return BaseDifficulty;
	}
	
	public final int getBestLocalScore()
	{
		return BestLocalScore;
	}
	
	/**
	 * Packs number and difficulty ordinal into one int: map 2 at ordinal 1 gives 2 * 3 + 1 = 7;
	 * pairs stay distinct only while the ordinal is below 3.
	 */
	public final int getScoreloopMode()
	{
		return Number * 3 + DifficultyMode.ordinal();
	}
	
	public final boolean isUnlocked()
	{
		return Unlocked;
	}
	
	public final boolean isUnlockedThisSession()
	{
		return ThisSessionUnlocked;
	}
	
	/**
	 * Reads the three stored values, passing 0, false and false as defaults; ThisSessionUnlocked
	 * is left as it was.
	 */
	public void loadData(SharedConfig mapsConfig)
	{		
		BestLocalScore = mapsConfig.get(ConfigString + MAP_BEST_SCORE_KEY_NAME, MAP_DEFAULT_BEST_SCORE);
		Unlocked = mapsConfig.get(ConfigString + MAP_UNLOCKED_KEY_NAME, MAP_DEFAULT_UNLOCKED);
		ScoreCommitted = mapsConfig.get(ConfigString + MAP_BEST_SCORE_KEY_NAME + MAP_SCORE_COMMITTED_CONFIG_KEY, MAP_SCORE_COMMITTED_CONFIG_DEFAULT);
	}
	
	/**
	 * Writes the same three keys loadData reads, so saving and then loading restores these values.
	 */
	public void saveData(SharedConfig mapsConfig)
	{
		mapsConfig.put(ConfigString + MAP_BEST_SCORE_KEY_NAME, BestLocalScore);
		mapsConfig.put(ConfigString + MAP_UNLOCKED_KEY_NAME, Unlocked);
		mapsConfig.put(ConfigString + MAP_BEST_SCORE_KEY_NAME + MAP_SCORE_COMMITTED_CONFIG_KEY, ScoreCommitted);
	}
	
	public final void setCurrentScore(int score)
	{
		// Keeps the maximum: with a best of 120, a score of 90 leaves 120, 150 raises it, and an
		// equal score changes nothing.
		if (score > BestLocalScore)
		{
			BestLocalScore = score;
		}
	}
	
	public final void unlock()
	{
		// The check keeps a repeat call on an already unlocked map from marking it as unlocked
		// this session.
		if (Unlocked == false)
		{
			Unlocked = true;
			ThisSessionUnlocked = true;
		}
	}
};
