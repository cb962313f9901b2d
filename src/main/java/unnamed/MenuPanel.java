/*
 * Shows a scrollable map of labelled cells joined by short link lines, under two header lines and
 * beside a back control. setItems copies the cell data and centres the grid. The key and pointer
 * handlers only set direction flags or owner.menuClosed. paint draws everything and then applies
 * the held direction to scrollX or scrollY, so the movement shows on the following paint. paint
 * reads labels and the per-cell arrays without null checks, so setItems must run before the first
 * paint and no paint may follow dispose.
 */
package unnamed;

import com.a.a.e.o;

public abstract class MenuPanel {

    /**
     * 顶部和底部栏的高度
     */
    public int barHeight;
    /**
     * 菜单格子区域的滚动偏移量
     */
    public int scrollX;
    /**
     * 菜单格子区域的滚动偏移量
     */
    public int scrollY;
    /**
     * 滚动方向标志
     */
    public boolean scrollUp;
    /**
     * 滚动方向标志
     */
    public boolean scrollDown;
    /**
     * 滚动方向标志
     */
    public boolean scrollLeft;
    /**
     * 滚动方向标志
     */
    public boolean scrollRight;

    /**
     * 每个菜单格子的宽度
     */
    public int cellWidth;
    /**
     * 每个菜单格子的高度
     */
    public int cellHeight;
    /**
     * 格子之间的间距
     */
    public int cellGap;
    /**
     * 各格子标签文本
     */
    public String[] labels;
    /**
     * 格子布局坐标 (col,row)
     */
    public int[][] gridPositions;
    /**
     * 格子对应的 ID (与 currentItemId 比较)
     */
    public int[] itemIds;
    /**
     * 格子颜色标记 (与 Cursor.current 比较)
     */
    public int[][] itemFlags;
    /**
     * 方向箭头弹跳
     */
    public int bobOffset;
    /**
     * 方向箭头弹跳方向
     */
    public boolean bobbingUp;
    /**
     * 格子选中闪烁计数
     */
    public byte blinkCount;
    /**
     * 是否绘制整个格子区域的外框
     */
    public boolean showBounds;
    /**
     * 当前项的 ID
     */
    public int currentItemId;
    /**
     * 各格子的连接方向
     */
    public int[][] connections;
    /**
     * 格子列数减一
     */
    public int lastCol;
    /**
     * 格子行数减一
     */
    public int lastRow;
    /**
     * 顶部标题文本
     */
    public String[] headerTexts;
    /**
     * Link codes for connections, drawn from the cell's edge: up, down, left, right.
     */
    public final int linkUp;
    public final int linkDown;
    public final int linkLeft;
    public final int linkRight;
    public GameView owner;

    public MenuPanel(GameView owner, int currentItemId) {
        linkUp = 0;
        linkDown = 1;
        linkLeft = 2;
        linkRight = 3;
        // Each bar holds two text lines of font height plus 2 pixels; with a 12-pixel font
        // barHeight is (12 + 2) * 2 = 28 and cellHeight below is 18.
        barHeight = (Config.font.getHeight() + 2) * 2;
        // A cell is five times as wide as the given character in the current font, so a label of
        // up to five such characters fits inside it.
        cellWidth = Config.font.charWidth('\u56fd') * 5;
        cellHeight = 6 + Config.font.getHeight();
        cellGap = 15;
        headerTexts = new String[2];
        this.currentItemId = currentItemId;
        this.owner = owner;
    }

