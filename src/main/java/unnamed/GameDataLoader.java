/*
 * Builds three fixed tables as new literal arrays and passes each to a DataTables setter. The
 * first is an integer effect table of twenty-one rows. The second is a spell table of eighteen
 * string rows with a three-by-six int grid. The third is a magic table of twenty-nine string rows.
 * The private loaders share no state, and each call builds fresh arrays, so a repeated load hands
 * DataTables new tables, not the earlier ones.
 */
package unnamed;

/**
 * Fills DataTables with fixed effect, spell and magic tables. Only loadAll is public.
 */
public final class GameDataLoader {

  private static void loadEffectData() {
    // Each row's first value equals its own position, from 0 to 20. The second value is -1 or -2,
    // and the last two rows also carry -1 in the third column.
    DataTables.setEffectTable(new int[][]{
      {0, -1, 5},
      {1, -1, 5},
      {2, -1, 5},
      {3, -2, 7},
      {4, -1, 4},
      {5, -1, 5},
      {6, -1, 5},
      {7, -1, 5},
      {8, -1, 4},
      {9, -1, 5},
      {10, -1, 4},
      {11, -1, 4},
      {12, -1, 5},
      {13, -1, 4},
      {14, -2, 4},
      {15, -1, 4},
      {16, -1, 10},
      {17, -2, 4},
      {18, -2, 5},
      {19, -1, -1},
      {20, -1, -1}});
  }

  private static void loadSpellData() {

    // Rows take their shape from the first column. The intToString(1) rows have nine columns, a
    // five-field slash string and an intToString(101), (102) or (103) value. The intToString(2)
    // and intToString(4) rows have six columns and a three-field slash string. Every slash string
    // here begins and ends with a slash, unlike the item strings. In every row but position 16,
    // the fourth column is a tenth of the second slash field, so "/1/200/20/2/100/" goes with
    // "20".
    DataTables.load(new String[][]{
      {DrawUtil.intToString(2), "火花枪", "/3/100/50/", "10", "0", "8"},
      {DrawUtil.intToString(1), "千点破", "/1/200/20/2/100/", "20", "5", "0", DrawUtil.intToString(102), "0", "15"},
      {DrawUtil.intToString(2), "怒雷惊", "/2/150/150/", "15", "0", "7"},
      {DrawUtil.intToString(1), "神魂灭", "/1/250/20/3/200/", "25", "5", "0", DrawUtil.intToString(103), "1", "14"},
      {DrawUtil.intToString(1), "辟谷真炎", "/2/200/20/2/250/", "20", "5", "0", DrawUtil.intToString(101), "2", "10"},
      {DrawUtil.intToString(2), "祝融现世", "/1/300/300/", "30", "0", "11"},
      {DrawUtil.intToString(2), "仙女剑", "/1/150/50/", "15", "0", "9"},
      {DrawUtil.intToString(2), "闪耀刃", "/3/100/100/", "10", "0", "6"},
      {DrawUtil.intToString(1), "红莲花", "/2/150/20/3/150/", "15", "5", "0", DrawUtil.intToString(102), "4", "1"},
      {DrawUtil.intToString(2), "九霄云破", "/2/200/200/", "20", "0", "5"},
      {DrawUtil.intToString(1), "桃之夭夭", "/3/250/20/2/250/", "25", "5", "0", DrawUtil.intToString(103), "5", "13"},
      {DrawUtil.intToString(2), "千里落英", "/1/300/300/", "30", "0", "3"},
      {DrawUtil.intToString(2), "龙影", "/2/150/50/", "15", "0", "4"},
      {DrawUtil.intToString(4), "还阳术", "/1/500/100/", "50", "0", "0"},
      {DrawUtil.intToString(2), "惊心剑", "/3/200/150/", "20", "0", "16"},
      {DrawUtil.intToString(1), "破风爪", "/1/250/20/2/200/", "25", "5", "0", DrawUtil.intToString(102), "3", "2"},
      {DrawUtil.intToString(4), "浮屠灵", "/3/1500/250/", "300", "0", "0"},
      {DrawUtil.intToString(1), "煌龙天乱", "/3/300/20/3/300/", "30", "5", "0", DrawUtil.intToString(101), "2", "12"}
    });

    // Each value from 0 to 17 appears once, the same count as the spell rows above. Cell [r][c]
    // holds r*6+c, so [2][3] holds 15.
    DataTables.setSpellGrid(new int[][]{
      {0, 1, 2, 3, 4, 5},
      {6, 7, 8, 9, 10, 11},
      {12, 13, 14, 15, 16, 17}
    });
  }

