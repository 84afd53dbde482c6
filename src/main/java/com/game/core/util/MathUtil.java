package com.game.core.util;

import java.util.Random;

/**
 * The game's helpers: numbers, random values, hit tests, images and drawing.
 */
public final class MathUtil {
	private static final Random random = new Random();

	private MathUtil() {
	}

	/**
	 * The decimal text of a number, as the data tables hold their numeric fields.
	 */
	public static String dp(int value) {
		return String.valueOf(value);
	}

	/**
	 * A random whole number in [min, max); min when the range is empty.
	 */
	public static int randomInt(int min, int max) {
		return max <= min ? min : min + random.nextInt(max - min);
	}
}
