/*
 * Builds a string table of 57 item rows and an int table of 57 rows, and passes both to
 * ArrayTable.load in a single call. Nothing here keeps state, so each call of loadItems creates
 * fresh arrays. The string rows fall into runs by their first column: fourteen intToString(1)
 * rows, then forty-two intToString(2) rows in seven runs of six, then one final intToString(1)
 * row. The int table's fourth column follows the same runs: 1 for the first fourteen rows, 2 for
 * the forty-two, and 11 for the last row.
 */
package unnamed;

/**
 * The class has no fields, and its one method is static, so callers need no instance. Its whole
 * content is the two literal arrays. Both arrays hold 57 rows, so adding or removing a row in only
 * one of them leaves their lengths unequal.
 */
public final class ItemTableLoader {
	
	/**
	 * The first fourteen string rows have four columns: a type value, a name, a two-field slash
	 * string such as "400/80", and an intToString value. Rows 8 to 13 add "x" as a fifth column.
	 * In each of the seven runs of six intToString(2) rows, a three-field slash string comes with
	 * six columns and a four-field one adds a seventh, so "10/90/400" has six and "30/320/3/7000"
	 * has seven. Within each run the first slash field climbs 10, 20, 30, 40, 50, 60. The
	 * weapon-like first three runs use intToString(0), (1) and (2) in the fourth column. The later
	 * four runs use intToString(6) there and 1 to 4 in the fifth column.
	 */
	public static void loadItems(){
		// Each int row has four values. Rows 0 to 13 share 10 and -1 in the middle columns. Their
		// first value is 0xff00 for the first eight rows and 0x99ff for the next six, the same
		// split as the rows without and with "x". Each of the seven runs of six repeats one
		// pattern in the first and third columns: 0xff00 with 6, 0x99ff with 7 twice, 0xcc00ff
		// with 8 twice, then 0xff6600 with 9. The second column is constant within a run and takes
		// 0, 1, 2, 6, 7, 8, 9 in turn; for the first three runs it equals the string row's fourth
		// column. The last row sits at position 56, the same as the "50000/100" string row.
		ArrayTable.load(
		new String[][]{
				{DrawUtil.intToString(1), "体恤方", "400/80", DrawUtil.intToString(1)},
				{DrawUtil.intToString(1), "益气藻", "300/80", DrawUtil.intToString(2)},
				{DrawUtil.intToString(1), "鹧鸪血", "800/150", DrawUtil.intToString(1)},
				{DrawUtil.intToString(1), "养元羹", "500/150", DrawUtil.intToString(2)},
				{DrawUtil.intToString(1), "生血酒", "1500/320", DrawUtil.intToString(1)},
				{DrawUtil.intToString(1), "御灵浆", "1000/320", DrawUtil.intToString(2)},
				{DrawUtil.intToString(1), "天蚕果", "3500/500", DrawUtil.intToString(1)},
				{DrawUtil.intToString(1), "玲珑液", "2500/500", DrawUtil.intToString(2)},
				{DrawUtil.intToString(1), "金身丸", "30/600", DrawUtil.intToString(4), "x"},
				{DrawUtil.intToString(1), "百年晶", "30/600", DrawUtil.intToString(5), "x"},
				{DrawUtil.intToString(1), "五行散", "60/800", DrawUtil.intToString(4), "x"},
				{DrawUtil.intToString(1), "嫦娥泪", "60/800", DrawUtil.intToString(5), "x"},
				{DrawUtil.intToString(1), "不周练", "90/1000", DrawUtil.intToString(4), "x"},
				{DrawUtil.intToString(1), "大鲲鳞", "90/1000", DrawUtil.intToString(5), "x"},
				
				{DrawUtil.intToString(2), "铁枪", "10/90/400", DrawUtil.intToString(0), DrawUtil.intToString(0), DrawUtil.intToString(2)},
				{DrawUtil.intToString(2), "花枪", "20/160/1600", DrawUtil.intToString(0), DrawUtil.intToString(0), DrawUtil.intToString(2)},
				{DrawUtil.intToString(2), "翼虎", "30/320/3/7000", DrawUtil.intToString(0), DrawUtil.intToString(0), DrawUtil.intToString(2), DrawUtil.intToString(6)},
				{DrawUtil.intToString(2), "商纣", "40/530/5/10000", DrawUtil.intToString(0), DrawUtil.intToString(0), DrawUtil.intToString(2), DrawUtil.intToString(6)},
				{DrawUtil.intToString(2), "长坂梦", "50/840/8/15000", DrawUtil.intToString(0), DrawUtil.intToString(0), DrawUtil.intToString(2), DrawUtil.intToString(6)},
				{DrawUtil.intToString(2), "封神令", "60/5300/10/30000", DrawUtil.intToString(0), DrawUtil.intToString(0), DrawUtil.intToString(2), DrawUtil.intToString(6)},
				{DrawUtil.intToString(2), "铁剑", "10/70/400", DrawUtil.intToString(1), DrawUtil.intToString(0), DrawUtil.intToString(2)},
				{DrawUtil.intToString(2), "斩剑", "20/130/1600", DrawUtil.intToString(1), DrawUtil.intToString(0), DrawUtil.intToString(2)},
				{DrawUtil.intToString(2), "桃花刺", "30/280/3/7000", DrawUtil.intToString(1), DrawUtil.intToString(0), DrawUtil.intToString(2), DrawUtil.intToString(6)},
				{DrawUtil.intToString(2), "圣火晶", "40/470/5/10000", DrawUtil.intToString(1), DrawUtil.intToString(0), DrawUtil.intToString(2), DrawUtil.intToString(6)},
				{DrawUtil.intToString(2), "九天百合", "50/760/8/15000", DrawUtil.intToString(1), DrawUtil.intToString(0), DrawUtil.intToString(2), DrawUtil.intToString(6)},
				{DrawUtil.intToString(2), "刹那芳华", "60/5100/10/30000", DrawUtil.intToString(1), DrawUtil.intToString(0), DrawUtil.intToString(2), DrawUtil.intToString(6)},
				{DrawUtil.intToString(2), "龙刺", "10/80/400", DrawUtil.intToString(2), DrawUtil.intToString(0), DrawUtil.intToString(2)},
				{DrawUtil.intToString(2), "战刀", "20/150/1600", DrawUtil.intToString(2), DrawUtil.intToString(0), DrawUtil.intToString(2)},
				{DrawUtil.intToString(2), "断心", "30/300/3/7000", DrawUtil.intToString(2), DrawUtil.intToString(0), DrawUtil.intToString(2), DrawUtil.intToString(6)},
				{DrawUtil.intToString(2), "极乐赋", "40/500/5/10000", DrawUtil.intToString(2), DrawUtil.intToString(0), DrawUtil.intToString(2), DrawUtil.intToString(6)},
				{DrawUtil.intToString(2), "枉死牌", "50/800/8/15000", DrawUtil.intToString(2), DrawUtil.intToString(0), DrawUtil.intToString(2), DrawUtil.intToString(6)},
				{DrawUtil.intToString(2), "八方光明", "60/5200/10/30000", DrawUtil.intToString(2), DrawUtil.intToString(0), DrawUtil.intToString(2), DrawUtil.intToString(6)},
				
				{DrawUtil.intToString(2), "头巾", "10/200/100/250", DrawUtil.intToString(6), DrawUtil.intToString(1), DrawUtil.intToString(0), DrawUtil.intToString(1)},
				{DrawUtil.intToString(2), "竹盔", "20/500/250/1000", DrawUtil.intToString(6), DrawUtil.intToString(1), DrawUtil.intToString(0), DrawUtil.intToString(1)},
				{DrawUtil.intToString(2), "战盔", "30/800/400/5000", DrawUtil.intToString(6), DrawUtil.intToString(1), DrawUtil.intToString(0), DrawUtil.intToString(1)},
				{DrawUtil.intToString(2), "火凤帽", "40/1200/600/7000", DrawUtil.intToString(6), DrawUtil.intToString(1), DrawUtil.intToString(0), DrawUtil.intToString(1)},
				{DrawUtil.intToString(2), "银龙顶", "50/2000/1000/9000", DrawUtil.intToString(6), DrawUtil.intToString(1), DrawUtil.intToString(0), DrawUtil.intToString(1)},
				{DrawUtil.intToString(2), "金乌盔", "60/5000/3500/15000", DrawUtil.intToString(6), DrawUtil.intToString(1), DrawUtil.intToString(0), DrawUtil.intToString(1)},
				{DrawUtil.intToString(2), "定魂衣", "10/40/350", DrawUtil.intToString(6), DrawUtil.intToString(2), DrawUtil.intToString(3)},
				{DrawUtil.intToString(2), "护心甲", "20/80/1400", DrawUtil.intToString(6), DrawUtil.intToString(2), DrawUtil.intToString(3)},
				{DrawUtil.intToString(2), "仙人袍", "30/150/6000", DrawUtil.intToString(6), DrawUtil.intToString(2), DrawUtil.intToString(3)},
				{DrawUtil.intToString(2), "洗龙铠", "40/250/500/8000", DrawUtil.intToString(6), DrawUtil.intToString(2), DrawUtil.intToString(3), DrawUtil.intToString(0)},
				{DrawUtil.intToString(2), "四象衣", "50/400/1000/10000", DrawUtil.intToString(6), DrawUtil.intToString(2), DrawUtil.intToString(3), DrawUtil.intToString(0)},
				{DrawUtil.intToString(2), "八荒甲", "60/800/1500/25000", DrawUtil.intToString(6), DrawUtil.intToString(2), DrawUtil.intToString(3), DrawUtil.intToString(0)},
				{DrawUtil.intToString(2), "步履", "10/10/200", DrawUtil.intToString(6), DrawUtil.intToString(3), DrawUtil.intToString(10)},
				{DrawUtil.intToString(2), "战鞋", "20/25/800", DrawUtil.intToString(6), DrawUtil.intToString(3), DrawUtil.intToString(10)},
				{DrawUtil.intToString(2), "金革靴", "30/35/3/4500", DrawUtil.intToString(6), DrawUtil.intToString(3), DrawUtil.intToString(10), DrawUtil.intToString(5)},
				{DrawUtil.intToString(2), "龙步台", "40/50/5/6500", DrawUtil.intToString(6), DrawUtil.intToString(3), DrawUtil.intToString(10), DrawUtil.intToString(5)},
				{DrawUtil.intToString(2), "玄冥靴", "50/70/8/8500", DrawUtil.intToString(6), DrawUtil.intToString(3), DrawUtil.intToString(10), DrawUtil.intToString(5)},
				{DrawUtil.intToString(2), "定军踏", "60/120/10/10000", DrawUtil.intToString(6), DrawUtil.intToString(3), DrawUtil.intToString(10), DrawUtil.intToString(5)},
				{DrawUtil.intToString(2), "蓝玉戒", "10/50/300", DrawUtil.intToString(6), DrawUtil.intToString(4), DrawUtil.intToString(2)},
				{DrawUtil.intToString(2), "琥珀残", "20/100/1200", DrawUtil.intToString(6), DrawUtil.intToString(4), DrawUtil.intToString(2)},
				{DrawUtil.intToString(2), "鸽血珠", "30/150/50/5500", DrawUtil.intToString(6), DrawUtil.intToString(4), DrawUtil.intToString(2), DrawUtil.intToString(3)},
				{DrawUtil.intToString(2), "明月夜", "40/200/100/7500", DrawUtil.intToString(6), DrawUtil.intToString(4), DrawUtil.intToString(2), DrawUtil.intToString(3)},
				{DrawUtil.intToString(2), "免死符", "50/400/200/9500", DrawUtil.intToString(6), DrawUtil.intToString(4), DrawUtil.intToString(2), DrawUtil.intToString(3)},
				{DrawUtil.intToString(2), "千古石", "60/650/350/20000", DrawUtil.intToString(6), DrawUtil.intToString(4), DrawUtil.intToString(2), DrawUtil.intToString(3)},
				
				{DrawUtil.intToString(1), "周天丸", "50000/100", DrawUtil.intToString(0)}
		},
		new int[][]{
			{0xff00, 10, -1, 1},
			{0xff00, 10, -1, 1},
			{0xff00, 10, -1, 1},
			{0xff00, 10, -1, 1},
			{0xff00, 10, -1, 1},
			{0xff00, 10, -1, 1},
			{0xff00, 10, -1, 1},
			{0xff00, 10, -1, 1},
			{0x99ff, 10, -1, 1},
			{0x99ff, 10, -1, 1},
			{0x99ff, 10, -1, 1},
			{0x99ff, 10, -1, 1},
			{0x99ff, 10, -1, 1},
			{0x99ff, 10, -1, 1},
			{0xff00, 0, 6, 2},
			{0x99ff, 0, 7, 2},
			{0x99ff, 0, 7, 2},
			{0xcc00ff, 0, 8, 2},
			{0xcc00ff, 0, 8, 2},
			{0xff6600, 0, 9, 2},
			{0xff00, 1, 6, 2},
			{0x99ff, 1, 7, 2},
			{0x99ff, 1, 7, 2},
			{0xcc00ff, 1, 8, 2},
			{0xcc00ff, 1, 8, 2},
			{0xff6600, 1, 9, 2},
			{0xff00, 2, 6, 2},
			{0x99ff, 2, 7, 2},
			{0x99ff, 2, 7, 2},
			{0xcc00ff, 2, 8, 2},
			{0xcc00ff, 2, 8, 2},
			{0xff6600, 2, 9, 2},
			{0xff00, 6, 6, 2},
			{0x99ff, 6, 7, 2},
			{0x99ff, 6, 7, 2},
			{0xcc00ff, 6, 8, 2},
			{0xcc00ff, 6, 8, 2},
			{0xff6600, 6, 9, 2},
			{0xff00, 7, 6, 2},
			{0x99ff, 7, 7, 2},
			{0x99ff, 7, 7, 2},
			{0xcc00ff, 7, 8, 2},
			{0xcc00ff, 7, 8, 2},
			{0xff6600, 7, 9, 2},
			{0xff00, 8, 6, 2},
			{0x99ff, 8, 7, 2},
			{0x99ff, 8, 7, 2},
			{0xcc00ff, 8, 8, 2},
			{0xcc00ff, 8, 8, 2},
			{0xff6600, 8, 9, 2},
			{0xff00, 9, 6, 2},
			{0x99ff, 9, 7, 2},
			{0x99ff, 9, 7, 2},
			{0xcc00ff, 9, 8, 2},
			{0xcc00ff, 9, 8, 2},
			{0xff6600, 9, 9, 2},
			{0xff6600, 10, -1, 11}
		}
		);
	}
}
