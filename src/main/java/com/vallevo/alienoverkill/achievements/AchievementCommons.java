/*
 * Holds the fixed data for the game's achievements as static final fields, with no methods and no
 * mutable state. For each achievement it keeps an Android string resource ID for the title and one
 * for the description, an image name, and, where there is one, a numeric threshold or time limit.
 * A second block maps achievements to dotted identifier strings, one per achievement plus sixteen
 * per special wave. A third block numbers nine game event kinds from 0 to 8, with an upper bound
 * and a marker for unknown events. Every reader sees the same values, so changing a number here
 * changes it for all code that reads it.
 */
package com.vallevo.alienoverkill.achievements;

import com.vallevo.alienoverkill.R;

/**
 * Declared final and holding only static fields. No constructor is written, so Java supplies a
 * public no-argument one: instances can be created but carry no data of their own.
 */
public final class AchievementCommons
{
   /**
    * A relative path with a folder and an extension, while the image constants below are bare
    * names with neither. Code that joins the two must supply the folder and extension itself.
    */
   public static final String ACHIEVEMENT_ATLAS										   = "ui/achievements.xml";
   /**
    * Each R.string field is an int resource ID generated by the Android build, not the text
    * itself. Display code must resolve it through Android's Resources, which picks the string for
    * the device's locale at run time.
    */
   public static final int   	ACHIEVEMENT_BRING_IT_ON_DESCRIPTION 				   = R.string.achievement_bring_it_on_description;
   /**
    * Most image names are the achievement name in lower case with underscores, so "bring_it_on"
    * belongs to BRING_IT_ON. HARDCORE_UNLOCKED and IMAGE_NONE do not follow this pattern.
    */
   public static final String	ACHIEVEMENT_BRING_IT_ON_IMAGE					       = "bring_it_on";
   public static final int      ACHIEVEMENT_BRING_IT_ON_TITLE					       = R.string.achievement_bring_it_on_title;
   /**
    * Forms a rising ladder of wave counts with KEEP_EM_COMING (100) and BUSY_KILLING (250): 50 <
    * 100 < 250. Raising this value past 100 would break that order.
    */
   public static final int	    ACHIEVEMENT_BRING_IT_ON_WAVE_VALUE                     = 50;
   public static final int   	ACHIEVEMENT_BUSY_KILLING_DESCRIPTION 				   = R.string.achievement_busy_killing_description;
   public static final String	ACHIEVEMENT_BUSY_KILLING_IMAGE					       = "busy_killing";
   public static final int      ACHIEVEMENT_BUSY_KILLING_TITLE					       = R.string.achievement_busy_killing_title;
   public static final int	    ACHIEVEMENT_BUSY_KILLING_WAVE_VALUE                    = 250;
   /**
    * The three COMPLETED achievements (casual, normal, hardcore) have a title, description and
    * image but no numeric field. Whatever decides them does not read a threshold from this class.
    */
   public static final int   	ACHIEVEMENT_CASUAL_COMPLETED_DESCRIPTION 			   = R.string.achievement_casual_completed_description;
   public static final String	ACHIEVEMENT_CASUAL_COMPLETED_IMAGE  			       = "casual_completed";
   public static final int      ACHIEVEMENT_CASUAL_COMPLETED_TITLE					   = R.string.achievement_casual_completed_title;
   public static final int   	ACHIEVEMENT_DONT_MESS_WITH_ME_DESCRIPTION 			   = R.string.achievement_dont_mess_with_me_description;
   public static final String	ACHIEVEMENT_DONT_MESS_WITH_ME_IMAGE					   = "dont_mess_with_me";
   /**
    * 25 is also the value of MINE_IS_BIGGER_KILL_VALUE and YOU_AND_WHAT_ARMY_KILL_VALUE. The three
    * share a number but are separate fields, so each can be changed alone.
    */
   public static final int      ACHIEVEMENT_DONT_MESS_WITH_ME_KILL_VALUE               = 25;
   public static final int      ACHIEVEMENT_DONT_MESS_WITH_ME_TITLE					   = R.string.achievement_dont_mess_with_me_title;
   public static final int   	ACHIEVEMENT_EPIC_FAIL_DESCRIPTION 					   = R.string.achievement_epic_fail_description;
   public static final String 	ACHIEVEMENT_EPIC_FAIL_IMAGE						       = "epic_fail";
   /**
    * One step in a ladder of death counts: PURPLE_HEART 10, EPIC_FAIL 25,
    * NEVER_GIVE_UP_NEVER_CAPITULATE 50, IMMORTAL 100. Each step is at least double the last.
    */
   public static final int	    ACHIEVEMENT_EPIC_FAIL_DEATHS_VALUE                     = 25;
   public static final int      ACHIEVEMENT_EPIC_FAIL_TITLE						       = R.string.achievement_epic_fail_title;
   public static final int   	ACHIEVEMENT_EPIC_RUN_DESCRIPTION 					   = R.string.achievement_epic_run_description;
   public static final String	ACHIEVEMENT_EPIC_RUN_IMAGE							   = "epic_run";
   public static final int      ACHIEVEMENT_EPIC_RUN_TITLE							   = R.string.achievement_epic_run_title;
   /**
    * EPIC_RUN asks for 5 waves and LEGENDARY_RUN for 9. The 9 is the same count as
    * SPEEDRUN_WAVE_VALUE, though the two fields are not linked.
    */
   public static final int	    ACHIEVEMENT_EPIC_RUN_WAVE_VALUE                        = 5;
   /**
    * Like the COMPLETED entries, EXIT_UNLOCKED has no numeric field here. It shares its name with
    * GAME_EVENT_ID_EXIT_UNLOCKED further down.
    */
   public static final int      ACHIEVEMENT_EXIT_UNLOCKED_DESCRIPTION                  = R.string.achievement_exit_unlocked_description;
   public static final String	ACHIEVEMENT_EXIT_UNLOCKED_IMAGE   					   = "exit_unlocked";
   public static final int      ACHIEVEMENT_EXIT_UNLOCKED_TITLE                        = R.string.achievement_exit_unlocked_title;
   public static final int     	ACHIEVEMENT_EXTERMINATOR_DESCRIPTION                   = R.string.achievement_exterminator_description;
   public static final String	ACHIEVEMENT_EXTERMINATOR_IMAGE                         = "exterminator";
   /**
    * Top half of the kill ladder: EXTERMINATOR 1000, RIPLEY 2500, XENOCIDE 5000. That is a factor
    * of 2.5 and then of 2.
    */
   public static final int      ACHIEVEMENT_EXTERMINATOR_KILL_VALUE                    = 1000;
   public static final int      ACHIEVEMENT_EXTERMINATOR_TITLE                         = R.string.achievement_exterminator_title;
   public static final int   	ACHIEVEMENT_FIRST_BLOOD_DESCRIPTION 				   = R.string.achievement_first_blood_description;
   public static final String	ACHIEVEMENT_FIRST_BLOOD_IMAGE						   = "first_blood";
   /**
    * At 1 this is the smallest threshold in the class, the same number as PERFECT_RUN_WAVE_VALUE
    * and NO_TIME_TO_WASTE_WAVE_VALUE. Unlike the other counts its name has no KILL, WAVE or DEATHS
    * part.
    */
   public static final int   	ACHIEVEMENT_FIRST_BLOOD_VALUE 						   = 1;
   public static final int      ACHIEVEMENT_FIRST_BLOOD_TITLE						   = R.string.achievement_first_blood_title;
   /**
    * HARDCORE_COMPLETED and HARDCORE_UNLOCKED are separate achievements, each with its own
    * resource IDs and identifier string.
    */
   public static final int   	ACHIEVEMENT_HARDCORE_COMPLETED_DESCRIPTION             = R.string.achievement_hardcore_completed_description;
   public static final String	ACHIEVEMENT_HARDCORE_COMPLETED_IMAGE  			       = "hardcore_completed";
   public static final int      ACHIEVEMENT_HARDCORE_COMPLETED_TITLE					   = R.string.achievement_hardcore_completed_title;
   public static final int   	ACHIEVEMENT_HARDCORE_UNLOCKED_DESCRIPTION              = R.string.achievement_hardcore_unlocked_description;
   /**
    * Uses the same image name as MAP_UNLOCKED_IMAGE, so both achievements show the same picture.
    * Replacing that asset changes both.
    */
   public static final String	ACHIEVEMENT_HARDCORE_UNLOCKED_IMAGE                    = "map_unlocked";
   public static final int      ACHIEVEMENT_HARDCORE_UNLOCKED_TITLE                    = R.string.achievement_hardcore_unlocked_title;
   /**
    * Unlike ACHIEVEMENT_SCORELOOP_ID_NONE, this "none" value is a real, non-null name in mixed
    * case. Code that tests an image name for null will not treat it as missing.
    */
   public static final String	ACHIEVEMENT_IMAGE_NONE         					       = "SmallWhiteBackground";
   public static final int    	ACHIEVEMENT_IMMORTAL_DESCRIPTION 					   = R.string.achievement_immortal_description;
   public static final String	ACHIEVEMENT_IMMORTAL_IMAGE                             = "immortal";
   /**
    * Top of the death ladder at 100, which is ten times PURPLE_HEART_DEATHS_VALUE.
    */
   public static final int	    ACHIEVEMENT_IMMORTAL_DEATHS_VALUE                      = 100;
   public static final int      ACHIEVEMENT_IMMORTAL_TITLE							   = R.string.achievement_immortal_title;
   public static final int   	ACHIEVEMENT_KEEP_EM_COMING_DESCRIPTION 				   = R.string.achievement_keep_em_coming_description;
   public static final String	ACHIEVEMENT_KEEP_EM_COMING_IMAGE                       = "keep_em_coming";
   public static final int      ACHIEVEMENT_KEEP_EM_COMING_TITLE                       = R.string.achievement_keep_em_coming_title;
   /**
    * Middle rung of the wave ladder, twice BRING_IT_ON (50) and under BUSY_KILLING (250).
    */
   public static final int	    ACHIEVEMENT_KEEP_EM_COMING_WAVE_VALUE                  = 100;
   public static final int   	ACHIEVEMENT_LEGENDARY_RUN_DESCRIPTION 				   = R.string.achievement_legendary_run_description;
   public static final String	ACHIEVEMENT_LEGENDARY_RUN_IMAGE   					   = "legendary_run";
   public static final int      ACHIEVEMENT_LEGENDARY_RUN_TITLE						   = R.string.achievement_legendary_run_title;
   public static final int	    ACHIEVEMENT_LEGENDARY_RUN_WAVE_VALUE                   = 9;
   /**
    * MAP_UNLOCKED has no numeric field. Its image is shared with HARDCORE_UNLOCKED.
    */
   public static final int   	ACHIEVEMENT_MAP_UNLOCKED_DESCRIPTION 				   = R.string.achievement_map_unlocked_description;
   public static final String	ACHIEVEMENT_MAP_UNLOCKED_IMAGE                         = "map_unlocked";
   public static final int      ACHIEVEMENT_MAP_UNLOCKED_TITLE                         = R.string.achievement_map_unlocked_title;
   public static final int   	ACHIEVEMENT_MEDIC_DESCRIPTION 						   = R.string.achievement_medic_description;
   public static final String 	ACHIEVEMENT_MEDIC_IMAGE								   = "medic";
   /**
    * 50 here is a count under the KILL_VALUE suffix, twice the 25 of the three KILL_VALUE fields
    * that share that number.
    */
   public static final int      ACHIEVEMENT_MEDIC_KILL_VALUE							   = 50;
   public static final int      ACHIEVEMENT_MEDIC_TITLE								   = R.string.achievement_medic_title;
   public static final int   	ACHIEVEMENT_MINE_IS_BIGGER_DESCRIPTION 				   = R.string.achievement_mine_is_bigger_description;
   public static final String	ACHIEVEMENT_MINE_IS_BIGGER_IMAGE					   = "mine_is_bigger";
   public static final int      ACHIEVEMENT_MINE_IS_BIGGER_KILL_VALUE				   = 25;
   public static final int      ACHIEVEMENT_MINE_IS_BIGGER_TITLE					   = R.string.achievement_mine_is_bigger_title;
   public static final int    	ACHIEVEMENT_MONSTER_KILL_DESCRIPTION 				   = R.string.achievement_monster_kill_description;
   /**
    * The three timed kill-count achievements (MONSTER_KILL, MULTI_KILL, TRIPLE_KILL) all use a
    * TIMEOUT of 1000. Changing one alone gives them different windows. Fields are read by name, so
    * the spot where this line sits among the others has no effect.
    */
   public static final int      ACHIEVEMENT_MONSTER_KILL_TIMEOUT					   = 1000;
   public static final String	ACHIEVEMENT_MONSTER_KILL_IMAGE					       = "monster_kill";
   /**
    * With MULTI_KILL_VALUE 4 and TRIPLE_KILL_VALUE 3 this makes counts of 3 < 4 < 5 under the same
    * 1000 TIMEOUT. The three differ only in count.
    */
   public static final int	    ACHIEVEMENT_MONSTER_KILL_VALUE                         = 5;
   public static final int      ACHIEVEMENT_MONSTER_KILL_TITLE						   = R.string.achievement_monster_kill_title;
   public static final int   	ACHIEVEMENT_MULTI_KILL_DESCRIPTION 					   = R.string.achievement_multi_kill_description;
   public static final int      ACHIEVEMENT_MULTI_KILL_TIMEOUT						   = 1000;
   public static final String	ACHIEVEMENT_MULTI_KILL_IMAGE							   = "multi_kill";
   public static final int      ACHIEVEMENT_MULTI_KILL_TITLE							   = R.string.achievement_multi_kill_title;
   /**
    * Sits between TRIPLE_KILL (3) and MONSTER_KILL (5). Setting it to 3 or 5 would make it equal
    * one of them.
    */
   public static final int      ACHIEVEMENT_MULTI_KILL_VALUE							   = 4;
   public static final int   	ACHIEVEMENT_NEVER_GIVE_UP_NEVER_CAPITULATE_DESCRIPTION = R.string.achievement_never_give_up_never_capitulate_description;
   public static final String 	ACHIEVEMENT_NEVER_GIVE_UP_NEVER_CAPITULATE_IMAGE	   = "never_give_up_never_capitulate";
   /**
    * Third rung of the death ladder: twice EPIC_FAIL (25) and half IMMORTAL (100).
    */
   public static final int	    ACHIEVEMENT_NEVER_GIVE_UP_NEVER_CAPITULATE_DEATHS_VALUE= 50;
   public static final int      ACHIEVEMENT_NEVER_GIVE_UP_NEVER_CAPITULATE_TITLE   	   = R.string.achievement_never_give_up_never_capitulate_title;
   /**
    * NORMAL_COMPLETED, like CASUAL_COMPLETED and HARDCORE_COMPLETED, carries no threshold field.
    */
   public static final int   	ACHIEVEMENT_NORMAL_COMPLETED_DESCRIPTION 			   = R.string.achievement_normal_completed_description;
   public static final String	ACHIEVEMENT_NORMAL_COMPLETED_IMAGE                     = "normal_completed";
   public static final int      ACHIEVEMENT_NORMAL_COMPLETED_TITLE					   = R.string.achievement_normal_completed_title;
   public static final int   	ACHIEVEMENT_NO_TIME_TO_WASTE_DESCRIPTION               = R.string.achievement_no_time_to_waste_description;
   public static final String	ACHIEVEMENT_NO_TIME_TO_WASTE_IMAGE                     = "no_time_to_waste";
   public static final int      ACHIEVEMENT_NO_TIME_TO_WASTE_TITLE					   = R.string.achievement_no_time_to_waste_title;
   /**
    * Paired by name with NO_TIME_TO_WASTE_WAVE_VALUE of 1, giving 30000 for a single wave. It uses
    * the same scale as the other WAVE_TIMEOUT fields.
    */
   public static final int	    ACHIEVEMENT_NO_TIME_TO_WASTE_WAVE_TIMEOUT              = 30000;
   public static final int	    ACHIEVEMENT_NO_TIME_TO_WASTE_WAVE_VALUE                = 1;
   public static final int    	ACHIEVEMENT_ON_CAFFEINE_DESCRIPTION					   = R.string.achievement_on_caffeine_description;
   public static final String	ACHIEVEMENT_ON_CAFFEINE_IMAGE						   = "on_caffeine";
   public static final int      ACHIEVEMENT_ON_CAFFEINE_TITLE						   = R.string.achievement_on_caffeine_title;
   /**
    * Paired with ON_CAFFEINE_WAVE_VALUE of 5. 240000 / 5 = 48000 per wave on average, more than
    * the 30000 allowed for the single wave of NO_TIME_TO_WASTE.
    */
   public static final int	    ACHIEVEMENT_ON_CAFFEINE_WAVE_TIMEOUT                   = 240000;
   public static final int	    ACHIEVEMENT_ON_CAFFEINE_WAVE_VALUE                     = 5;
   public static final int   	ACHIEVEMENT_PERFECT_RUN_DESCRIPTION 			       = R.string.achievement_perfect_run_description;
   public static final String	ACHIEVEMENT_PERFECT_RUN_IMAGE                          = "perfect_run";
   public static final int      ACHIEVEMENT_PERFECT_RUN_TITLE                          = R.string.achievement_perfect_run_title;
   /**
    * Shares the value 1 with NO_TIME_TO_WASTE_WAVE_VALUE and FIRST_BLOOD_VALUE. PERFECT_RUN has no
    * TIMEOUT field, unlike NO_TIME_TO_WASTE.
    */
   public static final int	    ACHIEVEMENT_PERFECT_RUN_WAVE_VALUE                     = 1;
   public static final int    	ACHIEVEMENT_PLASMATASTIC_DESCRIPTION				   = R.string.achievement_plasmatastic_description;
   public static final String	ACHIEVEMENT_PLASMATASTIC_IMAGE						   = "plasmatastic";
   /**
    * 500 is shared by five KILL_VALUE fields: PLASMATASTIC, PYROMANIAC, RAMBO, SHOCK_AND_AWE and
    * SHOTGUN_MESSENGER. They are separate constants, so tuning one leaves the others alone.
    */
   public static final int	    ACHIEVEMENT_PLASMATASTIC_KILL_VALUE                    = 500;
   public static final int      ACHIEVEMENT_PLASMATASTIC_TITLE					       = R.string.achievement_plasmatastic_title;
   /**
    * Bottom of the death ladder at 10. Unlike its neighbours, the DEATHS_VALUE is declared before
    * the DESCRIPTION, which makes no difference at run time.
    */
   public static final int	    ACHIEVEMENT_PURPLE_HEART_DEATHS_VALUE                  = 10;
   public static final int    	ACHIEVEMENT_PURPLE_HEART_DESCRIPTION				   = R.string.achievement_purple_heart_description;
   public static final String	ACHIEVEMENT_PURPLE_HEART_IMAGE						   = "purple_heart";
   public static final int      ACHIEVEMENT_PURPLE_HEART_TITLE					       = R.string.achievement_purple_heart_title;
   public static final int   	ACHIEVEMENT_PYROMANIAC_DESCRIPTION 					   = R.string.achievement_pyromaniac_description;
   public static final String	ACHIEVEMENT_PYROMANIAC_IMAGE					       = "pyromaniac";
   public static final int      ACHIEVEMENT_PYROMANIAC_KILL_VALUE                      = 500;
   public static final int      ACHIEVEMENT_PYROMANIAC_TITLE						   = R.string.achievement_pyromaniac_title;
   public static final int   	ACHIEVEMENT_RAMBO_DESCRIPTION 						   = R.string.achievement_rambo_description;
   public static final String	ACHIEVEMENT_RAMBO_IMAGE							       = "rambo";
   public static final int      ACHIEVEMENT_RAMBO_KILL_VALUE                           = 500;
   public static final int      ACHIEVEMENT_RAMBO_TITLE							       = R.string.achievement_rambo_title;
   public static final int   	ACHIEVEMENT_RIPLEY_DESCRIPTION 						   = R.string.achievement_ripley_description;
   public static final String 	ACHIEVEMENT_RIPLEY_IMAGE						       = "ripley";
   /**
    * RIPLEY sits between EXTERMINATOR (1000) and XENOCIDE (5000) on the kill ladder, at five times
    * the shared 500 of the weapon-named achievements.
    */
   public static final int      ACHIEVEMENT_RIPLEY_KILL_VALUE                          = 2500;
   public static final int      ACHIEVEMENT_RIPLEY_TITLE						       = R.string.achievement_ripley_title;
   public static final int   	ACHIEVEMENT_SHOCK_AND_AWE_DESCRIPTION                  = R.string.achievement_shock_and_awe_description;
   public static final String	ACHIEVEMENT_SHOCK_AND_AWE_IMAGE                        = "shock_and_awe";
   public static final int      ACHIEVEMENT_SHOCK_AND_AWE_KILL_VALUE                   = 500;
   public static final int      ACHIEVEMENT_SHOCK_AND_AWE_TITLE                        = R.string.achievement_shock_and_awe_title;
   public static final int   	ACHIEVEMENT_SHOTGUN_MESSENGER_DESCRIPTION              = R.string.achievement_shotgun_messenger_description;
   public static final String	ACHIEVEMENT_SHOTGUN_MESSENGER_IMAGE                    = "shotgun_messenger";
   public static final int      ACHIEVEMENT_SHOTGUN_MESSENGER_KILL_VALUE               = 500;
   public static final int      ACHIEVEMENT_SHOTGUN_MESSENGER_TITLE                    = R.string.achievement_shotgun_messenger_title;
   public static final int   	ACHIEVEMENT_SPECIAL_WAVE_COMPLETED_DESCRIPTION         = R.string.achievement_special_wave_completed_description;
   public static final String	ACHIEVEMENT_SPECIAL_WAVE_COMPLETED_IMAGE               = "special_wave_completed";
   public static final int      ACHIEVEMENT_SPECIAL_WAVE_COMPLETED_TITLE               = R.string.achievement_special_wave_completed_title;
   /**
    * SPEEDRUN pairs a wave count of 9 with the largest WAVE_TIMEOUT in the class.
    */
   public static final int   	ACHIEVEMENT_SPEEDRUN_DESCRIPTION					   = R.string.achievement_speedrun_description;
   public static final String	ACHIEVEMENT_SPEEDRUN_IMAGE                             = "speedrun";
   public static final int      ACHIEVEMENT_SPEEDRUN_TITLE                             = R.string.achievement_speedrun_title;
   /**
    * The product is a constant expression that javac folds to 300000, far below Integer.MAX_VALUE,
    * so it cannot overflow. 300000 / 9 is about 33333 per wave, between NO_TIME_TO_WASTE's 30000
    * and ON_CAFFEINE's 48000.
    */
   public static final int	    ACHIEVEMENT_SPEEDRUN_WAVE_TIMEOUT                      = 5 * 60 * 1000;
   public static final int	    ACHIEVEMENT_SPEEDRUN_WAVE_VALUE                        = 9;
   /**
    * A compile-time boolean constant. Any `if` that tests it is decided when the code is compiled,
    * so setting it to false lets javac drop the guarded code rather than skip it at run time.
    */
   public static final boolean  ACHIEVEMENT_STORAGE_ENABLED                            = true;
   /**
    * The only threshold named DESTROY_VALUE rather than KILL, WAVE or DEATHS. Its number, 50,
    * equals BRING_IT_ON_WAVE_VALUE and MEDIC_KILL_VALUE.
    */
   public static final int	    ACHIEVEMENT_TREASURE_HUNTER_DESTROY_VALUE              = 50;
   /**
    * Declared int like every other DESCRIPTION. It holds a resource ID, not text.
    */
   public static final int	    ACHIEVEMENT_TREASURE_HUNTER_DESCRIPTION                = R.string.achievement_treasure_hunter_description;
   public static final String	ACHIEVEMENT_TREASURE_HUNTER_IMAGE                      = "treasure_hunter";
   public static final int      ACHIEVEMENT_TREASURE_HUNTER_TITLE                      = R.string.achievement_treasure_hunter_title;
   public static final int	    ACHIEVEMENT_TRIPLE_KILL_DESCRIPTION				       = R.string.achievement_triple_kill_description;
   public static final String	ACHIEVEMENT_TRIPLE_KILL_IMAGE							   = "triple_kill";
   /**
    * Same window of 1000 as MULTI_KILL and MONSTER_KILL. Of the three it needs the fewest kills,
    * 3.
    */
   public static final int      ACHIEVEMENT_TRIPLE_KILL_TIMEOUT						   = 1000;
   public static final int      ACHIEVEMENT_TRIPLE_KILL_TITLE						   = R.string.achievement_triple_kill_title;
   public static final int      ACHIEVEMENT_TRIPLE_KILL_VALUE							   = 3;
   /**
    * XENOCIDE's 5000 is the largest KILL_VALUE in the class, double RIPLEY's 2500.
    */
   public static final int    	ACHIEVEMENT_XENOCIDE_DESCRIPTION 					   = R.string.achievement_xenocide_description;
   public static final String	ACHIEVEMENT_XENOCIDE_IMAGE						       = "xenocide";
   public static final int      ACHIEVEMENT_XENOCIDE_KILL_VALUE                        = 5000;
   public static final int      ACHIEVEMENT_XENOCIDE_TITLE							   = R.string.achievement_xenocide_title;
   public static final int   	ACHIEVEMENT_YOU_AND_WHAT_ARMY_DESCRIPTION 			   = R.string.achievement_you_and_what_army_description;
   public static final String	ACHIEVEMENT_YOU_AND_WHAT_ARMY_IMAGE                    = "you_and_what_army";
   /**
    * Third field with the value 25, alongside DONT_MESS_WITH_ME and MINE_IS_BIGGER.
    */
   public static final int      ACHIEVEMENT_YOU_AND_WHAT_ARMY_KILL_VALUE               = 25;
   public static final int      ACHIEVEMENT_YOU_AND_WHAT_ARMY_TITLE					   = R.string.achievement_you_and_what_army_title;
   /**
    * This constant is null, not an empty string. Calling equals on it throws NullPointerException,
    * so comparisons must use it as the argument, use ==, or use Objects.equals. Any code that
    * builds a request from it must first check for null.
    */
   public static final String  ACHIEVEMENT_SCORELOOP_ID_NONE                    = null;
   /**
    * Each identifier is the prefix "com.vallevo.alienoverkill.achievement." followed by the
    * achievement name in lower case. As plain strings, a typo compiles without error and simply
    * stops matching whatever text it is compared with.
    */
   public static final String  ACHIEVEMENT_SCORELOOP_ID_BRING_IT_ON             = "com.vallevo.alienoverkill.achievement.bring_it_on";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_BUSY_KILLING            = "com.vallevo.alienoverkill.achievement.busy_killing";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_CASUAL_COMPLETED        = "com.vallevo.alienoverkill.achievement.casual_completed";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_DONT_MESS_WITH_ME       = "com.vallevo.alienoverkill.achievement.dont_mess_with_me";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_EPIC_FAIL               = "com.vallevo.alienoverkill.achievement.epic_fail";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_EPIC_RUN                = "com.vallevo.alienoverkill.achievement.epic_run";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_EXTERMINATOR            = "com.vallevo.alienoverkill.achievement.exterminator";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_FIRST_BLOOD             = "com.vallevo.alienoverkill.achievement.first_blood";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_HARDCORE_COMPLETED      = "com.vallevo.alienoverkill.achievement.hardcore_completed";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_HARDCORE_UNLOCKED       = "com.vallevo.alienoverkill.achievement.hardcore_unlocked";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_IMMORTAL                = "com.vallevo.alienoverkill.achievement.immortal";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_KEEP_EM_COMING          = "com.vallevo.alienoverkill.achievement.keep_em_coming";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_LEGENDARY_RUN           = "com.vallevo.alienoverkill.achievement.legendary_run";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_MEDIC                   = "com.vallevo.alienoverkill.achievement.medic";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_MINE_IS_BIGGER          = "com.vallevo.alienoverkill.achievement.mine_is_bigger";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_MONSTER_KILL            = "com.vallevo.alienoverkill.achievement.monster_kill";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_MULTI_KILL              = "com.vallevo.alienoverkill.achievement.multi_kill";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_NEVER_GIVE_UP_NEVER_CAPITULATE = "com.vallevo.alienoverkill.achievement.never_give_up_never_capitulate";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_NORMAL_COMPLETED        = "com.vallevo.alienoverkill.achievement.normal_completed";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_NO_TIME_TO_WASTE        = "com.vallevo.alienoverkill.achievement.no_time_to_waste";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_ON_CAFFEINE             = "com.vallevo.alienoverkill.achievement.on_caffeine";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_PERFECT_RUN             = "com.vallevo.alienoverkill.achievement.perfect_run";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_PLASMATASTIC            = "com.vallevo.alienoverkill.achievement.plasmatastic";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_PURPLE_HEART            = "com.vallevo.alienoverkill.achievement.purple_heart";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_PYROMANIAC              = "com.vallevo.alienoverkill.achievement.pyromaniac";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_RAMBO                   = "com.vallevo.alienoverkill.achievement.rambo";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_RIPLEY                  = "com.vallevo.alienoverkill.achievement.ripley";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_SHOCK_AND_AWE           = "com.vallevo.alienoverkill.achievement.shock_and_awe";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_SHOTGUN_MESSENGER       = "com.vallevo.alienoverkill.achievement.shotgun_messenger";
   /**
    * Sixteen SPECIAL_WAVE identifiers follow, one per named wave, each with an extra
    * ".special_wave." segment. The first block has a single SPECIAL_WAVE_COMPLETED title,
    * description and image and no per-wave ones.
    */
   public static final String  ACHIEVEMENT_SCORELOOP_ID_SPECIAL_WAVE_ALIEN_OVERKILL = "com.vallevo.alienoverkill.achievement.special_wave.alien_overkill";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_SPECIAL_WAVE_BAD_JOKE   = "com.vallevo.alienoverkill.achievement.special_wave.bad_joke";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_SPECIAL_WAVE_CHAIN_REACTION = "com.vallevo.alienoverkill.achievement.special_wave.chain_reaction";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_SPECIAL_WAVE_END_OF_THE_ROAD = "com.vallevo.alienoverkill.achievement.special_wave.end_of_the_road";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_SPECIAL_WAVE_EQUAL_PARENTING = "com.vallevo.alienoverkill.achievement.special_wave.equal_parenting";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_SPECIAL_WAVE_HARD_RAIN  = "com.vallevo.alienoverkill.achievement.special_wave.hard_rain";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_SPECIAL_WAVE_HOLD_THE_LINE = "com.vallevo.alienoverkill.achievement.special_wave.hold_the_line";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_SPECIAL_WAVE_LIGHT_THE_SKY = "com.vallevo.alienoverkill.achievement.special_wave.light_the_sky";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_SPECIAL_WAVE_OUTGUNNED = "com.vallevo.alienoverkill.achievement.special_wave.outgunned";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_SPECIAL_WAVE_SURPRISE_PARTY = "com.vallevo.alienoverkill.achievement.special_wave.surprise_party";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_SPECIAL_WAVE_THE_ARTILLERY = "com.vallevo.alienoverkill.achievement.special_wave.the_artillery";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_SPECIAL_WAVE_THE_CLOSING = "com.vallevo.alienoverkill.achievement.special_wave.the_closing";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_SPECIAL_WAVE_THE_CRUSHER = "com.vallevo.alienoverkill.achievement.special_wave.the_crusher";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_SPECIAL_WAVE_THE_NIGHTMARE = "com.vallevo.alienoverkill.achievement.special_wave.the_nightmare";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_SPECIAL_WAVE_THE_SIEGE  = "com.vallevo.alienoverkill.achievement.special_wave.the_siege";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_SPECIAL_WAVE_THE_UNSURMOUNTABLE = "com.vallevo.alienoverkill.achievement.special_wave.the_unsurmountable";
   /**
    * SPEEDRUN's identifier follows the plain pattern with no special_wave segment, like the other
    * run achievements.
    */
   public static final String  ACHIEVEMENT_SCORELOOP_ID_SPEEDRUN                = "com.vallevo.alienoverkill.achievement.speedrun";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_TREASURE_HUNTER         = "com.vallevo.alienoverkill.achievement.special_wave.treasure_hunter";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_TRIPLE_KILL             = "com.vallevo.alienoverkill.achievement.triple_kill";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_XENOCIDE                = "com.vallevo.alienoverkill.achievement.xenocide";
   public static final String  ACHIEVEMENT_SCORELOOP_ID_YOU_AND_WHAT_ARMY       = "com.vallevo.alienoverkill.achievement.you_and_what_army";
   /**
    * Event IDs run without gaps from 0 to 8, so they can index an array of size GAME_EVENT_ID_MAX
    * directly. A new event must take the next free number, and MAX must rise with it.
    */
   public static final int     GAME_EVENT_ID_ENEMY_KILLED         = 0;
   public static final int     GAME_EVENT_ID_CRATE_DESTROYED      = 1;
   public static final int     GAME_EVENT_ID_ITEM_PICKED_UP       = 2;
   public static final int     GAME_EVENT_ID_EXIT_UNLOCKED        = 3;
   public static final int     GAME_EVENT_ID_HARDCORE_UNLOCKED    = 4;
   public static final int     GAME_EVENT_ID_DIFFICULTY_PLAYED    = 5;
   /**
    * Wave-based constants above (WAVE_VALUE, WAVE_TIMEOUT) share the WAVE word with this event.
    * The numbering alone does not tie them together.
    */
   public static final int     GAME_EVENT_ID_WAVE_FINISHED        = 6;
   public static final int     GAME_EVENT_ID_PLAYER_HEALTH_CHANGED = 7;
   public static final int     GAME_EVENT_ID_PLAYER_DIED          = 8;
   /**
    * One past the last real ID, so it equals the count of events: 9 for IDs 0 to 8. Adding an
    * event as 9 requires changing this to 10, or arrays sized by it will be too short.
    */
   public static final int     GAME_EVENT_ID_MAX                  = 9;
   /**
    * Lies outside the range 0 to MAX - 1. Using it as an index into an array sized by
    * GAME_EVENT_ID_MAX throws ArrayIndexOutOfBoundsException, so it must be checked for before
    * indexing.
    */
   public static final int     GAME_EVENT_ID_UNKNOWN              = -1;
}
