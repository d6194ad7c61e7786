/*
 * Registers the named waves with the shared WaveManager: the string constants supply wave names,
 * and init() creates one description per name and attaches groups to it. Each
 * createWaveDescription call takes a name and two numbers and returns a
 * WaveManager.WaveDescription, and each addGroup call adds a group given by an "enemy/" key and
 * two numbers. The constants fall into five blocks separated by blank lines, and init() registers
 * waves in the same five blocks and the same order. Nothing is registered until init() is called.
 */
package com.vallevo.alienoverkill;

/**
 * Has only static members, so it is used through the class name and never instantiated here.
 */
public final class Waves
{
	/**
	 * Wave names, used in init() only as the first argument of createWaveDescription, so editing a
	 * string changes the name its description is created under. Waves in this first block use only
	 * melee_light, melee_heavy and boss_melee groups.
	 */
	public static final String WAVE_TARGET_PRACTICE = "Target Practice";
	public static final String WAVE_VICTIM_TRAIN = "Victim Train";
	public static final String WAVE_THE_VERMIN = "The Vermin";
	public static final String WAVE_THE_CHEW = "The Chew";
	public static final String WAVE_THE_MOVING_CARPET = "The Moving Carpet";
	public static final String WAVE_THE_RACE = "The Race";
	public static final String WAVE_THE_HUNT = "The Hunt";
	public static final String WAVE_SOMETHING_TO_CHEW_ON = "Something to chew on";
	public static final String WAVE_THE_SWARM = "The Swarm";
	public static final String WAVE_HOLD_THE_LINE = "Hold the Line";
	public static final String WAVE_WASHED_AWAY= "Washed Away";
	public static final String WAVE_THE_RUNDOWN = "The Rundown";
	public static final String WAVE_THE_BAD_JOKE = "The Bad Joke";
	public static final String WAVE_THE_CLOSING = "The Closing";
	
	/**
	 * Waves in this block use only ranged_heavy, ranged_light and boss_ranged groups.
	 */
	public static final String WAVE_AVOID_THEIR_SHOTS = "Avoid their Shots!";
	public static final String WAVE_TRIGGER_HAPPY = "Trigger Happy";
	public static final String WAVE_SPRAY_AND_PRAY = "Spray and Pray";
	public static final String WAVE_SHOOTING_RANGE = "Shooting Range";
	public static final String WAVE_THE_SHOOTOUT = "The Shootout";
	public static final String WAVE_THE_SIEGE = "The Siege";
	public static final String WAVE_LASERSHOW = "Lasershow";
	public static final String WAVE_OUTGUNNED = "Outgunned";
	public static final String WAVE_LIGHT_THE_SKY = "Light the Sky";
	public static final String WAVE_SHOCK_AND_AWE = "Shock and Awe";
	
	/**
	 * Waves in this block use only kamikaze, boss_spawner and healer groups.
	 */
	public static final String WAVE_SHOOT_THEM_QUICKLY = "Shoot them quickly!";
	public static final String WAVE_HANDLE_WITH_CARE = "Handle with Care";
	public static final String WAVE_KEEP_CLEAR = "Keep Clear";
	public static final String WAVE_UNSTABLE_BEHAVIOR = "Unstable Behavior";
	public static final String WAVE_EXPLOSIVE_PERSONALITY = "Explosive Personality";
	public static final String WAVE_MINE_SWEEPER = "Minesweeper";
	public static final String WAVE_SINGLE_PARENT = "Single Parent";
	public static final String WAVE_HARD_RAIN = "Hard Rain";
	public static final String WAVE_EQUAL_PARENTING = "Equal Parenting";
	public static final String WAVE_CHAIN_REACTION = "Chain Reaction";
	public static final String WAVE_THE_BLOWUP = "The Blowup";
	public static final String WAVE_THE_HIVE = "The Hive";
	
