/*
 * Checks drawing rules under Robolectric's native graphics. Each test starts the game settings,
 * then either renders into ARGB bitmaps and compares pixels with sameAs, or records calls on an
 * overridden graphics object. Packed sprites are built from the al sprite files with their
 * part-image array replaced, tile scrollers from a painted 16x10 map, and the dialog from a single
 * row of marked-up text.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import com.a.a.e.o;
import cyderex.ssty.AppActivity;
import com.a.a.e.p;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import sky.Cmidlet.KMidlet;

/**
 * The rules of the sprites, the tile scroller and the text box: packed sprites, a trap row's
 * optional offsets, incremental scrolling and highlighted runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpriteRulesTest {

    @Before
    public void settings() {
        new GameInit().startGame();
    }

    /** al.sprite as a packed sprite whose part images are all the given one, or all failed (null). */
    private static AnimatedSprite packed(p image) {
        AnimatedSprite sprite = new AnimatedSprite("/other/al.sprite", "/other/al.png");
        // The sprite is switched to packed form: imageRects is dropped and packedImages gets one
        // slot per part image, every slot holding the given image or null.
        sprite.packed = true;
        sprite.imageRects = null;
        sprite.packedImages = new p[sprite.imageCount];
        Arrays.fill(sprite.packedImages, image);
        sprite.setPosition(100, 100);
        return sprite;
    }

    private static Bitmap drawn(AnimatedSprite sprite) {
        Bitmap screen = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        sprite.drawUnculled(new o(screen));
        return screen;
    }

    @Test
    public void packedSpriteWhosePartImagesFailedToLoadDrawsNothingPlainOrTransformed() {
        AnimatedSprite sprite = packed(null);
        Bitmap blank = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        assertTrue(drawn(sprite).sameAs(blank));
        // Setting column 3 of the current action row to 2 gives the transformed draw, which must
        // also leave the screen blank.
        sprite.actionTable[sprite.action][3] = 2;
        assertTrue(drawn(sprite).sameAs(blank));
    }

    @Test
    public void copyOfAPackedSpriteDrawsAsTheOriginal() throws Exception {
        AnimatedSprite sprite = packed(p.ay("/other/al.png"));
        // The copy constructor must carry the packed images over, since the copy has to draw the
        // same pixels.
        AnimatedSprite copy = new AnimatedSprite(sprite);
        assertTrue(drawn(copy).sameAs(drawn(sprite)));
    }

    @Test
    public void trapRowWithOffsetXAloneGetsZeroOffsetsAndSixEntriesKeepTheirs() {
        // the game screen reads its settings through the activity
        Robolectric.buildActivity(AppActivity.class).create();
        // A row of five entries gives offsets 0,0 even though its fifth entry is 5; only a sixth
        // entry makes the pair 5,7 count.
        SpriteGroup group = new SpriteGroup(new MainScene(new GameScreen(new KMidlet(), true)));
        group.load(new int[][] { { 1, 462, 188, 0, 5 }, { 1, 462, 188, 0, 5, 7 } });
        assertArrayEquals(new int[] { 0, 0 }, group.offsets[0]);
        assertArrayEquals(new int[] { 5, 7 }, group.offsets[1]);
    }

    /** A 16x10 map of 64-pixel tiles, each cell its own colour. */
    private static TileLayer colouredMap() {
        p sheet = p.D(16 * 64, 10 * 64);
        o g = sheet.cV();
        TileSheet tiles = new TileSheet(64, 64);
        tiles.setImage(sheet);
        TileLayer layer = new TileLayer(16, 10, tiles);
        for (int c = 0; c < 16; c++) {
            for (int r = 0; r < 10; r++) {
                // Red is 16 times the column, green 25 times the row and blue fixed at 0x80, all
                // under 256, so no two cells share a colour; cell (2,3) is 0x204B80.
                g.setColor(c * 16 << 16 | r * 25 << 8 | 0x80);
                g.fillRect(c * 64, r * 64, 64, 64);
                // Tile indices count the cells row by row from 1, so cell (2,3) gets 51.
                layer.setTile(c, r, (short) (c + 16 * r + 1));
            }
        }
        return layer;
    }

    private static Bitmap drawn(TileScroller scroller) {
        // The bitmap matches the scroller's buffer size so the whole buffer is compared.
        Bitmap shown = Bitmap.createBitmap(scroller.buffer.getWidth(), scroller.buffer.getHeight(), Bitmap.Config.ARGB_8888);
        scroller.draw(new o(shown));
        return shown;
    }

    private static TileScroller scroller(TileLayer layer, int x, int y) {
        TileScroller scroller = new TileScroller(64, 64);
        scroller.addTile(layer);
        scroller.setScrollPosition(x, y);
        return scroller;
    }

    @Test
    public void scrollingRightOrDownByTwoTilesShowsWhatADrawAtThatPositionShows() {
        TileLayer layer = colouredMap();
        TileScroller moved = scroller(layer, 0, 0);
        // scrollTo moves an existing scroller by -128 pixels, two 64-pixel tiles, and must draw
        // what a new scroller set straight to that position draws, first across, then also down.
        moved.scrollTo(-128, 0);
        assertTrue(drawn(moved).sameAs(drawn(scroller(layer, -128, 0))));
        moved.scrollTo(-128, -128);
        assertTrue(drawn(moved).sameAs(drawn(scroller(layer, -128, -128))));
    }

    @Test
    public void runStartingRightAfterAnotherEndsIsHighlightedWithoutItsMarker() {
        List<String> seen = new ArrayList<>();
        o pen = new o(Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888)) {
            int colour;

            // The pen remembers the last colour set so each drawn character can be tagged with it.
            @Override
            public void setColor(int rgb) {
                colour = rgb;
                super.setColor(rgb);
            }

            @Override
            public void a(char ch, int x, int y, int anchor) {
                // Only run letters and the + and # markers are recorded; a star marks those drawn
                // in Config.highlightColor.
                if ("abcde+#".indexOf(ch) >= 0) {
                    seen.add(ch + (colour == Config.highlightColor ? "*" : ""));
                }
            }
        };
        MainScene scene = new MainScene(null);
        scene.sprite = new AnimatedSprite("/other/al.sprite", "/other/al.png");
        NpcDialog dialog = new NpcDialog(scene);
        // Runs are opened by + and closed by #, the second starting right after the first ends,
        // then a plain e; the expected list holds no markers and stars only inside runs.
        dialog.setRows(new String[][] { { "+ab#+cd#e", "x", null, null, null, null } });
        dialog.drawRows(pen);
        assertEquals("[a*, b*, c*, d*, e]", seen.toString());
    }
}
