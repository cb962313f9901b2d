/*
 * A connection provider that also reports its local address and port.
 */
package com.a.a.connection;

public interface LocalSocketConnection extends ConnectionProvider {
public String getLocalAddress();

public int getLocalPort();
}
