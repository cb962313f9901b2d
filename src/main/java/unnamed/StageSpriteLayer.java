package unnamed;

import java.lang.reflect.Array;

import com.a.a.e.o;
import com.a.a.e.p;

/**
 * One picture drawn at several offsets; each offset is drawn only while Cursor.current equals its
 * frame id.
 */
public final class StageSpriteLayer {
	public int[] anchorX;
	public int[] anchorY;
	public GameScene owner;
	public p image;
	public int[][] offsets;
	public int[] frameIds;

	public StageSpriteLayer(GameScene owner) {
		this.anchorX = new int[1];
		this.anchorY = new int[1];
		this.owner = owner;
	}

	public final void clear() {
		if(this.image != null) {
			this.image = null;
		}
		if(this.anchorX != null) {
			this.anchorX = null;
		}
		if(this.anchorY != null) {
			this.anchorY = null;
		}
		if(this.offsets != null) {
			for(int i = 0; i < this.offsets.length; i++) {
				this.offsets[i] = null;
			}
			this.offsets = null;
		}
		if(this.frameIds != null) {
			this.frameIds = null;
		}
		if(this.owner != null) {
			this.owner = null;
		}
	}

	public final void draw(o graphics) {
		// offsets is indexed with the same i, so it must have at least as many rows as frameIds;
		// both are built together in load.
		for(int i = 0; i < this.frameIds.length; i++) {
			if(Cursor.isCurrent(this.frameIds[i])) {
				this.owner.drawAnimatedSprite(this.image, 0,
						this.offsets[i][0], this.offsets[i][1],
						Config.frameInfo[0], Config.frameInfo[1], graphics,
						Config.frameInfo[2], this.anchorX, this.anchorY);
			}
		}
	}

	public final void load(int[][] positions, int[] ids, String path) {
		this.image = DrawUtil.loadImage(path);
		this.offsets = (int[][]) Array.newInstance(Integer.TYPE,
				new int[] { positions.length, 2 });
		this.frameIds = new int[ids.length];
		// positions and ids must have the same length; a longer ids array leaves trailing ids at
		// 0.
		for(int i = 0; i < positions.length; i++) {
			this.offsets[i][0] = positions[i][0];
			this.offsets[i][1] = positions[i][1];
			this.frameIds[i] = ids[i];
		}
	}
}
