/*
 * A sprite holding grid-aligned rectangles, drawn in one color with their index beside them, and
 * searched for the first one a box overlaps.
 */
package unnamed;

public final class RegionPanel extends Sprite {
  private ObjectList regions = new ObjectList();
  private int color;
  private int cellWidth;
  private int cellHeight;
  
  /**
   * The channels are packed as r<<16 | g<<8 | b, so r=255, g=0, b=128 gives 16711808. A value
   * above 255 spills into the next channel.
   */
  public RegionPanel(int r, int g, int b, int cellWidth, int cellHeight) {
    super(2);
    this.color = r << 16;
    this.color |= g << 8;
    this.color |= b;
    this.cellWidth = cellWidth;
    this.cellHeight = cellHeight;
  }
  
  @Override
  public final void draw(com.a.a.e.o g, int dx, int dy) {
    g.setColor(this.color);
    for (int i = 0; i < regions.size; i++) {
      Rect rect = (Rect)regions.get(i);
      g.h(rect.x + dx + x, rect.y + dy + y, rect.width, rect.height);
      g.a("(" + i + ")", rect.x + dx + x, rect.y + dy + y, 0);
    }
  }
  
  /**
   * Converts cells to pixels: with 16x8 cells, addRegion(2, 1, 3, 1) stores Rect(32, 8, 48, 8).
   */
  public final void addRegion(int col, int row, int cols, int rows) {
    regions.add(new Rect(cellWidth * col, cellHeight * row, cellWidth * cols, cellHeight * rows));
  }
  
  /**
   * Returns the earliest-added overlapping region, or -1. Unlike draw, it does not add the
   * sprite's x and y.
   */
  public final int indexAt(int boxX, int boxY, int boxW, int boxH) {
    for (int i = 0; i < regions.size; i++) {
      Rect rect = (Rect)regions.get(i);
      if (Sprite.intersects(boxX, boxY, boxW, boxH, rect.x, rect.y, rect.width, rect.height))
        return i;
    }
    return -1;
  }
}
