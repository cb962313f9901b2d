/*
 * Runs a party-member screen that shows stats, attributes and five equipment rows, with a small
 * state machine for changing equipment. Each frame, draw picks selectedUnit from tabIndex and
 * paints by state. handleKeyPress and handlePointer route input by the same state, so a handler
 * acts on the unit that the last draw picked. From the main panel (0), OK opens the candidate list
 * (1) for an empty row or the action menu (5) for a filled one. Confirming a candidate sets state
 * 2, which the next drawCandidateList settles by equipping or by moving to message state 3 or 4.
 * Message states 3, 4 and 6 return to 1, 1 and 0 once messageBox.drawText returns true.
 */
package unnamed;

import com.a.a.e.o;
import com.a.a.e.p;
import java.util.Vector;

public final class UnitInfoScreen {
	/**
	 * Index into tabs, kept in 0 to tabs.length - 1 by the left and right handlers; draw maps 0, 1
	 * and 2 to the squad's lead, second and third index.
	 */
	public int tabIndex;
	public int selectedUnit;		//选中单位
	/**
	 * Gates the OK action on the main panel. drawMainPanel clears it while painting and sets it at
	 * the end, and each OK handler clears it again, so OK acts once per fully drawn main panel.
	 */
	public boolean canSelect;
	/**
	 * Direction flag for drawBlinkRect; together with blinkPhase it keeps the phase inside 0 to 2.
	 */
	public boolean blinkUp;
	/**
	 * Set when the candidate list is opened; the next drawCandidateList rebuilds the candidates
	 * and clears it, so the inventory is scanned once per opening.
	 */
	public boolean needsRefresh;
	/**
	 * Matches candidateCounts entry for entry; it is null when no item fits, and the list handlers
	 * then refuse to confirm.
	 */
	public int[] candidateIds;		//候选列表
	public int[] candidateCounts;	//候选数量
	public byte blinkPhase;
	/**
	 * Runs 0 to 4 and wraps; it is also the slot number given to refreshCandidates and Equipment.
	 */
	public int selectedRow;		//选中行

	/**
	 * Returns the live row of Equipment.slots for the unit, not a copy; -1 marks an empty row.
	 */
	private static int[] equipRow(int unit) {
		return Equipment.slots[unit];
	}
	public int state;		//窗口状态：0主界面 1装备栏 2装备确认
	/**
	 * Supplies the squad, titles and messages; the back handlers leave the screen by setting
	 * context.state to 10.
	 */
	public MainMenu context;

	public AnimatedSprite[] tabs;
	public p numImage2;
	public p numImage3;
	public p numImage;
	public p wordImage;
	public p diImage;
	public p tImage;
	public p attrImage;
	public p piImage;
	public p monImage;
	public p highlightImage;

	public UnitInfoScreen(MainMenu mc) {
		context = mc;
		// One tab per party member; the fixed indices 0 to 2 assume unitCount() is at most 3 and
		// that every slot below it has a sprite, because the loop below dereferences each entry.
		this.tabs = new AnimatedSprite[context.game.squad.unitCount()];
		if (context.game.squad.leadUnit != null) {
			this.tabs[0] = new AnimatedSprite(context.game.squad.leadUnit);
		}
		if (context.game.squad.secondUnit != null) {
			this.tabs[1] = new AnimatedSprite(context.game.squad.secondUnit);
		}
		if (context.game.squad.thirdUnit != null) {
			this.tabs[2] = new AnimatedSprite(context.game.squad.thirdUnit);
		}
		for (int n = 0; n < this.tabs.length; n++) {
			this.tabs[n].visible = true;
			this.tabs[n].setAction(4);
			this.tabs[n].setPosition(Config.originX + 54, Config.originY + 114);
		}

		// Loads every image once here; dispose drops these references.
		this.numImage2 = DrawUtil.loadImage("/ui/num2");
		this.numImage3 = DrawUtil.loadImage("/ui/num3");
		this.numImage = DrawUtil.loadImage("/ui/num");
		this.wordImage = DrawUtil.loadImage("/ui/word");
		this.diImage = DrawUtil.loadImage("/ui/di");
		this.tImage = DrawUtil.loadImage("/ui/t");
		this.attrImage = DrawUtil.loadImage("/ui/atti");
		this.piImage = DrawUtil.loadImage("/ui/pi");
		this.monImage = DrawUtil.loadImage("/ui/mon");
		this.highlightImage = DrawUtil.loadImage("/ui/hl");
		this.listView = new ItemGrid(Config.originX + 36, Config.originY + 64, 7, 4);
		this.messageBox = new MessageBox();
		this.actionMenu = new ListMenu();
	}

