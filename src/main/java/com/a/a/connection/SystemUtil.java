/*
 * Property, feature and protocol queries that return fixed results (0, null or false) whatever
 * their arguments, including getLongProperty's default value. recordEvent does nothing. Callers
 * must handle null from the string and list queries.
 */
package com.a.a.connection;

public class SystemUtil {
	
	public static long getLongProperty(String key, long defaultValue) {
		return 0L;

	}

	public static String getStringProperty(String key) {
		return null;
	}

	public static String getSystemProperty(String key) {
		return null;
	}

	public static boolean hasFeature(String name) {
		return false;
	}

	public static String[] listSupportedProtocols(boolean available) {
		return null;
	}

	public static void recordEvent(String infoMessage, String infoResult, String context) {
		
	}
}
