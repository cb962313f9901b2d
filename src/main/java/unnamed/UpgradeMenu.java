/*
 * Shows a squad upgrade screen where the player flips between squad members, reads each member's
 * speed, strength, magic defense, defense and spirit points, and buys the next of ten upgrade
 * levels with spirit points. The owner sends input through handleKey and handlePress and draws
 * each frame through render, and all three branch on state. Render first copies the squad slot
 * that tab points at into selectedUnit, which every stat, flag and price lookup then uses. A
 * confirm on the member page opens the upgrade page, and a confirm there sets state 2. The next
 * render performs the purchase inside drawUpgrade and moves to one of three message states, and
 * closing the message in render returns to a page. Back on the member page sets the host's state
 * to 10, and dispose drops every reference, so it must come after the last render or input call.
 */
package unnamed;

public final class UpgradeMenu {
    public int state; // 0 = member page, 1 = upgrade page, 2 = purchase requested, 3-5 = result messages

    public MainMenu host;
    public AnimatedSprite[] mainSprites;
    public AnimatedSprite[] sideSprites;
    public AnimatedSprite selector;
    /**
     * Squad index of the member the current tab shows, such as leadIndex. It indexes UnitStats,
     * FlagTable.upgradeFlags and the cell rows, and render rewrites it every frame.
     */
    public int selectedUnit;
    /**
     * Squad slot on display, from 0 to mainSprites.length - 1. Input wraps it at both ends, and
     * render maps 0, 1 and 2 to the lead, second and third member.
     */
    public int tab;
    public com.a.a.e.p digitImages;
    public com.a.a.e.p wordImages;
    public com.a.a.e.p attrImages;
    public com.a.a.e.p moneyImage;
    public com.a.a.e.p highlightImage;
    public com.a.a.e.p equipImage;
    public com.a.a.e.p equipIconCrop;
    public com.a.a.e.p buttonImage;
    public com.a.a.e.p pressButtonImage;
    public com.a.a.e.p cellImage;
    public ScrollTextBox textBox;
    public MessageBox subPanel;
    public InfoPanel confirmView;
    /**
     * Parking spot for the side sprite of the member already shown in the middle, so it is drawn
     * far off screen instead of being skipped.
     */
    public int[] hiddenPos = new int[] {-999, -999};
    /**
     * Left and right slot positions relative to the screen origin. The three-member layout places
     * the two non-selected members here and puts their buttons and cells at fixed offsets from
     * these points.
     */
    public int[] leftPos = new int[] { 60, 203 };
    public int[] rightPos = new int[] { 180, 203 };

    /**
     * Assumes unitCount is at least as large as the highest unit field set, and every
     * mainSprites entry gets filled; a null entry would fail in the loop below.
     */
    public UpgradeMenu(MainMenu host) {
        this.host = host;
        mainSprites = new AnimatedSprite[host.game.squad.unitCount()];
        if (host.game.squad.leadUnit != null) {
            mainSprites[0] = new AnimatedSprite(host.game.squad.leadUnit);
        }
        if (host.game.squad.secondUnit != null) {
            mainSprites[1] = new AnimatedSprite(host.game.squad.secondUnit);
        }
        if (host.game.squad.thirdUnit != null) {
            mainSprites[2] = new AnimatedSprite(host.game.squad.thirdUnit);
        }
        // Every main sprite starts in the centre slot with action 4, and drawPage later moves a
        // main sprite only in the two-member layout.
        for (int i = 0; i < mainSprites.length; i++) {
            mainSprites[i].visible = true;
            mainSprites[i].setAction(4);
            mainSprites[i].setPosition(Config.originX + 120, Config.originY + 213);
        }
        // There is one side sprite per member, all from the same sheet. The action set below picks
        // each member's picture by its squad index.
        sideSprites = new AnimatedSprite[mainSprites.length];
        for (int i = 0; i < sideSprites.length; i++) {
            sideSprites[i] = new AnimatedSprite("/ui/bl.sprite", "/ui/bl.png");
            sideSprites[i].visible = true;
        }
        // Tab starts at 0, so these positions match drawPage's tab 0 layout: the lead is parked
        // off screen and the second and third members go left and right.
        sideSprites[0].setAction(host.game.squad.leadIndex);
        sideSprites[0].setPosition(hiddenPos[0] + Config.originX, hiddenPos[1] + Config.originY);
        if (sideSprites.length > 1) {
            sideSprites[1].setAction(host.game.squad.secondIndex);
            sideSprites[1].setPosition(leftPos[0] + Config.originX, leftPos[1] + Config.originY);
        }

        if (sideSprites.length > 2) {
            sideSprites[2].setAction(host.game.squad.thirdIndex);
            sideSprites[2].setPosition(rightPos[0] + Config.originX, rightPos[1] + Config.originY);
        }
        selector = new AnimatedSprite("/ui/xuan.sprite", "/ui/xuan.png");
        selector.setPosition(Config.originX + 120, Config.originY + 153);
        selector.visible = true;
        digitImages = DrawUtil.loadImage("/ui/num2");
        wordImages = DrawUtil.loadImage("/ui/word");
        attrImages = DrawUtil.loadImage("/ui/atti");
        moneyImage = DrawUtil.loadImage("/ui/mon");
        highlightImage = DrawUtil.loadImage("/ui/hl");
        equipImage = DrawUtil.loadImage("/ui/zb");
        equipIconCrop = com.a.a.e.p.a(equipImage, 0, 0, equipImage.getWidth(), equipImage.getHeight(), 2);
        buttonImage = DrawUtil.loadImage("/ui/b1");
        pressButtonImage = DrawUtil.loadImage("/ui/b2");
        cellImage = DrawUtil.loadImage("/ui/blw");
        textBox = new ScrollTextBox('/', '*', '#');
        subPanel = new MessageBox();
        // The panel gets this menu, and drawUpgrade later asks it to draw the item info for the
        // current level and price.
        confirmView = new InfoPanel(this);
    }