	/**
	 * The 20 by 20 clip exposes one 20-pixel column of attrImage. The x passed with the image
	 * moves left by attributeIndex * 20, so index 3 lines up image columns 60 to 79 with the clip
	 * before the clip is reset to the full screen.
	 */
	private void drawAttributeIcon(o g, int x, int y, int attributeIndex) {
		g.setClip(x, y, 20, 20);
		g.a(attrImage, x - attributeIndex * 20, y, 20);
		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
	}


	/**
	 * Each call moves blinkPhase one step. Starting from 0 with blinkUp false, it runs 0, 0, 1, 2,
	 * 1, 0, 0, 1, 2 and so on; 0 repeats because the call that flips blinkUp to true takes no
	 * step.
	 */
	private void drawBlinkRect(o g, int x, int y, int width, int height) {
		if (this.blinkUp) {
			if (++this.blinkPhase == 2) {
				this.blinkUp = false;
			}
		} else if (this.blinkPhase == 0) {
			this.blinkUp = true;
		} else {
			--this.blinkPhase;
		}
		g.setColor(0xFF0000);
		// The box handed to g.h moves in by blinkPhase on each side: at phase 2, a 188 by 20 row
		// gives x + 2, y + 1, width 183 and height 17.
		g.h(this.blinkPhase + x, y - 1 + this.blinkPhase, width - 1 - (this.blinkPhase << 1), height + 1 - (this.blinkPhase << 1));
	}

	/**
	 * Pointer twin of handleKey: buttons replace the direction, OK and soft keys, and each branch
	 * changes the same fields.
	 */
	private void handleClick(int x, int y) {
		if (DrawUtil.inButton(x, y, Config.buttonDown, true)) {
			// Five equipment rows, 0 to 4, wrapping at both ends.
			if (++this.selectedRow > 4) {
				this.selectedRow = 0;
			}

		} else if (DrawUtil.inButton(x, y, Config.buttonUp, true)) {
			if (--this.selectedRow < 0) {
				this.selectedRow = 4;
			}
		} else if (DrawUtil.inButton(x, y, Config.buttonOk, true)) {
			if (this.canSelect) {
				this.listView.resetCursor();
				this.needsRefresh = true;
				// An empty slot (-1) goes straight to the candidate list; a filled slot first
				// opens the action menu with its selection reset.
				if (Equipment.slots[this.selectedUnit][this.selectedRow] == -1) {
					this.state = 1;
				} else {
					this.state = 5;
					this.actionMenu.reset();
				}
				this.canSelect = false;
			}
		} else if (DrawUtil.inButton(x, y, Config.buttonBack, true)) {
			context.state = 10;
		} else if (DrawUtil.inButton(x, y, Config.buttonNextTab, true)) {
			if (++this.tabIndex > this.tabs.length - 1) {
				this.tabIndex = 0;
			}
		} else if (DrawUtil.inButton(x, y, Config.buttonPrevTab, true) && --this.tabIndex < 0) {
			this.tabIndex = this.tabs.length - 1;
		}
	}

	private void drawMainPanel(o g, int x, int y) {
		// Cleared first so that OK stays inactive if painting fails partway; it is set again only
		// after the whole panel has been drawn.
		canSelect = false;
		UiPainter.drawPanel(g);
		DrawUtil.drawOutlinedText(g, "<" + context.titles[0] + ">", x + 153, y + 17, 17, 0xFFFFFF, 0);
		drawStatsPanel(g, x, y);
		drawAttributePanel(g, x, y);
		drawEquipList(g, x, y);
		UiPainter.drawRightBar(g, 0);
		UiPainter.drawMenuBar(g, 1);
		g.a(monImage, x + 66, y + 293 + Config.bottomOffset, 20);
		g.a(highlightImage, x + 66, y + 293 + Config.bottomOffset, 20);
		DrawUtil.drawNumberOptional(this.numImage2, g, UnitStats.spiritPoints[this.selectedUnit], x + 118, y + 293 + 9 + Config.bottomOffset, 7, 10, true, false, 0);

		canSelect = true;
	}

