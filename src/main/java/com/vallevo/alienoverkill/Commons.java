/*
 * Central store of fixed game settings: asset paths, map indices and unlock rules, per-map music
 * and difficulty, UI layout rectangles and colors, difficulty multipliers, weapon ids, ad
 * placement, vibration patterns and build flags, plus a small mutable statistics record. Every
 * member is static. Only UI_MAP_SELECTION_CROSS_POSITION is computed, by the static initializer,
 * from the map rectangles and the lock size when the class loads. Anything indexed by map must
 * stay in step with MAP_COUNT and the MAP_*_INDEX values.
 */
package com.vallevo.alienoverkill;

import com.vallevo.tools.SColor;
import com.vallevo.ui.UIOffset;
import com.vallevo.ui.UIRect;

import java.util.HashSet;
import java.util.Set;

public final class Commons
{
	/**
	 * Three modes in the order Casual, Normal, Hardcore, the same count and order as the entries
	 * of each GAME_DIFFICULTY_*_MODIFIER array below, so adding or reordering a mode means
	 * changing those arrays too.
	 */
	public enum GAME_DIFFICULTY_MODE { Casual, Normal, Hardcore };
	
	public static final String LITE_VERSION_ADMOB_ID 					= "YOUR_ADMOB_PUBLISHER_ID";
	/**
	 * The final modifier fixes only the reference: the set starts empty and can still have
	 * keywords added at runtime.
	 */
	public static final Set<String> LITE_VERSION_ADMOB_KEYWORDS			= new HashSet<String>();
	public static final int LITE_VERSION_ADMOB_FADE_TIME				= 600;
	public static final float LITE_VERSION_ADMOB_ALPHA					= 0.9f;
	/**
	 * 60 * 60 * 1000 = 3,600,000, which is one hour if read as milliseconds and fits easily in an
	 * int; the next two show times use the same product.
	 */
	public static final int LITE_VERSION_ADMOB_INGAME_MENU_SHOW_TIME	= 60 * 60 * 1000;
	public static final int LITE_VERSION_ADMOB_MAIN_MENU_SHOW_TIME		= 60 * 60 * 1000;
	public static final int LITE_VERSION_ADMOB_STATISTIC_DIALOG_SHOW_TIME = 60 * 60 * 1000;
	
	/**
	 * Equal to MAP_BRIDGE_INDEX, so as an inclusive bound it covers maps 0, 1 and 2.
	 */
	public static final int LITE_VERSION_MAP_MAX_INDEX					= 2;
	
	public static final float MUSIC_VOLUME								= 0.4f;

	public static final int UI_DIALOG_BUTTON_HEIGHT						= 28;
	public static final int UI_DIALOG_BUTTON_BOTTOM_OFFSET				= 16;

	/**
	 * Must equal the number of MAP_*_INDEX values (0 through 8); it sizes
	 * UI_MAP_SELECTION_CROSS_POSITION, so an index at or above it throws
	 * ArrayIndexOutOfBoundsException during class initialization.
	 */
	public static final int MAP_COUNT									= 9;
	/**
	 * Same value as MAP_HIVE_FINAL_INDEX, the last map.
	 */
	public static final int MAP_HARDCORE_UNLOCK_INDEX					= 8;
	
	public static final SColor UI_HEADLINE_TEXT_COLOR					= new SColor(130, 170, 226, 255);
	public static final float UI_HEADLINE_TEXT_FONT_SIZE				= 0.7f;
	public static final int UI_HEADLINE_FRAME_WIDTH						= 250;
	public static final int UI_HEADLINE_FRAME_HEIGHT					= 36;
	public static final int UI_HEADLINE_FRAME_TOP_OFFSET				= 2;
	public static final int UI_HEADLINE_FRAME_TEXT_TOP_OFFSET			= 0;
	public static final SColor UI_HEADLINE_FRAME_COLOR					= new SColor(255, 255, 255, 255);
	public static final SColor UI_INFO_TEXT_COLOR						= new SColor(100, 131, 174, 255);
	
	public static final int UI_MAP_SELECTION_LOCK_WIDTH					= 40;
	public static final int UI_MAP_SELECTION_LOCK_HEIGHT				= 40;
	
	public static final String UI_MAP_SELECTION_CROSS_ATLAS_REGION		= "SelectionCross";
	
