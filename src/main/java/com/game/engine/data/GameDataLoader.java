package com.game.engine.data;

/**
 * The item table. Row {type, name, "n/n/..", ...}: type 1 is a potion {1, name, "value/price",
 * kind [, "x"]}, type 2 a piece of equipment {2, name, "level/stat1[/stat2]/price", owner, slot,
 * stat1 kind [, stat2 kind]}. The item id is the row index.
 */
public final class GameDataLoader {
	private GameDataLoader() {
	}

	/** The rows as ItemCatalog gives them; items[id][1] is the name. */
	public static String[][] items;
	/** Per item {colour, icon, frame, type}, the display style. */
	public static int[][] styles;
	/** Per item the numbers of its slash field, e.g. {10, 90, 400}. */
	public static int[][] values;

	public static void load(String[][] rows, int[][] rowStyles) {
		items = rows;
		styles = rowStyles;
		// One parsed row per item, at the same index as items, so stat reads numbers without
		// parsing text again.
		values = new int[rows.length][];
		for (int i = 0; i < rows.length; i++) {
			values[i] = numbers(rows[i][2]);
		}
	}

	/**
	 * The numbers of a field such as "/3/100/50/" or "400/80".
	 */
	public static int[] numbers(String field) {
		java.util.Vector parts = new java.util.Vector();
		int start = 0;
		for (int i = 0; i <= field.length(); i++) {
			if (i == field.length() || field.charAt(i) == '/') {
				// Empty pieces are skipped, so leading, trailing or doubled slashes add no number:
				// "/3/100/50/" gives {3, 100, 50}.
				if (i > start) {
					parts.addElement(field.substring(start, i));
				}
				start = i + 1;
			}
		}
		int[] n = new int[parts.size()];
		for (int i = 0; i < n.length; i++) {
			// A piece that is not a whole number makes parseInt throw NumberFormatException.
			n[i] = Integer.parseInt((String) parts.elementAt(i));
		}
		return n;
	}

	/**
	 * What a piece of equipment adds to the stat of that kind (Table.HP ...); 0 for potions.
	 */
	public static int stat(int itemId, int kind) {
		String[] row = items[itemId];
		int sum = 0;
		// Columns 5 and on hold stat kinds, and column c's number is values[c - 4], after the
		// level at index 0. For "3/50/20/400" with ATTACK in column 6, stat(id, ATTACK) is 20.
		// Potion rows are shorter than six columns, so they add 0.
		for (int c = 5; c < row.length; c++) {
			if (Integer.parseInt(row[c]) == kind) {
				sum += values[itemId][c - 4];
			}
		}
		return sum;
	}
}
