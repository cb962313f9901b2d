package unnamed;

import com.a.a.e.o;
import com.a.a.e.p;

public final class SpriteRow
{
	public GameScene renderer;
	public p sheet;

	private int[] ticks;
	private int frameCount;
	private int[] frames;

	private int frameWidth;
	private int frameHeight;
	private int[][] positions;
	public final void release()
	{
		if(sheet != null)
		{
			sheet = null;
		}
		if(this.ticks != null)
		{
			this.ticks = null;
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
	 * One sprite per (x, y) pair of positions, each with its frame and tick counters at 0; width
	 * and height are a frame's size in sheet and frameCount the frames a sprite runs through, as
	 * drawAnimatedSprite takes them.
	 */
	public final void load(int[][] positions, int width, int height, int frameCount)
	{
		this.positions = new int[positions.length][2];
		for(int n = 0; n < positions.length; n++)
		{
			this.positions[n][0] = positions[n][0];
			this.positions[n][1] = positions[n][1];
		}
		this.ticks = new int[positions.length];
		this.frames = new int[positions.length];
		this.frameWidth = width;
		this.frameHeight = height;
		this.frameCount = frameCount;
	}
	/**
	 * Draws one sprite per id; load must have run with sheet and renderer set, and release must
	 * not have been called since.
	 */
	public final void paint(o g)
	{
		for(int n=0; n < this.ticks.length; n++)
		{
			this.renderer.drawAnimatedSprite(sheet, n, positions[n][0], positions[n][1], frameWidth, frameHeight, g, frameCount, frames, ticks);
		}
	}

}
