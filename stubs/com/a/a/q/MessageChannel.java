package com.a.a.q;

import java.io.IOException;

/**
 * Stand-in for the J2ME MessageConnection of the SMS billing service: a send fails unless the
 * stand-in was set paid (see com.a.a.c.ConnectionFactory).
 */
public class MessageChannel {
	private final boolean paid;

	public MessageChannel(boolean paid) {
		this.paid = paid;
	}

	public SmsMessage newMessage(String type) {
		return new SmsMessage();
	}

	/**
	 * Sends nothing; J2ME's MessageConnection transmits.
	 */
	public void send(SmsMessage message) throws IOException {
		if (!paid)
			throw new IOException("SMS billing is not available: unpaid.");
	}

	public void close() throws IOException {
	}
}
