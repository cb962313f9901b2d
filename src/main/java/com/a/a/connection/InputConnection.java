/*
 * A connection that can be read as a raw InputStream or as a DataInputStream.
 */
package com.a.a.connection;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public interface InputConnection extends Connection {
public DataInputStream openDataInputStream() throws IOException;
public InputStream openInputStream() throws IOException;
}
