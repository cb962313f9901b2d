package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rules the world map rests on, on the game's own maps: collision, the exit lookup and what
 * the save point's heal price is made of.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapRulesTest {

    @Before
    public void settings() {
        // The map and Config values below are read only after the game has been started.
        new GameInit().startGame();
    }

    private static TileMap load(String name) throws Exception {
        TileMap map = new TileMap(false, "wuti02");
        map.load("/map", name + ".map");
        return map;
    }

    /** sn01 is a hall: walls in columns 0-4 and 35-39 and on the border, an exit gap at the bottom. */
    @Test
    public void collisionBlocksWallCellsCountingTheRightAndBottomEdgesButNotTheExitGapOrOffTheMap() throws Exception {
        TileMap map = load("sn01");
        assertTrue(map.collides(70, 100, 5, 5));
        assertFalse(map.collides(80, 100, 100, 100));
        // The right edge counts: 544 + 16 = 560 is the left edge of wall column 35 (16-pixel
        // cells), and a width of 15 stops one pixel short.
        assertTrue(map.collides(544, 100, 16, 5));
        assertFalse(map.collides(544, 100, 15, 5));
        // The bottom edge counts the same way: 336 + 16 = 352 reaches the next row down.
        assertTrue(map.collides(100, 336, 5, 16));
        assertFalse(map.collides(100, 336, 5, 15));
        assertFalse(map.collides(310, 340, 16, 40));
        // A box entirely off the map never collides.
        assertFalse(map.collides(-100, 100, 10, 10));
    }

    /**
     * findExit asks the "shijian" regions for the hero's feet box in map pixels: the first region
     * it touches (an edge counts) or -1. No level's entry point may stand in one, or the party
     * would be sent straight back.
     */
    @Test
    public void exitLookupGivesTheRegionUnderTheFeetOrMinusOneAndNoEntryStandsInOne() throws Exception {
        int[] feet = Config.heroBoxes[0];
        TileMap town = load("cz01");
        assertEquals(0, town.tileAt("shijian", 256 + feet[0], 100 + feet[1], feet[2], feet[3]));
        assertEquals(1, town.tileAt("shijian", 620 + feet[0], 150 + feet[1], feet[2], feet[3]));
        assertEquals(2, town.tileAt("shijian", 12 + feet[0], 550 + feet[1], feet[2], feet[3]));
        assertEquals(-1, town.tileAt("shijian", 300 + feet[0], 300 + feet[1], feet[2], feet[3]));
        // A feet box whose edge lies on the region's edge still counts; one pixel lower and it
        // misses.
        assertEquals(0, town.tileAt("shijian", 256 + feet[0], 112, feet[2], feet[3]));
        assertEquals(-1, town.tileAt("shijian", 256 + feet[0], 113, feet[2], feet[3]));
        // every entry of MainScene's setupStage calls: map, scroll y, hero x and y on the screen
        Object[][] entries = { { "cz01", 0, 256, 152 }, { "cz01", -376, 64, 196 }, { "cz01", 0, 584, 160 },
                { "dx01", 0, 452, 72 }, { "dx02", 0, 256, 80 }, { "dx02", -8, 428, 316 },
                { "yw04", -4, 572, 176 }, { "yw04", -376, 184, 312 }, { "sn01", -8, 320, 316 },
                { "yw01", 0, 444, 72 }, { "yw01", -376, 60, 228 }, { "thd", -8, 156, 312 } };
        for (Object[] e : entries) {
            // The map y is the screen y minus the scroll; for example, { "cz01", -376, 64, 196 }
            // puts the hero at 196 + 376 = 572.
            int x = (Integer) e[2], y = (Integer) e[3] - (Integer) e[1];
            assertEquals(e[0] + " " + x + "," + y, -1,
                    load((String) e[0]).tileAt("shijian", x + feet[0], y + feet[1], feet[2], feet[3]));
        }
    }

    /**
     * The save point heals free while the party's integer mean level is below Config.freeHealLevel (10), else
     * for (top level / 10) * Config.healPriceFactor (100) silver.
     */
    @Test
    public void healPriceTakesTheMeanLevelForFreeAndTheTopLevelForSilver() {
        UnitStats.resetAll();
        SquadController party = new SquadController(null);
        party.spawnUnit(1, 0);
        party.spawnUnit(2, 1);
        UnitStats.level[0] = 9;
        UnitStats.level[1] = 10;
        // The mean is (9 + 10) / 2 = 9 in integers, which is below 10, so healing is free.
        assertTrue(party.averageLevel() < Config.freeHealLevel);
        UnitStats.level[1] = 25;
        // (9 + 25) / 2 = 17.
        assertEquals(17, party.averageLevel());
        // 25 / 10 = 2 and 2 * 100 = 200.
        assertEquals(200, (party.highestLevel() / 10) * Config.healPriceFactor);
        party.spawnUnit(3, 2);
        UnitStats.level[0] = 19;
        UnitStats.level[1] = 3;
        UnitStats.level[2] = 12;
        // (19 + 3 + 12) / 3 = 34 / 3 = 11, and the top level 19 gives 1 * 100.
        assertEquals(11, party.averageLevel());
        assertEquals(100, (party.highestLevel() / 10) * Config.healPriceFactor);
    }
}
