package com.a.a.connection;

/**
 * Connection that serves on a port.
 */
public interface ServerConnection extends Connection {
	/**
	 * The port this connection was opened to serve on.
	 */
	public int getPort();
}
