/*
 * A connection that can be written as a raw OutputStream or as a DataOutputStream.
 */
package com.a.a.connection;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public interface OutputConnection extends Connection {
public DataOutputStream openDataOutputStream() throws IOException;
public OutputStream openOutputStream() throws IOException;
}
