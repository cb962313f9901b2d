/*
 * Opens connections by URL. Every open delegates to the MIDPDevice held by DeviceManager. The
 * stream helpers open in read-write mode with timeouts on, then cast the result to InputConnection
 * or OutputConnection. A URL whose connection lacks that interface therefore throws
 * ClassCastException. Only the stream is returned, not the connection.
 */
package com.a.a.connection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.meteoroid.core.DeviceManager;
import org.meteoroid.plugin.device.MIDPDevice;

public class Connector {

	/**
	 * READ_WRITE (3) combines the READ (1) and WRITE (2) bits.
	 */
	public static final int READ = 1;
	public static final int READ_WRITE = 3;
	public static final int WRITE = 2;

	public Connector() {
	}

	public static Connection openConnection(String url, int mode,
			boolean timeouts) throws IOException {
		return ((MIDPDevice) DeviceManager.device).openConnection(url, mode,
				timeouts);
	}

	public static Connection openConnectionWithMode(String url, int mode)
			throws IOException {
		return openConnection(url, mode, true);
	}

	public static DataInputStream openDataInputStream(String url)
			throws IOException {
		return ((InputConnection) openReadWrite(url)).openDataInputStream();
	}

	public static DataOutputStream openDataOutputStream(String url)
			throws IOException {
		return ((OutputConnection) openReadWrite(url)).openDataOutputStream();
	}

	public static InputStream openInputStream(String url) throws IOException {
		return ((InputConnection) openReadWrite(url)).openInputStream();
	}

	public static OutputStream openOutputStream(String url) throws IOException {
		return ((OutputConnection) openReadWrite(url)).openOutputStream();
	}

	public static Connection openReadWrite(String url) throws IOException {
		return openConnection(url, READ_WRITE, true);
	}

}
