package unnamed;

import com.a.a.e.o;

/**
 * Modal message dialog; "active" is only true while drawText() is being called on a not-yet-finished
 * dialog, so input before the first draw or after it closes is ignored.
 */
public final class MessageBox {
    /**
     * Displays a message centered on the screen.
     * Renders the text message inside a panel.
     *
     * @param msg the message to be displayed
     * @param g the graphics context for rendering
     */
    public static void drawCenteredMessage(String msg, o g) {
        // the width of a wide glyph is used as the width of every character
        int w = (msg.length() + 2) * Config.font.charWidth('\u56fd');
        // Height is one font line plus 10 pixels of padding.
        int h = Config.font.getHeight() + 5 + 2 + 3;
        // Centered horizontally; the shifts halve the screen and panel widths, so odd widths round
        // down.
        int x = (Config.screenWidth >> 1) - (w >> 1);
        int y = Config.messageTop;
        UiPainter.drawPanelFrame(g, x, y, w, h, true);
        // Text is anchored at the screen center plus 2 pixels, not at the panel's own center.
        DrawUtil.drawOutlinedText(g, msg, (Config.screenWidth >> 1) + 2, y + 3 + 2 + 2, 17, 16777215, 0);
    }

    /**
     * Resets the dialog state.
     */
    public final void reset() {
        // Must be called after drawText() returns true, otherwise the next dialog starts already
        // closed.
        frames = 0;
        done = false;
        active = false;
    }

    /**
     * Handles key events for the dialog.
     * Confirm and cancel keys close the dialog.
     *
     * @param key the key code
     */
    public final void onKey(int key) {
        if (active && (key == Config.keyOk || key == Config.keySelect || key == Config.keyBack || key == Config.keyCenter)) {
            done = true;
        }
    }

    /**
     * Handles pointer events for the dialog.
     * Any pointer event at a positive position closes the dialog.
     *
     * @param x the x position of the pointer
     * @param y the y position of the pointer
     */
    public final void onPointer(int x, int y) {
        // A pointer at x or y of 0 or below is ignored.
        if (active && x > 0 && y > 0) {
            done = true;
        }
    }

    /**
     * Draws the dialog with the message wrapped to the dialog width.
     * The dialog closes by itself after a number of frames.
     *
     * @param msg the message text to display
     * @param g the graphics context for rendering
     * @param fixedWidth whether to use the fixed dialog width
     * @return true if the dialog has been closed
     */
    public final boolean drawText(String msg, o g, boolean fixedWidth) {
        boolean ret;
        int boxW;
        int lineCount;
        StringBuffer buff;
        int boxX;
        int boxY;
        int lineY;
        int dx;
        int dy;

        // Screen types other than 1 or 2 leave a width of 0 unless fixedWidth is set.
        if (Config.layoutType == 1) {
            boxW = 220;
        } else if (Config.layoutType == 2) {
            boxW = 170;
        } else {
            boxW = 0;
        }

        if (fixedWidth) {
            boxW = Config.fixedDialogWidth;
        }

        // Post-increment: the dialog closes on the draw where frames was already 51, so at most 52
        // draws without input.
        if (frames++ > 50) {
            done = true;
        }

        if (done) {
            ret = true;
        } else {
            ret = false;
        }

        // Input handlers only act while active, so keys pressed after closing do nothing until
        // reset() and the next drawText.
        if (done) {
            active = false;
        } else {
            active = true;
        }

        buff = new StringBuffer(msg);
        lineCount = 1;
        dx = 0;

        // count the lines needed
        for (int i2 = 0; i2 < buff.length(); i2++) {
            dx += Config.font.charWidth(buff.charAt(i2));
            // A line break is counted when the running width reaches boxW - 30, except on the last
            // character; a final character of zero width also adds a line.
            if (dx >= boxW - 30 && i2 != buff.length() - 1 || i2 == buff.length() - 1 && dx == 0) {
                lineCount++;
                dx = 0;
            }
        }

        boxX = (Config.screenWidth >> 1) - (boxW >> 1);
        // Panel height is lineCount lines of font height + 3, plus 6; e.g. lineCount = 2 and font
        // height 12 gives 36, centered vertically.
        boxY = (Config.screenHeight >> 1) - ((Config.font.getHeight() + 3) * lineCount + 6 >> 1);
        UiPainter.drawPanelFrame(g, boxX, boxY, boxW, (Config.font.getHeight() + 3) * lineCount + 6, true);
        g.setColor(16777215);

        if (lineCount == 1) {
            // A single line is drawn centered on the screen rather than from the panel's left
            // edge.
            DrawUtil.drawOutlinedText(g, buff.toString(), Config.screenWidth >> 1, boxY + 4, 17, 16777215, 0);
        } else {
            dx = 0;
            dy = 0;

            for (int i2 = 0; i2 < buff.length(); i2++) {
                lineY = boxY + 4 + dy;
                // Characters are drawn one at a time from 12 pixels inside the panel, wrapping
                // with the same boxW - 30 rule used for counting.
                DrawUtil.drawOutlinedText(g, buff.charAt(i2) + "", boxX + 12 + dx, lineY, 20, 16777215, 0);
                dx += Config.font.charWidth(buff.charAt(i2));

                if (dx >= boxW - 30) {
                    dy += Config.font.getHeight() + 3;
                    dx = 0;
                }
            }
        }

        return ret;
    }

    /**
     * Handles key events for the dialog, also accepting the close key.
     *
     * @param key the key code
     */
    public final void onKeyExtended(int key) {
        if (active && (key == Config.keyOk || key == Config.keySelect || key == Config.keyBack || key == Config.keyCenter || key == Config.keyClose)) {
            done = true;
        }
    }

    public int frames;
    public boolean done;
    public boolean active;
}