	/**
	 * Rebuilds candidateIds and candidateCounts from the inventory: only items with use type 2
	 * whose slot equals the row index and whose owner is the unit or 6, which matches every
	 * unit.
	 */
	private void refreshCandidates(int unit, int slot) {
		// The inventory keeps ids and counts as parallel Vectors of strings, so each entry is
		// parsed back to an int; a non-numeric entry would throw NumberFormatException.
		Vector ids = new Vector();
		Vector counts = new Vector();
		int k = 0;
		for (int i = 0; i < ItemData.itemsKind2[0].size(); ++i) {
			int itemId = Integer.parseInt(ItemData.itemsKind2[0].elementAt(i).toString());
			int count = Integer.parseInt(ItemData.itemsKind2[1].elementAt(i).toString());
			if (ItemData.getUseType(itemId) == 2 && ItemData.getSlot(itemId) == slot && (ItemData.getOwner(itemId) == unit || ItemData.getOwner(itemId) == 6)) {
				ids.addElement(String.valueOf(itemId));
				counts.addElement(String.valueOf(count));
			}
		}
		// Rebuilds both arrays in inventory order when something matches; otherwise both are left
		// null, which is how the empty list is signalled.
		if (ids.size() != 0) {
			if (this.candidateIds != null) {
				this.candidateIds = null;
			}
			this.candidateIds = new int[ids.size()];
			for (int j = 0; j < this.candidateIds.length; ++j) {
				this.candidateIds[j] = Integer.parseInt(ids.elementAt(j).toString());
			}
			if (this.candidateCounts != null) {
				this.candidateCounts = null;
			}
			this.candidateCounts = new int[counts.size()];
			while (k < this.candidateCounts.length) {
				this.candidateCounts[k] = Integer.parseInt(counts.elementAt(k).toString());
				++k;
			}
		} else {
			if (this.candidateIds != null) {
				this.candidateIds = null;
			}
			if (this.candidateCounts != null) {
				this.candidateCounts = null;
			}
		}
	}
	private void drawStatsPanel(o g, int x, int y) {
		DrawUtil.drawTiledBar(g, x + 23, y + 64, 103, 104, Config.panelColors[3]);
		g.setColor(0);
		g.fillRect(x + 23, y + 64 + 53, 103, 1);
		// update runs before draw each frame, so the tab sprite's animation advances once per
		// paint.
		this.tabs[this.tabIndex].update();
		this.tabs[this.tabIndex].draw(g);
		UiPainter.drawAnimatedBorder(g, x + 26, y + 84, 56, true);
		g.a(diImage, x + 54, y + 124, 20);
		g.a(diImage, x + 54, y + 138, 20);
		g.a(diImage, x + 54, y + 152, 20);
		UiPainter.drawSpriteFrame(g, wordImage, x + 99, y + 76, 0, 11);
		UiPainter.drawSpriteFrame(g, wordImage, x + 87, y + 94, 2, this.selectedUnit);
		UiPainter.drawSpriteFrame(g, wordImage, x + 23, y + 123, 1, 11);
		UiPainter.drawSpriteFrame(g, wordImage, x + 48, y + 123, 0, 12);
		UiPainter.drawSpriteFrame(g, wordImage, x + 23, y + 137, 0, 0);
		UiPainter.drawSpriteFrame(g, wordImage, x + 48, y + 137, 0, 12);
		UiPainter.drawSpriteFrame(g, wordImage, x + 23, y + 151, 0, 1);
		UiPainter.drawSpriteFrame(g, wordImage, x + 48, y + 151, 0, 12);
		// Level, then gained and needed experience, current and max HP, current and max MP, each
		// pair sharing a row 14 pixels below the one before.
		DrawUtil.drawNumberOptional(this.numImage2, g, UnitStats.level[this.selectedUnit], x + 87, y + 78, 7, 10, true, false, 0);
		DrawUtil.drawNumberOptional(this.numImage, g, UnitStats.expGained[this.selectedUnit], x + 81, y + 124, 6, 7, false, false, 0);
		DrawUtil.drawNumberOptional(this.numImage, g, UnitStats.expToNext[this.selectedUnit], x + 91, y + 124, 6, 7, true, false, 0);
		DrawUtil.drawNumberOptional(this.numImage, g, UnitStats.currentHp[this.selectedUnit], x + 81, y + 124 + 14, 6, 7, false, false, 0);
		DrawUtil.drawNumberOptional(this.numImage, g, UnitStats.getMaxHp(this.selectedUnit), x + 91, y + 124 + 14, 6, 7, true, false, 0);
		DrawUtil.drawNumberOptional(this.numImage, g, UnitStats.currentMp[this.selectedUnit], x + 81, y + 124 + 14 + 14, 6, 7, false, false, 0);
		DrawUtil.drawNumberOptional(this.numImage, g, UnitStats.getMaxMp(this.selectedUnit), x + 91, y + 124 + 14 + 14, 6, 7, true, false, 0);
		// Bar width is value * 63 / max, up to 63 pixels, and none for a max of 0. Example: 50 of
		// 126 exp gives 25 pixels.
		g.setClip(x + 57, y + 124 + 7, UnitStats.expToNext[this.selectedUnit] == 0 ? 0 : UnitStats.expGained[this.selectedUnit] * 63 / UnitStats.expToNext[this.selectedUnit], 2);
		g.a(tImage, x + 57, y + 131 - 4, 20);
		g.setClip(x + 57, y + 131 + 14, UnitStats.getMaxHp(this.selectedUnit) == 0 ? 0 : UnitStats.currentHp[this.selectedUnit] * 63 / UnitStats.getMaxHp(this.selectedUnit), 2);
		g.a(tImage, x + 57, y + 131 + 14, 20);
		g.setClip(x + 57, y + 131 + 14 + 14, UnitStats.getMaxMp(this.selectedUnit) == 0 ? 0 : UnitStats.currentMp[this.selectedUnit] * 63 / UnitStats.getMaxMp(this.selectedUnit), 2);
		g.a(tImage, x + 57, y + 131 + 14 + 14 - 2, 20);
		// Restores the full-screen clip so later drawing is not cut to the last bar.
		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
	}

