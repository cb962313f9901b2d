/*
 * Gives typed reads over rows of DataTables.magicTable, parsing the needed column with
 * Integer.parseInt, so a non-numeric cell throws NumberFormatException. Most getters read their
 * column only for type 1 and return 0 for any other type; getEffectId also handles type 2, and
 * computeValue handles types 1, 2 and 4 and returns -1 otherwise. The roll helpers compare one
 * randomRange(1, 100) draw with a threshold, and pickFreeIndex uses the scene's heroes.
 */
package unnamed;

import java.util.Vector;

/**
 * Read-only views over the rows of DataTables.magicTable; each row is a string array whose column
 * 0 holds a numeric type that decides which other columns apply.
 */
public final class TableAccessor {
	public FightScreen scene;

	public TableAccessor(FightScreen scene) {
		this.scene = scene;
	}

	private static int readColumn2(int row) {
		return Integer.parseInt(DataTables.magicTable[row][2]);
	}

	public static String getName(int row) {
		return DataTables.magicTable[row][1];
	}

	public static boolean rollUnder(int threshold) {
		return DrawUtil.randomRange(1, 100) <= threshold;
	}

	/**
	 * For the same draw this is the exact opposite of rollUnder; rollUnderAlt uses the same test
	 * as rollUnder.
	 */
	public static boolean rollOver(int threshold) {
		return DrawUtil.randomRange(1, 100) > threshold;
	}

	public static boolean rollUnderAlt(int threshold) {
		return DrawUtil.randomRange(1, 100) <= threshold;
	}

	public static int getColumn3(int row) {
		return Integer.parseInt(DataTables.magicTable[row][3]);
	}

	public static int getType(int row) {
		return Integer.parseInt(DataTables.magicTable[row][0]);
	}

	public final int getColumn8(int row) {
		int value = 0;
		switch (getType(row)) {
		case 1:

			value = Integer.parseInt(DataTables.magicTable[row][8]);

			break;
		}
		return value;

	}

	public final int getEffectId(int row) {
		int value = 0;
		switch (getType(row)) {
		case 1:

			value = Integer.parseInt(DataTables.magicTable[row][11]);

			break;

		case 2:
			value = Integer.parseInt(DataTables.magicTable[row][6]);
			break;
		}
		return value;

	}

	/**
	 * Column 2 times a multiplier column plus column 4, with column 6 as the multiplier for type 1
	 * and column 5 otherwise; a type 1 row with 3, 5 and 10 in columns 2, 6 and 4 gives 3 * 5 + 10
	 * = 25.
	 */
	public final int computeValue(int row) {
		int value = -1;
		switch (getType(row)) {
		case 1:
			value = (readColumn2(row) * Integer.parseInt(DataTables.magicTable[row][6]))
					+ Integer.parseInt(DataTables.magicTable[row][4]);
			break;
		case 2:
			value = (readColumn2(row) * Integer.parseInt(DataTables.magicTable[row][5]))
					+ Integer.parseInt(DataTables.magicTable[row][4]);
			break;
		case 4:
			value = (readColumn2(row) * Integer.parseInt(DataTables.magicTable[row][5]))
					+ Integer.parseInt(DataTables.magicTable[row][4]);
			break;

		}

		return value;
	}

	public final int getColumn10(int row) {
		int value = 0;

		switch (getType(row)) {
		case 1:
			value = Integer.parseInt(DataTables.magicTable[row][10]);
			break;
		}

		return value;
	}

	public final int getColumn9(int row) {
		int value = 0;
		switch (getType(row)) {
		case 1:

			value = Integer.parseInt(DataTables.magicTable[row][9]);

			break;
		}
		return value;
	}

	// picks a random hero index that is not dead
	public final int pickFreeIndex() {
		// Indices are stored as strings and parsed back after the random pick, so at least one
		// hero must be alive for the vector to hold an element.
		Vector aliveIndices = new Vector();
		for (int i = 0; i < scene.heroes.length; i++)
			if (!scene.heroes[i].isDead)
				aliveIndices.addElement(String.valueOf(i));

		return Integer.parseInt(aliveIndices.elementAt(DrawUtil.randomRange(0, aliveIndices.size())).toString());
	}

	/**
	 * Type 1 only: column 2 times column 7 plus column 5.
	 */
	public final int computeScaled(int row) {
		int value = 0;
		switch (getType(row)) {
		case 1:

			value = (readColumn2(row) * Integer.parseInt(DataTables.magicTable[row][7]))
					+ Integer.parseInt(DataTables.magicTable[row][5]);

			break;
		}
		return value;
	}
}
