package unnamed;

/**
 * Sell panel of the shop: shows the player's items in two bags.
 * <p>
 * The player toggles between the two bags, picks an item, chooses a quantity with a
 * counter and confirms. The chosen quantity is removed from the bag and the counter's
 * total is added to {@link UnitStats#money}, which is drawn next to the money icon.
 *
 * @see GameView
 * @see ItemData
 * @see ItemGrid
 * @see TurnCounter
 * @see MessageBox
 * @see AnimatedSprite
 */
public final class SellPanel {
    /** Parent view; its page is closed when the player backs out. */
    public GameView owner;

    /** Grid cursor over the items of the shown bag. */
    private ItemGrid grid;
    /** Quantity counter for the selected item. */
    private TurnCounter counter;
    /** Confirmation message box. */
    private MessageBox messageBox;

    /** Image loaded from /ui/word. */
    private com.a.a.e.p wordImage;
    /** Digit image loaded from /ui/num3. */
    private com.a.a.e.p num3Image;
    /** Digit image loaded from /ui/num2. */
    private com.a.a.e.p num2Image;
    /** Money icon loaded from /ui/mon. */
    private com.a.a.e.p monImage;

    /** Animated sprite whose frame follows the shown bag. */
    public AnimatedSprite bagSprite;

    /** True once the menu has been fully drawn; confirming an item needs it. */
    public boolean ready;
    /** Panel state (0=bag toggle, 1=item selection, 2=quantity, 3=commit, 4=confirmation). */
    public int state;
    /** Which of the two bags is shown (0 or 1). */
    public int selectedIndex;

    /**
     * Constructs the panel.
     * <p>
     * Positions the grid and sprite according to Config.layoutType.
     *
     * @param owner The parent GameView.
     */
    public SellPanel(GameView owner) {
        this.owner = owner;
        // Layout 1 sets the grid 20 pixels further right and 64 lower and passes 7, 4 instead of
        // 6, 3; the sprite moves with it, so in both layouts it stays 26 pixels left of the grid.
        if (Config.layoutType == 1) {
            this.grid = new ItemGrid(Config.originX + 49, Config.originY + 64, 7, 4);
        } else {
            this.grid = new ItemGrid(Config.originX + 29, Config.originY, 6, 3);
        }
        // One counter and one message box serve every sale; paintConfirm resets both after each
        // use.
        this.counter = new TurnCounter();
        this.messageBox = new MessageBox();
        // The images are loaded once here and used by every draw; release drops them.
        this.wordImage = DrawUtil.loadImage("/ui/word");
        this.num3Image = DrawUtil.loadImage("/ui/num3");
        this.num2Image = DrawUtil.loadImage("/ui/num2");
        this.monImage = DrawUtil.loadImage("/ui/mon");
        this.bagSprite = new AnimatedSprite("/ui/ch1.sprite", "/ui/ch1.png");
        if (Config.layoutType == 1) {
            this.bagSprite.setPosition(Config.originX + 23, Config.originY + 64);
        } else {
            this.bagSprite.setPosition(Config.originX + 3, Config.originY);
        }
    }

    /**
     * Cleans up panel asset bindings and releases memory references.
     */
    public final void release() {
        // Every reference is dropped so the panel cannot be used after release; the sprite's image
        // is cleared first so it is released with the panel.
        if (this.owner != null) this.owner = null;
        // The grid is released before its reference is dropped; the counter and message box are
        // only dropped.
        if (this.grid != null) {
            this.grid.release();
            this.grid = null;
        }
        if (this.counter != null) {
            this.counter = null;
        }
        if (this.messageBox != null) {
            this.messageBox = null;
        }
        if (this.wordImage != null) this.wordImage = null;
        if (this.num3Image != null) this.num3Image = null;
        if (this.num2Image != null) this.num2Image = null;
        if (this.monImage != null) this.monImage = null;
        if (this.bagSprite != null) {
            this.bagSprite.image = null;
            this.bagSprite = null;
        }
    }

    /**
     * Dispatches key presses to the handler of the current state.
     *
     * @param keyCode The raw key identifier integer.
     */
    public final void onKeyPress(int keyCode) {
        // State 3 is a one-frame commit step run from render, so input is ignored until
        // commitSale has moved the panel on to state 4.
        if (this.state != 3) {
            switch (this.state) {
                case 0: this.onKeyMenu(keyCode); break;
                case 1: this.onKeyConfirm(keyCode); break;
                case 2: this.onKeyQuantity(keyCode); break;
                case 4: this.onKeyResult(keyCode); break;
            }
        }
    }

