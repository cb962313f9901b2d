/*
 * A server connection whose port and security details can be queried.
 */
package com.a.a.connection;

public interface SecureServerConnection extends ServerConnection {
@Override
public int getPort();
public SecurityInfo getSecurityInfo();
}