	private void drawAttributePanel(o g, int x, int y) {
		DrawUtil.drawTiledBar(g, x + 128, y + 64, 89, 104, Config.panelColors[3]);
		// Five attribute rows 21 pixels apart; row n shows icon n from attrImage.
		for (int n = 0; n < 5; ++n) {
			this.drawAttributeIcon(g, x + 128, y + 64 + n * 21, n);
			UiPainter.drawSpriteFrame(g, wordImage, x + 176, y + 68 + n * 21, 0, 12);
		}
		UiPainter.drawSpriteFrame(g, wordImage, x + 151, y + 68, 0, 2);
		UiPainter.drawSpriteFrame(g, wordImage, x + 151, y + 89, 0, 3);
		UiPainter.drawSpriteFrame(g, wordImage, x + 151, y + 110, 0, 10);
		UiPainter.drawSpriteFrame(g, wordImage, x + 151, y + 131, 0, 6);
		UiPainter.drawSpriteFrame(g, wordImage, x + 151, y + 152, 0, 5);
		DrawUtil.drawNumberOptional(this.numImage2, g, UnitStats.getSpeed(this.selectedUnit), x + 182, y + 70, 7, 10, true, false, 0);
		DrawUtil.drawNumberOptional(this.numImage2, g, UnitStats.getStrength(this.selectedUnit), x + 182, y + 70 + 21, 7, 10, true, false, 0);
		DrawUtil.drawNumberOptional(this.numImage2, g, UnitStats.skillPoints[this.selectedUnit], x + 182, y + 70 + 21 + 21, 7, 10, true, false, 0);
		DrawUtil.drawNumberOptional(this.numImage2, g, UnitStats.getMagicDefense(this.selectedUnit), x + 182, y + 70 + 21 + 21 + 21, 7, 10, true, true, 0);
		DrawUtil.drawNumberOptional(this.numImage2, g, UnitStats.getDefense(this.selectedUnit), x + 182, y + 70 + 21 + 21 + 21 + 21, 7, 10, true, true, 0);
	}

