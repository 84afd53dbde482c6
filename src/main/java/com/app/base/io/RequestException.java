package com.app.base.io;

import java.io.IOException;

/**
 * A platform request that could not be handled.
 */
public class RequestException extends IOException {
	/**
	 * An IOException, so handlers that catch IOException catch this too.
	 */
	public RequestException(String message) {
		super(message);
	}
}
