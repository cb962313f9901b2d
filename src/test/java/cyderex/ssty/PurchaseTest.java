package cyderex.ssty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.meteoroid.core.MeteoroidActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import unnamed.BattleScreen;
import unnamed.EnemyUnit;
import unnamed.FightScreen;
import unnamed.GameSaver;
import unnamed.GameScene;
import unnamed.GameView;
import unnamed.PriceDialog;
import unnamed.ServiceMenu;
import unnamed.UnitStats;

/**
 * Purchases by SMS: every offer opens the price dialog (mode 20), whose send is refused unless the
 * test's own call sets the billing to succeed. Each test starts AppActivity afresh and a new game.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class PurchaseTest {

    private static final int DOWN = KeyEvent.KEYCODE_DPAD_DOWN, LEFT = KeyEvent.KEYCODE_DPAD_LEFT,
            RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT, OK = KeyEvent.KEYCODE_DPAD_CENTER, LSOFT = KeyEvent.KEYCODE_MENU, RSOFT = KeyEvent.KEYCODE_BACK;

    private ActivityController<AppActivity> controller;

    private GameView game;

    private GameScene world;

    @Test
    public void theClearKeyOnTheMapOpensTheServiceMenuWithItsOffersAndBackClosesIt() {
        newGame();
        openServiceMenu();
        assertArrayEquals(new String[] { "双倍经验", "兑换银两", "*周天丸*", "连升五级" }, service().menuLabels);
        press(RSOFT);
        await(() -> game.mode == 0 && game.shopScreen == null);
        // with every member at the level cap the five levels are not offered
        UnitStats.level[0] = UnitStats.levelCap;
        UnitStats.level[1] = UnitStats.levelCap;
        openServiceMenu();
        assertArrayEquals(new String[] { "双倍经验", "兑换银两", "*周天丸*" }, service().menuLabels);
    }

    @Test
    public void anOfferUnpaidIsRefusedGrantsNothingAndReturnsWhereItCameFrom() throws Exception {
        newGame();
        openServiceMenu();
        press(DOWN);
        press(OK);
        await(() -> dialog() != null);
        // The pending offer is the one chosen, the second row.
        assertEquals(1, game.pendingIndex);
        assertEquals(0, dialog().state);
        // Sending is refused while billing is not set to succeed, so the dialog shows state 4.
        press(LSOFT);
        await(() -> dialog().state == 4);
        StartApp.run(300);
        // The refusal stays on screen until a key.
        assertEquals(4, dialog().state);
        // Nothing is granted: silver stays at 5000 and the price count at 0.
        assertEquals(5000, UnitStats.money);
        assertEquals(0, game.price);
        assertFalse(GameSaver.hasSaveData());
        assertEquals(0, com.a.a.l.f.c("smsData103", true).fm());
        // Back goes from the refusal to the prompt, and again to the service menu (mode 14).
        press(RSOFT);
        await(() -> dialog().state == 0);
        press(RSOFT);
        await(() -> game.mode == 14 && game.dialogScreen == null);
        assertEquals(5000, UnitStats.money);
        // cancelling the prompt returns too
        press(OK);
        await(() -> dialog() != null);
        press(RSOFT);
        await(() -> game.mode == 14 && game.dialogScreen == null);
    }

    @Test
    public void paidServiceOffersAreAppliedCountedAndKeptAfterARestart() throws Exception {
        newGame();
        com.a.a.q.c.sendSucceeds = true;
        openServiceMenu();
        buy(0);
        // The flag double experience sets; after the restart below it is still set.
        assertTrue(game.needsRedraw);
        // double experience is no longer offered, so the silver is now the first row
        assertEquals("兑换银两", service().menuLabels[0]);
        buy(0);
        // 5000 at the start plus 100000 from the silver offer.
        assertEquals(105000, UnitStats.money);
        buy(1);
        assertEquals(3, StartApp.count("56"));
        buy(2);
        // 10 at the trial cap plus the five levels gives 15.
        assertEquals(15, UnitStats.level[0]);
        assertEquals(15, UnitStats.level[1]);
        // Each paid offer adds 2: four buys make 8.
        assertEquals(8, game.price);
        // each offer needs one send: its count in the SMS record is back at 0 once rewarded
        DataInputStream sms = record("smsData103");
        // A count of 10, then one counter per entry.
        assertEquals(10, sms.readInt());
        for (int i = 0; i < 10; i++) {
            assertEquals(0, sms.readInt());
        }
        // the settings record: double experience, two flags, the story (not bought), a flag, the count
        DataInputStream settings = record(unnamed.Config.settingsStore);
        assertTrue(settings.readBoolean());
        assertFalse(settings.readBoolean());
        assertTrue(settings.readBoolean());
        assertFalse(settings.readBoolean());
        assertTrue(settings.readBoolean());
        // The price count is stored, 8 as above.
        assertEquals(8, settings.readInt());
        // a new game after a restart keeps what was bought once and for all
        com.a.a.q.c.sendSucceeds = false;
        // Also sets billing back to refusing, so nothing is bought by the new game.
        stop();
        newGame();
        assertTrue(game.needsRedraw);
        // The story was not bought, as the fourth flag shows.
        assertFalse(game.isDirty);
        assertEquals(8, game.price);
        // Silver is not kept over a new game; only the lasting offers are.
        assertEquals(5000, UnitStats.money);
        openServiceMenu();
        assertEquals("兑换银两", service().menuLabels[0]);
    }

    @Test
    public void atStepTenTheWayOnStaysShutUntilTheStoryIsBought() {
        newGame();
        game.squad.spawnUnit(3, 2);
        StartApp.goTo(1, 2, 10, 10000);
        walk(LEFT, () -> game.mode == 20);
        await(() -> dialog() != null);
        // Offer 4 is the story, asked for at this exit.
        assertEquals(4, game.pendingIndex);
        press(LSOFT);
        await(() -> dialog().state == 4);
        // Once to leave the refusal, once to close the prompt.
        press(RSOFT);
        press(RSOFT);
        await(() -> game.mode == 0 && game.dialogScreen == null);
        assertEquals(1, world.levelId);
        // Unpaid, the party stays on level 1 and the story is not marked bought.
        assertFalse(game.isDirty);
        // bought, the same exit leads on to level 4
        com.a.a.q.c.sendSucceeds = true;
        walk(LEFT, () -> game.mode == 20);
        await(() -> dialog() != null);
        press(LSOFT);
        await(() -> dialog().state == 5);
        assertTrue(game.isDirty);
        // One paid offer, 2 on the count.
        assertEquals(2, game.price);
        press(RSOFT);
        await(() -> game.mode == 0 && game.dialogScreen == null);
        walk(LEFT, () -> game.transitioning);
        await(() -> !game.transitioning && world.levelId == 4);
    }

    @Test
    public void unpaidHeroesAtTheTrialCapGetNoExperienceAndTheUpgradeOfferFollowsTheVictory() {
        newGame();
        FightScreen battle = battle();
        for (EnemyUnit enemy : battle.enemies) {
            // One hit fells each enemy, so the battle ends fast.
            enemy.hp = 1;
        }
        fight(battle, () -> battle.state == 6);
        StartApp.run(300);
        // At level 10 without the story, no experience is awarded.
        assertEquals(0, battle.expReward);
        assertEquals(10, UnitStats.level[0]);
        assertEquals(0, UnitStats.expGained[0]);
        assertTrue(battle.upgradeOffer);
        press(OK);
        await(() -> dialog() != null);
        assertEquals(4, game.pendingIndex);
        press(RSOFT);
        await(() -> game.mode == 0 && !game.transitioning && game.battleScreen == null);
    }

    @Test
    public void paidInBattleTheReviveRaisesThePartyAndTheBattleSkillWinsIt() {
        newGame();
        com.a.a.q.c.sendSucceeds = true;
        // the story is bought, which opens the battle skill 灭魂九天 to purchase
        game.isDirty = true;
        FightScreen battle = battle();
        for (EnemyUnit enemy : battle.enemies) {
            // Enemies that outlast the party, and heroes at 1 HP, so the party falls and the
            // revive (offer 5) is offered.
            enemy.hp = 9999;
        }
        UnitStats.currentHp[0] = 1;
        UnitStats.currentHp[1] = 1;
        fight(battle, () -> game.mode == 20);
        await(() -> dialog() != null);
        assertEquals(5, game.pendingIndex);
        press(LSOFT);
        await(() -> dialog().state == 5);
        press(RSOFT);
        await(() -> game.mode == 3 && game.dialogScreen == null);
        assertFalse(battle.heroes[0].isDead);
        // The revive restores full HP.
        assertEquals(UnitStats.getMaxHp(0), UnitStats.currentHp[0]);
        assertEquals(2, game.price);
        // the battle goes on; the fifth command buys the skill, which fells every enemy
        await(() -> battle.state == 1 && ((BattleScreen) battle).offsetX == 0);
        // The fifth command is tab 4.
        while (((BattleScreen) battle).selectedTab != 4) {
            press(RIGHT);
        }
        press(OK);
        await(() -> dialog() != null);
        assertEquals(6, game.pendingIndex);
        press(LSOFT);
        await(() -> dialog().state == 5);
        press(RSOFT);
        await(() -> game.mode == 3 && game.dialogScreen == null);
        fight(battle, () -> battle.state == 6);
        for (EnemyUnit enemy : battle.enemies) {
            assertTrue(enemy.isDead);
        }
        // 2 for the revive plus 2 for the skill.
        assertEquals(4, game.price);
        // with the story bought the trial cap is lifted: experience, and no offer after the battle
        StartApp.run(300);
        assertTrue(battle.expReward > 0);
        // Either the experience levelled the hero past 10 or it is still held as experience.
        assertTrue(UnitStats.level[0] > 10 || UnitStats.expGained[0] > 0);
        press(OK);
        await(() -> game.mode == 0 && !game.transitioning && game.battleScreen == null);
    }

    /** Attacks whenever a hero's command is asked for, until done. */
    private void fight(FightScreen battle, BooleanSupplier done) {
        // A 45 s budget for the whole battle.
        long end = System.currentTimeMillis() + 45000;
        while (!done.getAsBoolean()) {
            assertTrue("battle timed out", System.currentTimeMillis() < end);
            // Only when a command is asked for; never on tab 4, so fighting never buys the skill.
            if ((battle.state == 1 || battle.state == 2) && ((BattleScreen) battle).selectedTab != 4) {
                press(OK);
            }
            StartApp.run(100);
        }
    }

    /** Starts a battle on the map as the encounter flash ends it, and waits for the first command. */
    private FightScreen battle() {
        // Mode 3 during a transition stands for the encounter flash; the battle is built as it
        // ends.
        game.transitioning = true;
        game.mode = 3;
        await(() -> game.battleScreen != null && game.battleScreen.state == 1 && !game.transitioning);
        return game.battleScreen;
    }

    /** Chooses the service menu's row and buys it; the dialog shows success and back returns. */
    private void buy(int row) {
        // Rows move as offers drop out, so the row is counted on the current list.
        while (service().menu.getSelectedIndex() < row) {
            press(DOWN);
        }
        press(OK);
        await(() -> dialog() != null);
        press(LSOFT);
        await(() -> dialog().state == 5);
        press(RSOFT);
        // Waits for the menu to rebuild its rows, so the next buy counts on the new list.
        await(() -> game.mode == 14 && game.dialogScreen == null && !service().needsRebuild);
    }

    private void openServiceMenu() {
        // the clear key opens the services on the map
        press(KeyEvent.KEYCODE_CLEAR);
        await(() -> game.mode == 14 && game.shopScreen != null && service().menuLabels != null);
    }

    private ServiceMenu service() {
        return (ServiceMenu) game.shopScreen;
    }

    private PriceDialog dialog() {
        return (PriceDialog) game.dialogScreen;
    }

    private static DataInputStream record(String store) throws Exception {
        com.a.a.l.f rs = com.a.a.l.f.c(store, true);
        assertEquals(1, rs.fm());
        return new DataInputStream(new ByteArrayInputStream(rs.bG(1)));
    }

    /** Starts the app, picks new game, skips the intro and plays the first cutscene to its end. */
    private void newGame() {
        controller = StartApp.newGame(LSOFT, 10000);
        game = (GameView) MeteoroidActivity.instance.canvas;
        world = game.gameWorld;
        StartApp.endCutscene(controller.get(), 10000);
    }

    /** Holds a direction key until done, or until the party stops. */
    private void walk(int code, BooleanSupplier done) {
        // Held down with no release until the loop ends.
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        long end = System.currentTimeMillis() + 15000;
        // still counts 40 ms steps in a row with no change in x; 10 of them, about 400 ms, means
        // the party stopped.
        int lastX = Integer.MIN_VALUE, still = 0;
        while (!done.getAsBoolean() && still < 10 && System.currentTimeMillis() < end) {
            StartApp.run(40);
            int x = game.squad.leadUnit.x;
            still = x == lastX ? still + 1 : 0;
            lastX = x;
        }
        // Released, then 200 ms to settle before the caller checks.
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        StartApp.run(200);
    }

    private void press(int code) {
        StartApp.press(controller.get(), code);
        StartApp.run(150);
    }

    private static void await(BooleanSupplier done) {
        StartApp.await(done, 10000);
    }

    /** Ends the shown canvas's game loop and sets the billing back to refusing. */
    @After
    public void stop() throws Exception {
        com.a.a.q.c.sendSucceeds = false;
        StartApp.stopGame();
    }
}
