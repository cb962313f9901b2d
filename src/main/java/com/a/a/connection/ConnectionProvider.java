/*
 * A connection that hands out an underlying base connection through getConnection.
 */
package com.a.a.connection;

public interface ConnectionProvider extends Connection {
public BaseConnection getConnection();
}
