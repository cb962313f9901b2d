package com.a.a.connection;

/**
 * Connection that socket connections and connection details build on.
 */
public interface BaseConnection extends Connection {
}
