/*
 * Supplies the concrete screen for each of GameView's creation hooks and forwards key and pointer
 * input to a MainMenu dialog whenever one exists. drawOverlay creates that dialog on first use,
 * paints it afterwards, and tears it down when menuClosing is set, then returns to the saved mode.
 * createRole starts a new game: it spawns the squad units, applies a fixed starting party and
 * loads a fixed stage. drawBattle and drawMap repaint fixed areas of the shared background image.
 */
package unnamed;

import sky.Cmidlet.KMidlet;

/**
 * A new game shows the title screen first; otherwise the saved game is restarted at once.
 */
public final class GameScreen extends GameView {
  /**
   * Null until drawOverlay creates it; input handlers drop events while it is null, and
   * releaseExtras destroys it.
   */
  public MainMenu dialog;

  public GameScreen(KMidlet midlet, boolean newGame) {
    super(midlet);
    this.isActive = true;
    this.isBusy = true;

    if (newGame) {
      this.mode = STATE_TITLE;
      this.createTitle();
    } else {
      this.restartGame();
    }
  }

  private void ensureDialog() {
    if (this.dialog == null) {
      this.dialog = new MainMenu(this);
    }
  }

  private void createTitle() {
    this.titleScreen = new IntroScene(this);
  }

  /**
   * Units 0 to 2 each level up nine times and fill five equipment slots; only slot 0 differs per
   * unit (14, 20, 26). Current HP and MP are set after this, so they take the maxima as they stand
   * then.
   */
  private static void setUpStartingParty() {
    UnitStats.setMoney(5000);
    for (int i = 0; i < 9; i++) {
      UnitStats.levelUp(0);
      UnitStats.levelUp(1);
      UnitStats.levelUp(2);
    }
    Equipment.equip(0, 0, 14);
    Equipment.equip(0, 1, 32);
    Equipment.equip(0, 2, 38);
    Equipment.equip(0, 3, 44);
    Equipment.equip(0, 4, 50);
    Equipment.equip(1, 0, 20);
    Equipment.equip(1, 1, 32);
    Equipment.equip(1, 2, 38);
    Equipment.equip(1, 3, 44);
    Equipment.equip(1, 4, 50);
    Equipment.equip(2, 0, 26);
    Equipment.equip(2, 1, 32);
    Equipment.equip(2, 2, 38);
    Equipment.equip(2, 3, 44);
    Equipment.equip(2, 4, 50);
    UnitStats.currentHp[0] = UnitStats.getMaxHp(0);
    UnitStats.currentHp[1] = UnitStats.getMaxHp(1);
    UnitStats.currentHp[2] = UnitStats.getMaxHp(2);
    UnitStats.currentMp[0] = UnitStats.getMaxMp(0);
    UnitStats.currentMp[1] = UnitStats.getMaxMp(1);
    UnitStats.currentMp[2] = UnitStats.getMaxMp(2);
    SkillGrid.learn(0, 0);
    SkillGrid.learn(0, 1);
    SkillGrid.learn(1, 6);
    SkillGrid.learn(1, 7);
    SkillGrid.learn(2, 12);
    SkillGrid.learn(2, 13);
    // Over i = 0..4, items "0" and "1" are each added five times, while "10" and "11" are added
    // only for i = 2, 3 and 4, three times each.
    int i = 0;
    while (i < 5) {
      ItemData.addItem("0");
      ItemData.addItem("1");
      if (i > 1) {
        ItemData.addItem("10");
        ItemData.addItem("11");
      }
      ++i;
    }

  }

  @Override
  public final void initUnits() {
    // The three units differ only in the fourth to seventh and ninth arguments.
    UnitStats.initUnit(0, 1, 380, 130, 90, 500, 350, 0, 8, 0, 0, 0, 100, 5, 5, 0, 0, 5000);
    UnitStats.initUnit(1, 1, 380, 120, 80, 470, 340, 0, 10, 0, 0, 0, 100, 5, 5, 0, 0, 5000);
    UnitStats.initUnit(2, 1, 380, 125, 85, 480, 330, 0, 7, 0, 0, 0, 100, 5, 5, 0, 0, 5000);
  }
  
  @Override
  public final void onKey(int keyCode) {
    if (this.dialog != null) {
      this.dialog.onKeyPressed(keyCode);
    }
  }

  @Override
  public final void onPointerDown(int x, int y) {
    if (this.dialog != null) {
      this.dialog.onPointerPressed(x, y);
    }
  }

