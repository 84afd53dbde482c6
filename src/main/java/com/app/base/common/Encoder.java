package com.app.base.common;

import android.util.Base64;

public final class Encoder {
	private Encoder() {
	}

	/**
	 * Base64 of the bytes, on one line.
	 */
	public static String encodeBytes(byte[] bytes) {
		// NO_WRAP leaves out the line breaks Base64 would otherwise add every 76 characters.
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
