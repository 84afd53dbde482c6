package com.a.a.c;

import com.a.a.q.MessageChannel;

import java.io.IOException;

/**
 * Stand-in for the J2ME Connector of the SMS billing service, which can't be had here. It opens
 * "sms://" channels whose sends fail (unpaid) unless a test's own call has set it paid.
 */
public final class ConnectionFactory {
	private static boolean paid;

	private ConnectionFactory() {
	}

	/** For tests only: whether sent SMS purchases go through. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static Object open(String url) throws IOException {
		if (!url.startsWith("sms://"))
			throw new IOException("Only sms:// connections: " + url);
		return new MessageChannel(paid);
	}
}
