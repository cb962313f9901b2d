package com.midp.compat.env;

/**
 * Stand-in for the J2ME host's environment settings. No native library ships with this build,
 * so SAF_Jni is told to skip loading it.
 */
public final class Environment {
    public static boolean skipNativeLibrary = true;
}
