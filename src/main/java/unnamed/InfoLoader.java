/*
 * Sets the about text on TextTable, then passes copyTable a two-row table: three heading strings,
 * then one body string for each heading in the same order.
 */
package unnamed;

public final class InfoLoader {

	public static void loadGameInfo() {
		TextTable.aboutText = "游戏名称：*灵台劫-生死天涯*示例工作室*代理发行*客服电话：*000-00000000*客服邮箱：*support@studio.example";
		TextTable
				.copyTable(new String[][] {
						{ "游戏简介", "使用规则", "操作说明" },

						{
								"中原大地靠无数龙脉支撑，一旦龙脉有虞，则天灾必降。灵真阁镇守龙脉的至宝霸下玺突然神秘失踪，修真弟子虞江远和路小婳面临危局挺身而出，闯入尸魔之地意欲寻回至宝。途遇龙脉守卫者派来的神秘女子舞雪心，一场真假迷离的冒险就此拉开帷幕……",
								"玩家需要操纵主角，与游戏中各色人物进行互动，击退敌人挑战，同时做出各种抉择，推动剧情发展，最终通关。",
								"上方向键：上移*下方向键：下移*左方向键：左移*右方向键：右移*○键：确认*×键：返回*提示键：剧情提示*地图键：小地图*属性键：属性选单" } });
	}
}
