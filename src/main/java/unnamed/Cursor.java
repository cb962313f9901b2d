package unnamed;

/**
 * Holds the one current id that StageSpriteLayer compares its stage ids against.
 */
public final class Cursor {
	public static int current = 0;	
	
	public static boolean isCurrent(int x) {
		return current == x;
	}
}
