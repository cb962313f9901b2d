package unnamed;

public final class SpriteLayer {
    private com.a.a.e.p tileImage;
    private int[] cellTicks;
    private int[] cellFrames;
    private int[][] cellCoords;
    private int frameWidth;
    private int frameHeight;
    private int frameCount;
    public GameScene mapRenderer;

    public final void dispose() {
        if (tileImage != null) {
            tileImage = null;
        }
        if (cellTicks != null) {
            cellTicks = null;
        }
        if (cellFrames != null) {
            cellFrames = null;
        }
        if (cellCoords != null) {
            for (int i = 0; i < cellCoords.length; i++) {
                cellCoords[i] = null;
            }
            cellCoords = null;
        }
        if (mapRenderer != null) {
            mapRenderer = null;
        }
    }

    /**
     * Loads the picture path + ".png" and one cell per (x, y) pair of coords, each with its frame
     * and tick counters at 0; width and height are a frame's size and frameCount the frames a cell
     * runs through, as drawAnimatedSprite takes them.
     */
    public final void load(int[][] coords, String path, int width, int height, int frameCount) {
        this.tileImage = DrawUtil.loadImage(path);
        this.cellCoords = new int[coords.length][2];
        for (int i = 0; i < coords.length; i++) {
            this.cellCoords[i][0] = coords[i][0];
            this.cellCoords[i][1] = coords[i][1];
        }
        this.cellFrames = new int[coords.length];
        this.cellTicks = new int[coords.length];
        this.frameWidth = width;
        this.frameHeight = height;
        this.frameCount = frameCount;
    }

    /**
     * Each cell is drawn in turn, so later cells cover earlier ones; load must have run and
     * mapRenderer be set before paint, as it has no null checks.
     */
    public final void paint(com.a.a.e.o g) {
        for (int i = 0; i < cellTicks.length; i++) {
            mapRenderer.drawAnimatedSprite(tileImage, i, cellCoords[i][0], cellCoords[i][1], frameWidth, frameHeight, g, frameCount, cellFrames, cellTicks);
        }
    }
}
