package com.a.a.connection;

/**
 * Unit of data that an L2capConnection sends and receives.
 */
public interface Packet {
}
