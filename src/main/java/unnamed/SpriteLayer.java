package unnamed;

public final class SpriteLayer {
    private com.a.a.e.p tileImage;
    private int[] cellIds;
    private int[] cellFlags;
    private int[][] cellCoords;
    private int cameraX;
    private int cameraY;
    private int layerDepth;
    public GameScene mapRenderer;

    public final void dispose() {
        if (tileImage != null) {
            tileImage = null;
        }
        if (cellIds != null) {
            cellIds = null;
        }
        if (cellFlags != null) {
            cellFlags = null;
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
     * Each cell is drawn in turn, so later cells cover earlier ones; cellIds, cellCoords and the
     * camera must be set before paint, as it has no null checks.
     */
    public final void paint(com.a.a.e.o g) {
        for (int i = 0; i < cellIds.length; i++) {
            mapRenderer.drawAnimatedSprite(tileImage, i, cellCoords[i][0], cellCoords[i][1], cameraX, cameraY, g, layerDepth, cellFlags, cellIds);
        }
    }
}