    /**
     * 释放资源
     */
    public final void dispose() {
        // Drops every array row and then the array itself; each block checks for null first, so a
        // second call does nothing, but a later paint would fail on the nulled labels.
        int len;
        int i;
        if (labels != null) {
            len = labels.length;
            i = 0;
            while (i < len) {
                labels[i] = null;
                ++i;
            }
            labels = null;
        }
        if (gridPositions != null) {
            len = gridPositions.length;
            i = 0;
            while (i < len) {
                gridPositions[i] = null;
                ++i;
            }
            gridPositions = null;
        }
        if (itemIds != null) {
            itemIds = null;
        }
        if (itemFlags != null) {
            len = itemFlags.length;
            i = 0;
            while (i < len) {
                itemFlags[i] = null;
                ++i;
            }
            itemFlags = null;
        }
        if (connections != null) {
            len = connections.length;
            i = 0;
            while (i < len) {
                connections[i] = null;
                ++i;
            }
            connections = null;
        }
        if (headerTexts != null) {
            len = headerTexts.length;
            i = 0;
            while (i < len) {
                headerTexts[i] = null;
                ++i;
            }
            headerTexts = null;
        }
        if (owner != null) {
            owner = null;
        }
    }

    /**
     * 初始化菜单项
     */
    public final void setItems(String[] itemLabels, int[][] gridPos, int[] itemIds,
                               int[][] flags, int[][] connections, int gridW, int gridH) {
        // Copies each input into new arrays, so later changes to the caller's arrays don't reach
        // the panel. itemLabels sets the cell count; gridPos, itemIds, flags and connections need
        // at least that many rows, and each gridPos row needs at least two values, because
        // drawItems indexes them all by cell number.
        int len = itemLabels.length;
        labels = new String[len];
        for (int i = 0; i < labels.length; ++i) {
            labels[i] = itemLabels[i];
        }
        gridPositions = new int[gridPos.length][2];
        for (int i = 0; i < gridPositions.length; ++i) {
            gridPositions[i][0] = gridPos[i][0];
            gridPositions[i][1] = gridPos[i][1];
        }
        this.itemIds = new int[itemIds.length];
        for (int i = 0; i < this.itemIds.length; ++i) {
            this.itemIds[i] = itemIds[i];
        }
        itemFlags = new int[flags.length][];
        for (int i = 0; i < flags.length; ++i) {
            itemFlags[i] = new int[flags[i].length];
        }
        for (int i = 0; i < itemFlags.length; ++i) {
            for (int j = 0; j < flags[i].length; ++j) {
                itemFlags[i][j] = flags[i][j];
            }
        }
        this.connections = new int[connections.length][];
        for (int i = 0; i < connections.length; ++i) {
            this.connections[i] = new int[connections[i].length];
        }
        for (int i = 0; i < this.connections.length; ++i) {
            for (int j = 0; j < connections[i].length; ++j) {
                this.connections[i][j] = connections[i][j];
            }
        }
        // Stored as counts minus one: a 3 by 2 grid gives lastCol 2 and lastRow 1, which
        // contentWidth and contentHeight turn back into cell and gap totals.
        lastCol = gridW - 1;
        lastRow = gridH - 1;
        // Centres the whole grid: on a 240-pixel screen with three 60-pixel cells and 15-pixel
        // gaps, contentWidth is 210 and scrollX = 120 - 105 = 15.
        scrollX = (Config.screenWidth >> 1) - (contentWidth() >> 1);
        scrollY = (Config.screenHeight >> 1) - (contentHeight() >> 1);
    }

    public final void onKeyDown(int key) {
        // A press sets one direction flag, which stays set until onKeyUp or clearScroll; each
        // direction accepts either of two configured key codes.
        if (key == Config.keyDown || key == Config.keyDownAlt) {
            scrollDown = true;
        } else if (key == Config.keyUp || key == Config.keyUpAlt) {
            scrollUp = true;
        } else if (key == Config.keyLeft || key == Config.keyLeftAlt) {
            scrollLeft = true;
        } else if (key == Config.keyRight || key == Config.keyRightAlt) {
            scrollRight = true;
        } else if (key == Config.keyBack || key == Config.keyBackAlt) {
            // Back only raises owner.menuClosed; nothing here closes or disposes the panel.
            owner.menuClosed = true;
        }
    }

