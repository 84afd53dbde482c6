package com.game.engine.data;

/**
 * Story progress: one step number, even while the party walks a map, odd while a cutscene plays.
 * The boss battles are steps 6, 14, 22 and 26.
 */
public final class Settings {
	private Settings() {
	}

	public static int storyProgress;
	public static int selectedIndex;

	/** True when the story stands exactly at that step. */
	public static boolean isAtStep(int step) {
		// Only an exact match counts, so a later step is not this one.
		return storyProgress == step;
	}
}
