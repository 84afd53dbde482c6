package com.game.engine.data;

/**
 * The party's stats, money, levels and counters.
 */
public final class Engine {
	private Engine() {
	}

	/** Frames to skip between draws, and the target frame rate. */
	public static int frameSkip, frameRate;
}