    public final void onKeyUp(int key) {
        if (key == Config.keyDown || key == Config.keyDownAlt) {
            scrollDown = false;
        } else if (key == Config.keyUp || key == Config.keyUpAlt) {
            scrollUp = false;
        } else if (key == Config.keyLeft || key == Config.keyLeftAlt) {
            scrollLeft = false;
        } else if (key == Config.keyRight || key == Config.keyRightAlt) {
            scrollRight = false;
        }
    }

    /**
     * Touch presses reuse the key flags and are tested in the order down, up, left, right, back,
     * so a point inside several button areas triggers only the first match.
     */
    public final void onPointerPressed(int px, int py) {
        if (DrawUtil.inButton(px, py, Config.buttonDown, true)) {
            scrollDown = true;
        } else if (DrawUtil.inButton(px, py, Config.buttonUp, true)) {
            scrollUp = true;
        } else if (DrawUtil.inButton(px, py, Config.buttonLeft, true)) {
            scrollLeft = true;
        } else if (DrawUtil.inButton(px, py, Config.buttonRight, true)) {
            scrollRight = true;
        } else if (DrawUtil.inButton(px, py, Config.buttonBack, true)) {
            owner.menuClosed = true;
        }
    }

    public final void clearScroll(int dirType) {
        // Any positive dirType clears all four flags at once; zero or a negative value leaves them
        // unchanged.
        if (dirType > 0) {
            scrollDown = false;
            scrollUp = false;
            scrollLeft = false;
            scrollRight = false;
        }
    }

    /**
     * 绘制一个方向箭头 (向上方向 ↑),
     * 以 (cx, cy) 为箭头顶点，箭头尖端朝上
     */
    private static void drawUpArrow(o g, int cx, int cy) {
        // The shaft runs 11 pixels toward larger y and the two barbs run 4 pixels diagonally to
        // either side; the other three arrows mirror this shape.
        g.drawLine(cx, cy, cx, cy + 11);
        g.drawLine(cx, cy, cx - 4, cy + 4);
        g.drawLine(cx, cy, cx + 4, cy + 4);
    }

    /**
     * 绘制格子标签，居中显示
     */
    private void drawLabel(o g, String text,
                           int offsetX, int offsetY) {
        g.a(text, (cellWidth / 2) + offsetX, offsetY + 3, 17);
    }

    /**
     * 检查数组中是否包含 Cursor.current
     */
    private static boolean containsCurrent(int[] array) {
        boolean found = false;
        for (int i = 0; i < array.length; ++i) {
            if (Cursor.current == array[i]) {
                found = true;
            }
        }
        return found;
    }

    /**
     * 获取所有格子的总宽度
     */
    private int contentWidth() {
        // Cells plus the gaps between them: with lastCol 2, 60-pixel cells and 15-pixel gaps this
        // gives 3 * 60 + 2 * 15 = 210.
        return (lastCol + 1) * cellWidth + lastCol * cellGap;
    }

    /**
     * 获取所有格子的总高度
     */
    private int contentHeight() {
        return (lastRow + 1) * cellHeight + lastRow * cellGap;
    }

    /**
     * 绘制方向箭头 (向下方向 ↓)
     */
    private static void drawDownArrow(o g, int cx, int cy) {
        g.drawLine(cx, cy, cx, cy - 11);
        g.drawLine(cx, cy, cx - 4, cy - 4);
        g.drawLine(cx, cy, cx + 4, cy - 4);
    }

    /**
     * 绘制方向箭头 (向左方向 ←)
     */
    private static void drawLeftArrow(o g, int cx, int cy) {
        g.drawLine(cx, cy, cx + 11, cy);
        g.drawLine(cx, cy, cx + 4, cy - 4);
        g.drawLine(cx, cy, cx + 4, cy + 4);
    }

