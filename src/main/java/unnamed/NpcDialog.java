/*
 * Fills the dialog with one randomly chosen line for a clicked character. handleClick passes only
 * click type 1 on to speak. speak maps itemId 0 to 6 to a speaker, picks one of three lines, and
 * loads one row through setRows. The three merchant cases also call setSelection.
 */
package unnamed;

public final class NpcDialog extends DialogBox {
	
	public NpcDialog(final GameScene gs) {
		super(gs);
	}
	
	@Override
	public final void handleClick(final int type, final int itemId) {
		
		// Only type 1 produces dialog; any other type returns without changing the rows.
		switch (type) {
		case 1:
			this.speak(itemId);
			break;
		default:
			break;
		}
		
	}
	
	private void speak(final int itemId) {
		
		// Ids outside 0 to 6 fall to default and leave the dialog rows untouched.
		switch (itemId) {
		case 0: {
			// The result indexes a three-entry array, so randomRange must return 0..2 here or
			// lines[pick] throws.
			final int pick = DrawUtil.randomRange(0, 3);
			final String[] lines = {"来买祖传跌打秘方啊！",
					"救死扶伤，乃是医者天职。",
					"多一份药，多一分活命机会。"};
			final String line = lines[pick];
			
			// The row holds the line, the speaker name, two null fields, a code equal to 100 plus
			// itemId (here "100"), and "6".
			final String[][] data = {{line, "药品商", null, null, "100", "6"}};
			this.setRows(data);
			// Only cases 0, 1 and 2 call setSelection, with 1, 9 and 8 respectively.
			this.setSelection(1);
			break;
		}
		case 1: {
			final int pick = DrawUtil.randomRange(0, 3);
			final String[] lines = {"少侠您衣服挺帅的啊。",
					"来里面看，总有适合您的。",
					"大甩卖了啊！"};
			final String line = lines[pick];
			
			final String[][] data = {{line, "装备商", null, null, "101", "6"}};
			this.setRows(data);
			this.setSelection(9);
			break;
		}
		case 2: {
			final int pick = DrawUtil.randomRange(0, 3);
			final String[] lines = {"不来一把称手的兵器吗？",
					"刀剑无眼，人生有情啊。",
					"我哪里进的货？这个可是秘密！"};
			final String line = lines[pick];
			
			final String[][] data = {{line, "武器商", null, null, "102", "6"}};
			this.setRows(data);
			this.setSelection(8);
			break;
		}
		case 3: {
			final int pick = DrawUtil.randomRange(0, 3);
			final String[] lines = {"真羡慕修真的人不会老啊。",
					"听说山里面最近不太平。",
					"最近地震越来越频繁了。"};
			final String line = lines[pick];
			
			final String[][] data = {{line, "阿宝", null, null, "103", "6"}};
			this.setRows(data);
			// Cases 3 to 6 set rows without calling setSelection.
			break;
		}

		case 4: {
			final int pick = DrawUtil.randomRange(0, 3);
			final String[] lines = {"晚上最好不要出门，最近在闹鬼啊。",
					"修真到底是个什么感觉？",
					"习武之人切记，仁者无敌。"};
			final String line = lines[pick];
			
			final String[][] data = {{line, "巡逻卫士", null, null, "104", "6"}};
			this.setRows(data);
			break;
		}
		case 5: {
			final int pick = DrawUtil.randomRange(0, 3);
			final String[] lines = {"我的儿子也想学修真呢。",
					"我的儿子不爱读书，就想修真。",
					"修真对皮肤有好处吗？"};
			final String line = lines[pick];
			
			final String[][] data = {{line, "东施", null, null, "105", "6"}};
			this.setRows(data);
			break;
		}
		case 6: {
			final int pick = DrawUtil.randomRange(0, 3);
			final String[] lines = {"卖玩具的货郎伯伯好久没来过了。",
					"前几天白天都能看见月亮，好神奇。",
					"妈妈不准我上山去。"};
			final String line = lines[pick];
			
			final String[][] data = {{line, "小孩", null, null, "106", "6"}};
			this.setRows(data);
			break;
		}
		// An unknown id still draws no random number, since each pick happens inside its case.
		default:
			break;
		}
		
	}

}
