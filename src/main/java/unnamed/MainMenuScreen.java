package unnamed;

import zenmeRix.main.GameMidlet;

/**
 * Main menu entries run from new game through exit; the six kinds set below map to those entries
 * by position.
 */
public final class MainMenuScreen extends MenuScreen {
  public MainMenuScreen(GameMidlet midlet, boolean saveFlag) {
    super(midlet, saveFlag);
  }

  @Override
  public final void createTransition() {
    this.transition = new LoadingTipScreen();
  }

  @Override
  public final void initMenu() {
    this.returnToScene = true;
    this.hideHighlight = false;
    String[] menuItems = new String[] {"新游戏", "读取进度", "游戏帮助", "游戏设置", "游戏关于", "退出游戏"};
    // Order must match menuItems: the position is what links each entry to its kind.
    int[] itemKinds = new int[] {this.kindNewGame, this.kindContinue, this.kindHelp, this.kindSettings, this.kindAbout, this.kindExit};
    this.setItemKinds(itemKinds);
    String[] soundPrompt = new String[] {"是否开启游戏音乐？", "是", "否"};
    String[] exitPrompt = new String[] {"您确认退出游戏吗？", "确认", "返回"};
    this.setup(0, new int[] {50, 50}, new int[] {16777215, 0}, menuItems, 310, 0, 16777215, 0, null, soundPrompt, exitPrompt);
    String[] settingLabels = new String[] {"音乐", "<按方向键调节>", "详细"};
    String[] overwriteLabels = new String[] {"<提示>", "已有存档将被覆盖", "是否确认?"};
    this.setLabels(settingLabels, overwriteLabels);
    this.setPositions(new int[][] {new int[2], new int[2]});
  }

  @Override
  public final void drawOverlay(com.a.a.e.o g) {
    // Redraws two fixed parts of the background by clipping to each area, then restores the
    // full-screen clip so later drawing is not cut off. Like GameScreen, nothing without it.
    if (Config.backgroundImage == null) return;
    g.setClip(30, 192, 138, 138);
    g.a(Config.backgroundImage, 22, 134, 20);
    g.setClip(512, 231, 98, 99);
    g.a(Config.backgroundImage, 345, 148, 20);
    g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
  }
}
