/*
 * Provides file permission checks and a listing of the file-system root directories as path
 * strings.
 */
package com.a.a.fileconn;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

public class FileSystemUtil {

	public FileSystemUtil() {
	}
	
	/**
	 * Both permission checks deny, whatever the permission.
	 */
	public static boolean isPermittedRead(Permission permission) {
		return false;
	}

	public static boolean isPermittedWrite(Permission permission) {
		return false;
	}

	public static Enumeration<String> getRootDirectories() {
		File[] roots = null;
		try {
			// A SecurityException from File.listRoots is rethrown unchanged to the caller.
			roots = File.listRoots();
		} catch (java.lang.SecurityException se) {
			throw se;
		}

		// listRoots returns null when the roots cannot be determined, and that is passed on as a
		// null enumeration.
		if (roots == null) {
			return null;
		}

		// Paths are trimmed and kept in listRoots order. A null path is skipped, so the
		// enumeration can be shorter than the array. On Android this is typically the single root
		// "/".
		Vector<String> paths = new Vector<String>();
		for (int x = 0; x < roots.length; ++x) {
			String rootPath = roots[x].getPath();
			if (rootPath != null) {
				paths.addElement(rootPath.trim());
			}
		}

		return paths.elements();
	}
}
