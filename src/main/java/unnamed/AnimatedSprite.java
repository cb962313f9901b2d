/*
 * Loads a binary sprite description and draws its current frame as a group of image parts placed
 * around an anchor point. loadSprite fills three tables. The first holds image source rectangles,
 * or for packed sprites one image file per part. The second holds part sets with their bounds and
 * part placements, and the third holds actions listing one part set per frame plus a whole-action
 * transform. The current action and frame pick a part set, which drawParts walks to place,
 * transform and clip each part, and the size getters read that set's bounds. update, setAction and
 * setTick move through frames.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.enhance.MIDPHelper;

import com.a.a.e.o;
import com.a.a.e.p;

public final class AnimatedSprite {

    // flipTable[partFlip][actionFlip] gives the combined transform of a part
    public final static int[][] flipTable =
            {
                {0, 1, 2, 3, 4, 5, 6, 7},
                {1, 0, 3, 2, 5, 4, 7, 6},
                {2, 3, 0, 1, 6, 7, 4, 5},
                {3, 2, 1, 0, 7, 6, 5, 4},
                {4, 6, 5, 7, 0, 2, 1, 3},
                {5, 7, 4, 6, 1, 3, 0, 2},
                {6, 4, 7, 5, 2, 0, 3, 1},
                {7, 5, 6, 4, 3, 1, 2, 0},
            };

    static {
        // built here but never stored or read
        int[][] unusedTable = {
                {6, 5, 2, 1},
                {7, 4, 3, 0},
                {4, 7, 0, 3},
                {5, 6, 1, 2},
                {1, 2, 5, 6},
                {0, 3, 4, 7},
                {3, 0, 7, 4},
                {2, 1, 6, 5},
        };
    }

    /**
     * Set from bit 1 of the flags byte; when true each part is a whole image in packedImages and
     * imageRects is not read.
     */
    public boolean packed;
    public int partSetCount;
    public int imageCount;
    /**
     * One row per action: element 0 is the row length, 1 the frame count, 2 the wide flag, 3 the
     * whole-action transform, then one part-set index per frame, or two ints per frame when wide.
     */
    public int[][] actionTable;
    /**
     * One row per part set: elements 0 to 3 hold the row length and three entry counts, 4 to 7 the
     * top, bottom, left and right bounds relative to the anchor, then 4-int part entries (image
     * index, x offset, y offset, transform) from element 8.
     */
    public int[][] partTable;
    /**
     * Source rectangle per image as x, y, width and height within the shared texture; only filled
     * for non-packed sprites.
     */
    public int[][] imageRects;
    public int action;
    public int frame;
    public p image;
    public int x;
    public int y;
    public boolean visible;
    public long startTime;
    /**
     * Cleared whenever update, setAction or setTick changes the frame or action.
     */
    public boolean dirty;
    public boolean reversed;
    public p[] packedImages;
    /**
     * offsetX and offsetY are subtracted from the anchor before any part is placed, in both
     * drawing paths.
     */
    public int offsetX;
    public int offsetY;
    public int actionCount;

    /**
     * The sprite file is parsed first with no texture, which is enough to learn whether it is
     * packed. A packed sprite then loads imageCount separate images. Otherwise the single texture
     * is loaded and the file is parsed a second time so that the texture is stored in image. A
     * failed image load prints a message and leaves a null image, which drawing skips.
     */
    public AnimatedSprite(String spritePath, String texturePath) {
        this.loadSprite(spritePath, null);
        if (packed) {
            String ext = null;
            String prefix = null;
            // Splits at the last dot, e.g. "/a/b.png" gives prefix "/a/b" and ext ".png", so
            // images load from "/a/b0.png", "/a/b1.png" and so on; with no dot at all, ext is
            // empty and the digits go on the end of the whole path.
            for (int i = texturePath.length() - 1; i >= 0; --i) {
                if (texturePath.charAt(i) != '.') {
                    continue;
                }
                ext = texturePath.substring(i);
                prefix = texturePath.substring(0, i);
                break;
            }
            if (ext == null) {
                ext = "";
            } else {
                texturePath = prefix;
            }
            // packed sprites keep one image file per part, numbered before the extension
            this.packedImages = new p[this.imageCount];
            for (int i = 0; i < this.imageCount; ++i) {
                String fullPath = texturePath + i + ext;
                p tex = null;
                try {
                    tex = p.ay(fullPath);
                } catch (IOException e) {
                    System.out.println("can't load spx image\n");
                }
                this.packedImages[i] = tex;
            }
        } else {
            p tex = null;
            try {
                tex = p.ay(texturePath);
            } catch (IOException e) {
                System.out
                        .println("can't load spx image\n");
            }
            this.loadSprite(spritePath, tex);
        }
    }

    /**
     * Copies the action and part tables row by row, so the copy can change them independently. The
     * texture and a packed sprite's part images are shared, and offsetX and offsetY are left at
     * their defaults.
     */
    public AnimatedSprite(AnimatedSprite src) {
        this.actionCount = src.actionCount;
        this.partSetCount = src.partSetCount;
        this.imageCount = src.imageCount;
        // Row lengths come from element 0 of each source row, which loadSprite sets to that row's
        // full length.
        this.actionTable = new int[this.actionCount][];
        this.partTable = new int[this.partSetCount][];
        // Allocated for every image, but its rows are filled only when not packed, so a packed
        // copy keeps null rows here.
        this.imageRects = new int[this.imageCount][];
        for (int i = 0; i < this.actionCount; ++i) {
            int len = src.actionTable[i][0];
            this.actionTable[i] = new int[len];
            System.arraycopy(src.actionTable[i], 0, this.actionTable[i], 0, len);
        }
        for (int i = 0; i < this.partSetCount; ++i) {
            int len = src.partTable[i][0];
            this.partTable[i] = new int[len];
            System.arraycopy(src.partTable[i], 0, this.partTable[i], 0, len);
        }
        // A packed sprite has no source rectangles; its part images are shared instead.
        this.packed = src.packed;
        this.packedImages = src.packedImages;
        for (int i = 0; !this.packed && i < this.imageCount; ++i) {
            this.imageRects[i] = new int[4];
            System.arraycopy(src.imageRects[i], 0, this.imageRects[i], 0, 4);
        }
        this.action = src.action;
        this.frame = src.frame;
        this.image = src.image;
        this.x = src.x;
        this.y = src.y;
        this.visible = src.visible;
        this.startTime = src.startTime;
        this.dirty = src.dirty;
        this.reversed = src.reversed;
    }

    public final void update() {
        // Wraps around, e.g. with 4 frames, frame 3 advances to 0. An action with 0 frames makes
        // this throw ArithmeticException.
        this.frame = (this.frame + 1) % this.getFrameCount();
        this.dirty = false;
    }

    /**
     * Resets the frame even when idx is already the current action, so callers that must keep
     * playing check action first.
     */
    public final void setAction(int idx) {
        if (idx >= 0 && idx < this.actionCount) {
            this.action = idx;
            this.frame = 0;
            this.dirty = false;
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void draw(o g) {
        // Culls with x as the horizontal centre and y as the bottom edge of the current
        // frame's bounds.
        if (!DrawUtil.isOnScreen(this.x - (this.getWidth() >> 1),
                this.y - this.getHeight(), this.getWidth(),
                this.getHeight())) {
            return;
        }
        this.drawParts(g, this.x, this.y);
    }

    /**
     * Reads element 1 of the current action's row, so the count changes with setAction.
     */
    public final int getFrameCount() {
        return this.actionTable[this.action][1];
    }

    /**
     * Right bound minus left bound of the current frame's part set; x is added to both and
     * cancels, so the width does not depend on position.
     */
    public final int getWidth() {
        return this.getRight() - this.getLeft();
    }

    public final int getHeight() {
        return this.getBottom() - this.getTop();
    }

    /**
     * Measured from the current action's first frame rather than the current frame, so it stays
     * steady while the action animates.
     */
    public final int getFrameHeight() {
        return this.getBaseBottom() - this.getBaseTop();
    }

    /**
     * Accepts 0 to getFrameCount() - 1 of the current action, e.g. with 4 frames a tick of 4
     * throws.
     */
    public final void setTick(int t) {
        if (t >= 0 && t < this.getFrameCount()) {
            this.frame = t;
            this.dirty = false;
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    public final void moveBy(int ox, int oy) {
        this.x += ox;
        this.y += oy;
    }

    public final void drawUnculled(o g) {
        this.drawParts(g, this.x, this.y);
    }

    /**
     * Throws on a null graphics context before checking visible, so even a hidden sprite rejects
     * null.
     */
    private void drawParts(o g, int tx, int ty) {
        int index;
        int imgIndex;
        int y;
        if (g == null) {
            throw new NullPointerException();
        }
        if (!this.visible) {
            return;
        }
        // Both drawing paths place parts relative to this shifted anchor.
        tx -= this.offsetX;
        ty -= this.offsetY;
        // The clip is read once and each part is tested against it with overlaps, so parts wholly
        // outside it are not drawn.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        // Read once per draw; 0 takes the plain path and any other value takes the path that
        // repositions each part.
        int manipulation = this.getFlip();
        if (manipulation == 0) {
            index = this.getPartIndex();
            int count = this.partTable[index][1];
            // Only the first entry list, whose count is in element 1, is drawn; its entries start
            // after the 8-int header and take 4 ints each.
            int idx = 8;
            for (int i = 0; i < count; ++i) {
                int x;
                y = ty;
                int flip;
                if (this.packed) {
                    imgIndex = this.partTable[index][idx + 0];
                    x = tx + this.partTable[index][idx + 1];
                    y = ty + this.partTable[index][idx + 2];
                    flip = this.partTable[index][idx + 3];
                    // A part whose image failed to load has no size; drawImagePart skips it.
                    int width = this.packedImages[imgIndex] == null ? 0
                            : this.packedImages[imgIndex].getWidth();
                    int height = this.packedImages[imgIndex] == null ? 0
                            : this.packedImages[imgIndex].getHeight();
                    if (overlaps(x, y, width, height, clipX, clipY, clipW,
                            clipH)) {
                        drawImagePart(g, this.packedImages[imgIndex], 0, 0,
                                width, height, flip, x, y, 20);
                    }
                } else {
                    imgIndex = this.partTable[index][idx + 0];
                    x = tx + this.partTable[index][idx + 1];
                    y = ty + this.partTable[index][idx + 2];
                    flip = this.partTable[index][idx + 3];
                    int x0 = this.imageRects[imgIndex][0];
                    int y0 = this.imageRects[imgIndex][1];
                    int width = this.imageRects[imgIndex][2];
                    int height = this.imageRects[imgIndex][3];
                    if (overlaps(x, y, width, height, clipX, clipY, clipW,
                            clipH)) {
                        drawImagePart(g, this.image, x0, y0, width, height,
                                flip, x, y, 20);
                    }
                }
                idx += 4;
            }
        } else {
            // the whole action is transformed: mirror each part's offset around the anchor
            index = this.getPartIndex();
            int count = this.partTable[index][1];
            int idx = 8;
            for (int i = 0; i < count; ++i) {
                if (this.packed) {
                    imgIndex = this.partTable[index][idx + 0];
                    int x = tx + this.partTable[index][idx + 1];
                    y = ty + this.partTable[index][idx + 2];
                    int flip = this.partTable[index][idx + 3];
                    int width = this.packedImages[imgIndex] == null ? 0
                            : this.packedImages[imgIndex].getWidth();
                    int height = this.packedImages[imgIndex] == null ? 0
                            : this.packedImages[imgIndex].getHeight();
                    // dx and dy are the negated part offsets. Cases 1 to 3 mirror the part across
                    // the anchor: with case 2, a part at x offset 10 and width 20 spans tx+10 to
                    // tx+30, and x = tx - (20 - (-10)) = tx - 30 makes it span tx-30 to tx-10.
                    // Cases 4 to 7 swap the horizontal and vertical offsets, e.g. case 4 moves a
                    // part at offset (10, -40) to (tx - 40, ty + 10).
                    int dx = tx - x;
                    int dy = ty - y;
                    // A part's own transform is combined with the action's, so e.g. an unflipped
                    // part in an action with transform 2 is drawn with transform 2.
                    int newFlip = flipTable[flip][manipulation];
                    switch (manipulation) {
                        case 1: {
                            y = ty - (height - dy);
                            break;
                        }
                        case 2: {
                            x = tx - (width - dx);
                            break;
                        }
                        case 3: {
                            x = tx - (width - dx);
                            y = ty - (height - dy);
                            break;
                        }
                        case 4: {
                            x = tx - dy;
                            y = ty - dx;
                            break;
                        }
                        case 5: {
                            x = tx - (height - dy);
                            y = ty - dx;
                            break;
                        }
                        case 6: {
                            x = tx - dy;
                            y = ty - (width - dx);
                            break;
                        }
                        case 7: {
                            x = tx - (height - dy);
                            y = ty - (width - dx);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    if (overlaps(x, y, width, height, clipX, clipY, clipW,
                            clipH)) {
                        drawImagePart(g, this.packedImages[imgIndex], 0, 0,
                                width, height, newFlip, x, y, 20);
                    }
                    idx += 4;
                } else {
                    // Same placement as the packed branch, but width and height come from the
                    // source rectangle and the part is cut from the shared texture.
                    imgIndex = this.partTable[index][idx + 0];
                    int x = tx + this.partTable[index][idx + 1];
                    y = ty + this.partTable[index][idx + 2];
                    int flip = this.partTable[index][idx + 3];
                    int x0 = this.imageRects[imgIndex][0];
                    int y0 = this.imageRects[imgIndex][1];
                    int width = this.imageRects[imgIndex][2];
                    int height = this.imageRects[imgIndex][3];
                    int dx = tx - x;
                    int dy = ty - y;
                    int newFlip = flipTable[flip][manipulation];
                    switch (manipulation) {
                        case 1: {
                            y = ty - (height - dy);
                            break;
                        }
                        case 2: {
                            x = tx - (width - dx);
                            break;
                        }
                        case 3: {
                            x = tx - (width - dx);
                            y = ty - (height - dy);
                            break;
                        }
                        case 4: {
                            x = tx - dy;
                            y = ty - dx;
                            break;
                        }
                        case 5: {
                            x = tx - (height - dy);
                            y = ty - dx;
                            break;
                        }
                        case 6: {
                            x = tx - dy;
                            y = ty - (width - dx);
                            break;
                        }
                        case 7: {
                            x = tx - (height - dy);
                            y = ty - (width - dx);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    if (overlaps(x, y, width, height, clipX, clipY, clipW,
                            clipH)) {
                        drawImagePart(g, this.image, x0, y0, width, height,
                                newFlip, x, y, 20);
                    }
                    idx += 4;
                }
            }
        }
    }

    /**
     * Passes the source rectangle, transform, target point and anchor through to g.a, and returns
     * early on a null image so a part whose image did not load draws nothing.
     */
    private static void drawImagePart(o g, p image,
            int x, int y, int w, int h,
            int flipFlag, int tx, int ty,
            int anchor) {
        if (image == null) {
            return;
        }
        g.a(image, x, y, w, h, flipFlag, tx, ty, anchor);
    }

    /**
     * Edges are inclusive, so boxes that only touch count as overlapping: a part at x 0 with width
     * 10 and a clip starting at x 10 passes.
     */
    private static boolean overlaps(int x1, int y1, int w1, int h1, int x2,
            int y2, int w2, int h2) {
        return y2 + h2 >= y1 && y2 <= y1 + h1 && x2 + w2 >= x1
                && x2 <= x1 + w1;
    }

    /**
     * Whole-action transform from element 3 of the action row.
     */
    private int getFlip() {
        return this.actionTable[this.action][3];
    }

    /**
     * Part indices start at action row element 4. Wide actions use two ints per frame with the
     * index first, so frame 3 reads element 10 when wide and element 7 otherwise.
     */
    private int getPartIndex() {
        return this.usesWideEntries() ? this.actionTable[this.action][this.frame
                * 2 + 4] : this.actionTable[this.action][this.frame + 4];
    }

    /**
     * Element 2 holds the per-action byte read from the file; only the value 1 selects two ints
     * per frame.
     */
    private boolean usesWideEntries() {
        return this.actionTable[this.action][2] == 1;
    }

    private int getTop() {
        return this.partTable[this.getPartIndex()][4] + this.y;
    }

    private int getBaseTop() {
        return this.partTable[this.getPartIndexAt(0)][4] + this.y;
    }

    private int getBottom() {
        return this.partTable[this.getPartIndex()][5] + this.y;
    }

    private int getBaseBottom() {
        return this.partTable[this.getPartIndexAt(0)][5] + this.y;
    }

    private int getLeft() {
        return this.partTable[this.getPartIndex()][6] + this.x;
    }

    private int getRight() {
        return this.partTable[this.getPartIndex()][7] + this.x;
    }

    /**
     * Same lookup as getPartIndex for a given frame; frameIdx must be below the action's frame
     * count or the array access throws.
     */
    private int getPartIndexAt(int frameIdx) {
        return this.usesWideEntries() ? this.actionTable[this.action][frameIdx
                * 2 + 4] : this.actionTable[this.action][frameIdx + 4];
    }

    /**
     * Any read or format error is printed and swallowed. Fields read so far keep their values, and
     * visible stays false when failure comes first.
     */
    private void loadSprite(String path, p img) {
        InputStream is = null;
        try {
            is = MIDPHelper.b("".getClass(),path);
            DataInputStream dis = new DataInputStream(is);
            // file magic "SPRX"
            if (dis.readInt() != 1397772888) {
                throw new Exception("invalid SpriteX format\n");
            }
            if (dis.readByte() != 33) {
                throw new Exception("version no matching\n");
            }
            // Bit 0 must be set or loading stops; bit 1 marks a packed sprite, and a clear bit 1
            // leaves packed as it was.
            int flags = dis.readByte();
            if ((flags & 1) != 1) {
                throw new Exception("byte sequence error\n");
            }
            if ((flags & 2) != 0) {
                this.packed = true;
            }
            // For packed sprites this is the number of image files; otherwise it is the number of
            // source rectangles that follow.
            this.imageCount = dis.readInt();
            if (!this.packed) {
                this.imageRects = new int[this.imageCount][4];
                for (int i = 0; i < this.imageCount; ++i) {
                    this.imageRects[i][0] = dis.readInt();
                    this.imageRects[i][1] = dis.readInt();
                    this.imageRects[i][2] = dis.readInt();
                    this.imageRects[i][3] = dis.readInt();
                }
            }
            this.partSetCount = dis.readInt();
            this.partTable = new int[this.partSetCount][];
            for (int i = 0; i < this.partSetCount; ++i) {
                int count1 = dis.readInt();
                int count2 = dis.readInt();
                int count3 = dis.readInt();
                // header of 8 ints, then 4 ints per entry of the first two lists and 2 per entry of the third
                int totalLen = count1
                        * 4
                        + 8
                        + count2
                        * 4 + count3 * 2;
                // With counts 2, 1 and 3 the row holds 2 * 4 + 8 + 1 * 4 + 3 * 2 = 26 ints;
                // element 0 keeps that length for the copy constructor.
                this.partTable[i] = new int[totalLen];
                this.partTable[i][0] = totalLen;
                this.partTable[i][1] = count1;
                this.partTable[i][2] = count2;
                this.partTable[i][3] = count3;
                // Bounds are read into elements 4 to 7, which getTop, getBottom, getLeft and
                // getRight add to the sprite position.
                this.partTable[i][4] = dis.readInt();
                this.partTable[i][5] = dis.readInt();
                this.partTable[i][6] = dis.readInt();
                this.partTable[i][7] = dis.readInt();
                int idx = 8;
                for (int j = 0; j < count1; ++j) {
                    this.partTable[i][idx + 0] = dis.readInt();
                    this.partTable[i][idx + 1] = dis.readInt();
                    this.partTable[i][idx + 2] = dis.readInt();
                    this.partTable[i][idx + 3] = dis.readInt();
                    idx += 4;
                }
                // The second and third lists are stored in the row but drawParts reads only the
                // first.
                for (int j = 0; j < count2; ++j) {
                    this.partTable[i][idx + 0] = dis.readInt();
                    this.partTable[i][idx + 1] = dis.readInt();
                    this.partTable[i][idx + 2] = dis.readInt();
                    this.partTable[i][idx + 3] = dis.readInt();
                    idx += 4;
                }
                for (int j = 0; j < count3; ++j) {
                    this.partTable[i][idx + 0] = dis.readInt();
                    this.partTable[i][idx + 1] = dis.readInt();
                    idx += 2;
                }
            }
            this.actionCount = dis.readInt();
            this.actionTable = new int[this.actionCount][];
            for (int i = 0; i < this.actionCount; ++i) {
                int frameCount = dis.readInt();
                // Only 1 means wide; any other value gives one int per frame.
                int wideEntries = dis.readByte();
                // With 3 frames, a wide action takes 3 * 2 + 4 = 10 ints, a narrow one 3 + 4 = 7.
                int len = wideEntries == 1 ? frameCount * 2 + 4
                        : frameCount + 4;
                this.actionTable[i] = new int[len];
                this.actionTable[i][0] = len;
                this.actionTable[i][1] = frameCount;
                this.actionTable[i][2] = wideEntries;
                // Element 3 is the whole-action transform used by drawParts.
                this.actionTable[i][3] = dis.readInt();
                int idx = 4;
                if (wideEntries == 1) {
                    for (int j = 0; j < frameCount; ++j) {
                        // The first int of each pair is the part-set index that getPartIndex
                        // reads; the second is stored alongside it.
                        this.actionTable[i][idx] = dis.readInt();
                        this.actionTable[i][idx + 1] = dis.readInt();
                        idx += 2;
                    }
                } else {
                    for (int j = 0; j < frameCount; ++j) {
                        this.actionTable[i][idx] = dis.readInt();
                        ++idx;
                    }
                }
            }
            // The texture is stored only once every read has succeeded; the constructor's first
            // call passes null here.
            this.image = img;
            this.visible = true;
        } catch (Exception e) {
            // A failure partway leaves tables partly filled, e.g. a truncated action list leaves
            // the later actionTable rows null.
            e.printStackTrace();
        } finally {
            // The stream is closed whether or not the read worked.
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }
}