	public static final int UI_MAP_SELECTION_CROSS_WIDTH				= 40;
	public static final int UI_MAP_SELECTION_CROSS_HEIGHT				= 40;
	public static final float UI_MAP_SELECTION_CROSS_ZOOM_TIME			= 0.7f;
	public static final float UI_MAP_SELECTION_CROSS_ZOOM_FACTOR		= 1.18f;
	
	public static final float UI_DIALOG_ROLL_SPEED						= 0.4f;
	public static final SColor UI_DIALOG_BACKGROUND_COLOR				= new SColor(25, 25, 25, 160);
	public static final SColor UI_DIALOG_FOREGROUND_COLOR				= new SColor(255, 255, 255, 255);
	
	public static final String TITLE_WITH_LOGO_RIGHT_ALIGNED_ATLAS		= "ui/title_with_logo_right_aligned.xml";
	public static final String TITLE_WITH_LOGO_RIGHT_ALIGNED_REGION		= "title_with_logo_right_aligned";
	public static final int TITLE_WITH_LOGO_RIGHT_ALIGNED_WIDTH			= 480;
	public static final int TITLE_WITH_LOGO_RIGHT_ALIGNED_HEIGHT		= 240;
	
	public static final String LOGO_ATLAS								= "ui/logo.xml";
	public static final String LOGO_REGION								= "Logo";
	
	public static final String GAME_WON_IMAGE_ATLAS						= "ui/game_won_image.xml";
	public static final String GAME_WON_IMAGE_REGION					= "game_won_image";
	public static final int GAME_WON_IMAGE_WIDTH						= 480;
	public static final int GAME_WON_IMAGE_HEIGHT						= 240;
	
	public static final String LITE_VERSION_OUTRO_ATLAS					= "ui/lite_version_outro.xml";
	public static final String LITE_VERSION_OUTRO_IMAGE					= "gfx/ui/lite_version_outro.png";
	public static final String LITE_VERSION_OUTRO_REGION				= "lite_version_outro";
	public static final int LITE_VERSION_OUTRO_WIDTH					= 480;
	public static final int LITE_VERSION_OUTRO_HEIGHT					= 240;
	
	public static final String COMPANY_LOGO_IMAGE						= "gfx/ui/company_logo.png";
	public static final int COMPANY_LOGO_WIDTH							= 480;
	public static final int COMPANY_LOGO_HEIGHT							= 240;
	
	/**
	 * Unlike the other *_ATLAS constants, which hold asset paths, this holds an Android string
	 * resource id from the package's R class, so the path must be looked up through the app's
	 * resources before use.
	 */
	public static final int INSTRUCTIONS_ATLAS							= R.string.ui_instructions_atlas;
	public static final String INSTRUCTIONS_REGION						= "instructions";
	public static final int INSTRUCTIONS_WIDTH							= 512;
	public static final int INSTRUCTIONS_HEIGHT							= 340;
	
	/**
	 * Several maps share a track: space_cows, resistor, hollow and break_neck are each used by two
	 * maps, so swapping one file changes the music on both.
	 */
	public static final String MENU_MUSIC								= "music/title.ogg";
	public static final String VICTORY_MUSIC							= "music/outro.ogg";
	public static final String MAP_LOADING_BAY_MUSIC					= "music/scapegoat.ogg";
	public static final String MAP_ENGINEERING_MUSIC					= "music/space_cows.ogg";
	public static final String MAP_BRIDGE_MUSIC							= "music/resistor.ogg";
	public static final String MAP_OUTPOST_MUSIC						= "music/break_neck.ogg";
	public static final String MAP_ICE_CANYON_MUSIC						= "music/hollow.ogg";
	public static final String MAP_ENTRANCE_MUSIC						= "music/space_cows.ogg";
	public static final String MAP_HALLS_MUSIC							= "music/resistor.ogg";
	public static final String MAP_TUBES_MUSIC							= "music/hollow.ogg";
	public static final String MAP_FINAL_MUSIC							= "music/break_neck.ogg";
	
