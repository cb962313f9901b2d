package unnamed;

/**
 * Skill and cultivation costs: costTable holds each skill row's required level and points to learn
 * it, costPerLevel the points per level to raise a learned skill; upgradeGains holds each
 * cultivation level's stat gains and costPerUpgradeLevel its points per level.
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
        if (upgradeGains != null) {
            for (int i = 0; i < upgradeGains.length; i++) {
                upgradeGains[i] = null;
            }
            upgradeGains = null;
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
    public int[][] upgradeGains = new int[][] {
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
    public int costPerUpgradeLevel = 5000;
}
