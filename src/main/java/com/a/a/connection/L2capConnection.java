/*
 * A packet-based Bluetooth L2CAP link. Packets are built from a size, from bytes or for an
 * address, then sent or received, and the link reports separate receive and transmit MTUs.
 */
package com.a.a.connection;

public interface L2capConnection extends Connection {

	Packet allocatePacket(int mtu);
	
	public Packet newPacketForAddress(int size, String address);
	
	Packet newPacket(byte[] data, int len, String address);

	void send(Packet packet);

	int getReceiveMtu();

	int getTransmitMtu();

	void receive(Packet data);
	
	public Packet newPacketFromBytes(byte[] bytes, int len);

}