    /**
     * Dispatches pointer presses to the handler of the current state.
     *
     * @param pointerX The X screen coordinate.
     * @param pointerY The Y screen coordinate.
     */
    public final void onPointer(int pointerX, int pointerY) {
        // Pointer input is dropped in state 3 for the same reason as keys: the commit happens on
        // the next render, not here.
        if (this.state != 3) {
            switch (this.state) {
                case 0: this.onPointerMenu(pointerX, pointerY); break;
                case 1: this.onPointerConfirm(pointerX, pointerY); break;
                case 2: this.onPointerQuantity(pointerX, pointerY); break;
                case 4: this.onPointerResult(pointerX, pointerY); break;
            }
        }
    }

    /**
     * Handles keys in the bag toggle state: directions switch the bag, action keys
     * enter item selection, back closes the page.
     *
     * @param keyCode The raw key identifier integer.
     */
    private void onKeyMenu(int keyCode) {
        // With only two bags, every direction key flips between them.
        if (keyCode == Config.keyLeft || keyCode == Config.keyRight || keyCode == Config.keyUp || keyCode == Config.keyDown) {
            if (selectedIndex == 0) {
                selectedIndex = 1;
            } else {
                selectedIndex = 0;
            }
        } else if (keyCode == Config.keyAction1 || keyCode == Config.keyAction2 || keyCode == Config.keyAction3) {
            state = 1;
        } else if (keyCode == Config.keyBack) {
            // The panel only raises pageDone; closing the page is left to the owner.
            owner.pageDone = true;
        }
    }

    /**
     * Handles pointer presses in the bag toggle state.
     *
     * @param pointerX The X screen coordinate.
     * @param pointerY The Y screen coordinate.
     */
    private void onPointerMenu(int pointerX, int pointerY) {
        // Any of the four direction buttons flips the bag, as in onKeyMenu.
        if (DrawUtil.inButton(pointerX, pointerY, Config.btnLeft, true) || DrawUtil.inButton(pointerX, pointerY, Config.btnRight, true) || DrawUtil.inButton(pointerX, pointerY, Config.btnUp, true) || DrawUtil.inButton(pointerX, pointerY, Config.btnDown, true)) {
            if (selectedIndex == 0) {
                selectedIndex = 1;
            } else {
                selectedIndex = 0;
            }
        } else if (DrawUtil.inButton(pointerX, pointerY, Config.btnConfirm, true)) {
            state = 1;
        } else if (DrawUtil.inButton(pointerX, pointerY, Config.btnCancel, true)) {
            owner.pageDone = true;
        }
    }

    /**
     * Handles keys in the item selection state.
     *
     * @param keyCode The raw key identifier integer.
     */
    private void onKeyConfirm(int keyCode) {
        // The grid moves its cursor before the back and action checks, so an action key confirms
        // whatever cell it has just landed on.
        grid.keyPressed(keyCode);
        if (keyCode == Config.keyBack) {
            state = 0;
            // The cursor is reset on leaving, so a position from one bag is not carried over to
            // the other, which may hold fewer items.
            grid.resetCursor();
        } else if (keyCode == Config.keyAction1 || keyCode == Config.keyAction2 || keyCode == Config.keyAction3) {
            // The two branches differ only in which bag is checked.
            if (selectedIndex == 0) {
                // An empty bag never enters the quantity state, because paintQuantity would index
                // the bag's first vector at the cursor and fail.
                if (ItemData.itemsKind1[0].size() != 0) {
                    // ready is only true after a complete paintMenu, so a confirm arriving before
                    // the first full draw is ignored; clearing it means a second press needs
                    // another full draw.
                    if (ready) {
                        state = 2;
                        ready = false;
                    }
                }
            } else if (ItemData.itemsKind2[0].size() != 0) {
                if (ready) {
                    state = 2;
                    ready = false;
                }
            }
        }
    }

