package com.game.engine.data;

import com.game.engine.config.GameConfig;

/**
 * The party's stats, money, levels and counters. Arrays are indexed by hero (0 to 2).
 * <p>
 * A hero's stat is its level-1 value from {@link #configure}, plus a fixed growth for each level
 * above 1, plus its equipment ({@link Table#bonus}) and its training bonus (tabs A to D of the
 * upgrade panel: HP, MP, attack, defence). EXP for the next level is the configured base times
 * the level.
 */
public final class Engine {
	private Engine() {
	}

	public static final int HEROES = 3;
	/** Growth per level; the tree holds no numbers for these. */
	public static final int HP_PER_LEVEL = 40, MP_PER_LEVEL = 20, ATTACK_PER_LEVEL = 8, DEFENCE_PER_LEVEL = 3;
	/** Chance in % that a hero chains a combo once its fourth training tab is complete. */
	public static final int CHAIN_RATE = 30;

	/** Frames to skip between draws, and the target frame rate. */
	public static int frameSkip, frameRate;

	/** Silver. */
	public static int money;
	public static int score, continueCount, currentIndex;
	/** Levels stop here while the game is not unlocked. */
	public static int trialLevelCap = 20;
	/** Debug counts, labelled by GameConfig.counterNames. */
	public static int[] counters;

	public static int[] heroLevels;
	/** EXP gathered towards the next level, and the EXP that level needs. */
	public static int[] attr1, attr1Max;
	public static int[] currentHp, mp;
	/** 精元, paid for training. */
	public static int[] gold;
	public static int[] speed;
	public static int[] bonusA, bonusB, bonusC, bonusD;
	public static boolean[] immune, skillUnlocked;
	/** The configured level-1 values. */
	public static int[] expBase, baseHp, baseMp, baseAttack, baseDefence, baseSpeed, hitRate, critRate, dodgeRate;

	static {
		// Runs init at class load, so every array exists before configure fills it.
		init();
	}

	/** Clears every hero and the party's money and counters. */
	public static void init() {
		// Leaves frameSkip, frameRate, currentIndex and trialLevelCap as they are.
		money = score = continueCount = 0;
		counters = new int[2];
		heroLevels = new int[HEROES];
		attr1 = new int[HEROES];
		attr1Max = new int[HEROES];
		currentHp = new int[HEROES];
		mp = new int[HEROES];
		gold = new int[HEROES];
		speed = new int[HEROES];
		bonusA = new int[HEROES];
		bonusB = new int[HEROES];
		bonusC = new int[HEROES];
		bonusD = new int[HEROES];
		immune = new boolean[HEROES];
		skillUnlocked = new boolean[HEROES];
		expBase = new int[HEROES];
		baseHp = new int[HEROES];
		baseMp = new int[HEROES];
		baseAttack = new int[HEROES];
		baseDefence = new int[HEROES];
		baseSpeed = new int[HEROES];
		hitRate = new int[HEROES];
		critRate = new int[HEROES];
		dodgeRate = new int[HEROES];
	}

	/**
	 * Sets a hero's record: level, EXP base, attack, defence, HP, MP, EXP, speed, training bonuses
	 * A to C, hit rate, critical rate, dodge rate, training bonus D, immunity (1 immune) and 精元.
	 * The stat values are those of level 1.
	 */
	public static void configure(int unit, int level, int exp, int attack, int defence, int hp, int mpValue,
			int expValue, int speedValue, int a, int b, int c, int hit, int crit, int dodge, int d,
			int immunity, int points) {
		heroLevels[unit] = level;
		expBase[unit] = exp;
		// The EXP for the next level: base 100 at level 3 needs 300.
		attr1Max[unit] = exp * level;
		baseAttack[unit] = attack;
		baseDefence[unit] = defence;
		baseHp[unit] = hp;
		baseMp[unit] = mpValue;
		attr1[unit] = expValue;
		baseSpeed[unit] = speedValue;
		bonusA[unit] = a;
		bonusB[unit] = b;
		bonusC[unit] = c;
		bonusD[unit] = d;
		hitRate[unit] = hit;
		critRate[unit] = crit;
		dodgeRate[unit] = dodge;
		immune[unit] = immunity != 0;
		gold[unit] = points;
		// This runs last because it reads the baseSpeed set just above.
		updateSpeed(unit);
	}