	public ItemGrid listView;
	private void handleListClick(int x, int y) {
		// listView sees the press first, so a tap can move the cursor before OK is checked.
		this.listView.pointerPressed(x, y);
		if (DrawUtil.inButton(x, y, Config.buttonOk, true)) {
			if (this.candidateIds != null) {
				this.state = 2;
			}
		} else if (DrawUtil.inButton(x, y, Config.buttonBack, true)) {
			this.state = 0;
		}
	}
	private void drawEquipList(o g, int x, int y) {
		UiPainter.drawPanelFrame(g, x + 23, y + 170, 194, 124, true);
		for (int n = 0; n < 5; ++n) {
			// Five slot rows 23 pixels apart, matching the selectedRow range of 0 to 4.
			DrawUtil.drawTiledBar(g, x + 26, y + 176 + n * 23, 188, 20, 0x6C000000);
			UiPainter.drawSpriteFrame(g, wordImage, x + 30, y + 179 + n * 23, 1, n + 5);
			g.setColor(0);
			g.fillRect(x + 58, y + 176 + n * 23, 20, 20);
			if (UnitInfoScreen.equipRow(this.selectedUnit)[n] != -1) {
				g.setClip(x + 58, y + 176 + n * 23, 20, 20);
				// Same clip trick as drawAttributeIcon: the item id picks the 20-pixel column of
				// piImage.
				g.a(piImage, x + 58 - UnitInfoScreen.equipRow(this.selectedUnit)[n] * 20, y + 176 + n * 23, 20);
				g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
				// The name colour comes from ArrayTable.intTable[id][0] and the name from
				// ArrayTable.texts[id][1], both indexed by the equipped item id.
				int color = ArrayTable.intTable[UnitInfoScreen.equipRow(this.selectedUnit)[n]][0];
				DrawUtil.drawOutlinedText(g, ArrayTable.texts[UnitInfoScreen.equipRow(this.selectedUnit)[n]][1], x + 81, y + 177 + n * 23, 20, color, 0);
			} else {
				// An empty slot shows messages[5] in white.
				DrawUtil.drawOutlinedText(g, this.context.messages[5], x + 81, y + 177 + n * 23, 20, 0xFFFFFF, 0);
			}
		}
		// The blinking box follows selectedRow down in 23-pixel steps.
		this.drawBlinkRect(g, Config.originX + 26, Config.originY + 176 + this.selectedRow * 23, 188, 20);
		// The second drawPanelFrame call, with false, closes the frame opened at the start, drawn
		// over the rows.
		UiPainter.drawPanelFrame(g, x + 23, y + 170, 194, 124, false);
	}

