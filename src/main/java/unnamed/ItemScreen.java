package unnamed;

import com.a.a.e.o;
import com.a.a.e.p;

/**
 * Item menu screen, driven by "state": 0 picks list A or B, 1 browses the grid, 2 is the action
 * menu, 3/4 and 5/6 choose a character, 10/11 sell, and 7-9, 12, 13 show messages.
 */
public final class ItemScreen {
    /**
     * Constructor for the ItemScreen class.
     * Initializes the menu screen and all its components.
     *
     * @param menu the menu hub this page belongs to
     */
    public ItemScreen(MainMenu menu) {
        // All positions are offsets from Config.originX and originY; the sprite stands left of the
        // grid.
        this.menu = menu;
        wordImage = DrawUtil.loadImage("/ui/word");
        num3Image = DrawUtil.loadImage("/ui/num3");
        num2Image = DrawUtil.loadImage("/ui/num2");
        monImage = DrawUtil.loadImage("/ui/mon");
        charSprite = new AnimatedSprite("/ui/ch1.sprite", "/ui/ch1.png");
        charSprite.setPosition(Config.originX + 23, Config.originY + 64);
        listView = new ItemGrid(Config.originX + 49, Config.originY + 64, 7, 4);
        itemMenu = new ListMenu();
        dialog = new MessageBox();
        sellCounter = new TurnCounter();
    }

    /**
     * Checks whether any party member has the given id.
     *
     * @param unitId the id to check
     * @return true if a party member has the id, false otherwise
     */
    private boolean inParty(int unitId) {
        // The array is sized by unitCount(); slots 1 and 2 are written only when that member
        // exists.
        int[] memberIds = new int[menu.game.squad.unitCount()];
        // The lead is always written, so unitCount() must be at least 1. It must count exactly the
        // members that are not null, in order, or an entry stays 0 or index 2 is out of range.
        memberIds[0] = menu.game.squad.leadIndex;

        if (menu.game.squad.secondUnit != null) {
            memberIds[1] = menu.game.squad.secondIndex;
        }

        if (menu.game.squad.thirdUnit != null) {
            memberIds[2] = menu.game.squad.thirdIndex;
        }

        boolean found = false;

        // Keeps scanning after a match; the result is true if any slot matches.
        for (int i = 0; i < memberIds.length; i++) {
            if (memberIds[i] == unitId) {
                found = true;
            }
        }

        return found;
    }

    /**
     * Draws the action menu for the selected item.
     *
     * @param g the graphics context for rendering
     */
    private void drawActionMenu(o g) {
        // Index 0 is use or equip, 1 is sell and 2 is back to the list, as the action handlers
        // read getSelectedIndex().
        String[] items = new String[] {
            menu.messages[3],
            menu.messages[4],
            menu.messages[5]
        };
        itemMenu.drawList(g, items);
    }

    /**
     * Handles key input for state selection (use vs equip).
     * Updates the selection state based on directional keys.
     *
     * @param key the key code that was pressed
     */
    private void handleKeyState(int key) {
        // Left and right both toggle between the two lists, since there are only two.
        if (key == Config.keyLeft || key == Config.keyLeftAlt || key == Config.keyRight || key == Config.keyRightAlt) {
            if (selection == 0) {
                selection = 1;
            } else {
                selection = 0;
            }
        } else if (key == Config.keyOk || key == Config.keyCenter || key == Config.keySelect) {
            // Confirm opens the grid for the chosen list; the cursor is reset only when Back
            // leaves it.
            state = 1;
        } else if (key == Config.keyBack) {
            // Leaves this screen by changing the owning menu's state.
            menu.state = 10;
        }
    }

    /**
     * Handles pointer input for state selection (use vs equip).
     * Updates the selection state based on button clicks.
     *
     * @param px the x position of the pointer
     * @param py the y position of the pointer
     */
    private void handlePointerState(int px, int py) {
        // Same rules as handleKeyState, with the on-screen buttons in place of keys.
        if (DrawUtil.inButton(px, py, Config.buttonLeft, true) || DrawUtil.inButton(px, py, Config.buttonRight, true)) {
            if (selection == 0) {
                selection = 1;
            } else {
                selection = 0;
            }
        } else if (DrawUtil.inButton(px, py, Config.buttonOk, true)) {
            state = 1;
        } else if (DrawUtil.inButton(px, py, Config.buttonBack, true)) {
            menu.state = 10;
        }
    }

