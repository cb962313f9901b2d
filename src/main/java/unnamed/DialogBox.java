/*
 * Shows dialogue rows one at a time in a text box, paging long text two lines at a time and
 * waiting for a key or tap between pages. setRows supplies the rows, and drawRows, called each
 * frame, paints the current row through drawText. advanceOnKey and advanceOnTap set
 * advanceRequested. The next drawText consumes it, either moving charOffset on by one page or
 * marking the page done so drawRows moves to the next row. reset clears all progress and drops
 * rows and sprites.
 */
package unnamed;

import com.a.a.e.o;

import java.util.Vector;

public abstract class DialogBox {
    public String[][] rows;
    public int rowIndex;
    private int cursorX = 0;
    private int cursorY = 0;
    /**
     * Characters per line, keeping two wide-character widths plus 10 pixels as margin; a 240 pixel
     * screen with 12 pixel characters gives (240 - 24 - 10) / 12 = 17.
     */
    public final int charsPerLine = (Config.screenWidth - Config.font.charWidth('国') * 2 - 10) / Config.font.charWidth('国');
    /**
     * Index, in the marker-free text, of the first character on the current page.
     */
    private int charOffset;
    /**
     * Set once the current page reaches the last character, so the next advance finishes the row
     * instead of turning the page.
     */
    private boolean atEnd;
    public boolean advanceRequested;
    public boolean pageDone;
    public boolean textShown;
    public boolean dirty;
    public GameScene game;
    public AnimatedSprite[] sprites;

    public DialogBox(GameScene gameScene) {
        this.game = gameScene;
    }