	public static final String MAP_LOADING_BAY_MAP_FILE					= "map/loadingbay.map";
	public static final String MAP_ENGINEERING_MAP_FILE					= "map/engineering.map";
	public static final String MAP_BRIDGE_MAP_FILE						= "map/bridge.map";
	public static final String MAP_OUTPOST_MAP_FILE						= "map/outpost.map";
	public static final String MAP_ICE_CANYON_MAP_FILE					= "map/canyons.map";
	public static final String MAP_ENTRANCE_MAP_FILE					= "map/entrance.map";
	public static final String MAP_HALLS_MAP_FILE						= "map/halls.map";
	public static final String MAP_TUBES_MAP_FILE						= "map/tubes.map";
	public static final String MAP_FINAL_MAP_FILE						= "map/final.map";

	/**
	 * Contiguous indices 0 to 8 in play order; the same order is used by the map files, the
	 * *_MIN_WAVE groups and the *_DIFFICULTY values. Some names differ between groups, such as
	 * ICE_OUTPOST here and OUTPOST for the file and music.
	 */
	public static final int MAP_LOADING_BAY_INDEX						= 0;
	public static final int MAP_ENGINEERING_INDEX						= 1;
	public static final int MAP_BRIDGE_INDEX							= 2;
	public static final int MAP_ICE_OUTPOST_INDEX						= 3;
	public static final int MAP_ICE_CANYON_INDEX						= 4;
	public static final int MAP_ICE_HIVE_ENTRANCE_INDEX					= 5;
	public static final int MAP_HIVE_HALLS_INDEX						= 6;
	public static final int MAP_HIVE_TUBES_INDEX						= 7;
	public static final int MAP_HIVE_FINAL_INDEX						= 8;
	
	public static final String MAP_SELECTION_TOP_ATLAS					= "ui/map_selection_top.xml";
	public static final String MAP_SELECTION_TOP_REGION					= "MapSelectionTop";	

	public static final String MAP_SELECTION_BOTTOM_ATLAS				= "ui/map_selection_bottom.xml";
	public static final String MAP_SELECTION_BOTTOM_REGION				= "MapSelectionBottom";	
	
	public static final String TITLE_WITH_LOGO_ATLAS					= "ui/title_with_logo.xml";
	public static final String TITLE_WITH_LOGO_REGION					= "title_with_logo";
	public static final int TITLE_WITH_LOGO_WIDTH						= 480;
	public static final int TITLE_WITH_LOGO_HEIGHT						= 240;
	
	/**
	 * Every non-final map uses 9 in all three modes; each map has one value per
	 * GAME_DIFFICULTY_MODE.
	 */
	public static final int MAP_LOADING_BAY_CASUAL_MIN_WAVE				= 9;
	public static final int MAP_LOADING_BAY_NORMAL_MIN_WAVE				= 9;
	public static final int MAP_LOADING_BAY_HARDCORE_MIN_WAVE			= 9;
	
	public static final int MAP_ENGINEERING_CASUAL_MIN_WAVE				= 9;
	public static final int MAP_ENGINEERING_NORMAL_MIN_WAVE				= 9;
	public static final int MAP_ENGINEERING_HARDCORE_MIN_WAVE			= 9;
	
	public static final int MAP_BRIDGE_CASUAL_MIN_WAVE					= 9;
	public static final int MAP_BRIDGE_NORMAL_MIN_WAVE					= 9;
	public static final int MAP_BRIDGE_HARDCORE_MIN_WAVE				= 9;
	
	public static final int MAP_ICE_OUTPOST_CASUAL_MIN_WAVE				= 9;
	public static final int MAP_ICE_OUTPOST_NORMAL_MIN_WAVE				= 9;
	public static final int MAP_ICE_OUTPOST_HARDCORE_MIN_WAVE			= 9;
	
	public static final int MAP_ICE_CANYON_CASUAL_MIN_WAVE				= 9;
	public static final int MAP_ICE_CANYON_NORMAL_MIN_WAVE				= 9;
	public static final int MAP_ICE_CANYON_HARDCORE_MIN_WAVE			= 9;
	
	public static final int MAP_ICE_HIVE_ENTRANCE_CASUAL_MIN_WAVE	 	= 9;
	public static final int MAP_ICE_HIVE_ENTRANCE_NORMAL_MIN_WAVE 		= 9;
	public static final int MAP_ICE_HIVE_ENTRANCE_HARDCORE_MIN_WAVE 	= 9;
	
	public static final int MAP_HIVE_HALLS_CASUAL_MIN_WAVE 			= 9;
	public static final int MAP_HIVE_HALLS_NORMAL_MIN_WAVE 			= 9;
	public static final int MAP_HIVE_HALLS_HARDCORE_MIN_WAVE 		= 9;
	
