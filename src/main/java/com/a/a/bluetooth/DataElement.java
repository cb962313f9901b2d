package com.a.a.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * Attribute value of a service record: a name or a number, with the device it belongs to.
 */
public class DataElement {

	/**
	 * A String or a boxed Integer, depending on which constructor built it; callers check which.
	 */
	public final Object value;

	public final BluetoothDevice device;

	public DataElement(String value, BluetoothDevice device) {
		this.value = value;
		this.device = device;
	}

	public DataElement(int value, BluetoothDevice device) {
		this.value = value;
		this.device = device;
	}
}
