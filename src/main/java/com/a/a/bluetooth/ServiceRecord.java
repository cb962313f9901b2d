/*
 * Describes a Bluetooth service: its attributes keyed by integer ID, its host device, and a URL
 * for connecting to it. The three constants are the security levels passed as requiredSecurity to
 * getConnectionUrl.
 */
package com.a.a.bluetooth;

public interface ServiceRecord {

	static final int NOAUTHENTICATE_NOENCRYPT = 0;

	static final int AUTHENTICATE_NOENCRYPT = 1;

	static final int AUTHENTICATE_ENCRYPT = 2;

	public boolean setAttributeValue(int attrID, DataElement attrValue);

	public DataElement getAttributeValue(int attrID);

	public void setDeviceServiceClasses(int classes);

	public int[] getAttributeIds();

	public RemoteDevice getHostDevice();

	public String getConnectionUrl(int requiredSecurity, boolean mustBeMaster);

	public boolean populateRecord(int[] attrIDs);

}
