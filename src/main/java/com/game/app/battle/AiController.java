package com.game.app.battle;

import com.game.core.util.MathUtil;
import com.game.engine.data.BattleTables;

import java.util.Vector;

/**
 * The monsters' battle AI: reads their moves from BattleTables.moveTable and makes their rolls.
 * A move row is {mode, name, "1", targets, power %, status chance, "0", "0", status code, turns,
 * status label, effect}; rows of modes other than 1 carry no status and are {mode, name, "1",
 * targets, power %, "0", effect}. The move id is the row index.
 */
public class AiController {

	BattleScreen battle;

	public AiController(BattleScreen battle) {
		this.battle = battle;
	}

	private static int field(int move, int column) {
		// Table cells are strings; a cell that is not a number throws NumberFormatException.
		return Integer.parseInt(BattleTables.moveTable[move][column]);
	}

	/** 1 damage with a status, 2 damage, 4 heals the monsters. */
	public int getSkillMode(int move) {
		return field(move, 0);
	}

	public String getSkillName(int move) {
		return BattleTables.moveTable[move][1];
	}

	public int getTargetCount(int move) {
		return field(move, 3);
	}

	/** Damage in % of attack, or the HP a mode-4 move heals. */
	public int getPowerPercent(int move) {
		return field(move, 4);
	}

	/** The % chance that the status of a mode-1 move lands. */
	public int getStatusChance(int move) {
		return field(move, 5);
	}

	/** The status code: 101 loses the turn, 102 drains a tenth of max HP, 103 confuses. */
	public int getStatusCode(int move) {
		// Columns 8 to 10 exist only in mode-1 rows; rows of other modes are seven cells long.
		return field(move, 8);
	}

	/** The turns the status lasts. */
	public int getStatusDuration(int move) {
		return field(move, 9);
	}

	/** The status label: the row above 6 of the word strip, and the status icon. */
	public int getStatusValue(int move) {
		return field(move, 10);
	}

	/** The row of BattleTables.frameTable. */
	public int getEffectId(int move) {
		// The last column, since mode-1 rows have twelve cells and the others seven.
		return field(move, BattleTables.moveTable[move].length - 1);
	}

	/** Whether the monster blocks a hero's hit: a 1..100 roll at most rate. */
	public boolean isBlockedAction(int rate) {
		// A rate of 0 never blocks; a rate of 100 always does.
		return MathUtil.randomInt(1, 100) <= rate;
	}

	/** Whether a monster's hit misses: a 1..100 roll above its hit rate. */
	public boolean rollPercent(int hitRate) {
		// E.g. hitRate 80 misses on rolls 81..100, one time in five; 100 never misses.
		return MathUtil.randomInt(1, 100) > hitRate;
	}

	/** Whether a monster's hit is critical: a 1..100 roll at most rate. */
	public boolean rollAgainst(int rate) {
		return MathUtil.randomInt(1, 100) <= rate;
	}

	/** A random living hero's index in battle.players. */
	public int pickRandomTarget() {
		// Only living heroes are collected, so the random pick cannot land on a dead one.
		Vector living = new Vector();
		for (int i = 0; i < battle.players.length; i++) {
			if (!battle.players[i].dead) {
				living.addElement(Integer.valueOf(i));
			}
		}
		return ((Integer) living.elementAt(MathUtil.randomInt(0, living.size()))).intValue();
	}
}
