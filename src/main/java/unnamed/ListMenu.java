/*
 * Keeps cursor and scroll state for vertical text menus and paints them each frame. handleKey and
 * handleTouch only set the up/down flags. drawList or drawScrollList, called once per frame,
 * paints the rows and then applies at most one pending move in each direction, so input shows up
 * on the next draw. The highlighted item is cursor minus scrollOffset, where a negative
 * scrollOffset means rows have moved up past the top. drawScrollList changes topIndex and
 * scrollOffset together in opposite directions, so topIndex stays equal to minus scrollOffset once
 * both start at zero. reset returns all three positions to zero.
 */
package unnamed;

import com.a.a.e.o;

public final class ListMenu {

    // ------------------------------------------------------------------
    // 字段
    // ------------------------------------------------------------------

    /** 列表当前光标位置（游标索引） */
    public int cursor;

    /** 列表 scroll 偏移量（0 = 无 scroll，正/负表示 scroll 方向） */
    public int scrollOffset;

    /** 列表顶部可见项的序号（有限 scroll 列表用） */
    public int topIndex;

    /** 方向键或触摸按钮是否被按下 */
    public boolean downPressed;
    /**
     * Set by handleKey or handleTouch and cleared by whichever draw method handles it. If both
     * flags are pending in one frame, the down move is applied before the up move.
     */
    public boolean upPressed;

    // ------------------------------------------------------------------
    // 重置
    // ------------------------------------------------------------------

    public final void reset() {
        // Zeroing all three together keeps topIndex equal to minus scrollOffset, which
        // drawScrollList relies on because it iterates from topIndex while shifting rows by
        // scrollOffset.
        cursor = 0;
        scrollOffset = 0;
        topIndex = 0;
    }

    // ------------------------------------------------------------------
    // 输入处理
    // ------------------------------------------------------------------

    public final void handleKey(int key) {
        // Key presses are only latched here: down latches downPressed, which the draw methods read
        // as a move to the next (lower) row. The draw methods consume the flags and clear them
        // once per frame.
        if (key == Config.keyUp || key == Config.keyUpAlt) {
            this.upPressed = true;
        } else if (key == Config.keyDown || key == Config.keyDownAlt) {
            this.downPressed = true;
        }
    }

    public final void handleTouch(int x, int y) {
        // Up is tested first, so a touch inside both button areas counts only as up.
        if (DrawUtil.inButton(x, y, Config.buttonUp, true)) {
            this.upPressed = true;
        } else if (DrawUtil.inButton(x, y, Config.buttonDown, true)) {
            this.downPressed = true;
        }
    }

    // ------------------------------------------------------------------
    // 绘制列表菜单（固定列表样式）
    // ------------------------------------------------------------------

