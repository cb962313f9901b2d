/*
 * Draws marked-up text one character at a time. It wraps when a line passes 30 pixels short of the
 * width or at a newline marker, and uses highlightColor between the colour-on and colour-off
 * markers. draw fills the screen and sets finished, which makes the input handlers ignore keys and
 * presses. drawTitledList clears finished, shows a titled panel and scrolls it one line per call
 * while an up or down flag is set.
 */
package unnamed;

public final class ScrollTextBox {
    public int highlightColor = 0xFF0000;  // red for emphasized text
    public int plainColor = 0;
    public char newlineChar;
    public boolean scrollUp;
    public boolean scrollDown;
    public boolean finished;
    /**
     * This flag persists between calls and is not reset when drawing starts, so a string that ends
     * inside a highlight begins the next one highlighted.
     */
    public boolean colorActive;
    public char colorOnChar;
    public char colorOffChar;
    public int indent = 5;
    /**
     * This is 0 at rest and goes negative as the text moves up. Each step shifts every line by the
     * font height plus 2.
     */
    public int scrollIndex;

    public ScrollTextBox(char newlineChar, char colorOnChar, char colorOffChar) {
        this.newlineChar = newlineChar;
        this.colorOnChar = colorOnChar;
        this.colorOffChar = colorOffChar;
    }

    public final void resetScroll() {
        scrollIndex = 0;
    }

    public final void onKeyPressed(int key) {
        if (!finished) {
            if (key == Config.keyUp || key == Config.keyUpAlt) {
                if (!scrollUp) {
                    scrollUp = true;
                }
            } else if ((key == Config.keyDown || key == Config.keyDownAlt) && !scrollDown) {
                scrollDown = true;
            }
        }
    }

    public final void onPointerPressed(int x, int y) {
        if (!finished) {
            if (DrawUtil.inButton(x, y, Config.upButton, true)) {
                if (!scrollUp) {
                    scrollUp = true;
                }
            } else if (DrawUtil.inButton(x, y, Config.downButton, true) && !scrollDown) {
                scrollDown = true;
            }
        }
    }

