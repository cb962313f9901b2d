/*
 * A rectangle with an index: update and release do nothing, and draw fills the rectangle shifted
 * by the given offsets.
 */
package unnamed;

import com.a.a.e.o;

public class Sprite
{
    public int x, y, width, height;
    public int index;

    public Sprite(int index)
    {
        this.index = index;
    }

    // Axis-aligned rectangle overlap test.
    public static boolean intersects(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2)
    {
        // Far edges differ: with x1 0 and width1 10, x2 10 gives no overlap, but x2 −5 with width2
        // 5 gives overlap.
        return (y2 + height2 >= y1) && (y2 < y1 + height1) && (x2 + width2 >= x1) && (x2 < x1 + width1);
    }

    public void update()
    {
    }

    public void release()
    {
    }

    public void draw(o g, int offsetX, int offsetY)
    {
        g.setColor(16711680);
        g.fillRect(x + offsetX, y + offsetY, width, height);
    }
}
