package cyderex.ssty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import java.util.Random;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.meteoroid.core.MeteoroidActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import unnamed.ArrayTable;
import unnamed.BattleScreen;
import unnamed.EnemyUnit;
import unnamed.Cursor;
import unnamed.DrawUtil;
import unnamed.Enemy;
import unnamed.GameView;
import unnamed.ItemData;
import unnamed.MainMenuScreen;
import unnamed.SkillGrid;
import unnamed.UnitStats;

/**
 * Battles, each from a new game's map: started by a roaming monster's touch or as GameView starts
 * one (its transition to mode 3), driven by keys and checked on the battle's own state.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class BattleTest {

    /**
     * The soft keys map to the device's menu (left) and back (right) keys, and OK to the d-pad
     * centre.
     */
    private static final int LEFT = KeyEvent.KEYCODE_DPAD_LEFT, RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT,
            OK = KeyEvent.KEYCODE_DPAD_CENTER, LSOFT = KeyEvent.KEYCODE_MENU, RSOFT = KeyEvent.KEYCODE_BACK;

    private ActivityController<AppActivity> controller;

    private GameView game;

    /**
     * A monster's touch on level 4 starts a battle against that area's enemies (ids 15-18) with
     * the party, its HP/MP panel and the normal battle music; the enemies, faster, act first;
     * an attack deals speed less defense (doubled on a critical, none when evaded); the won
     * battle pays silver and points, drops what its roll draws from the drop table, grants no
     * experience to unpaid heroes past the trial cap, and the party is back where it stood.
     */
    @Test
    public void encounterWonByAttackingPaysTheRewardsAndReturnsToTheMap() {
        newGame();
        // The stop method puts this back to false, so it never carries into another test.
        unnamed.Config.testMode = true;
        // At story step 2 a battle cannot be lost, as the defeat test asserts. It is set before
        // the level is entered.
        Cursor.current = 2;
        game.gameWorld.setStartPosition(4, 1);
        // Wait until the level-4 map is up and idle, or the monster placed below would be placed
        // on the old map.
        await(() -> game.mode == 0 && !game.transitioning && game.gameWorld != null && game.gameWorld.levelId == 4);
        int x = game.squad.leadUnit.x, y = game.squad.leadUnit.y;
        Enemy monster = game.gameWorld.enemyLayer.slots[0];
        // Place the monster so its box starts where the lead hero's box starts. Both then have the
        // same origin, so they touch on the next frame.
        monster.posX = x + unnamed.Config.heroBoxes[0][0] - unnamed.Config.enemyBox[0];
        monster.posY = y + unnamed.Config.heroBoxes[0][1] - unnamed.Config.enemyBox[1];
        BattleScreen battle = command();
        assertEquals("puzd", battle.getMusicKey());
        assertEquals(-1, game.midlet.player.loopCount);
        assertEquals(2, battle.heroes.length);
        for (EnemyUnit enemy : battle.enemies) {
            assertTrue(enemy.level >= 15 && enemy.level <= 18);
        }
        // The first enemies.length turns belong to enemies (kind 1), and all of them have acted by
        // the first hero command. That leaves turnIndex just past them.
        for (int i = 0; i < battle.enemies.length; i++) {
            assertEquals(1, battle.turnOrder[i][0]);
        }
        assertEquals(battle.enemies.length, battle.turnIndex);
        // A pixel in the lower left, in the HP/MP panel's colour, shows that the panel is drawn.
        assertEquals(0x203048, pixel(100, 300));
        // Taken before the fight, so the rewards can be checked as differences.
        int money = UnitStats.money, points = UnitStats.skillPoints[0];
        int[] bag = bag();
        EnemyUnit target = battle.enemies[0];
        // OK takes the first command, attack. In state 2 a second OK strikes the first enemy.
        press(OK);
        await(() -> battle.state == 2);
        press(OK);
        await(() -> target.resultIndex >= 0 && target.resultKinds[0] != 0);
        // Enemies start at 50 HP. With speed 130 and defense 30, a hit deals 100, a critical 200,
        // and an evasion (result kind 3) deals 0.
        int dealt = 50 - target.hp, hit = UnitStats.getSpeed(0) - target.defense;
        assertTrue(dealt + " of " + hit, dealt == hit || dealt == 2 * hit || dealt == 0 && target.resultKinds[0] == 3);
        // Stop once victory is pending, before the rewards are drawn, so the drop roll's seed can
        // still be set.
        fight(battle, () -> battle.victoryPending || battle.state == 6);
        long seed = dropSeed();
        DrawUtil.rng.setSeed(seed);
        await(() -> battle.state == 6 && battle.rewardLines.size() >= 3);
        // The story is not bought here (isDirty unset), so heroes at level 10 gain no experience.
        assertEquals("获得经验:0", battle.rewardLines.elementAt(0));
        assertEquals("获得元神:" + battle.pointReward, battle.rewardLines.elementAt(1));
        assertEquals("获得银两:" + battle.moneyReward, battle.rewardLines.elementAt(2));
        assertEquals(money + battle.moneyReward, UnitStats.money);
        assertEquals(points + battle.pointReward, UnitStats.skillPoints[0]);
        assertEquals(10, UnitStats.level[0]);
        // the drop as drawVictory draws it from the same seed: one roll in four, 1-2 kinds, 1-3 each
        Random roll = new Random(seed);
        // The first draw is the drop roll, and dropSeed already made it hit.
        roll.nextInt();
        // Remainder first, then abs. The value stays in 0..1, so there are 1 or 2 kinds.
        int kinds = Math.abs(roll.nextInt() % 2) + 1;
        for (int i = 0; i < kinds; i++) {
            int item = Math.abs(roll.nextInt() % 10);
            // This draw is taken and thrown away so the count that follows lines up with the
            // game's sequence.
            roll.nextInt();
            int count = Math.abs(roll.nextInt() % 3) + 1;
            bag[item] += count;
            // Drop lines follow the three fixed lines (experience, points, silver).
            assertEquals("获得<" + ArrayTable.texts[item][1] + "> x" + count, battle.rewardLines.elementAt(3 + i));
        }
        assertEquals(3 + kinds, battle.rewardLines.size());
        // After the rewards the game goes to mode 20. The right soft key declines its prompt, and
        // the map returns with no battle screen.
        press(OK);
        await(() -> game.mode == 20);
        press(RSOFT);
        await(() -> game.mode == 0 && !game.transitioning && game.battleScreen == null);
        assertEquals(4, game.gameWorld.levelId);
        assertEquals(x, game.squad.leadUnit.x);
        assertEquals(y, game.squad.leadUnit.y);
        assertTrue(java.util.Arrays.equals(bag, bag()));
    }

    /**
     * A hero's commands. An item heals the ally it is used on by its amount, up to the maximum,
     * and leaves the bag; it is refused on an ally whose HP is full, and 周天丸 is refused in
     * battle. A skill short of MP is refused with its message; with MP it spends its cost and
     * strikes every enemy for its share of speed less defense. With the story bought, the victory
     * grants the enemies' experience and announces a hero who reaches the next level.
     */
    @Test
    public void itemHealsAnAllySkillSpendsMpTheRefusedAreRefusedAndTheVictoryRaisesALevel() {
        newGame();
        // The story is bought (isDirty), so this victory grants experience.
        unnamed.Config.testMode = true;
        game.isDirty = true;
        // A 周天丸, which the battle must refuse.
        ItemData.addItem("56");
        // One point short of the next level, so any experience raises hero 1.
        UnitStats.expGained[1] = UnitStats.expToNext[1] - 1;
        BattleScreen battle = battle();
        assertEquals(0, battle.activeHero);
        // RIGHT moves from attack to the item command. Its list is menuState 4.
        press(RIGHT);
        press(OK);
        await(() -> battle.menuState == 4);
        // Cell 4 holds the 周天丸 just added. Choosing it brings the refusal (menuState 9), and OK
        // returns to the list.
        while (battle.scrollList.cursor < 4) {
            press(RIGHT);
        }
        press(OK);
        await(() -> battle.menuState == 9);
        press(OK);
        await(() -> battle.menuState == 4);
        // Back to cell 0, the healing item.
        while (battle.scrollList.cursor > 0) {
            press(LEFT);
        }
        // Full HP, so the first use on this ally is refused.
        UnitStats.currentHp[1] = UnitStats.getMaxHp(1);
        press(OK);
        await(() -> battle.state == 4 && battle.targets != null);
        // The ally cursor starts on roleId 1.
        assertEquals(1, battle.heroes[battle.targets[0]].roleId);
        press(OK);
        await(() -> battle.showItemRefusal);
        press(OK);
        await(() -> !battle.showItemRefusal);
        // After the refusal the ally choice (state 4) is still open.
        assertEquals(4, battle.state);
        int count = bag()[0];
        // At 100 HP a 400 heal gives 500, unless the maximum is lower.
        UnitStats.currentHp[1] = 100;
        press(OK);
        await(() -> bag()[0] < count);
        assertEquals(Math.min(500, UnitStats.getMaxHp(1)), UnitStats.currentHp[1]);
        assertEquals(count - 1, bag()[0]);

        // Hero 1's turn comes once the item is used. Keys are only taken after the panel is built
        // and slid in.
        await(() -> battle.state == 1 && battle.activeHero == 1 && battle.headSprite != null && battle.offsetX == 0);
        int cost = SkillGrid.getCost(7, 1, 1);
        // One MP short, so the skill must be refused.
        UnitStats.currentMp[1] = cost - 1;
        // LEFT from attack reaches the skill command (menuState 2). DOWN picks the second skill.
        press(LEFT);
        press(OK);
        await(() -> battle.menuState == 2);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(OK);
        await(() -> battle.menuState == 7);
        // The refused skill spends no MP and leaves the command choice open.
        assertEquals(1, battle.state);
        assertEquals(cost - 1, UnitStats.currentMp[1]);
        press(OK);
        await(() -> battle.menuState == 2);
        // With full MP the same skill is accepted and targets every enemy at once.
        UnitStats.currentMp[1] = UnitStats.getMaxMp(1);
        press(OK);
        await(() -> battle.state == 2 && battle.targets != null);
        assertEquals(battle.enemies.length, battle.targets.length);
        press(OK);
        await(() -> UnitStats.currentMp[1] < UnitStats.getMaxMp(1));
        assertEquals(UnitStats.getMaxMp(1) - cost, UnitStats.currentMp[1]);
        // Each enemy takes speed less 1, doubled on a critical, or nothing when evaded.
        int hit = UnitStats.getSpeed(1) - 1;
        await(() -> battle.heroes[1].state == 0);
        for (EnemyUnit enemy : battle.enemies) {
            int dealt = 50 - enemy.hp;
            assertTrue(dealt + " of " + hit, dealt == hit || dealt == 2 * hit || dealt == 0);
        }
        fight(battle, () -> battle.state == 6);
        await(() -> battle.rewardLines.size() >= 3);
        // At least 500 experience per enemy.
        assertTrue(battle.expReward >= 500 * battle.enemies.length);
        assertEquals("获得经验:" + battle.expReward, battle.rewardLines.elementAt(0));
        assertTrue(battle.rewardLines.contains("路小婳升到11级!"));
        assertEquals(11, UnitStats.level[1]);
        // Although the reward exceeds the single point needed, the experience after the level-up
        // is 0.
        assertEquals(0, UnitStats.expGained[1]);
        assertFalse(battle.upgradeOffer);
    }

    /**
     * Lost where the story lets it be lost (the battle table's list), the party is healed and back on
     * the map; lost elsewhere, the revive offer comes, unpaid it is refused, and the game goes
     * back to the title menu.
     */
    @Test
    public void defeatHealsAndReturnsWhereLosableElseOffersReviveAndEndsAtTheTitle() {
        newGame();
        // Story step -1 is in the battle table's losable list.
        Cursor.current = -1;
        BattleScreen battle = battle();
        assertTrue(battle.canLose);
        loseWith(battle);
        await(() -> game.mode == 0 && !game.transitioning && game.battleScreen == null);
        assertEquals(UnitStats.getMaxHp(0), UnitStats.currentHp[0]);
        assertEquals(UnitStats.getMaxHp(1), UnitStats.currentHp[1]);
        // Step 2 is not losable, so losing leads to the revive offer.
        Cursor.current = 2;
        BattleScreen second = battle();
        assertFalse(second.canLose);
        loseWith(second);
        await(() -> game.mode == 20);
        assertEquals(unnamed.Config.reviveOfferId, game.pendingIndex);
        // Declining the unpaid revive ends the game at the title menu.
        press(RSOFT);
        await(() -> MeteoroidActivity.instance.canvas instanceof MainMenuScreen);
    }

    /**
     * Enemies of 20 HP, as a new game's hero speed of 130 makes them (130*4-500), are targeted with
     * their HP bar drawn, and the attack lands.
     */
    @Test
    public void enemiesBelowFiftyHpAreTargetedAndHit() {
        newGame();
        unnamed.Config.testMode = true;
        BattleScreen battle = battle();
        for (EnemyUnit enemy : battle.enemies) {
            // HP and maximum are both set, so the bar is drawn for a full bar of 20.
            enemy.hp = enemy.maxHp = 20;
        }
        EnemyUnit target = battle.enemies[0];
        press(OK);
        await(() -> battle.state == 2);
        press(OK);
        await(() -> target.resultIndex >= 0 && target.resultKinds[0] != 0);
    }

    /** Drops the party to 1 HP, the enemies out of its reach, and attacks until it has fallen. */
    private void loseWith(BattleScreen battle) {
        // One HP each and enemies at 9999 make sure the heroes fall before the enemies do.
        UnitStats.currentHp[0] = 1;
        UnitStats.currentHp[1] = 1;
        for (EnemyUnit enemy : battle.enemies) {
            enemy.hp = 9999;
        }
        // State 8 is the lost battle.
        fight(battle, () -> battle.state == 8);
        assertTrue(battle.heroes[0].isDead && battle.heroes[1].isDead);
    }

    /** A seed whose first draw is the one drop roll in four that drops. */
    private static long dropSeed() {
        // The first seed from 1 whose first draw modulo 4 is 0. About one seed in four qualifies,
        // so the loop is short.
        long seed = 1;
        while (Math.abs(new Random(seed).nextInt() % 4) != 0) {
            seed++;
        }
        return seed;
    }

    /** The bag's count of items 0-9, the drop table's. */
    private static int[] bag() {
        int[] counts = new int[10];
        // itemsKind1 holds ids in row 0 and counts in row 1, as parallel lists. Ids of 10 and up
        // lie outside the drop table and are skipped. Absent items count 0.
        for (int i = 0; i < ItemData.itemsKind1[0].size(); i++) {
            int id = Integer.parseInt(ItemData.itemsKind1[0].elementAt(i).toString());
            if (id < 10) {
                counts[id] = Integer.parseInt(ItemData.itemsKind1[1].elementAt(i).toString());
            }
        }
        return counts;
    }

    /** Attacks whenever a hero's command is asked for, until done. */
    private void fight(BattleScreen battle, BooleanSupplier done) {
        // A wall-clock bound, so a battle that never ends fails rather than hangs.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("battle timed out", System.currentTimeMillis() < end);
            // OK is pressed only when a command is asked for with the panel slid in, or a target
            // is being picked. That always means attacking the first target. Other frames are left
            // to run.
            if (battle.state == 1 && battle.offsetX == 0 || battle.state == 2) {
                press(OK);
            }
            StartApp.run(100);
        }
    }

    /** Starts a battle as GameView does, by its transition to mode 3, and waits for a command. */
    private BattleScreen battle() {
        // Setting mode 3 during a transition is how GameView starts a battle.
        game.transitioning = true;
        game.mode = 3;
        return command();
    }

    /** Waits for the battle's first hero command, once the status panel is built and slid in. */
    private BattleScreen command() {
        // A null headSprite or a non-zero offsetX means the panel is not yet ready for keys.
        await(() -> game.battleScreen != null && !game.transitioning && game.battleScreen.state == 1
                && ((BattleScreen) game.battleScreen).headSprite != null && ((BattleScreen) game.battleScreen).offsetX == 0);
        return (BattleScreen) game.battleScreen;
    }

    /** Starts the app, answers music yes, picks new game and plays the first cutscene to its end. */
    private void newGame() {
        // Shorter frame delays speed the tests up. The stop method sets both back to 60.
        unnamed.Config.defaultFrameDelay = unnamed.Config.battleFrameDelay = 20;
        // The left soft key answers the music prompt with yes.
        controller = StartApp.newGame(LSOFT, 15000);
        game = (GameView) MeteoroidActivity.instance.canvas;
        endCutscene();
    }

    private void endCutscene() {
        StartApp.endCutscene(controller.get(), 15000);
    }

    private int pixel(int x, int y) {
        return MeteoroidActivity.instance.canvas.shown.getPixel(x, y) & 0xffffff;
    }

    private void press(int code) {
        StartApp.press(controller.get(), code);
        // Let the game thread run long enough to take the key.
        StartApp.run(100);
    }

    private static void await(BooleanSupplier done) {
        StartApp.await(done, 15000);
    }

    /** Ends the game thread and puts back the switches a test set. */
    @After
    public void stop() throws Exception {
        unnamed.Config.testMode = false;
        // Other tests expect the 60 ms default frame delays.
        unnamed.Config.defaultFrameDelay = unnamed.Config.battleFrameDelay = 60;
        StartApp.stopGame();
    }
}