  private static void loadMagicData() {
    // Every row has "1" in its third column. All rows but position 6 start with intToString(2) and
    // have seven columns. Position 6 starts with intToString(1), has twelve columns and carries an
    // intToString(101) value, like the nine-column spell rows.
    DataTables.setMagicTable(new String[][]{
      {DrawUtil.intToString(2), "尸爆", "1", "1", "130", "0", "14"},
      {DrawUtil.intToString(2), "审死波", "1", "2", "120", "0", "10"},
      {DrawUtil.intToString(2), "乱葬斩", "1", "3", "110", "0", "8"},
      {DrawUtil.intToString(2), "山兽爪", "1", "1", "130", "0", "15"},
      {DrawUtil.intToString(2), "破岩击", "1", "2", "120", "0", "16"},
      {DrawUtil.intToString(2), "碎地拳", "1", "3", "110", "0", "7"},
      {DrawUtil.intToString(1), "冥王破", "1", "1", "130", "50", "0", "0", DrawUtil.intToString(101), "1", "6", "4"},
      {DrawUtil.intToString(2), "九幽鬼怨", "1", "2", "120", "0", "6"},
      {DrawUtil.intToString(2), "逆龙邪火", "1", "3", "110", "0", "11"},
      {DrawUtil.intToString(2), "五虎刀", "1", "1", "130", "0", "9"},
      {DrawUtil.intToString(2), "霸王刀", "1", "2", "120", "0", "1"},
      {DrawUtil.intToString(2), "火焰刀", "1", "3", "110", "0", "14"},
      {DrawUtil.intToString(2), "泼风势", "1", "2", "115", "0", "10"},
      {DrawUtil.intToString(2), "雷霆势", "1", "3", "125", "0", "6"},
      {DrawUtil.intToString(2), "灵碎", "1", "1", "130", "0", "3"},
      {DrawUtil.intToString(2), "天光气劲", "1", "2", "120", "0", "16"},
      {DrawUtil.intToString(2), "夺魂杀", "1", "3", "110", "0", "5"},
      {DrawUtil.intToString(2), "真元爆", "1", "2", "115", "0", "11"},
      {DrawUtil.intToString(2), "钻心雷", "1", "3", "125", "0", "4"},
      {DrawUtil.intToString(2), "化尸击", "1", "1", "130", "0", "13"},
      {DrawUtil.intToString(2), "怨怒", "1", "2", "120", "0", "8"},
      {DrawUtil.intToString(2), "鬼乱", "1", "3", "110", "0", "7"},
      {DrawUtil.intToString(2), "枉死爪", "1", "2", "115", "0", "15"},
      {DrawUtil.intToString(2), "削命斩", "1", "3", "125", "0", "10"},
      {DrawUtil.intToString(2), "刺血锥", "1", "1", "130", "0", "5"},
      {DrawUtil.intToString(2), "尸王毒", "1", "2", "120", "0", "4"},
      {DrawUtil.intToString(2), "妖虫杀", "1", "3", "110", "0", "15"},
      {DrawUtil.intToString(2), "碎心", "1", "2", "115", "0", "13"},
      {DrawUtil.intToString(2), "燃魂毒", "1", "3", "125", "0", "9"}
    });
  }

  /**
   * Spell data loads first, then magic, then effect data.
   */
  public final void loadAll() {
    // It is an instance method over static loaders in a class with no fields, so it does the same
    // work on any GameDataLoader instance.
    loadSpellData();
    loadMagicData();
    loadEffectData();
  }
}
