package com.midp.api.security;

/**
 * Stand-in for the J2ME host's javax.microedition.pki.Certificate, the certificate of a secured
 * connection.
 */
public interface Certificate {
}
