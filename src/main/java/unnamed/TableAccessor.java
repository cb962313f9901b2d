package unnamed;

import java.util.Vector;

/**
 * Read-only views over the rows of DataTables.magicTable; each row is a string array whose column
 * 0 holds a numeric type that decides which other columns apply.
 */
public final class TableAccessor {
	public FightScreen scene;

	public TableAccessor(FightScreen skScene) {
		scene = skScene;
	}

	private static int readColumn2(int rowIndex) {
		return Integer.parseInt(DataTables.magicTable[rowIndex][2]);
	}

	public static String getName(int searchIndex) {
		return DataTables.magicTable[searchIndex][1];
	}

	public static boolean rollUnder(int threshold) {
		return DrawUtil.randomRange(1, 100) <= threshold;
	}

	public static boolean rollOver(int threshold) {
		return DrawUtil.randomRange(1, 100) > threshold;
	}

	public static boolean rollUnderAlt(int threshold) {
		return DrawUtil.randomRange(1, 100) <= threshold;
	}

	public static int getColumn3(int originIndex) {
		return Integer.parseInt(DataTables.magicTable[originIndex][3]);
	}

	public static int getType(int localIndex) {
		return Integer.parseInt(DataTables.magicTable[localIndex][0]);
	}

	public final int getColumn8(int targetIndex) {
		int value = 0;
		// Only type 1 rows carry column 8; every other type yields 0.
		switch (getType(targetIndex)) {
		case 1:

			value = Integer.parseInt(DataTables.magicTable[targetIndex][8]);

			break;
		}
		return value;

	}

	public final int getEffectId(int srcIndex) {
		int value = 0;
		// The column used depends on the row type: 11 for type 1, 6 for type 2, 0 for any other
		// type.
		switch (getType(srcIndex)) {
		case 1:

			value = Integer.parseInt(DataTables.magicTable[srcIndex][11]);

			break;

		case 2:
			value = Integer.parseInt(DataTables.magicTable[srcIndex][6]);
			break;
		}
		return value;

	}

	/**
	 * Result is column2 times a multiplier plus column 4; the multiplier is column 6 for type 1
	 * and column 5 for types 2 and 4. Example: 3 * 10 + 5 = 35. Other types return -1.
	 */
	public final int computeValue(int patternIndex) {
		int value = -1;
		switch (getType(patternIndex)) {
		case 1:
			value = (readColumn2(patternIndex) * Integer.parseInt(DataTables.magicTable[patternIndex][6]))
					+ Integer.parseInt(DataTables.magicTable[patternIndex][4]);
			break;
		case 2:
			value = (readColumn2(patternIndex) * Integer.parseInt(DataTables.magicTable[patternIndex][5]))
					+ Integer.parseInt(DataTables.magicTable[patternIndex][4]);
			break;
		case 4:
			value = (readColumn2(patternIndex) * Integer.parseInt(DataTables.magicTable[patternIndex][5]))
					+ Integer.parseInt(DataTables.magicTable[patternIndex][4]);
			break;

		}

		return value;
	}

	public final int getColumn10(int colRange) {
		int value = 0;

		switch (getType(colRange)) {
		case 1:
			value = Integer.parseInt(DataTables.magicTable[colRange][10]);
			break;
		}

		return value;
	}

	public final int getColumn9(int dataOffset) {
		int value = 0;
		switch (getType(dataOffset)) {
		case 1:

			value = Integer.parseInt(DataTables.magicTable[dataOffset][9]);

			break;
		}
		return value;
	}

	// picks a random hero index that is not dead
	public final int pickFreeIndex() {
		// Indices are stored as strings, so they are parsed back after the random pick.
		Vector aliveIndices = new Vector();
		for (int i = 0; i < scene.heroes.length; i++)
			if (!scene.heroes[i].isDead)
				aliveIndices.addElement(new StringBuffer(String.valueOf(i)).toString());

		// Throws if every hero is dead, because the list is then empty.
		return Integer.parseInt(aliveIndices.elementAt(DrawUtil.randomRange(0, aliveIndices.size())).toString());
	}

	public final int computeScaled(int scaleIndex) {
		int value = 0;
		switch (getType(scaleIndex)) {
		case 1:

			// Column 2 times column 7 plus column 5, only for type 1 rows; for example 2 * 4 + 1 =
			// 9.
			value = (readColumn2(scaleIndex) * Integer.parseInt(DataTables.magicTable[scaleIndex][7]))
					+ Integer.parseInt(DataTables.magicTable[scaleIndex][5]);

			break;
		}
		return value;
	}
}