	public static final int MAP_HIVE_TUBES_CASUAL_MIN_WAVE			 	= 9;
	public static final int MAP_HIVE_TUBES_NORMAL_MIN_WAVE 			= 9;
	public static final int MAP_HIVE_TUBES_HARDCORE_MIN_WAVE 		= 9;
	
	/**
	 * Integer.MAX_VALUE for the final map: an int wave count can never exceed it and only equals
	 * it at 2147483647, so a threshold test against it is in practice never met.
	 */
	public static final int MAP_HIVE_FINAL_CASUAL_MIN_WAVE 			= Integer.MAX_VALUE;
	public static final int MAP_HIVE_FINAL_NORMAL_MIN_WAVE 			= Integer.MAX_VALUE;
	public static final int MAP_HIVE_FINAL_HARDCORE_MIN_WAVE 		= Integer.MAX_VALUE;

	/**
	 * Three loading-screen images indexed 0 to 2.
	 */
	public static final int LOADING_SCREEN_SPACESHIP_IMAGE_INDEX	 	= 0;
	public static final int LOADING_SCREEN_ICE_PLANET_IMAGE_INDEX	 	= 1;
	public static final int LOADING_SCREEN_ALIEN_HIVE_IMAGE_INDEX 		= 2;
	
	/**
	 * Another string resource id: the region name comes from resources, while its atlas below is a
	 * plain path.
	 */
	public static final int BUY_FULL_VERSION_IMAGE_REGION				= R.string.ui_mainmenu_buy_lite_version_region;
	public static final String BUY_FULL_VERSION_IMAGE_ATLAS	 			= "ui/achievements.xml";
	public static final int BUY_FULL_VERSION_IMAGE_WIDTH	 			= 120;
	public static final int BUY_FULL_VERSION_IMAGE_HEIGHT 				= 120;
	/**
	 * With the 120 by 120 size above, the image spans x 180 to 300 and y 40 to 160.
	 */
	public static final int BUY_FULL_VERSION_IMAGE_X					= 180;
	public static final int BUY_FULL_VERSION_IMAGE_Y					= 40;
	
	/**
	 * Enemy definitions are named by relative paths under enemy/; these strings act as lookup
	 * keys, so renaming a definition file means changing the matching constant.
	 */
	public static final String ENEMY_MELEE_LIGHT 						= "enemy/melee_light"; 
	public static final String ENEMY_MELEE_HEAVY 						= "enemy/melee_heavy"; 
	public static final String ENEMY_RANGED_LIGHT 						= "enemy/ranged_light"; 
	public static final String ENEMY_RANGED_HEAVY 						= "enemy/ranged_heavy"; 
	public static final String ENEMY_KAMIKAZE 							= "enemy/kamikaze"; 
	public static final String ENEMY_HEALER 							= "enemy/healer"; 
	public static final String ENEMY_EGG 								= "enemy/egg";
	public static final String ENEMY_BOSS_SPAWNER 						= "enemy/boss_spawner"; 
	public static final String ENEMY_MELEE_BOSS 						= "enemy/boss_melee"; 
	public static final String ENEMY_RANGED_BOSS 						= "enemy/boss_ranged"; 
	public static final String ENEMY_BOSS_FINAL 						= "enemy/boss_final";
	
	/**
	 * Entries follow GAME_DIFFICULTY_MODE's order: Casual 0.7, Normal 1.0, Hardcore 1.3. The
	 * health and damage arrays soften Casual only (0.6) and leave Hardcore at 1.0. The arrays are
	 * final, but their elements can still be overwritten.
	 */
	public static final float[] GAME_DIFFICULTY_MODIFIER 				= new float[]{ 0.7f, 1.0f, 1.3f };
	public static final float[] GAME_DIFFICULTY_HEALTH_MODIFIER 		= new float[]{ 0.6f, 1.0f, 1.0f };
	public static final float[] GAME_DIFFICULTY_DAMAGE_MODIFIER 		= new float[]{ 0.6f, 1.0f, 1.0f };

	public static final float BASE_DIFFICULTY_INCREASE_PER_WAVE			= 2.0f;

