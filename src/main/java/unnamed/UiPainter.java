/*
 * Static drawing helpers for framed panels, dialogue boxes, name tags and button strips, using
 * images loaded when the class is first used. Button helpers place buttonImage and then show one
 * 25 by 13 pixel strip of pressImage through a clip, with the strip chosen by index. Box helpers
 * paint an inset fill first and then drawPanelFrame's border. Each helper that narrows the clip
 * restores it to the full screen before returning, and drawTitleBox ends by setting the colour the
 * caller's text is then drawn in.
 */
package unnamed;

import com.a.a.e.o;
import com.a.a.e.p;

public final class UiPainter {
    public static p cornerImage = DrawUtil.loadImage("/ui/bei1");
    public static p edgeImage = DrawUtil.loadImage("/ui/ch");
    public static AnimatedSprite panelSprite = new AnimatedSprite("/ui/bei.sprite", "/ui/bei.png");
    public static p buttonImage = DrawUtil.loadImage("/ui/bu");
    public static p pressImage = DrawUtil.loadImage("/ui/pre");
    /**
     * Sideways shift of the animated border edges, kept between -2 and 2 from one call to the
     * next.
     */
    public static int animOffset = 0;
    /**
     * True while animOffset is climbing towards 2.
     */
    public static boolean animReverse = false;

    /**
     * Paints the panel sprite at frame 0 at the global offset; setAction is only called when the
     * frame differs.
     */
    public static final void drawPanel(o g) {
        if (panelSprite.action != 0) {
            panelSprite.setAction(0);
        }
        panelSprite.setPosition(Config.originX, Config.originY);
        panelSprite.draw(g);
    }

    public static final void drawMenuBar(o g, int index) {
        // The button's bottom edge sits menuTileHeight below the origin.
        int y = Config.menuTileHeight;
        g.a(buttonImage, Config.originX, Config.originY + y - buttonImage.getHeight(), 20);
        g.setClip(Config.padX + Config.originX, Config.originY + y - buttonImage.getHeight() + Config.padY, 25, 13);
        // pressImage stacks 13 pixel strips vertically; shifting it up by index * 13 brings strip
        // number index into the clip, so index 2 moves it up 26 pixels.
        g.a(pressImage, Config.padX + Config.originX, y + Config.originY - buttonImage.getHeight() + Config.padY - (index * 13), 20);
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
    }

    /**
     * Paints a three-pixel border inside x, y, w, h, using panelColors 0, 1, 2 from the outside
     * in, with an optional fill inset by 3 on each side.
     */
    public static final void drawPanelFrame(o g, int x, int y, int w, int h, boolean fill) {
        // cornerImage holds all four corners as quarters, so each corner is half its width and
        // half its height.
        int cornerW = cornerImage.getWidth() >> 1;
        int cornerH = cornerImage.getHeight() >> 1;
        int c0 = Config.panelColors[0];
        int c1 = Config.panelColors[1];
        int c2 = Config.panelColors[2];
        int c3 = Config.panelColors[3];
        if (fill) {
            DrawUtil.drawTiledBar(g, x + 3, y + 3, w - 6, h - 6, c3);
        }
        g.setColor(c0);
        // The straight edges stop one corner size short of each end, leaving room for the corner
        // quarters.
        g.fillRect(x + cornerW, y, w - (cornerW << 1), 1);
        g.setColor(c1);
        g.fillRect(x + cornerW, y + 1, w - (cornerW << 1), 1);
        g.setColor(c2);
        g.fillRect(x + cornerW, y + 2, w - (cornerW << 1), 1);
        g.setColor(c2);
        g.fillRect(x + cornerW, y + h - 3, w - (cornerW << 1), 1);
        g.setColor(c1);
        g.fillRect(x + cornerW, (y + h) - 2, w - (cornerW << 1), 1);
        g.setColor(c0);
        g.fillRect(x + cornerW, (y + h) - 1, w - (cornerW << 1), 1);
        g.setColor(c0);
        g.fillRect(x, y + cornerH, 1, h - (cornerH << 1));
        g.setColor(c1);
        g.fillRect(x + 1, y + cornerH, 1, h - (cornerH << 1));
        g.setColor(c2);
        g.fillRect(x + 2, y + cornerH, 1, h - (cornerH << 1));
        g.setColor(c2);
        g.fillRect((x + w) - 3, y + cornerH, 1, h - (cornerH << 1));
        g.setColor(c1);
        g.fillRect((x + w) - 2, y + cornerH, 1, h - (cornerH << 1));
        g.setColor(c0);
        g.fillRect((x + w) - 1, y + cornerH, 1, h - (cornerH << 1));
        // Each corner is clipped to its own quarter and the image is shifted so the matching
        // quarter lands there; the top right uses x + w - 2 * cornerW so the image's right half
        // falls inside the clip.
        g.setClip(x, y, cornerW, cornerH);
        g.a(cornerImage, x, y, 20);
        g.setClip((x + w) - cornerW, y, cornerW, cornerH);
        g.a(cornerImage, (x + w) - (cornerW << 1), y, 20);
        g.setClip(x, (y + h) - cornerH, cornerW, cornerH);
        g.a(cornerImage, x, (y + h) - (cornerH << 1), 20);
        g.setClip((x + w) - cornerW, (y + h) - cornerH, cornerW, cornerH);
        g.a(cornerImage, (x + w) - (cornerW << 1), (y + h) - (cornerH << 1), 20);
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
    }

