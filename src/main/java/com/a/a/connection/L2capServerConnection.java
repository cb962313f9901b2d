/*
 * An L2CAP link that also reports its own local address and port.
 */
package com.a.a.connection;

public interface L2capServerConnection extends L2capConnection  {
public String getLocalAddress();
public int getLocalPort();
}
