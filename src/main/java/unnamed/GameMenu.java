/*
 * An in-game menu whose screens are picked by the integer field state: paint, keyPressed,
 * pointerPressed, keyReleased and pointerReleased each switch on it and pass work to a private
 * draw or handler method for the current screen. State 0 is the main list, and confirming a row
 * copies the next state from wideRowStates or narrowRowStates, chosen by Config.wideLayout. Most
 * sub-screens go back to 0 on cancel or back. States 3 and 8 advance during paint, not on input: 3
 * checks for an auto save and 8 writes a save, and each then sets the next screen. Leaving the
 * menu sets ctx.state to 10 or changes ctx.game.mode.
 */
package unnamed;

public final class GameMenu
{
	public MainMenu ctx;
	public ListMenu cursorMain;
	public ListMenu cursorSub;
	public ScrollTextBox helpBox;
	public MessageBox textBox;
	/**
	 * Maps each main-list row to a screen state in the wide layout. Rows 3 and 4 give 10 and 11,
	 * which no paint case draws and for which paint also skips the title.
	 */
	public int[] wideRowStates;
	/**
	 * Narrow layout: rows 0 to 5 map directly to shop, save confirm, saved-game check, music, help
	 * topics and quit.
	 */
	public int[] narrowRowStates;
	/**
	 * The current screen; it is 0 (the main list) after construction.
	 */
	public int state;

	public GameMenu(MainMenu menuContext)
	{
		wideRowStates = new int[] { 1, 2, 3, 10, 11, 4, 5, 6 };
		narrowRowStates = new int[] { 1, 2, 3, 4, 5, 6 };
		ctx = menuContext;
		cursorMain = new ListMenu();
		cursorSub = new ListMenu();
		helpBox = new ScrollTextBox('*', '+', '#');
		textBox = new MessageBox();
	}

	private void drawShopMenu(com.a.a.e.o g)
	{
		String[] array = { Config.menuLabels[0], Config.menuLabels[1] };
		cursorSub.drawList(g, array);
	}

	private void drawSaveConfirm(com.a.a.e.o g, int marginX)
	{
		UiPainter.drawPanel(g);
		// The frame's top sits one font line above the screen's middle and it is three lines tall.
		// With a font height of 16 and a screen height of 320, it spans y 144 to 192.
		UiPainter.drawPanelFrame(g, marginX + 23, (Config.screenHeight >> 1) - Config.font.getHeight(), 194,
				Config.font.getHeight() * 3, true);
		DrawUtil.drawOutlinedText(g, ctx.labels[7], Config.screenWidth >> 1, Config.screenHeight >> 1, 17, 16777215, 0);
		UiPainter.drawMenuBar(g, 4);
	}

	private void drawLoadConfirm(com.a.a.e.o g, int marginX)
	{
		UiPainter.drawPanel(g);
		UiPainter.drawPanelFrame(g, marginX + 23, (Config.screenHeight >> 1) - Config.font.getHeight(), 194,
				Config.font.getHeight() * 3, true);
		DrawUtil.drawOutlinedText(g, ctx.labels[8], Config.screenWidth >> 1, Config.screenHeight >> 1, 17, 16777215, 0);
		UiPainter.drawMenuBar(g, 4);
	}

	private void drawListPanel(com.a.a.e.o g, int marginX, int panelY)
	{
		UiPainter.drawPanel(g);
		// The wide layout places the list 70 pixels below panelY and the narrow one 100 pixels
		// below it. Each passes its full length, so every item is drawn.
		if (Config.wideLayout) {
			cursorMain.drawScrollList(g, ctx.listItemsWide, marginX + 23, panelY + 70, 194,
					ctx.listItemsWide.length);
		} else {
			cursorMain.drawScrollList(g, ctx.listItemsNarrow, marginX + 23, panelY + 100, 194,
					ctx.listItemsNarrow.length);
		}
		UiPainter.drawMenuBar(g, 4);
	}

