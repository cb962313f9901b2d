package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the J2ME host's javax.microedition.media.Manager: makes silent Players.
 */
public class Manager {

	/** Reads the whole stream, as a player would, and returns an unrealized Player. */
	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		stream.readAllBytes();
		return new Player();
	}
}
