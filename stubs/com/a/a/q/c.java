package com.a.a.q;

import java.io.IOException;

import com.a.a.connection.Connection;

/**
 * Stand-in for the J2ME host's javax.wireless.messaging.MessageConnection, the SMS connection.
 * Sending is billing: a send fails with an IOException unless a test has set sendSucceeds.
 */
public class c implements Connection {

	/** Set only by a test's own call; while false, every send fails. */
	public static boolean sendSucceeds;

	/** newMessage: a blank text message (the game asks for type "text"). */
	public h bb(String type) {
		return new h();
	}

	/** send: fails unless a test has set sendSucceeds. */
	public void a(h message) throws IOException {
		if (!sendSucceeds) {
			throw new IOException("SMS not sent");
		}
	}

	public void close() throws IOException {
	}
}
