package com.a.a.q;

/**
 * Stand-in for the J2ME host's javax.wireless.messaging.TextMessage: an SMS with its address and
 * text.
 */
public class h {

	String address;

	String text;

	public void setAddress(String address) {
		this.address = address;
	}

	/** setPayloadText: the message body. */
	public void bj(String text) {
		this.text = text;
	}
}
