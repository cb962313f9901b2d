/*
 * Tracks the save points placed on a map and runs the rest-or-save menu they open. init copies the
 * positions and builds the sheet, cursor and message box, so it must run before any other method.
 * Each frame the scene can call handleHit or testHit with the lead unit's box, drawSlots to mark
 * touched points, and listLabels with drawById to draw points row by row. While the menu is open,
 * keyPressed and pointerPressed change state and paint acts on it. The menu never closes itself
 * but sets owner.savePointClosing; reset returns it to the option list, and release drops every
 * reference.
 */
package unnamed;

import java.util.Vector;

/**
 * The save points of a map and the menu they open (rest or save). state drives input and drawing:
 * 0 picks an option, 1 resolves it while painting, 2 to 5, 7 and 8 show a message, and 6 offers the
 * paid option.
 */
public final class SelectionMenu {
	public GameScene owner;
	/**
	 * One flag per slot, set by handleHit when the lead unit overlaps that slot and cleared by
	 * clearSelection.
	 */
	public boolean[] selected;
	public com.a.a.e.p sheet;
	/**
	 * Per-slot animation counters, passed with frames to drawAnimatedSprite, which may advance
	 * them.
	 */
	private int[] ticks;
	private int[] frames;
	/**
	 * Each row holds one save point's map x and y, copied from the positions given to init.
	 */
	public int[][] slots;
	public int state;
	public MessageBox dialogBox;
	public ListMenu menuCursor;

	public SelectionMenu(GameScene scene) {
		owner = scene;
	}

	/**
	 * Refills HP and MP to their maximum for each role in the party; the heroes used depend on
	 * unitCount being 3, 2 or anything else.
	 */
	private void refillStats() {
		if (owner.game.squad.unitCount() == 3) {
			UnitStats.currentHp[owner.game.squad.leadIndex] = UnitStats
					.getMaxHp(owner.game.squad.leadIndex);
			UnitStats.currentHp[owner.game.squad.secondIndex] = UnitStats
					.getMaxHp(owner.game.squad.secondIndex);
			UnitStats.currentHp[owner.game.squad.thirdIndex] = UnitStats
					.getMaxHp(owner.game.squad.thirdIndex);
			UnitStats.currentMp[owner.game.squad.leadIndex] = UnitStats
					.getMaxMp(owner.game.squad.leadIndex);
			UnitStats.currentMp[owner.game.squad.secondIndex] = UnitStats
					.getMaxMp(owner.game.squad.secondIndex);
			UnitStats.currentMp[owner.game.squad.thirdIndex] = UnitStats
					.getMaxMp(owner.game.squad.thirdIndex);
		} else if (owner.game.squad.unitCount() == 2) {
			UnitStats.currentHp[owner.game.squad.leadIndex] = UnitStats
					.getMaxHp(owner.game.squad.leadIndex);
			UnitStats.currentHp[owner.game.squad.secondIndex] = UnitStats
					.getMaxHp(owner.game.squad.secondIndex);
			UnitStats.currentMp[owner.game.squad.leadIndex] = UnitStats
					.getMaxMp(owner.game.squad.leadIndex);
			UnitStats.currentMp[owner.game.squad.secondIndex] = UnitStats
					.getMaxMp(owner.game.squad.secondIndex);
		} else {
			UnitStats.currentHp[owner.game.squad.leadIndex] = UnitStats
					.getMaxHp(owner.game.squad.leadIndex);
			UnitStats.currentMp[owner.game.squad.leadIndex] = UnitStats
					.getMaxMp(owner.game.squad.leadIndex);
		}
	}

	/**
	 * The cursor takes the key first; the chosen index is read later, when paint runs with state
	 * 1.
	 */
	private void handleKeyAction(int keyCode) {
		menuCursor.handleKey(keyCode);
		if (keyCode == Config.keyExit)
			owner.savePointClosing = true;
		else if (keyCode == Config.confirmKeyA || keyCode == Config.confirmKeyB || keyCode == Config.confirmKeyC)
			state = 1;
	}