    /**
     * Draws the main items panel.
     * Renders the background, item grid, and item descriptions.
     *
     * @param g the graphics context for rendering
     * @param ox the x offset for positioning
     * @param oy the y offset for positioning
     */
    private void drawMainPanel(o g, int ox, int oy) {
        int amount;
        int itemId;
        // ready is false while drawing, so confirm input is ignored until a full panel has been
        // drawn at least once.
        ready = false;
        UiPainter.drawPanel(g);
        DrawUtil.drawOutlinedText(g, "<" + menu.titles[2] + ">", 153 + ox, 17 + oy, 17, 16777215, 0);
        UiPainter.drawPanelFrame(g, 23 + ox, 163 + oy, 194, 131, true);
        DrawUtil.drawTiledBar(g, 23 + ox + 3, 163 + oy + 3, 188, 21, 1677721600);
        listView.drawGrid(g);

        if (selection == 0) {
            listView.drawListA(g);
        } else {
            listView.drawListB(g);
        }

        // State 0 shows only the prompt; the cursor and item card appear while browsing.
        if (state == 1) {
            listView.drawCursor(g);

            if (selection == 0) {
                // An empty list shows a message instead, since elementAt on an empty vector would
                // throw.
                if (ItemData.itemsKind1[0].size() != 0) {
                    // The grid cursor indexes both parallel vectors; column 0 holds the item id
                    // and column 1 its count.
                    itemId = Integer.parseInt(ItemData.itemsKind1[0].elementAt(listView.cursor).toString());
                    amount = Integer.parseInt(ItemData.itemsKind1[1].elementAt(listView.cursor).toString());
                    ItemData.drawItemCard(g, 30 + ox, 167 + oy, wordImage, num3Image, itemId, amount);
                } else {
                    DrawUtil.drawOutlinedText(g, menu.messages[1], Config.screenWidth >> 1, Config.originY + 210, 17, 16711680, 0);
                }
            } else if (ItemData.itemsKind2[0].size() != 0) {
                itemId = Integer.parseInt(ItemData.itemsKind2[0].elementAt(listView.cursor).toString());
                amount = Integer.parseInt(ItemData.itemsKind2[1].elementAt(listView.cursor).toString());
                ItemData.drawItemCard(g, 30 + ox, 167 + oy, wordImage, num3Image, itemId, amount);
            } else {
                DrawUtil.drawOutlinedText(g, menu.messages[2], Config.screenWidth >> 1, Config.originY + 210, 17, 16711680, 0);
            }
        } else {
            DrawUtil.drawOutlinedText(g, menu.messages[0], Config.screenWidth >> 1, Config.originY + 210, 17, 16711680, 0);
        }

        // The frame is drawn a second time after the contents, this time with false.
        UiPainter.drawPanelFrame(g, 23 + ox, 163 + oy, 194, 131, false);
        UiPainter.drawMenuBar(g, 1);
        UiPainter.drawRightBar(g, 0);
        // Anchor 20 is TOP|LEFT; the money is drawn beside its icon, lowered by
        // Config.bottomOffset.
        g.a(monImage, 66 + ox, 293 + oy + Config.bottomOffset, 20);
        DrawUtil.drawNumberOptional(num2Image, g, UnitStats.money, 118 + ox, oy + 302 + Config.bottomOffset, 7, 10, true, false, 0);

        // Sprite action follows the chosen list, 0 or 1.
        if (charSprite.action != selection) {
            charSprite.setAction(selection);
        }

        // In the list-choice state the animation is held at its first frame.
        if (state == 0) {
            charSprite.setTick(0);
        }

        charSprite.draw(g);
        ready = true;
    }

