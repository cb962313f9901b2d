package unnamed;

/**
 * Scripts per-level events keyed on scene.levelId; levels without a case get no events.
 */
public final class StageEvents extends Updatable {
	
	public GameScene scene;
	
	public StageEvents(final GameScene scene) {
		this.scene = scene;
	}
	
	/**
	 * Only levels 2, 3 and 7 have exit checks; each check can start a cutscene.
	 */
	@Override
	public final void update() {
		switch (this.scene.levelId) {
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
		switch (this.scene.levelId) {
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
			this.scene.showCutscene(true);
		}

		this.scene.initStoryMarks(npcpts, npcids, "/other/tan");
	}
	
	private void stage2Events() {
		if (Cursor.isCurrent(20)) {
			final int[][] data = {{-3, 233, 500, 0}};
			// initActorLayer must run before setEnabled, because the index passed to setEnabled
			// refers to a row of the array just given.
			this.scene.initActorLayer(data);
			this.scene.actorLayer.setEnabled(0, false);
		} else if (Cursor.isCurrent(22)) {
			final int[][] data = {{-3, 233, 500, 0}};
			this.scene.initActorLayer(data);
			this.scene.showCutscene(true);
			
		}
		final int[] npcids = {20};
		final int[][] npcpts = {{256, 504}};
		
		this.scene.initStoryMarks(npcpts, npcids, "/other/tan");
	}
	
	private void stage2Check() {
		final int exit = this.scene.findExit("shijian");
		switch (exit) {
		case 1:
			// Exit 1 starts a cutscene, with its wipes, only while cursor 20 is current; under
			// cursor 22 one already starts on entering.
			if (Cursor.isCurrent(20)) {
				this.scene.showCutscene(false);
			}
			break;
		default:
			break;
		}
	}
	
	private void stage3Events() {
		if (Cursor.isCurrent(10)) {
			final int[][] data = {{1, 462, 188, 0}};
			this.scene.initActorLayer(data);
			this.scene.actorLayer.setEnabled(0, false);
		} else if (Cursor.isCurrent(12)) {
			final int[][] data = {{1, 462, 188, 0}};
			this.scene.initActorLayer(data);
			this.scene.showCutscene(true);
		} else if (Cursor.isCurrent(18)) {
			// Cursor 18 repeats the single actor from cursor 10 and adds two more, then disables
			// all three.
			final int[][] data = {{1, 462, 188, 0},
					{20, 482, 218, 2},
					{-3, 367, 263, 0}};
			this.scene.initActorLayer(data);
			this.scene.actorLayer.setEnabled(0, false);
			this.scene.actorLayer.setEnabled(1, false);
			this.scene.actorLayer.setEnabled(2, false);
		}
		final int[] npcids = {10, 18};
		final int[][] npcpts = {{370, 184}, {370, 184}};
		
		this.scene.initStoryMarks(npcpts, npcids, "/other/tan");
	}
	
	private void stage3Check() {
		final int exit = this.scene.findExit("shijian");
		switch (exit) {
		case 2:
			// Exit 2 starts a cutscene, with its wipes, for cursors 10 and 18, but not for 12,
			// under which one already starts on entering.
			if (Cursor.isCurrent(10) || Cursor.isCurrent(18)) {
				this.scene.showCutscene(false);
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
			this.scene.initActorLayer(data);
			this.scene.showCutscene(true);
		} else if (Cursor.isCurrent(6)) {
			final int[][] data = {{2, 510, 143, 4},
					{3, 592, 171, 8},
					{2, 562, 196, 10}};
			this.scene.initActorLayer(data);
			this.scene.showCutscene(true);
		}
	}
	
	private void stage5Events() {
		if (Cursor.isCurrent(0)) {
			this.scene.showCutscene(true);
		} else if (Cursor.isCurrent(8)) {
			this.scene.showCutscene(true);
		}
	}
	
	private void stage7Events() {
		if (Cursor.isCurrent(14)) {
			// This row has six values where others have four, so actor rows vary in length.
			final int[][] data = {{-2, 520, 221, 3, -30, 5}};
			this.scene.initActorLayer(data);
			this.scene.actorLayer.setEnabled(0, false);
		} else if (Cursor.isCurrent(16)) {
			final int[][] data = {{-2, 520, 221, 3, -30, 5},
					{20, 520, 221, 2}};
			this.scene.initActorLayer(data);
			// Under cursor 16 only the second actor is disabled; the first stays enabled.
			this.scene.actorLayer.setEnabled(1, false);
			this.scene.showCutscene(true);
		}
		final int[] npcids = {14};
		final int[][] npcpts = {{422, 173}};
		
		this.scene.initStoryMarks(npcpts, npcids, "/other/tan");
	}
	
	private void stage7Check() {
		final int exit = this.scene.findExit("shijian");
		switch (exit) {
		case 1:
			if (Cursor.isCurrent(14)) {
				this.scene.showCutscene(false);
			}
			break;
		default:
			break;
		}
	}

}
