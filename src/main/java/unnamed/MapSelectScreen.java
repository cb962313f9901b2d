/*
 * Fills a map panel for the current level: the constructor sets two header texts, then picks one
 * of seven layouts by level. Each layout passes parallel arrays to setItems, where index i
 * describes one place: its label, grid column and row, map id, required-item list and link
 * directions. The last two arguments are the grid size, equal to the largest column + 1 and
 * largest row + 1 in coords: layoutSix spans columns 0 to 2 and rows 0 to 1, giving 3, 2.
 */
package unnamed;

public final class MapSelectScreen extends MenuPanel {
  public MapSelectScreen(GameView gv, int level) {
    super(gv, level);
    this.headerTexts[0] = "黄色：目的地";
    this.headerTexts[1] = "红色：当前位置";
    // The mapping is not in name order: level 1 uses layoutSix and level 3 uses layoutOne. A level
    // outside 1 to 7 matches no case, so setItems is never called.
    switch (level) {
      case 1 -> this.setupLayoutSix();
      case 2 -> this.setupLayoutSeven();
      case 3 -> this.setupLayoutOne();
      case 4 -> this.setupLayoutTwo();
      case 5 -> this.setupLayoutThree();
      case 6 -> this.setupLayoutFour();
      case 7 -> this.setupLayoutFive();
    }
  }

  /**
   * Inner arrays vary in length per place, and a label keeps the same map id in every layout.
   */
  private void setupLayoutOne() {
    String[] labels = new String[] {"落马森", "归葬坑", "尸蛟渊"};
    int[][] coords = new int[][] {{0, 0}, {0, 1}, {0, 2}};
    int[] mapIds = new int[] {4, 3, 2};
    int[][] reqItems = new int[][] {{14}, {10, 18}, {20}};
    int[][] slotTypes = new int[][] {{linkDown}, {linkDown}, {-1}};
    this.setItems(labels, coords, mapIds, reqItems, slotTypes, 1, 3);
  }

  private void setupLayoutTwo() {
    String[] labels = new String[] {"灵真阁", "落马森", "归葬坑"};
    int[][] coords = new int[][] {{1, 0}, {0, 0}, {0, 1}};
    int[] mapIds = new int[] {1, 4, 3};
    int[][] reqItems = new int[][] {{14}, {-1}, {10, 18}};
    int[][] slotTypes = new int[][] {{-1}, {linkRight}, {linkUp}};
    this.setItems(labels, coords, mapIds, reqItems, slotTypes, 2, 2);
  }

  private void setupLayoutThree() {
    String[] labels = new String[] {"浩然堂", "灵真阁"};
    int[][] coords = new int[][] {{0, 0}, {0, 1}};
    int[] mapIds = new int[] {5, 1};
    int[][] reqItems = new int[][] {{-1}, {2, 10}};
    int[][] slotTypes = new int[][] {{-1}, {linkUp}};
    this.setItems(labels, coords, mapIds, reqItems, slotTypes, 1, 2);
  }

  private void setupLayoutFour() {
    String[] labels = new String[] {"天寒洞", "枯燕林", "灵真阁"};
    int[][] coords = new int[][] {{1, 0}, {1, 1}, {0, 1}};
    int[] mapIds = new int[] {7, 6, 1};
    int[][] reqItems = new int[][] {{14}, {-1}, {18}};
    int[][] slotTypes = new int[][] {{linkDown}, {linkLeft}, {-1}};
    this.setItems(labels, coords, mapIds, reqItems, slotTypes, 2, 2);
  }

  private void setupLayoutFive() {
    String[] labels = new String[] {"天寒洞", "枯燕林"};
    int[][] coords = new int[][] {{0, 0}, {0, 1}};
    int[] mapIds = new int[] {7, 6};
    int[][] reqItems = new int[][] {{14}, {18}};
    int[][] slotTypes = new int[][] {{-1}, {linkUp}};
    this.setItems(labels, coords, mapIds, reqItems, slotTypes, 1, 2);
  }

  private void setupLayoutSix() {
    String[] labels = new String[] {"浩然堂", "灵真阁", "落马森", "枯燕林"};
    int[][] coords = new int[][] {{1, 0}, {1, 1}, {0, 1}, {2, 1}};
    int[] mapIds = new int[] {5, 1, 4, 6};
    int[][] reqItems = new int[][] {{-1}, {-1}, {4, 10, 18}, {14}};
    // The second place lists three link directions, one for each of its neighbours in this grid.
    int[][] slotTypes = new int[][] {{-1}, {linkUp, linkLeft, linkRight}, {-1}, {-1}};
    this.setItems(labels, coords, mapIds, reqItems, slotTypes, 3, 2);
  }

  private void setupLayoutSeven() {
    String[] labels = new String[] {"尸蛟渊", "归葬坑"};
    int[][] coords = new int[][] {{0, 1}, {0, 0}};
    int[] mapIds = new int[] {2, 3};
    int[][] reqItems = new int[][] {{20}, {-1}};
    int[][] slotTypes = new int[][] {{-1}, {linkDown}};
    this.setItems(labels, coords, mapIds, reqItems, slotTypes, 1, 2);
  }
}
