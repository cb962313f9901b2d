/*
 * Holds a group of enemies, one per map position. init copies the positions and builds an Enemy
 * for each, so it must run first. Each frame addLabels updates every enemy and adds its row key,
 * and drawById renders the enemies whose key matches the given row. shiftX and shiftY move all
 * enemies by an offset, and resetPositions puts them back at their stored positions plus the map
 * scroll.
 */
package unnamed;

import java.util.Vector;

public final class SlotGroup {
	public GameScene owner;
	public Enemy[] slots;
	public int[][] positions;
	private com.a.a.e.p sheet;

	public SlotGroup(GameScene scene) {
		owner = scene;
	}

	/**
	 * Calls release on each enemy, so every slot must hold an enemy when this runs.
	 */
	public final void release() {
		if (slots != null) {
			for (int i = 0; i < slots.length; i++) {
				slots[i].release();
				slots[i] = null;
			}
			slots = null;
		}
		if (sheet != null)
			sheet = null;
		if (owner != null)
			owner = null;
		if (positions != null) {
			for (int i = 0; i < positions.length; i++)
				positions[i] = null;
			positions = null;
		}
	}

	public final void shiftY(int offset) {
		for (int i = 0; i < slots.length; i++)
			slots[i].posY += offset;
	}

	public final void drawById(com.a.a.e.o g, int[] rowKeys,
			int rowIndex) {
		for (int i = 0; i < slots.length; i++)
			if (rowKeys[rowIndex] == (slots[i].posY + Config.enemySize[1]))
				slots[i].render(sheet, g, i);
	}

	public final void addLabels(Vector labels) {
		for (int i = 0; i < slots.length; i++) {
			// Updating before the key is read makes the key reflect the enemy's new y.
			slots[i].update();
			labels.addElement(String.valueOf(slots[i].posY + Config.enemySize[1]));
		}
	}

	public final void init(int[][] slotPositions, String imagePath) {
		slots = new Enemy[slotPositions.length];
		sheet = DrawUtil.loadImage(imagePath);
		positions = new int[slotPositions.length][2];
		for (int i = 0; i < positions.length; i++) {
			positions[i][0] = slotPositions[i][0];
			positions[i][1] = slotPositions[i][1];
		}
		for (int i = 0; i < slotPositions.length; i++)
			slots[i] = new Enemy(
					owner.game,
					slotPositions[i][0],
					slotPositions[i][1], Config.enemySize[0],
					Config.enemySize[1], Config.enemySize[2],
					slotPositions[i][0],
					slotPositions[i][1],
					Config.enemySize[3], Config.enemySize[4]);
	}

	public final void shiftX(int offset) {
		for (int i = 0; i < slots.length; i++)
			slots[i].posX += offset;
	}

	/**
	 * A stored position of (40, 60) with map scroll (-16, 8) puts the enemy at (24, 68).
	 */
	public final void resetPositions() {
		for (int i = 0; i < slots.length; i++) {
			slots[i].posX = positions[i][0]
					+ owner.map.scrollX;
			slots[i].posY = positions[i][1]
					+ owner.map.scrollY;
		}
	}
}