    /**
     * Drops each sprite's image before dropping it; confirmView also gets its own
     * dispose. Assumes every array entry is non-null.
     */
    public final void dispose() {
       if(host != null) {
            host = null;
       }
       // Each array entry is dereferenced before it is cleared, so a partly filled array would
       // throw here.
       if(mainSprites != null) {
            for (int i = 0; i < mainSprites.length; i++) {
                mainSprites[i].image = null;
                mainSprites[i] = null;
            }
            mainSprites = null;
       }
       if(sideSprites != null) {
            for (int i = 0; i < sideSprites.length; i++) {
                sideSprites[i].image = null;
                sideSprites[i] = null;
            }
            sideSprites = null;
       }
       if(selector != null) {
            selector.image = null;
            selector = null;
       }
       if(digitImages != null) {
            digitImages = null;
       }
       if(wordImages != null) {
            wordImages = null;
       }
       if(attrImages != null) {
            attrImages = null;
       }
       if(moneyImage != null) {
            moneyImage = null;
       }
       if(highlightImage != null) {
            highlightImage = null;
       }
       if(equipImage != null) {
            equipImage = null;
       }
       if(equipIconCrop != null) {
            equipIconCrop = null;
       }
       if(buttonImage != null) {
            buttonImage = null;
       }
       if(pressButtonImage != null) {
            pressButtonImage = null;
       }
       if(cellImage != null) {
            cellImage = null;
       }
       if(textBox != null) {
            textBox = null;
       }
       if(subPanel != null) {
            subPanel = null;
       }
       // The panel was built holding this menu, so its own dispose runs before the reference is
       // dropped.
       if(confirmView != null) {
            confirmView.dispose();
            confirmView = null;
       }
       if(hiddenPos != null) {
           hiddenPos = null;
       }
       if(leftPos != null) {
           leftPos = null;
       }
       if(rightPos != null) {
           rightPos = null;
       }
    }

    private void onKey(int key) {
        if (Cursor.current < Config.upgradeUnlock) { // upgrades locked: only back is handled
            if (key == Config.keyBack) {
                host.state = 10;
            }
            return;
        }
        // Tab wraps in both directions. With three members, next from 2 gives 0 and prev from 0
        // gives 2. With one member, tab stays 0.
        if (key == Config.keyNext || key == Config.keyNextAlt) {
            tab++;
            if (tab > mainSprites.length - 1)
                tab = 0;
        } else if (key == Config.keyPrev || key == Config.keyPrevAlt) {
            tab--;
            if (tab < 0)
                tab = mainSprites.length - 1;
        } else if (key == Config.keyOk || key == Config.keyOkAlt || key == Config.keyFire) {
            // A level of 11 means all ten flags are set. Confirming then does nothing, so the
            // upgrade page never opens past level 10 and the price never reads beyond row 9 of
            // upgradeGains.
            if (getLevel() - 1 == 10)
                return;
            // The info text is scrolled back to the top each time the upgrade page opens.
            textBox.resetScroll();
            state = 1;
        } else if (key == Config.keyBack) {
            // Control goes back to the host through its state. The return skips nothing else,
            // since no code follows the chain.
            host.state = 10;
            return;
        }

    }

