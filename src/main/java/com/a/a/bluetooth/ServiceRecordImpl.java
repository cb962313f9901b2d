/*
 * Implements ServiceRecord over an Android BluetoothDevice and a URL string given at construction.
 * It remembers a single attribute set through setAttributeValue and answers ID 0x0100 with the
 * device name. Every other ID gets an element built from the device. getConnectionUrl takes its
 * scheme from the stored URL and appends the device address.
 */
package com.a.a.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.util.Hashtable;

public class ServiceRecordImpl implements ServiceRecord {

	public ServiceRecordImpl(BluetoothDevice device,String url) {
		Log.d("MyServiceRecord", "new MyServiceRecord");
		this.device = device;
		this.url = url;
	}

	String url;
	BluetoothDevice device;

	/**
	 * Leaves device null. Later calls that read the device, such as getAttributeValue for 0x0100,
	 * then throw NullPointerException, while getConnectionUrl takes its device-less branch.
	 */
	public ServiceRecordImpl(String url) {
		this.url = url;
		Log.d("MyServiceRecord", "new MyServiceRecord 2");
	}

	Hashtable<Integer, DataElement> attributes = new Hashtable<Integer, DataElement>();

	@Override
	public boolean setAttributeValue(int attrID, DataElement value) {
		Log.d("MyServiceRecord", "setAttributeValue");
		// Only one attribute is kept: a second call replaces the first, whatever its ID.
		attributeId = attrID;
		attributeValue = value;
		return true;
	}

	@Override
	public DataElement getAttributeValue(int attrID) {
		Log.d("MyServiceRecord", "getAttributeValue ID = " + attrID);
		DataElement value = null;
		// The stored attribute wins even for 0x0100, so setting that ID overrides the device name.
		// attributeId starts at 0 with a null value, so asking for ID 0 before any set returns
		// null.
		if (attrID == attributeId) {
			value = attributeValue;
		}else if (attrID == 0x0100) {
			// With no cached name, a fresh DataElement is built from the device's current name on
			// each call.
			if (cachedNameValue == null) {
				Log.d("MyServiceRecord", "getAttributeValue ID = 256  "
						+ device.getName());
				value = new DataElement(device.getName(), device);
			}else {
				value = cachedNameValue;
			}
		} else {
			// Any other ID yields a new DataElement built from the integer 32 and the device.
			value = new DataElement(32, device);
		}
		return value;
	}	

	public int attributeId = 0;
	public DataElement attributeValue;

	DataElement cachedNameValue;

	@Override
	public void setDeviceServiceClasses(int classes) {
		Log.d("MyServiceRecord", "setDeviceServiceClasses");
	}

	@Override
	public int[] getAttributeIds() {
		Log.d("MyServiceRecord", "getAttributeIDs");
		// Reports just the one remembered ID, which is 0 if setAttributeValue was never called.
		return new int[] { attributeId };
	}

	@Override
	public RemoteDevice getHostDevice() {
		Log.d("MyServiceRecord", "getHostDevice");
		// Builds a new wrapper on each call, around a null device when the record was built from
		// the URL alone.
		return new RemoteDevice(device);
	}

	@Override
	public String getConnectionUrl(int requiredSecurity, boolean mustBeMaster) {

		Log.d("MyServiceRecord", url);
		String prefix = "btl2cap://";
		if (url.startsWith("btspp://")) {
			prefix = "btspp://";
		} else if (url.startsWith("btl2cap://")) {
			prefix = "btl2cap://";
		}

		// requiredSecurity and mustBeMaster are ignored, and the three flags are always written as
		// false. For example, a stored btspp URL and a device yield the scheme, then this fixed
		// text, then master=false;encrypt=false;authenticate=false, then MACadd and the device
		// address, with nothing between the fixed text and master=.
		String uuid = "0000000AAAAA:1";
		if (device != null) {
			boolean master = false;
			boolean encrypt = false;
			boolean authenticate = false;

			Log.d("MyServiceRecord", "getConnectionURL=" + prefix + uuid
					+ "master=" + master + ";encrypt=" + encrypt
					+ ";authenticate=" + authenticate + "MACadd"
					+ device.getAddress());

			return prefix + uuid + "master=" + master + ";encrypt=" + encrypt
					+ ";authenticate=" + authenticate + "MACadd"
					+ device.getAddress();
		} else {
			Log.d("MyServiceRecord", "Device Null");
			return prefix + uuid
					+ "master=false;encrypt=false;authenticate=false";
		}
	}

	@Override
	public boolean populateRecord(int[] attrIDs) {
		Log.d("MyServiceRecord", "populateRecord");
		// Fetches nothing and always returns false.
		return false;
	}
}
