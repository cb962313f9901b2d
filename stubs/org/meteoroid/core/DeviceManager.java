package org.meteoroid.core;

/**
 * Stand-in for the J2ME host's device registry: holds the device the running MIDlet sees.
 */
public class DeviceManager {

	/** The current device, a MIDPDevice once MeteoroidActivity has started. */
	public static Object device;
}