    /**
     * Touch counterpart of onKey, with the same lock check, tab wrapping, full-level guard and
     * exits, tested against the button regions in this order.
     */
    private void onPress(int x, int y) {
        if (Cursor.current < Config.upgradeUnlock) { // upgrades locked: only back is handled
            if (DrawUtil.inButton(x, y, Config.backButton, true)) {
                host.state = 10;
            }
            return;
        }
        if (DrawUtil.inButton(x, y, Config.nextButton, true)) {
            tab++;
            if (tab > mainSprites.length - 1)
                tab = 0;
        } else if (DrawUtil.inButton(x, y, Config.prevButton, true)) {
            tab--;
            if (tab < 0)
                tab = mainSprites.length - 1;
        } else if (DrawUtil.inButton(x, y, Config.okButton, true)) {
            if (getLevel() - 1 == 10)
                return;
            textBox.resetScroll();
            state = 1;
        } else if (DrawUtil.inButton(x, y, Config.backButton, true)) {
            host.state = 10;
        }
    }

    private void drawPage(com.a.a.e.o g, int xOff, int yOff) {
        UiPainter.drawPanel(g);
        DrawUtil.drawOutlinedText(g, "<" + host.titles[3] + ">", xOff + 153, yOff + 17, 17, 16777215, 0);
        g.a(equipImage, xOff + 18, yOff + 59, 20);
        g.a(equipIconCrop, xOff + 18 + equipImage.getWidth(), yOff + 59, 20);
        UiPainter.drawPanelFrame(g, xOff + 18, yOff + 59, 204, 235, false);
        // While upgrades are locked, the page shows only the host's error text and the right bar.
        if (Cursor.current >= Config.upgradeUnlock) {
            selector.update();
            selector.draw(g);
            // In the three-member layout the centre shows the current member, and the other two
            // rotate to the left and right slots. Each visible side member gets a cell cropped by
            // its squad index.
            if (mainSprites.length == 3) {
                g.a(buttonImage, xOff + 99, yOff + 216, 20);
                g.a(buttonImage, leftPos[0] - 21 + xOff, leftPos[1] + 3 + yOff, 20);
                g.a(buttonImage, rightPos[0] - 21 + xOff, rightPos[1] + 3 + yOff, 20);
                // Example for tab 1: the second member's side sprite is parked, the lead moves to
                // the right slot and the third member moves to the left.
                if (tab == 0) {
                    sideSprites[0].setPosition(hiddenPos[0] + xOff, hiddenPos[1] + yOff); 
                    sideSprites[1].setPosition(leftPos[0] + xOff, leftPos[1] + yOff); 
                    drawCell(g, leftPos[0] - 18 + xOff, leftPos[1] + 5 + yOff, host.game.squad.secondIndex); 
                    sideSprites[2].setPosition(rightPos[0] + xOff, rightPos[1] + yOff); 
                    drawCell(g, rightPos[0] - 18 + xOff, rightPos[1] + 5 + yOff, host.game.squad.thirdIndex); 
                } else if (tab == 1) {
                    sideSprites[0].setPosition(rightPos[0] + xOff, rightPos[1] + yOff); 
                    drawCell(g, rightPos[0] - 18 + xOff,rightPos[1] + 5 + yOff, host.game.squad.leadIndex); 
                    sideSprites[1].setPosition(hiddenPos[0] + xOff, hiddenPos[1] + yOff); 
                    sideSprites[2].setPosition(leftPos[0] + xOff, leftPos[1] + yOff); 
                    drawCell(g, leftPos[0] - 18 + xOff,leftPos[1] + 5 + yOff, host.game.squad.thirdIndex); 
                } else if (tab == 2) {
                    sideSprites[0].setPosition(leftPos[0] + xOff, leftPos[1] + yOff); 
                    drawCell(g, leftPos[0] - 18 + xOff,leftPos[1] + 5 + yOff, host.game.squad.leadIndex);
                    sideSprites[1].setPosition(rightPos[0] + xOff, rightPos[1] + yOff); 
                    drawCell(g, rightPos[0] - 18 + xOff,rightPos[1] + 5 + yOff, host.game.squad.secondIndex);
                    sideSprites[2].setPosition(hiddenPos[0] + xOff, hiddenPos[1] + yOff); 
                }
                UiPainter.drawSpriteFrame(g, wordImages, xOff + 102, yOff + 218, 2, selectedUnit);
                UiPainter.drawAnimatedBorder(g, xOff + 90, yOff + 182, 60, true);
            } else if (mainSprites.length == 2) {
                g.a(buttonImage, xOff + 59, yOff + 216, 20);
                g.a(buttonImage, xOff + 139, yOff + 216, 20);
                drawCell(g, xOff + 62, yOff + 218, host.game.squad.leadIndex);
                drawCell(g, xOff + 142, yOff + 218, host.game.squad.secondIndex);
                if (tab == 0) {
                    mainSprites[tab].setPosition(xOff + 80, yOff + 213);
                    sideSprites[1].setPosition(xOff + 160, yOff + 213);
                    sideSprites[0].setPosition(xOff - 999, yOff - 999);
                    UiPainter.drawSpriteFrame(g, wordImages, xOff + 62, yOff + 218, 2, selectedUnit);
                    UiPainter.drawAnimatedBorder(g, xOff + 50, yOff + 182, 60, true);
                } else if (tab == 1) {
                    mainSprites[tab].setPosition(xOff + 160, yOff + 213);
                    sideSprites[0].setPosition(xOff + 80, yOff + 213);
                    sideSprites[1].setPosition(xOff - 999, yOff - 999);
                    UiPainter.drawSpriteFrame(g, wordImages, xOff + 142, yOff + 218, 2, selectedUnit);
                    UiPainter.drawAnimatedBorder(g, xOff + 130, yOff + 182, 60, true);
                }
            } else if (mainSprites.length == 1) {
                g.a(buttonImage, xOff + 99, yOff + 216, 20);
                UiPainter.drawSpriteFrame(g, wordImages, xOff + 102, yOff + 218, 2, selectedUnit);
                UiPainter.drawAnimatedBorder(g, xOff + 90, yOff + 182, 60, true);
            }
            // Every side sprite is drawn, and the parked one lands off screen.
            for (int i = 0; i < sideSprites.length; i++) {
                sideSprites[i].draw(g);
            }
            // Only the current member's main sprite is animated and drawn, on top of the side
            // sprites.
            mainSprites[tab].update();
            mainSprites[tab].draw(g);
            // Stat block: four icons from the attribute strip (columns 0, 1, 3 and 4), each with
            // word frames and the selected member's current value.
            g.a(pressButtonImage, xOff + 21, yOff + 239, 20);
            g.a(pressButtonImage, xOff + 21, yOff + 262, 20);
            drawTabIcon(g, xOff + 39, yOff + 238, 0);
            UiPainter.drawSpriteFrame(g, wordImages, xOff + 60, yOff + 242, 0, 2);
            UiPainter.drawSpriteFrame(g, wordImages, xOff + 85, yOff + 242, 0, 12);
            DrawUtil.drawNumberOptional(digitImages, g, UnitStats.getSpeed(selectedUnit), xOff + 91, yOff + 244, 7, 10, true, false, 0);
            drawTabIcon(g, xOff + 128, yOff + 238, 1);
            UiPainter.drawSpriteFrame(g, wordImages, xOff + 149, yOff + 242, 0, 3);
            UiPainter.drawSpriteFrame(g, wordImages, xOff + 174, yOff + 242, 0, 12);
            DrawUtil.drawNumberOptional(digitImages, g, UnitStats.getStrength(selectedUnit), xOff + 180, yOff + 244, 7, 10, true, false, 0);
            drawTabIcon(g, xOff + 39, yOff + 261, 3);
            UiPainter.drawSpriteFrame(g, wordImages, xOff + 60, yOff + 265, 0, 6);
            UiPainter.drawSpriteFrame(g, wordImages, xOff + 85, yOff + 265, 0, 12);
            DrawUtil.drawNumberOptional(digitImages, g, UnitStats.getMagicDefense(selectedUnit), xOff + 91, yOff + 267, 7, 10, true,true, 0);
            drawTabIcon(g, xOff + 128, yOff + 261, 4);
            UiPainter.drawSpriteFrame(g, wordImages, xOff + 149, yOff + 265, 0, 5);
            UiPainter.drawSpriteFrame(g, wordImages, xOff + 174, yOff + 265, 0, 12);
            DrawUtil.drawNumberOptional(digitImages, g, UnitStats.getDefense(selectedUnit), xOff + 180, yOff + 267, 7, 10, true, true, 0);
            UiPainter.drawRightBar(g, 0);
            // At level 11 the red full-level notice replaces the menu bar, which matches the
            // confirm being blocked in onKey and onPress.
            if (getLevel() - 1 == 10) {
                DrawUtil.drawOutlinedText(g, "已满级!", xOff + 26, yOff + 66, 20, 16711680, 0);
            } else {
                UiPainter.drawMenuBar(g, 2);
            }
            // The balance drawn here is the same spiritPoints entry that drawUpgrade charges, and
            // its vertical position follows Config.bottomOffset.
            g.a(moneyImage, xOff + 66, yOff + 293 + Config.bottomOffset, 20);
            g.a(highlightImage, xOff + 66, yOff + 293 + Config.bottomOffset, 20);
            DrawUtil.drawNumberOptional(digitImages, g, UnitStats.spiritPoints[selectedUnit], xOff + 118, Config.bottomOffset + (yOff + 302), 7, 10, true, false, 0);
        } else {
            // Shifting the screen size right by one halves it, so the error text is centred on
            // screen.
            DrawUtil.drawOutlinedText(g, host.errorText, Config.screenWidth >> 1, Config.screenHeight >> 1, 17, 16711680, 0);
            UiPainter.drawRightBar(g, 0);
        }
    }

