/*
 * Draws a grid of 24-pixel cells holding item icons, with a movable cursor. drawIndexedGrid,
 * drawListA and drawListB draw the icons and set maxIndex, the last filled index. keyPressed and
 * pointerPressed use maxIndex to limit moves, and drawCursor clamps cursor to it, so an icon draw
 * should come before drawCursor each frame. Each icon is cut from a single strip image by clipping
 * to 20x20 and shifting the strip left by 20 pixels per icon number.
 */
package unnamed;

public final class ItemGrid
{
	/**
	 * Counted row by row: column is cursor % columns and row is cursor / columns.
	 */
	public int cursor;
	private int originX;
	private int originY;
	private int columns;
	private int rows;
	/**
	 * Set only by the icon-drawing methods; it stays 0 until one of them runs.
	 */
	private int maxIndex;
	private com.a.a.e.p cellImage;
	private com.a.a.e.p itemImage;
	private AnimatedSprite cursorSprite;
	private int drawX;
	private int drawY;

	public ItemGrid(int originX, int originY, int columns, int rows)
	{
		this.originX = originX;
		this.originY = originY;
		this.columns = columns;
		this.rows = rows;
		cellImage = DrawUtil.loadImage("/ui/d");
		itemImage = DrawUtil.loadImage("/ui/pi");
		cursorSprite = new AnimatedSprite("/ui/pc.sprite", "/ui/pc.png");
	}

	public final void release()
	{
		if (cellImage != null) {
			cellImage = null;
		}
		if (itemImage != null) {
			itemImage = null;
		}
		if (cursorSprite != null) {
			cursorSprite.image = null;
			cursorSprite = null;
		}
	}

	public final void keyPressed(int keyCode)
	{
		if (keyCode == Config.keyUp || keyCode == Config.keyUpAlt) {
			// Moves up only from below the first row. With 4 columns, 5 goes to 1, while 3 stays.
			if (cursor > columns - 1) {
				cursor -= columns;
			}
		} else if (keyCode == Config.keyDown || keyCode == Config.keyDownAlt) {
			// Moving down needs a filled target and a start above the last row. With 4 columns, 3
			// rows and maxIndex 9, 5 goes to 9, while 6 stays because 10 > 9.
			if (cursor + columns <= maxIndex && cursor < columns * (rows - 1)) {
				cursor += columns;
			}
		} else if (keyCode == Config.keyLeft || keyCode == Config.keyLeftAlt) {
			// Because the index runs row by row, left from a row's first cell goes to the end of
			// the previous row; it floors at 0.
			if (--cursor < 0) {
				cursor = 0;
			}
		} else if ((keyCode == Config.keyRight || keyCode == Config.keyRightAlt) && cursor + 1 <= maxIndex
				&& ++cursor > columns * rows - 1) {
			cursor = columns * rows - 1;
		}
	}

	public final void pointerPressed(int x, int y)
	{
		// Touch buttons follow the same movement rules as keyPressed.
		if (DrawUtil.inButton(x, y, Config.upButton, true)) {
			if (cursor > columns - 1) {
				cursor -= columns;
			}
		} else if (DrawUtil.inButton(x, y, Config.downButton, true)) {
			if (cursor + columns <= maxIndex && cursor < columns * (rows - 1)) {
				cursor += columns;
			}
		} else if (DrawUtil.inButton(x, y, Config.leftButton, true)) {
			if (--cursor < 0) {
				cursor = 0;
			}
		} else if (DrawUtil.inButton(x, y, Config.rightButton, true) && cursor + 1 <= maxIndex
				&& ++cursor > columns * rows - 1) {
			cursor = columns * rows - 1;
		}
	}

	public final void drawGrid(com.a.a.e.o g)
	{
		for (int col = 0; col < columns; col++) {
			for (int row = 0; row < rows; row++) {
				g.a(cellImage, originX + col * 24, originY + row * 24, 20);
			}
		}
	}

	public final void drawIndexedGrid(com.a.a.e.o g, int[] indices)
	{
		maxIndex = indices.length - 1;
		for (int i = 0; i < indices.length; i++) {
			// Each cell sits 2 pixels inside its 24-pixel slot. With 4 columns, i = 6 gives px 50
			// and py 26.
			int px = (i - columns * (i / columns)) * 24 + 2;
			int py = i / columns * 24 + 2;
			g.setClip(originX + px, originY + py, 20, 20);
			// Shifting the strip left by indices[i] * 20 puts icon number n inside the clip. For
			// icon 3, the strip starts 60 pixels left of the cell.
			g.a(itemImage, px + originX - indices[i] * 20, py + originY, 20);
		}
		// Restores the full-screen clip after the per-cell clips.
		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
	}

	public final void resetCursor()
	{
		cursor = 0;
	}

	public final void drawListA(com.a.a.e.o g)
	{
		// Each element's string form is parsed as an icon number. An empty list sets maxIndex to
		// 0.
		if (ItemData.itemsKind1[0].size() != 0) {
			maxIndex = ItemData.itemsKind1[0].size() - 1;
			for (int i = 0; i < ItemData.itemsKind1[0].size(); i++) {
				int px = (i - columns * (i / columns)) * 24 + 2;
				int py = i / columns * 24 + 2;
				g.setClip(originX + px, originY + py, 20, 20);
				g.a(itemImage,
						px + originX - Integer.parseInt(ItemData.itemsKind1[0].elementAt(i).toString()) * 20, py
								+ originY, 20);
			}
			g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
		} else {
			maxIndex = 0;
		}
	}

	public final void drawListB(com.a.a.e.o g)
	{
		if (ItemData.itemsKind2[0].size() != 0) {
			maxIndex = ItemData.itemsKind2[0].size() - 1;
			for (int i = 0; i < ItemData.itemsKind2[0].size(); i++) {
				int px = (i - columns * (i / columns)) * 24 + 2;
				int py = i / columns * 24 + 2;
				g.setClip(originX + px, originY + py, 20, 20);
				g.a(itemImage,
						px + originX - Integer.parseInt(ItemData.itemsKind2[0].elementAt(i).toString()) * 20, py
								+ originY, 20);
			}
			g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
		} else {
			maxIndex = 0;
		}
	}

	public final void drawCursor(com.a.a.e.o g)
	{
		// Clamps first in case the list shrank since the cursor last moved.
		if (cursor > maxIndex) {
			cursor = maxIndex;
		}
		drawX = (cursor - columns * (cursor / columns)) * 24;
		drawY = cursor / columns * 24;
		if (cursorSprite.action != 0) {
			cursorSprite.setAction(0);
		}
		cursorSprite.setPosition(originX + drawX, originY + drawY);
		cursorSprite.draw(g);
		cursorSprite.update();
	}
}