	/**
	 * Weapon ids run 0 to 6, with 0 meaning no known weapon; IWaveListener.onKill receives one of
	 * these as weaponId.
	 */
	public static final int WEAPON_UNKNOWN 								= 0;
	public static final int WEAPON_MACHINEGUN 							= 1;
	public static final int WEAPON_SHOTGUN 								= 2;
	public static final int WEAPON_PLASMA 								= 3;
	public static final int WEAPON_FLAMETHROWER 						= 4;
	public static final int WEAPON_ROCKETLAUNCHER						= 5;
	public static final int WEAPON_EXPLOSIVE_CRATE						= 6;
	
	/**
	 * Rises by 7 per map over the first five (3, 10, 17, 24, 31) and by 6 over the last four (37,
	 * 43, 49, 55).
	 */
	public static final float MAP_LOADING_BAY_DIFFICULTY				= 3.0f;
	public static final float MAP_ENGINEERING_DIFFICULTY				= 10.0f;
	public static final float MAP_BRIDGE_DIFFICULTY						= 17.0f;
	public static final float MAP_OUTPOST_DIFFICULTY					= 24.0f;
	public static final float MAP_CANYON_DIFFICULTY						= 31.0f;
	public static final float MAP_ICE_HIVE_ENTRANCE_DIFFICULTY			= 37.0f;
	public static final float MAP_HIVE_HALLS_DIFFICULTY					= 43.0f;
	public static final float MAP_TUBES_DIFFICULTY						= 49.0f;
	public static final float MAP_FINAL_DIFFICULTY						= 55.0f;
	
	/**
	 * One row per map, filled by the static block below: [i][0] is the x and [i][1] the y of the
	 * cross marker. Until that block runs, every entry is 0.
	 */
	public static final int[][] UI_MAP_SELECTION_CROSS_POSITION = new int[MAP_COUNT][2];
	/**
	 * Screen areas of the nine maps on the selection image; only their centers are read in this
	 * class, to place the cross markers.
	 */
	public static final UIRect UI_MAP_SELECTION_LOADING_BAY_POSITION = new UIRect(24, 58, 98, 88);
	public static final UIRect UI_MAP_SELECTION_ENGINEERING_POSITION = new UIRect(126, 116, 120, 80);
	public static final UIRect UI_MAP_SELECTION_BRIDGE_POSITION = new UIRect(288, 66, 100, 89);
	public static final UIRect UI_MAP_SELECTION_OUTPOST_POSITION = new UIRect(278, 290, 146, 110);
	public static final UIRect UI_MAP_SELECTION_ICE_CANYON_POSITION = new UIRect(130, 330, 124, 110);
	public static final UIRect UI_MAP_SELECTION_HIVE_ENTRANCE_POSITION = new UIRect(6, 274, 104, 140);
	public static final UIRect UI_MAP_SELECTION_HIVE_HALLS_POSITION = new UIRect(26, 500, 104, 50);
	public static final UIRect UI_MAP_SELECTION_HIVE_TUBES_POSITION = new UIRect(142, 540, 106, 76);
	public static final UIRect UI_MAP_SELECTION_HIVE_FINAL_POSITION = new UIRect(280, 560, 132, 96);