	/** The silver a new game starts with. */
	public static void setMoney(int silver) {
		money = silver;
	}

	public static int getLevel(int unit) {
		return heroLevels[unit];
	}

	/** One level up; the EXP the next level needs grows with it. */
	public static void levelUp(int unit) {
		heroLevels[unit]++;
		attr1Max[unit] = expBase[unit] * heroLevels[unit];
	}

	/**
	 * Gives EXP and levels the hero up as far as it reaches, up to GameConfig.maxLevel when the
	 * game is unlocked and trialLevelCap when not. Returns 1 after a level-up, 0 when the hero is
	 * at the cap and gets nothing, -1 otherwise.
	 */
	public static int addExp(int unit, int exp, boolean unlocked) {
		int cap = unlocked ? GameConfig.maxLevel : trialLevelCap;
		// A hero at the cap returns before the EXP is added, so none is stored.
		if (heroLevels[unit] >= cap) {
			return 0;
		}
		attr1[unit] += exp;
		int result = -1;
		// The surplus carries through several levels. Base 100, level 1 holding 50 and gaining 300
		// gives 350 - 100 = 250 at level 2 (which needs 200), then 250 - 200 = 50 at level 3
		// (which needs 300). EXP left when the cap is reached stays in attr1.
		while (attr1[unit] >= attr1Max[unit] && heroLevels[unit] < cap) {
			attr1[unit] -= attr1Max[unit];
			levelUp(unit);
			result = 1;
		}
		return result;
	}

	/**
	 * Called after a boss win. Story progress lives in Settings and moves on with the cutscene
	 * that follows, so there is nothing to record here.
	 */
	public static void completeStory(int step) {
	}

	public static int getMaxHp(int unit) {
		// Level 5 with base 200 HP gives 200 + 40 * 4 = 360, plus equipment and bonusA.
		return baseHp[unit] + HP_PER_LEVEL * (heroLevels[unit] - 1) + Table.bonus(unit, Table.HP) + bonusA[unit];
	}

	public static int getMaxMp(int unit) {
		return baseMp[unit] + MP_PER_LEVEL * (heroLevels[unit] - 1) + Table.bonus(unit, Table.MP) + bonusB[unit];
	}

	public static int getAttack(int unit) {
		return baseAttack[unit] + ATTACK_PER_LEVEL * (heroLevels[unit] - 1) + Table.bonus(unit, Table.ATTACK)
				+ bonusC[unit];
	}

	public static int getUnitDefense(int unit) {
		return baseDefence[unit] + DEFENCE_PER_LEVEL * (heroLevels[unit] - 1)
				+ Table.bonus(unit, Table.DEFENCE) + bonusD[unit];
	}

	/** Keeps speed[unit] at the configured speed plus the equipment's. */
	static void updateSpeed(int unit) {
		// speed is stored, while the other stats are computed on each call. This must therefore
		// run again whenever the base speed or the equipment changes.
		speed[unit] = baseSpeed[unit] + Table.bonus(unit, Table.SPEED);
	}

	/** Hit rate: the hero misses when a 1..80 roll exceeds it. */
	public static int getHitRate(int unit) {
		return hitRate[unit];
	}

	/** Critical rate, out of 150. */
	public static int getCritRate(int unit) {
		return critRate[unit] + Table.bonus(unit, Table.CRIT);
	}

	/** Dodge rate, out of 230. */
	public static int getDodgeRate(int unit) {
		return dodgeRate[unit] + Table.bonus(unit, Table.DODGE);
	}

	public static int getChainRate(int unit) {
		return CHAIN_RATE;
	}

	/** Heals the hero by amount, up to its maximum HP. */
	public static void heal(int unit, int amount) {
		// Clamps to the maximum as computed now, with the current level and equipment.
		currentHp[unit] = Math.min(currentHp[unit] + amount, getMaxHp(unit));
	}

	public static void addBonusC(int unit, int amount) {
		bonusC[unit] += amount;
	}

	public static void addBonusD(int unit, int amount) {
		bonusD[unit] += amount;
	}
}