	private void handlePress(int x, int y)
	{
		// The list sees the touch before the OK test, so a tap that moves the selection is applied
		// before getSelectedIndex is read.
		cursorMain.handleTouch(x, y);
		if (DrawUtil.inButton(x, y, Config.okButton, true)) {
			// Both are reset on every entry to a sub-screen, because help topics (5) and help text
			// (-6) read cursorSub's selection as their index.
			cursorSub.reset();
			helpBox.resetScroll();
			if (Config.wideLayout) {
				state = wideRowStates[cursorMain.getSelectedIndex()];
			} else {
				state = narrowRowStates[cursorMain.getSelectedIndex()];
			}
		} else if (DrawUtil.inButton(x, y, Config.cancelButton, true)) {
			// Hands control back to the owning MainMenu; this object's own state stays 0.
			ctx.state = 10;
		}
	}

	private void drawQuitConfirm(com.a.a.e.o g, int marginX)
	{
		UiPainter.drawPanel(g);
		UiPainter.drawPanelFrame(g, marginX + 23, (Config.screenHeight >> 1) - Config.font.getHeight(), 194,
				Config.font.getHeight() * 3, true);
		DrawUtil.drawOutlinedText(g, ctx.labels[6], Config.screenWidth >> 1, Config.screenHeight >> 1, 17, 16777215, 0);
		UiPainter.drawMenuBar(g, 0);
		UiPainter.drawRightBar(g, 4);
	}

	private void drawMusicSetting(com.a.a.e.o g, int marginX, int panelY)
	{
		UiPainter.drawPanel(g);
		UiPainter.drawPanelFrame(g, marginX + 18 + 5, panelY + 120, 194, Config.font.getHeight() * 4, true);
		// In step mode the handlers clamp musicVolume to 0..3, the range used here as the index
		// into volumeLabels.
		DrawUtil.drawOutlinedText(g,
				ctx.labels[4] + "：< " + ctx.game.midlet.volumeLabels[ctx.game.midlet.musicVolume] + " >",
				Config.screenWidth >> 1, panelY + 120 + 5, 17, 16777215, 0);
		// The second line sits two font heights below the first, plus 5 extra pixels.
		DrawUtil.drawOutlinedText(g, ctx.labels[5], Config.screenWidth >> 1,
				Config.font.getHeight() * 2 + (panelY + 120 + 10), 17, 16777215, 0);
	}

	private void handleShopPress(int x, int y)
	{
		cursorSub.handleTouch(x, y);
		if (DrawUtil.inButton(x, y, Config.okButton, true)) {
			if (cursorSub.getSelectedIndex() == 0) {
				// Entry 0 opens the buy categories (-2); entry 1 opens the sell panel, and either panel
				// returns to this menu.
				state = -2;
			} else {
				state = 0;
				// state is set back to 0 first, so reopening this menu lands on the main list.
				ctx.game.returnToMap = false;
				ctx.game.mode = ctx.game.STATE_MENU;
			}
		} else if (DrawUtil.inButton(x, y, Config.cancelButton, true)) {
			state = 0;
		}
	}

	private void handleCategoryPress(int x, int y)
	{
		cursorSub.handleTouch(x, y);
		if (DrawUtil.inButton(x, y, Config.okButton, true)) {
			// ShopMenu's category lists start at 1, so the first list entry opens list 1.
			ctx.game.lastMode = cursorSub.getSelectedIndex() + 1;
			ctx.game.returnToMap = false;
			ctx.game.mode = ctx.game.STATE_PANEL;
			state = 0;
		} else if (DrawUtil.inButton(x, y, Config.cancelButton, true)) {
			state = 0;
		}
	}

	private void handleSaveConfirmPress(int x, int y)
	{
		if (DrawUtil.inButton(x, y, Config.okButton, true)) {
			// Only moves to state 8; the save itself runs in the next paint call, through
			// saveGame.
			state = 8;
		} else if (DrawUtil.inButton(x, y, Config.cancelButton, true)) {
			state = 0;
		}
	}

	private void handleLoadConfirmPress(int x, int y)
	{
		if (DrawUtil.inButton(x, y, Config.okButton, true)) {
			// Loading works by switching the game to its restart mode, not inside this class.
			ctx.game.transitioning = true;
			ctx.game.mode = ctx.game.STATE_RESTART;
		} else if (DrawUtil.inButton(x, y, Config.cancelButton, true)) {
			state = 0;
		}
	}