    /**
     * The buffer is edited in place, so drawRows passes a fresh copy each frame; highlight
     * positions refer to the text after the markers are removed.
     */
    private void drawText(StringBuffer text, int x, int y, o g) {
        int i;
        this.textShown = false;
        this.cursorY = 0;
        this.cursorX = 0;
        Vector highlighted = new Vector();
        boolean inHighlight = false;
        Vector highlightEnds = new Vector();
        // '+' starts a highlighted run and '#' ends it; both markers are removed from the text
        for (i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '+') {
                text.deleteCharAt(i);
                inHighlight = true;
            }
            if (text.charAt(i) == '#') {
                // Recorded before the marker is deleted, so this is the index of the first
                // character after the run.
                highlightEnds.addElement(String.valueOf(i));
                // i is looked at again, as the character after the marker has moved into it
                text.deleteCharAt(i--);
                inHighlight = false;
            }
            if (inHighlight) {
                highlighted.addElement(String.valueOf(i));
            }
        }
        // two lines of text per page
        for (i = 0; i < (this.charsPerLine << 1); i++) {
            // At the halfway point the cursor goes back to the left and drops one font height plus
            // 2 pixels.
            if (i == this.charsPerLine) {
                this.cursorX = 0;
                this.cursorY += Config.font.getHeight() + 2;
            }
            for (int k = 0; k < highlighted.size(); k++) {
                if (this.charOffset + i == Integer.parseInt(highlighted.elementAt(k).toString())) {
                    g.setColor(Config.highlightColor);
                }
            }
            // a run starting right where another ends stays highlighted
            for (int k = 0; k < highlightEnds.size(); k++) {
                if (this.charOffset + i == Integer.parseInt(highlightEnds.elementAt(k).toString())
                        && !highlighted.contains(String.valueOf(this.charOffset + i))) {
                    g.setColor(Config.textColor);
                }
            }
            // With 17 per line and 50 characters, the first page shows 0 to 33; an advance moves
            // charOffset to 34, the second page shows 34 to 49 and sets atEnd, and the next
            // advance sets pageDone.
            if (this.charOffset + i < text.length()) {
                g.a(text.charAt(this.charOffset + i), this.cursorX + x, this.cursorY + y, 20);
                this.cursorX += Config.font.charWidth(text.charAt(this.charOffset + i));
            } else {
                this.atEnd = true;
            }
            if (this.charOffset + i + 1 == text.length()) {
                this.atEnd = true;
            }
        }
        // On touch devices the continue indicator is moved off-screen.
        if (Config.touchPad != null) {
            this.game.sprite.setPosition(-999, -999);
        } else {
            this.game.sprite.setPosition(Config.screenWidth - 3, y + Config.font.getHeight() + 2 + Config.font.getHeight() + 3);
        }
        this.game.sprite.draw(g);
        this.game.sprite.update();
        // textShown becomes true only after a whole page is painted; advanceOnKey and advanceOnTap
        // check it.
        this.textShown = true;
        if (this.advanceRequested) {
            if (this.atEnd) {
                this.pageDone = true;
            } else {
                this.charOffset += this.charsPerLine << 1;
            }
            this.textShown = false;
        }
        // Clearing the request here means one press moves at most one page.
        if (this.advanceRequested) {
            this.advanceRequested = false;
        }
    }

    public final void reset() {
        this.rowIndex = 0;
        this.cursorX = 0;
        this.cursorY = 0;
        this.charOffset = 0;
        this.atEnd = false;
        this.pageDone = false;
        this.advanceRequested = false;
        // Each sprite slot must be non-null here, since its image field is cleared first.
        if (this.sprites != null) {
            for (int i = 0; i < this.sprites.length; i++) {
                this.sprites[i].image = null;
                this.sprites[i] = null;
            }
            this.sprites = null;
        }
        if (this.rows != null) {
            for (int i = 0; i < this.rows.length; i++) {
                for (int j = 0; j < this.rows[i].length; j++) {
                    this.rows[i][j] = null;
                }
                this.rows[i] = null;
            }
            this.rows = null;
        }
    }

    public final void setSelection(int index) {
        this.dirty = true;
        this.game.savedIndex = index;
    }

    public abstract void handleClick(int x, int y);

    public final void setRows(String[][] rows) {
        if (this.rows != null) {
            this.rows = null;
        }
        // Only the first six columns are copied, so every source row needs at least six entries;
        // the copies share the same String objects.
        this.rows = new String[rows.length][6];
        for (int k = 0; k < this.rows.length; k++) {
            this.rows[k][0] = rows[k][0];
            this.rows[k][1] = rows[k][1];
            this.rows[k][2] = rows[k][2];
            this.rows[k][3] = rows[k][3];
            this.rows[k][4] = rows[k][4];
            this.rows[k][5] = rows[k][5];
        }
    }

    public final void advanceOnKey(int key) {
        // Ignored until a page is fully shown and while a request is pending, so repeated presses
        // cannot skip pages.
        if (this.textShown && ((key == Config.keyConfirm || key == Config.keyAction) && !this.advanceRequested)) {
            this.advanceRequested = true;
        }
    }

    public final void advanceOnTap(int x, int y) {
        // Any tap with both coordinates positive counts.
        if (this.textShown && x > 0 && y > 0 && !this.advanceRequested) {
            this.advanceRequested = true;
        }
    }

    /**
     * Returns true once every row has been shown, otherwise paints the current row and returns
     * false. Column 2 picks the layout: null gives a bottom box, -1 a vertically centred box with
     * no name tag, and any other value indexes sprites for a portrait beside the bottom box.
     */
    public final boolean drawRows(o g) {
        boolean result = false;
        if (this.rowIndex == this.rows.length) {
            result = true;
        } else {
            if (this.rows[this.rowIndex][2] != null) {
                if (Integer.parseInt(this.rows[this.rowIndex][2]) == -1) {
                    // Two font heights plus 14 pixels of padding; with 12 pixel fonts on a 320
                    // pixel screen boxH is 38 and boxY is 160 - 19 = 141.
                    int boxH = (Config.font.getHeight() + 6 + 2 + Config.font.getHeight()) + 3 + 3;
                    int boxY = (Config.screenHeight >> 1) - (boxH >> 1);
                    UiPainter.drawTitleBox(g, Integer.parseInt(this.rows[this.rowIndex][2]));
                    drawText(new StringBuffer(this.rows[this.rowIndex][0]), 6, boxY + 6, g);
                } else if (this.rows[this.rowIndex][2] == null || Integer.parseInt(this.rows[this.rowIndex][2]) == -1) {
                    return result;
                } else {
                    int boxH = (Config.font.getHeight() + 6 + 2 + Config.font.getHeight()) + 3 + 3;
                    int spriteIdx = Integer.parseInt(this.rows[this.rowIndex][2]);
                    // Column 3 plus one; from 10 up the action is facing - 10, so column 3 of 11
                    // gives action 2 on the right, while 4 gives action 5 on the left; setAction
                    // runs only when the action changes.
                    int facing = Integer.parseInt(this.rows[this.rowIndex][3]) + 1;
                    // frames from 10 up are drawn on the right side
                    if (facing >= 10) {
                        this.sprites[spriteIdx].setPosition(Config.screenWidth, Config.screenHeight - boxH);
                    } else {
                        this.sprites[spriteIdx].setPosition(0, Config.screenHeight - boxH);
                    }
                    if (facing >= 10) {
                        if (this.sprites[spriteIdx].action != facing - 10) {
                            this.sprites[spriteIdx].setAction(facing - 10);
                        }
                    } else if (this.sprites[spriteIdx].action != facing) {
                        this.sprites[spriteIdx].setAction(facing);
                    }
                    this.sprites[spriteIdx].draw(g);
                    this.sprites[spriteIdx].update();
                    // The full-screen clip is restored before the box is painted over the
                    // portrait.
                    g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                    UiPainter.drawTitleBox(g, Integer.parseInt(this.rows[this.rowIndex][2]));
                    drawText(new StringBuffer(this.rows[this.rowIndex][0]), 6, Config.screenHeight - boxH + 6, g);
                }
            } else {
                UiPainter.drawTitleBox(g, 0);
                int boxH = (Config.font.getHeight() + 6 + 2 + Config.font.getHeight()) + 3 + 3;
                drawText(new StringBuffer(this.rows[this.rowIndex][0]), 6, (Config.screenHeight - boxH) + 6, g);
            }
            int facing = this.rows[this.rowIndex][3] != null ? Integer.parseInt(this.rows[this.rowIndex][3]) + 1 : 0;
            if (this.rows[this.rowIndex][2] == null) {
                // Rows without a portrait whose speaker is "cg" get no name tag.
                if (!this.rows[this.rowIndex][1].equals("cg")) {
                    UiPainter.drawSpeakerName(g, this.rows[this.rowIndex][1], true);
                }
            } else if (Integer.parseInt(this.rows[this.rowIndex][2]) != -1) {
                // A portrait from 10 up puts the name tag at the left; lower values put it at the
                // right.
                if (facing >= 10) {
                    UiPainter.drawSpeakerName(g, this.rows[this.rowIndex][1], true);
                } else {
                    UiPainter.drawSpeakerName(g, this.rows[this.rowIndex][1], false);
                }
            }
            // The paging state is reset so the next row starts on its first page.
            if (this.pageDone) {
                this.pageDone = false;
                this.rowIndex++;
                this.charOffset = 0;
                this.atEnd = false;
            }
        }
        return result;
    }
}
