package com.a.a.l;

/**
 * Stand-in for the J2ME host's javax.microedition.rms.RecordEnumeration: the record ids of a
 * store in order (records are never deleted here, so they are 1, 2, ...).
 */
public class c {

	private int next;

	/** nextRecordId. */
	public int fa() {
		// Never runs out here; MIDP throws InvalidRecordIDException past the last record.
		return ++next;
	}
}
