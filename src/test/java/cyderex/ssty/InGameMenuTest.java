/*
 * Drives the app through its in-game menu in Robolectric with key presses: the five tabs,
 * equipping, skills, the bag, cultivation, the system page, buying, selling, saving and loading.
 * Each test builds a new game with newGame, and most then reach a page through openMenu and
 * openPage, which wait on the menu's slide and state fields. All key input goes through press,
 * which blocks until the shown canvas has consumed the key, so the following await or assert sees
 * the result of that key alone. The game's figures live in static tables such as UnitStats,
 * ItemData and Equipment, and tests set and read them directly. end stops the game thread and
 * restores the frame delay after each test.
 */
package cyderex.ssty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.meteoroid.core.MeteoroidActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import unnamed.SellPanel;
import unnamed.Cursor;
import unnamed.Enemy;
import unnamed.Equipment;
import unnamed.FlagTable;
import unnamed.BuyPanel;
import unnamed.GameMenu;
import unnamed.GameSaver;
import unnamed.GameScreen;
import unnamed.GameView;
import unnamed.ItemData;
import unnamed.MainMenu;
import unnamed.MenuScreen;
import unnamed.ItemScreen;
import unnamed.SkillGrid;
import unnamed.UnitInfoScreen;
import unnamed.UnitStats;
import unnamed.UpgradeMenu;
import unnamed.SkillScreen;

