/*
 * Gives a socket's endpoints and options. The byte constants select the option that
 * getSocketOption reads and setSocketOption writes, and either call may throw SocketException.
 */
package com.a.a.connection;

import java.net.SocketException;

public interface SocketConnection extends BaseConnection {
public byte DELAY = 0;
public byte KEEPALIVE = 2;
public byte LINGER = 1;
public byte RCVBUF = 3;
public byte SNDBUF = 4;
public String getAddress();
public String getLocalAddress();
public int getLocalPort();
public int getPort();
public int getSocketOption(byte option) throws SocketException;
public void setSocketOption(byte option, int value) throws SocketException;
}