    public static final void drawAnimatedBorder(o g, int x, int y, int w, boolean animated) {
        // edgeImage holds the left and right edge pieces side by side, each half of its width.
        int imgW = edgeImage.getWidth() >> 1;
        int imgH = edgeImage.getHeight();
        if (animated) {
            // the left edge swings between -2 and 2
            if (animReverse) {
                animOffset++;
                if (animOffset == 2) {
                    animReverse = false;
                }
            } else {
                animOffset--;
                if (animOffset == -2) {
                    animReverse = true;
                }
            }
            // The right piece moves by -animOffset, so the edges swing in mirror; from the start
            // the offset runs -1, -2, -1, 0, 1, 2, 1 over successive calls.
            g.setClip(animOffset + x, y, imgW, imgH);
            g.a(edgeImage, animOffset + x, y, 20);
            g.setClip((x + w) - imgW - animOffset, y, imgW, imgH);
            g.a(edgeImage, ((x + w) - imgW) - imgW - animOffset, y, 20);
        } else {
            g.setClip(x, y, imgW, imgH);
            g.a(edgeImage, x, y, 20);
            g.setClip((x + w) - imgW, y, imgW, imgH);
            g.a(edgeImage, ((x + w) - imgW) - imgW, y, 20);
        }
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
    }

    public static final void drawSpriteFrame(o g, p sprite, int x, int y, int col, int row) {
        // Cells sit on a 25 by 13 grid; the clip widens to 87 for row 13 and to 37 for column 2,
        // and cell (1, 3) is taken from offset 25, 39.
        g.setClip(x, y, row == 13 ? 87 : col == 2 ? 37 : 25, 13);
        g.a(sprite, x - (col * 25), y - (row * 13), 20);
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
    }

    /**
     * Measures the text per character, then draws a framed box sized to it, at the left when atLeft
     * is set and otherwise right-aligned; alwaysBox forces the left layout.
     */
    public static final void drawSpeakerName(o g, String msg, boolean atLeft) {
        int nameH;
        int nameW;
        int boxY;
        if (Config.alwaysBox) {
            atLeft = true;
        }
        int totalW = 0;
        for (int i = 0; i < msg.length(); i++) {
            totalW += Config.font.charWidth(msg.charAt(i));
        }
        if (atLeft) {
            // The tag sits above the dialogue box: with 12 pixel fonts on a 320 pixel screen that
            // box starts at 282, so boxY is 282 - 3 - 12 - 6 = 261 and nameH is 24.
            boxY = ((Config.screenHeight - (((Config.font.getHeight() + 6) + 2 + Config.font.getHeight()) + 3 + 3)) - 3) - Config.font.getHeight() - 3 - 3;
            nameW = (totalW + 6) + 3 + 3;
            nameH = Config.font.getHeight() + 6 + 3 + 3;
            if (Config.darkBox) {
                DrawUtil.drawTiledBar(g, 3, boxY + 3, nameW - 6, nameH - 6, -1358954496);
            } else {
                DrawUtil.drawTiledBar(g, 3, boxY + 3, nameW - 6, nameH - 6, -1);
            }
            drawPanelFrame(g, 0, boxY, nameW, nameH, false);
            g.setColor(16777215);
            g.a(msg, 6, boxY + 6, 20);
            return;
        }
        int boxY2 = Config.screenHeight - ((Config.font.getHeight() + 6) + 2 + Config.font.getHeight() + 3 + 3);
        // The right layout mirrors the left: the box starts 6 pixels left of the text and is
        // totalW + 12 wide, so it ends exactly at screenWidth.
        int textX = ((Config.screenWidth - 3) - 3) - totalW;
        int boxY3 = (boxY2 - 3) - Config.font.getHeight() - 3 - 3;
        int boxX = (textX - 3) - 3;
        int boxH = Config.font.getHeight() + 6 + 3 + 3;
        if (Config.darkBox) {
            DrawUtil.drawTiledBar(g, boxX + 3, boxY3 + 3, (totalW + 6 + 3 + 3) - 6, boxH - 6, -1358954496);
        } else {
            DrawUtil.drawTiledBar(g, boxX + 3, boxY3 + 3, (totalW + 6 + 3 + 3) - 6, boxH - 6, -1);
        }
        drawPanelFrame(g, boxX, boxY3, totalW + 6 + 3 + 3, boxH, false);
        g.setColor(16777215);
        g.a(msg, boxX + 6, boxY3 + 6, 20);
    }

