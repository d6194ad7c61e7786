/*
 * Builds and owns a grid of MapDescription objects, one row per difficulty and nine maps per row,
 * all loaded from the "maps" SharedConfig. It tracks a current difficulty and map index, which the
 * getters, the next-map logic and the save methods all index by. init must run first: it publishes
 * the static instance, opens the config and fills the grid. shutdown saves every map, closes the
 * config and clears the static instance, after which Singleton() returns null.
 */
package com.vallevo.alienoverkill;

import android.content.Context;

import com.vallevo.alienoverkill.Commons.GAME_DIFFICULTY_MODE;
import com.vallevo.core.Core;
import com.vallevo.resources.SharedConfig;

public final class MapManager
{		
	/**
	 * Set by init and cleared by shutdown; null before init and after shutdown.
	 */
	protected static MapManager s_Singleton = null;
	protected static final String MAPS_CONFIG = "maps";
	
	/**
	 * Indexed [difficulty ordinal][map number 0..8]; filled by setupMaps.
	 */
	private MapDescription[][] m_AvailableMaps;
	private GAME_DIFFICULTY_MODE m_CurrentDifficulty;
	private SharedConfig 		 m_MapsConfig;
	/**
	 * Kept in 0..8 by init and setCurrentMapNumber, so getCurrentMap indexes a slot of the grid.
	 */
	private int m_iCurrentMap;
	
	public static MapManager Singleton()
	{
		return s_Singleton;	
	}
	
	public final GAME_DIFFICULTY_MODE getCurrentDifficulty()
	{
		return m_CurrentDifficulty;
	}
		
	public MapDescription getCurrentMap()
	{
		// No bounds check here; it relies on m_iCurrentMap staying in 0..8.
		return m_AvailableMaps[m_CurrentDifficulty.ordinal()][m_iCurrentMap];
	}
	
	public final int getCurrentMapNumber()
	{
		return m_iCurrentMap;
	}

	public final int getCurrentScoreloopMode()
	{
		// Same packing as MapDescription.getScoreloopMode, e.g. map 4 at ordinal 2 gives 14, but
		// read from this manager's current state.
		return (m_iCurrentMap * 3) + m_CurrentDifficulty.ordinal();
	}
	