    private void onTouch(int x, int y) {
        // The text box sees every press first, so scrolling works even when the press also hits a
        // button.
        textBox.onPointerPressed(x, y);
        // This only requests the purchase, and the next render carries it out in drawUpgrade.
        if (DrawUtil.inButton(x, y, Config.okButton, true)) {
            state = 2;
            return;
        }
        if (DrawUtil.inButton(x, y, Config.backButton, true)) {
            state = 0;
        }
    }

    private void drawUpgrade(com.a.a.e.o g, int xOff, int yOff) {
        UiPainter.drawPanel(g);
        DrawUtil.drawOutlinedText(g, "<" + host.titles[3] + ">", xOff + 153, yOff + 17, 17, 16777215, 0);
        int level = getLevel();
        // The price grows linearly with the level being bought, and the level runs from 1 to 10
        // here because the upgrade page cannot open at 11.
        int price = host.costs.costPerUpgradeLevel * level;
        confirmView.drawItemInfo(g, level, price);
        UiPainter.drawRightBar(g, 0);
        UiPainter.drawMenuBar(g, 2);
        // The purchase runs while drawing. Every branch below moves state off 2, so the next frame
        // does not charge again.
        if (state == 2) {
            // The member's spirit points pay, the balance the member page shows. Example:
            // costPerUpgradeLevel 100 at level 3 gives price 300.
            if (UnitStats.spiritPoints[this.selectedUnit] >= price) {
                // Buying level 10 also makes the member immune to negative statuses, the extra
                // line the info panel shows for that level.
                if (level == 10) {
                    UnitStats.statusImmune[this.selectedUnit] = true;
                }
                // Marking flag level - 1 raises getLevel by one, so the next price and the stat
                // gains come from the next row of upgradeGains.
                FlagTable.upgradeFlags[this.selectedUnit][level - 1] = true;
                UnitStats.spiritPoints[this.selectedUnit] -= price;
                UnitStats.bonusSpeed[this.selectedUnit] += host.costs.upgradeGains[level - 1][0];
                UnitStats.bonusStrength[this.selectedUnit] += host.costs.upgradeGains[level - 1][1];
                UnitStats.baseMagicDefense[this.selectedUnit] += host.costs.upgradeGains[level - 1][2];
                UnitStats.baseDefense[this.selectedUnit] += host.costs.upgradeGains[level - 1][3];
                UnitStats.addTime(Config.upgradeTime);
                state = 4;
            } else if (ItemData.consumeItem(ArrayTable.texts.length - 1, false)) {
                state = 5;
            } else {
                state = 3;
            }
        }
    }