    /**
     * 绘制方向箭头 (向右方向 →)
     */
    private static void drawRightArrow(o g, int cx, int cy) {
        g.drawLine(cx, cy, cx - 11, cy);
        g.drawLine(cx, cy, cx - 4, cy - 4);
        g.drawLine(cx, cy, cx - 4, cy + 4);
    }

    /**
     * 绘制单个格子的边框
     */
    private void drawCell(o g, int x, int y) {
        g.h(x, y, cellWidth, cellHeight);
    }

    /**
     * 绘制所有格子
     */
    private void drawItems(o g, int ox, int oy) {
        for (int i = 0; i < labels.length; ++i) {
            // The outline uses 0xFFFF00 when this cell's flag list contains Cursor.current and
            // 0xFFFFFF otherwise.
            if (containsCurrent(itemFlags[i])) {
                g.setColor(0x00FFFF00);
            } else {
                g.setColor(0x00FFFFFF);
            }
            // A cell's top-left corner is its grid column or row times cell size plus gap, shifted
            // by the scroll offset: column 2 with 60-pixel cells, 15-pixel gaps and ox 15 lands at
            // x = 75 * 2 + 15 = 165.
            drawCell(g,
                    (cellWidth + cellGap) * gridPositions[i][0] + ox,
                    (cellHeight + cellGap) * gridPositions[i][1] + oy);

            // blinkCount is shared by all cells and advances once per matching cell per paint.
            // Counts 1 to 5 colour the label 0xFF0000, counts 6 to 12 keep the outline colour set
            // above, and 13 resets it to 0. With one matching cell the label therefore shows
            // 0xFF0000 for 5 of every 13 paints.
            if (currentItemId == itemIds[i]) {
                blinkCount++;
                if (blinkCount < 6) {
                    g.setColor(0x00FF0000);
                } else if (blinkCount > 12) {
                    blinkCount = 0;
                }
            } else if (containsCurrent(itemFlags[i])) {
                g.setColor(0x00FFFF00);
            } else {
                g.setColor(0x00FFFFFF);
            }
            drawLabel(g, labels[i],
                    (cellWidth + cellGap) * gridPositions[i][0] + ox,
                    (cellHeight + cellGap) * gridPositions[i][1] + oy);

            g.setColor(0x00FFFFFF);
            // Each link code draws a 1-pixel line, cellGap long, across the gap from the middle of
            // the matching edge; codes other than linkUp to linkRight draw nothing.
            for (int j = 0; j < connections[i].length; ++j) {
                if (connections[i][j] == linkDown) {
                    g.fillRect(
                            (cellWidth + cellGap) * gridPositions[i][0] + ox + cellWidth / 2,
                            (cellHeight + cellGap) * gridPositions[i][1] + oy + cellHeight,
                            1, cellGap);
                } else if (connections[i][j] == linkLeft) {
                    // A left link starts cellGap pixels left of the cell so that it ends exactly
                    // at the left edge; the up link is placed the same way above the cell.
                    g.fillRect(
                            (cellWidth + cellGap) * gridPositions[i][0] + ox - cellGap,
                            (cellHeight + cellGap) * gridPositions[i][1] + oy + cellHeight / 2,
                            cellGap, 1);
                } else if (connections[i][j] == linkUp) {
                    g.fillRect(
                            (cellWidth + cellGap) * gridPositions[i][0] + ox + cellWidth / 2,
                            (cellHeight + cellGap) * gridPositions[i][1] + oy - cellGap,
                            1, cellGap);
                } else if (connections[i][j] == linkRight) {
                    g.fillRect(
                            (cellWidth + cellGap) * gridPositions[i][0] + ox + cellWidth,
                            (cellHeight + cellGap) * gridPositions[i][1] + oy + cellHeight / 2,
                            cellGap, 1);
                }
            }
        }
        if (showBounds || Config.debugMode) {
            g.setColor(255);
            g.h(ox, oy,
                    (lastCol + 1) * cellWidth + lastCol * cellGap,
                    (lastRow + 1) * cellHeight + lastRow * cellGap);
        }
    }

