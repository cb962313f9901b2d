package cyderex.ssty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import com.a.a.e.p;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.meteoroid.core.MeteoroidActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import unnamed.Cursor;
import unnamed.GameSaver;
import unnamed.GameScene;
import unnamed.GameView;
import unnamed.ItemData;
import unnamed.MapSelectScreen;
import unnamed.PatrolAgent;
import unnamed.AnimatedSprite;
import unnamed.UnitStats;

/**
 * New game, the world map and what stands on it: each test starts AppActivity afresh, starts a
 * new game from the title menu, lets the first cutscene run and plays on the map with keys and
 * taps. A test that needs another level goes there the way an exit does (setStartPosition), at a
 * story step with no cutscene on that level.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class WorldMapTest {

    private static final int UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN,
            LEFT = KeyEvent.KEYCODE_DPAD_LEFT, RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT,
            OK = KeyEvent.KEYCODE_DPAD_CENTER, LSOFT = KeyEvent.KEYCODE_MENU, RSOFT = KeyEvent.KEYCODE_BACK;

    private ActivityController<AppActivity> controller;

    private GameView game;

    private GameScene world;

    @Test
    public void newGameReachesTheFirstMapWithTheTwoOfThePartyOnIt() throws Exception {
        newGame();
        assertEquals(5, world.levelId);
        assertNotNull(world.cutscene);
        assertEquals(368, world.map.pixelHeight);
        assertEquals(0, game.squad.leadIndex);
        assertEquals(1, game.squad.secondIndex);
        assertNull(game.squad.thirdUnit);
        // A new game starts with 5000 silver, the leader at level 10 and member 1 at full HP.
        assertEquals(5000, UnitStats.money);
        assertEquals(10, UnitStats.level[0]);
        assertEquals(UnitStats.getMaxHp(1), UnitStats.currentHp[1]);
        assertEquals("chengshi", stageBgm());
        // A loop count of -1 means the stage music repeats without end.
        assertEquals(-1, game.midlet.player.loopCount);
        endCutscene();
        AnimatedSprite lead = game.squad.leadUnit;
        assertTrue(lead.visible);
        // A point on the leader and one beside it must differ, which shows the sprite is drawn
        // over the map.
        assertNotEquals(pixel(lead.x + 40, lead.y - 60), pixel(lead.x, lead.y - 20));
    }

    @Test
    public void keysAndTapsWalkThePartyWallsStopItAndTheViewScrolls() {
        newGame();
        endCutscene();
        AnimatedSprite lead = game.squad.leadUnit;
        int y = lead.y;
        // the d-pad's left button (touch area 2) walks left
        int x = lead.x;
        StartApp.tap(controller.get(), 29, 261);
        // The tap must move the leader left without changing y.
        await(() -> !game.squad.moving && lead.x < x);
        assertEquals(y, lead.y);
        // the hall's left wall (columns 0-4) stops the walk
        walk(LEFT, () -> false);
        // The wall stops the leader between x 81 and 96. The collides call checks that the 5x14
        // box just left of the leader overlaps it.
        assertTrue(lead.x > 80 && lead.x <= 96);
        assertTrue(world.map.collides(lead.x - 13, lead.y - world.map.scrollY - 11, 5, 14));
        walk(DOWN, () -> false);
        // The 368-high map is 8 pixels taller than the 360-high screen, so walking down scrolls
        // the view to its limit, -8.
        assertEquals(-8, world.map.scrollY);
        walk(UP, () -> lead.y < 150);
        assertEquals(0, world.map.scrollY);
    }

    @Test
    public void walkingIntoAnExitLoadsTheLevelItNamesAtItsEntryWithItsMusic() {
        newGame();
        endCutscene();
        // past the second cutscene, which the first visit to level 1 would play
        Cursor.current = 4;
        AnimatedSprite lead = game.squad.leadUnit;
        // The walk comes from either side to reach x 312..327, then goes down until the level
        // change starts.
        walk(lead.x < 312 ? RIGHT : LEFT, () -> lead.x >= 312 && lead.x <= 327);
        walk(DOWN, () -> game.transitioning);
        awaitLevel(1);
        assertEquals(1, world.subLevel);
        // Level 1's entry 1 puts the leader at 256,152 on map cz01, with the same music as level
        // 5.
        assertEquals(256, lead.x);
        assertEquals(152, lead.y);
        assertEquals("cz01", mapName());
        assertEquals("chengshi", stageBgm());
        // level 1's exit 1, on the right edge, leads to level 6's entry 2 in the forest's music
        Object player = game.midlet.player;
        walk(RIGHT, () -> game.transitioning);
        awaitLevel(6);
        assertEquals(2, world.subLevel);
        assertEquals(60, lead.x);
        assertEquals(228, lead.y);
        // Entry 2 of level 6 is low on its map, so the view starts scrolled to -376.
        assertEquals(-376, world.map.scrollY);
        assertEquals("shanlu", stageBgm());
        // The new music comes with a new player object, already started.
        assertNotEquals(player, game.midlet.player);
        assertTrue(game.midlet.player.started);
    }

    @Test
    public void townNpcTalksAndTheMerchantOffersBuySellOrBack() {
        newGame();
        endCutscene();
        // Entry 2 of level 1 at step 4, where no cutscene plays.
        goTo(1, 2, 4);
        AnimatedSprite lead = game.squad.leadUnit;
        // up to the row of the 装备商 (npc 1 at 244,521), then right into him
        walk(UP, () -> lead.y - world.map.scrollY <= 532);
        walk(RIGHT, () -> world.npcManager.npcs[1].hitPlayer);
        await(() -> world.dialog.rows != null);
        assertEquals("装备商", world.dialog.rows[0][1]);
        // Any of the three lines is accepted.
        assertTrue(Arrays.asList("少侠您衣服挺帅的啊。", "来里面看，总有适合您的。", "大甩卖了啊！")
                .contains(world.dialog.rows[0][0]));
        // The first LSOFT shows the text, and the second turns to the choice.
        press(LSOFT);
        await(() -> world.dialogActive && world.dialog.textShown);
        press(LSOFT);
        await(() -> world.choiceActive);
        assertFalse(world.dialogActive);
        // Two DOWNs reach the third choice, which closes the talk back onto the map with input
        // free.
        press(DOWN);
        press(DOWN);
        press(LSOFT);
        await(() -> !world.choiceActive);
        assertEquals(0, game.mode);
        assertFalse(game.squad.inputBlocked);
        // talking again and choosing 购买 opens the buy panel on the equipment list (9)
        press(LSOFT);
        await(() -> world.dialogActive && world.dialog.textShown);
        press(LSOFT);
        await(() -> world.choiceActive);
        // The first choice opens mode 6, with 9 kept as lastMode and the return going to the map.
        press(LSOFT);
        await(() -> game.mode == 6);
        assertEquals(9, game.lastMode);
        assertTrue(game.returnToMap);
    }

    /** An npc set to face the party keeps its pose while the party has no leader sprite. */
    @Test
    public void npcFacingThePartyKeepsItsPoseWithNoLeaderSprite() {
        newGame();
        endCutscene();
        goTo(1, 2, 4);
        // With the game loop stopped, the npc's action changes only through the render call below.
        StartApp.stopGame();
        StartApp.run(300);
        // npc 4 (at 254,233) is the one that walks about; the others stand still
        PatrolAgent npc = world.npcManager.npcs[4];
        npc.followPlayer = true;
        npc.sprite.setPosition(320, 200);
        int action = npc.sprite.action;
        // With no leader sprite, the npc that follows the party has nothing to face.
        game.squad.leadUnit = null;
        npc.render(p.D(640, 360).cV());
        assertEquals(action, npc.sprite.action);
    }

    @Test
    public void chestOpensOnceIntoTheBagAndTheLockedOneAsksToBuyThenAFullBagRefuses() {
        newGame();
        endCutscene();
        goTo(1, 1, 4);
        AnimatedSprite lead = game.squad.leadUnit;
        // the chest 宝箱 at 165,109 holds 2 x item 8
        walk(LEFT, () -> world.monsterLayer.pressed[0]);
        assertEquals(0, StartApp.count("8"));
        openChest(() -> world.monsterActive);
        assertEquals(2, StartApp.count("8"));
        // The first opening sets savedFlags[0] and shows action 1. A second opening adds nothing.
        assertTrue(game.savedFlags[0]);
        assertEquals(1, world.monsterLayer.sprite.action);
        openChest(() -> world.monsterActive);
        assertEquals(2, StartApp.count("8"));
        // the 乾坤箱 at 558,99 (kind 1, not let through) asks for the story purchase (offer 4)
        walk(RIGHT, () -> lead.x >= 560);
        walk(UP, () -> world.npcLayer.pressed[0]);
        press(LSOFT);
        // Mode 20 with a dialog screen is the purchase offer, and pendingIndex is its offer
        // number.
        await(() -> game.mode == 20 && game.dialogScreen != null);
        assertEquals(4, game.pendingIndex);
        press(RSOFT);
        await(() -> game.mode == 0);
        // bought, but with 28 kinds of equipment in the bag it refuses to open
        game.isDirty = true;
        for (int id = 15; id < 43; id++) {
            ItemData.addItem(String.valueOf(id));
        }
        openChest(() -> world.npcActive);
        // Item 14 stays out of the bag and savedFlags[1] stays unset.
        assertEquals(0, StartApp.count("14"));
        assertFalse(game.savedFlags[1]);
    }

    @Test
    public void savePointHealsFreeBelowLevelTenElseForSilverRefusedWhenShortAndSaves() {
        newGame();
        endCutscene();
        goTo(6, 1, 4);
        AnimatedSprite lead = game.squad.leadUnit;
        // the save point at 533,117, below the entry
        walk(RIGHT, () -> lead.x >= 544);
        // selected[0] is set once the leader touches save point 0.
        walk(DOWN, () -> world.savePoints.selected[0]);
        int max = UnitStats.getMaxHp(0);
        // the party's top level is 10: the heal costs (10 / 10) * 100 silver
        UnitStats.currentHp[0] = 1;
        heal(4, 5);
        assertEquals(max, UnitStats.currentHp[0]);
        // 5000 - 100 = 4900 silver.
        assertEquals(4900, UnitStats.money);
        // short of silver it is refused
        UnitStats.currentHp[0] = 1;
        UnitStats.money = 50;
        // 50 silver is under the 100 price, so the outcome is 7 and HP, money and mode are
        // unchanged.
        heal(4, 7);
        assertEquals(1, UnitStats.currentHp[0]);
        assertEquals(50, UnitStats.money);
        assertEquals(0, game.mode);
        // below an average level of 10 it is free
        UnitStats.level[0] = 9;
        heal(3, 5);
        assertEquals(max, UnitStats.currentHp[0]);
        assertEquals(50, UnitStats.money);
        // There is no auto-save before this. Entry 1 of the save point writes one, in state 8.
        assertFalse(GameSaver.hasAutoSave());
        openSavePoint();
        press(DOWN);
        press(LSOFT);
        await(() -> world.savePoints.state == 8);
        assertTrue(GameSaver.hasAutoSave());
        press(LSOFT);
        await(() -> !world.savePointActive && !game.squad.inputBlocked);
    }

    @Test
    public void hintKeyShowsTheStoryHintAndMapKeyTheMiniMapAndBack() {
        newGame();
        endCutscene();
        press(KeyEvent.KEYCODE_1);
        await(() -> "外出寻找线索.".equals(world.goalText) && world.textPanel.active);
        press(OK);
        await(() -> !world.showGoal);
        press(KeyEvent.KEYCODE_3);
        await(() -> game.mode == 21 && game.settingsScreen instanceof MapSelectScreen);
        assertEquals(5, game.settingsScreen.currentItemId);
        press(RSOFT);
        await(() -> game.mode == 0 && game.settingsScreen == null);
        // the corner buttons: BACK opens the service menu, the top-left MENU area the in-game menu
        StartApp.tap(controller.get(), 600, 320);
        await(() -> game.mode == 14);
    }

    @Test
    public void roamingMonsterTouchFlashesTheScreenAndStartsABattle() {
        newGame();
        endCutscene();
        goTo(6, 1, 4);
        AnimatedSprite lead = game.squad.leadUnit;
        // the monster at 491,181 roams inside 491..571 x 181..261 and chases the party there, left
        // of the save point at 533,117
        walk(RIGHT, () -> lead.x >= 504);
        walk(DOWN, () -> world.battleFlash || lead.y - world.map.scrollY >= 220);
        await(() -> pixel(5, 5) == 0x990000 || pixel(5, 5) == 0xffffff);
        await(() -> game.mode == 3 && !game.transitioning);
        assertNotNull(game.battleScreen);
    }

    /** Starts the app, answers the music prompt yes, picks new game and skips the intro. */
    private void newGame() {
        controller = StartApp.newGame(LSOFT, 10000);
        game = (GameView) MeteoroidActivity.instance.canvas;
        world = game.gameWorld;
    }

    private void endCutscene() {
        StartApp.endCutscene(controller.get(), 10000);
    }

    /** Goes to a level's entry the way an exit does, at the given story step, with no cutscene. */
    private void goTo(int level, int sub, int step) {
        StartApp.goTo(level, sub, step, 10000);
        assertNull(world.cutscene);
    }

    private void openSavePoint() {
        press(LSOFT);
        await(() -> world.savePointActive && world.savePoints.state == 0 && world.savePoints.menuCursor.getSelectedIndex() == 0);
    }

    /**
     * Picks 全体恢复 at the touched save point and answers it: the price (state 4) with 好的, then
     * the outcome (5 healed, 7 short of silver).
     */
    private void heal(int offer, int outcome) {
        openSavePoint();
        press(LSOFT);
        await(() -> world.savePoints.state == offer && world.savePoints.dialogBox.active);
        press(LSOFT);
        // Only a priced offer (state 4) goes through state 6 before the outcome.
        if (offer == 4) {
            await(() -> world.savePoints.state == 6);
            press(LSOFT);
        }
        await(() -> world.savePoints.state == outcome && world.savePoints.dialogBox.active);
        press(LSOFT);
        await(() -> !world.savePointActive && !game.squad.inputBlocked);
    }

    private void awaitLevel(int level) {
        await(() -> !game.transitioning && game.mode == 0 && world.levelId == level && !game.transitionActive);
    }

    /** Opens the touched chest with the soft key and answers its prompt. */
    private void openChest(BooleanSupplier open) {
        press(LSOFT);
        // The extra 300 ms comes after the prompt opens and before the key that answers it.
        await(() -> open.getAsBoolean() && game.squad.inputBlocked);
        StartApp.run(300);
        press(LSOFT);
        await(() -> !open.getAsBoolean() && !game.squad.inputBlocked);
    }

    /**
     * Holds a direction key until done; when the party stops first (a wall, or an NPC walking by),
     * lets go and tries again, three times at most.
     */
    private void walk(int code, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        // At most three tries within 20 s in all, and none if done already holds.
        for (int tries = 0; tries < 3 && !done.getAsBoolean() && System.currentTimeMillis() < end; tries++) {
            controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            // lastX starts at MIN_VALUE, so the first sample never counts as still.
            int lastX = Integer.MIN_VALUE, lastY = 0, lastScroll = 0, still = 0;
            // Six unchanged samples in a row, about 240 ms, are taken as the party having stopped.
            while (!done.getAsBoolean() && still < 6 && System.currentTimeMillis() < end) {
                StartApp.run(40);
                AnimatedSprite lead = game.squad.leadUnit;
                // Scrolling counts as movement, so a walk where only the view moves is not taken
                // as stopped.
                int scroll = world.map == null ? 0 : world.map.scrollX + world.map.scrollY;
                still = lead.x == lastX && lead.y == lastY && scroll == lastScroll ? still + 1 : 0;
                lastX = lead.x;
                lastY = lead.y;
                lastScroll = scroll;
            }
            controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            // There is a 60 ms gap after release before the next try.
            StartApp.run(60);
        }
    }

    private void press(int code) {
        StartApp.press(controller.get(), code);
        StartApp.run(150);
    }

    private static int pixel(int x, int y) {
        // The alpha byte is masked off, so the value compares with 0xRRGGBB constants.
        return MeteoroidActivity.instance.canvas.shown.getPixel(x, y) & 0xffffff;
    }

    private String stageBgm() {
        return (String) field("stageBgm");
    }

    private String mapName() {
        return (String) field("stageMapName");
    }

    private Object field(String name) {
        try {
            // stageBgm and stageMapName are private to GameScene. If one is missing, the test
            // fails with an AssertionError.
            Field f = GameScene.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(world);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void await(BooleanSupplier done) {
        StartApp.await(done, 10000);
    }

    /** Ends the loop of the shown canvas's thread, so that no game thread outlives its test. */
    @After
    public void stop() throws Exception {
        StartApp.stopGame();
    }
}