    /**
     * Handles pointer input for the item list state.
     * Updates cursor position and handles item selection.
     *
     * @param px the x position of the pointer
     * @param py the y position of the pointer
     */
    private void pointerInList(int px, int py) {
        // The grid takes the tap first, so the cursor moves before the OK test reads it.
        listView.pointerPressed(px, py);

        // Back returns to list choice and resets the cursor for the next time.
        if (DrawUtil.inButton(px, py, Config.buttonBack, true)) {
            state = 0;
            listView.resetCursor();
        } else if (DrawUtil.inButton(px, py, Config.buttonOk, true) && ready) {
            if (selection == 0) {
                if (ItemData.itemsKind1[0].size() != 0) {
                    state = 2;
                    itemMenu.reset();
                }
            } else if (ItemData.itemsKind2[0].size() != 0) {
                state = 2;
                itemMenu.reset();
            }

            // ready is cleared even when the list is empty and nothing opens, so the next confirm
            // waits for a redraw.
            ready = false;
        }
    }

    /**
     * Handles pointer input for the item menu state.
     * Updates menu selection and handles item actions.
     *
     * @param px the x position of the pointer
     * @param py the y position of the pointer
     */
    private void pointerInActionMenu(int px, int py) {
        itemMenu.handleTouch(px, py);

        if (DrawUtil.inButton(px, py, Config.buttonOk, true)) {
            // Action 0 picks a character to use on for list A (state 3) or to equip on for list B
            // (state 5); action 1 opens the sell counter; anything else returns to the list.
            if (itemMenu.getSelectedIndex() == 0) {
                // The same ListMenu is reused for the character list, so its selection is reset to
                // the first entry.
                itemMenu.reset();

                if (selection == 0) {
                    state = 3;
                } else {
                    state = 5;
                }
            } else if (itemMenu.getSelectedIndex() == 1) {
                // The sell counter starts fresh for each item.
                state = 10;
                sellCounter.reset();
            } else {
                state = 1;
            }
        } else if (DrawUtil.inButton(px, py, Config.buttonBack, true)) {
            state = 1;
        }
    }

    /**
     * Handles pointer input while choosing the character to use an item on.
     *
     * @param px the x position of the pointer
     * @param py the y position of the pointer
     */
    private void pointerInUseTarget(int px, int py) {
        itemMenu.handleTouch(px, py);

        if (DrawUtil.inButton(px, py, Config.buttonOk, true)) {
            // State 4 applies the item during the next render; input is blocked until then.
            state = 4;
        } else if (DrawUtil.inButton(px, py, Config.buttonBack, true)) {
            state = 1;
        }
    }

    /**
     * Handles pointer input while choosing the character to equip an item on.
     *
     * @param px the x position of the pointer
     * @param py the y position of the pointer
     */
    private void pointerInEquipTarget(int px, int py) {
        itemMenu.handleTouch(px, py);

        if (DrawUtil.inButton(px, py, Config.buttonOk, true)) {
            // State 6 equips during the next render; input is blocked until then.
            state = 6;
        } else if (DrawUtil.inButton(px, py, Config.buttonBack, true)) {
            state = 1;
        }
    }

    /**
     * Handles pointer input for the selling state.
     * Updates the counter and confirms the sale.
     *
     * @param px the x position of the pointer
     * @param py the y position of the pointer
     */
    private void pointerInSell(int px, int py) {
        // The counter takes the tap before OK is tested.
        sellCounter.handleTap(px, py);

        if (DrawUtil.inButton(px, py, Config.buttonOk, true)) {
            // State 11 shows the confirmation and removes the items once the dialog closes.
            state = 11;
        } else if (DrawUtil.inButton(px, py, Config.buttonBack, true)) {
            state = 1;
        }
    }

    /**
     * Handles key input for the item list state.
     * Updates cursor position and handles item selection.
     *
     * @param key the key code that was pressed
     */
    private void keyInList(int key) {
        // The grid moves its cursor before Back and confirm are tested.
        listView.keyPressed(key);

        // Same as pointer Back: returns to list choice with the cursor reset.
        if (key == Config.keyBack) {
            state = 0;
            listView.resetCursor();
        } else if ((key == Config.keyOk || key == Config.keyCenter || key == Config.keySelect) && ready) {
            if (selection == 0) {
                if (ItemData.itemsKind1[0].size() != 0) {
                    state = 2;
                    itemMenu.reset();
                }
            } else if (ItemData.itemsKind2[0].size() != 0) {
                state = 2;
                itemMenu.reset();
            }

            ready = false;
        }
    }