	/**
	 * Waves in this block mix groups drawn from the other blocks.
	 */
	public static final String WAVE_THE_ATTRITION = "The Attrition";
	public static final String WAVE_THE_TRICK = "The Trick";
	public static final String WAVE_THE_CHASE = "The Chase";
	public static final String WAVE_POTPOURRIE = "Potpourrie";
	public static final String WAVE_SURPRISE_PARTY = "Surprise Party";
	public static final String WAVE_ALIEN_OVERKILL = "Alien Overkill";
	public static final String WAVE_THE_NIGHTMARE = "The Nightmare";
	public static final String WAVE_THE_SCOURGE = "The Scourge";
	
	/**
	 * Every wave in this block has at least one boss_melee, boss_ranged or boss_spawner group.
	 */
	public static final String WAVE_THE_DUEL = "The Duel";
	public static final String WAVE_UH_OH = "Uh-Oh";
	public static final String WAVE_TAG_TEAM = "Tag Team";
	public static final String WAVE_UNIVERSAL_HEALTHCARE = "Universal Healthcare";
	public static final String WAVE_CROSSFIRE = "Crossfire";
	public static final String WAVE_JOINT_VENTURE = "Joint Venture";
	public static final String WAVE_THE_CRUSHER = "The Crusher";
	public static final String WAVE_THE_DISTRACTION = "The Distraction";
	public static final String WAVE_THE_ARTILLERY = "The Artillery";
	public static final String WAVE_THE_TRIAD = "The Triad";
	public static final String WAVE_FAMILY_MATTERS = "Family Matters";
	public static final String WAVE_THE_UNSURMOUNTABLE = "The Unsurmountable";
	public static final String WAVE_THE_KILLING = "The Killing";
	public static final String WAVE_END_OF_THE_ROAD = "End of the Road";
	
