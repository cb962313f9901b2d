/*
 * Runs a skill screen as a state machine on the mode field. Input handlers only move the cursor or
 * set a request mode, and render, called each frame, draws the panel for the current mode and
 * resolves any pending request. Mode 0 is the skill list; confirm sets 1, which drawMainPanel
 * turns into 2 (learn cost), 7 (level up) or back to 0. Confirming in 2 or 7 sets 3 or 8, which
 * the cost or level-up panel turns into result dialog 4, 5, 6, 9, 10, 11 or 12, each returning to
 * 0, 2 or 7 once it finishes.
 */
package unnamed;

/**
 * Skill upgrade screen: pick a party member and a skill, then learn it or raise its level.
 */
public final class SkillScreen {

	public MainMenu menu;
	/**
	 * Only render moves mode out of 1, 3 and 8, so a request set by input is resolved on the next
	 * drawn frame.
	 */
	public int mode;
	public AnimatedSprite[] slots;
	public com.a.a.e.p wordsImage;
	public com.a.a.e.p wordImage;
	public com.a.a.e.p wordsImageAlt;
	public com.a.a.e.p statIcons;
	public com.a.a.e.p numbers3;
	public com.a.a.e.p numbers2;
	public com.a.a.e.p moneyIcon;
	public com.a.a.e.p highlightImage;
	public ScrollTextBox textBox;
	public MessageBox dialog;
	/**
	 * unitId is the squad index for the selected slot and is recomputed from selectedSlot at the
	 * start of each render; selectedSlot indexes slots.
	 */
	public int unitId, selectedSlot;
	public boolean blinkFlash;
	public byte blinkTimer;
	/**
	 * Skill row from 0 to 5 in the grid; it wraps in both directions in the input handlers.
	 */
	public int selectedColumn;

	public SkillScreen(MainMenu menu) {
		this.menu = menu;
		// There is one slot per unit counted by the squad. The loop below touches every slot, so
		// each index below unitCount must be filled by the three checks above.
		slots = new AnimatedSprite[menu.game.squad.unitCount()];
		if (menu.game.squad.leadUnit != null) {
			slots[0] = new AnimatedSprite(menu.game.squad.leadUnit);
		}
		if (menu.game.squad.secondUnit != null) {
			slots[1] = new AnimatedSprite(menu.game.squad.secondUnit);
		}
		if (menu.game.squad.thirdUnit != null) {
			slots[2] = new AnimatedSprite(menu.game.squad.thirdUnit);
		}
		for (int i = 0; i < slots.length; i++) {
			slots[i].visible = true;
			slots[i].setAction(4);
			// All sprites share one position in the character window, and only the sprite at
			// selectedSlot is drawn.
			slots[i].setPosition(Config.originX + 57, Config.originY + 147);
		}
		wordsImage = DrawUtil.loadImage("/ui/words");
		wordImage = DrawUtil.loadImage("/ui/word");
		wordsImageAlt = DrawUtil.loadImage("/ui/words1");
		statIcons = DrawUtil.loadImage("/ui/sicon");
		numbers3 = DrawUtil.loadImage("/ui/num3");
		numbers2 = DrawUtil.loadImage("/ui/num2");
		moneyIcon = DrawUtil.loadImage("/ui/mon");
		highlightImage = DrawUtil.loadImage("/ui/hl");
		textBox = new ScrollTextBox('/', '+', '#');
		dialog = new MessageBox();
	}

	/**
	 * blinkTimer runs 0, 1, 2, 1, 0, 0 and then repeats, with blinkFlash turning off at 2 and back
	 * on at 0. The x, y, width and height passed on move inward by blinkTimer on each side, so the
	 * border pulses by up to 2 pixels.
	 */
	private void drawBlinkBorder(com.a.a.e.o g, int x, int y, int w, int h) {
		if (blinkFlash) {
			blinkTimer++;
			if (blinkTimer == 2) {
				blinkFlash = false;
			}
		} else {
			if (blinkTimer == 0) {
				blinkFlash = true;
			} else {
				blinkTimer--;
			}
		}
		g.setColor(0xff0000);
		g.h(blinkTimer + x,
				y - 1 + blinkTimer,
				w - 1 - (blinkTimer << 1),
				h + 1 - (blinkTimer << 1));
	}

