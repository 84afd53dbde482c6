package com.game.core.store;

/** Reads the SMS purchase screen's step for tests: 4 after a failed send, 5 after a sent one. */
public final class SmsStatus {
	private SmsStatus() {
	}

	/**
	 * Gives -1 while no purchase screen is up, so waits for 4 or 5 keep polling.
	 */
	public static int of(Object view) {
		return view == null ? -1 : ((SmsPurchaseView) view).status;
	}
}
