package unnamed;

/**
 * Base of TileSheet, which passes it a kind code as a byte; nothing reads the code back.
 */
public abstract class Actor {

	/**
	 * No field keeps kind, so every byte value is accepted and dropped.
	 */
	public Actor(byte kind) {
	}
}
