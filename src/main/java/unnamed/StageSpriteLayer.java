package unnamed;

import com.a.a.e.o;
import com.a.a.e.p;

/**
 * One picture drawn at several offsets; each offset is drawn only while Cursor.current equals its
 * stage id.
 */
public final class StageSpriteLayer {
	public int[] frames;
	public int[] ticks;
	public GameScene owner;
	public p image;
	public int[][] offsets;
	public int[] stageIds;

	public StageSpriteLayer(GameScene owner) {
		// One frame and one tick entry, shared by every offset that draw renders.
		this.frames = new int[1];
		this.ticks = new int[1];
		this.owner = owner;
	}

	/**
	 * Drops every reference, owner included, so draw cannot run on this layer afterwards.
	 */
	public final void clear() {
		if(this.image != null) {
			this.image = null;
		}
		if(this.frames != null) {
			this.frames = null;
		}
		if(this.ticks != null) {
			this.ticks = null;
		}
		if(this.offsets != null) {
			for(int i = 0; i < this.offsets.length; i++) {
				this.offsets[i] = null;
			}
			this.offsets = null;
		}
		if(this.stageIds != null) {
			this.stageIds = null;
		}
		if(this.owner != null) {
			this.owner = null;
		}
	}

	public final void draw(o graphics) {
		// offsets is indexed with the same i, so it must have at least as many rows as stageIds;
		// both are built together in load.
		for(int i = 0; i < this.stageIds.length; i++) {
			if(Cursor.isCurrent(this.stageIds[i])) {
				this.owner.drawAnimatedSprite(this.image, 0,
						this.offsets[i][0], this.offsets[i][1],
						Config.frameInfo[0], Config.frameInfo[1], graphics,
						Config.frameInfo[2], this.frames, this.ticks);
			}
		}
	}

	public final void load(int[][] positions, int[] ids, String path) {
		this.image = DrawUtil.loadImage(path);
		// offsets gets fresh arrays filled by copy, so later changes to positions do not reach it.
		this.offsets = new int[positions.length][2];
		this.stageIds = new int[ids.length];
		// positions and ids must have the same length; a longer ids array leaves trailing ids at
		// 0.
		for(int i = 0; i < positions.length; i++) {
			// Only the first two values of each position row are read.
			this.offsets[i][0] = positions[i][0];
			this.offsets[i][1] = positions[i][1];
			this.stageIds[i] = ids[i];
		}
	}
}
