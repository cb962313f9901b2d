/*
 * A file or directory reached through the connection framework. It can report existence,
 * permissions, sizes, modification time, directory entries and file-system roots. It can also make
 * changes such as create, mkdir, rename, delete, truncate and setting attributes. Streams open for
 * reading, for writing, or for writing from a given offset.
 */
package com.a.a.fileconn;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import com.a.a.connection.Connection;

public interface FileConnection extends Connection {

	public boolean canRead();

	public boolean canWrite();

	/**
	 * Among the changing operations, only create declares a checked IOException; delete, mkdir,
	 * rename, truncate and the setters declare none.
	 */
	public void create() throws IOException;

	public void delete();

	public boolean exists();

	public long getAvailableSize();

	public long getDirectorySize(boolean includeSubDirs);

	public long getMaximumSize();

	public String getName();

	public String getPath();

	public String getURL();

	public long getUsedSize();

	public boolean isDirectory();

	public boolean isHidden();

	public boolean isOpen();

	public long lastModified();

	public Enumeration<String> list(String filter, boolean includeHidden);

	public void mkdir();

	/**
	 * The plain stream openers declare FileNotFoundException, which is narrower than the
	 * IOException declared by openOutputStreamAt.
	 */
	public DataInputStream openDataInputStream() throws FileNotFoundException;

	public DataOutputStream openDataOutputStream() throws FileNotFoundException;

	public InputStream openInputStream() throws FileNotFoundException;

	public OutputStream openOutputStream() throws FileNotFoundException;

	public OutputStream openOutputStreamAt(long append) throws IOException;

	public void rename(String newName);

	public void openPath(String path);

	public void setHidden(boolean hidden);

	public void setReadable(boolean readable);

	public void setWritable(boolean writable);

	public long getTotalSize();

	public Enumeration<String> listRoots();

	public void truncate(long length);
}
