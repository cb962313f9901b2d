package unnamed;

/**
 * Scripts per-level events keyed on game.levelId; levels without a case get no events.
 */
public final class StageEvents extends Updatable {
	
	public GameScene game;
	
	public StageEvents(final GameScene gs) {
		this.game = gs;
	}
	
	/**
	 * Only levels 2, 3 and 7 have exit checks; each check can turn the tutorial off.
	 */
	@Override
	public final void update() {
		switch (this.game.levelId) {
		case 2:
			this.stage2Check();
			break;
		case 3:
			this.stage3Check();
			break;
		case 7:
			this.stage7Check();
			break;
		default:
			break;
		}
	}
	
	@Override
	public final void reset() {
		switch (this.game.levelId) {
		case 1:
			this.stage1Events();
			break;
		case 2:
			this.stage2Events();
			break;
		case 3:
			this.stage3Events();
			break;
		case 4:
			this.stage4Events();
			break;
		case 5:
			this.stage5Events();
			break;
		case 7:
			this.stage7Events();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The two npc ids share one point, so both place their message box at 18,550.
	 */
	private void stage1Events() {
		final int[] npcids = {3, 4};
		final int[][] npcpts = {{18, 550}, {18, 550}};
		if (Cursor.isCurrent(2)) {
			this.game.showTutorial(true);
		}

		this.game.initMessageBox(npcpts, npcids, "/other/tan");
	}
	
	private void stage2Events() {
		if (Cursor.isCurrent(20)) {
			final int[][] data = {{-3, 233, 500, 0}};
			// initTrapLayer must run before setEnabled, because the index passed to setEnabled
			// refers to a row of the array just given.
			this.game.initTrapLayer(data);
			this.game.trapLayer.setEnabled(0, false);
		} else if (Cursor.isCurrent(22)) {
			final int[][] data = {{-3, 233, 500, 0}};
			this.game.initTrapLayer(data);
			this.game.showTutorial(true);
			
		}
		final int[] npcids = {20};
		final int[][] npcpts = {{256, 504}};
		
		this.game.initMessageBox(npcpts, npcids, "/other/tan");
	}
	
	private void stage2Check() {
		final int k = this.game.findExit("shijian");
		switch (k) {
		case 1:
			// The tutorial is hidden only when findExit returns 1 while cursor 20 is current;
			// cursor 22, which shows it, is left on.
			if (Cursor.isCurrent(20)) {
				this.game.showTutorial(false);
			}
			break;
		default:
			break;
		}
	}
	
	private void stage3Events() {
		if (Cursor.isCurrent(10)) {
			final int[][] data = {{1, 462, 188, 0}};
			this.game.initTrapLayer(data);
			this.game.trapLayer.setEnabled(0, false);
		} else if (Cursor.isCurrent(12)) {
			final int[][] data = {{1, 462, 188, 0}};
			this.game.initTrapLayer(data);
			this.game.showTutorial(true);
		} else if (Cursor.isCurrent(18)) {
			// Cursor 18 repeats the single trap from cursor 10 and adds two more, then disables
			// all three.
			final int[][] data = {{1, 462, 188, 0},
					{20, 482, 218, 2},
					{-3, 367, 263, 0}};
			this.game.initTrapLayer(data);
			this.game.trapLayer.setEnabled(0, false);
			this.game.trapLayer.setEnabled(1, false);
			this.game.trapLayer.setEnabled(2, false);
		}
		final int[] npcids = {10, 18};
		final int[][] npcpts = {{370, 184}, {370, 184}};
		
		this.game.initMessageBox(npcpts, npcids, "/other/tan");
	}
	
	private void stage3Check() {
		final int k = this.game.findExit("shijian");
		switch (k) {
		case 2:
			// Exit 2 clears the tutorial for cursors 10 and 18, but not for 12, which is the one
			// that shows it.
			if (Cursor.isCurrent(10) || Cursor.isCurrent(18)) {
				this.game.showTutorial(false);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Level 4 has no npc message boxes, unlike levels 1, 2, 3 and 7.
	 */
	private void stage4Events() {
		if (Cursor.isCurrent(4)) {
			final int[][] data = {{3, 517, 181, 5},
					{2, 542, 196, 5},
					{2, 492, 196, 5},
					{102, 517, 131, 4}};
			this.game.initTrapLayer(data);
			this.game.showTutorial(true);
		} else if (Cursor.isCurrent(6)) {
			final int[][] data = {{2, 510, 143, 4},
					{3, 592, 171, 8},
					{2, 562, 196, 10}};
			this.game.initTrapLayer(data);
			this.game.showTutorial(true);
		}
	}
	
	private void stage5Events() {
		if (Cursor.isCurrent(0)) {
			this.game.showTutorial(true);
		} else if (Cursor.isCurrent(8)) {
			this.game.showTutorial(true);
		}
	}
	
	private void stage7Events() {
		if (Cursor.isCurrent(14)) {
			// This row has six values where others have four, so trap rows vary in length.
			final int[][] data = {{-2, 520, 221, 3, -30, 5}};
			this.game.initTrapLayer(data);
			this.game.trapLayer.setEnabled(0, false);
		} else if (Cursor.isCurrent(16)) {
			final int[][] data = {{-2, 520, 221, 3, -30, 5},
					{20, 520, 221, 2}};
			this.game.initTrapLayer(data);
			// Under cursor 16 only the second trap is disabled; the first stays enabled.
			this.game.trapLayer.setEnabled(1, false);
			this.game.showTutorial(true);
		}
		final int[] npcids = {14};
		final int[][] npcpts = {{422, 173}};
		
		this.game.initMessageBox(npcpts, npcids, "/other/tan");
	}
	
	private void stage7Check() {
		final int k = this.game.findExit("shijian");
		switch (k) {
		case 1:
			if (Cursor.isCurrent(14)) {
				this.game.showTutorial(false);
			}
			break;
		default:
			break;
		}
	}

}
