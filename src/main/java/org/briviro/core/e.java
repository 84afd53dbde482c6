package org.briviro.core;

public final class e {
	private e() {
	}

	/**
	 * A part drawn on the device surface.
	 */
	public interface a {
	}
}