    /**
     * Handles key input for the item menu state.
     * Updates menu selection and handles item actions.
     *
     * @param key the key code that was pressed
     */
    private void keyInActionMenu(int key) {
        itemMenu.handleKey(key);

        // Key version of pointerInActionMenu, with the same three outcomes.
        if (key == Config.keyOk || key == Config.keyCenter || key == Config.keySelect) {
            if (itemMenu.getSelectedIndex() == 0) {
                itemMenu.reset();

                if (selection == 0) {
                    state = 3;
                } else {
                    state = 5;
                }
            } else if (itemMenu.getSelectedIndex() == 1) {
                state = 10;
                sellCounter.reset();
            } else {
                state = 1;
            }
        } else if (key == Config.keyBack) {
            state = 1;
        }
    }

    /**
     * Handles key input while choosing the character to use an item on.
     *
     * @param key the key code that was pressed
     */
    private void keyInUseTarget(int key) {
        itemMenu.handleKey(key);

        // Confirm goes to state 4, where drawUseTargets applies the item on the next render.
        if (key == Config.keyOk || key == Config.keyCenter || key == Config.keySelect) {
            state = 4;
        } else if (key == Config.keyBack) {
            state = 1;
        }
    }

    /**
     * Handles key input while choosing the character to equip an item on.
     *
     * @param key the key code that was pressed
     */
    private void keyInEquipTarget(int key) {
        itemMenu.handleKey(key);

        // Confirm goes to state 6, where drawEquipTargets equips on the next render.
        if (key == Config.keyOk || key == Config.keyCenter || key == Config.keySelect) {
            state = 6;
        } else if (key == Config.keyBack) {
            state = 1;
        }
    }

    /**
     * Draws the character choice for using an item.
     * Applies the item once a character is confirmed.
     *
     * @param g the graphics context for rendering
     */
    private void drawUseTargets(o g) {
        // Stays 0 if the selected index is outside 0 to 2.
        int unitId = 0;
        // Built like inParty, with the same rule on unitCount().
        String[] names = new String[menu.game.squad.unitCount()];
        names[0] = Config.characterNames[menu.game.squad.leadIndex];

        if (menu.game.squad.secondUnit != null) {
            names[1] = Config.characterNames[menu.game.squad.secondIndex];
        }

        if (menu.game.squad.thirdUnit != null) {
            names[2] = Config.characterNames[menu.game.squad.thirdIndex];
        }

        itemMenu.drawList(g, names);

        // Runs inside the draw, once after confirming; every branch leaves state 4 so it does not
        // apply twice.
        if (state == 4) {
            // Always reads list A, since only list A reaches state 3.
            int itemId = Integer.parseInt(ItemData.itemsKind1[0].elementAt(listView.cursor).toString());

            // Indexes 1 and 2 are only listed when those members exist.
            if (itemMenu.getSelectedIndex() == 0) {
                unitId = menu.game.squad.leadIndex;
            } else if (itemMenu.getSelectedIndex() == 1) {
                unitId = menu.game.squad.secondIndex;
            } else if (itemMenu.getSelectedIndex() == 2) {
                unitId = menu.game.squad.thirdIndex;
            }

            // Types 1 and 4 are refused when HP is full and types 2 and 5 when MP is full, so the
            // item is not used; other types always apply.
            switch (Integer.parseInt(ArrayTable.texts[itemId][3])) {
                case 1:
                case 4:
                    // Full means current at or above max, so HP equal to max is refused.
                    if (UnitStats.currentHp[unitId] >= UnitStats.getMaxHp(unitId)) {
                        state = 12;
                    } else {
                        // After use the screen returns to the list; states 12 and 13 show
                        // messages[10] and messages[11] only on refusal.
                        ItemData.applyItem(unitId, itemId);
                        state = 1;
                    }
                    break;

                case 2:
                case 5:
                    if (UnitStats.currentMp[unitId] >= UnitStats.getMaxMp(unitId)) {
                        // Same for MP: a value equal to max is refused.
                        state = 13;
                    } else {
                        ItemData.applyItem(unitId, itemId);
                        state = 1;
                    }
                    break;

                default:
                    ItemData.applyItem(unitId, itemId);
                    state = 1;
                    break;
            }
        }
    }

