package com.game.engine.data;

/**
 * The equipment each hero wears: slots 0 weapon, 1 helmet, 2 armour, 3 shoes, 4 ring, each an
 * item id or -1.
 */
public final class Table {
	private Table() {
	}

	/** Stat kinds of the equipment rows (the numbers ItemCatalog gives them). */
	public static final int HP = 0, MP = 1, ATTACK = 2, DEFENCE = 3, DODGE = 5, CRIT = 6, SPEED = 10;
	public static final int SLOTS = 5;

	/**
	 * Every slot starts at -1 (empty), so bonus finds no item before init runs.
	 */
	public static int[][] equipped = empty();

	private static int[][] empty() {
		int[][] slots = new int[Engine.HEROES][SLOTS];
		for (int unit = 0; unit < slots.length; unit++) {
			java.util.Arrays.fill(slots[unit], -1);
		}
		return slots;
	}

	/** Takes off all equipment. */
	public static void init() {
		equipped = empty();
		for (int unit = 0; unit < Engine.HEROES; unit++) {
			// Every hero's speed is recomputed after all slots empty; set does the same for the
			// one hero it changes.
			Engine.updateSpeed(unit);
		}
	}

	public static void set(int unit, int slot, int itemId) {
		equipped[unit][slot] = itemId;
		Engine.updateSpeed(unit);
	}

	/**
	 * What the hero's equipment adds to the stat of that kind.
	 */
	public static int bonus(int unit, int kind) {
		int sum = 0;
		for (int slot = 0; slot < SLOTS; slot++) {
			// Empty slots (-1) are skipped. An item without that kind adds 0 through
			// GameDataLoader.stat.
			if (equipped[unit][slot] >= 0) {
				sum += GameDataLoader.stat(equipped[unit][slot], kind);
			}
		}
		return sum;
	}
}
