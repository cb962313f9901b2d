package com.a.a.connection;

/**
 * Connection exchanging Packet objects, with separate receive and transmit MTUs.
 */
public interface L2capConnection extends Connection {

	Packet allocatePacket(int mtu);
	
	public Packet newPacketForAddress(int size, String adress);
	
	Packet newPacket(byte[] data, int len, String adress);

	void send(Packet pack);

	int getReceiveMtu();

	int getTransmitMtu();

	void receive(Packet data);
	
	public Packet newPacketFromBytes(byte[] bytes, int len);

}