	public MessageBox messageBox;
	public ListMenu actionMenu;
	private void drawCandidateList(o g, int x, int y) {
		UiPainter.drawPanel(g);
		DrawUtil.drawOutlinedText(g, this.context.messages[6], x + 153, y + 17, 17, 0xFFFFFF, 0);
		// The refresh happens in the draw rather than in the handler, so it uses the selectedUnit
		// that draw has just picked.
		if (this.needsRefresh) {
			this.refreshCandidates(this.selectedUnit, this.selectedRow);
			this.needsRefresh = false;
		}
		UiPainter.drawPanelFrame(g, x + 23, y + 163, 194, 131, true);
		DrawUtil.drawTiledBar(g, x + 23 + 3, y + 163 + 3, 188, 21, 0x64000000);
		this.listView.drawGrid(g);
		this.listView.drawCursor(g);
		// With no candidates, messages[7] is shown in red and no menu bar is drawn; the list
		// handlers then ignore OK.
		if (this.candidateIds == null) {
			DrawUtil.drawOutlinedText(g, this.context.messages[7], Config.screenWidth >> 1, y + 210, 17, 0xFF0000, 0);
			UiPainter.drawPanelFrame(g, x + 23, y + 163, 194, 131, false);
			UiPainter.drawRightBar(g, 0);
		} else {
			this.listView.drawIndexedGrid(g, this.candidateIds);
			// Relies on listView.cursor staying inside candidateIds, since the same index also
			// reads candidateCounts.
			ItemData.drawItemCard(g, x + 30, y + 167, wordImage, numImage3, this.candidateIds[this.listView.cursor], this.candidateCounts[this.listView.cursor]);
			UiPainter.drawPanelFrame(g, x + 23, y + 163, 194, 131, false);
			UiPainter.drawRightBar(g, 0);
			UiPainter.drawMenuBar(g, 4);
			// State 2 is settled here on the next draw. The level check comes first: an item whose
			// base value exceeds the unit's level goes to state 3. A filled slot whose current
			// item isSlotBlocked goes to state 4. In every other case the item is equipped and the
			// screen returns to the main panel.
			if (this.state == 2) {
				if (ItemData.getBaseValue(this.candidateIds[this.listView.cursor]) > UnitStats.getLevel(this.selectedUnit)) {
					this.state = 3;
				} else if (Equipment.slots[this.selectedUnit][this.selectedRow] != -1) {
					if (ItemData.isSlotBlocked(Equipment.slots[this.selectedUnit][this.selectedRow])) {
						this.state = 4;
					} else {
						Equipment.equip(this.selectedUnit, this.selectedRow, candidateIds[listView.cursor]);
						this.state = 0;
					}
				} else {
					Equipment.equip(this.selectedUnit, this.selectedRow, candidateIds[listView.cursor]);
					this.state = 0;
				}
			}
		}
	}
	/**
	 * Down and up wrap selectedRow through 0 to 4, left and right wrap tabIndex, OK opens the list
	 * or the action menu, and the right soft key leaves.
	 */
	private void handleKey(int keyCode) {
		if (keyCode == Config.keyDown || keyCode == Config.keyDownAlt) {
			if (++this.selectedRow> 4) {
				this.selectedRow = 0;
			}
		} else if (keyCode == Config.keyUp || keyCode == Config.keyUpAlt) {
			if (--this.selectedRow < 0) {
				this.selectedRow = 4;
			}
		} else if (keyCode == Config.keyFire || keyCode == Config.keyFireAlt || keyCode == Config.keySoftLeft) {
			if (this.canSelect) {
				this.listView.resetCursor();
				this.needsRefresh = true;
				if (Equipment.slots[this.selectedUnit][this.selectedRow] == -1) {
					this.state = 1;
				} else {
					this.state = 5;
					this.actionMenu.reset();
				}
				this.canSelect = false;
			}
		} else if (keyCode == Config.keySoftRight) {
			context.state = 10;
		} else if (keyCode == Config.keyRight || keyCode == Config.keyRightAlt) {
			if (++this.tabIndex > this.tabs.length - 1) {
				this.tabIndex = 0;
			}
		} else if (keyCode == Config.keyLeft || keyCode == Config.keyLeftAlt) {
			if (--this.tabIndex < 0) {
				this.tabIndex = this.tabs.length - 1;
			}
		} else if (keyCode == Config.keyDebug && Config.debugEnabled) {
			UnitStats.levelUp(this.selectedUnit);
		}
	}
	private void handleListKey(int keyCode) {
		// The grid handles the key first, so its cursor moves before OK or back is checked.
		this.listView.keyPressed(keyCode);
		if (keyCode == Config.keyFire || keyCode == Config.keyFireAlt || keyCode == Config.keySoftLeft) {
			if (this.candidateIds != null) {
				this.state = 2;
			}
		} else if (keyCode == Config.keySoftRight) {
			this.state = 0;
		}
	}

	/**
	 * Drops every reference and calls release on listView. Afterwards the screen must not be drawn
	 * or given input, because most paths dereference context, tabs or listView. The tabs loop
	 * expects every entry to be non-null.
	 */
	public final void dispose() {
		if (this.context != null) {
			this.context = null;
		}
		if (this.numImage2 != null) {
			this.numImage2 = null;
		}
		if (this.numImage3 != null) {
			this.numImage3 = null;
		}
		if (this.numImage != null) {
			this.numImage = null;
		}
		if (this.wordImage != null) {
			this.wordImage = null;
		}
		if (this.diImage != null) {
			this.diImage = null;
		}
		if (this.tImage != null) {
			this.tImage = null;
		}
		if (this.attrImage != null) {
			this.attrImage = null;
		}
		if (this.piImage != null) {
			this.piImage = null;
		}
		if (this.monImage != null) {
			this.monImage = null;
		}
		if (this.highlightImage != null) {
			this.highlightImage = null;
		}
		if (this.candidateIds != null) {
			this.candidateIds = null;
		}
		if (this.candidateCounts != null) {
			this.candidateCounts = null;
		}
		if (this.listView != null) {
			this.listView.release();
			this.listView = null;
		}
		if (this.messageBox != null) {
			this.messageBox = null;
		}
		if (this.actionMenu != null) {
			this.actionMenu = null;
		}
		if (this.tabs != null) {
			for (int n = 0; n < this.tabs.length; ++n) {
				this.tabs[n].image = null;
				this.tabs[n] = null;
			}
			this.tabs = null;
		}
	}

