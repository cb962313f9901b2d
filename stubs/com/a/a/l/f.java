package com.a.a.l;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.meteoroid.core.MeteoroidActivity;

/**
 * Stand-in for the J2ME host's javax.microedition.rms.RecordStore: records kept in a file of the
 * app's files folder, written on every change, so that they outlive a restart. Record ids start
 * at 1.
 */
public class f {

	private final File file;

	private final List<byte[]> records = new ArrayList<byte[]>();

	private f(File file) {
		this.file = file;
	}

	/**
	 * openRecordStore: reads the store's file, or starts an empty store if there is none (the
	 * game always asks to create it).
	 */
	public static f c(String name, boolean createIfNecessary) throws IOException {
		f store = new f(new File(MeteoroidActivity.instance.getFilesDir(), name));
		// createIfNecessary is ignored; MIDP throws RecordStoreNotFoundException for a missing
		// store when it is false.
		if (store.file.exists()) {
			DataInputStream in = new DataInputStream(new FileInputStream(store.file));
			for (int i = in.readInt(); i > 0; i--) {
				byte[] record = new byte[in.readInt()];
				in.readFully(record);
				store.records.add(record);
			}
			in.close();
		}
		return store;
	}

	/** getNumRecords. */
	public int fm() {
		return records.size();
	}

	/** addRecord: the new record's id is the number of records. */
	public void f(byte[] data, int offset, int numBytes) throws IOException {
		records.add(Arrays.copyOfRange(data, offset, offset + numBytes));
		save();
	}

	/** setRecord. */
	public void a(int recordId, byte[] data, int offset, int numBytes) throws IOException {
		records.set(recordId - 1, Arrays.copyOfRange(data, offset, offset + numBytes));
		save();
	}

	/** enumerateRecords: every record, in id order; filter and comparator are not used. */
	public c a(Object filter, Object comparator, boolean keepUpdated) {
		return new c();
	}

	/** getRecord. */
	public byte[] bG(int recordId) {
		// A bad id throws IndexOutOfBoundsException here; MIDP throws InvalidRecordIDException.
		return records.get(recordId - 1).clone();
	}

	/** closeRecordStore: every change is already in the file. */
	public void fl() {
	}

	private void save() throws IOException {
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		out.writeInt(records.size());
		for (byte[] record : records) {
			out.writeInt(record.length);
			out.write(record);
		}
		out.close();
	}
}
