/*
 * Runs a buy screen as a small state machine: choose an item from the grid, choose a quantity on
 * the counter, settle, then show one of three result messages. onKey and onMouse pick their
 * handler from state. draw paints the current state, and in state 2 it performs the purchase
 * through buy, which takes UnitStats.money and adds items through ItemData. Dismissing any message
 * returns to state 0. setStock must run before the first draw because drawing indexes itemIds with
 * the grid cursor.
 */
package unnamed;

// 物品购买面板
public class BuyPanel
{
	/**
	 * Item ids on sale, in grid order; grid.cursor is used directly as an index into this array by
	 * drawing and by buy.
	 */
	private int[] itemIds;
	private String title;
	/**
	 * Input gate: onKey and onMouse do nothing while it is false, and draw sets it true after each
	 * call.
	 */
	public boolean active;
	// 0 选择物品，1 选择数量，2 结算，3-5 显示提示
	private int state;
	private GameView game;
	private ItemGrid grid;
	private TurnCounter counter;
	private MessageBox messageBox;
	private com.a.a.e.p wordImage;
	private com.a.a.e.p num3Image;
	private com.a.a.e.p num2Image;
	private com.a.a.e.p monImage;

	public BuyPanel(GameView owner)
	{
		this.game = owner;
		// Layout 1 builds the grid with 7 and 4, other layouts with 6 and 3; the products 28 and
		// 18 are the same limits ItemData.isSlotBlocked applies for each layout.
		if (Config.layoutType == 1)
		{
			this.grid = new ItemGrid(Config.originX + 36, Config.originY + 64, 7, 4);
		}
		else
		{
			this.grid = new ItemGrid(Config.originX + 16, Config.originY, 6, 3);
		}
		this.counter = new TurnCounter();
		this.messageBox = new MessageBox();
		this.wordImage = DrawUtil.loadImage("/ui/word");
		this.num3Image = DrawUtil.loadImage("/ui/num3");
		this.num2Image = DrawUtil.loadImage("/ui/num2");
		this.monImage = DrawUtil.loadImage("/ui/mon");
	}

	private void onKeyGrid(int keyCode)
	{
		// The grid gets every key before it is checked for confirm or close, so cursor movement
		// always happens first.
		this.grid.keyPressed(keyCode);
		if (keyCode == Config.actionKeyC || keyCode == Config.actionKeyB || keyCode == Config.actionKeyA)
		{
			this.state = 1;
			// The counter is reset each time quantity selection starts from the grid.
			this.counter.reset();
		}
		else if (keyCode == Config.closeKey)
		{
			// Closing is only requested through a flag on the owner; nothing is released here.
			this.game.panelClosing = true;
		}
	}

	private void onPointerGrid(int x, int y)
	{
		this.grid.pointerPressed(x, y);
		if (DrawUtil.inButton(x, y, Config.actionButton, true))
		{
			this.state = 1;
			this.counter.reset();
		}
		else if (DrawUtil.inButton(x, y, Config.backButton, true))
		{
			this.game.panelClosing = true;
		}
	}

	private void onPointerCounter(int x, int y)
	{
		this.counter.handleTap(x, y);
		if (DrawUtil.inButton(x, y, Config.actionButton, true))
		{
			// Confirming the quantity moves to settlement, which draw carries out on its next
			// call.
			this.state = 2;
		}
		else if (DrawUtil.inButton(x, y, Config.backButton, true))
		{
			this.state = 0;
		}
	}

	private void onKeyCounter(int keyCode)
	{
		this.counter.step(keyCode);
		if (keyCode == Config.actionKeyC || keyCode == Config.actionKeyB || keyCode == Config.actionKeyA)
		{
			this.state = 2;
		}
		else if (keyCode == Config.closeKey)
		{
			this.state = 0;
		}
	}

