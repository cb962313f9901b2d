/*
 * Describes a secure link: its certificate, cipher suite, protocol name and protocol version.
 */
package com.a.a.connection;

import javax.microedition.pki.Certificate;

public interface SecurityInfo {
public Certificate getCertificate();
public String getCipherSuite();
public String getProtocolName();
public String getProtocolVersion();
}
