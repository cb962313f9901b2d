package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules under the menu pages and the shop: equipment figures (Equipment) and the prices and
 * counts of buying and selling, on the tables that KMidlet.initGame loads.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuRulesTest {

    @Before
    public void load() {
        new GameInit().startGame();
        ItemTableLoader.loadItems();
        UnitStats.resetAll();
        // Unit 0 starts at the figures the checks below add to: max HP 500, max MP 350, speed 130,
        // 8 skill points and magic defence 5.
        UnitStats.initUnit(0, 60, 380, 130, 90, 500, 350, 0, 8, 0, 0, 0, 100, 5, 5, 0, 0, 5000);
        ItemData.reset();
        Equipment.reset();
    }

    @Test
    public void equippingAddsTheItemsFiguresAndTakingOffOrReplacingTakesThemBack() {
        // 头巾 (32): max HP +200 and max MP +100; taking it off lowers full HP and MP with the maximums
        ItemData.addItem("32");
        assertTrue(Equipment.equip(0, 1, 32));
        assertEquals(700, UnitStats.getMaxHp(0));
        assertEquals(450, UnitStats.getMaxMp(0));
        // Equipping raises the maximum but leaves the current HP where it was.
        assertEquals(500, UnitStats.currentHp[0]);
        assertEquals(0, ItemData.itemsKind2[0].size());
        UnitStats.currentHp[0] = 700;
        UnitStats.currentMp[0] = 450;
        Equipment.unequip(0, 1);
        // Taking the item off lowers the current HP and MP with the maximums, from 700 and 450
        // back to 500 and 350.
        assertEquals(500, UnitStats.currentHp[0]);
        assertEquals(350, UnitStats.currentMp[0]);
        assertEquals(-1, Equipment.slots[0][1]);
        assertEquals("32", ItemData.itemsKind2[0].elementAt(0));
        // 翼虎 (16: speed +320, magic defence +3) replaced by 商纣 (17: +530, +5) goes back to the bag
        Equipment.equip(0, 0, 16);
        Equipment.equip(0, 0, 17);
        assertEquals(130 + 530, UnitStats.getSpeed(0));
        assertEquals(5 + 5, UnitStats.getMagicDefense(0));
        // The new item leaves the bag, and the one it replaced goes back into it.
        assertEquals(-1, ItemData.itemsKind2[0].indexOf("17"));
        assertTrue(ItemData.itemsKind2[0].contains("16"));
        // 步履 (44) raises skillPoints by 10; 封神令 (19) needs level 60
        Equipment.equip(0, 3, 44);
        assertEquals(8 + 10, UnitStats.skillPoints[0]);
        UnitStats.level[0] = 59;
        assertFalse(Equipment.equip(0, 0, 19));
        // A refused equip leaves both the slot and the figures as they were.
        assertEquals(17, Equipment.slots[0][0]);
        assertEquals(130 + 530, UnitStats.getSpeed(0));
    }

    @Test
    public void buyingPricesAreTheLastFigureSellingAQuarterAndTheCountWrapsAtItsLimit() {
        assertEquals(80, ItemData.getLastValue(0));
        assertEquals(400, ItemData.getLastValue(14));
        assertEquals(7000, ItemData.getLastValue(16));
        assertEquals(25000, ItemData.getLastValue(43));
        TurnCounter counter = new TurnCounter();
        counter.drawCounter(new com.a.a.e.o(Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888)),
                ArrayTable.texts[16][1], ItemData.getLastValue(16) / 4, 3);
        counter.step(Config.keyRight);
        counter.step(Config.keyRight);
        assertEquals(3 * 1750, counter.getTotal());
        counter.step(Config.keyRight);
        // Stepping past the limit of 3 wraps the count back to 1.
        assertEquals(1750, counter.getTotal());
        counter.step(Config.keyLeft);
        // Stepping left from 1 wraps the count to 3.
        assertEquals(3, counter.current);
    }
}