	private void handleKey(int key)
	{
		cursorMain.handleKey(key);
		// OK, its alternate key and fire all confirm, with the same row-to-state mapping as
		// handlePress.
		if (key == Config.keyOk || key == Config.keyOkAlt || key == Config.keyFire) {
			cursorSub.reset();
			helpBox.resetScroll();
			if (Config.wideLayout) {
				state = wideRowStates[cursorMain.getSelectedIndex()];
			} else {
				state = narrowRowStates[cursorMain.getSelectedIndex()];
			}
		} else if (key == Config.keyBack) {
			ctx.state = 10;
		}
	}

	private void handleOptionPress(int x, int y)
	{
		if (DrawUtil.inButton(x, y, Config.leftButton, true)) {
			// In toggle mode, left and right both flip the value between 0 and 1. Any other value
			// is left as it is, but updateMusic() still runs.
			if (Config.toggleMode) {
				if (ctx.game.midlet.musicVolume == 0) {
					ctx.game.midlet.musicVolume = 1;
				} else if (ctx.game.midlet.musicVolume == 1) {
					ctx.game.midlet.musicVolume = 0;
				}
			} else if (--ctx.game.midlet.musicVolume < 0) {
				ctx.game.midlet.musicVolume = 0;
			}
			// updateMusic runs on every left or right press, even when the value did not change.
			ctx.game.midlet.updateMusic();
		} else if (DrawUtil.inButton(x, y, Config.rightButton, true)) {
			if (Config.toggleMode) {
				if (ctx.game.midlet.musicVolume == 0) {
					ctx.game.midlet.musicVolume = 1;
				} else if (ctx.game.midlet.musicVolume == 1) {
					ctx.game.midlet.musicVolume = 0;
				}
			} else if (++ctx.game.midlet.musicVolume > 3) {
				ctx.game.midlet.musicVolume = 3;
			}
			ctx.game.midlet.updateMusic();
		} else if (DrawUtil.inButton(x, y, Config.cancelButton, true)) {
			state = 0;
		}
	}

	private void handleHelpTopicPress(int x, int y)
	{
		cursorSub.handleTouch(x, y);
		if (DrawUtil.inButton(x, y, Config.okButton, true)) {
			// -6 shows the text of the topic currently selected in cursorSub.
			state = -6;
		} else if (DrawUtil.inButton(x, y, Config.cancelButton, true)) {
			state = 0;
		}
	}

	private void handleShopKey(int key)
	{
		cursorSub.handleKey(key);
		if (key == Config.keyOk || key == Config.keyOkAlt || key == Config.keyFire) {
			if (cursorSub.getSelectedIndex() == 0) {
				state = -2;
			} else {
				state = 0;
				ctx.game.returnToMap = false;
				ctx.game.mode = ctx.game.STATE_MENU;
			}
		} else if (key == Config.keyBack) {
			state = 0;
		}
	}

	private void handleHelpTextPress(int x, int y)
	{
		// helpBox receives every press, so scroll taps work while cancel is still checked.
		helpBox.onPointerPressed(x, y);
		if (DrawUtil.inButton(x, y, Config.cancelButton, true)) {
			state = 0;
		}
	}

	private void handleCategoryKey(int key)
	{
		cursorSub.handleKey(key);
		if (key == Config.keyOk || key == Config.keyOkAlt || key == Config.keyFire) {
			ctx.game.lastMode = cursorSub.getSelectedIndex() + 1;
			ctx.game.returnToMap = false;
			ctx.game.mode = ctx.game.STATE_PANEL;
			state = 0;
		} else if (key == Config.keyBack) {
			state = 0;
		}
	}

	private void handleQuitPress(int x, int y)
	{
		// the soft-key meaning is swapped when a saved game exists
		if (Config.savedGame != null) {
			// With a saved game, cancel returns to the list and OK exits. Without one, OK returns
			// and cancel exits.
			if (DrawUtil.inButton(x, y, Config.cancelButton, true)) {
				state = 0;
			} else if (DrawUtil.inButton(x, y, Config.okButton, true)) {
				ctx.game.transitioning = true;
				ctx.game.mode = ctx.game.STATE_EXIT;
			}
		} else if (DrawUtil.inButton(x, y, Config.okButton, true)) {
			state = 0;
		} else if (DrawUtil.inButton(x, y, Config.cancelButton, true)) {
			ctx.game.transitioning = true;
			ctx.game.mode = ctx.game.STATE_EXIT;
		}
	}