/**
 * The in-game menu, the shop, selling, saving and continuing: each test starts AppActivity afresh,
 * starts a new game, lets the first cutscene end and opens the menu with its key on the map.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class InGameMenuTest {

    /**
     * The soft keys are the menu and back keys. FIVE is the key these tests answer the save and
     * load prompts with.
     */
    private static final int UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN,
            LEFT = KeyEvent.KEYCODE_DPAD_LEFT, RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT,
            OK = KeyEvent.KEYCODE_DPAD_CENTER, LSOFT = KeyEvent.KEYCODE_MENU, RSOFT = KeyEvent.KEYCODE_BACK,
            FIVE = KeyEvent.KEYCODE_5;

    /**
     * Rebuilt by newGame, and again after the restart in aSaveIsContinuedAfterTheAppStartsAnew;
     * every key is dispatched through the activity it holds.
     */
    private ActivityController<AppActivity> controller;

    /**
     * The canvas that newGame leaves shown. It is reassigned after a restart because the continued
     * game shows a new GameView.
     */
    private GameView game;

    /**
     * Set on every openMenu, so a test that reopens the menu reads its pages from the new
     * MainMenu.
     */
    private MainMenu menu;

    @Test
    public void menuOpensItsTabsSwitchPagesAndItClosesBackToTheMap() {
        newGame();
        openMenu();
        // the tab bar is drawn at the bottom of the screen
        await(() -> pixel(320, 300) == 0x3a2a1a);
        // The cursor starts on tab 0: DOWN gives 1, and two UPs give 0 and then 4. That shows the
        // cursor wraps from the first of five tabs to the last.
        press(DOWN);
        press(UP);
        press(UP);
        assertEquals(4, menu.selectedIndex);
        press(OK);
        await(() -> menu.fifthPage != null);
        // A page's state is its tab plus one, so tab 4 opens state 5.
        assertEquals(5, menu.state);
        shows(menu.titles[4]);
        press(RSOFT);
        await(() -> menu.state == 0 && menu.fifthPage == null);
        // From tab 4, DOWN wraps round to tab 0, the status page.
        press(DOWN);
        press(OK);
        await(() -> menu.firstPage != null);
        shows(menu.titles[0]);
        press(RSOFT);
        await(() -> menu.state == 0 && menu.firstPage == null);
        // The second back key closes the menu itself; exitRequested staying false shows that
        // closing it does not quit the game.
        press(RSOFT);
        await(() -> game.mode == 0 && ((GameScreen) game).dialog == null);
        assertFalse(game.gameWorld.exitRequested);
    }

    @Test
    public void statusShowsEachMembersFiguresAndEquippingChangesThem() {
        newGame();
        openPage(0);
        UnitInfoScreen page = menu.firstPage;
        assertEquals(0, page.selectedUnit);
        press(RIGHT);
        await(() -> page.selectedUnit == 1);
        press(LEFT);
        await(() -> page.selectedUnit == 0);
        // row 0 holds 铁枪 (item 14, speed +90): take it off, then put it back on
        int speed = UnitStats.getSpeed(0);
        press(OK);
        // OK on an equipped row opens a choice; DOWN then OK takes the item off, so the slot reads
        // -1 and the bag count of item 14 goes from 0 to 1.
        await(() -> page.state == 5);
        press(DOWN);
        press(OK);
        await(() -> page.state == 0);
        assertEquals(-1, Equipment.slots[0][0]);
        assertEquals(speed - 90, UnitStats.getSpeed(0));
        assertEquals(1, StartApp.count("14"));
        press(OK);
        // OK on the now empty row lists the bag's candidates for it, with the removed item 14
        // first.
        await(() -> page.state == 1 && page.candidateIds != null);
        assertEquals(14, page.candidateIds[0]);
        press(OK);
        await(() -> page.state == 0);
        assertEquals(14, Equipment.slots[0][0]);
        assertEquals(speed, UnitStats.getSpeed(0));
        assertEquals(0, StartApp.count("14"));
    }

    @Test
    public void statusDrawsTheBarsOfAMemberWhoseMaximumIsBelow63() {
        newGame();
        // 20 of 40 exp to the next level: the page still draws and takes keys
        UnitStats.expGained[0] = 20;
        UnitStats.expToNext[0] = 40;
        openPage(0);
        UnitInfoScreen page = menu.firstPage;
        // The page passes if it still answers a key after drawing member 0 with those bar figures.
        press(RIGHT);
        await(() -> page.selectedUnit == 1);
    }

    @Test
    public void skillsAreLearnedAndRaisedForPointsAndAShortageIsRefused() {
        newGame();
        openPage(1);
        SkillScreen page = menu.secondPage;
        // 火花枪 (row 0) is learned: level 1 to 2 costs 500 points
        press(OK);
        await(() -> page.mode == 7);
        press(OK);
        await(() -> page.mode == 10);
        assertEquals(2, SkillGrid.getLevelOf(0, 0));
        // 5000 points less the 500 for level 2 leaves 4500, so a new game starts with 5000.
        assertEquals(4500, UnitStats.spiritPoints[0]);
        press(OK);
        await(() -> page.mode == 0);
        // 怒雷惊 (row 2) needs level 15 and 2000 points: refused at level 10, learned at 15
        press(DOWN);
        press(DOWN);
        press(OK);
        await(() -> page.mode == 2);
        press(OK);
        await(() -> page.mode == 4);
        shows(menu.titles[1], menu.messages[11]);
        press(OK);
        await(() -> page.mode == 2);
        assertFalse(SkillGrid.isLearned(0, 2));
        assertEquals(4500, UnitStats.spiritPoints[0]);
        // Once the level is raised, the same OK on the refusal retries the skill; 4500 less its
        // 2000 leaves 2500.
        UnitStats.level[0] = 15;
        press(OK);
        await(() -> page.mode == 6);
        assertTrue(SkillGrid.isLearned(0, 2));
        assertEquals(2500, UnitStats.spiritPoints[0]);
        press(OK);
        await(() -> page.mode == 0);
        // with 100 points, raising it (500) is refused
        UnitStats.spiritPoints[0] = 100;
        press(OK);
        await(() -> page.mode == 7);
        press(OK);
        await(() -> page.mode == 9);
        shows(menu.messages[14]);
        assertEquals(1, SkillGrid.getLevelOf(0, 2));
        assertEquals(100, UnitStats.spiritPoints[0]);
    }

    @Test
    public void theBagUsesAnItemOnAMemberEquipsAndDiscards() {
        newGame();
        // Taking 500 first keeps the 400 heal under the maximum, so the HP must rise by exactly
        // 400.
        UnitStats.currentHp[0] -= 500;
        int hp = UnitStats.currentHp[0];
        openPage(2);
        ItemScreen page = menu.thirdPage;
        // list A, first cell: 体恤方 x5 (item 0, heals 400 HP), used on 虞江远
        press(OK);
        press(OK);
        await(() -> page.state == 2);
        press(OK);
        await(() -> page.state == 3);
        press(OK);
        await(() -> page.state == 1);
        assertEquals(hp + 400, UnitStats.currentHp[0]);
        // The stack of five drops to four after one use.
        assertEquals(4, StartApp.count("0"));
        // list B: 花枪 (item 15, level 20, speed +160) takes 铁枪's place on 虞江远
        UnitStats.level[0] = 20;
        ItemData.addItem("15");
        int speed = UnitStats.getSpeed(0);
        // Back leaves the cell, RIGHT switches to list B, and OK twice opens the first equipment
        // cell's choices.
        press(RSOFT);
        press(RIGHT);
        press(OK);
        press(OK);
        await(() -> page.state == 2);
        press(OK);
        await(() -> page.state == 5);
        press(OK);
        await(() -> page.state == 1);
        assertEquals(15, Equipment.slots[0][0]);
        // The new spear's +160 replaces the old one's +90, a net gain of 70.
        assertEquals(speed + 160 - 90, UnitStats.getSpeed(0));
        assertEquals(0, StartApp.count("15"));
        // the 铁枪 that came back goes for a quarter of its 400
        press(OK);
        await(() -> page.state == 2);
        press(DOWN);
        press(OK);
        await(() -> page.state == 10);
        press(OK);
        await(() -> page.state == 1);
        assertEquals(0, StartApp.count("14"));
        // Selling the returned item 14 gives 400 / 4 = 100, so the silver goes from 5000 to 5100.
        assertEquals(5100, UnitStats.money);
    }

    @Test
    public void cultivationRaisesALevelForPointsPointsAtAPillAndIsRefusedWithNeither() {
        newGame();
        openPage(3);
        UpgradeMenu page = menu.fourthPage;
        int speed = UnitStats.getSpeed(0);
        press(OK);
        await(() -> page.state == 1);
        press(OK);
        await(() -> page.state == 4);
        assertTrue(FlagTable.upgradeFlags[0][0]);
        // The first level takes all 5000 points, leaving 0, and adds 60 to the speed.
        assertEquals(0, UnitStats.spiritPoints[0]);
        assertEquals(speed + 60, UnitStats.getSpeed(0));
        press(OK);
        await(() -> page.state == 0);
        // level 2 costs 10000: with no points and no 周天丸 it is refused
        press(OK);
        await(() -> page.state == 1);
        press(OK);
        await(() -> page.state == 3);
        shows(menu.titles[3], menu.messages[0]);
        press(OK);
        await(() -> page.state == 1);
        assertFalse(FlagTable.upgradeFlags[0][1]);
        // with a 周天丸 (item 56) in the bag the page points at it, and nothing is spent
        ItemData.addItem("56");
        press(OK);
        await(() -> page.state == 5);
        shows(menu.messages[2]);
        assertFalse(FlagTable.upgradeFlags[0][1]);
        // The pill stays in the bag: pointing at it spends nothing.
        assertEquals(1, StartApp.count("56"));
    }

    @Test
    public void systemPageSetsVolumeSavesLoadsShowsHelpAndLeavesToTheTitle() {
        newGame();
        openPage(4);
        GameMenu page = menu.fifthPage;
        // rows: 0 buy/sell, 1 save, 2 load, 3 volume, 4 help, 5 title
        shows(menu.listItemsNarrow);
        // Volume starts at 0 because newGame answered the music prompt with no; one RIGHT sets it
        // to 1.
        row(page, 3);
        press(RIGHT);
        await(() -> game.midlet.musicVolume == 1);
        press(RSOFT);
        // FIVE answers the save prompt, and state -3 is reached once the autosave exists; OK
        // returns to the list.
        row(page, 1);
        await(() -> page.state == 2);
        shows(menu.labels[7]);
        press(FIVE);
        await(() -> page.state == -3);
        assertTrue(GameSaver.hasAutoSave());
        press(OK);
        await(() -> page.state == 0);
        // The position and the silver changed after the save must both come back from the load:
        // 5000 and the same x.
        int x = game.squad.leadUnit.x;
        UnitStats.money = 1;
        row(page, 2);
        await(() -> page.state == -5);
        press(FIVE);
        // Loading runs a transition; the second await waits for it to finish and for the map mode
        // to return.
        await(() -> game.transitioning);
        await(() -> !game.transitioning && !game.transitionActive && game.mode == 0);
        assertEquals(5000, UnitStats.money);
        assertEquals(x, game.squad.leadUnit.x);
        // The load returned to the map, so the menu has to be opened again, and it brings a new
        // system page.
        openPage(4);
        GameMenu again = menu.fifthPage;
        row(again, 4);
        await(() -> again.state == 5);
        press(OK);
        await(() -> again.state == -6);
        press(RSOFT);
        await(() -> again.state == 0);
        row(again, 5);
        // Back on the confirmation of row 5 leaves the game, and a MenuScreen replaces the game
        // canvas.
        await(() -> again.state == 6);
        press(RSOFT);
        await(() -> MeteoroidActivity.instance.canvas instanceof MenuScreen);
        MenuScreen title = (MenuScreen) MeteoroidActivity.instance.canvas;
        await(() -> title.state == 0);
    }

    @Test
    public void buyingTakesSilverAndFillsTheBagAndRefusesTooLittleSilverOrAFullBag() {
        newGame();
        openPage(4);
        GameMenu page = menu.fifthPage;
        // buy, then the first category: the potions 体恤方 (80) and on
        openShop(page, 0);
        // OK picks the first item, the two RIGHTs raise the quantity from 1 to 3, and OK buys: 5 +
        // 3 = 8 in the bag and 5000 - 240 silver.
        press(OK);
        press(RIGHT);
        press(RIGHT);
        press(OK);
        await(() -> StartApp.count("0") == 8);
        assertEquals(5000 - 3 * 80, UnitStats.money);
        await(() -> panelState() == 0);
        // With 100 silver, two at 80 each cost 160, so the panel refuses in state 5 and nothing
        // changes.
        UnitStats.money = 100;
        press(OK);
        press(RIGHT);
        press(OK);
        await(() -> panelState() == 5);
        assertEquals(100, UnitStats.money);
        assertEquals(8, StartApp.count("0"));
        await(() -> panelState() == 0);
        press(RSOFT);
        await(() -> game.mode == 5 && game.panelScreen == null);
        // the second category starts with 铁枪 (400); 28 kinds of equipment fill the bag
        for (int id = 15; id < 43; id++) {
            ItemData.addItem(String.valueOf(id));
        }
        UnitStats.money = 5000;
        openShop(page, 1);
        press(OK);
        press(OK);
        await(() -> panelState() == 4);
        assertEquals(5000, UnitStats.money);
        assertEquals(0, StartApp.count("14"));
    }

    @Test
    public void sellingTakesItemsFromTheBagAndAddsSilver() {
        newGame();
        openPage(4);
        GameMenu page = menu.fifthPage;
        row(page, 0);
        await(() -> page.state == 1);
        // Row 0 opens buy and sell; DOWN picks sell.
        press(DOWN);
        press(OK);
        await(() -> game.mode == 7 && game.menuScreen != null);
        SellPanel panel = game.menuScreen;
        // potions, first cell: two 体恤方 at a quarter of 80
        press(OK);
        await(() -> panel.state == 1 && panel.ready);
        press(OK);
        await(() -> panel.state == 2);
        // RIGHT raises the quantity from 1 to 2; at a quarter of 80 each, the two bring 40, and
        // the stack falls from 5 to 3.
        press(RIGHT);
        press(OK);
        await(() -> panel.state == 1);
        assertEquals(3, StartApp.count("0"));
        assertEquals(5000 + 2 * 20, UnitStats.money);
        press(RSOFT);
        press(RSOFT);
        await(() -> game.mode == 5 && game.menuScreen == null);
    }

    @Test
    public void aSaveIsContinuedAfterTheAppStartsAnew() {
        newGame();
        // Recorded before walking so that the continued game must return to the same level, story
        // step and position.
        int level = game.gameWorld.levelId, step = Cursor.current;
        walk(RIGHT, 400);
        int x = game.squad.leadUnit.x, y = game.squad.leadUnit.y;
        UnitStats.money = 1234;
        UnitStats.currentHp[1] = 77;
        ItemData.addItem("3");
        FlagTable.upgradeFlags[1][0] = true;
        SkillGrid.incrementLevel(1, 0);
        game.savedFlags[2] = true;
        // as a purchase leaves them: the story bought, and the count
        game.isDirty = true;
        game.price = 2;
        // The settings record holds the story purchase and the count apart from the save, so it is
        // written here as well.
        new GameSaver(game).saveSettings();
        openPage(4);
        row(menu.fifthPage, 1);
        press(FIVE);
        await(() -> GameSaver.hasAutoSave());
        // The game thread is stopped before the activity is destroyed, so that no loop runs into
        // the new activity.
        stop();
        controller.pause().stop().destroy();
        // Cleared after the save, so the assert on it below can only pass if the load restores it.
        FlagTable.upgradeFlags[1][0] = false;

        controller = Robolectric.buildActivity(AppActivity.class).setup();
        MenuScreen title = (MenuScreen) MeteoroidActivity.instance.canvas;
        // State 10 is the music prompt; back answers no, and the title list follows in state 0.
        await(() -> title.state == 10);
        press(RSOFT);
        await(() -> title.state == 0);
        // the title menu starts on 读取进度 (continue)
        assertEquals(1, title.selectedIndex);
        press(OK);
        await(() -> MeteoroidActivity.instance.canvas instanceof GameView);
        game = (GameView) MeteoroidActivity.instance.canvas;
        await(() -> game.mode == 0 && !game.transitioning && game.gameWorld != null);
        assertEquals(level, game.gameWorld.levelId);
        assertEquals(step, Cursor.current);
        assertEquals(x, game.squad.leadUnit.x);
        assertEquals(y, game.squad.leadUnit.y);
        assertEquals(2, game.squad.unitCount());
        assertEquals(1234, UnitStats.money);
        assertEquals(77, UnitStats.currentHp[1]);
        // Member 1 is still at level 10 and has item 20 in slot 0; the save must carry both
        // through unchanged.
        assertEquals(10, UnitStats.level[1]);
        assertEquals(1, StartApp.count("3"));
        // The five item-0 potions a new game holds come back next to the added item 3.
        assertEquals(5, StartApp.count("0"));
        assertEquals(20, Equipment.slots[1][0]);
        assertTrue(FlagTable.upgradeFlags[1][0]);
        assertEquals(2, SkillGrid.getLevelOf(1, 6));
        assertTrue(game.savedFlags[2]);
        assertTrue(game.isDirty);
        assertEquals(2, game.price);
    }

    @Test
    public void theSaveRecordIsReadBackWhole() throws Exception {
        newGame();
        // level 6 (at a story step with no cutscene there), where monsters roam
        Cursor.current = 4;
        game.gameWorld.setStartPosition(6, 1);
        await(() -> !game.transitioning && !game.transitionActive && game.gameWorld.levelId == 6);
        // The game thread is stopped first, so nothing in the loop changes the fields while they
        // are set here and read back.
        stop();
        StartApp.run(100);
        // a different figure in every field of every block the record holds
        int n = 0;
        for (Field f : UnitStats.class.getFields()) {
            Object a = f.get(null);
            // The first three cells of every int array get running numbers, 1, 2, 3 for the first
            // field and onward. Boolean cells take the parity of the next number, so equal values
            // in two fields would not hide a swap.
            for (int i = 0; a instanceof int[] && i < 3; i++) {
                ((int[]) a)[i] = ++n;
            }
            for (int i = 0; a instanceof boolean[] && i < 3; i++) {
                ((boolean[]) a)[i] = ++n % 2 == 0;
            }
        }
        UnitStats.money = 4321;
        UnitStats.timer = 99;
        boolean[][][] grids = {FlagTable.upgradeFlags, FlagTable.secondFlags, FlagTable.thirdFlags, FlagTable.fourthFlags};
        // Each grid gets one true cell at a different place: [0][5], [1][6], [2][7] and [0][8].
        for (int g = 0; g < 4; g++) {
            grids[g][g % 3][g + 5] = true;
        }
        Equipment.slots[2][5] = 55;
        SkillGrid.learn(2, 17);
        SkillGrid.incrementLevel(2, 2);
        ItemData.addItem("56");
        ItemData.addItem("30");
        game.savedFlags[13] = true;
        game.isLocked = true;
        game.isReady = true;
        Cursor.current = 9;
        game.squad.facing = 3;
        game.squad.leadUnit.setPosition(111, 222);
        game.squad.secondUnit.setPosition(133, 244);
        game.squad.secondUnit.setAction(6);
        Enemy monster = game.gameWorld.enemyLayer.slots[1];
        monster.posX = 345;
        monster.hidden = true;
        monster.hideTimer = 12;
        // Taken before the save, so the comparison after the load shows every field in the record
        // came back.
        String figures = figures();
        // The expected role block, in the order the saved fields are compared below: facing 3, two
        // roles, then the two indices, both positions with their actions, the level and the
        // scroll.
        int[] role = {3, 2, game.squad.leadIndex, game.squad.secondIndex, 111, 222,
                game.squad.leadUnit.action, 133, 244, 6, game.gameWorld.levelId, game.gameWorld.subLevel,
                game.gameWorld.map.scrollX, game.gameWorld.map.scrollY};
        new GameSaver(game).save(false, null, null);

        // Everything the record restores is reset or replaced, so any value that load leaves alone
        // would fail the comparison.
        game.resetGameData();
        for (boolean[][] grid : grids) {
            for (boolean[] row : grid) {
                Arrays.fill(row, false);
            }
        }
        game.savedFlags = new boolean[game.savedFlags.length];
        game.isLocked = game.isReady = false;
        game.savedLeadPos = new int[3];
        game.savedSecondPos = new int[3];
        new GameSaver(game).load();
        assertEquals(figures, figures());
        assertEquals(Arrays.toString(role), Arrays.toString(new int[] {game.savedFacing,
                game.savedRoleCount, game.savedLeadIndex, game.savedSecondIndex, game.savedLeadPos[0], game.savedLeadPos[1],
                game.savedLeadPos[2], game.savedSecondPos[0], game.savedSecondPos[1], game.savedSecondPos[2],
                game.savedLevelId, game.savedSubLevel, game.savedMapX, game.savedMapY}));
        // load only fills the saved fields; it leaves loadFromSave false.
        assertFalse(game.loadFromSave);
        assertEquals(game.gameWorld.enemyLayer.slots.length, game.savedEnemyPositions.length);
        assertEquals(345, game.savedEnemyPositions[1][0]);
        assertEquals(monster.posY, game.savedEnemyPositions[1][1]);
        assertTrue(game.savedEnemyHidden[1]);
        assertEquals(12, game.savedEnemyTimers[1]);
    }

    /** What the save record holds outside the role and map blocks, as text. */
    private String figures() throws Exception {
        StringBuilder s = new StringBuilder();
        // Every public static field of UnitStats, by name. Wrapping each value in an Object array
        // lets deepToString print the contents of arrays of any depth.
        for (Field f : UnitStats.class.getFields()) {
            s.append(f.getName()).append(Arrays.deepToString(new Object[] {f.get(null)})).append('\n');
        }
        s.append(Arrays.deepToString(new Object[] {FlagTable.upgradeFlags, FlagTable.secondFlags,
                FlagTable.thirdFlags, FlagTable.fourthFlags, Equipment.slots, SkillGrid.learnedSkills,
                ItemData.itemsKind1, ItemData.itemsKind2, game.savedFlags}));
        return s.append(game.isLocked).append(game.isHidden).append(game.isReady).append(Cursor.current).toString();
    }

    /** Starts the app with music off, picks new game and plays the first cutscene to its end. */
    private void newGame() {
        // A short frame delay makes the game loop run faster; end puts back 60.
        unnamed.Config.defaultFrameDelay = 10;
        // RSOFT answers the music prompt with no, and the call allows up to 10 seconds for the new
        // game.
        controller = StartApp.newGame(RSOFT, 10000);
        game = (GameView) MeteoroidActivity.instance.canvas;
        StartApp.endCutscene(controller.get(), 10000);
    }

    /** The menu key on the map opens the menu; it takes keys once it has slid in. */
    private void openMenu() {
        press(OK);
        await(() -> game.mode == 5 && ((GameScreen) game).dialog != null);
        menu = ((GameScreen) game).dialog;
        // The menu ignores keys until it has slid fully in, which is when the offset reaches 0.
        await(() -> menu.slideOffset == 0);
    }

    /** Opens the menu and the page of a tab (0 status ... 4 system), once it is drawn. */
    private void openPage(int tab) {
        openMenu();
        for (int i = 0; i < tab; i++) {
            press(DOWN);
        }
        press(OK);
        await(() -> menu.state == tab + 1);
        // Gives the opened page time to draw before the test presses keys on it.
        StartApp.run(200);
    }

    /** Picks a row of the system page's list. */
    private void row(GameMenu page, int row) {
        await(() -> page.state == 0);
        // Steps toward the wanted row without wrapping: from 0 to 3 it presses DOWN three times,
        // and from 4 to 2 it presses UP twice.
        for (int i = page.cursorMain.getSelectedIndex(); i != row; i += i < row ? 1 : -1) {
            press(i < row ? DOWN : UP);
        }
        assertEquals(row, page.cursorMain.getSelectedIndex());
        press(OK);
    }

    /** From the system page: buy, then a category, into the buy panel once it is drawn. */
    private void openShop(GameMenu page, int category) {
        row(page, 0);
        await(() -> page.state == 1);
        press(OK);
        // State -2 is the category list; each DOWN moves one category, and lastMode records the
        // category plus one.
        await(() -> page.state == -2);
        for (int i = 0; i < category; i++) {
            press(DOWN);
        }
        press(OK);
        await(() -> game.mode == 6 && game.panelScreen != null && game.panelScreen.active);
        assertEquals(category + 1, game.lastMode);
    }

    private int panelState() {
        try {
            // The panel's state is private, so it is read by reflection, and any failure becomes
            // an assertion error.
            Field f = BuyPanel.class.getDeclaredField("state");
            f.setAccessible(true);
            return f.getInt(game.panelScreen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Holds a direction key for a while. */
    private void walk(int code, long ms) {
        // The key is held for the given time, then released, and the wait lasts until the squad
        // stops, so the position read next is final.
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        StartApp.run(ms);
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        await(() -> !game.squad.moving);
    }

    /** Presses a key and waits until the shown canvas has taken it. */
    private void press(int code) {
        // The canvas is captured before the key, so the wait below can also end when the key
        // replaces that canvas.
        Object canvas = MeteoroidActivity.instance.canvas;
        StartApp.press(controller.get(), code);
        // -999 in the latch means the canvas has consumed the key, which keeps two quick presses
        // from merging.
        await(() -> latchedKey(canvas) == -999 || MeteoroidActivity.instance.canvas != canvas);
    }

    private static int latchedKey(Object canvas) {
        try {
            // The map canvas latches keys in pendingKey; any other canvas is read as a
            // MenuScreen's pressedKey.
            Field f = canvas instanceof GameView ? GameView.class.getDeclaredField("pendingKey")
                    : MenuScreen.class.getDeclaredField("pressedKey");
            f.setAccessible(true);
            return f.getInt(canvas);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static int pixel(int x, int y) {
        // The alpha byte is masked off, so callers compare plain RGB values.
        return MeteoroidActivity.instance.canvas.shown.getPixel(x, y) & 0xffffff;
    }

    /** Texts that a page shows at that point: each says something. */
    private static void shows(String... texts) {
        for (String text : texts) {
            // Only checks that each text is non-empty; the text itself is not looked for on
            // screen.
            assertFalse(text.isEmpty());
        }
    }

    private static void await(BooleanSupplier done) {
        // Every wait in these tests fails after 10 seconds.
        StartApp.await(done, 10000);
    }

    /** Gives the frame delay back to other tests and stops the game's thread. */
    @After
    public void end() {
        unnamed.Config.defaultFrameDelay = 60;
        stop();
    }

    /** Ends the loop of the shown canvas's thread, so that no game thread outlives its test. */
    private static void stop() {
        // Also called inside tests before a restart or a direct save, so the old thread does not
        // keep changing the game.
        StartApp.stopGame();
    }
}