    /**
     * Handles pointer presses in the item selection state.
     *
     * @param pointerX The X screen coordinate.
     * @param pointerY The Y screen coordinate.
     */
    private void onPointerConfirm(int pointerX, int pointerY) {
        // The grid reacts to the tap before the buttons are tested, matching the key path.
        grid.pointerPressed(pointerX, pointerY);
        if (DrawUtil.inButton(pointerX, pointerY, Config.btnCancel, true)) {
            state = 0;
            // Reset for the same reason as in onKeyConfirm.
            grid.resetCursor();
        } else if (DrawUtil.inButton(pointerX, pointerY, Config.btnConfirm, true)) {
            if (selectedIndex == 0) {
                if (ItemData.itemsKind1[0].size() != 0) {
                    if (ready) {
                        state = 2;
                        ready = false;
                    }
                }
            } else if (ItemData.itemsKind2[0].size() != 0) {
                if (ready) {
                    state = 2;
                    ready = false;
                }
            }
        }
    }

    /**
     * Handles keys in the quantity state.
     *
     * @param keyCode The raw key identifier integer.
     */
    private void onKeyQuantity(int keyCode) {
        // The counter takes every key, including back and action, before the state change below.
        counter.step(keyCode);
        if (keyCode == Config.keyBack) {
            state = 1;
            // Backing out resets the counter so the next item starts from a fresh quantity.
            counter.reset();
        } else if (keyCode == Config.keyAction1 || keyCode == Config.keyAction2 || keyCode == Config.keyAction3) {
            // The sale does not happen here; render runs commitSale on the next frame.
            state = 3;
        }
    }

    /**
     * Handles pointer presses in the quantity state.
     *
     * @param pointerX The X screen coordinate.
     * @param pointerY The Y screen coordinate.
     */
    private void onPointerQuantity(int pointerX, int pointerY) {
        counter.handleTap(pointerX, pointerY);
        if (DrawUtil.inButton(pointerX, pointerY, Config.btnCancel, true)) {
            // Cancel matches the back key: it returns to item selection with a fresh counter.
            state = 1;
            counter.reset();
        } else if (DrawUtil.inButton(pointerX, pointerY, Config.btnConfirm, true)) {
            state = 3;
        }
    }

    /**
     * Handles keys in the confirmation state.
     *
     * @param keyCode The raw key identifier integer.
     */
    private void onKeyResult(int keyCode) {
        // The message box consumes the key itself; the outcome is read back in paintConfirm, which
        // is where the total is added and the state returns to 1.
        messageBox.onKey(keyCode);
    }

    /**
     * Handles pointer presses in the confirmation state.
     *
     * @param pointerX The X screen coordinate.
     * @param pointerY The Y screen coordinate.
     */
    private void onPointerResult(int pointerX, int pointerY) {
        // As with keys, the result is read back in paintConfirm.
        messageBox.onPointer(pointerX, pointerY);
    }

    /**
     * Removes the chosen quantity of the selected item from its bag, then shows the confirmation.
     */
    private void commitSale() {
        // Each pass removes one unit of the item under the cursor; counter.current passes remove
        // that many. The cursor index is read on every pass, so it keeps pointing at the same slot
        // while the item is still there.
        for (int x = 0; x < counter.current; x++) {
            if (selectedIndex == 0) {
                // The item id is taken from vector 0 of the bag at the cursor and passed as a
                // string.
                ItemData.removeFromBag(ItemData.itemsKind1, ItemData.itemsKind1[0].elementAt(grid.cursor).toString(), false);
            } else {
                ItemData.removeFromBag(ItemData.itemsKind2, ItemData.itemsKind2[0].elementAt(grid.cursor).toString(), false);
            }
        }
        // Moving to state 4 right after the loop makes render run the commit only once per
        // confirmation.
        state = 4;
    }