	/**
	 * The back button is tested before the confirm area, so a touch inside both closes the menu.
	 */
	private void handlePointerAction(int x, int y) {
		menuCursor.handleTouch(x, y);
		if (DrawUtil.inButton(x, y, Config.buttonBack, true))
			owner.savePointClosing = true;
		else if (DrawUtil.inButton(x, y, Config.confirmArea, true))
			state = 1;
	}

	private void close() {
		owner.savePointClosing = true;
	}

	private void handlePointerMenu(int x, int y) {
		menuCursor.handleTouch(x, y);
		if (DrawUtil.inButton(x, y, Config.confirmArea, true))
			switch (menuCursor.getSelectedIndex()) {
			case 0:
				// Price is the cost divided by 10 with integer division, times
				// Config.healPriceFactor; with cost 57 and a factor of 2 that is 5 * 2 = 10. It is
				// checked before it is subtracted, so selected never goes below zero here.
				if (UnitStats.money >= (owner.game.squad.highestLevel() / 10) * Config.healPriceFactor) {
					state = 5;
					UnitStats.money -= (owner.game.squad.highestLevel() / 10) * Config.healPriceFactor;
				} else
					state = 7;
				break;
			case 1:
				owner.savePointClosing = true;
			}
		else if (DrawUtil.isSoftKey(x, y, Config.buttonBack))
			owner.savePointClosing = true;
	}

	/**
	 * Key twin of handlePointerMenu with the same price rule, so a price change must be made in
	 * both.
	 */
	private void handleKeyMenu(int keyCode) {
		menuCursor.handleKey(keyCode);
		if (keyCode == Config.confirmKeyA || keyCode == Config.confirmKeyB || keyCode == Config.confirmKeyC)
			switch (menuCursor.getSelectedIndex()) {
			case 0:
				if (UnitStats.money >= (owner.game.squad.highestLevel() / 10) * Config.healPriceFactor) {
					state = 5;
					UnitStats.money -= (owner.game.squad.highestLevel() / 10) * Config.healPriceFactor;
				} else
					state = 7;
				break;
			case 1:
				owner.savePointClosing = true;
				break;
			}
		else if (keyCode == Config.keyExit)
			owner.savePointClosing = true;
	}

	/**
	 * Option 0 is rest and option 1 is save, in the order of saveTexts[1] and saveTexts[2].
	 */
	private void drawSelectedMenu(com.a.a.e.o g) {
		String[] labels = { Config.saveTexts[1], Config.saveTexts[2] };
		menuCursor.drawList(g, labels);
		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
		// The choice is resolved here, during paint, which is why keyPressed and pointerPressed
		// ignore state 1. Rest goes to state 2 if the party is already full, 3 if the average
		// level is below Config.freeHealLevel, and 4 otherwise.
		if (state == 1)
			switch (menuCursor.getSelectedIndex()) {
			case 0:
				if (owner.game.squad.isFullyRestored())
					state = 2;
				else if (owner.game.squad.averageLevel() < Config.freeHealLevel)
					state = 3;
				else
					state = 4;
				break;
			case 1:
				new GameSaver(owner.game).save(false, null, null);
				System.gc();
				state = 8;
				break;
			}
	}

	/**
	 * Draws the pay or leave list used in state 6; index 0 pays and index 1 leaves in both menu
	 * handlers.
	 */
	private void drawHelp(com.a.a.e.o g) {
		String[] labels = { Config.saveTexts[3], Config.saveTexts[4] };
		menuCursor.drawList(g, labels);
		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
	}

