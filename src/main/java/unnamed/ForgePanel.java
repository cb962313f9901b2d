package unnamed;

// 物品购买面板
public class ForgePanel
{
	private int[] itemIds;
	private String title;
	public boolean active;
	// 0 选择物品，1 选择数量，2 结算，3-5 显示提示
	private int state;
	private GameView game;
	private ItemGrid grid;
	private TurnCounter recipeList;
	private MessageBox buttons;
	private com.a.a.e.p wordImage;
	private com.a.a.e.p num3Image;
	private com.a.a.e.p num2Image;
	private com.a.a.e.p monImage;

	public ForgePanel(GameView owner)
	{
		this.game = owner;
		if (Config.layoutType == 1)
		{
			// The grid size here must match the bag limit in ItemData.isSlotBlocked: 28 cells in
			// layout 1, 18 otherwise.
			this.grid = new ItemGrid(Config.originX + 36, Config.originY + 64, 7, 4);
		}
		else
		{
			this.grid = new ItemGrid(Config.originX + 16, Config.originY, 6, 3);
		}
		this.recipeList = new TurnCounter();
		this.buttons = new MessageBox();
		this.wordImage = DrawUtil.loadImage("/ui/word");
		this.num3Image = DrawUtil.loadImage("/ui/num3");
		this.num2Image = DrawUtil.loadImage("/ui/num2");
		this.monImage = DrawUtil.loadImage("/ui/mon");
	}

	private void onKeyDown(int keyCode)
	{
		this.grid.keyPressed(keyCode);
		if (keyCode == Config.actionKeyC || keyCode == Config.actionKeyB || keyCode == Config.actionKeyA)
		{
			this.state = 1;
			this.recipeList.reset();
		}
		else if (keyCode == Config.closeKey)
		{
			this.game.panelClosing = true;
		}
	}

	private void onMouseDown(int x, int y)
	{
		this.grid.pointerPressed(x, y);
		if (DrawUtil.inButton(x, y, Config.actionButton, true))
		{
			this.state = 1;
			this.recipeList.reset();
		}
		else if (DrawUtil.inButton(x, y, Config.backButton, true))
		{
			this.game.panelClosing = true;
		}
	}

	private void onMouseClick(int x, int y)
	{
		this.recipeList.handleTap(x, y);
		if (DrawUtil.inButton(x, y, Config.actionButton, true))
		{
			this.state = 2;
		}
		else if (DrawUtil.inButton(x, y, Config.backButton, true))
		{
			this.state = 0;
		}
	}

	private void onKeyUp(int keyCode)
	{
		this.recipeList.step(keyCode);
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
	private void craft()
	{
		// Only category 2 items take a new bag slot check; a full bag shows the message for state
		// 4 and no money is spent.
		if (ItemData.getUseType(this.itemIds[this.grid.cursor]) == 2 && ItemData.isSlotBlocked(this.itemIds[this.grid.cursor]))
		{
			this.state = 4;
			return;
		}
		// The purchase goes ahead only when the money shown beside the mon image covers the whole
		// total.
		if (UnitStats.money >= this.recipeList.getTotal())
		{
			UnitStats.money -= this.recipeList.getTotal();
			int j = 0;
			// Adds one unit per count chosen, so an existing stack grows by that many.
			while (j < this.recipeList.current)
			{
				ItemData.addItem(new StringBuffer(String.valueOf(this.itemIds[this.grid.cursor])).toString());
				j++;
			}
			this.state = 3;
		}
		else
		{
			this.state = 5;
		}
	}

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
				// The two colours differ only by the highlight setting; the frame is drawn before
				// the card to act as a background and again after it on top.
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
			// The last argument 0 keeps the "xN" count hidden, because drawItemCard shows it only
			// for values above 1.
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
			g.a(this.monImage, Config.originX + 66, Config.originY + 293 + Config.bottomOffset, 20);
			com.a.a.e.p num2Image = this.num2Image;
			int mon = UnitStats.money;
			int x = Config.originX + 118;
			int y = Config.originY + 302;
			DrawUtil.drawNumberOptional(num2Image, g, mon, x, y + Config.bottomOffset, 7, 10, true, false, 0);
		}
		else
		{
			g.a(this.monImage, Config.originX + 41, Config.originY + 193 + Config.bottomOffset, 20);
			com.a.a.e.p num2Image = this.num2Image;
			int mon = UnitStats.money;
			int x = Config.originX + 86;
			int y = Config.originY + 196;
			DrawUtil.drawNumberOptional(num2Image, g, mon, x, y + Config.bottomOffset, 7, 10, true, false, 0);
		}
		UiPainter.drawMenuBar(g, 5);
		UiPainter.drawRightBar(g, 0);
	}

	private void resetState()
	{
		this.state = 0;
		this.buttons.reset();
	}

	private void drawRecipeName(com.a.a.e.o g)
	{
		this.recipeList.drawCounter(g, ArrayTable.texts[this.itemIds[this.grid.cursor]][1], ItemData.getLastValue(this.itemIds[this.grid.cursor]), 10);
	}

	private void handleButton0(com.a.a.e.o g)
	{
		if (this.buttons.drawText(Config.buyTexts[0], g, false))
		{
			resetState();
		}
	}

	private void handleButton1(com.a.a.e.o g)
	{
		if (this.buttons.drawText(Config.buyTexts[1], g, false))
		{
			resetState();
		}
	}

	private void handleButton2(com.a.a.e.o g)
	{
		if (this.buttons.drawText(Config.buyTexts[2], g, false))
		{
			resetState();
			// After the not-enough-money message is dismissed, a scene change to state 6 can be
			// requested, but only if both config flags are set.
			if (Config.checkDirty && this.game.isDirty)
			{
				GameView gameView = this.game;
				int effectValue = Config.sceneId;
				this.game.getClass();
				this.game.getClass();
				gameView.requestScene(effectValue, 6, 6, false);
			}
		}
	}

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
		if (this.recipeList != null)
		{
			this.recipeList = null;
		}
		if (this.buttons != null)
		{
			this.buttons = null;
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
		// State 2 settles the purchase inside draw, so input is ignored until that frame has run.
		// Input is also ignored until draw has run once and set active.
		if (!this.active || this.state == 2)
		{
			return;
		}
		switch (this.state)
		{
			case 0:
			{
				onKeyDown(keyCode);
				break;
			}
			case 1:
			{
				onKeyUp(keyCode);
				break;
			}
			case 3:
			case 4:
			case 5:
			{
				this.buttons.onKey(keyCode);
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
				onMouseDown(x, y);
				break;
			}
			case 1:
			{
				onMouseClick(x, y);
				break;
			}
			case 3:
			case 4:
			case 5:
			{
				this.buttons.onPointer(x, y);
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
				drawRecipeName(g);
				break;
			}
			case 2:
			{
				// Settlement runs once because craft always moves state on to 3, 4 or 5.
				craft();
				break;
			}
			case 3:
			{
				handleButton0(g);
				break;
			}
			case 4:
			{
				handleButton1(g);
				break;
			}
			case 5:
			{
				handleButton2(g);
				break;
			}
		}
		this.active = true;
	}

	public final void setRecipe(String title, int[] itemSet)
	{
		this.title = title;
		// A copy is taken, so changes the caller makes to itemSet later do not reach the panel.
		this.itemIds = new int[itemSet.length];
		int i = 0;
		while (i < this.itemIds.length)
		{
			this.itemIds[i] = itemSet[i]; i++;
		}
	}
}