    /**
     * Handles key input for the selling state.
     * Updates the counter and confirms the sale.
     *
     * @param key the key code that was pressed
     */
    private void keyInSell(int key) {
        sellCounter.step(key);

        if (key == Config.keyOk || key == Config.keyCenter || key == Config.keySelect) {
            state = 11;
        } else if (key == Config.keyBack) {
            state = 1;
        }
    }

    /**
     * Draws the character choice for equipping an item.
     * Equips the item once a character is confirmed.
     *
     * @param g the graphics context for rendering
     */
    private void drawEquipTargets(o g) {
        int itemId = 0;
        // Always reads list B, since only list B reaches state 5.
        itemId = Integer.parseInt(ItemData.itemsKind2[0].elementAt(listView.cursor).toString());

        int unitId;

        // Items that pass hasOwner are tied to one character: only that character is listed, and
        // if it is not in the party the not-equippable message is shown.
        if (ItemData.hasOwner(itemId)) {
            // Only the owner is listed, so getSelectedIndex() is not read on this path.
            int ownerId = ItemData.getOwner(itemId);

            if (inParty(ownerId)) {
                // The slot comes from the item, not from the player.
                int slot = ItemData.getSlot(itemId);
                String[] names = new String[] {
                    Config.characterNames[ownerId]
                };
                itemMenu.drawList(g, names);

                if (state == 6) {
                    // The item's base value must not exceed the character's level.
                    if (ItemData.getBaseValue(itemId) > UnitStats.getLevel(ownerId)) {
                        state = 7;
                    } else {
                        // -1 marks an empty slot; a filled slot is replaced unless isSlotBlocked
                        // reports it.
                        if (Equipment.slots[ownerId][slot] != -1) {
                            // isSlotBlocked is given the equipped item id, not the slot number; a
                            // blocked item cannot be replaced.
                            if (ItemData.isSlotBlocked(Equipment.slots[ownerId][slot])) {
                                state = 9;
                            } else {
                                // The result of equip is not read; the level was already checked
                                // above against getBaseValue.
                                Equipment.equip(ownerId, slot, itemId);
                                state = 1;
                            }
                        } else {
                            Equipment.equip(ownerId, slot, itemId);
                            state = 1;
                        }
                    }
                }
            } else {
                // The owner is not in the party: state 8 shows messages[7].
                state = 8;
            }
        } else {
            // Otherwise any party member can be chosen.
            String[] names = new String[menu.game.squad.unitCount()];
            names[0] = Config.characterNames[menu.game.squad.leadIndex];

            if (menu.game.squad.secondUnit != null) {
                names[1] = Config.characterNames[menu.game.squad.secondIndex];
            }

            if (menu.game.squad.thirdUnit != null) {
                names[2] = Config.characterNames[menu.game.squad.thirdIndex];
            }

            itemMenu.drawList(g, names);

            if (state == 6) {
                int slot = ItemData.getSlot(itemId);
                // If the selected index is outside 0-2, the character id falls back to 0.
                unitId = 0;

                if (itemMenu.getSelectedIndex() == 0) {
                    unitId = menu.game.squad.leadIndex;
                } else if (itemMenu.getSelectedIndex() == 1) {
                    unitId = menu.game.squad.secondIndex;
                } else if (itemMenu.getSelectedIndex() == 2) {
                    unitId = menu.game.squad.thirdIndex;
                }

                // Same level and slot rules as the owner path, for the chosen member.
                if (ItemData.getBaseValue(itemId) > UnitStats.getLevel(unitId)) {
                    state = 7;
                } else {
                    if (Equipment.slots[unitId][slot] != -1) {
                        if (ItemData.isSlotBlocked(Equipment.slots[unitId][slot])) {
                            state = 9;
                        } else {
                            Equipment.equip(unitId, slot, itemId);
                            state = 1;
                        }
                    } else {
                        Equipment.equip(unitId, slot, itemId);
                        state = 1;
                    }
                }
            }
        }
    }

