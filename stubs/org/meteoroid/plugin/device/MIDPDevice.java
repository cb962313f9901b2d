package org.meteoroid.plugin.device;

import java.io.IOException;

import com.a.a.connection.Connection;

/**
 * Stand-in for the J2ME host's MIDP device: opens the connections that Connector asks for.
 */
public class MIDPDevice {

	/** The Bluetooth peers that RemoteDevice.getRemoteDevice answers, bluetoothPeer first. */
	public com.a.a.bluetooth.RemoteDevice bluetoothPeer;

	public com.a.a.bluetooth.RemoteDevice fallbackBluetoothPeer;

	/**
	 * Opens the connection for url. Only SMS addresses ("sms://...") are served; any other
	 * scheme throws ConnectionNotFoundException (com.a.a.c.c). mode and timeouts are not used.
	 */
	public Connection openConnection(String url, int mode, boolean timeouts) throws IOException {
		if (url.startsWith("sms://")) {
			return new com.a.a.q.c();
		}
		throw new com.a.a.c.c(url);
	}
}