	/**
	 * Returns the index of the last selected slot, or -1 when none is selected; the prompt text is
	 * drawn once for each selected slot, and only when no cutscene is running.
	 */
	public final int drawSlots(com.a.a.e.o g, com.a.a.e.p image) {
		int lastIndex = -1;
		for (int i = 0; i < selected.length; i++)
			if (selected[i]) {
				owner.drawFrameSprite(image,
						slots[i][0] + Config.saveIconOffset[0] + owner.map.scrollX + 5,
						slots[i][1] + Config.saveIconOffset[1]
								+ owner.map.scrollY + 3,
						Config.spriteSize[0], Config.spriteSize[1], g,
						Config.spriteSize[2], 6);
				if (owner.cutscene == null)
					MessageBox.drawCenteredMessage(Config.saveTexts[0], g);
				lastIndex = i;
			}
		return lastIndex;
	}

	/**
	 * After this call every array and reference is null, so only init may be called on this object
	 * again.
	 */
	public final void release() {
		if (ticks != null)
			ticks = null;
		if (frames != null)
			frames = null;
		if (slots != null) {
			for (int i = 0; i < slots.length; i++)
				slots[i] = null;
			slots = null;
		}
		if (selected != null)
			selected = null;
		if (sheet != null)
			sheet = null;
		if (menuCursor != null)
			menuCursor = null;
		if (dialogBox != null)
			dialogBox = null;
		if (owner != null)
			owner = null;
	}

	/**
	 * States 2 to 5, 7 and 8 only forward the key to the message box; paint decides when each
	 * message is done.
	 */
	public final void keyPressed(int keyCode) {
		if (state != 1)
			switch (state) {
			case 0:
				handleKeyAction(keyCode);
				return;
			case 1:
			default:
				return;
			case 2:
			case 3:
			case 4:
			case 5:
			case 7:
			case 8:
				dialogBox.onKey(keyCode);
				return;
			case 6:
				handleKeyMenu(keyCode);
				return;
			}
	}

	/**
	 * Same routing as keyPressed, with touch points in place of key codes.
	 */
	public final void pointerPressed(int x, int y) {
		if (state != 1)
			switch (state) {
			case 0:
				handlePointerAction(x, y);
				return;
			case 1:
			default:
				return;
			case 2:
			case 3:
			case 4:
			case 5:
			case 7:
			case 8:
				dialogBox.onPointer(x, y);
				return;
			case 6:
				handlePointerMenu(x, y);
				return;

			}
	}

	public final void paint(com.a.a.e.o g) {
		// Both bars are drawn on every frame, before whatever the current state adds.
		UiPainter.drawRightBar(g, 4);
		UiPainter.drawMenuBar(g, 0);
		switch (state) {
		case 0:
		case 1:
			drawSelectedMenu(g);
			break;
		case 2:
			// Already full: the message is shown and the menu closes without charging or
			// refilling.
			if (dialogBox.drawText(Config.saveTexts[5], g, true))
				close();
			break;
		case 3:
			if (dialogBox.drawText(Config.saveTexts[6], g, true)) {
				// The box is reset before state 5 reuses it for the next message.
				dialogBox.reset();
				state = 5;
			}
			break;
		case 4:
			// The price shown matches what state 6 charges; with highestLevel 34 and a factor of 3
			// the text is saveTexts[7] + "9" + saveTexts[8], since 34 / 10 = 3 and 3 * 3 = 9.
			if (dialogBox.drawText(Config.saveTexts[7] + ((owner.game.squad.highestLevel() / 10) * Config.healPriceFactor) + Config.saveTexts[8],
					g, true)) {
				dialogBox.reset();
				state = 6;
				// The cursor is reset so the state 6 pay list starts fresh rather than at the rest
				// or save choice.
				menuCursor.reset();
			}
			break;
		case 5:
			if (dialogBox.drawText(Config.saveTexts[9], g, true)) {
				// Money was already taken in state 6 when the heal is paid; the state 3 path
				// reaches here without a charge.
				refillStats();
				close();
			}
			break;
		case 6:
			drawHelp(g);
			break;
		case 7:
			if (dialogBox.drawText(Config.saveTexts[10], g, true)) {
				close();
				// Besides closing, a scene request is made only when Config.jr and
				// owner.game.isDirty both hold.
				if (Config.jr && owner.game.isDirty)
					owner.game.requestScene(Config.jF, 0, 0,
							false);
			}
			break;
		case 8:
			if (dialogBox.drawText(Config.saveTexts[11], g, true))
				close();
			break;

		}
	}

