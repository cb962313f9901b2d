package com.a.a.connection;

import java.io.IOException;

/**
 * A connection opened through Connector; every kind of connection extends it.
 */
public interface Connection {
    /**
     * Callers must handle IOException, since any implementation may throw it from close.
     */
    void close() throws IOException;
}
