package unnamed;

import com.a.a.e.o;
import com.a.a.e.p;

public final class SpriteRow
{
	public GameScene renderer;
	public p sheet;

	private int[] ids;
	private int zoom;
	private int[] frames;

	private int offsetX;
	private int offsetY;
	private int[][] positions;
	public final void release()
	{
		if(sheet != null)
		{
			sheet = null;
		}
		if(this.ids != null)
		{
			this.ids = null;
		}
		if(this.frames != null)
		{
			this.frames = null;
		}
		if(this.positions != null)
		{
			for(int n = 0; n < this.positions.length; n++)
			{
				this.positions[n] = null;
			}
			this.positions = null;
		}
		if(this.renderer != null)
		{
			this.renderer = null;
		}
	}
	/**
	 * Draws one sprite per id; positions must have at least as many rows as ids, and release must
	 * not have been called.
	 */
	public final void paint(o g)
	{
		for(int n=0; n < this.ids.length; n++)
		{
			this.renderer.drawAnimatedSprite(sheet, n, positions[n][0], positions[n][1], offsetX, offsetY, g, zoom, frames, ids);
		}
	}

}
