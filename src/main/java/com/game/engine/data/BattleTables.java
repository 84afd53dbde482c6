package com.game.engine.data;

/**
 * The battle tables SkillDataLoader fills: the heroes' skills, each hero's six skill rows, the
 * monsters' moves and the effect frames.
 */
public final class BattleTables {
	private BattleTables() {
	}

	/**
	 * Skill rows {kind, name, "/targets/value[/chance/turns]/growth/", mp, chance growth, [0,
	 * status code, status label,] effect}; kind 1 carries a status, 2 attacks, 4 heals heroes.
	 */
	public static String[][] skillTable;
	/** Per hero the six skill ids of its list. */
	public static int[][] skillIds;
	/** The monsters' moves, read by the battle AI. */
	public static String[][] moveTable;
	/** Per effect {file number under /xg/, -1 drawn at the feet or -2 raised, hit frame}. */
	public static int[][] frameTable;

	public static void setSkillTable(String[][] rows) {
		// Each setter keeps the array it is given, and a second call replaces the whole table. The
		// tables stay null until set.
		skillTable = rows;
	}

	public static void setSkillGroups(int[][] groups) {
		skillIds = groups;
	}

	public static void setMoveTable(String[][] rows) {
		moveTable = rows;
	}

	public static void setFrameTable(int[][] rows) {
		frameTable = rows;
	}
}
