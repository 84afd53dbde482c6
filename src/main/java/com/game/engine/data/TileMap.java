package com.game.engine.data;

import java.util.Vector;

import com.game.engine.config.GameConfig;
import com.game.engine.graphics.Canvas;
import com.game.engine.graphics.ImageSprite;

/**
 * The skills each hero has learned. skillLists[hero] is {ids, uses}: the skill ids as decimal
 * Strings in the order learned, and how often each was used. A skill rises one level every
 * USES_PER_LEVEL uses, up to GameConfig.maxSkillLevel; each level above 1 adds the growth (the
 * last number of the skill's slash field) to its value and the chance growth to its chance.
 * "opt" below is a position in the hero's list.
 */
public final class TileMap {
	private TileMap() {
	}

	/** The tree holds no number for this. */
	public static final int USES_PER_LEVEL = 10;

	/**
	 * [hero][0] and [hero][1] run in parallel, so index opt in both is the same skill.
	 */
	public static Vector[][] skillLists;

	static {
		init();
	}

	/** Forgets all skills. */
	public static void init() {
		skillLists = new Vector[Engine.HEROES][];
		for (int i = 0; i < Engine.HEROES; i++) {
			skillLists[i] = new Vector[] { new Vector(), new Vector() };
		}
	}

	/** Teaches the hero the skill, once. */
	public static void register(int hero, int skillId) {
		if (!isSkillLearned(hero, skillId)) {
			// Ids are stored as Strings, and lookups must use String.valueOf as getSkillIndex
			// does, since an Integer never equals a String in indexOf.
			skillLists[hero][0].addElement(String.valueOf(skillId));
			skillLists[hero][1].addElement(Integer.valueOf(0));
		}
	}

	/** The skill's position in the hero's list, -1 when not learned. */
	public static int getSkillIndex(int hero, int skillId) {
		return skillLists[hero][0].indexOf(String.valueOf(skillId));
	}

	public static boolean isSkillLearned(int hero, int skillId) {
		return getSkillIndex(hero, skillId) >= 0;
	}

	/** Counts one use of the skill at opt. */
	public static void useSkill(int hero, int opt) {
		// opt must be a position from getSkillIndex. Uses keep counting past the level cap.
		skillLists[hero][1].setElementAt(Integer.valueOf(((Integer) skillLists[hero][1].elementAt(opt)).intValue() + 1), opt);
	}

	private static int level(int hero, int opt) {
		int uses = ((Integer) skillLists[hero][1].elementAt(opt)).intValue();
		// For example, 25 uses give 1 + 25 / 10 = level 3, unless GameConfig.maxSkillLevel is
		// lower.
		return Math.min(1 + uses / USES_PER_LEVEL, GameConfig.maxSkillLevel);
	}

	private static int idAt(int hero, int opt) {
		return Integer.parseInt(skillLists[hero][0].elementAt(opt).toString());
	}

	private static int field(int skillId, int column) {
		return Integer.parseInt(BattleTables.skillTable[skillId][column]);
	}

	private static int[] numbers(int skillId) {
		return GameDataLoader.numbers(BattleTables.skillTable[skillId][2]);
	}

	public static String getSkillName(int hero, int opt) {
		return BattleTables.skillTable[idAt(hero, opt)][1];
	}

	/** The level as text. */
	public static String getSkillLevel(int hero, int opt) {
		return String.valueOf(level(hero, opt));
	}

	public static int getMpCost(int skillId, int hero, int opt) {
		return field(skillId, 3);
	}

	/** 1 damage with a status, 2 damage, 4 heals heroes. */
	public static int getSkillKind(int skillId) {
		return field(skillId, 0);
	}

	public static int getTargetCount(int skillId) {
		return numbers(skillId)[0];
	}

	/** Damage in % of attack, or the HP a kind-4 skill heals. */
	public static int getSkillValue(int skillId, int hero, int opt) {
		return value(skillId, level(hero, opt));
	}

	private static int value(int skillId, int level) {
		int[] n = numbers(skillId);
		// The base is n[1] and the growth is the last number: "2/100/30/3/15" at level 3 gives 100
		// + 15 * 2 = 130.
		return n[1] + n[n.length - 1] * (level - 1);
	}

	/** The % chance that a kind-1 skill's status lands. */
	public static int getSkillChance(int skillId, int hero, int opt) {
		return chance(skillId, level(hero, opt));
	}

	private static int chance(int skillId, int level) {
		// The result is capped at 100. A base of 60 with chance growth 15 at level 4 gives
		// min(105, 100) = 100.
		return Math.min(numbers(skillId)[2] + field(skillId, 4) * (level - 1), 100);
	}

	/** The status turns of a kind-1 skill. */
	public static int getStatusTurns(int skillId) {
		return numbers(skillId)[3];
	}

	/** The status code (101 to 103) of a kind-1 skill. */
	public static int getStatusCode(int skillId) {
		return field(skillId, 6);
	}

	/** The status label of a kind-1 skill. */
	public static int getStatusLabel(int skillId) {
		return field(skillId, 7);
	}

	/** The row of BattleTables.frameTable, as text. */
	public static String getEffectId(int skillId) {
		String[] row = BattleTables.skillTable[skillId];
		// This is the last column, whatever the row's length.
		return row[row.length - 1];
	}

	/**
	 * Draws the hero's six skill rows from (x, y), 21 pixels apart: learned skills white with
	 * their level, the others grey.
	 */
	public static void drawSkillList(Canvas g, int hero, ImageSprite words, ImageSprite icons, ImageSprite words1,
			ImageSprite digits, int x, int y) {
		for (int row = 0; row < 6; row++) {
			int skillId = BattleTables.skillIds[hero][row];
			// This is -1 for a skill the hero has not learned, and then no level is read.
			int opt = getSkillIndex(hero, skillId);
			g.setColor(opt < 0 ? 0x808080 : 0xffffff);
			g.drawString(BattleTables.skillTable[skillId][1], x + 4, y + row * 21 + 2, Canvas.TOP | Canvas.LEFT);
			if (opt >= 0) {
				g.drawString("Lv" + level(hero, opt), x + 113, y + row * 21 + 2, Canvas.TOP | Canvas.RIGHT);
			}
		}
	}

	/**
	 * Draws up to lines lines on the skill in row of the hero's list: name and level, MP, power,
	 * targets, and a status skill's chance.
	 */
	public static void drawSkillInfo(Canvas g, ImageSprite words1, ImageSprite digits, int hero, int row, int x,
			int y, int lines) {
		int skillId = BattleTables.skillIds[hero][row];
		int opt = getSkillIndex(hero, skillId);
		// An unlearned skill shows its level-1 numbers.
		int level = opt < 0 ? 1 : level(hero, opt);
		int kind = getSkillKind(skillId);
		int[] n = numbers(skillId);
		String[] text = { BattleTables.skillTable[skillId][1] + (opt < 0 ? " 未习得" : " Lv" + level),
				"真气 " + getMpCost(skillId, hero, opt),
				kind == 4 ? "恢复 " + value(skillId, level) : "威力 " + value(skillId, level) + "%",
				"目标 " + n[0], kind == 1 ? "几率 " + chance(skillId, level) + "%" : "" };
		g.setColor(0xffffff);
		for (int i = 0; i < text.length && i < lines; i++) {
			g.drawString(text[i], x, y + i * 18, Canvas.TOP | Canvas.LEFT);
		}
	}
}
