/*
 * Wraps an Android BluetoothDevice and exposes its address, name and bond state. getRemoteDevice
 * builds a wrapper from the peer held by the current MIDPDevice, trying bluetoothPeer first and
 * fallbackBluetoothPeer second. The encrypt, authenticate and authorize calls and their status
 * checks only log and return false, without touching the device. equals returns false and hashCode
 * returns 0 whatever the argument.
 */
package com.a.a.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.a.a.connection.Connection;

import org.meteoroid.core.DeviceManager;
import org.meteoroid.plugin.device.MIDPDevice;

public class RemoteDevice {

	protected BluetoothDevice device;

	protected boolean trusted;

	protected RemoteDevice(BluetoothDevice device) {
		this.device = device;
		Log.d("RemoteDevice", "新建远程设备");
	}

	/**
	 * Resolves the address through the system default adapter rather than through a stored
	 * adapter.
	 */
	protected RemoteDevice(String address) {
		Log.d("RemoteDevice", "address");
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		this.device = bluetoothAdapter.getRemoteDevice(address);
	}

	/**
	 * The conn argument is not read. The result depends only on which peer the MIDPDevice
	 * currently holds, and it is null when it holds neither. Each call builds a new wrapper, so
	 * two results for the same peer are separate objects.
	 */
	public static RemoteDevice getRemoteDevice(Connection conn) {

		Log.d("RemoteDevice", "getRemoteDevice");
		if (((MIDPDevice) DeviceManager.device).bluetoothPeer != null) {
			return new RemoteDevice(((MIDPDevice) DeviceManager.device).bluetoothPeer.device);
		} else if (((MIDPDevice) DeviceManager.device).fallbackBluetoothPeer != null) {
			return new RemoteDevice(
					((MIDPDevice) DeviceManager.device).fallbackBluetoothPeer.device);
		} else {
			Log.d("RemoteDevice", "getRemoteDevice    device  null");
			return null;
		}
	}


	public boolean encrypt(Connection conn, boolean onOff) {
		Log.d("RemoteDevice", "encrypt");
		return false;
	}

	/**
	 * Dereferences the wrapped device, so a wrapper built around a null device throws
	 * NullPointerException here.
	 */
	public final String getBluetoothAddress() {
		Log.d("RemoteDevice", "getBluetoothAddress");
		return device.getAddress();
	}

	public boolean isTrustedDevice() {
		Log.d("RemoteDevice", "isTrustedDevice");
		return false;
	}

	public boolean authenticate() {
		Log.d("RemoteDevice", "authenticate");
		return false;
	}

	public boolean isAuthenticated() {
		Log.d("RemoteDevice", "isAuthenticated");
		return false;
	}

	public boolean isEncrypted() {
		Log.d("RemoteDevice", "isEncrypted");
		return false;
	}

	public boolean authorize(Connection conn) {
		Log.d("RemoteDevice", "authorize");
		return false;
	}

	public boolean isAuthorized(Connection conn) {
		Log.d("RemoteDevice", "isAuthorized");
		return false;
	}

	@Override
	public boolean equals(Object obj) {
		Log.d("RemoteDevice", "equals");
		return false;
	}

	/**
	 * Returns Android's bond-state constant for the device, such as BOND_NONE or BOND_BONDED.
	 */
	protected int getBondState() {
		return device.getBondState();
	}

	@Override
	public int hashCode() {
		Log.d("RemoteDevice", "hashCode");
		return 0;
	}

	/**
	 * alwaysAsk is ignored. The name is Android's cached value, which can be null when the system
	 * does not know it.
	 */
	public String getFriendlyName(boolean alwaysAsk) {
		Log.d("RemoteDevice", "getFriendlyName" + device.getName());
		return device.getName();
	}

}
