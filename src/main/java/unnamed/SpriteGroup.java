/*
 * Holds a group of animated monster or NPC sprites built from integer rows, places them relative
 * to the map scroll, and draws them in one of two ways. With no links, paintItem draws each sprite
 * whose y matches a requested value. With links set, renderLinked draws chosen sprites at several
 * coordinate pairs each. load must run before the draw and move methods, since they index sprites
 * and basePositions.
 */
package unnamed;

import java.util.Vector;

public final class SpriteGroup {
	public AnimatedSprite[] sprites;
	/**
	 * Holds the unscrolled x and y of each sprite from load, so updatePositions can add the
	 * current map scroll again.
	 */
	public int[][] basePositions;
	/**
	 * Each row is a sprite index followed by x, y pairs; visibleFlags and offsetsAdjust are
	 * indexed in step with it.
	 */
	public int[][] links;
	public int[][] offsets;
	public int[][] offsetsAdjust;
	public boolean[][] visibleFlags;// Shares indexes with links 2d array.
	public GameScene world;

	public SpriteGroup(GameScene world) {
		this.world = world;
	}

	public final void updatePositions() {
		for (int i = 0; i < sprites.length; i++) {
			sprites[i].setPosition(basePositions[i][0] + world.map.scrollX,
					basePositions[i][1] + world.map.scrollY);
		}
	}

	public final void shiftX(int xOff) {
		for (int s = 0; s < sprites.length; s++) {
			sprites[s].x += xOff;
		}
	}

	public final void renderLinked(com.a.a.e.o g) {
		if (links != null) {
			for (int i = 0; i < links.length; i++) {
				sprites[links[i][0]].update();
				// The pair count is (length - 1) >> 1, and pair k sits at 2k + 1 and 2k + 2. For
				// the row {2, 10, 20, 30, 40}, sprite 2 is drawn at (10, 20) and (30, 40), each
				// plus scroll and its offsetsAdjust entry. The sprite is updated once per row, not
				// once per drawn copy.
				for (int k = 0; k < (links[i].length - 1) >> 1; k++) {
					if (visibleFlags[i][k]) {
						sprites[links[i][0]].setPosition(
								links[i][k + 1 + k] + world.map.scrollX
										+ offsetsAdjust[i][k + 1 + k],
								links[i][k + 2 + k] + world.map.scrollY
										+ offsetsAdjust[i][k + 2 + k]);
						sprites[links[i][0]].draw(g);
					}
				}
			}
		}
	}

	/**
	 * Draws the sprites whose y equals yCoords[rowIndex], only when no links exist; linked groups
	 * are drawn by renderLinked.
	 */
	public final void paintItem(com.a.a.e.o g, int[] yCoords, int rowIndex) {
		if (links == null) {
			for (int i = 0; i < sprites.length; i++) {
				if (yCoords[rowIndex] == sprites[i].y) {
					sprites[i].update();
					sprites[i].draw(g);
				}
			}
		}
	}

	public final void collectLabels(Vector vector) { // Collects the sprites' y values.
		if (links == null) {
			for (int i = 0; i < sprites.length; i++) {
				vector.addElement(String.valueOf(sprites[i].y));
			}
		}
	}

	/**
	 * Each values row holds id, x, y and action, then optionally two offsets. Any previous sprites
	 * and positions are dropped first.
	 */
	public final void load(int[][] values) {
		if (sprites != null) {
			for (int i = 0; i < sprites.length; i++) {
				sprites[i].actionTable = null;
				sprites[i] = null;
			}
			sprites = null;
		}
		if (basePositions != null) {
			for (int i = 0; i < basePositions.length; i++) {
				basePositions[i] = null;
			}
			basePositions = null;
		}
		basePositions = new int[values.length][2];
		for (int i = 0; i < basePositions.length; i++) {
			basePositions[i][0] = values[i][1];
			basePositions[i][1] = values[i][2];
		}
		sprites = new AnimatedSprite[values.length];
		for (int i = 0; i < sprites.length; i++) {
			// The sign of the id picks the resource folder: -7 loads the /monster/7 sprite and
			// png, while 7 loads the /npc/7 files.
			if (values[i][0] < 0) { // Is monster.
				int val = Math.abs(values[i][0]);
				sprites[i] = new AnimatedSprite("/monster/" + val + ".sprite",
						"/monster/" + val + ".png");
			} else { // Is npc.
				sprites[i] = new AnimatedSprite("/npc/" + values[i][0] + ".sprite",
						"/npc/" + values[i][0] + ".png");
			}
			if (world.game.mode == 4 || world.game.mode == 13) {
				// In states 4 and 13 the saved map position is the origin.
				sprites[i].setPosition(values[i][1] + world.game.savedMapX,
						values[i][2] + world.game.savedMapY);
			} else {
				// Outside modes 4 and 13 the map scroll is the origin, and the stage scroll is
				// used instead when no map is loaded.
				if (world.map != null) {
					sprites[i]
							.setPosition(values[i][1] + world.map.scrollX,
									values[i][2] + world.map.scrollY);
				} else {
					sprites[i].setPosition(values[i][1] + world.stageScrollX,
							values[i][2] + world.stageScrollY);
				}
			}
			sprites[i].setAction(values[i][3]);
		}
		offsets = new int[values.length][2];
		for (int i = 0; i < offsets.length; i++) {
			// Offsets are read only from rows of six or more entries; rows of four or five entries
			// get 0, 0.
			if (values[i].length > 5) {
				offsets[i][0] = values[i][4];
				offsets[i][1] = values[i][5];
			} else {
				offsets[i][0] = 0;
				offsets[i][1] = 0;
			}
		}
	}

	public final void shiftY(int amount) {
		for (int i = 0; i < sprites.length; i++) {
			sprites[i].y += amount;
		}
	}

	public final void setEnabled(int index, boolean visible) {
		sprites[index].visible = visible;
	}

	/**
	 * Releases every array and the world reference. The group cannot be used afterwards, since
	 * load itself reads world.
	 */
	public final void clear() {
		if (offsets != null) {
			for (int i = 0; i < offsets.length; i++) {
				offsets[i] = null;
			}
			offsets = null;
		}
		if (sprites != null) {
			for (int i = 0; i < sprites.length; i++) {
				sprites[i].actionTable = null;
				sprites[i] = null;
			}
			sprites = null;
		}
		if (basePositions != null) {
			for (int i = 0; i < basePositions.length; i++) {
				basePositions[i] = null;
			}
			basePositions = null;
		}
		if (links != null) {
			for (int i = 0; i < links.length; i++) {
				links[i] = null;
			}
			links = null;
		}
		if (visibleFlags != null) {
			for (int i = 0; i < visibleFlags.length; i++) {
				visibleFlags[i] = null;
			}
			visibleFlags = null;
		}
		if (offsetsAdjust != null) {
			for (int i = 0; i < offsetsAdjust.length; i++) {
				offsetsAdjust[i] = null;
			}
			offsetsAdjust = null;
		}
		if (world != null) {
			world = null;
		}
	}
}
