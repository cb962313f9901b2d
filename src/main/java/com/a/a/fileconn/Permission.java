package com.a.a.fileconn;

/**
 * File access permission that FileSystemUtil's read and write checks take.
 */
public interface Permission {
}
