package org.briviro.core;

/**
 * Whether the MIDlet is started and not paused; key and pointer input is dropped otherwise.
 */
public final class AppState {
	/**
	 * Written by the Activity's life cycle; volatile, so every thread reads the latest value.
	 */
	private static volatile boolean running;

	private AppState() {
	}

	public static boolean isRunning() {
		return running;
	}

	/**
	 * Package-private, so only the core's life cycle code changes it.
	 */
	static void setRunning(boolean isRunning) {
		running = isRunning;
	}
}