    /**
     * 绘制列表菜单（水平居中，带选中高亮）
     */
    public final void drawList(o g, String[] items) {
        // Width is 30 px plus one wide glyph and 3 px of spacing per character of items[0] only,
        // so items must be non-empty. For example, a 4-character first item with 12-px glyphs
        // gives 30 + 4*15 = 90.
        int width = 30;
        for (int i = 0; i < items[0].length(); i++) {
            width += Config.font.charWidth('国') + 3;
        }

        int itemCount = items.length;
        int centerX = Config.screenWidth / 2;
        // Row height throughout is font height + 3. top centres a block of 6 + rows + 3 px
        // vertically: with a 320-px screen, a 12-px font and 5 items, this gives 160 - (84 >> 1) =
        // 118.
        int top = Config.screenHeight / 2 - (6 + itemCount * (Config.font.getHeight() + 3) + 3 >> 1);

        if (itemCount > items.length) {
            itemCount = items.length;
        }

        // Painting order is background, then cursor highlight, then frame, then text, so each
        // later layer covers the earlier ones.
        DrawUtil.drawTiledBar(g, centerX - (width >> 1) + 3, top + 3,
                width - 1 - 6, 3 + itemCount * (Config.font.getHeight() + 3) - 1,
                Config.panelColors[3]);

        g.setColor(Config.listColors[2]);
        // The highlight uses cursor, the on-screen row, rather than the selected index, which also
        // includes scrollOffset.
        g.fillRect(centerX + 3 - (width >> 1), top + 3 + cursor * (Config.font.getHeight() + 3),
                width - 10 + 4, Config.font.getHeight() + 3);

        UiPainter.drawPanelFrame(g, centerX - (width >> 1), top,
                width - 1, 3 + itemCount * (Config.font.getHeight() + 3) + 6 - 1, false);

        // Text is clipped to the item area so rows shifted by scrollOffset don't paint outside the
        // panel. The clip is restored to the full screen at the end.
        g.setClip(centerX - (width >> 1), top + 3, width, itemCount * (Config.font.getHeight() + 3));

        boolean atBottom = false;
        boolean atTop = false;

        for (int i = 0; i < items.length; i++) {
            if (i == getSelectedIndex()) {
                g.setColor(Config.listColors[0]);
                // Each row is shifted by scrollOffset rows, so with scrollOffset -2, item 2 lands
                // where row 0 would be.
                g.a(items[i], centerX,
                        scrollOffset * (Config.font.getHeight() + 3) + top + 6 + i * (Config.font.getHeight() + 3),
                        17);
            } else {
                g.setColor(Config.listColors[1]);
                g.a(items[i], centerX,
                        scrollOffset * (Config.font.getHeight() + 3) + top + 6 + i * (Config.font.getHeight() + 3),
                        17);
            }

            // atBottom means the last item sits below the last visible row. Since itemCount equals
            // items.length here, that needs a positive scrollOffset; atTop likewise needs a
            // negative one.
            if (i == items.length - 1
                    && scrollOffset * (Config.font.getHeight() + 3) + top + 6 + i * (Config.font.getHeight() + 3) > top + 6 + (itemCount - 1) * (Config.font.getHeight() + 3)) {
                atBottom = true;
            }

            if (i == 0 && scrollOffset * (Config.font.getHeight() + 3) + top + 6 + i * (Config.font.getHeight() + 3) < top + 6) {
                atTop = true;
            }
        }

        // The downPressed flag moves the cursor toward higher indices. At the last row it scrolls
        // if more items are hidden, and otherwise wraps to the top.
        if (downPressed) {
            // With 3 items, cursor 2 and nothing hidden below, down wraps to cursor 0 and
            // scrollOffset 0.
            if (cursor < itemCount - 1) {
                cursor++;
            } else if (atBottom) {
                scrollOffset--;
            } else {
                cursor = 0;
                scrollOffset = 0;
            }
            downPressed = false;
        }

        if (upPressed) {
            if (cursor > 0) {
                cursor--;
            } else if (atTop) {
                scrollOffset++;
            } else {
                // Wrapping up from the first row selects the last row. scrollOffset becomes minus
                // the hidden count, which is 0 when every item fits.
                cursor = itemCount - 1;
                scrollOffset = -(items.length - itemCount);
            }
            upPressed = false;
        }

        // Restores the full-screen clip so later drawing by the caller is not confined to the list
        // area.
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
    }

    // ------------------------------------------------------------------
    // 绘制可 scroll 列表菜单（带 scrollbar）
    // ------------------------------------------------------------------