    public static final int getEdgeHeight() {
        return edgeImage != null ? edgeImage.getHeight() : 0;
    }

    public static final void drawRightBar(o g, int index) {
        int baseX;
        int baseY;
        // Layout type 1 anchors the bar 240 pixels right of the origin and other types 176; the
        // button is right-aligned to that x.
        if (Config.layoutType == 1) {
            baseX = 240;
            baseY = 0;
        } else {
            baseX = 176;
            baseY = 0;
        }
        int y = Config.menuTileHeight;
        int x = Config.originX + baseX;
        g.a(buttonImage, x - buttonImage.getWidth(), Config.originY + y + baseY - buttonImage.getHeight(), 20);
        g.setClip((x + Config.padX) - buttonImage.getWidth(), Config.originY + y + baseY + Config.padY + (-buttonImage.getHeight()), 25, 13);
        g.a(pressImage, (x - buttonImage.getWidth()) + Config.padX, y + Config.originY + baseY + Config.padY + (-buttonImage.getHeight()) + (-(index * 13)), 20);
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
    }

    /**
     * Same strip scheme as drawMenuBar, with the button in the bottom-left corner of the screen.
     */
    public static final void drawLeftSoftKey(o g, int index) {
        int y = Config.screenHeight;
        g.a(buttonImage, 0, y - buttonImage.getHeight(), 20);
        g.setClip(Config.padX, y - buttonImage.getHeight() + Config.padY, 25, 13);
        g.a(pressImage, Config.padX, (y - buttonImage.getHeight() + Config.padY) - (index * 13), 20);
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
    }

    /**
     * Same strip scheme, with the button in the bottom-right corner of the screen.
     */
    public static final void drawCornerBar(o g, int index) {
        int x = Config.screenWidth;
        int y = Config.screenHeight;
        g.a(buttonImage, x - buttonImage.getWidth(), y - buttonImage.getHeight(), 20);
        g.setClip(x - buttonImage.getWidth() + Config.padX, y - buttonImage.getHeight() + Config.padY, 25, 13);
        g.a(pressImage, x - buttonImage.getWidth() + Config.padX, (y - buttonImage.getHeight() + Config.padY) - (index * 13), 20);
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
    }

    /**
     * Flag -1 centres the box vertically and any other value puts it along the bottom; both span
     * the full screen width with the fill inset by 3.
     */
    public static final void drawTitleBox(o g, int flag) {
        int boxH = (Config.font.getHeight() + 6 + 2 + Config.font.getHeight()) + 3 + 3;
        if (flag == -1) {
            if (Config.darkBox) {
                DrawUtil.drawTiledBar(g, 3, ((Config.screenHeight >> 1) - (boxH >> 1)) + 3, Config.screenWidth - 6, boxH - 6, -1358954496);
            } else {
                DrawUtil.drawTiledBar(g, 3, ((Config.screenHeight >> 1) - (boxH >> 1)) + 3, Config.screenWidth - 6, boxH - 6, -1);
            }
            drawPanelFrame(g, 0, (Config.screenHeight >> 1) - (boxH >> 1), Config.screenWidth, boxH, false);
        } else {
            if (Config.darkBox) {
                DrawUtil.drawTiledBar(g, 3, (Config.screenHeight - boxH) + 3, Config.screenWidth - 6, boxH - 6, -1358954496);
            } else {
                DrawUtil.drawTiledBar(g, 3, (Config.screenHeight - boxH) + 3, Config.screenWidth - 6, boxH - 6, -1);
            }
            drawPanelFrame(g, 0, Config.screenHeight - boxH, Config.screenWidth, boxH, false);
        }
        g.setColor(16777215);
    }
}