	private void handleSaveConfirmKey(int key)
	{
		// Here only keyOkAlt confirms, not keyOk or keyFire as on the list screens.
		if (key == Config.keyOkAlt) {
			state = 8;
		} else if (key == Config.keyBack) {
			state = 0;
		}
	}

	private void saveGame()
	{
		// Runs once from paint in state 8. Switching to -3 makes the next frames show the saved
		// message, and that screen returns to 0 when it finishes.
		new GameSaver(ctx.game).save(false, null, null);
		state = -3;
	}

	private void handleLoadConfirmKey(int key)
	{
		if (key == Config.keyOkAlt) {
			ctx.game.transitioning = true;
			ctx.game.mode = ctx.game.STATE_RESTART;
		} else if (key == Config.keyBack) {
			state = 0;
		}
	}

	private void drawBuyCategories(com.a.a.e.o g)
	{
		cursorSub.drawList(g, ctx.menuItems);
	}

	private void checkSavedGame()
	{
		// The new instance is not kept; only its constructor runs before the static check.
		new GameSaver(ctx.game);
		// An auto save leads to the load confirm (-5); otherwise the no-save message (-4) is
		// shown.
		if (GameSaver.hasAutoSave()) {
			state = -5;
		} else {
			state = -4;
		}
	}

	private void handleOptionKey(int key)
	{
		// Left or up lower the value and right or down raise it, under the same rules as
		// handleOptionPress.
		if (key == Config.keyLeft || key == Config.keyLeftAlt || key == Config.keyUp || key == Config.keyUpAlt) {
			if (Config.toggleMode) {
				if (ctx.game.midlet.musicVolume == 0) {
					ctx.game.midlet.musicVolume = 1;
				} else if (ctx.game.midlet.musicVolume == 1) {
					ctx.game.midlet.musicVolume = 0;
				}
			} else if (--ctx.game.midlet.musicVolume < 0) {
				ctx.game.midlet.musicVolume = 0;
			}
			ctx.game.midlet.updateMusic();
		} else if (key == Config.keyRight || key == Config.keyRightAlt || key == Config.keyDown
				|| key == Config.keyDownAlt) {
			if (Config.toggleMode) {
				if (ctx.game.midlet.musicVolume == 0) {
					ctx.game.midlet.musicVolume = 1;
				} else if (ctx.game.midlet.musicVolume == 1) {
					ctx.game.midlet.musicVolume = 0;
				}
			} else if (++ctx.game.midlet.musicVolume > 3) {
				ctx.game.midlet.musicVolume = 3;
			}
			ctx.game.midlet.updateMusic();
		} else if (key == Config.keyBack || key == Config.keyOk || key == Config.keyFire) {
			state = 0;
		}
	}

	private void drawSavedMessage(com.a.a.e.o g)
	{
		UiPainter.drawPanel(g);
		// drawText returns true once the message is done. textBox is then reset so the other
		// message screen can reuse it.
		if (textBox.drawText(Config.saveTexts[11], g, false)) {
			textBox.reset();
			state = 0;
		}
	}

	private void handleHelpTopicKey(int key)
	{
		cursorSub.handleKey(key);
		if (key == Config.keyOk || key == Config.keyOkAlt || key == Config.keyFire) {
			state = -6;
		} else if (key == Config.keyBack) {
			state = 0;
		}
	}

	private void drawNoSaveMessage(com.a.a.e.o g)
	{
		// Reached from checkSavedGame when no auto save exists, and it returns to the main list
		// the same way.
		if (textBox.drawText(ctx.labels[3], g, false)) {
			textBox.reset();
			state = 0;
		}
	}

	private void handleHelpTextKey(int key)
	{
		helpBox.onKeyPressed(key);
		// helpBox handles the key first, so scrolling keys still work on this screen.
		if (key == Config.keyBack || key == Config.keyOk || key == Config.keyFire) {
			state = 0;
		}
	}

	private void drawHelpTopics(com.a.a.e.o g)
	{
		cursorSub.drawList(g, TextTable.helpTable[0]);
	}

	private void handleQuitKey(int key)
	{
		// Unlike the touch path, keys do not depend on Config.savedGame: keyOkAlt returns to the
		// list and keyBack exits.
		if (key == Config.keyOkAlt) {
			state = 0;
		} else if (key == Config.keyBack) {
			ctx.game.transitioning = true;
			ctx.game.mode = ctx.game.STATE_EXIT;
		}
	}