	/**
	 * Within each block the first createWaveDescription number rises from wave to wave, for
	 * example 3, 5, 7 up to 89 in the melee block. In every addGroup call the second number is at
	 * least the first, and the two are equal unless a range is intended.
	 */
	public static final void init()
	{
		// Every description below is created on this one shared manager instance.
		WaveManager wm = WaveManager.Singleton();
		// Reused for waves with several groups; a wave with a single group chains addGroup
		// directly onto the returned description instead.
		WaveManager.WaveDescription wave;
		
		wm.createWaveDescription(WAVE_TARGET_PRACTICE, 3, 3)
			.addGroup("enemy/melee_light", 6, 6);
		wm.createWaveDescription(WAVE_VICTIM_TRAIN, 5, 4)
			.addGroup("enemy/melee_heavy", 7, 7);
		wm.createWaveDescription(WAVE_THE_VERMIN, 7, 5)
			.addGroup("enemy/melee_light", 10, 10);
		wm.createWaveDescription(WAVE_THE_CHEW, 12, 6)
			.addGroup("enemy/melee_heavy", 12, 12);
		wm.createWaveDescription(WAVE_THE_MOVING_CARPET, 18, 9)
			.addGroup("enemy/melee_light", 16, 16);
		wm.createWaveDescription(WAVE_THE_RACE, 18, 8)
			.addGroup("enemy/melee_heavy", 14, 14);
		// Two groups, 8 melee_light then 10 melee_heavy, for 18 enemies in both numbers.
		wave = wm.createWaveDescription(WAVE_THE_HUNT, 20, 10);
		wave.addGroup("enemy/melee_light", 8, 8);
		wave.addGroup("enemy/melee_heavy",10, 10);
		wm.createWaveDescription(WAVE_SOMETHING_TO_CHEW_ON, 33, 12)
			.addGroup("enemy/melee_light", 24, 24);
		wm.createWaveDescription(WAVE_THE_SWARM, 39, 10)
			.addGroup("enemy/melee_heavy", 22, 22);
		// Seven groups of 5 that alternate light and heavy, starting and ending with light: four
		// light groups and three heavy groups, 35 in total.
		wave = wm.createWaveDescription(WAVE_HOLD_THE_LINE, 40, 10);
		wave.addGroup("enemy/melee_light", 5, 5);
		wave.addGroup("enemy/melee_heavy", 5, 5);
		wave.addGroup("enemy/melee_light", 5, 5);
		wave.addGroup("enemy/melee_heavy", 5, 5);
		wave.addGroup("enemy/melee_light", 5, 5);
		wave.addGroup("enemy/melee_heavy", 5, 5);
		wave.addGroup("enemy/melee_light", 5, 5);
		// Light groups of 7 alternate with heavy groups of 10, 12 and 12, giving 7+10+7+12+7+12 =
		// 55.
		wave = wm.createWaveDescription(WAVE_WASHED_AWAY, 51, 12);
		wave.addGroup("enemy/melee_light", 7, 7);
		wave.addGroup("enemy/melee_heavy", 10, 10);
		wave.addGroup("enemy/melee_light", 7, 7);
		wave.addGroup("enemy/melee_heavy", 12, 12);
		wave.addGroup("enemy/melee_light", 7, 7);
		wave.addGroup("enemy/melee_heavy", 12, 12);
		// A single boss_melee comes ahead of 14 melee_heavy. The Closing below repeats this layout
		// with 2 boss_melee.
		wave = wm.createWaveDescription(WAVE_THE_RUNDOWN, 58, 9);
		wave.addGroup("enemy/boss_melee", 1, 1);
		wave.addGroup("enemy/melee_heavy", 14, 14);
		wm.createWaveDescription(WAVE_THE_BAD_JOKE, 71, 14)
			.addGroup("enemy/melee_heavy", 45, 45);
		wave = wm.createWaveDescription(WAVE_THE_CLOSING, 89, 10);
		wave.addGroup("enemy/boss_melee", 2, 2);
		wave.addGroup("enemy/melee_heavy", 14, 14);
		
		// The ranged block's first numbers run from 7 up to 86.
		wm.createWaveDescription(WAVE_AVOID_THEIR_SHOTS, 7, 3)
			.addGroup("enemy/ranged_heavy", 5, 5);
		wm.createWaveDescription(WAVE_TRIGGER_HAPPY, 9, 4)
			.addGroup("enemy/ranged_heavy", 6, 6);
		wm.createWaveDescription(WAVE_SPRAY_AND_PRAY, 16, 4)
			.addGroup("enemy/ranged_light", 7, 7);
		wave = wm.createWaveDescription(WAVE_SHOOTING_RANGE, 24, 5);
		wave.addGroup("enemy/ranged_heavy", 4, 4);
		wave.addGroup("enemy/ranged_light", 5, 5);
		wave = wm.createWaveDescription(WAVE_THE_SHOOTOUT, 32, 6);
		wave.addGroup("enemy/ranged_heavy", 3, 3);
		wave.addGroup("enemy/ranged_light", 5, 5);
		wave.addGroup("enemy/ranged_heavy", 4, 4);
		// Four groups that alternate heavy and light ranged: 3+4+4+4 = 15.
		wave = wm.createWaveDescription(WAVE_THE_SIEGE, 38, 10);
		wave.addGroup("enemy/ranged_heavy", 3, 3);
		wave.addGroup("enemy/ranged_light", 4, 4);
		wave.addGroup("enemy/ranged_heavy", 4, 4);
		wave.addGroup("enemy/ranged_light", 4, 4);
		wm.createWaveDescription(WAVE_LASERSHOW, 44, 8)
			.addGroup("enemy/ranged_light", 18, 18);
		// The boss_ranged group sits third of four, between the light group and the last heavy
		// group.
		wave = wm.createWaveDescription(WAVE_OUTGUNNED, 53, 10);
		wave.addGroup("enemy/ranged_heavy", 4, 4);
		wave.addGroup("enemy/ranged_light", 5, 5);
		wave.addGroup("enemy/boss_ranged", 1, 1);
		wave.addGroup("enemy/ranged_heavy", 6, 6);
		wm.createWaveDescription(WAVE_LIGHT_THE_SKY, 77, 12)
			.addGroup("enemy/ranged_light", 26, 26);
		// Contains two boss_ranged groups, of 3 and of 1, so 4 boss_ranged in all across six
		// groups.
		wave = wm.createWaveDescription(WAVE_SHOCK_AND_AWE, 86, 12);
		wave.addGroup("enemy/ranged_heavy", 4, 4);
		wave.addGroup("enemy/ranged_light", 4, 4);
		wave.addGroup("enemy/boss_ranged", 3, 3);
		wave.addGroup("enemy/ranged_heavy", 6, 6);
		wave.addGroup("enemy/ranged_light", 3, 3);
		wave.addGroup("enemy/boss_ranged", 1, 1);
		
		// The kamikaze block's first numbers run from 4 up to 91.
		wm.createWaveDescription(WAVE_SHOOT_THEM_QUICKLY, 4, 2)
			.addGroup("enemy/kamikaze", 7, 7);
		wm.createWaveDescription(WAVE_HANDLE_WITH_CARE, 6, 3)
			.addGroup("enemy/kamikaze", 9, 9);
		wm.createWaveDescription(WAVE_KEEP_CLEAR, 11, 4)
			.addGroup("enemy/kamikaze", 12, 12);
		wm.createWaveDescription(WAVE_UNSTABLE_BEHAVIOR, 15, 5)
			.addGroup("enemy/kamikaze", 15, 15);
		wm.createWaveDescription(WAVE_EXPLOSIVE_PERSONALITY, 20, 7)
			.addGroup("enemy/kamikaze", 20, 20);
		wm.createWaveDescription(WAVE_MINE_SWEEPER, 26, 8)
			.addGroup("enemy/kamikaze", 26, 26);
		// One boss_spawner and one healer are placed between kamikaze groups of 3 and 6.
		wave = wm.createWaveDescription(WAVE_SINGLE_PARENT, 30, 8);
		wave.addGroup("enemy/kamikaze", 3, 3);
		wave.addGroup("enemy/boss_spawner", 1, 1);
		wave.addGroup("enemy/healer", 1, 1);
		wave.addGroup("enemy/kamikaze", 6, 6);
		wm.createWaveDescription(WAVE_HARD_RAIN, 36, 9)
			.addGroup("enemy/kamikaze", 32, 32);
		// Doubles the boss_spawner and healer groups of Single Parent, both to 2, and follows them
		// with no further kamikaze.
		wave = wm.createWaveDescription(WAVE_EQUAL_PARENTING, 42, 8);
		wave.addGroup("enemy/kamikaze", 6, 6);
		wave.addGroup("enemy/boss_spawner", 2, 2);
		wave.addGroup("enemy/healer", 2, 2);
		// This name is created twice. Here it has first number 48.
		wm.createWaveDescription(WAVE_CHAIN_REACTION, 48, 10)
			.addGroup("enemy/kamikaze", 40, 40);
		// The same name again, with 60 and 11 in place of 48 and 10, and the same group of 40
		// kamikaze.
		wm.createWaveDescription(WAVE_CHAIN_REACTION, 60, 11)
			.addGroup("enemy/kamikaze", 40, 40);
		wm.createWaveDescription(WAVE_THE_BLOWUP, 74, 13)
			.addGroup("enemy/kamikaze", 55, 55);
		// 2 boss_spawner then 65 kamikaze, the largest single group in the file.
		wave = wm.createWaveDescription(WAVE_THE_HIVE, 91, 14);
		wave.addGroup("enemy/boss_spawner", 2, 2);
		wave.addGroup("enemy/kamikaze", 65, 65);
		
		// The mixed block's first numbers run from 14 up to 107.
		wave = wm.createWaveDescription(WAVE_THE_ATTRITION, 14, 9);
		wave.addGroup("enemy/melee_light", 7, 7);
		wave.addGroup("enemy/healer", 2, 2);
		// Healers outnumber melee_light 10 to 2.
		wave = wm.createWaveDescription(WAVE_THE_TRICK, 20, 10);
		wave.addGroup("enemy/melee_light", 2, 2);
		wave.addGroup("enemy/healer", 10, 10);
		wave = wm.createWaveDescription(WAVE_THE_CHASE, 28, 12);
		wave.addGroup("enemy/kamikaze", 4, 4);
		wave.addGroup("enemy/melee_heavy", 12, 12);
		wave.addGroup("enemy/kamikaze", 6, 6);
		// The first description whose groups have differing numbers. Summing the eight groups
		// gives 1+1+2+1+5+3+1+1 = 15 for the first numbers and 3+2+2+2+5+3+3+4 = 24 for the
		// second.
		wave = wm.createWaveDescription(WAVE_POTPOURRIE, 38, 8);
		wave.addGroup("enemy/melee_light", 1, 3);
		wave.addGroup("enemy/kamikaze", 1, 2);
		wave.addGroup("enemy/ranged_light", 2, 2);
		wave.addGroup("enemy/healer", 1, 2);
		wave.addGroup("enemy/melee_heavy", 5, 5);
		wave.addGroup("enemy/ranged_light", 3, 3);
		wave.addGroup("enemy/ranged_heavy", 1, 3);
		wave.addGroup("enemy/kamikaze", 1, 4);
		// Eight groups that sum to 5+4+2+1+2+2+4+2 = 22 for the first numbers and 6+4+4+3+6+4+4+4
		// = 35 for the second.
		wave = wm.createWaveDescription(WAVE_SURPRISE_PARTY, 46, 10);
		wave.addGroup("enemy/melee_light", 5, 6);
		wave.addGroup("enemy/kamikaze", 4, 4);
		wave.addGroup("enemy/ranged_light", 2, 4);
		wave.addGroup("enemy/healer", 1, 3);
		wave.addGroup("enemy/melee_heavy", 2, 6);
		wave.addGroup("enemy/ranged_light", 2, 4);
		wave.addGroup("enemy/ranged_heavy", 4, 4);
		wave.addGroup("enemy/kamikaze", 2, 4);
		// Ten groups. Only the healer group has differing numbers (2, 3), so the totals are 55 and
		// 56.
		wave = wm.createWaveDescription(WAVE_ALIEN_OVERKILL, 68, 13);
		wave.addGroup("enemy/kamikaze", 4, 4);
		wave.addGroup("enemy/melee_light", 8, 8);
		wave.addGroup("enemy/melee_heavy", 8, 8);
		wave.addGroup("enemy/ranged_light", 3, 3);
		wave.addGroup("enemy/healer", 2, 3);
		wave.addGroup("enemy/melee_heavy", 8, 8);
		wave.addGroup("enemy/ranged_heavy", 4, 4);
		wave.addGroup("enemy/melee_light", 8, 8);
		wave.addGroup("enemy/melee_heavy", 6, 6);
		wave.addGroup("enemy/kamikaze", 4, 4);
		// boss_melee groups both open and close this wave, with healers and ranged groups between
		// them.
		wave = wm.createWaveDescription(WAVE_THE_NIGHTMARE, 97, 12);
		wave.addGroup("enemy/boss_melee", 1, 1);
		wave.addGroup("enemy/healer", 2, 2);
		wave.addGroup("enemy/ranged_light", 6, 8);
		wave.addGroup("enemy/ranged_heavy", 6, 8);
		wave.addGroup("enemy/boss_melee", 1, 1);
		// Eleven groups, with the single boss_ranged in the middle. The first numbers sum to 62
		// and the second to 95.
		wave = wm.createWaveDescription(WAVE_THE_SCOURGE, 107, 14);
		wave.addGroup("enemy/kamikaze", 4, 8);
		wave.addGroup("enemy/melee_light", 6, 11);
		wave.addGroup("enemy/melee_heavy", 6, 11);
		wave.addGroup("enemy/ranged_light", 4, 7);
		wave.addGroup("enemy/healer", 3, 4);
		wave.addGroup("enemy/boss_ranged", 1, 1);
		wave.addGroup("enemy/melee_heavy", 7, 11);
		wave.addGroup("enemy/ranged_heavy", 6, 9);
		wave.addGroup("enemy/melee_light", 8, 8);
		wave.addGroup("enemy/melee_heavy", 9, 11);
		wave.addGroup("enemy/kamikaze", 8, 14);
		
		// The boss block's first numbers run from 31 up to 130. The Duel and Uh-Oh each hold one
		// boss, and their second number is 1.
		wm.createWaveDescription(WAVE_THE_DUEL, 31, 1)
			.addGroup("enemy/boss_ranged", 1, 1);
		wm.createWaveDescription(WAVE_UH_OH, 34, 1)
			.addGroup("enemy/boss_melee", 1, 1);
		// Combines the single bosses of the two previous waves, boss_melee and boss_ranged, in one
		// wave.
		wave = wm.createWaveDescription(WAVE_TAG_TEAM, 39, 1);
		wave.addGroup("enemy/boss_melee", 1, 1);
		wave.addGroup("enemy/boss_ranged", 1, 1);
		// This name is created twice. Here the boss is boss_melee with first number 40.
		wave = wm.createWaveDescription(WAVE_UNIVERSAL_HEALTHCARE, 40 , 6);
		wave.addGroup("enemy/boss_melee", 1, 1);
		wave.addGroup("enemy/healer", 6, 6);
		// The same name again, with boss_ranged and first number 45. Both versions have 6 healers.
		wave = wm.createWaveDescription(WAVE_UNIVERSAL_HEALTHCARE, 45, 6);
		wave.addGroup("enemy/boss_ranged", 1, 1);
		wave.addGroup("enemy/healer", 6, 6);
		wm.createWaveDescription(WAVE_CROSSFIRE, 50, 2)
			.addGroup("enemy/boss_ranged", 2, 2);
		wave = wm.createWaveDescription(WAVE_JOINT_VENTURE, 55, 2);
		wave.addGroup("enemy/boss_melee", 1, 1);
		wave.addGroup("enemy/boss_ranged", 1, 1);
		wm.createWaveDescription(WAVE_THE_CRUSHER, 59, 2)
			.addGroup("enemy/boss_melee", 2, 2);
		// The only boss-block wave that adds plain kamikaze to its bosses.
		wave = wm.createWaveDescription(WAVE_THE_DISTRACTION, 64, 7);
		wave.addGroup("enemy/boss_melee", 1, 1);
		wave.addGroup("enemy/boss_spawner", 1, 1);
		wave.addGroup("enemy/kamikaze", 5, 5);
		wm.createWaveDescription(WAVE_THE_ARTILLERY, 69, 3)
			.addGroup("enemy/boss_ranged", 3, 3);
		wave = wm.createWaveDescription(WAVE_THE_TRIAD, 80, 3);
		wave.addGroup("enemy/boss_melee", 1, 1);
		wave.addGroup("enemy/boss_ranged", 1, 1);
		wave.addGroup("enemy/boss_spawner", 1, 1);
		// The only wave with more than two boss_spawner: 4 of them, plus 4 kamikaze.
		wave = wm.createWaveDescription(WAVE_FAMILY_MATTERS, 86, 8);
		wave.addGroup("enemy/boss_spawner", 4, 4);
		wave.addGroup("enemy/kamikaze", 4, 4);
		wave = wm.createWaveDescription(WAVE_THE_UNSURMOUNTABLE, 101, 6);
		wave.addGroup("enemy/boss_melee", 4, 4);
		wave.addGroup("enemy/healer", 4, 4);
		// Two each of all three boss kinds.
		wave = wm.createWaveDescription(WAVE_THE_KILLING, 115, 6);
		wave.addGroup("enemy/boss_melee", 2, 2);
		wave.addGroup("enemy/boss_ranged", 2, 2);
		wave.addGroup("enemy/boss_spawner", 2, 2);
		// Has the highest first number in the file, 130, and is the last description created.
		wave = wm.createWaveDescription(WAVE_END_OF_THE_ROAD, 130, 10);
		wave.addGroup("enemy/boss_melee", 8, 8);
		// The healer count ranges from 2 to 4, while the 8 boss_melee are fixed.
		wave.addGroup("enemy/healer", 2, 4);
	}
}
