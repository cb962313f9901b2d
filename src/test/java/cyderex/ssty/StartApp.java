package cyderex.ssty;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.meteoroid.core.MeteoroidActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import unnamed.Cursor;
import unnamed.GameView;
import unnamed.ItemData;
import unnamed.MenuScreen;

/**
 * The start command (see README): runs AppActivity as Android would, under Robolectric, takes
 * the steps in -Dkeys (comma-separated), waits -Dwait ms after each, and saves the screen as a
 * PNG into target/screens/ (the build folder's screens/) after the start and after each step. Left out of the test run.
 * Steps: up down left right ok lsoft rsoft clear 0-9, tap:x:y (canvas point), pause, resume, wait:ms.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
        // Long.getLong reads a system property, so -Dwait=500 gives 500 ms. When the property is
        // unset or cannot be parsed, the wait is 1500 ms.
        long wait = Long.getLong("wait", 1500);
        File dir = new File(System.getProperty("screens", "target/screens"));
        dir.mkdirs();
        // Screens from an earlier run are deleted, so the folder holds only this run's numbered
        // sequence.
        for (File old : dir.listFiles()) {
            old.delete();
        }
        run(wait);
        save(dir, "00-start");
        String keys = System.getProperty("keys", "");
        int n = 1;
        // An empty -Dkeys splits into one empty step, which the isEmpty check skips. Then only
        // 00-start is saved.
        for (String step : keys.split(",")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            if (step.equals("pause")) {
                app.pause();
            } else if (step.equals("resume")) {
                app.resume();
            } else if (step.startsWith("tap:")) {
                String[] p = step.split(":");
                tap(app.get(), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
            } else if (!step.startsWith("wait:")) {
                press(app.get(), key(step));
            }
            run(step.startsWith("wait:") ? Long.parseLong(step.substring(5)) : wait);
            // Screens are numbered from 01 in step order, and ':' becomes '_'. For example, a
            // third step tap:20:340 saves as 03-tap_20_340.png.
            save(dir, String.format("%02d-%s", n++, step.replace(':', '_')));
            // The loop ends after saving the screen of the step that made the activity finish.
            if (app.get().isFinishing()) {
                System.out.println("the app has finished");
                break;
            }
        }
    }

    static int key(String name) {
        switch (name) {
        case "up": return KeyEvent.KEYCODE_DPAD_UP;
        case "down": return KeyEvent.KEYCODE_DPAD_DOWN;
        case "left": return KeyEvent.KEYCODE_DPAD_LEFT;
        case "right": return KeyEvent.KEYCODE_DPAD_RIGHT;
        case "ok": return KeyEvent.KEYCODE_DPAD_CENTER;
        case "lsoft": return KeyEvent.KEYCODE_MENU;
        case "rsoft": return KeyEvent.KEYCODE_BACK;
        case "clear": return KeyEvent.KEYCODE_CLEAR;
        default:
            // This relies on KEYCODE_0 to KEYCODE_9 being consecutive, so "7" gives KEYCODE_0 + 7.
            // A name that is neither a known step nor a single digit fails the run.
            if (name.length() == 1 && Character.isDigit(name.charAt(0))) {
                return KeyEvent.KEYCODE_0 + name.charAt(0) - '0';
            }
            throw new IllegalArgumentException("unknown step: " + name);
        }
    }

    /** Presses and releases an Android key on the activity. */
    static void press(AppActivity activity, int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        // The gap gives the game's threads time to see the key held down before it is released.
        run(80);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** Touches the screen where the canvas point (x, y) shows, and lifts. */
    static void tap(AppActivity activity, int x, int y) {
        View view = activity.view;
        // Canvas points are in a 640x360 space scaled to the view's size. On a 1280x720 view,
        // tap:20:340 lands at 40,680.
        float sx = x * view.getWidth() / 640f;
        float sy = y * view.getHeight() / 360f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, sx, sy, 0));
        run(80);
        // The up event shares the down time t and is stamped 80 ms later, so the pair reads as one
        // gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, sx, sy, 0));
    }

    /** Lets the game's threads run for ms milliseconds, serving the main looper meanwhile. */
    static void run(long ms) {
        // This is a wall-clock loop because the game's own threads run in real time. Tasks posted
        // to the main looper only run when idle() is called here, once every 20 ms.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // On interrupt the wait returns at once, whatever time is left.
                return;
            }
        }
    }

    /** Lets the game run until done holds, failing after ms milliseconds. */
    static void await(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        // The condition is checked before the deadline, so one that already holds passes even with
        // ms 0.
        while (!done.getAsBoolean()) {
            Assert.assertTrue("timed out", System.currentTimeMillis() < end);
            run(20);
        }
    }

    /**
     * Launches the app, answers the music prompt with the given key, picks new game and lets the
     * intro pass until the first map shows; each wait fails after ms milliseconds.
     */
    static ActivityController<AppActivity> newGame(int music, long ms) {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // The first canvas after setup is the title menu. State 10 is its music prompt and 0 the
        // menu itself, as the waits below expect.
        MenuScreen menu = (MenuScreen) MeteoroidActivity.instance.canvas;
        await(() -> menu.state == 10, ms);
        step(controller.get(), music);
        await(() -> menu.state == 0, ms);
        // With no save, the title cursor rests on entry 0, new game.
        step(controller.get(), KeyEvent.KEYCODE_DPAD_CENTER);
        await(() -> MeteoroidActivity.instance.canvas instanceof GameView, ms);
        toMap(controller.get(), ms);
        return controller;
    }

    /** From the game's title, new game picked, through the intro to the first map. */
    static void toMap(AppActivity activity, long ms) {
        GameView game = (GameView) MeteoroidActivity.instance.canvas;
        // The two OK presses are sent only after the title's wipe is over.
        await(() -> game.mode == game.STATE_TITLE && !game.transitioning, ms);
        step(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        step(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        await(() -> game.mode == 0 && !game.transitioning && game.gameWorld != null, ms);
    }

    /** Goes to a level's entry the way an exit does, at the given story step. */
    static void goTo(int level, int sub, int step, long ms) {
        GameView game = (GameView) MeteoroidActivity.instance.canvas;
        // The step is set before the level change, so the entered level sees it when deciding on a
        // cutscene.
        Cursor.current = step;
        game.gameWorld.setStartPosition(level, sub);
        // Beyond arriving on the level, input must be free and the wipe over before the party can
        // be moved.
        await(() -> !game.transitioning && game.mode == 0 && game.gameWorld.levelId == level
                && !game.squad.inputBlocked && !game.transitionActive, ms);
    }

    /** Answers the cutscene on the map until it ends and the wipe after it is over. */
    static void endCutscene(AppActivity activity, long ms) {
        GameView game = (GameView) MeteoroidActivity.instance.canvas;
        // A fixed 30 s bound covers the whole cutscene, whatever ms is; ms applies only to the
        // wait after it.
        long end = System.currentTimeMillis() + 30000;
        while (game.gameWorld.cutscene != null) {
            Assert.assertTrue("cutscene timed out", System.currentTimeMillis() < end);
            step(activity, KeyEvent.KEYCODE_MENU);
        }
        await(() -> !game.gameWorld.transitionPending && !game.squad.inputBlocked && !game.transitionActive, ms);
    }

    /** How many of the item the bag holds. */
    static int count(String id) {
        // Each kind is a pair of parallel lists: row 0 holds ids and row 1 the counts at the same
        // index. Kind 1 is checked first, and an id in neither kind gives 0.
        int i = ItemData.itemsKind1[0].indexOf(id);
        int j = ItemData.itemsKind2[0].indexOf(id);
        return i >= 0 ? Integer.parseInt(ItemData.itemsKind1[1].get(i).toString())
                : j >= 0 ? Integer.parseInt(ItemData.itemsKind2[1].get(j).toString()) : 0;
    }

    private static void step(AppActivity activity, int code) {
        press(activity, code);
        run(100);
    }

    /** Ends the loop of the shown canvas's thread, so that no game thread outlives its test. */
    static void stopGame() {
        Object canvas = MeteoroidActivity.instance.canvas;
        // The class chain is walked because running may be declared on a superclass. Only the
        // first declaration found is cleared, and if there is none, nothing happens.
        for (Class<?> c = canvas.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field running = c.getDeclaredField("running");
                running.setAccessible(true);
                running.setBoolean(canvas, false);
                return;
            } catch (NoSuchFieldException e) {
                // not declared here
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void save(File dir, String name) throws Exception {
        File file = new File(dir, name + ".png");
        // Before any canvas has drawn there is no bitmap. The step is then logged and skipped
        // rather than failing the run.
        Bitmap shown = MeteoroidActivity.instance.canvas == null ? null
                : MeteoroidActivity.instance.canvas.shown;
        if (shown == null) {
            System.out.println("no canvas shown yet: " + name);
            return;
        }
        // The bitmap's lock is held while encoding; drawnLike takes the same lock to read a pixel.
        synchronized (shown) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Quality 100 has no effect for PNG, which is lossless.
                shown.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        System.out.println("screen: " + file.getPath());
    }
}
