package unnamed;

/**
 * Two fixed tables of number rows plus two scalar values.
 */
public final class UpgradeTable {
    /**
     * Releases the tables.
     */
    public final void release() {
        // Clears every row before dropping the table; calling again does nothing because the
        // fields are then null.
        if (costTable != null) {
            for (int i = 0; i < costTable.length; i++) {
                costTable[i] = null;
            }
            costTable = null;
        }
        if (gridLayouts != null) {
            for (int i2 = 0; i2 < gridLayouts.length; i2++) {
                gridLayouts[i2] = null;
            }
            gridLayouts = null;
        }
    }

    public int[][] costTable = new int[][] {
        {1, 1},
        {10, 1000},
        {15, 2000},
        {25, 3000},
        {35, 4000},
        {50, 5000}
    };
    public int[][] gridLayouts = new int[][] {
        {60, 30, 1, 1},
        {100, 50, 1, 1},
        {160, 80, 1, 1},
        {200, 100, 1, 1},
        {240, 120, 1, 1},
        {300, 150, 1, 1},
        {340, 170, 1, 1},
        {380, 190, 2, 2},
        {420, 210, 2, 2},
        {500, 250, 4, 4}
    };
    public int costPerLevel = 500;
    public int maxCoins = 5000;
}