	// 结算：扣钱并放入背包
	private void buy()
	{
		// Items of use type 2 belong to the second bag. When that bag is full of other ids, the
		// purchase stops before any money is taken and state 4 shows the bag-full text.
		if (ItemData.getUseType(this.itemIds[this.grid.cursor]) == 2 && ItemData.isSlotBlocked(this.itemIds[this.grid.cursor]))
		{
			this.state = 4;
			return;
		}
		// The purchase goes ahead only when the money shown beside the mon image covers the whole
		// total.
		if (UnitStats.money >= this.counter.getTotal())
		{
			// The whole total is taken once, then addItem runs once per unit of quantity, and each
			// call stacks on the same bag entry; a quantity of 3 for a new item leaves one entry
			// with count 3.
			UnitStats.money -= this.counter.getTotal();
			int j = 0;
			while (j < this.counter.current)
			{
				ItemData.addItem(String.valueOf(this.itemIds[this.grid.cursor]));
				j++;
			}
			this.state = 3;
		}
		else
		{
			this.state = 5;
		}
	}

	/**
	 * Paints the item-choice screen in layers: the panel, the frame with true, a bar whose fill
	 * depends on Config.highlightFocus, the title in layout 1 only, then the grid, its items and
	 * cursor, and the card for the item under the cursor. After that come the frame again with
	 * false, the money readout and the bars. The card and grid sit between the two frame calls, so
	 * moving a call across them changes the stacking.
	 */
	private void drawPanel(com.a.a.e.o g)
	{
		UiPainter.drawPanel(g);
		if (Config.layoutType == 1)
		{
			UiPainter.drawPanelFrame(g, Config.originX + 23, Config.originY + 163, 194, 131, true);
		}
		else
		{
			UiPainter.drawPanelFrame(g, Config.originX, Config.originY + 72, 176, 136, true);
		}
		if (Config.layoutType == 1)
		{
			if (Config.highlightFocus)
			{
				DrawUtil.drawTiledBar(g, Config.originX + 23 + 3, Config.originY + 163 + 3, 188, 21, 1677721600);
			}
			else
			{
				DrawUtil.drawTiledBar(g, Config.originX + 23 + 3, Config.originY + 163 + 3, 188, 21, -1);
			}
		}
		else
		{
			if (Config.highlightFocus)
			{
				DrawUtil.drawTiledBar(g, Config.originX + 3, Config.originY + 72 + 3, 170, 21, 1677721600);
			}
			else
			{
				DrawUtil.drawTiledBar(g, Config.originX + 3, Config.originY + 72 + 3, 170, 21, -1);
			}
		}
		if (Config.layoutType == 1)
		{
			DrawUtil.drawOutlinedText(g, this.title, Config.originX + 153, Config.originY + 17, 17, 16777215, 0);
		}
		this.grid.drawGrid(g);
		this.grid.drawIndexedGrid(g, this.itemIds);
		this.grid.drawCursor(g);
		if (Config.layoutType == 1)
		{
			// Count 0 is passed, so the card never shows an "x" quantity suffix.
			ItemData.drawItemCard(g, Config.originX + 30, Config.originY + 167, this.wordImage, this.num3Image, this.itemIds[this.grid.cursor], 0);
		}
		else
		{
			ItemData.drawItemCard(g, Config.originX + 4, Config.originY + 76, this.wordImage, this.num3Image, this.itemIds[this.grid.cursor], 0);
		}
		if (Config.layoutType == 1)
		{
			UiPainter.drawPanelFrame(g, Config.originX + 23, Config.originY + 163, 194, 131, false);
		}
		else
		{
			UiPainter.drawPanelFrame(g, Config.originX, Config.originY + 72, 176, 136, false);
		}
		if (Config.layoutType == 1)
		{
			// The player's money is drawn next to the mon image; in layout 1 both shift down by
			// Config.bottomOffset.
			g.a(this.monImage, Config.originX + 66, Config.originY + 293 + Config.bottomOffset, 20);
			DrawUtil.drawNumberOptional(this.num2Image, g, UnitStats.money, Config.originX + 118, Config.originY + 302 + Config.bottomOffset, 7, 10, true, false, 0);
		}
		else
		{
			g.a(this.monImage, Config.originX + 41, Config.originY + 193 + Config.bottomOffset, 20);
			DrawUtil.drawNumberOptional(this.num2Image, g, UnitStats.money, Config.originX + 86, Config.originY + 196 + Config.bottomOffset, 7, 10, true, false, 0);
		}
		UiPainter.drawMenuBar(g, 5);
		UiPainter.drawRightBar(g, 0);
	}

	private void resetState()
	{
		this.state = 0;
		this.messageBox.reset();
	}