    public final void draw(com.a.a.e.o g, String str) {
        if (!finished) {
            finished = true;
        }
        int cursorX = 0;
        int cursorY = 0;
        g.setColor(0);
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == colorOnChar) {
                colorActive = true;
            } else if (str.charAt(i) == colorOffChar) {
                colorActive = false;
            }
            if (str.charAt(i) != newlineChar && str.charAt(i) != colorOnChar && str.charAt(i) != colorOffChar) {
                if (!colorActive) {
                    g.setColor(16777215);
                } else {
                    g.setColor(highlightColor);
                }
                g.a(str.charAt(i), cursorX + 3, cursorY + 3, 20);
                cursorX += Config.font.charWidth(str.charAt(i));
            }
            // A newline marker at the start of a line does not move down, so several in a row give
            // only one line break.
            if (cursorX > Config.screenWidth - 30 || (str.charAt(i) == newlineChar && cursorX != 0)) {
                cursorY += Config.font.getHeight() + 2;
                cursorX = 0;
            }
        }
    }

    public final void drawTitledList(com.a.a.e.o g, String title, String content) {
        if (finished) {
            finished = false;
        }
        int clipX = Config.panelX;
        int clipY = Config.panelY;
        int clipW = Config.panelWidth;
        int clipH = Config.panelHeight;
        String text = new StringBuffer(content).toString();

        UiPainter.drawPanelFrame(g, clipX, clipY, clipW, Config.font.getHeight() + 7, true);
        DrawUtil.drawOutlinedText(g, "<" + title + ">", clipX + (clipW >> 1), clipY + 4, 17, 16777215, 0);
        // The clip keeps text below the title bar, so scrolled lines disappear at the panel edge.
        // The clip is reset to the full screen at the end.
        g.setClip(clipX, Config.font.getHeight() + clipY + 3 + 4, clipW, clipH - (Config.font.getHeight() + 3 + 4));
        int cursorX = 0;
        // With font height 16 this is 25 + 18 * scrollIndex. The moreAbove limit is 21, so
        // moreAbove is true once scrollIndex is -1 or lower.
        int lineY = Config.font.getHeight() + 5 + (scrollIndex * (Config.font.getHeight() + 2) + 4);
        boolean moreBelow = false;
        boolean moreAbove = false;
        boolean needScroll = false;
        int scrollTotal = 1;

        for (int i = 0; i < text.length(); i++) {
            // moreAbove is true only when the first line sits above its resting place, meaning the
            // text has been scrolled and can go back down.
            if (i == 0 && lineY < Config.font.getHeight() + 5) {
                moreAbove = true;
            }
            if (i == text.length() - 1) {
                // needScroll takes the scroll back out of the last line's y, so it tells whether
                // the whole text is taller than the panel. moreBelow uses the scrolled y, so it
                // tells whether the end is still out of view.
                if (lineY - scrollIndex * (Config.font.getHeight() + 2) > clipH - Config.font.getHeight() - 2) {
                    needScroll = true;
                }
                if (lineY > clipH - Config.font.getHeight() - 2) {
                    moreBelow = true;
                }
            }
            if (text.charAt(i) == colorOnChar) {
                colorActive = true;
            } else if (text.charAt(i) == colorOffChar) {
                colorActive = false;
            }
            if (text.charAt(i) != newlineChar && text.charAt(i) != colorOnChar && text.charAt(i) != colorOffChar) {
                if (!colorActive) {
                    g.setColor(plainColor);
                } else {
                    g.setColor(highlightColor);
                }
                g.a(text.charAt(i), clipX + cursorX + indent, clipY + (lineY), 20);
                cursorX += Config.font.charWidth(text.charAt(i));
            }
            if (cursorX > clipW - 30 || (text.charAt(i) == newlineChar && cursorX != 0)) {
                // scrollTotal counts the unscrolled line breaks made below the panel's last full
                // row. The thumb is the track height divided by this count.
                if (lineY - scrollIndex * (Config.font.getHeight() + 2) > clipH - Config.font.getHeight() - 5) {
                    scrollTotal++;
                }
                lineY += Config.font.getHeight() + 2;
                cursorX = 0;
            }
        }

        // This runs once per call, so a held flag moves the text one line per call. Up moves it
        // while its end is hidden, and down moves it back while its start is above rest.
        if (scrollUp) {
            if (moreBelow) {
                scrollIndex--;
            }
        } else if (scrollDown && moreAbove) {
            scrollIndex++;
        }

        if (needScroll) {
            // If the text needs scrolling but made no counted break, the thumb would be as long as
            // the track. Forcing 2 keeps it at half the track.
            if (scrollTotal == 1) { scrollTotal++; }
            int margin = 3;
            int strokeWidth = 1;
            g.setColor(3355443);
            // Track height is clipH - fontHeight - 4. For example, clipH 200 and font 16 give 180,
            // and scrollTotal 3 then gives a 60-pixel thumb.
            g.h(clipX + clipW - 5 - margin, clipY + (Config.font.getHeight()) + margin, 5 + strokeWidth, clipH - (Config.font.getHeight() + margin) - strokeWidth);
            g.setColor(16777215);
            // With the end in view, the thumb is pinned at the bottom. Otherwise it moves one
            // thumb length down per step, for example to clipY + 80 at scrollIndex -1, and is
            // clamped to the bottom spot clipY + 139.
            if (!moreBelow) {
                g.fillRect(clipX + clipW - 5 + strokeWidth - margin, clipY + clipH - strokeWidth - ((clipH - (Config.font.getHeight() + margin) - strokeWidth) / scrollTotal), 5, (clipH - (Config.font.getHeight() + margin) - strokeWidth) / scrollTotal);
            } else if (clipY + (Config.font.getHeight()) + margin + strokeWidth - scrollIndex * ((clipH - (Config.font.getHeight() + margin) - strokeWidth) / scrollTotal) > clipY + clipH - strokeWidth - ((clipH - (Config.font.getHeight() + margin) - strokeWidth) / scrollTotal)) {
                g.fillRect(clipX + clipW - 5 + strokeWidth - margin, clipY + clipH - strokeWidth - ((clipH - (Config.font.getHeight() + margin) - strokeWidth) / scrollTotal), 5, (clipH - (Config.font.getHeight() + margin) - strokeWidth) / scrollTotal);
            } else {
                g.fillRect(clipX + clipW - 5 + strokeWidth - margin, clipY + (Config.font.getHeight()) + margin + strokeWidth - scrollIndex * ((clipH - (Config.font.getHeight() + margin) - strokeWidth) / scrollTotal), 5, (clipH - (Config.font.getHeight() + margin) - strokeWidth) / scrollTotal);
            }
        }
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
    }

    public final void onKeyReleased(int key) {
        if (!finished) {
            if (key == Config.keyUp || key == Config.keyUpAlt) {
                if (scrollUp) {
                    scrollUp = false;
                }
            } else if ((key == Config.keyDown || key == Config.keyDownAlt) && scrollDown) {
                scrollDown = false;
            }
        }
    }

    public final void onScroll(int direction) {
        if (!finished && direction > 0) {
            if (scrollUp) {
                scrollUp = false;
            }
            if (scrollDown) {
                scrollDown = false;
            }
        }
    }
}