  /**
   * The first call only creates the dialog, so it is painted from the next frame on.
   */
  @Override
  public final void drawOverlay(com.a.a.e.o g) {
    if (this.dialog == null) {
      this.returnMode = STATE_WORLD;
      this.ensureDialog();
    } else {
      this.dialog.paint(g);
      if (this.menuClosing) {
        if (this.gameWorld != null) {
          this.gameWorld.exitRequested = false;
        }

        // Frees the dialog before switching mode, and clears menuClosing so this cleanup runs once.
        this.releaseExtras();
        System.gc();
        this.menuClosing = false;
        // Returns to returnMode, which was set to STATE_WORLD when the dialog was created.
        this.mode = this.returnMode;
      }
    }

  }

  @Override
  public final void createGameOverScreen() {
    this.gameOverScreen = new GameOverScreen(this);
  }

  @Override
  public final void onKeyRelease(int code) {
    if (this.dialog != null) {
      this.dialog.onKeyReleased(code);
    }

  }

  @Override
  public final void onPointerRelease(int x, int y) {
    if (this.dialog != null) {
      this.dialog.onPointerDragged(x, y);
    }

  }

  @Override
  public final void createWorld() {
    this.gameWorld = new MainScene(this);
  }

  @Override
  public final void createMap() {
    this.mapScreen = new SubMenu(this);
  }

  /**
   * An existing transition screen is reused rather than rebuilt.
   */
  @Override
  public final void createTransition() {
    if (this.transitionScreen == null) {
      this.transitionScreen = new LoadingTipScreen();
    }

  }

  @Override
  public final void createBattle() {
    this.battleScreen = new BattleScreen(this);
  }

  /**
   * While a battle screen exists, a new ShopMenu with 0 replaces any panel. Otherwise an existing
   * panel is kept, and one is built from lastMode only when none exists.
   */
  @Override
  public final void createPanel() {
    if (this.battleScreen != null) {
      this.panelScreen = new ShopMenu(this, 0);
    } else if (this.panelScreen == null) {
      this.panelScreen = new ShopMenu(this, this.lastMode);
    }

  }

  @Override
  public final void createMenu() {
    this.menuScreen = new SellPanel(this);
  }

  @Override
  public final void createShop() {
    this.shopScreen = new ServiceMenu(this);
  }

  @Override
  public final void createDialog() {
    this.dialogScreen = new PriceDialog(this, this.pendingIndex, this.pendingX, this.pendingY);
  }

  @Override
  public final void createSettings() {
    // Needs gameWorld to be non-null; its levelId selects the MapSelectScreen layout.
    this.settingsScreen = new MapSelectScreen(this, this.gameWorld.levelId);
  }

  /**
   * createWorld replaces any existing world. levelId and subLevel are set before reloadStage, so
   * the stage loads at level 5, sub-level 1.
   */
  @Override
  public final void createRole() {
    Cursor.current = 0;
    this.squad.spawnUnit(1, 0);
    this.squad.spawnUnit(2, 1);
    setUpStartingParty();
    UnitStats.timer = 0;
    this.createWorld();
    this.gameWorld.levelId = 5;
    this.gameWorld.subLevel = 1;
    this.gameWorld.reloadStage();
  }

  /**
   * Each setClip limits the next background draw to one rectangle. The final full-screen clip
   * keeps later drawing from being cut off. Nothing is drawn while backgroundImage is null.
   */
  @Override
  public final void drawBattle(com.a.a.e.o g) {
    if (Config.backgroundImage != null) {
      g.setClip(0, 0, 225, 55);
      g.a(Config.backgroundImage, 0, 0, 20);
      g.setClip(30, 192, 138, 138);
      g.a(Config.backgroundImage, 22, 134, 20);
      g.setClip(512, 231, 98, 99);
      g.a(Config.backgroundImage, 345, 148, 20);
      g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
    }

  }

  /**
   * Nulling the dialog makes the next drawOverlay call build a fresh one.
   */
  @Override
  public final void releaseExtras() {
    if (this.dialog != null) {
      this.dialog.destroy();
      this.dialog = null;
    }

  }

  /**
   * Repaints the same areas as drawBattle, except the first one.
   */
  @Override
  public final void drawMap(com.a.a.e.o g) {
    if (Config.backgroundImage != null) {
      g.setClip(30, 192, 138, 138);
      g.a(Config.backgroundImage, 22, 134, 20);
      g.setClip(512, 231, 98, 99);
      g.a(Config.backgroundImage, 345, 148, 20);
      g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
    }

  }
}