    /**
     * Draws the selling counter for the selected item.
     *
     * @param g the graphics context for rendering
     */
    private void drawSellCounter(o g) {
        int itemId;
        int amount;

        // The price is the last value / 4 with integer division: a last value of 10 shows 2.
        if (selection == 0) {
            itemId = Integer.parseInt(ItemData.itemsKind1[0].elementAt(listView.cursor).toString());
            amount = Integer.parseInt(ItemData.itemsKind1[1].elementAt(listView.cursor).toString());
        } else {
            itemId = Integer.parseInt(ItemData.itemsKind2[0].elementAt(listView.cursor).toString());
            amount = Integer.parseInt(ItemData.itemsKind2[1].elementAt(listView.cursor).toString());
        }

        // The counter shows one quarter of the item's last value as its price.
        sellCounter.drawCounter(g, ArrayTable.texts[itemId][1], ItemData.getLastValue(itemId) / 4, amount);
    }

    /**
     * Clean up and release resources used by the ItemScreen.
     * Disposes of all components and releases memory.
     */
    public final void dispose() {
        // Drops every reference; only the grid and the sprite's image are released explicitly.
        if (menu != null) {
            menu = null;
        }

        // After dispose every field that render and input read is null, so neither may run again.
        if (listView != null) {
            listView.release();
            listView = null;
        }

        if (itemMenu != null) {
            itemMenu = null;
        }

        if (dialog != null) {
            dialog = null;
        }

        if (sellCounter != null) {
            sellCounter = null;
        }

        if (charSprite != null) {
            charSprite.image = null;
            charSprite = null;
        }

        if (wordImage != null) {
            wordImage = null;
        }

        if (num3Image != null) {
            num3Image = null;
        }

        if (num2Image != null) {
            num2Image = null;
        }

        if (monImage != null) {
            monImage = null;
        }
    }

    /**
     * Handles key input for different menu states.
     * Routes input to appropriate handler based on current state.
     *
     * @param key the key code that was pressed
     */
    public final void onKey(int key) {
        // States 4 and 6 finish in render, so input is ignored there to avoid changing state
        // before the item is applied.
        if (state == 4 || state == 6) {
            return;
        }

        switch (state) {
            case STATE_SELECT:
                handleKeyState(key);
                break;
            case STATE_LIST:
                keyInList(key);
                break;
            case STATE_ACTIONS:
                keyInActionMenu(key);
                break;
            case STATE_USE_TARGET:
                keyInUseTarget(key);
                break;
            case STATE_EQUIP_TARGET:
                keyInEquipTarget(key);
                break;
            case STATE_SELL:
                keyInSell(key);
                break;
            // Message states only pass input to the dialog; render moves back to state 1 once
            // drawText reports it closed.
            case STATE_LOW_LEVEL:
                dialog.onKey(key);
                break;
            case STATE_NO_WEARER:
                dialog.onKey(key);
                break;
            case STATE_BAG_FULL:
                dialog.onKey(key);
                break;
            case STATE_SOLD:
                dialog.onKey(key);
                break;
            case STATE_FULLHP:
                dialog.onKey(key);
                break;
            case STATE_FULLMP:
                dialog.onKey(key);
                break;

        }
    }

    /**
     * Handles pointer input for different menu states.
     * Routes input to appropriate handler based on current state.
     *
     * @param px the x position of the pointer
     * @param py the y position of the pointer
     */
    public final void onPointer(int px, int py) {
        // Same block as onKey: states 4 and 6 finish in render first.
        if (state == 4 || state == 6) {
            return;
        }

        switch (state) {
            case STATE_SELECT:
                handlePointerState(px, py);
                break;
            case STATE_LIST:
                pointerInList(px, py);
                break;
            case STATE_ACTIONS:
                pointerInActionMenu(px, py);
                break;
            case STATE_USE_TARGET:
                pointerInUseTarget(px, py);
                break;
            case STATE_EQUIP_TARGET:
                pointerInEquipTarget(px, py);
                break;
            case STATE_SELL:
                pointerInSell(px, py);
                break;
            case STATE_LOW_LEVEL:
                dialog.onPointer(px, py);
                break;
            case STATE_NO_WEARER:
                dialog.onPointer(px, py);
                break;
            case STATE_BAG_FULL:
                dialog.onPointer(px, py);
                break;
            case STATE_SOLD:
                dialog.onPointer(px, py);
                break;
            case STATE_FULLHP:
                dialog.onPointer(px, py);
                break;
            case STATE_FULLMP:
                dialog.onPointer(px, py);
                break;

        }
    }