	private void drawMainPanel(com.a.a.e.o g, int x, int y) {
		// Background, top panel and title.
		UiPainter.drawPanel(g);

		DrawUtil.drawOutlinedText(g, "<" + menu.titles[1] + ">",
				x + 153, y + 17, 17, 0xffffff, 0x000000);

		// Character window
		UiPainter.drawPanelFrame(g, x + 23, y + 64, 68, 131, true);

		// Draw character
		slots[selectedSlot].update();
		slots[selectedSlot].draw(g);

		UiPainter.drawAnimatedBorder(g, x + 29, y + 84 + 38 - 5, 56, true);

		g.setClip(x + 38, y + 153 - 5, 37, 13);
		// The word strip is a vertical sheet of 13-pixel rows; the clip shows only the row
		// for unitId.
		g.a(wordImage, x + 38 - 50, y + 153 - 5 - (unitId * 13), 0x14);
		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);

		// The upgrading panel.
		UiPainter.drawPanelFrame(g, x + 94, y + 64, 123, 131, true);

		// Six 20-pixel bars are spaced 21 pixels apart, one per selectable row. The blink border
		// follows selectedColumn the same way: row 3 sits at y + 67 + 63 = y + 130.
		for (int i = 0; i < 6; i++) {
			DrawUtil.drawTiledBar(g, x + 97, i * 21 + (y + 67), 117, 20, 0x6c000000);
		}
		SkillGrid.drawSkills(g, unitId, wordsImage, statIcons, wordsImageAlt, numbers3, x + 97,
				y + 67);
		drawBlinkBorder(g, x + 97, y + 67 + (selectedColumn * 21), 117, 20);
		UiPainter.drawPanelFrame(g, x + 94, y + 64, 123, 131, false);

		// Text box.
		UiPainter.drawPanelFrame(g, x + 23, y + 198, 194, 96, true);
		SkillGrid.drawSkillDetails(g, wordsImageAlt, numbers3, unitId, selectedColumn,
				x + 33, y + 207, 5);
		UiPainter.drawRightBar(g, 0);

		// The level is read before the mode check below, so the menu bar and the mode 1 decision
		// use the same value. At level 10 no bar is drawn and confirm falls back to mode 0.
		int level = SkillGrid.getLevelOf(unitId,
				DataTables.spellGrid[unitId][selectedColumn]);
		if (!SkillGrid.isLearned(unitId,
				DataTables.spellGrid[unitId][selectedColumn])) {
			UiPainter.drawMenuBar(g, 2);
		} else {
			if (level < 10) {
				UiPainter.drawMenuBar(g, 9);
			}
		}

		g.a(moneyIcon, x + 66, y + 293 + Config.bottomOffset, 0x14);// Draw the spirit icon.
		g.a(highlightImage, x + 66, y + 293 + Config.bottomOffset, 0x14);// Draw the number backdrop.
		DrawUtil.drawNumberOptional(numbers2, g, UnitStats.spiritPoints[unitId], x + 118,
				y + 302 + Config.bottomOffset, 7, 10, true, false, 0);// Draw the member's spirit points.