	/**
	 * Static initializers run in textual order, so this block must stay below the UIRect fields:
	 * placed above them, it would read null rectangles and throw NullPointerException when the
	 * class loads.
	 */
	static
	{
		// Centers the marker by subtracting half the lock size (40 / 2 = 20 by integer division):
		// a center of (73, 102) gives a marker at (53, 82). The lock sizes are used, not the cross
		// sizes; both are 40 here, but changing only the cross size will not move the marker.
		UI_MAP_SELECTION_CROSS_POSITION[MAP_LOADING_BAY_INDEX][0] = UI_MAP_SELECTION_LOADING_BAY_POSITION.getCenterX() - UI_MAP_SELECTION_LOCK_WIDTH / 2;
		UI_MAP_SELECTION_CROSS_POSITION[MAP_LOADING_BAY_INDEX][1] = UI_MAP_SELECTION_LOADING_BAY_POSITION.getCenterY() - UI_MAP_SELECTION_LOCK_HEIGHT / 2;
		UI_MAP_SELECTION_CROSS_POSITION[MAP_ENGINEERING_INDEX][0] = UI_MAP_SELECTION_ENGINEERING_POSITION.getCenterX() - UI_MAP_SELECTION_LOCK_WIDTH / 2;
		UI_MAP_SELECTION_CROSS_POSITION[MAP_ENGINEERING_INDEX][1] = UI_MAP_SELECTION_ENGINEERING_POSITION.getCenterY() - UI_MAP_SELECTION_LOCK_HEIGHT / 2;
		UI_MAP_SELECTION_CROSS_POSITION[MAP_BRIDGE_INDEX][0] = UI_MAP_SELECTION_BRIDGE_POSITION.getCenterX() - UI_MAP_SELECTION_LOCK_WIDTH / 2;
		UI_MAP_SELECTION_CROSS_POSITION[MAP_BRIDGE_INDEX][1] = UI_MAP_SELECTION_BRIDGE_POSITION.getCenterY() - UI_MAP_SELECTION_LOCK_HEIGHT / 2;
		UI_MAP_SELECTION_CROSS_POSITION[MAP_ICE_OUTPOST_INDEX][0] = UI_MAP_SELECTION_OUTPOST_POSITION.getCenterX() - UI_MAP_SELECTION_LOCK_WIDTH / 2;
		UI_MAP_SELECTION_CROSS_POSITION[MAP_ICE_OUTPOST_INDEX][1] = UI_MAP_SELECTION_OUTPOST_POSITION.getCenterY() - UI_MAP_SELECTION_LOCK_HEIGHT / 2;
		UI_MAP_SELECTION_CROSS_POSITION[MAP_ICE_CANYON_INDEX][0] = UI_MAP_SELECTION_ICE_CANYON_POSITION.getCenterX() - UI_MAP_SELECTION_LOCK_WIDTH / 2;
		UI_MAP_SELECTION_CROSS_POSITION[MAP_ICE_CANYON_INDEX][1] = UI_MAP_SELECTION_ICE_CANYON_POSITION.getCenterY() - UI_MAP_SELECTION_LOCK_HEIGHT / 2;
		UI_MAP_SELECTION_CROSS_POSITION[MAP_ICE_HIVE_ENTRANCE_INDEX][0] = UI_MAP_SELECTION_HIVE_ENTRANCE_POSITION.getCenterX() - UI_MAP_SELECTION_LOCK_WIDTH / 2;
		UI_MAP_SELECTION_CROSS_POSITION[MAP_ICE_HIVE_ENTRANCE_INDEX][1] = UI_MAP_SELECTION_HIVE_ENTRANCE_POSITION.getCenterY() - UI_MAP_SELECTION_LOCK_HEIGHT / 2;
		UI_MAP_SELECTION_CROSS_POSITION[MAP_HIVE_HALLS_INDEX][0] = UI_MAP_SELECTION_HIVE_HALLS_POSITION.getCenterX() - UI_MAP_SELECTION_LOCK_WIDTH / 2;
		UI_MAP_SELECTION_CROSS_POSITION[MAP_HIVE_HALLS_INDEX][1] = UI_MAP_SELECTION_HIVE_HALLS_POSITION.getCenterY() - UI_MAP_SELECTION_LOCK_HEIGHT / 2;
		UI_MAP_SELECTION_CROSS_POSITION[MAP_HIVE_TUBES_INDEX][0] = UI_MAP_SELECTION_HIVE_TUBES_POSITION.getCenterX() - UI_MAP_SELECTION_LOCK_WIDTH / 2;
		UI_MAP_SELECTION_CROSS_POSITION[MAP_HIVE_TUBES_INDEX][1] = UI_MAP_SELECTION_HIVE_TUBES_POSITION.getCenterY() - UI_MAP_SELECTION_LOCK_HEIGHT / 2;
		// The last row, index 8; together with the rows above it fills all MAP_COUNT rows, so a
		// new map needs its own pair of lines here.
		UI_MAP_SELECTION_CROSS_POSITION[MAP_HIVE_FINAL_INDEX][0] = UI_MAP_SELECTION_HIVE_FINAL_POSITION.getCenterX() - UI_MAP_SELECTION_LOCK_WIDTH / 2;
		UI_MAP_SELECTION_CROSS_POSITION[MAP_HIVE_FINAL_INDEX][1] = UI_MAP_SELECTION_HIVE_FINAL_POSITION.getCenterY() - UI_MAP_SELECTION_LOCK_HEIGHT / 2;
	}
	
