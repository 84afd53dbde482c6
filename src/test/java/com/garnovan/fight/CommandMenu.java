package com.garnovan.fight;

/** Reads FightScreen's command menu for the battle tests. */
public final class CommandMenu {
	private CommandMenu() {
	}

	/** A hero waits for a command and the menu takes keys (its panels have slid in). */
	public static boolean ready(FightScreen fight) {
		// All three must hold before a key press reaches the menu.
		return fight.state == 1 && fight.slideX == 0 && fight.subState == 0;
	}

	/** The entry the cursor is on: 0 shop, 1 skills, 2 attack, 3 items, 4 the fifth command. */
	public static int cursor(FightScreen fight) {
		return fight.menuIndex;
	}

	/** The open panel or step (FightScreen.subState), 0 when none is. */
	public static int open(FightScreen fight) {
		// FleeGateTest expects 5 while the not-yet-time message is up.
		return fight.subState;
	}
}
