package cyderex.ssty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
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
import unnamed.Cursor;
import unnamed.GameMenu;
import unnamed.GameSaver;
import unnamed.GameScreen;
import unnamed.GameView;
import unnamed.MainMenu;
import unnamed.MenuScreen;
import unnamed.UnitStats;

/**
 * Pausing and resuming the app on the map, and leaving the game for the title menu: each test
 * starts AppActivity afresh and starts a new game from the title menu (pausing on the title menu
 * is TitleMenuTest's).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class PauseAndLeaveTest {

    /**
     * The soft keys are sent as Android's menu and back keys.
     */
    private static final int UP = KeyEvent.KEYCODE_DPAD_UP, OK = KeyEvent.KEYCODE_DPAD_CENTER,
            LSOFT = KeyEvent.KEYCODE_MENU, RSOFT = KeyEvent.KEYCODE_BACK;

    private ActivityController<AppActivity> controller;

    private MenuScreen title;

    private GameView game;

    @Test
    public void pauseOnTheMapShowsThePauseScreenAndAKeyBringsBackTheMapAndItsMusic() {
        newGame(LSOFT);
        endCutscene();
        assertTrue(game.midlet.player.started);
        // A nonzero position, so that the rewind to 0 on pause shows.
        game.midlet.player.mediaTime = 5000;
        controller.pause();
        // -99 is the pause mode; the player is stopped and rewound as it is entered.
        assertEquals(-99, game.mode);
        assertFalse(game.midlet.player.started);
        assertEquals(0, game.midlet.player.mediaTime);
        // the title "<暂 停>" is drawn in white at the top
        await(() -> whiteInTitle());
        // Resuming the activity does not resume the game: it stays paused until a key.
        controller.resume();
        StartApp.run(300);
        assertEquals(-99, game.mode);
        assertFalse(game.midlet.player.started);
        // the key that resumes goes no further: the menu key does not open the menu
        press(OK);
        assertEquals(0, game.mode);
        assertTrue(game.midlet.player.started);
        StartApp.run(300);
        assertEquals(0, game.mode);
        assertNull(((GameScreen) game).dialog);
        await(() -> !whiteInTitle());
    }

    /** A pause while paused keeps the map as the mode to go back to; a tap resumes, music off stays off. */
    @Test
    public void pausingTwiceKeepsTheFirstSavedModeAndATapResumes() {
        newGame(RSOFT);
        controller.pause();
        controller.resume();
        controller.pause();
        controller.resume();
        assertEquals(-99, game.mode);
        // The second pause comes while the mode is already -99; the map's 0 must not be
        // overwritten by it.
        assertEquals(0, game.savedMode);
        // The centre of the 640 by 360 screen; at mdpi a dp is a pixel.
        StartApp.tap(controller.get(), 320, 180);
        StartApp.run(100);
        assertEquals(0, game.mode);
        assertFalse(game.wasPaused);
        // Music was declined with RSOFT, so resuming must not start the player.
        assertFalse(game.midlet.player.started);
    }

    @Test
    public void leavingFromTheSystemPageShowsANewTitleMenuWithItsMusicAndANewGameStartsAgain() {
        newGame(LSOFT);
        endCutscene();
        // Story step 2 once the first cutscene is over; a restart must bring back step 1.
        assertEquals(2, Cursor.current);
        MenuScreen first = title;
        GameView left = game;
        // Kept to show that leaving builds a new player for the title music.
        Object mapMusic = game.midlet.player;
        leave();
        assertNotSame(first, title);
        assertNotSame(mapMusic, game.midlet.player);
        assertSame(title, game.midlet.scene);
        assertNull(game.midlet.screen);
        assertTrue(game.midlet.player.started);
        // -1 is the endless loop count, so the title music repeats.
        assertEquals(-1, game.midlet.player.loopCount);
        // With no save the cursor rests on the first row, new game.
        assertEquals(0, title.selectedIndex);
        press(OK);
        await(() -> MeteoroidActivity.instance.canvas instanceof GameView);
        game = (GameView) MeteoroidActivity.instance.canvas;
        assertNotSame(left, game);
        toMap();
        // the story starts over: the first cutscene (story step 1) plays again
        assertEquals(5, game.gameWorld.levelId);
        await(() -> Cursor.current == 1 && game.gameWorld.cutscene != null);
    }

    /** The title menu built on leaving looks for the save anew, and continue loads it. */
    @Test
    public void aSaveMadeBeforeLeavingIsContinuedFromTheNewTitleMenu() {
        newGame(RSOFT);
        endCutscene();
        // With no autosave, the continue below can only come from this save.
        assertFalse(GameSaver.hasAutoSave());
        // as the system page's save row does
        new GameSaver(game).save(false, null, null);
        // silver spent after the save is not what continue brings back
        UnitStats.money = 1;
        leave();
        // The new title menu found the save, so its cursor starts on the second row, continue.
        assertEquals(1, title.selectedIndex);
        press(OK);
        await(() -> MeteoroidActivity.instance.canvas instanceof GameView);
        game = (GameView) MeteoroidActivity.instance.canvas;
        await(() -> game.mode == 0 && !game.transitioning && game.gameWorld != null);
        assertEquals(5, game.gameWorld.levelId);
        assertEquals(5000, UnitStats.money);
    }

    /** Starts the app, answers the music prompt (LSOFT yes, RSOFT no) and starts a new game. */
    private void newGame(int music) {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        title = (MenuScreen) MeteoroidActivity.instance.canvas;
        // State 10 is the music prompt; 0 follows once it is answered.
        await(() -> title.state == 10);
        press(music);
        await(() -> title.state == 0);
        press(OK);
        await(() -> MeteoroidActivity.instance.canvas instanceof GameView);
        game = (GameView) MeteoroidActivity.instance.canvas;
        toMap();
    }

    private void toMap() {
        StartApp.toMap(controller.get(), 10000);
    }

    private void endCutscene() {
        StartApp.endCutscene(controller.get(), 10000);
    }

    /**
     * Leaves through the in-game menu: its last tab (the system page), that page's last row (back
     * to the title) and the right soft key; then waits for the title menu.
     */
    private void leave() {
        press(OK);
        // Keys are pressed only once the menu has fully slid in.
        await(() -> game.mode == 5 && ((GameScreen) game).dialog != null
                && ((GameScreen) game).dialog.slideOffset == 0);
        // From the first tab UP goes round to the last one.
        press(UP);
        press(OK);
        await(() -> systemPage() != null && systemPage().state == 0);
        StartApp.run(200);
        // From the first row UP goes round to the last, back to the title.
        press(UP);
        press(OK);
        // State 6 is the prompt that RSOFT answers by leaving.
        await(() -> systemPage().state == 6);
        press(RSOFT);
        await(() -> MeteoroidActivity.instance.canvas instanceof MenuScreen);
        title = (MenuScreen) MeteoroidActivity.instance.canvas;
        await(() -> title.state == 0);
    }

    private GameMenu systemPage() {
        MainMenu menu = ((GameScreen) game).dialog;
        return menu == null ? null : menu.fifthPage;
    }

    /** Whether white shows where the pause screen's title "<暂 停>" is drawn. */
    private static boolean whiteInTitle() {
        // A 90 by 20 box near the top centre of the 640 wide screen.
        for (int x = 310; x < 400; x++) {
            for (int y = 17; y < 37; y++) {
                // Alpha is masked off, so only the colour is compared.
                if ((MeteoroidActivity.instance.canvas.shown.getPixel(x, y) & 0xffffff) == 0xffffff) {
                    return true;
                }
            }
        }
        return false;
    }

    private void press(int code) {
        StartApp.press(controller.get(), code);
        // Each key is given 150 ms of game time, so it is handled before the next one.
        StartApp.run(150);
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
