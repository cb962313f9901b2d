/*
 * Runs scripted cutscenes over the map: it loads a talk script from /talk/<id>.txt into records of
 * six fields, then shows them one by one with an optional effect, a portrait, a speaker name and a
 * two-row typewriter panel. It also has helpers that subclasses call from initScene and render to
 * scroll the map, walk or place the three squad units, show actor sprites, flash the screen and
 * run effect animations. Most drawing steps return true when they finish, so a subclass can step
 * through stages with stageStep. Input arrives through handlePointerPress and handleKeyPress,
 * which either drive small menu and message-box state machines or set pendingAdvance; the text
 * drawers consume that flag on the next frame. disposeScene releases the loaded data and ends the
 * screen.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.enhance.MIDPHelper;

public abstract class DialogueScreen {
    /**
     * Padding that scrollToY adds so that scrollY plus this value is a multiple of Config.step. It
     * persists across calls and is cleared to 0 only on arrival.
     */
    public int scrollRemainderY;
    public int animTick;
    /**
     * Index of the talk record that drawTalkStep shows. Once it equals talkLines.length the script
     * is finished.
     */
    public int talkIndex;
    /**
     * Top y of the text drawn by drawTextPage, set by setTextLines.
     */
    public int textBaseY;
    /**
     * drawTextPage state: lineIndex is the textLines entry being typed, and charIndex is how many
     * of its characters are revealed so far.
     */
    public int lineIndex;
    public int charIndex;
    /**
     * Rows left unpainted at the top and at the bottom by drawFadeStep.
     */
    public int borderHeight;
    public boolean idleFlag;
    /**
     * Set by drawTypedText when the last page of a record has been shown and then confirmed or
     * skipped. drawTalkStep consumes it to move to the next record.
     */
    public boolean advanceRequested;
    public boolean swipeMode;
    /**
     * True while a text panel is drawn and waiting. The input handlers set pendingAdvance only
     * while it is true.
     */
    public boolean textShowing;
    /**
     * keyMode, pointerMode and swipeMode pick which handler gets input, checked in that order.
     * With none of them set, input only advances text.
     */
    public boolean keyMode;
    /**
     * keyMode state: 0 waits for a confirm, 1 forwards input to listMenu until a confirm, and 4
     * forwards input to messageBox. Other values ignore input here.
     */
    public byte keyState;
    /**
     * pointerMode and swipeMode state: 0 forwards input to listMenu until a confirm, 1 is left
     * only through the swipe-mode handlers, and 2 forwards input to messageBox.
     */
    public byte pointerState;
    public AnimatedSprite portraitSprite;
    public AnimatedSprite spinnerSprite;
    /**
     * One-shot request to advance the text. The input handlers set it only while textShowing is
     * true and it is clear. drawTypedText and drawTextPage consume it.
     */
    private boolean pendingAdvance;
    public String[][] talkLines;
    public AnimatedSprite[] headSprites;
    /**
     * Index in the current record's text of the first character on the panel. It grows by two rows
     * of characters per page and is reset to 0 for each new record.
     */
    private int charOffset;
    /**
     * Set once the panel has reached the end of the current record's text, so the next confirm
     * finishes the record instead of turning the page.
     */
    private boolean lineEnd;
    public String[] textLines;
    public AnimatedSprite[] sprites;
    /**
     * Each row holds a sprite index followed by x,y pairs relative to the scroll position. While
     * this is non-null, drawSpriteById and collectSpriteIds do nothing.
     */
    public int[][] spriteGroups;
    /**
     * Parallel to spriteGroups: one flag per x,y pair, so it has (row length - 1) / 2 entries.
     */
    public boolean[][] groupVisible;
    private AnimatedSprite[] effectSprites;
    public AnimationPlayer effectPlayer;
    public com.a.a.e.p imageCache;
    /**
     * Counter for tickFrameTimer. Because it is a byte, maxTicks must stay below 127 or the timer
     * can never fire.
     */
    private byte frameTimer;
    /**
     * fadeStep counts 0..5 inside drawFadeStep. fadeState is the 0..3 stage of runFadeOut.
     */
    public byte fadeStep;
    public byte fadeState;
    public ListMenu listMenu;
    public boolean pointerMode;
    public int scrollRemainderX;
    public int animFrame;
    public int stageStep;
    /**
     * Pixel tweaks added to the effect position when drawTarget aims at the leader (-1), the
     * follower (-2) or the companion (-3).
     */
    public int leadOffsetX = 0;
    public int leadOffsetY = 0;
    public int secondOffsetX = 0;
    public int secondOffsetY = 0;
    public int thirdOffsetX = 0;
    public int thirdOffsetY = 0;
    /**
     * Pen position inside drawTypedText, restarted at 0,0 on every frame.
     */
    private int charPenX = 0;
    private int linePenY = 0;
    /**
     * The panel width in full-width glyphs, leaving two glyphs and 10 pixels of margin. For
     * example, a 240-pixel screen with 12-pixel glyphs gives (240 - 24 - 10) / 12 = 17 per row, so
     * each page holds 34 characters.
     */
    public final int charsPerLine = (Config.screenWidth - Config.font.charWidth('\u56fd') * 2 - 10) / Config.font.charWidth('\u56fd');
    /**
     * Pen position for drawTextPage, laid out again from 0,0 on each frame.
     */
    public int penX = 0;
    public int penY = 0;
    public final int shortWaitTicks;
    public final int waitTicks;
    public GameScene scene;
    public MessageBox messageBox;

    /**
     * initScene runs before messageBox is created, so subclass setup in initScene must not use
     * messageBox.
     */
    public DialogueScreen(GameScene scene) {
        shortWaitTicks = 12;
        waitTicks = 18;
        this.scene = scene;
        initScene();
        messageBox = new MessageBox();
    }

    /**
     * slot is 1-based. It refills HP and MP for index slot - 1, so slot 1 is index 0.
     */
    public static void resetSlot(int slot) {
        UnitStats.currentHp[slot - 1] = UnitStats.getMaxHp(slot - 1);
        UnitStats.currentMp[slot - 1] = UnitStats.getMaxMp(slot - 1);
    }

    private void drawTarget(com.a.a.e.o graphics, int source, int animType) {
        int spriteX, spriteY;
        if (source == -1) {
            spriteX = spriteCenterX(scene.game.squad.leadUnit);
            spriteX += this.leadOffsetX;
            spriteY = spriteBottomY(scene.game.squad.leadUnit);
            spriteY += this.leadOffsetY;
        } else if (source == -2) {
            spriteX = spriteCenterX(scene.game.squad.secondUnit);
            spriteX += this.secondOffsetX;
            spriteY = spriteBottomY(scene.game.squad.secondUnit);
            spriteY += this.secondOffsetY;
        } else if (source == -3) {
            spriteX = spriteCenterX(scene.game.squad.thirdUnit);
            // drawTarget draws an animated effect at a character, a map NPC or a cutscene actor. Source
            // -1, -2 and -3 select leader, follower and companion with their own tweak offsets; -4
            // draws nothing; 100 and above index map NPCs (100 is NPC 0); other values
            // index actor sprites. With no actor sprites loaded it draws at (0, 0).
            spriteX += this.thirdOffsetX;
            spriteY = spriteBottomY(scene.game.squad.thirdUnit);
            spriteY += this.thirdOffsetY;
        } else if (source == -4) {
            return;
        } else if (source >= 100) {
            spriteX = spriteCenterX(scene.npcManager.npcs[source - 100].sprite);
            spriteX += scene.npcManager.npcs[source - 100].markOffsetX;
            spriteY = spriteBottomY(scene.npcManager.npcs[source - 100].sprite);
            spriteY += scene.npcManager.npcs[source - 100].markOffsetY;
        } else if (scene.actorLayer.sprites != null) {
            spriteX = spriteCenterX(scene.actorLayer.sprites[source]);
            spriteX += scene.actorLayer.offsets[source][0];
            spriteY = spriteBottomY(scene.actorLayer.sprites[source]);
            spriteY += scene.actorLayer.offsets[source][1];
        } else {
            spriteY = 0;
            spriteX = 0;
        }
        // Config.spriteSize[2] is the frame count of the effect sheet, and animType picks the row
        // of the sheet.
        int frameNum = Config.spriteSize[2];
        drawAnimFrame(scene.mapImage, spriteX, spriteY, Config.spriteSize[0], Config.spriteSize[1], graphics, frameNum, animType);
    }

    /**
     * Clips to a w by h window at (x, y) and offsets the sheet by animFrame widths and row
     * heights, so that only one cell shows. animTick and animFrame are shared by every call, and
     * the frame advances every second call. For example, with frameCount 4 the frame changes on
     * ticks 2, 4 and 6, and wraps to 0 on tick 8, so each frame stays for two calls.
     */
    private void drawAnimFrame(com.a.a.e.p image, int x, int y, int w, int h, com.a.a.e.o g, int frameCount, int row) {
        g.setClip(x, y, w, h);
        g.a(image, x - w * animFrame, y - Config.spriteSize[1] * row, 20);
        animTick++;
        if (animTick % 2 == 0) {
            animFrame++;
        }
        if (animFrame == frameCount) {
            animFrame = 0;
            animTick = 0;
        }
        // Restores the full-screen clip so that later drawing is not cut to the effect cell.
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
    }

    /**
     * Draws one page of a record: up to charsPerLine characters on each of two rows, starting at
     * charOffset. It colours highlighted runs, places the continue indicator and handles paging.
     * It keeps paging, or sets advanceRequested, while Config.skipText is set; otherwise it does
     * so once per pendingAdvance.
     */
    private void drawTypedText(StringBuffer text, int baseX, int baseY, com.a.a.e.o graphics) {
        this.charPenX = 0;
        this.linePenY = 0;
        this.textShowing = false;
        Vector highlighted = new Vector();
        Vector highlightEnds = new Vector();
        boolean inHighlight = false;
        // '+' starts a highlighted run and '#' ends it; both markers are removed from the text
        for(int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '+') {
                inHighlight = true;
                text.deleteCharAt(i);
            }

            if (text.charAt(i) == '#') {
                inHighlight = false;
                highlightEnds.addElement(String.valueOf(i));
                text.deleteCharAt(i);
            }

            // Recorded indices refer to the text after the markers are removed. For example,
            // "ab+cd#e" becomes "abcde" with highlighted indices 2 and 3 and an end index of 4, so
            // "cd" takes the highlight colour and "e" switches back to the text colour.
            if (inHighlight) {
                highlighted.addElement(String.valueOf(i));
            }
        }

        // The loop covers two rows of slots. At slot charsPerLine the pen returns to the left edge
        // and drops one font height plus 2 pixels.
        for(int i = 0; i < this.charsPerLine << 1; i++) {
            if (i == this.charsPerLine) {
                this.charPenX = 0;
                linePenY += Config.font.getHeight() + 2;
            }

            for(int j = 0; j < highlighted.size(); j++) {
                if (this.charOffset + i == Integer.parseInt(highlighted.elementAt(j).toString())) {
                    graphics.setColor(Config.highlightColor);
                }
            }

            for(int j = 0; j < highlightEnds.size(); j++) {
                if (this.charOffset + i == Integer.parseInt(highlightEnds.elementAt(j).toString())) {
                    graphics.setColor(Config.textColor);
                }
            }

            if (this.charOffset + i < text.length()) {
                graphics.a(text.charAt(this.charOffset + i), this.charPenX + baseX, linePenY + baseY, 20);
                this.charPenX += Config.font.charWidth(text.charAt(charOffset + i));
            } else {
                lineEnd = true;
            }

            // The page also counts as the last one when its final drawn character is the last in
            // the text. For example, with 20 characters and 34 slots, slot 19 sets lineEnd.
            if (this.charOffset + i + 1 == text.length())  {
                lineEnd = true;
            }
        }

        // With a touch pad, the indicator is parked off-screen at -999. Otherwise it sits at the
        // right edge below the second row.
        if (Config.touchPad != null) {
            scene.sprite.setPosition(-999, -999);
        } else {
            scene.sprite.setPosition(Config.screenWidth - 3, Config.font.getHeight() + baseY + 2 + Config.font.getHeight() + 3);
        }

        scene.sprite.draw(graphics);
        scene.sprite.update();
        this.textShowing = true;
        // Skip mode acts on every frame without waiting for input: it turns the page forward by
        // two rows, or requests the next record once the end was reached.
        if(Config.skipText) {
            if(lineEnd)
                advanceRequested = true;
            else
                this.charOffset += this.charsPerLine << 1;
        } else if(pendingAdvance) {
            if(lineEnd)
                advanceRequested = true;
            else
                this.charOffset += this.charsPerLine << 1;
            // For one frame after a confirmed page turn, textShowing stays false, so that same
            // press cannot queue a second advance.
            this.textShowing = false;
            pendingAdvance = false;
        }
        // Clears a request that arrived while skip mode was on, so it does not carry over when
        // skipping stops.
        if (pendingAdvance) {
            pendingAdvance = false;
        }
    }

    // Splits a record into six '/'-separated fields; a field of "n" becomes null
    private static String[] splitTalkRecord(StringBuffer record) {
        // Characters go into the current field until a '/' moves on to the next one, and '\r' is
        // dropped. Only a field written as "n" becomes null; an empty field stays an empty string.
        // drawTalkStep reads field 0 as text, 1 as speaker, 2 as head index or -1, 3 as portrait
        // code, 4 as effect target and 5 as effect row.
        StringBuffer[] buffers = new StringBuffer[6];
        for(int i = 0; i < buffers.length; i++)
            buffers[i] = new StringBuffer();

        int b = 0;
        for(int i = 0; i < record.length(); i++)
        {
            if (record.charAt(i) != '\r') {
                if (record.charAt(i) == '/')
                    b++;
                else
                    buffers[b].append(record.charAt(i));
            }
        }

        String[] splits = new String[6];
        for(int i = 0; i < splits.length; i++) {
            if (buffers[i].toString().equals("n"))
                splits[i] = null;
            else
                splits[i] = buffers[i].toString();
        }

        return splits;
    }

    /**
     * Reads a UTF-8 resource into one fixed-size buffer and decodes the whole buffer, tail
     * included. maxKb sets the most bytes it can hold.
     */
    private String readTextResource(String path, int maxKb) {
        String text = "";
        // The buffer holds maxKb+1 KiB, read until full or the end of the file. Any unused tail
        // stays zero bytes, which decode as characters after the script's closing '*'.
        byte[] buffer = new byte[(maxKb + 1) * 1024];
        try {
            InputStream in = MIDPHelper.b(this.getClass(), path);
            // skip the UTF-8 byte order mark
            in.skip(3L);
            // Reads until the buffer is full or read returns 0 or -1, so a short read does not end
            // loading early.
            for (int n = 0, r; n < buffer.length && (r = in.read(buffer, n, buffer.length - n)) > 0; )
                n += r;
            in.close();
            text = new String(buffer, "UTF-8");
        } catch (Exception e) {
            // On any failure it returns an empty string. loadTalkScript then finds no newlines and
            // builds zero records, so drawTalkStep reports done at once.
            System.out.println("readUTF Error:" + e.toString());
        }
        return text;
    }

    /**
     * Drops the talk records, head sprites with their images, and textLines. Every headSprites
     * entry must be non-null, as loadHeadSprites leaves them.
     */
    private void clearTalkData() {
        if (this.talkLines != null) {
            for (int i = 0; i < this.talkLines.length; i++) {
                for (int j = 0; j < this.talkLines[i].length; j++)
                    this.talkLines[i][j] = null;
                this.talkLines[i] = null;
            }
            this.talkLines = null;
        }

        if (this.headSprites != null) {
            for (int i = 0; i < this.headSprites.length; i++) {
                this.headSprites[i].image = null;
                this.headSprites[i] = null;
            }
            this.headSprites = null;
        }

        if (this.textLines != null) {
            for (int i = 0; i < this.textLines.length; i++)
                this.textLines[i] = null;
            this.textLines = null;
        }
    }

    /**
     * Returns the left edge of a Config.spriteSize[0]-wide frame centred on the sprite's x. For
     * example, x = 100 with a 48-pixel frame gives 76.
     */
    private static int spriteCenterX(AnimatedSprite sprite) {
        return sprite.x - (Config.spriteSize[0] >> 1);
    }

    private void clearSpriteGroups() {
        if (sprites != null) {
            for (int i = 0; i < sprites.length; i++) {
                sprites[i].image = null;
                sprites[i] = null;
            }
            sprites = null;
        }

        if (spriteGroups != null) {
            for (int i = 0; i < spriteGroups.length; i++)
                spriteGroups[i] = null;
            spriteGroups = null;
        }

        if (groupVisible != null) {
            for (int i = 0; i < groupVisible.length; i++)
                groupVisible[i] = null;
            groupVisible = null;
        }
    }

    /**
     * Returns the top of a frame whose bottom sits one sprite height above y. For example, y =
     * 200, height 40 and a 48-pixel frame give 112.
     */
    private static int spriteBottomY(AnimatedSprite sprite) {
        return sprite.y - sprite.getHeight() - Config.spriteSize[1];
    }

    private void clearEffectSprites() {
        if (effectSprites != null) {
            for (int i = 0; i < effectSprites.length; i++) {
                effectSprites[i].image = null;
                effectSprites[i] = null;
            }
            effectSprites = null;
        }
    }

    private void releaseEffectPlayer() {
        if (effectPlayer != null) {
            effectPlayer.dispose();
            effectPlayer = null;
        }
    }

    private void releaseImageCache() {
        if (imageCache != null)
            imageCache = null;
    }

    private void releaseSpinner() {
        if (spinnerSprite != null) {
            spinnerSprite.image = null;
            spinnerSprite = null;
        }
    }

    /**
     * Releases the list menu, the portrait and the spinner. messageBox is kept, and only
     * disposeScene drops it.
     */
    private void releaseTransients() {
        if(listMenu != null)
            listMenu = null;
        if (portraitSprite != null) {
            portraitSprite.image = null;
            portraitSprite = null;
        }

        releaseSpinner();
    }

    /**
     * In state 1 each event goes to listMenu before the button test, so listMenu must exist while
     * keyState is 1.
     */
    private void handlePointerEvent(int x, int y) {
        switch (keyState) {
        case 0:
            if (DrawUtil.inButton(x, y, Config.buttonArea, true))
                keyState = 1;
            break;

        case 1:
            listMenu.handleTouch(x, y);
            if (DrawUtil.inButton(x, y, Config.buttonArea, true))
                keyState = 2;
            break;

        case 4:
            messageBox.onPointer(x, y);
            break;
        }
    }

    /**
     * Pointer-mode counterpart of handlePointerEvent, using pointerState. Here listMenu takes
     * input in state 0, and a press inside the button area moves to state 1.
     */
    private void handleDragState(int x, int y) {
        switch (pointerState) {
        case 0:
            listMenu.handleTouch(x, y);
            if (DrawUtil.inButton(x, y, Config.buttonArea, true))
                pointerState = 1;
            break;

        case 2:
            messageBox.onPointer(x, y);
            break;
        }
    }

    private void handleKeyEvent(int keyCode) {
        switch (keyState) {
        case 0:
            if (keyCode == Config.keyOk || keyCode == Config.keyCancel)
                keyState = 1;
            break;

        case 1:
            listMenu.handleKey(keyCode);
            if (keyCode == Config.keyOk || keyCode == Config.keyCancel)
                keyState = 2;
            break;

        case 4:
            messageBox.onKey(keyCode);
            break;
        }
    }

    private void handleKeyState(int keyCode) {
        switch (pointerState) {
        case 0:
            listMenu.handleKey(keyCode);
            if (keyCode == Config.keyOk || keyCode == Config.keyCancel)
                pointerState = 1;
            break;

        case 2:
            messageBox.onKey(keyCode);
            break;
        }
    }

    /**
     * Only a confirm or cancel key in state 1 moves on to the message-box state 2.
     */
    private void handleKeyRelease(int keyCode) {
        if (pointerState == 1 && (keyCode == Config.keyOk || keyCode == Config.keyCancel))
            pointerState = 2;
    }

    /**
     * Any press at positive coordinates in state 1 moves to state 2.
     */
    private void handleDragRelease(int x, int y) {
        if (pointerState == 1 && x > 0 && y > 0)
            pointerState = 2;
    }

    /**
     * Always returns true, so a call can sit inside a boolean condition.
     */
    public static boolean setWhiteColor(com.a.a.e.o graphics) {
        graphics.setColor(0xffffff);
        return true;
    }

    /**
     * Moves the map one Config.step per call toward targetY, shifting the layers and each present
     * squad unit by the same dy, and returns true on arrival. Both the current position (through
     * scrollRemainderY) and the target are first rounded up to multiples of the step. For example,
     * with step 4, scrollY 10 and target 30, the remainder becomes 2 and the target 32. Five
     * moving calls take scrollY to 30, and the sixth call returns true.
     */
    public final boolean scrollToY(int targetY) {
        while ((scene.map.scrollY + scrollRemainderY) % Config.step != 0)
            scrollRemainderY++;

        while (targetY % Config.step != 0)
            targetY++;

        int dy;
        if (scene.map.scrollY + scrollRemainderY > targetY)
            dy = -Config.step;
        else if (scene.map.scrollY + scrollRemainderY < targetY)
            dy = Config.step;
        else {
            scrollRemainderY = 0;
            return true;
        }

        scene.map.scrollY += dy;
        scene.shiftLayersY(dy);
        if (scene.game.squad.leadUnit != null) scene.game.squad.leadUnit.moveBy(0, dy);
        if (scene.game.squad.secondUnit != null) scene.game.squad.secondUnit.moveBy(0, dy);
        if (scene.game.squad.thirdUnit != null) scene.game.squad.thirdUnit.moveBy(0, dy);
        return false;
    }

    public final boolean scrollToX(int targetX) {
        while ((scene.map.scrollX + scrollRemainderX) % Config.step != 0)
            ++scrollRemainderX;

        while (targetX % Config.step != 0)
            ++targetX;

        int dx;
        if (scene.map.scrollX + scrollRemainderX > targetX)
            dx = -Config.step;
        else if (scene.map.scrollX + scrollRemainderX < targetX)
            dx = Config.step;
        else {
            scrollRemainderX = 0;
            return true;
        }

        scene.map.scrollX += dx;
        scene.shiftLayersX(dx);
        if (scene.game.squad.leadUnit != null) scene.game.squad.leadUnit.moveBy(dx, 0);
        if (scene.game.squad.secondUnit != null) scene.game.squad.secondUnit.moveBy(dx, 0);
        if (scene.game.squad.thirdUnit != null) scene.game.squad.thirdUnit.moveBy(dx, 0);
        return false;
    }

    /**
     * Returns true once every maxTicks + 2 calls. For example, with maxTicks 12 the counter passes
     * 0..12 over 13 calls, and the 14th call sees 13, fires and resets it.
     */
    public final boolean tickFrameTimer(int maxTicks) {
        boolean fired = false;
        if(frameTimer++ > maxTicks) {
            frameTimer = 0;
            fired = true;
        }
        return fired;
    }

    public abstract void initScene();

    /**
     * Slots 1 to 3 are the leader, the follower and the companion; other values do nothing.
     */
    public final void setCharFrame(int slot, int frame) {
        if (slot == 1) {
            scene.game.squad.leadUnit.setAction(frame);
            // Only the leader's frame is copied into the party facing.
            scene.game.squad.facing = frame;
        } else if (slot == 2)
            scene.game.squad.secondUnit.setAction(frame);
        else if (slot == 3)
            scene.game.squad.thirdUnit.setAction(frame);
    }

    public abstract void render(com.a.a.e.o g);

    /**
     * Updates and draws each sprite whose y equals frameHints[spriteId]. collectSpriteIds supplies
     * those y values as strings.
     */
    public final void drawSpriteById(com.a.a.e.o graphics, int[] frameHints, int spriteId) {
        if (spriteGroups == null) {
            for (int i = 0; i < sprites.length; i++) {
                if (frameHints[spriteId] == sprites[i].y) {
                    sprites[i].update();
                    sprites[i].draw(graphics);
                }
            }
        }
    }

    public final void createEffectPlayer(String assetName) {
        effectPlayer = new AnimationPlayer(scene, assetName);
    }

    public final void collectSpriteIds(Vector out) {
        if (spriteGroups == null) {
            for (int i = 0; i < sprites.length; i++) {
                out.addElement(String.valueOf(sprites[i].y));
            }
        }
    }

    /**
     * Replaces the lines for drawTextPage and restarts typing at the first character of the first
     * line.
     */
    public final void setTextLines(String[] values, int baseY) {
        if (this.textLines != null) {
            for (int i = 0; i < this.textLines.length; i++)
                this.textLines[i] = null;
            this.textLines = null;
        }
        textLines = new String[values.length];
        for(int i = 0; i < textLines.length; i++) {
            this.textLines[i] = values[i];
        }
        lineIndex = 0;
        charIndex = 0;
        penX = 0;
        penY = 0;
        textBaseY = baseY;
    }

    /**
     * Offsets are screen-relative, and adding the scroll turns them into map positions. offsets
     * and visibility need at least as many entries as bases.
     */
    public final void loadSprites(String[] bases, int[][] offsets, boolean[] visibility) {
        sprites = new AnimatedSprite[bases.length];
        for (int i = 0; i < sprites.length; i++) {
            sprites[i] = new AnimatedSprite(bases[i] + ".sprite", bases[i] + ".png");
            sprites[i].setPosition(offsets[i][0] + scene.map.scrollX, offsets[i][1] + scene.map.scrollY);
            sprites[i].visible =  visibility[i];
        }

    }

    /**
     * Copies the first six fields of each row. Every row needs at least six entries.
     */
    public final void setTalkLines(String[][] values) {
        talkLines = new String[values.length][6];
        for (int i = 0; i < this.talkLines.length; i++) {
            talkLines[i][0] = values[i][0];
            talkLines[i][1] = values[i][1];
            talkLines[i][2] = values[i][2];
            talkLines[i][3] = values[i][3];
            talkLines[i][4] = values[i][4];
            talkLines[i][5] = values[i][5];
        }
    }

    public final void moveCharacter(int slot, int x, int y, int frame) {
        moveCharacterSprite(slot, x, y);
        setCharFrame(slot, frame);
    }

    public final void setNpcVisible(int index, boolean visible) {
        scene.actorLayer.sprites[index].visible = visible;
    }

    public final void setNpcFrame(int index, int frame) {
        scene.actorLayer.sprites[index].setAction(frame);
    }

    public final void setSpriteVisible(int index, boolean visible) {
        sprites[index].visible = visible;
    }

    /**
     * The position in characterIds is the head index that talk field 2 refers to, so field 2 is
     * not a character id.
     */
    public final void loadHeadSprites(int[] characterIds) {
        headSprites = new AnimatedSprite[characterIds.length];
        for(int i = 0; i < headSprites.length; i++) {
            headSprites[i] = new AnimatedSprite("/head/" + characterIds[i] + ".sprite", "/head/" + characterIds[i] + ".png");
            headSprites[i].setAction(0);
        }
    }

    public final boolean playEffectBackward(com.a.a.e.o graphics, int[] targets) {
        return effectPlayer.stepBackward(graphics, targets);
    }

    /**
     * Lets a stage stop at a chosen record. While talkIndex equals targetIndex, it draws nothing
     * and increments stageStep on every call, so the caller must leave that stage at once.
     */
    public final boolean advanceIfMatch(com.a.a.e.o graphics, int targetIndex) {
        boolean matched = false;
        if(this.talkIndex == targetIndex) {
            matched = true;
            this.stageStep++;
        } else {
            this.drawTalkStep(graphics);
        }
        return matched;
    }

    /**
     * Scrolls first, then resyncs the NPC, actor and enemy layers to the new scroll; layers that
     * are null are skipped.
     */
    public final void resetCameraAndScenes(int scrollX, int scrollY) {
        scene.map.scrollTo(scrollX, scrollY);
        if (scene.npcManager != null)
            scene.npcManager.syncPositions();
        if (scene.actorLayer != null)
            scene.actorLayer.updatePositions();
        if (scene.enemyLayer != null)
            scene.enemyLayer.resetPositions();
    }

    public final boolean playEffectForward(com.a.a.e.o graphics, int target) {
        return effectPlayer.playForward(graphics, target);
    }

    /**
     * x and y are screen-relative and become map positions by adding the current scroll.
     */
    public final void moveCharacterSprite(int slot, int x, int y) {
        if (slot == 1) scene.game.squad.leadUnit.setPosition(x + scene.map.scrollX, y + scene.map.scrollY);
        else if (slot == 2) scene.game.squad.secondUnit.setPosition(x + scene.map.scrollX, y + scene.map.scrollY);
        else if (slot == 3) scene.game.squad.thirdUnit.setPosition(x + scene.map.scrollX, y + scene.map.scrollY);
    }

    public final boolean playEffectBackward(com.a.a.e.o graphics, int target) {
        return effectPlayer.playBackward(graphics, target);
    }

    public final void placeSpriteAt(int spriteIndex, int offsetX, int offsetY) {
        sprites[spriteIndex].setPosition(scene.map.scrollX + offsetX, scene.map.scrollY + offsetY);
    }

    public final void setSpriteFrameAt(int spriteIndex, int frame) {
        sprites[spriteIndex].setAction(frame);
    }

    public final void scrollBy(int verticalStep, int horizontalStep) {
        if (scrollToY(verticalStep + horizontalStep))
            scrollToY(verticalStep - horizontalStep);
    }

    /**
     * A text advance needs the panel to be showing, coordinates above 0, and no advance already
     * pending.
     */
    public final void handlePointerPress(int x, int y) {
        if (keyMode)
            handlePointerEvent(x, y);
        else if (pointerMode)
            handleDragState(x, y);
        else if (swipeMode)
            handleDragRelease(x, y);
        else if (textShowing && x > 0 && y > 0 && !pendingAdvance)
            pendingAdvance = true;
    }

    /**
     * Key counterpart of handlePointerPress: only the confirm and cancel keys advance text.
     */
    public final void handleKeyPress(int keyCode) {
        if (keyMode)
            handleKeyEvent(keyCode);
        else if (pointerMode)
            handleKeyState(keyCode);
        else if (swipeMode)
            handleKeyRelease(keyCode);
        else if (textShowing && (keyCode == Config.keyOk || keyCode == Config.keyCancel) && !pendingAdvance)
            pendingAdvance = true;
    }

    public final void createSpinner() {
        spinnerSprite = new AnimatedSprite("/other/sp.sprite", "/other/sp.png");
        spinnerSprite.setAction(0);
    }

    /**
     * Drops messageBox and the talk, sprite, effect, cache and transient data in turn.
     */
    public final void disposeScene() {
        if (messageBox != null)
            messageBox = null;
        Cursor.current++;
        clearTalkData();
        clearSpriteGroups();
        clearEffectSprites();
        releaseEffectPlayer();
        releaseImageCache();
        releaseTransients();
        // Unless a restart is pending, the follower and companion are gathered onto the leader's
        // position and frame, and the scene reference is dropped. After that this screen must not
        // draw again.
        if (!scene.battleAfterCutscene) {
            if (scene.game.squad.secondUnit != null) {
                scene.game.squad.secondUnit.setPosition(scene.game.squad.leadUnit.x, scene.game.squad.leadUnit.y);
                scene.game.squad.secondUnit.setAction(scene.game.squad.leadUnit.action);
            }
            if (scene.game.squad.thirdUnit != null) {
                scene.game.squad.thirdUnit.setPosition(scene.game.squad.leadUnit.x, scene.game.squad.leadUnit.y);
                scene.game.squad.thirdUnit.setAction(scene.game.squad.leadUnit.action);
            }
            if (scene != null) scene = null;
        }
    }

    /**
     * Each group draws one sprite at every visible x,y pair and updates it once per frame. For
     * example, the row {2, 10, 20, 50, 20} draws sprite 2 at (10, 20) and (50, 20), because (5 -
     * 1) >> 1 = 2.
     */
    public final void drawSpriteGroups(com.a.a.e.o graphics) {
        if (spriteGroups != null) {
            for(int i = 0; i < spriteGroups.length; i++) {
                sprites[spriteGroups[i][0]].update();
                for (int j = 0; j < (spriteGroups[i].length - 1 >> 1); j++) {
                    if (groupVisible[i][j]) {
                        sprites[spriteGroups[i][0]].setPosition(spriteGroups[i][1 + j + j] + scene.map.scrollX, spriteGroups[i][2 + j + j] + scene.map.scrollY);
                        sprites[spriteGroups[i][0]].draw(graphics);
                    }
                }
            }
        }
    }

    public final void drawSpinner(com.a.a.e.o graphics) {
        spinnerSprite.draw(graphics);
        spinnerSprite.update();
    }

    /**
     * Walks a unit left by Config.step per call, with action 2 while moving, until its x is at
     * most targetX plus scrollX; then it sets action 6 and returns true. For example, with step 4,
     * x 120 and target 100, five moves reach 100, and the sixth call reports arrival. Slots
     * outside 1 to 3 never arrive.
     */
    public final boolean walkCharacter(int slot, int targetX) {
        boolean hasArrived = false;

        switch (slot) {
        case 1:
            if (scene.game.squad.leadUnit.x > targetX + scene.map.scrollX) {
                if (scene.game.squad.leadUnit.action != 2) scene.game.squad.leadUnit.setAction(2);
                scene.game.squad.leadUnit.update();
                scene.game.squad.leadUnit.moveBy(-Config.step, 0);
            } else {
                scene.game.squad.leadUnit.setAction(6);
                hasArrived = true;
            }
            break;
        case 2:
            if (scene.game.squad.secondUnit.x > targetX + scene.map.scrollX) {
                if (scene.game.squad.secondUnit.action != 2) scene.game.squad.secondUnit.setAction(2);
                scene.game.squad.secondUnit.update();
                scene.game.squad.secondUnit.moveBy(-Config.step, 0);
            } else {
                scene.game.squad.secondUnit.setAction(6);
                hasArrived = true;
            }
            break;
        case 3:
            if (scene.game.squad.thirdUnit.x > targetX + scene.map.scrollX) {
                if (scene.game.squad.thirdUnit.action != 2) scene.game.squad.thirdUnit.setAction(2);
                scene.game.squad.thirdUnit.update();
                scene.game.squad.thirdUnit.moveBy(-Config.step, 0);
            } else {
                scene.game.squad.thirdUnit.setAction(6);
                hasArrived = true;
            }
            break;
        }
        return hasArrived;
    }

    /**
     * Thanks to short-circuit evaluation, horizontal scrolling starts only after the vertical
     * target is reached.
     */
    public final boolean scrollBoth(int targetX, int targetY) {
        return scrollToY(targetY) && scrollToX(targetX);
    }

    /**
     * Counts newline characters to size the record array, collects characters up to the first '*',
     * splits each line into six fields, and returns the records. Each record must end with a
     * newline before the '*', since text after the last newline has no slot.
     */
    public final String[][] loadTalkScript(int sceneId, int maxKb) {
        StringBuffer sb = new StringBuffer();
        try {
            sb.append(readTextResource("/talk/" + sceneId + ".txt", maxKb));
        } catch (Exception e) {
            e.printStackTrace();
        }
        int lineCount = 0;
        for(int i = 0; i < sb.length(); i++) {
            if (sb.charAt(i) == '\n')
                lineCount++;
        }
        StringBuffer[] lineBuffers = new StringBuffer[lineCount];
        for(int i = 0; i < lineBuffers.length; i++)
            lineBuffers[i] = new StringBuffer();

        // the script ends at the first '*'
        int lineIndex = 0;
        for(int i = 0; i < sb.length(); i++) {
            if (sb.charAt(i) != '*') {
                if (sb.charAt(i) == '\n')
                    lineIndex++;
                else
                    lineBuffers[lineIndex].append(sb.charAt(i));
            } else {
                break;
            }
        }
        // The six-slot rows made here are replaced by the arrays that splitTalkRecord returns.
        String[][] talkData = new String[lineBuffers.length][6];
        for(int i = 0; i < lineBuffers.length; i++) {
            talkData[i] = splitTalkRecord(lineBuffers[i]);
        }
        return talkData;
    }

    /**
     * Draws the current record and returns true once every record has been shown. It first draws
     * the optional effect (field 4 is the target, field 5 the row), then the portrait and panel
     * chosen by field 2, then the speaker name. The record changes only after drawTypedText has
     * set advanceRequested.
     */
    public final boolean drawTalkStep(com.a.a.e.o graphics) {
        boolean done = false;
        int panelHeight;
        if (this.talkIndex == this.talkLines.length)
            done = true;
        else {
            if (this.talkLines[talkIndex][4] != null) {
                drawTarget(graphics, Integer.parseInt(this.talkLines[talkIndex][4]), Integer.parseInt(this.talkLines[talkIndex][5]));
            }
            // The panel is two font heights plus 14 pixels. For example, a 16-pixel font gives 46.
            panelHeight = Config.font.getHeight() + 6 + 2 + Config.font.getHeight() + 3 + 3;
            if (talkLines[talkIndex][2] != null) {
                // A head index of -1 means a centred box without a portrait. Its text starts 6
                // pixels below the box top.
                if (Integer.parseInt(talkLines[this.talkIndex][2]) == -1) {
                    int boxTop = (Config.screenHeight >> 1) - (panelHeight >> 1);
                    UiPainter.drawTitleBox(graphics, Integer.parseInt(this.talkLines[this.talkIndex][2]));
                    drawTypedText(new StringBuffer(talkLines[talkIndex][0]), 6, boxTop + 6, graphics);
                } else if (talkLines[talkIndex][2] != null && Integer.parseInt(talkLines[this.talkIndex][2]) != -1) {
                    int headIdx = Integer.parseInt(talkLines[talkIndex][2]);
                    // The portrait code is field 3 plus 1. For example, "11" gives 12, which puts
                    // the head on the right with action 2, while "2" gives 3, on the left with
                    // action 3. When field 2 is set, field 3 must be non-null.
                    int emotionIdx = Integer.parseInt(talkLines[talkIndex][3]) + 1;
                    // codes of 10 and above place the portrait on the right
                    if (emotionIdx >= 10)
                        headSprites[headIdx].setPosition(Config.screenWidth, Config.screenHeight - panelHeight);
                    else
                        headSprites[headIdx].setPosition(0, Config.screenHeight - panelHeight);
                    if (emotionIdx >= 10) {
                        if (headSprites[headIdx].action != emotionIdx - 10)
                            headSprites[headIdx].setAction(emotionIdx - 10);
                    } else if (headSprites[headIdx].action != emotionIdx) {
                        headSprites[headIdx].setAction(emotionIdx);
                    }
                    headSprites[headIdx].draw(graphics);
                    headSprites[headIdx].update();
                    UiPainter.drawTitleBox(graphics, Integer.parseInt(talkLines[talkIndex][2]));
                    drawTypedText(new StringBuffer(talkLines[talkIndex][0]), 6, Config.screenHeight - panelHeight + 6, graphics);
                }
            } else {
                UiPainter.drawTitleBox(graphics, 0);
                drawTypedText(new StringBuffer(talkLines[talkIndex][0]), 6, Config.screenHeight - panelHeight + 6, graphics);
            }
            // The speaker name goes right for records with no head or a right-side portrait, left
            // for a left-side portrait, and is omitted for -1 and for a headless speaker "cg".
            int emotionIdx = talkLines[this.talkIndex][3] != null ? Integer.parseInt(talkLines[this.talkIndex][3]) + 1 : 0;
            if (talkLines[talkIndex][2] == null) {
                if (!talkLines[talkIndex][1].equals("cg"))
                    UiPainter.drawSpeakerName(graphics, talkLines[talkIndex][1], true);
            } else if (Integer.parseInt(talkLines[talkIndex][2]) != -1) {
                if (emotionIdx >= 10)
                    UiPainter.drawSpeakerName(graphics, talkLines[talkIndex][1], true);
                else
                    UiPainter.drawSpeakerName(graphics, talkLines[talkIndex][1], false);
            }
            // Consumes the request, moves on to the next record, and restarts paging at its first
            // character.
            if (advanceRequested) {
                advanceRequested = false;
                this.talkIndex++;
                this.charOffset = 0;
                this.lineEnd = false;
            }
        }
        return done;
    }

    /**
     * Types textLines one character per frame on a black screen. When a line is complete it shows
     * the continue indicator and waits for pendingAdvance or skip mode. It returns true once,
     * after the last line, with its state reset.
     */
    public final boolean drawTextPage(com.a.a.e.o graphics) {
        boolean done = false;
        graphics.setColor(0);
        graphics.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
        graphics.setColor(0xffffff);
        this.penX = 0;
        this.penY = 0;
        int baseY = this.textBaseY;
        this.textShowing = false;
        if(this.lineIndex != this.textLines.length) {
            if (this.charIndex < this.textLines[this.lineIndex].length()) {
                this.charIndex++;
            } else {
                this.textShowing = true;
                // After an advance charIndex is 0, so the drawing loop below runs zero times and
                // never reads past the last line.
                if(pendingAdvance || Config.skipText) {
                    lineIndex++;
                    charIndex = 0;
                    penX = 0;
                    penY = 0;
                    pendingAdvance = false;
                } else {
                    if (Config.touchPad != null)
                        scene.sprite.setPosition(Config.touchPad[0][0], Config.touchPad[0][1]);
                    else
                        scene.sprite.setPosition((Config.screenWidth >> 1) + 11, Config.screenHeight - 2);
                    scene.sprite.draw(graphics);
                    scene.sprite.update();
                }
            }
            // '/' forces a line break
            for(int i = 0; i < this.charIndex; i++) {
                // The whole revealed prefix is laid out again on each frame. The pen wraps once it
                // reaches 25 pixels from the right edge, dropping one font height plus 2 pixels.
                if (textLines[this.lineIndex].charAt(i) != '/') {
                    graphics.a(textLines[this.lineIndex].charAt(i), this.penX + 3, this.penY + baseY, 20);
                    this.penX += Config.font.charWidth(textLines[this.lineIndex].charAt(i));
                    if(penX >= Config.screenWidth - 25) {
                        this.penX = 0;
                        this.penY += Config.font.getHeight() + 2;
                    }
                } else if (penX != 0) {
                    // A '/' at the start of a row adds no blank row, because the break is skipped
                    // while penX is 0.
                    this.penX = 0;
                    this.penY += Config.font.getHeight() + 2;
                }
            }
            if (pendingAdvance)
                pendingAdvance = false;
        } else {
            lineIndex = 0;
            charIndex = 0;
            penX = 0;
            penY = 0;
            textShowing = false;
            pendingAdvance = false;
            done = true;
        }
        return done;
    }

    /**
     * Fills the area between the borders red for two calls, white for two and black for two, and
     * returns true on the sixth call with fadeStep back at 0. For example, with a 320-pixel screen
     * and borderHeight 40, it fills a 240-pixel band from y = 40.
     */
    public final boolean drawFadeStep(com.a.a.e.o graphics) {
        boolean done = false;

        if (fadeStep >= 0 && fadeStep < 2)
            graphics.setColor(0xff0000);
        if (fadeStep >= 2 && fadeStep < 4)
            graphics.setColor(0xffffff);
        if (fadeStep >= 4 && fadeStep < 6)
            graphics.setColor(0);
        graphics.fillRect(0, borderHeight, Config.screenWidth, Config.screenHeight - (borderHeight << 1));
        if(++fadeStep == 6) {
            fadeStep = 0;
            done = true;
        }
        return done;
    }

    public final boolean isSpriteAtLastFrame(int index) {
        return sprites[index].frame == sprites[index].getFrameCount() - 1;
    }

    /**
     * The fade-out state goes 0 → 1 → 2 → 3 → 0. Two full flashes play, then the screen goes black
     * and the scene is flagged to end and restart (a story battle). It returns true only on that
     * final frame.
     */
    public final boolean runFadeOut(com.a.a.e.o graphics) {
        // One call to set up, six calls for each of the two flashes, then the black frame: true
        // comes on the 14th call.
        boolean finished = false;
        if (fadeState == 0) {
            fadeStep = 0;
            fadeState = 1;
        } else if (fadeState == 1) {
            if (drawFadeStep(graphics))
                fadeState = 2;
        } else if (fadeState == 2) {
            if (drawFadeStep(graphics))
                fadeState = 3;
        } else if (fadeState == 3) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
            scene.transitionPending = true;
            scene.battleAfterCutscene = true;
            fadeState = 0;
            finished = true;
        }
        return finished;
    }
}