    /**
     * 主绘制
     */
    public final void paint(o g) {
        // Draw order matters: background, bars, headers, frame and arrows come first, then the
        // cells under a clip, then the soft-key label, and last the scroll step, which only
        // affects the next paint.
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);

        g.setColor(0);
        g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
        g.setColor(0x333333);
        g.fillRect(0, 0, Config.screenWidth, barHeight);
        g.fillRect(0, Config.screenHeight - barHeight, Config.screenWidth, barHeight);

        g.setColor(0x00FFFF00);
        g.a(headerTexts[0], 2, 0, 20);
        g.setColor(0x00FF0000);
        g.a(headerTexts[1], 2, Config.font.getHeight() + 2, 20);

        g.setColor(0x333333);
        // The frame sits 15 pixels inside the screen sides and inside the two bars; it is the same
        // rectangle used later as the clip for the cells.
        g.h(15, 15 + barHeight, Config.screenWidth - 31,
                Config.screenHeight - barHeight * 2 - 31);

        g.setColor(0x999999);
        drawUpArrow(g, Config.screenWidth >> 1, 1 + barHeight + bobOffset);
        drawDownArrow(g, Config.screenWidth >> 1,
                (Config.screenHeight - barHeight) - 2 - bobOffset);
        drawLeftArrow(g, 1 + bobOffset, Config.screenHeight >> 1);
        drawRightArrow(g, (Config.screenWidth - 2) - bobOffset, Config.screenHeight >> 1);

        // bobOffset starts at 0 and decreases to -2, turns, climbs to 2 and turns again, so the
        // arrows repeat every 8 paints; the up and down arrows shift in opposite directions, as do
        // left and right.
        if (bobbingUp) {
            bobOffset++;
            if (bobOffset == 2) {
                bobbingUp = false;
            }
        } else {
            bobOffset--;
            if (bobOffset == -2) {
                bobbingUp = true;
            }
        }

        // Clipping to the frame interior keeps cells scrolled past it from drawing over the bars
        // or arrows; the full clip is restored right after.
        g.setClip(15, barHeight + 15, Config.screenWidth - 31, Config.screenHeight - barHeight * 2 - 31);
        drawItems(g, scrollX, scrollY);
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);

        if (Config.softKeyImage == null) {
            DrawUtil.drawOutlinedText(g, "\u8fd4\u56de", Config.screenWidth - 2, Config.screenHeight - 2,  40, 0x00FFFFFF, 0);
        }

        // 处理滚动
        if (scrollUp) {
            // Only one direction moves per paint, checked in the order up, down, left, right. Up
            // moves the grid 5 pixels down; once its top passes screenHeight - barHeight - 20 it
            // wraps so that its bottom sits at barHeight + 20. With a 320-pixel screen, 28-pixel
            // bars and a 100-pixel grid, a scrollY past 272 becomes 28 + 20 - 100 = -52.
            if (scrollY > Config.screenHeight - barHeight - 20) {
                scrollY = barHeight + 20 - contentHeight();
            } else {
                scrollY += 5;
            }
        } else if (scrollDown) {
            // The mirror case: the grid moves up until its bottom is above barHeight + 20, then
            // its top jumps to screenHeight - barHeight - 20.
            if ((contentHeight() + scrollY) < barHeight + 20) {
                scrollY = Config.screenHeight - barHeight - 20;
            } else {
                scrollY -= 5;
            }
        } else if (scrollLeft) {
            // Horizontal wrapping uses a plain 20-pixel margin from the screen edges, since no
            // bars run along the sides.
            if ((contentWidth() + scrollX) < 20) {
                scrollX = Config.screenWidth - 20;
            } else {
                scrollX -= 5;
            }
        } else if (scrollRight) {
            if (scrollX > Config.screenWidth - 20) {
                scrollX = 20 - contentWidth();
            } else {
                scrollX += 5;
            }
        }
    }
}