	private void drawQuantity(com.a.a.e.o g)
	{
		// Shows the counter for the item under the cursor with its name from column 1 of its text
		// row and the value getLastValue picks from its numbers.
		this.counter.drawCounter(g, ArrayTable.texts[this.itemIds[this.grid.cursor]][1], ItemData.getLastValue(this.itemIds[this.grid.cursor]), 10);
	}

	private void drawBoughtMessage(com.a.a.e.o g)
	{
		// drawText returning true ends the message; resetState then returns to item choice and
		// clears the box for the next message.
		if (this.messageBox.drawText(Config.buyTexts[0], g, false))
		{
			resetState();
		}
	}

	private void drawBagFullMessage(com.a.a.e.o g)
	{
		if (this.messageBox.drawText(Config.buyTexts[1], g, false))
		{
			resetState();
		}
	}

	private void drawNoMoneyMessage(com.a.a.e.o g)
	{
		if (this.messageBox.drawText(Config.buyTexts[2], g, false))
		{
			resetState();
			// After the not-enough-money message is dismissed, a scene change that returns to this
			// panel can be requested, but only if both flags are set.
			if (Config.checkDirty && this.game.isDirty)
			{
				this.game.requestScene(Config.sceneId, this.game.STATE_PANEL, this.game.STATE_PANEL, false);
			}
		}
	}

	/**
	 * Drops every reference and releases the grid; draw and the input handlers dereference these
	 * fields, so the panel can't be used after this.
	 */
	public final void dispose()
	{
		if (this.game != null)
		{
			this.game = null;
		}
		if (this.grid != null)
		{
			this.grid.release();
			this.grid = null;
		}
		if (this.counter != null)
		{
			this.counter = null;
		}
		if (this.messageBox != null)
		{
			this.messageBox = null;
		}
		if (this.wordImage != null)
		{
			this.wordImage = null;
		}
		if (this.num3Image != null)
		{
			this.num3Image = null;
		}
		if (this.num2Image != null)
		{
			this.num2Image = null;
		}
		if (this.monImage != null)
		{
			this.monImage = null;
		}
		if (this.itemIds != null)
		{
			this.itemIds = null;
		}
		if (this.title != null)
		{
			this.title = null;
		}
	}

	public final void onKey(int keyCode)
	{
		// State 2 takes no input because settlement happens inside draw without waiting for the
		// player.
		if (!this.active || this.state == 2)
		{
			return;
		}
		switch (this.state)
		{
			case 0:
			{
				onKeyGrid(keyCode);
				break;
			}
			case 1:
			{
				onKeyCounter(keyCode);
				break;
			}
			case 3:
			case 4:
			case 5:
			{
				this.messageBox.onKey(keyCode);
				break;
			}
		}
	}

	public final void onMouse(int x, int y)
	{
		if (!this.active || this.state == 2)
		{
			return;
		}
		switch (this.state)
		{
			case 0:
			{
				onPointerGrid(x, y);
				break;
			}
			case 1:
			{
				onPointerCounter(x, y);
				break;
			}
			case 3:
			case 4:
			case 5:
			{
				this.messageBox.onPointer(x, y);
				break;
			}
		}
	}

	public final void draw(com.a.a.e.o g)
	{
		switch (this.state)
		{
			case 0:
			{
				drawPanel(g);
				break;
			}
			case 1:
			{
				drawQuantity(g);
				break;
			}
			case 2:
			{
				// Settlement runs once because buy always moves state on to 3, 4 or 5.
				buy();
				break;
			}
			case 3:
			{
				drawBoughtMessage(g);
				break;
			}
			case 4:
			{
				drawBagFullMessage(g);
				break;
			}
			case 5:
			{
				drawNoMoneyMessage(g);
				break;
			}
		}
		// Setting this after drawing drops any input that arrives before the first frame.
		this.active = true;
	}

	public final void setStock(String title, int[] itemSet)
	{
		this.title = title;
		// The ids are copied into a new array, so later changes to itemSet don't change the stock.
		this.itemIds = new int[itemSet.length];
		int i = 0;
		while (i < this.itemIds.length)
		{
			this.itemIds[i] = itemSet[i]; i++;
		}
	}
}