	/**
	 * State 2 has no case, so input is dropped until the next draw settles the confirmation.
	 */
	public final void handleKeyPress(int keycode) {
		switch (this.state) {
		case 0:
			this.handleKey(keycode);
			break;
		case 1:
			this.handleListKey(keycode);
			break;
		// Message states pass input to messageBox; leaving these states happens in draw.
		case 3:
		case 4:
		case 6:
			this.messageBox.onKey(keycode);
			break;
		case 5:
			this.actionMenu.handleKey(keycode);
			if (keycode == Config.keyFire || keycode == Config.keyFireAlt || keycode == Config.keySoftLeft) {
				// Menu index 0 reopens the candidate list to swap the item, 1 unequips, and 2
				// cancels to the main panel.
				if (this.actionMenu.getSelectedIndex() == 0) {
					this.state = 1;
				} else if (this.actionMenu.getSelectedIndex() == 1) {
					// A blocked item cannot be removed; state 6 shows messages[1] and then returns
					// to the main panel.
					if (ItemData.isSlotBlocked(Equipment.slots[this.selectedUnit][this.selectedRow])) {
						this.state = 6;
					} else {
						Equipment.unequip(this.selectedUnit, this.selectedRow);
						this.state = 0;
					}
				} else if (this.actionMenu.getSelectedIndex() == 2) {
					this.state = 0;
				}
			} else if (keycode == Config.keySoftRight) {
				this.state = 0;
			}
			break;
		default:
		}
	}

	/**
	 * Pointer twin of handleKeyPress: OK and back buttons replace the fire and right soft keys in
	 * state 5.
	 */
	public final void handlePointer(int x, int y) {
		switch (this.state) {
		case 0:
			this.handleClick(x, y);
			break;
		case 1:
			this.handleListClick(x, y);
			break;
		case 3:
		case 4:
		case 6:
			this.messageBox.onPointer(x, y);
			break;
		case 5:
			this.actionMenu.handleTouch(x, y);
			if (DrawUtil.inButton(x, y, Config.buttonOk, true)) {
				if (this.actionMenu.getSelectedIndex() == 0) {
					this.state = 1;
				} else if (this.actionMenu.getSelectedIndex() == 1) {
					if (ItemData.isSlotBlocked(Equipment.slots[this.selectedUnit][this.selectedRow])) {
						this.state = 6;
					} else {
						Equipment.unequip(this.selectedUnit, this.selectedRow);
						this.state = 0;
					}
				} else if (this.actionMenu.getSelectedIndex() == 2) {
					this.state = 0;
				}
			} else if (DrawUtil.inButton(x, y, Config.buttonBack, true)) {
				this.state = 0;
			}
			break;
		default:
		}
	}

	public final void draw(o g, int offsetX, int offsetY) {
		// selectedUnit is refreshed here before anything else, so the handlers always use the unit
		// for the current tab; a tabIndex above 2 leaves it unchanged.
		if (tabIndex == 0) {
			this.selectedUnit = this.context.game.squad.leadIndex;
		} else if (tabIndex == 1) {
			this.selectedUnit = this.context.game.squad.secondIndex;
		} else if (tabIndex == 2) {
			this.selectedUnit = this.context.game.squad.thirdIndex;
		}
		switch (state) {
		case 0:
			drawMainPanel(g, offsetX, offsetY);
			break;
		case 1:
		case 2:
			drawCandidateList(g, offsetX, offsetY);
			break;
		case 3:
			// drawText returning true ends the message: the box is reset so the next message
			// starts fresh, and the screen goes back to the list.
			if (this.messageBox.drawText(context.messages[0], g, false)) {
				this.messageBox.reset();
				this.state = 1;
			}
			break;
		case 4:
			if (this.messageBox.drawText(context.messages[1], g, false)) {
				this.messageBox.reset();
				this.state = 1;
			}
			break;
		case 5:
			// The labels are rebuilt every frame in the order that the input handlers test as
			// indices 0, 1 and 2.
			String[] menuItems = {this.context.messages[2], this.context.messages[3], this.context.messages[4]};
			this.actionMenu.drawList(g, menuItems);
			break;
		case 6:
			if (this.messageBox.drawText(context.messages[1], g, false)) {
				this.messageBox.reset();
				this.state = 0;
			}
			break;
		default:
		}
	}
}
