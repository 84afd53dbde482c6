package com.game.engine.data;

/**
 * The texts of the menu's help and about pages (AboutInfo fills them); '*' breaks their lines.
 */
public final class DrawConstants {
	/** The about page. */
	public static String aboutText;
	/** [0] the help topics' titles, [1] their texts, in the same order. */
	public static String[][] helpTopics;

	private DrawConstants() {
	}

	public static void setPages(String[][] pages) {
		// pages is {titles, texts}: two arrays of equal length in the same order.
		helpTopics = pages;
	}
}
