package org.briviro.core;

public final class f {
	private f() {
	}

	/**
	 * A part that takes the device's key and touch input.
	 */
	public interface b {
	}
}
