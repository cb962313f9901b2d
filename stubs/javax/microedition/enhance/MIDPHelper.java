package javax.microedition.enhance;

import java.io.InputStream;

/**
 * Stand-in for the J2ME host's resource helper: opens a resource of the game's jar.
 */
public class MIDPHelper {

	/** The resource at path from the class-path root, whichever class is passed; null if none. */
	public static InputStream b(Class<?> cls, String path) {
		return MIDPHelper.class.getResourceAsStream(path);
	}
}