		// Confirm pressed: open the matching dialog.
		if (mode == 1) {
			if (!SkillGrid.isLearned(unitId,
					DataTables.spellGrid[unitId][selectedColumn])) {
				mode = 2;
			} else {
				if (level < 10) {
					mode = 7;
				} else {
					mode = 0;
				}
			}
			// resetScroll is called on every resolution of mode 1, before the cost or level-up
			// panel is first drawn.
			textBox.resetScroll();
		}
	}

	private void drawCostPanel(com.a.a.e.o g, int x, int y) {
		UiPainter.drawPanel(g);
		DrawUtil.drawOutlinedText(g, "<" + menu.titles[1] + ">",
				x + 153, y + 17, 17, 0xffffff, 0x000000);
		// Row selectedColumn of the cost table holds the required member level in column 0 and the
		// spirit point price in column 1. The same values feed both the text and the check below.
		int nextLevel = menu.costs.costTable[selectedColumn][0];
		int nextCost = menu.costs.costTable[selectedColumn][1];
		// The '/', '+' and '#' characters here are the three that the text box was constructed
		// with.
		String cost = new StringBuffer().append("<+")
				.append(DataTables.parsedStrings[DataTables.spellGrid[unitId][selectedColumn]][1])
				.append("#>/")
				.append(menu.messages[0])
				.append("+")
				.append(nextLevel)
				.append("#/")
				.append(menu.messages[1])
				.append("+")
				.append(nextCost)
				.append("#/")
				.append(menu.messages[2]).toString();
		textBox.drawTitledList(g, menu.messages[3], cost);

		UiPainter.drawMenuBar(g, 2);
		UiPainter.drawRightBar(g, 0);

		if (mode == 3) {
			// Required level is checked before spirit points, so an underlevelled member sees mode 4
			// even when the points fall short as well.
			if (UnitStats.getLevel(unitId) < nextLevel) {
				mode = 4;
			} else {
				if (UnitStats.spiritPoints[unitId] < nextCost) {
					// When the points run short, the bag is checked for the last item of the table
					// without using it: mode 11 if it is there, otherwise mode 5.
					if (ItemData.consumeItem(ArrayTable.texts.length - 1, false)) {
						mode = 11;
					} else {
						mode = 5;
					}
				} else {
					// Points are deducted before learning, and only on this branch, so a failed
					// check never costs anything.
					UnitStats.spiritPoints[unitId] -= nextCost;
					SkillGrid.learn(unitId,
							DataTables.spellGrid[unitId][selectedColumn]);
					// Config.learnTime is added in the same way after learning here and after a
					// level-up in drawLevelUpPanel.
					UnitStats.addTime(Config.learnTime);
					mode = 6;
				}
			}
		}
	}

	private void drawLevelUpPanel(com.a.a.e.o g, int x, int y) {
		UiPainter.drawPanel(g);
		DrawUtil.drawOutlinedText(g, "<" + menu.titles[1] + ">",
				x + 153, y + 17, 17, 0xffffff, 0x000000);
		int level = SkillGrid.getLevelOf(unitId,
				DataTables.spellGrid[unitId][selectedColumn]);
		// The price grows linearly with the current level: with costPerLevel 100 and level 3 the
		// cost is 300, and the text shows levels 3 and 4.
		int cost = menu.costs.costPerLevel * level;
		String description = new StringBuffer()
				.append("<+")
				.append(DataTables.parsedStrings[DataTables.spellGrid[unitId][selectedColumn]][1])
				.append("#>/")
				.append(menu.messages[4])
				.append("+")
				.append(level)
				.append("#")
				.append(menu.messages[5])
				.append("./")
				.append(menu.messages[6])
				.append("+")
				.append(level + 1)
				.append("#")
				.append(menu.messages[5])
				.append("./")
				.append(menu.messages[7])
				.append("+")
				.append(cost)
				.append("#")
				.append(menu.messages[8])
				.append("./")
				.append(menu.messages[9])
				.toString();
		textBox.drawTitledList(g, menu.messages[10], description);
		UiPainter.drawMenuBar(g, 9);
		UiPainter.drawRightBar(g, 0);
		// No level cap is checked here. This panel is reached only through mode 7, which
		// drawMainPanel sets only when level is below 10, and dialogs 9 and 12 return to it
		// without changing the level.
		if (mode == 8) {
			if (UnitStats.spiritPoints[unitId] < cost) {
				if (ItemData.consumeItem(ArrayTable.texts.length - 1, false)) {
					mode = 12;
				} else {
					mode = 9;
				}
			} else {
				mode = 10;
				UnitStats.spiritPoints[unitId] -= cost;
				// incrementLevel takes the position returned by indexOfSkill, whereas getLevelOf
				// and learn take the skill id from spellGrid.
				SkillGrid.incrementLevel(unitId, SkillGrid.indexOfSkill(unitId,
						DataTables.spellGrid[unitId][selectedColumn]));
				UnitStats.addTime(Config.learnTime);
			}
		}
	}

	/**
	 * Buttons are checked in a fixed order and only the first hit acts. The column wraps over 0 to
	 * 5 and the slot over slots.length, so Right on the last slot returns to slot 0.
	 */
	private void handlePress(int x, int y) {
		if (DrawUtil.inButton(x, y, Config.buttonDown, true)) {
			selectedColumn++;
			if (selectedColumn > 5) {
				selectedColumn = 0;
			}
		} else if (DrawUtil.inButton(x, y, Config.buttonUp, true)) {
			selectedColumn--;
			if (selectedColumn < 0) {
				selectedColumn = 5;
			}
		} else if (DrawUtil.inButton(x, y, Config.buttonRight, true)) {
			selectedSlot++;
			if (selectedSlot > slots.length - 1) {
				selectedSlot = 0;
			}
		} else if (DrawUtil.inButton(x, y, Config.buttonLeft, true)) {
			selectedSlot--;
			if (selectedSlot < 0) {
				selectedSlot = slots.length - 1;
			}
		} else if (DrawUtil.inButton(x, y, Config.buttonConfirm, true)) {
			mode = 1;
		} else if (DrawUtil.inButton(x, y, Config.buttonBack, true)) {
			// Close this screen.
			menu.state = 10;
		}
	}

	/**
	 * Every tap goes to the text box first so it can scroll. Then confirm requests the learn
	 * attempt (mode 3) and back returns to the list.
	 */
	private void handleCostTap(int x, int y) {
		textBox.onPointerPressed(x, y);
		if (DrawUtil.inButton(x, y, Config.buttonConfirm, true)) {
			mode = 3;
		} else if (DrawUtil.inButton(x, y, Config.buttonBack, true)) {
			mode = 0;
		}
	}

	/**
	 * Follows the same pattern as handleCostTap, but confirm requests the level-up attempt (mode
	 * 8).
	 */
	private void handleUpgradeTap(int x, int y) {
		textBox.onPointerPressed(x, y);
		if (DrawUtil.inButton(x, y, Config.buttonConfirm, true)) {
			mode = 8;
		} else if (DrawUtil.inButton(x, y, Config.buttonBack, true)) {
			mode = 0;
		}
	}

	/**
	 * Each direction accepts two key codes, and confirm accepts three.
	 */
	private void handleKeyMain(int key) {
		if (key == Config.keyDown || key == Config.keyDownAlt) {
			selectedColumn++;
			if (selectedColumn > 5) {
				selectedColumn = 0;
			}
		} else if (key == Config.keyUp || key == Config.keyUpAlt) {
			selectedColumn--;
			if (selectedColumn < 0) {
				selectedColumn = 5;
			}
		} else if (key == Config.keyRight || key == Config.keyRightAlt) {
			selectedSlot++;
			if (selectedSlot > slots.length - 1) {
				selectedSlot = 0;
			}
		} else if (key == Config.keyLeft || key == Config.keyLeftAlt) {
			selectedSlot--;
			if (selectedSlot < 0) {
				selectedSlot = slots.length - 1;
			}
		} else if (key == Config.keyConfirm || key == Config.keyConfirmAlt || key == Config.keyFire) {
			mode = 1;
		} else if (key == Config.keyBack) {
			// Close this screen.
			menu.state = 10;
		}
	}

	private void handleKeyCost(int key) {
		textBox.onKeyPressed(key);
		if (key == Config.keyConfirm || key == Config.keyConfirmAlt || key == Config.keyFire) {
			mode = 3;
		} else if (key == Config.keyBack) {
			mode = 0;
		}
	}

	private void handleKeyUpgrade(int key) {
		textBox.onKeyPressed(key);
		if (key == Config.keyConfirm || key == Config.keyConfirmAlt || key == Config.keyFire) {
			mode = 8;
		} else if (key == Config.keyBack) {
			mode = 0;
		}
	}

	/**
	 * Drops every reference the screen holds, including each slot's actionTable. No input or
	 * render call may follow, since those dereference the cleared fields.
	 */
	public final void release() {
		if (menu != null) {
			menu = null;
		}
		if (wordsImage != null) {
			wordsImage = null;
		}
		if (wordsImageAlt != null) {
			wordsImageAlt = null;
		}
		if (wordImage != null) {
			wordImage = null;
		}
		if (statIcons != null) {
			statIcons = null;
		}
		if (numbers3 != null) {
			numbers3 = null;
		}
		if (numbers2 != null) {
			numbers2 = null;
		}
		if (moneyIcon != null) {
			moneyIcon = null;
		}
		if (highlightImage != null) {
			highlightImage = null;
		}
		if (slots != null) {
			for (int i = 0; i < slots.length; i++) {
				slots[i].actionTable = null;
				slots[i] = null;
			}
			slots = null;
		}
		if (textBox != null) {
			textBox = null;
		}
		if (dialog != null) {
			dialog = null;
		}
	}

	/**
	 * Request modes 1, 3 and 8 ignore input until render resolves them; the dialog modes hand the
	 * key to the MessageBox.
	 */
	public final void onKey(int key) {
		if (mode == 1 || mode == 8 || mode == 3) {
			return;
		}
		switch (mode) {
			case 0:
				handleKeyMain(key);
				break;
			case 2:
				handleKeyCost(key);
				break;
			case 7:
				handleKeyUpgrade(key);
				break;
			case 4:
			case 5:
			case 6:
			case 9:
			case 10:
			case 11:
			case 12:
				dialog.onKey(key);
				break;
		}
	}

	public final void onPointer(int x, int y) {
		if (mode == 1 || mode == 8 || mode == 3) {
			return;
		}
		switch (mode) {
			case 0:
				handlePress(x, y);
				break;
			case 2:
				handleCostTap(x, y);
				break;
			case 7:
				handleUpgradeTap(x, y);
				break;
			case 4:
			case 5:
			case 6:
			case 9:
			case 10:
			case 11:
			case 12:
				dialog.onPointer(x, y);
				break;
		}
	}

	/**
	 * x and y are the panel origin, which is passed to every draw helper.
	 */
	public final void render(com.a.a.e.o g, int x, int y) {
		// selectedSlot is mapped to a squad index here, before any drawing, so a slot change from
		// input shows on the next frame.
		if (selectedSlot == 0) {
			unitId = menu.game.squad.leadIndex;
		} else if (selectedSlot == 1) {
			unitId = menu.game.squad.secondIndex;
		} else if (selectedSlot == 2) {
			unitId = menu.game.squad.thirdIndex;
		}
		switch (mode) {
			case 0:
			case 1:
				drawMainPanel(g, x, y);
				break;
			case 2:
			case 3:
				drawCostPanel(g, x, y);
				break;
			case 7:
			case 8:
				drawLevelUpPanel(g, x, y);
				break;
			case 4:
				// drawText returns true once the dialog is done. The dialog is then reset for
				// reuse, and mode goes back to the panel that the attempt came from.
				if (dialog.drawText(menu.messages[11], g, false)) {
					dialog.reset();
					mode = 2;
				}
				break;
			case 5:
				if (dialog.drawText(menu.messages[12], g, false)) {
					dialog.reset();
					mode = 2;
					// After the points-short dialogs (modes 5 and 9), a shop scene is requested,
					// but only when Config.shopEnabled and the game's isDirty flag are both set.
					if (Config.shopEnabled && menu.game.isDirty) {
						menu.game.requestScene(Config.shopScene, menu.game.mode, menu.game.mode, false);
					}
				}
				break;
			case 6:
				if (dialog.drawText(menu.messages[13], g, false)) {
					dialog.reset();
					mode = 0;
				}
				break;
			case 9:
				if (dialog.drawText(menu.messages[14], g, false)) {
					dialog.reset();
					mode = 7;
					if (Config.shopEnabled && menu.game.isDirty) {
						menu.game.requestScene(Config.shopScene, menu.game.mode, menu.game.mode, false);
					}
				}
				break;
			case 10:
				if (dialog.drawText(menu.messages[15], g, false)) {
					dialog.reset();
					mode = 0;
				}
				break;
			case 11:
				// Modes 11 and 12 share message 16 and differ only in returning to the cost panel
				// or to the level-up panel.
				if (dialog.drawText(menu.messages[16], g, false)) {
					dialog.reset();
					mode = 2;
				}
				break;
			case 12:
				if (dialog.drawText(menu.messages[16], g, false)) {
					dialog.reset();
					mode = 7;
				}
				break;
		}
	}

	/**
	 * Key releases and drags matter only in the two text panels, modes 2 and 7, where they go to
	 * the scrolling text box.
	 */
	public final void onKeyRelease(int key) {
		if (mode == 1 || mode == 8 || mode == 3) {
			return;
		}
		switch (mode) {
			case 2:
			case 7:
				textBox.onKeyReleased(key);
				break;
		}
	}

	public final void onPointerDrag(int x, int y) {
		if (mode == 1 || mode == 8 || mode == 3) {
			return;
		}
		switch (mode) {
			case 2:
			case 7:
				// Only the x coordinate of the drag is forwarded to onScroll.
				textBox.onScroll(x);
				break;
		}
	}
}
