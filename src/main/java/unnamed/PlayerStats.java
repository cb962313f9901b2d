package unnamed;

/**
 * Score and item counts of the current game, shown by GameView's debug overlay.
 */
public final class PlayerStats {
	public static int score;
	/**
	 * One count per entry of Config.itemNames; null while there are none.
	 */
	public static int[] itemCounts;

	/**
	 * Clears the stats before a new or loaded game.
	 */
	public static void reset() {
		score = 0;
		// Set to null rather than an empty array, so every reader must check for null first.
		itemCounts = null;
	}
}
