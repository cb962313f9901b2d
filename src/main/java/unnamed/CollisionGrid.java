/*
 * Keeps a grid of byte cells indexed [column][row] and places it with the inherited x and y. The
 * inherited width and height give the column and row counts. setCell writes cells. isAreaBlocked
 * tests a pixel rectangle against the cells, and draw fills the on-screen cells that hold a value
 * above 0.
 */
package unnamed;

import com.a.a.e.o;

public final class CollisionGrid extends Sprite {
  private byte[][] cells;
  public int cellWidth;
  public int cellHeight;

  public CollisionGrid(int gridWidth, int gridHeight, int cellWidthPx, int cellHeightPx) {
    super(3);
    width = gridWidth;
    height = gridHeight;
    cellWidth = cellWidthPx;
    cellHeight = cellHeightPx;
    cells = new byte[width][height];
  }

  /**
   * Returns 0 instead of throwing for a column or row outside the array.
   */
  private int getCell(int col, int row) {
    return col >= 0 && col < cells.length && row >= 0 && row < cells[0].length ? cells[col][row] : 0;
  }

  @Override
  public final void draw(o graphics, int offsetX, int offsetY) {
    int drawX = offsetX + x;
    int drawY = offsetY + y;
    int startCol = 0;
    int startRow = 0;
    // Skips the columns that lie wholly left of the screen. With drawX -40 and cellWidth 16,
    // startCol becomes 2 and drawX becomes -8, so the first drawn column starts partly off screen.
    if (drawX < 0) {
      startCol = 0 + (-drawX) / cellWidth;
      drawX += cellWidth * startCol;
    }
    if (drawY < 0) {
      startRow = 0 + (-drawY) / cellHeight;
      drawY += cellHeight * startRow;
    }
    // The extra 1 covers a cell cut by the right screen edge. Clamping to width keeps the direct
    // cells[col][row] reads in range.
    int endCol = startCol + (Config.screenWidth - drawX) / cellWidth + 1;
    int endRow = startRow + (Config.screenHeight - drawY) / cellHeight + 1;
    if (endCol > width) {
      endCol = width;
    }
    if (endRow > height) {
      endRow = height;
    }
    graphics.setColor(0);
    for (int row = startRow; row < endRow; row++) {
      int cellX = drawX;
      for (int col = startCol; col < endCol; col++) {
        if (cells[col][row] > 0) graphics.fillRect(cellX, drawY, cellWidth, cellHeight);
        cellX += cellWidth;
      }
      drawY += cellHeight;
    }
  }

  public final boolean isAreaBlocked(int areaX, int areaY, int areaW, int areaH) {
    int startCol = areaX / cellWidth;
    int startRow = areaY / cellHeight;
    // Uses areaX + areaW, so the right edge counts: areaX 16, areaW 16 and cellWidth 16 check
    // columns 1 and 2.
    int endCol = (areaX + areaW) / cellWidth;
    int endRow = (areaY + areaH) / cellHeight;
    if (startCol < 0) {
      startCol = 0;
    }
    if (startRow < 0) {
      startRow = 0;
    }
    if (endCol >= width) {
      endCol = width - 1;
    }
    if (endRow >= height) {
      endRow = height - 1;
    }
    for (int row = startRow; row <= endRow; row++) {
      for (int col = startCol; col <= endCol; col++) {
        // Only a value of exactly 1 blocks, although draw fills any value above 0.
        if (getCell(col, row) == 1) {
          return true;
        }
      }
    }
    return false;
  }

  public final void setCell(int col, int row, int value) {
    if (col >= 0 && col < cells.length && row >= 0 && row < cells[0].length) cells[col][row] = (byte) value;
  }
}
