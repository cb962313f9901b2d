package com.a.a.c;

import java.io.IOException;

/**
 * Stand-in for the J2ME host's javax.microedition.io.ConnectionNotFoundException: the address
 * names no connection the device can open.
 */
public class c extends IOException {

	public c(String message) {
		super(message);
	}
}