    /**
     * 绘制可 scroll 的列表菜单（带 scrollbar 和选中高亮）
     */
    public final void drawScrollList(o g, String[] items,
            int x, int y,
            int w, int h) {
        // h is the number of visible rows. Clamping it to items.length makes a short list show
        // every item and skip the scrollbar.
        if (h > items.length) {
            h = items.length;
        }

        DrawUtil.drawTiledBar(g, x + 3, y + 3, w - 6,
                3 + h * (Config.font.getHeight() + 3) + 6 - 1, Config.panelColors[3]);

        int offset = 0;
        boolean hasScroll = items.length > h;

        if (hasScroll) {
            g.setColor(Config.listColors[3]);
            // The track height T = 3 + h*rowH is split evenly among the items, and the thumb sits
            // in the selected item's slot. With rowH 15 and h 4, T is 63; with 9 items and
            // selection 3, the thumb is 3*63/9 = 21 px down and 63/9 = 7 px tall.
            g.fillRect(x + w - 6 - 2, y + 3 + (cursor - scrollOffset) * (3 + h * (Config.font.getHeight() + 3)) / items.length,
                    5, (3 + h * (Config.font.getHeight() + 3)) / items.length);
        } else {
            // Without a scrollbar, the highlight is w - 6 wide instead of w - 12, filling the
            // space the bar would use.
            offset = 4;
        }

        if (hasScroll) {
            g.setColor(Config.listColors[4]);
            g.fillRect(x + w - 7 - 2, y + 2, 1, 3 + h * (Config.font.getHeight() + 3) + 6 - 1 - 3 + 4);
        }

        g.setColor(Config.listColors[2]);

        if (hasScroll) {
            g.fillRect(x + 3, y + 3 + cursor * (Config.font.getHeight() + 3) + 4,
                    w - 10 + offset - 2, Config.font.getHeight() + 3);
        } else {
            g.fillRect(x + 3, y + 3 + cursor * (Config.font.getHeight() + 3) + 4,
                    w - 10 + offset, Config.font.getHeight() + 3);
        }

        UiPainter.drawPanelFrame(g, x, y, w, 3 + h * (Config.font.getHeight() + 3) + 6 - 1 + 6, false);

        boolean hasMore = false;
        boolean hasPrev = false;

        for (int row = topIndex; row < topIndex + h; row++) {
            // If scrolling has gone past the last full page (minus scrollOffset above items.length
            // - h), scrollOffset and topIndex are pulled back one row per pass, keeping them
            // paired.
            if (-scrollOffset > items.length - h) {
                scrollOffset++;
                topIndex--;
            }

            // Keeps cursor on a visible row when h is smaller than on an earlier frame.
            if (cursor > h - 1) {
                cursor = h - 1;
            }

            // Evaluates as ((x << 1) + w) >> 1, i.e. x + w/2.
            int itemX = (x << 1) + w >> 1; // 面板水平中心

            if (row == getSelectedIndex()) {
                g.setColor(Config.listColors[0]);
                // Row runs from topIndex, and adding scrollOffset rows (normally minus topIndex)
                // places the first visible row at y + 10.
                g.a(items[row],
                        itemX,
                        scrollOffset * (Config.font.getHeight() + 3) + y + 6 + row * (Config.font.getHeight() + 3) + 4,
                        17);
            } else {
                g.setColor(Config.listColors[1]);
                g.a(items[row],
                        itemX,
                        scrollOffset * (Config.font.getHeight() + 3) + y + 6 + row * (Config.font.getHeight() + 3) + 4,
                        17);
            }

            // Both flags depend only on the selection, so every pass gives the same result; they
            // stay false when h is 0.
            if (getSelectedIndex() != items.length - 1) {
                hasMore = true;
            }

            if (getSelectedIndex() != 0) {
                hasPrev = true;
            }
        }

        // Down on the bottom visible row scrolls by one row and keeps the cursor there, so the
        // selected index still rises by one. On the last item it wraps everything to zero.
        if (downPressed) {
            if (cursor < h - 1) {
                cursor++;
            } else if (hasMore) {
                topIndex++;
                scrollOffset--;
            } else {
                topIndex = 0;
                cursor = 0;
                scrollOffset = 0;
            }
            downPressed = false;
        }

        if (upPressed) {
            if (cursor > 0) {
                cursor--;
            } else if (hasPrev) {
                topIndex--;
                scrollOffset++;
            } else {
                // Wrapping up to the last page: with 9 items and h 4, topIndex becomes 5, cursor 3
                // and scrollOffset -5, so the selection is 3 - (-5) = 8, the last item.
                topIndex = items.length - h;
                cursor = h - 1;
                scrollOffset = -(items.length - h);
            }
            upPressed = false;
        }

        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
    }

    // ------------------------------------------------------------------
    // 内部工具
    // ------------------------------------------------------------------

    /**
     * 获取当前选中的列表项索引（cursor - scrollOffset）
     */
    public final int getSelectedIndex() {
        // Both draw methods use this to choose the highlight text colour. Callers can read it
        // after a draw to learn which item is chosen.
        return cursor - scrollOffset;
    }
}
