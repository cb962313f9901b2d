/*
 * Keeps an off-screen image of the visible tiles plus two spare columns and rows, drawn from every
 * added layer, so scrolling redraws only the tiles that come into view. setScrollPosition fills
 * the whole image. scrollTo copies the image over by the whole tiles moved and draws the new edge
 * tiles. draw then blits the image offset by the leftover pixels.
 */
package unnamed;

public final class TileScroller {
    public com.a.a.e.p buffer;
    public com.a.a.e.o bufferGraphics;
    public int viewRows;
    public int viewCols;
    public int tileHeight;
    public int tileWidth;
    public int subX;
    public int subY;
    public int tileOffsetX;
    public int tileOffsetY;
    private ObjectList tiles = new ObjectList();

    public TileScroller(int tileWidth, int tileHeight) {
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        // The spare tiles make the buffer at least one tile wider than the screen. For example,
        // width 640 with 32-pixel tiles gives 22 columns, or 704 pixels, which still covers the
        // screen when drawn up to 31 pixels to the left.
        this.viewCols = (Config.screenWidth / this.tileWidth) + 2;
        this.viewRows = (Config.screenHeight / this.tileHeight) + 2;
        this.buffer = com.a.a.e.p.D(this.viewCols * this.tileWidth, this.viewRows * this.tileHeight);
        this.bufferGraphics = this.buffer.cV();
        this.subX = 0;
        this.subY = 0;
        this.tileOffsetX = 0;
        this.tileOffsetY = 0;
    }

    private void scrollColumns(int dx) {
        int i;
        TileLayer tileLayer;
        int index;
        if (dx > 0) {
            // A positive dx slides the kept columns dx tiles left. Each layer then redraws the dx
            // columns freed on the right, starting at map column tileOffsetX + index.
            this.bufferGraphics.c(this.tileWidth * dx, 0, this.tileWidth * (this.viewCols - dx), this.tileHeight * this.viewRows, 0, 0, 20);
            index = this.viewCols - dx;
            for (int layerIndex = 0; layerIndex < this.tiles.size; layerIndex++) {
                TileLayer layer = (TileLayer) this.tiles.get(layerIndex);
                for (i = 0; i < dx; i++) {
                    layer.drawTilesVertical(this.bufferGraphics, index + i, this.viewRows, this.tileOffsetX + index + i, this.tileOffsetY);
                }
            }
        }
        if (dx < 0) {
            this.bufferGraphics.c(0, 0, this.tileWidth * (this.viewCols + dx), this.tileHeight * this.viewRows, -(this.tileWidth * dx), 0, 20);
            for (index = 0; index < this.tiles.size; index++) {
                tileLayer = (TileLayer) this.tiles.get(index);
                for (i = 0; i < Math.abs(dx); i++) {
                    tileLayer.drawTilesVertical(this.bufferGraphics, i, this.viewRows, this.tileOffsetX + i, this.tileOffsetY);
                }
            }
        }
    }

    private void scrollRows(int dy) {
        int index;
        TileLayer tileLayer;
        int i;
        if (dy > 0) {
            this.bufferGraphics.c(0, this.tileHeight * dy, this.tileWidth * this.viewCols, this.tileHeight * (this.viewRows - dy), 0, 0, 20);
            index = this.viewRows - dy;
            for (int layerIndex = 0; layerIndex < this.tiles.size; layerIndex++) {
                tileLayer = (TileLayer) this.tiles.get(layerIndex);
                for (i = 0; i < dy; i++) {
                    tileLayer.drawTilesAt(this.bufferGraphics, index + i, this.viewCols, this.tileOffsetX, (this.tileOffsetY + i) + index);
                }
            }
        }
        if (dy < 0) {
            this.bufferGraphics.c(0, 0, this.tileWidth * this.viewCols, this.tileHeight * (this.viewRows + dy), 0, -(this.tileHeight * dy), 20);
            for (index = 0; index < this.tiles.size; index++) {
                tileLayer = (TileLayer) this.tiles.get(index);
                for (i = 0; i < Math.abs(dy); i++) {
                    tileLayer.drawTilesAt(this.bufferGraphics, i, this.viewCols, this.tileOffsetX, this.tileOffsetY + i);
                }
            }
        }
    }

    public final void dispose() {
        this.buffer = null;
        this.tiles.clear();
        this.tiles = null;
    }

    /**
     * Java division truncates toward zero. For example, x = -70 with 32-pixel tiles snaps to -64,
     * sets tileOffsetX to 2 and leaves subX at -6, the same values scrollTo gives for that x.
     * Layers added afterwards are drawn only by the next call.
     */
    public final void setScrollPosition(int x, int y) {
        int snappedX = (this.tileWidth * (x / this.tileWidth));
        int snappedY = (this.tileHeight * (y / this.tileHeight));
        this.tileOffsetX = -(snappedX / this.tileWidth);
        this.tileOffsetY = -(snappedY / this.tileHeight);
        for (int layerIndex = 0; layerIndex < this.tiles.size; layerIndex++) {
            ((TileLayer) this.tiles.get(layerIndex)).drawAllTiles(this.bufferGraphics, snappedX, snappedY);
        }
        this.subX = x % this.tileWidth;
        this.subY = y % this.tileHeight;
    }

    public final void addTile(TileLayer tileLayer) {
        this.tiles.add(tileLayer);
    }

    public final void draw(com.a.a.e.o g) {
        g.a(this.buffer, this.subX, this.subY, 0);
    }

    public final void scrollTo(int x, int y) {
        int tileX = -(x / this.tileWidth);
        int tileY = -(y / this.tileHeight);
        int dx = tileX - this.tileOffsetX;
        int dy = tileY - this.tileOffsetY;
        this.subX = x % this.tileWidth;
        this.subY = y % this.tileHeight;
        // tileOffsetX must hold the new value before scrollColumns, which draws new columns from
        // it. tileOffsetY still holds the old rows at that point, and the row copy in scrollRows
        // then lines those columns up with the new rows.
        this.tileOffsetX = -(x / this.tileWidth);
        scrollColumns(dx);
        this.tileOffsetY = -(y / this.tileHeight);
        scrollRows(dy);
    }
}