	public MapDescription getMap(int number)
	{		
		// Out-of-range numbers such as -1 or 9 give null instead of an array index exception.
		if (number >= 0 && number < 9)
		{
			return m_AvailableMaps[m_CurrentDifficulty.ordinal()][number];
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Same as getMap(int) but for any difficulty row rather than the current one.
	 */
	public MapDescription getMap(int number, GAME_DIFFICULTY_MODE difficulty)
	{		
		if (number >= 0 && number < 9)
		{
			return m_AvailableMaps[difficulty.ordinal()][number];
		}
		else
		{
			return null;
		}
	}
	
	public final SharedConfig getMapConfig()
	{
		return m_MapsConfig;
	}	
	
	public MapDescription[][] getMaps()
	{
		return m_AvailableMaps;
	}
	
	public final GAME_DIFFICULTY_MODE getNextDifficulty()
	{
		// Cycles Casual to Normal to Hardcore; Hardcore and any other value wrap back to Casual.
		if (m_CurrentDifficulty == GAME_DIFFICULTY_MODE.Casual)
		{
			return GAME_DIFFICULTY_MODE.Normal;
		}
		else if (m_CurrentDifficulty == GAME_DIFFICULTY_MODE.Normal)
		{
			return GAME_DIFFICULTY_MODE.Hardcore;
		}
		
		return GAME_DIFFICULTY_MODE.Casual;
	}
	
	public MapDescription getNextMap()
	{
		// Only the map index is checked; the result is the next map in the current difficulty row.
		if (isNextMapAvailable() == false)
		{
			return null;
		}
		
		return m_AvailableMaps[m_CurrentDifficulty.ordinal()][m_iCurrentMap + 1];		
	}

	public void init(Context applicationContext)
	{		
		// Published before setupMaps, so the static instance is visible while the grid is being
		// filled.
		s_Singleton = this;
		m_MapsConfig = new SharedConfig();
		// The config must be open before setupMaps, because each map reads its stored state from
		// it.
		m_MapsConfig.init(applicationContext, MAPS_CONFIG);
		
		// Each init starts at Casual, map 0, whatever was used last.
		m_CurrentDifficulty = GAME_DIFFICULTY_MODE.Casual;
		m_iCurrentMap = 0;		
		setupMaps();
	}
	
	public boolean isNextMapAvailable()
	{
		// Map 8 is the last: at index 8 this gives 9 < 9, false; at index 7 it gives true.
		return (m_iCurrentMap + 1 < 9);
	}
	
	public void saveAllMaps()
	{		
		// Rows are counted from the enum, while the nine columns are fixed.
		int iDifficultyModes = GAME_DIFFICULTY_MODE.values().length;
		for (int i = 0; i < iDifficultyModes; ++i)
		{					
			for (int i_map = 0; i_map < 9; ++i_map)
			{
				// The null check skips empty slots; setupMaps fills all nine in each of the three
				// rows it sets up.
				if (m_AvailableMaps[i][i_map] != null)
				{
					m_AvailableMaps[i][i_map].saveData(m_MapsConfig);
				}
			}
		}	
	}
	
	public void saveCurrentMap()
	{
		// Only the current difficulty and map are written, which is cheaper than saveAllMaps.
		MapDescription mapToSave = m_AvailableMaps[m_CurrentDifficulty.ordinal()][m_iCurrentMap];
		
		if (mapToSave != null)
		{
			mapToSave.saveData(m_MapsConfig);
		}		
	}
	
	public void setCurrentDifficulty(GAME_DIFFICULTY_MODE difficulty)
	{
		m_CurrentDifficulty = difficulty;
	}
		
	public void setCurrentMapNumber(int number)
	{
		// Out-of-range numbers are silently ignored and the current map is kept.
		if (number >= 0 && number < 9)
		{
			m_iCurrentMap = number;
		}
	}
	
	protected void setupMaps()
	{
		// Core supplies the localized map names, so it must already be set up.
		Core core = Core.Singleton();
		MapDescription map;
		
		int iDifficultyModes = GAME_DIFFICULTY_MODE.values().length;
		// Allocates one row per enum value; the Casual, Normal and Hardcore rows are filled below.
		m_AvailableMaps = new MapDescription[iDifficultyModes][9];
		
		// casual mode
		map = new MapDescription(0, core.queryLocalizedString(R.string.map_loading_bay_name), "map/loadingbay.map", "music/scapegoat.ogg", 0, GAME_DIFFICULTY_MODE.Casual, 3.0f, 9);
		// loadData runs before unlock, so the forced unlock is not overwritten by a stored false;
		// the unlock also sets ThisSessionUnlocked on a first run.
		map.loadData(m_MapsConfig);
		map.unlock(); // by default this map is always unlocked
		m_AvailableMaps[GAME_DIFFICULTY_MODE.Casual.ordinal()][0] = map; 
		
		map = new MapDescription(1, core.queryLocalizedString(R.string.map_engineering_name), "map/engineering.map", "music/space_cows.ogg", 0, GAME_DIFFICULTY_MODE.Casual, 10.0f, 9);
		map.loadData(m_MapsConfig);
		m_AvailableMaps[GAME_DIFFICULTY_MODE.Casual.ordinal()][1] = map; 
		
		map = new MapDescription(2, core.queryLocalizedString(R.string.map_bridge_name), "map/bridge.map", "music/resistor.ogg", 0, GAME_DIFFICULTY_MODE.Casual, 17.0f, 9);
		map.loadData(m_MapsConfig);
		m_AvailableMaps[GAME_DIFFICULTY_MODE.Casual.ordinal()][2] = map; 
		
		map = new MapDescription(3, core.queryLocalizedString(R.string.map_outpost_name), "map/outpost.map", "music/break_neck.ogg", 1, GAME_DIFFICULTY_MODE.Casual, 24.0f, 9);
		map.loadData(m_MapsConfig);
		m_AvailableMaps[GAME_DIFFICULTY_MODE.Casual.ordinal()][3] = map; 
		
		map = new MapDescription(4, core.queryLocalizedString(R.string.map_ice_canyon_name), "map/canyons.map", "music/hollow.ogg", 1, GAME_DIFFICULTY_MODE.Casual, 31.0f, 9);
		map.loadData(m_MapsConfig);
		m_AvailableMaps[GAME_DIFFICULTY_MODE.Casual.ordinal()][4] = map; 
		
		map = new MapDescription(5, core.queryLocalizedString(R.string.map_hive_entrance_name), "map/entrance.map", "music/space_cows.ogg", 1, GAME_DIFFICULTY_MODE.Casual, 37.0f, 9);
		map.loadData(m_MapsConfig);
		m_AvailableMaps[GAME_DIFFICULTY_MODE.Casual.ordinal()][5] = map; 
		
		map = new MapDescription(6, core.queryLocalizedString(R.string.map_hive_halls_name), "map/halls.map", "music/resistor.ogg", 2, GAME_DIFFICULTY_MODE.Casual, 43.0f, 9);
		map.loadData(m_MapsConfig);
		m_AvailableMaps[GAME_DIFFICULTY_MODE.Casual.ordinal()][6] = map; 
		
		map = new MapDescription(7, core.queryLocalizedString(R.string.map_hive_tubes_name), "map/tubes.map", "music/hollow.ogg", 2, GAME_DIFFICULTY_MODE.Casual, 49.0f, 9);
		map.loadData(m_MapsConfig);
		m_AvailableMaps[GAME_DIFFICULTY_MODE.Casual.ordinal()][7] = map; 
		
		// The last map gets Integer.MAX_VALUE as its exit threshold, unlike the 9 of the other
		// maps.
		map = new MapDescription(8, core.queryLocalizedString(R.string.map_hive_final_name), "map/final.map", "music/break_neck.ogg", 2, GAME_DIFFICULTY_MODE.Casual, 55.0f, Integer.MAX_VALUE);
		map.loadData(m_MapsConfig);
		m_AvailableMaps[GAME_DIFFICULTY_MODE.Casual.ordinal()][8] = map; 
					
		// normal mode		
		map = new MapDescription(0, core.queryLocalizedString(R.string.map_loading_bay_name), "map/loadingbay.map", "music/scapegoat.ogg", 0, GAME_DIFFICULTY_MODE.Normal, 3.0f, 9);
		map.loadData(m_MapsConfig);
		// Same as in the Casual row, so the first Normal map starts unlocked.
		map.unlock(); // by default this map is always unlocked
		m_AvailableMaps[GAME_DIFFICULTY_MODE.Normal.ordinal()][0] = map; 
		
		map = new MapDescription(1, core.queryLocalizedString(R.string.map_engineering_name), "map/engineering.map", "music/space_cows.ogg", 0, GAME_DIFFICULTY_MODE.Normal, 10.0f, 9);
		map.loadData(m_MapsConfig);
		m_AvailableMaps[GAME_DIFFICULTY_MODE.Normal.ordinal()][1] = map; 
		
		map = new MapDescription(2, core.queryLocalizedString(R.string.map_bridge_name), "map/bridge.map", "music/resistor.ogg", 0, GAME_DIFFICULTY_MODE.Normal, 17.0f, 9);
		map.loadData(m_MapsConfig);
		m_AvailableMaps[GAME_DIFFICULTY_MODE.Normal.ordinal()][2] = map; 
		
		map = new MapDescription(3, core.queryLocalizedString(R.string.map_outpost_name), "map/outpost.map", "music/break_neck.ogg", 1, GAME_DIFFICULTY_MODE.Normal, 24.0f, 9);
		map.loadData(m_MapsConfig);
		m_AvailableMaps[GAME_DIFFICULTY_MODE.Normal.ordinal()][3] = map; 
		
		map = new MapDescription(4, core.queryLocalizedString(R.string.map_ice_canyon_name), "map/canyons.map", "music/hollow.ogg", 1, GAME_DIFFICULTY_MODE.Normal, 31.0f, 9);
		map.loadData(m_MapsConfig);
		m_AvailableMaps[GAME_DIFFICULTY_MODE.Normal.ordinal()][4] = map; 
		
		map = new MapDescription(5, core.queryLocalizedString(R.string.map_hive_entrance_name), "map/entrance.map", "music/space_cows.ogg", 1, GAME_DIFFICULTY_MODE.Normal, 37.0f, 9);
		map.loadData(m_MapsConfig);
		m_AvailableMaps[GAME_DIFFICULTY_MODE.Normal.ordinal()][5] = map; 
		
		map = new MapDescription(6, core.queryLocalizedString(R.string.map_hive_halls_name), "map/halls.map", "music/resistor.ogg", 2, GAME_DIFFICULTY_MODE.Normal, 43.0f, 9);
		map.loadData(m_MapsConfig);
		m_AvailableMaps[GAME_DIFFICULTY_MODE.Normal.ordinal()][6] = map; 
		
		map = new MapDescription(7, core.queryLocalizedString(R.string.map_hive_tubes_name), "map/tubes.map", "music/hollow.ogg", 2, GAME_DIFFICULTY_MODE.Normal, 49.0f, 9);
		map.loadData(m_MapsConfig);
		m_AvailableMaps[GAME_DIFFICULTY_MODE.Normal.ordinal()][7] = map; 
		
		map = new MapDescription(8, core.queryLocalizedString(R.string.map_hive_final_name), "map/final.map", "music/break_neck.ogg", 2,GAME_DIFFICULTY_MODE.Normal, 55.0f, Integer.MAX_VALUE);
		map.loadData(m_MapsConfig);
		m_AvailableMaps[GAME_DIFFICULTY_MODE.Normal.ordinal()][8] = map; 
		
		// hardcore mode		
		map = new MapDescription(0, core.queryLocalizedString(R.string.map_loading_bay_name), "map/loadingbay.map", "music/scapegoat.ogg", 0, GAME_DIFFICULTY_MODE.Hardcore, 3.0f, 9);
		map.loadData(m_MapsConfig);
		// This row stores its first map without calling unlock, so it counts as unlocked only if
		// the config already says so.
		m_AvailableMaps[GAME_DIFFICULTY_MODE.Hardcore.ordinal()][0] = map; 
		
		map = new MapDescription(1, core.queryLocalizedString(R.string.map_engineering_name), "map/engineering.map", "music/space_cows.ogg", 0, GAME_DIFFICULTY_MODE.Hardcore, 10.0f, 9);
		map.loadData(m_MapsConfig);
		m_AvailableMaps[GAME_DIFFICULTY_MODE.Hardcore.ordinal()][1] = map; 
		
		map = new MapDescription(2, core.queryLocalizedString(R.string.map_bridge_name), "map/bridge.map", "music/resistor.ogg", 0, GAME_DIFFICULTY_MODE.Hardcore, 17.0f, 9);
		map.loadData(m_MapsConfig);
		m_AvailableMaps[GAME_DIFFICULTY_MODE.Hardcore.ordinal()][2] = map; 
		
		map = new MapDescription(3, core.queryLocalizedString(R.string.map_outpost_name), "map/outpost.map", "music/break_neck.ogg", 1, GAME_DIFFICULTY_MODE.Hardcore, 24.0f, 9);
		map.loadData(m_MapsConfig);
		m_AvailableMaps[GAME_DIFFICULTY_MODE.Hardcore.ordinal()][3] = map; 
		
		map = new MapDescription(4, core.queryLocalizedString(R.string.map_ice_canyon_name), "map/canyons.map", "music/hollow.ogg", 1, GAME_DIFFICULTY_MODE.Hardcore, 31.0f, 9);
		map.loadData(m_MapsConfig);
		m_AvailableMaps[GAME_DIFFICULTY_MODE.Hardcore.ordinal()][4] = map; 
		
		map = new MapDescription(5, core.queryLocalizedString(R.string.map_hive_entrance_name), "map/entrance.map", "music/space_cows.ogg", 1, GAME_DIFFICULTY_MODE.Hardcore, 37.0f, 9);
		map.loadData(m_MapsConfig);
		m_AvailableMaps[GAME_DIFFICULTY_MODE.Hardcore.ordinal()][5] = map; 
		
		map = new MapDescription(6, core.queryLocalizedString(R.string.map_hive_halls_name), "map/halls.map", "music/resistor.ogg", 2, GAME_DIFFICULTY_MODE.Hardcore, 43.0f, 9);
		map.loadData(m_MapsConfig);
		m_AvailableMaps[GAME_DIFFICULTY_MODE.Hardcore.ordinal()][6] = map;
		
		map = new MapDescription(7, core.queryLocalizedString(R.string.map_hive_tubes_name), "map/tubes.map", "music/hollow.ogg", 2, GAME_DIFFICULTY_MODE.Hardcore, 49.0f, 9);
		map.loadData(m_MapsConfig);
		m_AvailableMaps[GAME_DIFFICULTY_MODE.Hardcore.ordinal()][7] = map; 
		
		map = new MapDescription(8, core.queryLocalizedString(R.string.map_hive_final_name), "map/final.map", "music/break_neck.ogg", 2,GAME_DIFFICULTY_MODE.Hardcore, 55.0f, Integer.MAX_VALUE);
		map.loadData(m_MapsConfig);
		m_AvailableMaps[GAME_DIFFICULTY_MODE.Hardcore.ordinal()][8] = map;
	}
	
	public void shutdown()
	{
		// Saving must happen before the grid and config are cleared below, or the save would have
		// nothing to write.
		saveAllMaps();
		
		// cleanup
		m_AvailableMaps = null;
		
		m_MapsConfig.shutdown();
		m_MapsConfig = null;
		
		// Cleared last, so Singleton() returns null once shutdown has finished.
		s_Singleton = null;
	}
	
	public boolean unlockNextMap()
	{
		// Returns false at the last map of the row, since getNextMap gives null there.
		MapDescription nextMap = getNextMap();
		
		if (nextMap == null)
			return false;
		
		nextMap.unlock();
		// Saved at once, so the unlock is stored even if shutdown is never reached.
		nextMap.saveData(m_MapsConfig);		
		return true;
	}
};
