/*
 * Draws fixed-size cells from a list of images; setImage appends an image, and its position in
 * that list is the imageIndex that drawTile takes.
 */
package unnamed;

public final class TileSheet extends Actor {
	private ObjectList imagePool;
	public int cellWidth;
	public int cellHeight;

	public TileSheet(int width, int height) {
		super((byte) 0);
		imagePool = new ObjectList();
		cellWidth = width;
		cellHeight = height;
	}

	public final void release() {
		imagePool.clear();
	}

	public final void drawTile(com.a.a.e.o g, int imageIndex, int tileIndex,
			int x, int y) {
		com.a.a.e.p image = (com.a.a.e.p) imagePool
				.get(imageIndex);
		// Tiles are counted row by row; with an image 64 wide and 16 by 16 cells, tile 6 gives
		// column 2 and row 1, so the source is at (32, 16).
		int column = tileIndex % (image.getWidth() / cellWidth);
		int row = tileIndex
				/ (image
						.getWidth() / cellWidth);
		column *= cellWidth;
		row *= cellHeight;
		g.a(image, column, row, cellWidth, cellHeight,
				0, x, y,
				0);
	}

	public final void setImage(com.a.a.e.p image) {
		imagePool.add(image);
	}
}
