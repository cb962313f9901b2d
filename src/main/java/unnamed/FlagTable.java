package unnamed;

/**
 * Flag grids, one row per unit of Config.unitTable and ten flags a row. GameSaver saves and loads
 * the four grids; upgradeFlags holds the cultivation levels that UpgradeMenu buys.
 */
public final class FlagTable {
	/**
	 * Sized when the class loads, so Config.unitTable must be filled before FlagTable is first
	 * used.
	 */
	public static boolean[][] upgradeFlags = new boolean[Config.unitTable.length][10];
	public static boolean[][] secondFlags = new boolean[Config.unitTable.length][10];
	public static boolean[][] thirdFlags = new boolean[Config.unitTable.length][10];
	public static boolean[][] fourthFlags = new boolean[Config.unitTable.length][10];
}
