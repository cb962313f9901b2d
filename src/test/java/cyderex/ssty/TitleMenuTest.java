/*
 * Tests the title menu. Each test starts AppActivity through Robolectric, takes the MenuScreen
 * that MeteoroidActivity.instance shows and that menu's midlet, then drives keys (and one tap) and
 * waits on the menu's state, the midlet's volume and Player, or a screen pixel. Every key press is
 * followed by 100 ms of game time, every wait fails after 10 s, and @After ends the canvas
 * thread's loop so no game thread outlives its test.
 */
package cyderex.ssty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import java.lang.reflect.Field;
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
import unnamed.GameScreen;
import unnamed.ListMenu;
import unnamed.LoadingTipScreen;
import unnamed.MenuScreen;
import unnamed.TextTable;
import zenmeRix.main.GameMidlet;

/**
 * The title menu's jobs, each from a fresh start of AppActivity, driven by keys (and one tap) and
 * checked on the menu's own state, the Player and the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class TitleMenuTest {

    /**
     * The soft keys map to MENU (left) and BACK (right), as in StartApp.key.
     */
    private static final int UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN,
            OK = KeyEvent.KEYCODE_DPAD_CENTER, LSOFT = KeyEvent.KEYCODE_MENU, RSOFT = KeyEvent.KEYCODE_BACK;

    private ActivityController<AppActivity> controller;

    private MenuScreen menu;

    /**
     * Read from the menu in start(); holds musicVolume, the Player, and the screen and scene that
     * a new game sets.
     */
    private GameMidlet midlet;

    @Test
    public void startShowsMusicPromptThenTitleMenuWhereContinueIsSkippedWithoutSave() {
        start();
        await(() -> menu.state == 10);
        // The right soft key answers the prompt "no", so the volume stays 0 and the Player never
        // starts.
        press(RSOFT);
        await(() -> menu.state == 0);
        assertEquals(0, midlet.musicVolume);
        assertFalse(midlet.player.started);
        // Masking with 0xffffff drops the alpha byte, so only the RGB of canvas point (320, 40) is
        // compared.
        assertEquals(0x203050, MeteoroidActivity.instance.canvas.shown.getPixel(320, 40) & 0xffffff);
        // With no save, DOWN goes from index 0 to 2 and UP from 2 back to 0, so index 1 (continue)
        // is passed over both ways.
        press(DOWN);
        await(() -> menu.selectedIndex == 2);
        press(UP);
        await(() -> menu.selectedIndex == 0);
    }

    @Test
    public void musicPromptYesByTapPlaysTheTitleMusic() {
        start();
        await(() -> menu.state == 10);
        // The canvas point (20, 340) is scaled by StartApp.tap to view pixels; this tap answers
        // "yes".
        StartApp.tap(controller.get(), 20, 340);
        await(() -> menu.state == 0);
        // "Yes" gives volume 2, a looping Player (loop count -1) and a control level of 60, which
        // is 2 × 30.
        assertEquals(2, midlet.musicVolume);
        assertTrue(midlet.player.started);
        assertEquals(-1, midlet.player.loopCount);
        assertEquals(60, midlet.player.getControl("VolumeControl").level);
    }

    @Test
    public void settingsStepVolumeThroughFourLevelsToThePlayer() {
        startAtTitle();
        press(DOWN);
        await(() -> menu.selectedIndex == 2);
        press(DOWN);
        await(() -> menu.selectedIndex == 3);
        press(OK);
        await(() -> menu.state == 4);
        // Each DOWN raises the volume one step, and the control level follows as volume × 30, e.g.
        // 3 → 90.
        for (int level = 1; level <= 3; level++) {
            // The lambda needs an effectively final copy of the loop variable.
            int expected = level;
            press(DOWN);
            await(() -> midlet.musicVolume == expected);
            assertEquals(level * 30, midlet.player.getControl("VolumeControl").level);
            assertTrue(midlet.player.started);
        }
        // At the top level 3 a further DOWN changes nothing, so there is no state to await and a
        // fixed 200 ms is run instead.
        press(DOWN);
        StartApp.run(200);
        assertEquals(3, midlet.musicVolume);
        // Three UPs take 3 back to 0, which sets level 0 and stops the Player.
        press(UP);
        press(UP);
        press(UP);
        await(() -> midlet.musicVolume == 0);
        assertEquals(0, midlet.player.getControl("VolumeControl").level);
        assertFalse(midlet.player.started);
        press(RSOFT);
        await(() -> menu.state == 0);
    }

    @Test
    public void helpShowsItsThreeTopicsAndTheChosenTextAndAboutGoesBack() throws Exception {
        startAtTitle();
        press(DOWN);
        await(() -> menu.selectedIndex == 2);
        press(OK);
        await(() -> menu.state == 3);
        assertEquals(3, TextTable.helpTable[0].length);
        press(DOWN);
        await(() -> topic() == 1);
        press(OK);
        // State -3 shows the chosen topic's text; OK returns to the list (state 3).
        await(() -> menu.state == -3);
        press(OK);
        await(() -> menu.state == 3);
        press(RSOFT);
        await(() -> menu.state == 0);
        // From index 2, two DOWNs reach index 4, the about entry.
        press(DOWN);
        press(DOWN);
        await(() -> menu.selectedIndex == 4);
        press(OK);
        await(() -> menu.state == 5);
        press(RSOFT);
        await(() -> menu.state == 0);
    }

    @Test
    public void newGameWithoutSaveGoesThroughLoadingIntoTheGame() {
        startAtTitle();
        press(OK);
        await(() -> menu.state == 1);
        assertTrue(menu.transition instanceof LoadingTipScreen);
        // Waits until the midlet's screen is the canvas actually shown, not just set.
        await(() -> midlet.screen != null && MeteoroidActivity.instance.canvas == midlet.screen);
        assertTrue(midlet.screen instanceof GameScreen);
        assertNull(midlet.scene);
    }

    @Test
    public void newGameWithSaveAsksToOverwriteAndNoGoesBack() throws Exception {
        start();
        // The call on saveStore makes the second start see a save; stop() ends the first start's
        // loop before it.
        com.a.a.l.f.c(unnamed.Config.saveStore, true).f(new byte[] { 1 }, 0, 1);
        stop();
        startAtTitle();
        // With a save, the menu opens on index 1.
        assertEquals(1, menu.selectedIndex);
        press(UP);
        await(() -> menu.selectedIndex == 0);
        press(OK);
        await(() -> menu.state == -1);
        press(RSOFT);
        await(() -> menu.state == 0);
        assertEquals(0, menu.selectedIndex);
    }

    @Test
    public void exitAsksThenEndsTheMidletAndFinishesTheActivity() {
        startAtTitle();
        press(UP);
        // UP from index 0 wraps to the last entry, 5.
        await(() -> menu.selectedIndex == 5);
        press(OK);
        await(() -> menu.state == 6);
        // On the exit prompt the left soft key goes back; the right one ends the midlet.
        press(LSOFT);
        await(() -> menu.state == 0);
        press(OK);
        await(() -> menu.state == 6);
        press(RSOFT);
        await(() -> controller.get().isFinishing());
    }

    /** Pausing the app shows the pause screen and stops the music; a key resumes both. */
    @Test
    public void pauseHoldsTheTitleMenuUntilAKey() {
        start();
        await(() -> menu.state == 10);
        press(LSOFT);
        await(() -> menu.state == 0);
        controller.pause();
        // The pause state 11 is set during controller.pause(), so it is checked at once with no
        // wait.
        assertEquals(11, menu.state);
        assertFalse(midlet.player.started);
        controller.resume();
        // After resume, any key leaves the pause screen while keeping the selected entry.
        press(DOWN);
        await(() -> menu.state == 0);
        assertTrue(midlet.player.started);
        assertEquals(0, menu.selectedIndex);
    }

    private void start() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        menu = (MenuScreen) MeteoroidActivity.instance.canvas;
        midlet = menu.midlet;
    }

    /** Starts, and answers the music prompt "no". */
    private void startAtTitle() {
        start();
        await(() -> menu.state == 10);
        press(RSOFT);
        await(() -> menu.state == 0);
    }

    private void press(int code) {
        StartApp.press(controller.get(), code);
        StartApp.run(100);
    }

    /** The help topic that the menu's list has selected. */
    private int topic() {
        try {
            // The list is held in a private field, so it is read by reflection.
            Field cursor = MenuScreen.class.getDeclaredField("cursor");
            cursor.setAccessible(true);
            return ((ListMenu) cursor.get(menu)).getSelectedIndex();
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
        // No run follows here, so the thread may still be finishing its last pass when the test
        // ends.
        StartApp.stopGame();
    }
}
