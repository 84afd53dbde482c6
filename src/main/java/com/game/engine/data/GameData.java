package com.game.engine.data;

import com.game.core.data.UpgradeData;

/**
 * Clears the per-game data that has no reset of its own: the upgrade nodes bought.
 */
public final class GameData {
	private GameData() {
	}

	public static void init() {
		// Fresh arrays start all false, so after this no hero has any upgrade node bought.
		UpgradeData.flags1 = new boolean[Engine.HEROES][UpgradeData.NODES];
		UpgradeData.flags2 = new boolean[Engine.HEROES][UpgradeData.NODES];
		UpgradeData.flags3 = new boolean[Engine.HEROES][UpgradeData.NODES];
		UpgradeData.flags4 = new boolean[Engine.HEROES][UpgradeData.NODES];
	}
}