    /**
     * Renders the bag grid, the selected item's card, the money counter and the sprite.
     *
     * @param g Graphics context to paint elements into.
     */
    private void paintMenu(com.a.a.e.o g) {
        // ready stays false for the whole draw and is raised only at the end, so input handled
        // mid-draw cannot confirm an item.
        this.ready = false;

        // The frame is drawn once before the content (true) and once after it (false), so the
        // content sits between the two layers.
        UiPainter.drawPanel(g);
        // In layout 1 the frame is 194 by 131 at offset 23, 163, and in the other layout 176 by
        // 136 at 0, 72. The closing pass below uses the same numbers, so the two must stay in
        // step.
        if (Config.layoutType == 1) {
            UiPainter.drawPanelFrame(g, Config.originX + 23, Config.originY + 163, 194, 131, true);
        } else {
            UiPainter.drawPanelFrame(g, Config.originX, Config.originY + 72, 176, 136, true);
        }
        // The bar fills the frame's inner width, 194 - 6 = 188 in layout 1 and 176 - 6 = 170
        // otherwise, and is inset 3 pixels from the frame's top-left corner.
        if (Config.layoutType == 1) {
            if (Config.highlightFocus) {
                DrawUtil.drawTiledBar(g, Config.originX + 23 + 3, Config.originY + 163 + 3, 188, 21, 1677721600);
            } else {
                DrawUtil.drawTiledBar(g, Config.originX + 23 + 3, Config.originY + 163 + 3, 188, 21, -1);
            }
        } else {
            if (Config.highlightFocus) {
                DrawUtil.drawTiledBar(g, Config.originX + 3, Config.originY + 72 + 3, 170, 21, 1677721600);
            } else {
                DrawUtil.drawTiledBar(g, Config.originX + 3, Config.originY + 72 + 3, 170, 21, -1);
            }
        }
        if (Config.layoutType == 1) {
            DrawUtil.drawOutlinedText(g, Config.labels[0], Config.originX + 153, Config.originY + 17, 17, 16777215, 0);
        }

        grid.drawGrid(g);
        // The grid lists the bag chosen by selectedIndex; the cursor is added only in item
        // selection.
        if (this.selectedIndex == 0) {
            grid.drawListA(g);
        } else {
            grid.drawListB(g);
        }

        // The item card is shown only in item selection; in the bag toggle state a prompt label is
        // drawn in its place.
        if (this.state == 1) {
            grid.drawCursor(g);
            if (this.selectedIndex == 0) {
                if (ItemData.itemsKind1[0].size() != 0) {
                    // The bag keeps item ids in vector 0 and quantities in vector 1 at the same
                    // index, stored as strings and parsed here.
                    int itemId = Integer.parseInt(ItemData.itemsKind1[0].elementAt(grid.cursor).toString());
                    int qty = Integer.parseInt(ItemData.itemsKind1[1].elementAt(grid.cursor).toString());
                    if (Config.layoutType == 1) {
                        // The card sits 4 pixels below the frame's top edge in both layouts;
                        // horizontally it is 7 pixels in from the frame in layout 1 and 4
                        // otherwise.
                        ItemData.drawItemCard(g, Config.originX + 30, Config.originY + 167, wordImage, num3Image, itemId, qty);
                    } else {
                        ItemData.drawItemCard(g, Config.originX + 4, Config.originY + 76, wordImage, num3Image, itemId, qty);
                    }
                } else {
                    // An empty bag shows labels[1] or labels[2], centered on the screen, in place
                    // of a card.
                    if (Config.layoutType == 1) {
                        DrawUtil.drawOutlinedText(g, Config.labels[1], Config.screenWidth >> 1, Config.originY + 210, 17, 16711680, 0);
                    } else {
                        DrawUtil.drawOutlinedText(g, Config.labels[1], Config.screenWidth >> 1, Config.originY + 120, 17, 16711680, 0);
                    }
                }
            } else {
                if (ItemData.itemsKind2[0].size() != 0) {
                    int itemId = Integer.parseInt(ItemData.itemsKind2[0].elementAt(grid.cursor).toString());
                    int qty = Integer.parseInt(ItemData.itemsKind2[1].elementAt(grid.cursor).toString());
                    if (Config.layoutType == 1) {
                        ItemData.drawItemCard(g, Config.originX + 30, Config.originY + 167, wordImage, num3Image, itemId, qty);
                    } else {
                        ItemData.drawItemCard(g, Config.originX + 4, Config.originY + 76, wordImage, num3Image, itemId, qty);
                    }
                } else {
                    if (Config.layoutType == 1) {
                        DrawUtil.drawOutlinedText(g, Config.labels[2], Config.screenWidth >> 1, Config.originY + 210, 17, 16711680, 0);
                    } else {
                        DrawUtil.drawOutlinedText(g, Config.labels[2], Config.screenWidth >> 1, Config.originY + 120, 17, 16711680, 0);
                    }
                }
            }
        } else {
            if (Config.layoutType == 1) {
                DrawUtil.drawOutlinedText(g, Config.labels[3], Config.screenWidth >> 1, Config.originY + 210, 17, 16711680, 0);
            } else {
                DrawUtil.drawOutlinedText(g, Config.labels[3], Config.screenWidth >> 1, Config.originY + 120, 17, 16711680, 0);
            }
        }
        if (Config.layoutType == 1) {
            // Closing pass of the frame, using the same rectangle as the first pass.
            UiPainter.drawPanelFrame(g, Config.originX + 23, Config.originY + 163, 194, 131, false);
        } else {
            UiPainter.drawPanelFrame(g, Config.originX, Config.originY + 72, 176, 136, false);
        }

        if (Config.layoutType == 1) {
            // Config.bottomOffset moves the money icon and its number together.
            g.a(monImage, Config.originX + 66, (Config.originY + 293) + Config.bottomOffset, 20);
            DrawUtil.drawNumberOptional(num2Image, g, UnitStats.money, Config.originX + 118, (Config.originY + 302) + Config.bottomOffset, 7, 10, true, false, 0);
        } else {
            g.a(monImage, Config.originX + 41, (Config.originY + 193) + Config.bottomOffset, 20);
            DrawUtil.drawNumberOptional(num2Image, g, UnitStats.money, Config.originX + 86, (Config.originY + 196) + Config.bottomOffset, 7, 10, true, false, 0);
        }
        UiPainter.drawMenuBar(g, 6);
        UiPainter.drawRightBar(g, 0);

        // The sprite frame tracks the shown bag: frame 0 for the first bag and frame 1 for the
        // second.
        if (this.bagSprite.action != selectedIndex) {
            this.bagSprite.setAction(selectedIndex);
        }

        // The sprite animates only while the player is toggling bags.
        if (this.state == 0) {
            this.bagSprite.update();
        }
        // The sprite is drawn every frame, even while its animation is held outside state 0.
        this.bagSprite.draw(g);

        // Only now may an action key move the panel into the quantity state.
        this.ready = true;
    }