	public final void drawById(com.a.a.e.o g,
			int[] rowKeys, int rowIndex) {
		for (int i = 0; i < slots.length; i++) {
			// A slot is drawn only on the row whose key equals its y position plus Config.savePointBox[1]
			// plus the map origin; listLabels builds the same keys.
			if (rowKeys[rowIndex] == slots[i][1] + Config.savePointBox[1] + owner.map.scrollY)
				owner.drawAnimatedSprite(sheet, i,
						slots[i][0], slots[i][1],
						Config.savePointBox[0], Config.savePointBox[1],
						g, Config.savePointBox[2], frames, ticks);
		}
	}

	/**
	 * Adds one key per slot in slot order; equal y values give equal keys, and drawById then draws
	 * each such slot on that row.
	 */
	public final void listLabels(Vector labels) {
		for (int i = 0; i < slots.length; i++) {
			labels.addElement(String.valueOf(slots[i][1] + Config.savePointBox[1] + owner.map.scrollY));
		}
	}

	/**
	 * Only the first two entries of each position row are copied; every slot starts unselected,
	 * with zeroed animation counters.
	 */
	public final void init(int[][] positions, String imagePath) {
		sheet = DrawUtil.loadImage(imagePath);
		ticks = new int[positions.length];
		frames = new int[positions.length];
		slots = new int[positions.length][2];
		selected = new boolean[positions.length];
		for (int i = 0; i < positions.length; i++) {
			slots[i][0] = positions[i][0];
			slots[i][1] = positions[i][1];
		}
		menuCursor = new ListMenu();
		dialogBox = new MessageBox();
	}

	/**
	 * Every overlapped slot is marked selected, but the party's stop flags are only raised and
	 * true only returned while the party is not carrying.
	 */
	public final boolean handleHit(int[] box) {
		boolean hit = false;
		// Without a lead unit nothing is marked and false is returned.
		if (owner.game.squad.leadUnit == null)
			return false;
		for (int i = 0; i < slots.length; i++) {
			if (DrawUtil.rectsOverlap(owner.game.squad.leadUnit.x + box[0], owner.game.squad.leadUnit.y
					+ box[1], box[2], box[3],
					slots[i][0] + Config.savePointBox[3] + owner.map.scrollX,
					slots[i][1] + Config.savePointBox[4] + owner.map.scrollY,
					Config.savePointBox[5], Config.savePointBox[6]))
				if (!owner.game.squad.carrying) {
					owner.game.squad.moveQueued = true;
					owner.game.squad.blocked = true;
					selected[i] = true;
					hit = true;
				} else
					selected[i] = true;
		}
		return hit;
	}

	/**
	 * Uses the same overlap test as handleHit but changes nothing; it checks every slot and
	 * returns true if any overlaps.
	 */
	public final boolean testHit(int[] box) {
		boolean hit = false;
		if (owner.game.squad.leadUnit == null)
			return false;
		for (int i = 0; i < slots.length; i++)
			hit |= DrawUtil.rectsOverlap(owner.game.squad.leadUnit.x + box[0],
					owner.game.squad.leadUnit.y + box[1],
					box[2], box[3],
					slots[i][0] + Config.savePointBox[3] + owner.map.scrollX,
					slots[i][1] + Config.savePointBox[4] + owner.map.scrollY,
					Config.savePointBox[5], Config.savePointBox[6]);

		return hit;
	}

	public final void clearSelection() {
		// Selection is kept while a cutscene is running.
		if (owner.cutscene == null)
			for (int i = 0; i < selected.length; i++)
				selected[i] = false;
	}

	/**
	 * Call before reopening the menu so it starts again at state 0 with a fresh cursor and message
	 * box.
	 */
	public final void reset() {
		menuCursor.reset();
		dialogBox.reset();
		state = 0;
	}
}
