package com.a.a.ui;

/**
 * Text that runs across a screen.
 */
public class Ticker {
	/**
	 * Set only at construction; nothing here changes it.
	 */
	private String string;

	public Ticker(String string) {
		this.string = string;
	}

	public String getString() {
		return string;
	}
}
