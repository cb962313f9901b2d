package cyderex.ssty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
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
import unnamed.DialogueScreen;
import unnamed.GameView;
import unnamed.GameOverScreen;
import unnamed.MenuScreen;
import unnamed.StageScene;

/**
 * The story: cutscenes started on entering a level or on walking into an exit region, and how
 * they end (on the map, in a story battle, with the ending). Each test starts AppActivity afresh
 * and a new game; a later point of the story is reached as a continued save would put it: the
 * story step in Cursor.current, the level through the game's own level change, and the third
 * member in the party once step 7 is behind.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class StoryTest {

    /**
     * The left soft key (MENU) moves cutscene text on throughout these tests.
     */
    private static final int OK = KeyEvent.KEYCODE_DPAD_CENTER, LSOFT = KeyEvent.KEYCODE_MENU,
            UP = KeyEvent.KEYCODE_DPAD_UP;

    private ActivityController<AppActivity> controller;

    private GameView game;

    @Test
    public void newGameFirstMapPlaysFirstCutscene() {
        newGame();
        // The first cutscene starts by itself on level 5, and by its first line the step has
        // already gone from 0 to 1.
        DialogueScreen talk = awaitLine(0);
        assertTrue(talk instanceof StageScene);
        assertEquals(1, Cursor.current);
        assertEquals(5, game.gameWorld.levelId);
        assertEquals("1-1", talk.talkLines[0][0]);
        assertEquals("head0", talk.talkLines[0][1]);
        assertPortrait(0);
        press(LSOFT);
        awaitLine(1);
        assertEquals("1-2", talk.talkLines[1][0]);
        assertPortrait(1);
        press(LSOFT);
        await(() -> game.gameWorld.cutscene == null);
        // After the cutscene ends the step is 2, one past the value it had while playing.
        assertEquals(2, Cursor.current);
        assertEquals(0, game.mode);
        assertEquals(5, game.gameWorld.levelId);
        await(() -> !game.squad.inputBlocked);
    }

    /**
     * Level 3 at step 10: the "!" marks the exit region; walking into it plays /talk/6, then the
     * story battle of step 12.
     */
    @Test
    public void exitRegionStartsCutscene() {
        newGame();
        // The first cutscene must end, or jumpTo's wait for no cutscene never succeeds.
        playToEnd();
        // Step 10 is past step 7, so the third member is added first.
        jumpTo(10, 3, 2, true);
        await(() -> !game.squad.inputBlocked);
        // No cutscene starts on entering at step 10. The half second lets the screen show the "!"
        // mark.
        StartApp.run(500);
        assertNull(game.gameWorld.cutscene);
        // This passes if screen point 381,188 has the colour of tan.png at 11,4 or at 33,4.
        assertTrue("the \"!\" of step 10", drawnLike("/other/tan.png", 381, 188, 11, 4, 33, 4));
        // from the entry of sub-level 2 up into region 2 of dx02 (cells 23-26 x 12-14)
        hold(UP, 3000);
        await(() -> talk() != null && talk().textShowing);
        // Walking into the region moves the step from 10 to 11 and starts script 6.
        assertEquals(11, Cursor.current);
        assertEquals("6-1", talk().talkLines[0][0]);
        playToEnd();
        // The story battle comes after the fade-out, with the step at 12, two past the cutscene's
        // step.
        await(() -> game.mode == 3 && !game.transitioning && game.battleScreen != null);
        assertEquals(12, Cursor.current);
        assertTrue(game.battleScreen.storyBattle);
    }

    /** Level 4 at step 4 plays /talk/3, whose fade-out starts the story battle of step 6. */
    @Test
    public void cutsceneEndsInStoryBattle() {
        newGame();
        playToEnd();
        // Step 4 is before step 7, so there is no third member.
        jumpTo(4, 4, 1, false);
        await(() -> talk() != null && talk().textShowing);
        assertEquals(5, Cursor.current);
        assertEquals("3-1", talk().talkLines[0][0]);
        playToEnd();
        await(() -> game.mode == 3 && !game.transitioning && game.battleScreen != null);
        assertEquals(6, Cursor.current);
        assertTrue(game.battleScreen.storyBattle);
        assertEquals(3, game.battleScreen.enemies.length);
        // The story battle has three enemies of levels 1, 2 and 3, in that order.
        for (int i = 0; i < 3; i++) {
            assertEquals(i + 1, game.battleScreen.enemies[i].level);
        }
    }

    /** Level 2 at step 22 plays the last script; the ending screen then hands back to the title. */
    @Test
    public void lastCutsceneShowsEndingThenTitle() {
        newGame();
        playToEnd();
        jumpTo(22, 2, 1, true);
        await(() -> talk() != null && talk().textShowing);
        assertEquals(23, Cursor.current);
        assertEquals("12-1", talk().talkLines[0][0]);
        playToEnd();
        // Mode 12 is the ending screen. After it, the shown canvas becomes the title menu again.
        await(() -> game.mode == 12 && !game.transitioning);
        assertTrue(game.gameOverScreen instanceof GameOverScreen);
        await(() -> MeteoroidActivity.instance.canvas instanceof MenuScreen);
        MenuScreen menu = (MenuScreen) MeteoroidActivity.instance.canvas;
        await(() -> menu.state == 0);
    }

    /**
     * Which level and step start which stage: entering the level or walking into its exit
     * region; the stage built is the next step's, with script step / 2 + 1; the third member
     * joins with the stage of step 7. Run on the game's own calls with its loop stopped.
     */
    @Test
    public void stepAndLevelPickTheStage() throws Exception {
        newGame();
        playToEnd();
        await(() -> !game.gameWorld.transitionPending);
        // With the loop stopped, only the calls made here change the game's state between checks.
        stopLoop();
        // level, sub-level, step, exit region (-1: on entering), script
        int[][] starts = {{5, 1, 0, -1, 1}, {1, 1, 2, -1, 2}, {4, 1, 4, -1, 3}, {4, 1, 6, -1, 4},
                {5, 1, 8, -1, 5}, {3, 1, 10, 2, 6}, {3, 1, 12, -1, 7}, {7, 1, 14, 1, 8},
                {7, 1, 16, -1, 9}, {3, 1, 18, 2, 10}, {2, 1, 20, 1, 11}, {2, 1, 22, -1, 12}};
        // Each exit is {level, region, top-left map point}. Only rows with a region (s[3] >= 0)
        // use one.
        int[][] exits = {{3, 2, 368, 192}, {7, 1, 416, 176}, {2, 1, 224, 480}};
        for (int[] s : starts) {
            enter(s[0], s[1], s[2]);
            // At an exit region, entering must not start the cutscene; only walking into the
            // region does.
            if (s[3] >= 0) {
                assertNull("no cutscene on entering at step " + s[2], game.gameWorld.cutscene);
                for (int[] e : exits) {
                    if (e[0] == s[0] && e[1] == s[3]) {
                        walkInto(e[2], e[3]);
                    }
                }
            }
            assertNotNull("cutscene at level " + s[0] + " step " + s[2], game.gameWorld.cutscene);
            // Steps are even, so the first row that expects the third member is step 8.
            assertEquals("third member", s[2] >= 7, game.squad.thirdUnit != null);
            assertTrue(game.gameWorld.isLoaded());
            // Each row's script is step / 2 + 1; for example, step 10 gives script 6.
            assertEquals(s[2] + 1, Cursor.current);
            assertEquals(s[4] + "-1", game.gameWorld.cutscene.dialogueScreen.talkLines[0][0]);
            // The cutscene is released so that each row's reload starts without one.
            game.gameWorld.releaseCutscene();
        }
        // The third member takes party slot 2.
        assertEquals(2, game.squad.thirdIndex);
        // a step between two stages, and an exit region at a step that has no exit stage
        enter(5, 1, 2);
        assertNull(game.gameWorld.cutscene);
        // Level 3 at step 12 starts a stage on entering but has none at exit region 2. After
        // releasing the entry cutscene, walking into the region starts nothing.
        enter(3, 1, 12);
        game.gameWorld.releaseCutscene();
        walkInto(368, 192);
        assertNull(game.gameWorld.cutscene);
    }

    /** Reloads a level at a story step, as a continued save does. */
    private void enter(int level, int sub, int step) {
        Cursor.current = step;
        // Level and sub-level are set directly, with no transition. reloadStage then builds the
        // level for the step just set.
        game.gameWorld.levelId = level;
        game.gameWorld.subLevel = sub;
        game.gameWorld.reloadStage();
    }

    /** Puts the leader inside the region with this top-left map point; runs the exit checks. */
    private void walkInto(int x, int y) {
        // The +20 places the leader inside the region, and adding the scroll turns the map point
        // into the leader's coordinates. For example, region 368,192 with scroll 0,-8 puts the
        // leader at 388,204.
        game.squad.leadUnit.setPosition(x + 20 + game.gameWorld.map.scrollX,
                y + 20 + game.gameWorld.map.scrollY);
        // The exit checks run once, here, because the game loop is stopped.
        game.gameWorld.stageEvents.update();
    }

    /** Carries the game to a story step on a level; step 7 has given the party its third member. */
    private void jumpTo(int step, int level, int sub, boolean third) {
        await(() -> game.gameWorld.cutscene == null && !game.gameWorld.transitionPending);
        if (third) {
            game.squad.spawnUnit(3, 2);
        }
        Cursor.current = step;
        game.gameWorld.setStartPosition(level, sub);
        // Waiting for the transition to begin first keeps the second wait from passing before the
        // level change has started.
        await(() -> game.transitioning);
        await(() -> !game.transitioning);
    }

    /** The cutscene being played, or null. */
    private DialogueScreen talk() {
        return game.gameWorld == null || game.gameWorld.cutscene == null ? null
                : game.gameWorld.cutscene.dialogueScreen;
    }

    private DialogueScreen awaitLine(int index) {
        await(() -> talk() != null && talk().textShowing && talk().talkIndex == index);
        return talk();
    }

    /** Moves the cutscene on with the left soft key whenever text waits, until it is over. */
    private void playToEnd() {
        // The 60 s bound covers the whole cutscene, not a single line.
        long end = System.currentTimeMillis() + 60000;
        // The loop also ends once a transition starts, as when the fade-out leads into a battle or
        // the ending.
        while (game.gameWorld != null && game.gameWorld.cutscene != null && !game.transitioning) {
            assertTrue("cutscene timed out", System.currentTimeMillis() < end);
            if (talk() != null && talk().textShowing) {
                press(LSOFT);
            }
            StartApp.run(50);
        }
    }

    /** The portrait drawn left of the talk box shows the second row (action 1) of /head/<id>. */
    private void assertPortrait(int id) {
        // The talk box is two font lines plus 14 high at the bottom of the 360-high screen, with
        // the 120-high portrait above it. With a 16-pixel font, top = 360 - 46 - 120 = 194.
        int top = 360 - (unnamed.Config.font.getHeight() * 2 + 14) - 120;
        assertTrue("portrait " + id, drawnLike("/head/" + id + ".png", 4, top + 4, 4, 124));
    }

    /** Whether the screen at (x, y) has the image's colour at one of its points (ix, iy, ...). */
    private static boolean drawnLike(String image, int x, int y, int... points) {
        Bitmap art = BitmapFactory.decodeStream(StoryTest.class.getResourceAsStream(image));
        Bitmap shown = MeteoroidActivity.instance.canvas.shown;
        int pixel;
        // The pixel is read under the bitmap's lock, the same one save takes.
        synchronized (shown) {
            pixel = shown.getPixel(x, y);
        }
        for (int i = 0; i < points.length; i += 2) {
            // Colours must match exactly. Any one listed image point matching is enough.
            if (pixel == art.getPixel(points[i], points[i + 1])) {
                return true;
            }
        }
        return false;
    }

    /** Starts the app, answers music yes, picks new game and skips the intro. */
    private void newGame() {
        controller = StartApp.newGame(LSOFT, 15000);
        game = (GameView) MeteoroidActivity.instance.canvas;
    }

    private void hold(int code, long ms) {
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        StartApp.run(ms);
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    private void press(int code) {
        StartApp.press(controller.get(), code);
        StartApp.run(100);
    }

    private static void await(BooleanSupplier done) {
        StartApp.await(done, 15000);
    }

    /** Ends the loop of the shown canvas's thread, so that no game thread outlives its test. */
    @After
    public void stopLoop() throws Exception {
        StartApp.stopGame();
        // This gives the game's threads 300 ms to see running set to false and leave their loops
        // before the next test.
        StartApp.run(300);
    }
}