    /**
     * Crops one 20 by 20 column of the attribute strip. For colIndex 3, the strip is placed 60
     * pixels left, so the clip shows its pixels 60 to 79. The clip is then reset to the full
     * screen so later drawing is not cut.
     */
    private void drawTabIcon(com.a.a.e.o g, int x, int y, int colIndex) {
        g.setClip(x, y, 20, 20);
        g.a(attrImages, x - colIndex * 20, y, 20);
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
    }

    /**
     * Crops one 37 by 13 row of the cell strip. For rowIndex 2, the strip is placed 26 pixels up,
     * so rows 26 to 38 show through the clip, and the full-screen clip is restored afterwards.
     */
    private void drawCell(com.a.a.e.o g, int x, int y, int rowIndex) {
        g.setClip(x, y, 37, 13);
        g.a(cellImage, x, y - rowIndex * 13, 20);
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
    }

    /**
     * The level is one more than the number of set flags among the ten, whatever their order. For
     * example, three set flags give level 4, and the range is 1 to 11.
     */
    private int getLevel() {
        int flags = 1;
        for (int i = 0; i < 10; i++) {
            if (FlagTable.upgradeFlags[this.selectedUnit][i]) {
                flags++;

            }
        }
        return flags;
    }

    private void onSubKey(int key) {
        // Keys reach the text box first for scrolling, then are checked for confirm and back.
        textBox.onKeyPressed(key);
        if (key == Config.keyOkAlt || key == Config.keyOk || key == Config.keyFire) {
            state = 2;
        } else if (key == Config.keyBack) {
            state = 0;
        }
    }

