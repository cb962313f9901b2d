/*
 * Holds a Bluetooth UUID either as a numeric value or as dashed text, with one static base UUID
 * shared by all instances. Both constructors set that shared base, and toString reports the base
 * rather than the instance's own value or text.
 */
package com.a.a.bluetooth;

import android.util.Log;

import java.util.UUID;

public class BluetoothUuid {
	public long value;
	protected static UUID baseUuid = null;
	public String formattedUuid;
	public boolean enabled;
	
	public BluetoothUuid(long value){
		this.value = value;
		// Only the first numeric construction sets the shared base; later ones reuse it.
		if(baseUuid == null){
			baseUuid = UUID.fromString("11111111-2222-3333-4444-555555555555");
		}
	}
	
	
	public BluetoothUuid(String uuid,boolean enabled){
		this.formattedUuid=withDashes(uuid);
		// The text constructor overwrites the shared base on every call, unlike the numeric one.
		baseUuid = UUID.fromString("11111111-2222-3333-4444-555555555555");
		this.enabled=enabled;
		Log.e("UUID", "Create UUID = "+baseUuid.toString());
	}
	
	// Inserts dashes into a 32-digit hex string as 8-4-4-4-12 groups.
	private String withDashes(String hex){
		// Expects at least 32 characters, else charAt throws StringIndexOutOfBoundsException;
		// characters past the 32nd are dropped. For 32 digits the groups take 8, 4, 4, 4 and 12
		// digits, the last four each after a leading dash, giving 36 characters.
		String[] groups = new String[5];
		groups[0] = "";
		for(int i = 1; i<groups.length;i++){
			groups[i] = "-";
		}
		for(int i = 0;i<8;i++){
			groups[0] = groups[0] + hex.charAt(i);
		}
		for(int i = 8;i<12;i++){
			groups[1] = groups[1] + hex.charAt(i);
		}
		for(int i = 12;i<16;i++){
			groups[2] = groups[2] + hex.charAt(i);
		}
		for(int i = 16;i<20;i++){
			groups[3] = groups[3] + hex.charAt(i);
		}
		for(int i = 20;i<32;i++){
			groups[4] = groups[4] + hex.charAt(i);
		}
		return groups[0] + groups[1] + groups[2]+groups[3]+groups[4];
	}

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
		return baseUuid.toString();
	}

	/**
	 * Adds no behavior and only forwards both constructors.
	 */
	public static class  Impl extends BluetoothUuid{

		public Impl(long value) {
			super(value);
		}
		public Impl(String uuid,boolean enabled){
			super(uuid,enabled);
		}
		
	}
}
