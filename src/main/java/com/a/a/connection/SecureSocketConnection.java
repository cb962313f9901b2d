/*
 * A socket connection that also exposes its security details.
 */
package com.a.a.connection;

public interface SecureSocketConnection extends SocketConnection {
public SecurityInfo getSecurityInfo();
}
