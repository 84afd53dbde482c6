package com.game.core.data;

/**
 * The training nodes bought: per tab, [hero][node] for the ten nodes of each hero.
 */
public final class UpgradeData {
	private UpgradeData() {
	}

	public static final int NODES = 10;

	/**
	 * Three heroes by NODES nodes for each tab; every node is false until bought.
	 */
	public static boolean[][] flags1 = new boolean[3][NODES], flags2 = new boolean[3][NODES],
			flags3 = new boolean[3][NODES], flags4 = new boolean[3][NODES];
}