    /**
     * Renders the quantity counter for the selected item.
     *
     * @param g Graphics context to paint elements into.
     */
    private void paintQuantity(com.a.a.e.o g) {
        // qty is the bag's stored quantity of the item and is handed to the counter with the
        // item's name.
        int itemId;
        int qty;
        if (this.selectedIndex == 0) {
            // Reached only from state 1 with a non-empty bag, so the cursor indexes an existing
            // entry.
            itemId = Integer.parseInt(ItemData.itemsKind1[0].elementAt(grid.cursor).toString());
            qty = Integer.parseInt(ItemData.itemsKind1[1].elementAt(grid.cursor).toString());
        } else {
            itemId = Integer.parseInt(ItemData.itemsKind2[0].elementAt(grid.cursor).toString());
            qty = Integer.parseInt(ItemData.itemsKind2[1].elementAt(grid.cursor).toString());
        }
        // The counter gets the item's name column and a quarter of its last parsed value; for
        // example, a value of 40 gives 10.
        counter.drawCounter(g, ArrayTable.texts[itemId][1], ItemData.getLastValue(itemId) / 4, qty);
    }

    /**
     * Renders the confirmation box; once confirmed, adds the counter's total and returns
     * to item selection.
     *
     * @param g Graphics context to paint elements into.
     */
    private void paintConfirm(com.a.a.e.o g) {
        // drawText returns true once the box is dismissed; only then is the total added, so it is
        // added once per confirmation.
        if (messageBox.drawText(Config.labels[4], g, false)) {
            // getTotal is read before reset below; the other order would add zero.
            UnitStats.money = UnitStats.money + counter.getTotal();
            // The box is reset here so its dismissed state does not carry into the next
            // confirmation.
            messageBox.reset();
            // This returns to item selection with the same bag and cursor, so another sale can
            // follow.
            state = 1;
            counter.reset();
        }
    }

    /**
     * Renders or updates the panel according to the current state.
     *
     * @param g Graphics context to paint elements into.
     */
    public final void render(com.a.a.e.o g) {
        // State 3 does no drawing here; it performs the commit and switches to state 4.
        switch (state) {
            // States 0 and 1 share paintMenu; state 1 adds the cursor and the item card.
            case 0: this.paintMenu(g); break;
            case 1: this.paintMenu(g); break;
            // States 2 and 4 draw only their own element, not the menu behind it.
            case 2: this.paintQuantity(g); break;
            case 3: this.commitSale(); break;
            case 4: this.paintConfirm(g); break;
        }
    }
}