	// admob settings
	public static final int LITE_VERSION_ADMOB_MAIN_MENU_POSITION_NORMAL = 85;
	/**
	 * Each screen has a NORMAL and a FLIPPED position and offset pair. For the main and difficulty
	 * menus the flipped offsets swap the two halves, (0, 0, 2, 2) against (2, 2, 0, 0).
	 */
	public static final UIOffset LITE_VERSION_ADMOB_MAIN_MENU_OFFSETS_NORMAL = new UIOffset(0, 0, 2, 2); 
	public static final int LITE_VERSION_ADMOB_MAIN_MENU_POSITION_FLIPPED = 51;
	public static final UIOffset LITE_VERSION_ADMOB_MAIN_MENU_OFFSETS_FLIPPED = new UIOffset(2, 2, 0, 0);
	
	public static final int LITE_VERSION_ADMOB_DIFFICULTY_MENU_POSITION_NORMAL = 85;
	public static final UIOffset LITE_VERSION_ADMOB_DIFFICULTY_MENU_OFFSETS_NORMAL = new UIOffset(0, 0, 2, 2); 
	public static final int LITE_VERSION_ADMOB_DIFFICULTY_MENU_POSITION_FLIPPED = 51;
	public static final UIOffset LITE_VERSION_ADMOB_DIFFICULTY_MENU_OFFSETS_FLIPPED = new UIOffset(2, 2, 0, 0);
	
	public static final int LITE_VERSION_ADMOB_STATISTIC_DIALOG_POSITION_NORMAL = 49;
	public static final UIOffset LITE_VERSION_ADMOB_STATISTIC_DIALOG_OFFSETS_NORMAL = new UIOffset(0, 0, 0, 0); 
	public static final int LITE_VERSION_ADMOB_STATISTIC_DIALOG_POSITION_FLIPPED = 81;
	public static final UIOffset LITE_VERSION_ADMOB_STATISTIC_DIALOG_OFFSETS_FLIPPED = new UIOffset(0, 0, 0, 0);

	public static final int LITE_VERSION_ADMOB_INGAME_MENU_POSITION_NORMAL = 49;
	public static final UIOffset LITE_VERSION_ADMOB_INGAME_MENU_OFFSETS_NORMAL = new UIOffset(0, 4, 0, 0); 
	public static final int LITE_VERSION_ADMOB_INGAME_MENU_POSITION_FLIPPED = 81;
	/**
	 * The in-game menu moves its 4 from the second slot to the fourth when flipped; the statistic
	 * dialog uses no offsets in either layout.
	 */
	public static final UIOffset LITE_VERSION_ADMOB_INGAME_MENU_OFFSETS_FLIPPED = new UIOffset(0, 0, 0, 4);

	// vibration feedback
	public static final long[] HAPTIC_FEEDBACK_ON_PLAYER_TOOK_LIGHT_HIT = new long[] { 0, 60 };
	/**
	 * Patterns are long[] to match HapticManager.playFeedback(long[], int); like the other arrays
	 * here, the references are final but the elements are not.
	 */
	public static final long[] HAPTIC_FEEDBACK_ON_PLAYER_TOOK_HEAVY_HIT = new long[] { 0, 120 };
	public static final long[] HAPTIC_FEEDBACK_ON_PLAYER_DIED = new long[] { 0, 300, 200, 100 };
	public static final long[] HAPTIC_FEEDBACK_ON_CLOSE_EXPLOSION = new long[] { 0, 50 };
	
	/**
	 * These are compile-time constant booleans, so javac inlines them and may drop code in
	 * branches they disable; changing one means recompiling every class that reads it.
	 */
	public static final boolean DISPLAY_FPS 							= false;
	public static final boolean LITE_VERSION 							= false;
	public static final boolean LITE_VERSION_TEST_MODE 					= false;
	public static final boolean GODMODE 								= false;
	
	/**
	 * A mutable record with public fields and no synchronization; TotalTime is a long while the
	 * counters are ints.
	 */
	public static class GameStatisticData
	{
		public int CurrentHighScore = 0;
		public int BestHighScore = 0;
		public int TotalWaves = 0;
		public int TotalKills = 0;
		public long TotalTime = 0;
		
		/**
		 * Zeroes every field, including BestHighScore, so a caller that wants to keep the best
		 * score across a reset must read it first.
		 */
		public void reset()
		{
			CurrentHighScore = 0;
			BestHighScore = 0;
			TotalWaves = 0;
			TotalKills = 0;
			TotalTime = 0;
		}
	}
}