    public final void handleKey(int key) {
        // State 2 falls to default, so input is ignored until render finishes the purchase.
        switch (state) {
        case 0: {
            onKey(key);
            break;
        }

        case 1: {
            onSubKey(key);
            break;
        }

        // Every message state forwards the key to the message box, and render decides when the
        // message is done.
        case 3:
        case 4:
        case 5:
            subPanel.onKey(key);

        default:
            break;
        }
    }

    public final void handlePress(int x, int y) {
        switch (state) {
        case 0: {
            onPress(x, y);
            break;
        }

        case 1: {
            onTouch(x, y);
            break;
        }

        case 3:
        case 4:
        case 5:
            subPanel.onPointer(x, y);

        default:
            break;
        }
    }

    /**
     * selectedUnit is refreshed from the tab on every frame before drawing, so drawing and the
     * purchase read the member the current tab points at.
     */
    public final void render(com.a.a.e.o g, int x, int y) {
        // With fewer members, tab never reaches the higher values, so an unused slot index is
        // never read.
        if (tab == 0) {
            selectedUnit = host.game.squad.leadIndex;
        } else if (tab == 1) {
            selectedUnit = host.game.squad.secondIndex;
        } else if (tab == 2) {
            selectedUnit = host.game.squad.thirdIndex;
        }
        switch (state) {
        case 0:
            drawPage(g, x, y);
            break;
        case 1:
        case 2:
            drawUpgrade(g, x, y);
            break;
        case 3:
            // Message 0 follows a failed purchase and returns to the upgrade page. When enabled
            // and the game is ready, it also asks the game for the no-money scene in its current
            // mode.
            if (subPanel.drawText(host.messages[0], g, false)) {
                subPanel.reset();
                state = 1;
                if (Config.actionEnabled && host.game.isReady) {
                    host.game.requestScene(Config.noMoneyAction, host.game.mode, host.game.mode, false);
                }
            }
            break;
        case 4:
            // Message 1 follows a successful purchase and returns to the member page, where the
            // raised stats and the lower balance show.
            if (subPanel.drawText(host.messages[1], g, false)) {
                subPanel.reset();
                state = 0;
            }
            break;
        case 5:
            // Message 2 follows the item fallback and returns to the upgrade page, with the level
            // unchanged.
            if (subPanel.drawText(host.messages[2], g, false)) {
                subPanel.reset();
                state = 1;
            }
            break;
        default:

        }

    }
}
