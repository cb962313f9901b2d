package com.a.a.bluetooth;

import android.util.Log;

import java.util.UUID;

public class BluetoothUuid {
	public long value;
	/**
	 * Static, so all instances share it and toString gives the same text for each.
	 */
	protected static UUID baseUuid = null;
	public String formattedUuid;
	public boolean enabled;
	
	public BluetoothUuid(long value){
		this.value = value;
		// Set only if no earlier instance has set it.
		if(baseUuid == null){
			baseUuid = UUID.fromString("11111111-2222-3333-4444-555555555555");
		}
	}
	
	
	public BluetoothUuid(String uuid,boolean enabled){
		// uuid needs at least 32 characters or charAt throws; 32 hex digits become the 8-4-4-4-12
		// form.
		this.formattedUuid=toString(uuid);
		this.baseUuid = UUID.fromString("11111111-2222-3333-4444-555555555555");
		this.enabled=enabled;
		Log.e("UUID", "Create UUID = "+this.baseUuid.toString());
	}
	
	// Inserts dashes into a 32-digit hex string as 8-4-4-4-12 groups.
	private String toString(String str){
		String[] strArray = new String[5];
		strArray[0] = "";
		for(int i = 1; i<strArray.length;i++){
			strArray[i] = "-";
		}
		for(int i = 0;i<8;i++){
			strArray[0] = strArray[0] + str.charAt(i);
		}
		for(int i = 8;i<12;i++){
			strArray[1] = strArray[1] + str.charAt(i);
		}
		for(int i = 12;i<16;i++){
			strArray[2] = strArray[2] + str.charAt(i);
		}
		for(int i = 16;i<20;i++){
			strArray[3] = strArray[3] + str.charAt(i);
		}
		for(int i = 20;i<32;i++){
			strArray[4] = strArray[4] + str.charAt(i);
		}
		return strArray[0] + strArray[1] + strArray[2]+strArray[3]+strArray[4];
	}

	/**
	 * Never equal, even to itself, with a constant hash, so instances cannot serve as map keys.
	 */
	@Override
	public boolean equals(Object other) {
		return false;
	}

	@Override
	public int hashCode() {
		return 0;
	}

	@Override
	public String toString() {
		return this.baseUuid.toString();
	}

	public static class  Impl extends BluetoothUuid{

		public Impl(long value) {
			super(value);
		}
		public Impl(String uuid,boolean enabled){
			super(uuid,enabled);
		}
		
	}
}