	private void drawHelpText(com.a.a.e.o g)
	{
		UiPainter.drawPanel(g);
		// The title and body are taken from row 0 and row 1 of TextTable.helpTable, both indexed by
		// the same selection.
		helpBox.drawTitledList(g, TextTable.helpTable[0][cursorSub.getSelectedIndex()],
				TextTable.helpTable[1][cursorSub.getSelectedIndex()]);
	}

	/**
	 * Clears every reference. paint and the input methods read these fields, so they must not be
	 * called afterwards.
	 */
	public final void release()
	{
		if (ctx != null) {
			ctx = null;
		}
		if (cursorMain != null) {
			cursorMain = null;
		}
		if (cursorSub != null) {
			cursorSub = null;
		}
		if (helpBox != null) {
			helpBox = null;
		}
		if (textBox != null) {
			textBox = null;
		}
		if (wideRowStates != null) {
			wideRowStates = null;
		}
		if (narrowRowStates != null) {
			narrowRowStates = null;
		}
	}

	// states 8 and 3 are transient and take no input
	public final void keyPressed(int key)
	{
		// States 8 and 3 run their work inside paint, so input during them is dropped.
		if (state == 8 || state == 3) return;
		switch (state) {
			case 0: handleKey(key); break;
			// Both message screens send input to the shared textBox.
			case -3: case -4: textBox.onKey(key); break;
			case -2: handleCategoryKey(key); break;
			case 1: handleShopKey(key); break;
			case 2: handleSaveConfirmKey(key); break;
			case -5: handleLoadConfirmKey(key); break;
			case 4: handleOptionKey(key); break;
			case 5: handleHelpTopicKey(key); break;
			case 6: handleQuitKey(key); break;
			case -6: handleHelpTextKey(key); break;
		}
	}

	public final void pointerPressed(int x, int y)
	{
		if (state == 8 || state == 3) return;
		switch (state) {
			case 0: handlePress(x, y); break;
			case -3: case -4: textBox.onPointer(x, y); break;
			case -2: handleCategoryPress(x, y); break;
			case 1: handleShopPress(x, y); break;
			case 2: handleSaveConfirmPress(x, y); break;
			case -5: handleLoadConfirmPress(x, y); break;
			case 6: handleQuitPress(x, y); break;
			case 4: handleOptionPress(x, y); break;
			case 5: handleHelpTopicPress(x, y); break;
			case -6: handleHelpTextPress(x, y); break;
		}
	}

	public final void paint(com.a.a.e.o g, int marginX, int panelY)
	{
		// Cases 3 and 8 draw nothing themselves: they do work and set the next state, which the
		// following frame draws.
		switch (state) {
			case -3: drawSavedMessage(g); break;
			case -4: drawNoSaveMessage(g); break;
			case 3: checkSavedGame(); break;
			case 1: drawShopMenu(g); break;
			case 2: drawSaveConfirm(g, marginX); break;
			case -5: drawLoadConfirm(g, marginX); break;
			case 4: drawMusicSetting(g, marginX, panelY); break;
			case 0: drawListPanel(g, marginX, panelY); break;
			case -2: drawBuyCategories(g); break;
			case 5: drawHelpTopics(g); break;
			case -6: drawHelpText(g); break;
			case 6: drawQuitConfirm(g, marginX); break;
			case 8: saveGame(); break;
		}
		// States 10 and 11 are skipped: they get no screen and no title here.
		if (state != 10 && state != 11) {
			DrawUtil.drawOutlinedText(g, "<" + ctx.titles[4] + ">",
					marginX + 153, panelY + 17, 17, 16777215, 0);
			// State 6 leaves out the right bar because drawQuitConfirm already draws its own.
			if (state != 6) {
				UiPainter.drawRightBar(g, 0);
			}
		}
	}

	public final void keyReleased(int key)
	{
		if (state == 8 || state == 3) return;
		switch (state) {
			// Only the help text needs release events, for helpBox's scrolling.
			case -6: helpBox.onKeyReleased(key); break;
		}
	}

	public final void pointerReleased(int x, int y)
	{
		if (state == 8 || state == 3) return;
		switch (state) {
			case -6: helpBox.onScroll(x); break;
		}
	}
}