    /**
     * Main rendering method for the ItemScreen class.
     * Renders different views based on the current state.
     *
     * @param g the graphics context for rendering
     * @param ox the x offset for positioning
     * @param oy the y offset for positioning
     */
    public final void render(o g, int ox, int oy) {
        // Some states both draw and change state: 4 and 6 apply the item, and message states close
        // themselves.
        switch (state) {
            case 0:
            case 1:
                drawMainPanel(g, ox, oy);
                break;

            case 2:
                drawActionMenu(g);
                break;

            // State 3 only lists members; state 4 also applies the item in the same draw.
            case 3:
            case 4:
                drawUseTargets(g);
                break;

            case 5:
            case 6:
                drawEquipTargets(g);
                break;

            case 7:
                // Message states return to the list once the dialog closes, and reset() readies it
                // for reuse.
                if (dialog.drawText(menu.messages[6], g, false)) {
                    dialog.reset();
                    state = 1;
                }
                break;

            case 8:
                if (dialog.drawText(menu.messages[7], g, false)) {
                    dialog.reset();
                    state = 1;
                }
                break;

            case 9:
                if (dialog.drawText(menu.messages[8], g, false)) {
                    dialog.reset();
                    state = 1;
                }
                break;

            case 10:
                drawSellCounter(g);
                break;

            case 11:
                if (dialog.drawText(menu.messages[9], g, false)) {
                    // Removes one entry per counted unit, always at the current cursor item,
                    // before adding the sale total to UnitStats.money.
                    for (int i = 0; i < sellCounter.current; i++) {
                        // The id is read at the cursor again on each pass.
                        if (selection == 0) {
                            ItemData.removeFromBag(ItemData.itemsKind1, ItemData.itemsKind1[0].elementAt(listView.cursor).toString(), false);
                        } else {
                            ItemData.removeFromBag(ItemData.itemsKind2, ItemData.itemsKind2[0].elementAt(listView.cursor).toString(), false);
                        }
                    }

                    // getTotal is added after every removal has run.
                    UnitStats.money += sellCounter.getTotal();
                    dialog.reset();
                    state = 1;
                }
                break;

            case 12:
                if (dialog.drawText(menu.messages[10], g, false)) {
                    dialog.reset();
                    state = 1;
                }
                break;

            case 13:
                if (dialog.drawText(menu.messages[11], g, false)) {
                    dialog.reset();
                    state = 1;
                }
                break;
        }
    }

    public MainMenu menu;

    private p wordImage;
    private p num3Image;
    private p num2Image;
    private p monImage;

    public AnimatedSprite charSprite;

    public ItemGrid listView;
    public ListMenu itemMenu;
    public MessageBox dialog;
    private TurnCounter sellCounter;

    /**
     * True from the end of a full panel draw until the next confirm; confirm in the list is
     * ignored while false.
     */
    public boolean ready;
    /**
     * Written by the input handlers and by render; the message and apply states are left in
     * render.
     */
    public int state;
    /**
     * 0 selects list A (itemsKind1) and 1 selects list B (itemsKind2); the sprite action follows
     * it.
     */
    public int selection;

    /**
     * States 4 and 6 have no constant; they are applied in render and block input.
     */
    private static final int STATE_SELECT = 0;
    private static final int STATE_LIST = 1;
    private static final int STATE_ACTIONS = 2;
    private static final int STATE_USE_TARGET = 3;
    private static final int STATE_EQUIP_TARGET = 5;
    private static final int STATE_LOW_LEVEL = 7;
    private static final int STATE_NO_WEARER = 8;
    private static final int STATE_BAG_FULL = 9;
    private static final int STATE_SELL = 10;
    private static final int STATE_SOLD = 11;
    private static final int STATE_FULLHP = 12;
    private static final int STATE_FULLMP = 13;
}
