/*
 * Runs the game's frame loop on its own thread and keeps an integer mode that decides which screen
 * is painted each frame and which one receives input. Platform input callbacks only store key
 * codes and coordinates in pending fields under the view's lock; the loop then draws one frame
 * into backBuffer and dispatches the stored input by mode, clearing each pending value to -999.
 * Scene changes go through the transitioning flag: the transition screen is ticked, and at its
 * threshold the value of mode picks the swap, such as saving world and party state into the saved*
 * fields before a battle and restoring them from those fields afterwards. Subclasses supply the
 * create* factories, the overlay handlers for mode 5 and initUnits.
 */
package unnamed;

import javax.microedition.media.MediaException;

import zenmeRix.main.GameMidlet;

public abstract class GameView
  extends com.a.a.f.a
  implements Runnable
{
  /**
   * Copied into mapScreen.order each time openMap or restartGame creates a new map screen.
   */
  public int savedLevel;
  /**
   * Written by saveWorldState and applied to gameWorld.levelId by returnToWorld, restoreWorld and
   * restartGame before reloadStage.
   */
  public int savedLevelId;
  public boolean needsRedraw;
  public boolean exitRequested;
  public boolean menuClosed;
  public int savedMapX;
  public int savedMapY;
  public int savedSubLevel;
  /**
   * While true, drawCurrentState ticks the transition screen instead of painting the current mode,
   * the input callbacks store nothing, and every dispatch method returns at once; mode then
   * selects what happens at the transition threshold.
   */
  public boolean transitioning;
  /**
   * pendingIndex, pendingX, pendingY and pendingFlag are set together by requestScene just before
   * it switches to mode 20.
   */
  public int pendingX;
  public int pendingY;
  public boolean pageDone;
  public int price;
  /**
   * Copied into transitioning when the mode 20 dialog closes, so a dialog opened with this flag
   * true is followed by a transition.
   */
  public boolean pendingFlag;
  public int savedSecondIndex;
  public int savedThirdIndex;
  /**
   * Mode that becomes current when the shop (mode 14) or the dialog (mode 20) finishes and is
   * released.
   */
  public int returnMode;
  public int savedRoleCount;
  public int savedLeadIndex;
  /**
   * The loop in run continues only while this is true; startThread sets it, and the shutdown
   * branch of run clears it.
   */
  private boolean running;
  /**
   * Once set, run takes its shutdown branch on the next pass instead of drawing a frame.
   */
  private boolean paused;
  public Screen titleScreen;
  public EndScreen gameOverScreen;
  public Layer mapScreen;
  public TimedEntity transitionScreen;
  public GameScene gameWorld;
  public SquadController squad;
  public FightScreen battleScreen;
  public BuyPanel panelScreen;
  public SellPanel menuScreen;
  public ShopScreen shopScreen;
  public PopupDialog dialogScreen;
  public MenuPanel settingsScreen;
  /**
   * These closing flags are checked right after their screen has been drawn for the frame;
   * drawCurrentState then frees the screen and moves to another mode.
   */
  public boolean panelClosing;
  public boolean menuClosing;
  public boolean shopClosing;
  public int savedFacing;
  public boolean savedCarrying;
  public int[][] savedNpcPositions;
  public int[][] savedEnemyPositions;
  public boolean[] savedEnemyHidden;
  /**
   * Counts the frames after a transition ends; input is neither stored nor dispatched until it
   * passes 3, when transitionActive is cleared and the count returns to 0.
   */
  public byte transitionFrames;
  /**
   * Frames drawn in the current one-second window; run resets it to 0 when a window ends.
   */
  private int fpsCounter;
  public int[] savedEnemyTimers;
  /**
   * Makes restartGame rebuild into the map (mode 1) when true, or into the world at the saved
   * scroll and positions (mode 0) when false.
   */
  public boolean loadFromSave;
  public boolean isLocked;
  public boolean isHidden;
  public boolean isReady;
  public boolean isBusy;
  public boolean isDirty;
  public boolean isActive;
  public int pendingIndex;
  public boolean dialogDone;
  /**
   * Key code waiting for dispatchKey; -999 means no key is waiting.
   */
  private int pendingKey;
  /**
   * The mode in force when the pause began, restored by the first key or pointer press made while
   * mode is -99.
   */
  public int savedMode;
  /**
   * Key code stored by P and waiting for dispatchKeyRelease; -999 means none.
   */
  private int pendingKeyRelease;
  /**
   * When the panel or the menu closes, true returns to mode 0 and false to mode 5; for the panel
   * it is only read when no map screen exists but a world does.
   */
  public boolean returnToMap;
  public boolean pendingRedraw;
  public boolean needsRefresh;
  /**
   * Set when aw first enters pause, so a second aw while already paused does not overwrite
   * savedMode with -99.
   */
  public boolean wasPaused;
  /**
   * In mixed input mode, picks pointer dispatch when true and key dispatch when false for the next
   * frame.
   */
  public boolean pointerInUse;
  public boolean showDebug;
  /**
   * Pending press and release coordinates use -999 as the empty marker, set back after each
   * dispatch.
   */
  public int pendingPressX;
  public int pendingPressY;
  public int pendingReleaseX;
  public int pendingReleaseY;
  /**
   * Set when a transition reaches its cap; while true, input is not stored and the frame counted
   * by transitionFrames is not passed to cu().
   */
  public boolean transitionActive;
  /**
   * Besides the named states, the code uses 1 (map), 2 and 4 (returns to the world), 20 (dialog),
   * 21 (settings) and -99 (pause screen).
   */
  public int mode;
  public int lastMode;
  /**
   * These are final fields with constant initializers, which lets the switch statements in this
   * class use them as case labels.
   */
  public final int STATE_WORLD = 0;
  public final int STATE_SHOP = 14;
  public final int STATE_PANEL = 6;
  public final int STATE_MENU = 7;
  public final int STATE_BATTLE = 3;
  public final int STATE_OVERLAY = 5;
  public final int STATE_TITLE = 9;
  public final int STATE_NEW_GAME = 10;
  public final int STATE_EXIT = 11;
  public final int STATE_GAME_OVER = 12;
  public final int STATE_RESTART = 13;
  /**
   * Each of the three party arrays holds x, y and action for one unit, filled by saveRoleState or
   * the save loader and applied by restoreWorld and restartGame.
   */
  public int[] savedLeadPos;
  public int[] savedSecondPos;
  public int[] savedThirdPos;
  /**
   * Sized from Config.flagCount at construction and set to null by releaseAll.
   */
  public boolean[] savedFlags;
  public GameMidlet midlet;
  /**
   * Obtained from cV() in the constructor, handed to every drawing method each frame, and dropped
   * when the loop shuts down.
   */
  private com.a.a.e.o backBuffer;
  
  public GameView(GameMidlet midlet)
  {
    super(false);
  
    
    this.savedLeadPos = new int[3];
    this.savedSecondPos = new int[3];
    this.savedThirdPos = new int[3];
    this.savedFlags = new boolean[Config.flagCount];
    this.midlet = midlet;
    o(true);
    this.backBuffer = cV();
    this.backBuffer.a(Config.font);
    // The frame delay starts at its default; handleDebugKey and the end of a transition change it
    // later.
    Config.frameDelay = Config.defaultFrameDelay;
    GameSaver saver = new GameSaver(this);
    // Stored settings are loaded only when a save exists; with no save, the defaults in Config
    // stay as they are.
    if (GameSaver.hasSaveData()) {
      saver.loadSettings();
    }
    System.gc();
  }
  
  @Override
  public synchronized void P(int keyCode)
  {
    // A release is ignored during a transition, the frames after it, or while a 640-wide screen
    // does not have height 360, which is the same gate used by the other input callbacks.
    if ((!this.transitioning) && (!this.transitionActive) && ((Config.screenWidth != 640) || (getHeight() == 360))) {
      this.pendingKeyRelease = keyCode;
    }
  }
  
  /**
   * Must be called after construction to start the loop; the thread stops by itself once paused is
   * set.
   */
  public final void startThread()
  {
    this.running = true;
    new Thread(this).start();
  }
  
  /**
   * Layout 1 draws the title text plus a framed box with two lines, and layout 2 draws the box and
   * two lines without the title; any other layoutType gets only the full-screen panel.
   */
  private static void drawPauseScreen(com.a.a.e.o g)
  {
    g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
    UiPainter.drawPanel(g);
    if (Config.layoutType == 1)
    {
      DrawUtil.drawOutlinedText(g, Config.pauseTexts[0], Config.originX + 153, Config.originY + 17, 17, 16777215, 0);
      // The box height of four font lines fits the two text lines, which sit at the box top and
      // two font heights lower.
      UiPainter.drawPanelFrame(g, Config.originX + 23, 120, 194, Config.font.getHeight() * 4, true);
      DrawUtil.drawOutlinedText(g, Config.pauseTexts[1], Config.screenWidth >> 1, 125, 17, 16777215, 0);
      DrawUtil.drawOutlinedText(g, Config.pauseTexts[2], Config.screenWidth >> 1, Config.font.getHeight() * 2 + 130, 17, 16777215, 0);
    }
    else if (Config.layoutType == 2)
    {
      UiPainter.drawPanelFrame(g, Config.originX + 0, Config.originY + 35, 176, Config.font.getHeight() * 4, true);
      DrawUtil.drawOutlinedText(g, Config.pauseTexts[1], Config.screenWidth >> 1, Config.originY + 40, 17, 16777215, 0);
      DrawUtil.drawOutlinedText(g, Config.pauseTexts[2], Config.screenWidth >> 1, Config.font.getHeight() * 2 + 45 + Config.originY, 17, 16777215, 0);
    }
  }
  
  /**
   * Draws one frame of the current state. During a transition it ticks the transition screen,
   * performs the scene swap once when the threshold flag is raised, and ends the transition when
   * the cap flag is raised. Otherwise it paints by mode, creates a missing sub-screen on its first
   * frame (drawing nothing else that frame), and frees a finished one and picks the next mode.
   */
  private void drawCurrentState(com.a.a.e.o g)
  {
    if (this.transitioning)
    {
      // If a transition was requested with no transition screen, one is made and music is stopped
      // and rewound. createTransition must create transitionScreen, because it is dereferenced
      // just below.
      if (this.transitionScreen == null)
      {
        Config.frameDelay = Config.defaultFrameDelay;
        createTransition();
        if (this.midlet.musicVolume != 0) {
          try
          {
            this.midlet.player.stop();
            this.midlet.player.seek(0L);
          }
          catch (MediaException e)
          {
            e.printStackTrace();
          }
        }
      }
      this.transitionScreen.tick(g);
      if (this.transitionScreen.thresholdReached)
      {
        // The flag is cleared first so the swap below runs only once even if the transition keeps
        // ticking.
        this.transitionScreen.thresholdReached = false;
        switch (this.mode)
        {
        // Mode 0 reloads the current stage in place and stays in mode 0.
        case STATE_WORLD: 
          this.gameWorld.reloadStage();
          break;
        // Mode 1 frees the world and opens the map; the mode stays 1, so the map is drawn after
        // the transition.
        case 1: 
          openMap();
          break;
        case 2: 
          returnToWorld();
          this.mode = STATE_WORLD;
          break;
        // Mode 3 saves the party and world, frees both and builds the battle; createBattle must
        // set battleScreen, since mode 3 paints it with no null check.
        case STATE_BATTLE: 
          saveRoleState();
          break;
        case 4: 
          restoreWorld();
          this.mode = STATE_WORLD;
          break;
        case STATE_NEW_GAME: 
          startNewGame();
          this.mode = STATE_WORLD;
          break;
        // Mode 11 frees everything and builds the menu scene without its intro; the paused flag
        // is set once drawCurrentState later runs with mode 11.
        case STATE_EXIT: 
          releaseAll();
          System.gc();
          this.midlet.createMenuScene(false);
          break;
        case STATE_GAME_OVER: 
          releaseAll();
          System.gc();
          createGameOverScreen();
          break;
        case STATE_RESTART: 
          // restartGame sets mode itself, ending at 1 or 0 depending on loadFromSave.
          restartGame();
        }
      }
      // At the cap the transition screen is freed and music updated; battle (mode 3) switches to
      // the battle frame delay and every other mode to the default.
      if (this.transitionScreen.capReached)
      {
        this.transitionActive = true;
        if (this.mode == STATE_BATTLE) {
          Config.frameDelay = Config.battleFrameDelay;
        } else {
          Config.frameDelay = Config.defaultFrameDelay;
        }
        this.transitionScreen.release();
        this.transitionScreen = null;
        System.gc();
        this.transitioning = false;
        this.midlet.updateMusic();
      }
    }
    else
    {
      switch (this.mode)
      {
      case STATE_WORLD: 
        this.gameWorld.paint(g);
        break;
      case 1: 
        drawMap(g);
        break;
      case STATE_BATTLE: 
        // In battle the refresh flag is only cleared; the world is not repainted here because it
        // has been freed.
        if (this.needsRefresh)
        {
          this.needsRefresh = false;
        }
        this.battleScreen.render(g);
        // the map is drawn over the battle in states 2 and 4, and in state 1 while its menu shows
        if (this.battleScreen.state != 2)
        {
          if (this.battleScreen.state != 4)
          {
            if ((this.battleScreen.state != 1) || (!this.battleScreen.menuVisible)) {
              break;
            }
          }
        }
        drawMap(g);
        break;
      case STATE_OVERLAY: 
        // pendingRedraw is set when a pause ends back into mode 5, so the scene under the overlay
        // is repainted once: the world if it exists, otherwise the map.
        if (this.pendingRedraw)
        {
          if (this.gameWorld != null) {
            this.gameWorld.paint(g);
          } else {
            drawMap(g);
          }
          this.pendingRedraw = false;
        }
        if (this.needsRefresh)
        {
          this.needsRefresh = false;
          if (this.gameWorld != null) {
            this.gameWorld.paint(g);
          }
        }
        drawOverlay(g);
        break;
      case STATE_PANEL: 
        if (this.panelScreen == null)
        {
          // The panel is created on this frame and first drawn on the next.
          createPanel();
        }
        else
        {
          // The refresh repaints whatever is under the panel: the world, then the battle with the
          // map over it when a battle exists.
          if (this.needsRefresh)
          {
            if (this.gameWorld != null) {
              this.gameWorld.paint(g);
            }
            if (this.battleScreen != null)
            {
              this.battleScreen.render(g);
              drawMap(g);
            }
            this.needsRefresh = false;
            this.mode = STATE_PANEL;
          }
          this.panelScreen.draw(g);
          if (this.panelClosing)
          {
            this.panelClosing = false;
            this.panelScreen.dispose();
            this.panelScreen = null;
            System.gc();
            // Next mode after the panel: with a map present, overlay mode 5; with a world, 0 if
            // returnToMap is true or else 5; with neither, battle mode 3 at the battle frame
            // delay. For example, closing the panel during a battle with no world goes back to
            // mode 3.
            if (this.mapScreen != null) {
              this.mode = STATE_OVERLAY;
            } else if (this.gameWorld != null) {
              if (!this.returnToMap) {
                this.mode = STATE_OVERLAY;
              } else {
                this.mode = STATE_WORLD;
              }
            } else {
              Config.frameDelay = Config.battleFrameDelay;
              this.mode = STATE_BATTLE;
            }
          }
        }
        break;
      case STATE_MENU: 
        if (this.menuScreen == null)
        {
          createMenu();
        }
        else
        {
          this.menuScreen.render(g);
          if (this.pageDone)
          {
            this.pageDone = false;
            this.menuScreen.release();
            this.menuScreen = null;
            System.gc();
            // The menu returns to the world (mode 0) when returnToMap is true, or to the overlay
            // (mode 5) otherwise.
            if (this.returnToMap) {
              this.mode = STATE_WORLD;
            } else {
              this.mode = STATE_OVERLAY;
            }
          }
        }
        break;
      case STATE_TITLE: 
        this.titleScreen.paint(g);
        break;
      case STATE_EXIT: 
        // run then sees paused on its next pass, stops the loop and calls the midlet's
        // enterMenuScene.
        this.paused = true;
        break;
      case STATE_GAME_OVER: 
        this.gameOverScreen.paint(g);
        break;
      case STATE_SHOP: 
        if (this.shopScreen == null)
        {
          createShop();
        }
        else
        {
          if (this.needsRefresh)
          {
            this.needsRefresh = false;
            if (this.gameWorld != null) {
              this.gameWorld.paint(g);
            }
          }
          this.shopScreen.render(g);
          if (this.shopClosing)
          {
            this.shopClosing = false;
            // The world's secondaryExit is cleared when the shop closes, then the mode saved in
            // returnMode is resumed.
            if (this.gameWorld != null) {
              this.gameWorld.secondaryExit = false;
            }
            this.shopScreen.release();
            this.shopScreen = null;
            System.gc();
            this.mode = this.returnMode;
          }
        }
        break;
      case 20: 
        // Mode 20 is entered through requestScene; the dialog itself is built here on its first
        // frame.
        if (this.dialogScreen == null)
        {
          createDialog();
        }
        else
        {
          this.dialogScreen.render(g);
          if (this.dialogDone)
          {
            this.dialogDone = false;
            this.dialogScreen.release();
            this.dialogScreen = null;
            System.gc();
            // For example, after requestScene(i, x, y, true) with returnMode 0, closing the dialog
            // starts a transition, and at its threshold mode 0 reloads the stage.
            this.transitioning = this.pendingFlag;
            this.mode = this.returnMode;
            this.needsRefresh = true;
          }
        }
        break;
      case 21: 
        if (this.settingsScreen == null)
        {
          createSettings();
        }
        else if (this.menuClosed)
        {
          this.menuClosed = false;
          this.settingsScreen.dispose();
          this.settingsScreen = null;
          System.gc();
          this.mode = STATE_WORLD;
        }
        else
        {
          // Settings are drawn with the map painted over them; when menuClosed is set, the
          // settings screen is disposed and the game returns to mode 0 without drawing.
          this.settingsScreen.paint(g);
          drawMap(g);
        }
        break;
      default: 
        break;
      }
    }
  }
  
  /**
   * This copies the level, scroll position, NPC positions and enemy states into the saved* fields
   * and then frees gameWorld. restoreWorld and restartGame read these fields back by index, so the
   * rebuilt stage must have the same npc and enemy counts.
   */
  private void saveWorldState()
  {
    this.savedLevelId = this.gameWorld.levelId;
    this.savedSubLevel = this.gameWorld.subLevel;
    this.savedMapX = this.gameWorld.map.scrollX;
    this.savedMapY = this.gameWorld.map.scrollY;
    int j;
    if (this.gameWorld.npcManager != null)
    {
      // Any earlier table is cleared before a new one is sized from the current NPC count; rows
      // hold x then y.
      if (this.savedNpcPositions != null)
      {
        for (int i = 0; i < this.savedNpcPositions.length; i++) {
          this.savedNpcPositions[i] = null;
        }
        this.savedNpcPositions = null;
      }
      this.savedNpcPositions = new int[this.gameWorld.npcManager.npcs.length][2];
      for (j = 0; j < this.gameWorld.npcManager.npcs.length; j++)
      {
        this.savedNpcPositions[j][0] = this.gameWorld.npcManager.npcs[j].sprite.x;
        this.savedNpcPositions[j][1] = this.gameWorld.npcManager.npcs[j].sprite.y;
      }
    }
    if (this.gameWorld.enemyLayer != null)
    {
      if (this.savedEnemyPositions != null)
      {
        for (int i = 0; i < this.savedEnemyPositions.length; i++) {
          this.savedEnemyPositions[i] = null;
        }
        this.savedEnemyPositions = null;
      }
      if (this.savedEnemyHidden != null) {
        this.savedEnemyHidden = null;
      }
      if (this.savedEnemyTimers != null) {
        this.savedEnemyTimers = null;
      }
      // The three enemy arrays share one index per enemy slot, sized from the current slot count.
      this.savedEnemyPositions = new int[this.gameWorld.enemyLayer.slots.length][2];
      this.savedEnemyHidden = new boolean[this.gameWorld.enemyLayer.slots.length];
      this.savedEnemyTimers = new int[this.gameWorld.enemyLayer.slots.length];
      for (int i = 0; i < this.gameWorld.enemyLayer.slots.length; i++)
      {
        this.savedEnemyPositions[i][0] = this.gameWorld.enemyLayer.slots[i].posX;
        this.savedEnemyPositions[i][1] = this.gameWorld.enemyLayer.slots[i].posY;
        this.savedEnemyHidden[i] = this.gameWorld.enemyLayer.slots[i].hidden;
        this.savedEnemyTimers[i] = this.gameWorld.enemyLayer.slots[i].hideTimer;
      }
    }
    if (this.gameWorld != null)
    {
      this.gameWorld.releaseAll();
      this.gameWorld = null;
    }
  }
  
  /**
   * Called by resetGameData after the unit stats have been reset.
   */
  public abstract void initUnits();
  
  /**
   * Receives the pending key in overlay mode 5 from dispatchKey.
   */
  public abstract void onKey(int keyCode);
  
  public abstract void onPointerDown(int x, int y);
  
  /**
   * Painted each frame in mode 5, after any repaint of the world or map underneath.
   */
  public abstract void drawOverlay(com.a.a.e.o g);
  
  /**
   * Used by the mode 2 transition: drops the map, creates a world if none exists, and reloads the
   * saved level and sublevel. Unlike restoreWorld, it does not apply the saved scroll or the NPC,
   * enemy or party positions.
   */
  public final void returnToWorld()
  {
    if (this.mapScreen != null) {
      this.mapScreen = null;
    }
    System.gc();
    if (this.gameWorld == null) {
      createWorld();
    }
    this.gameWorld.levelId = this.savedLevelId;
    this.gameWorld.subLevel = this.savedSubLevel;
    this.gameWorld.reloadStage();
  }
  
  /**
   * Used by the mode 10 transition: frees the title, resets static game data, builds a new squad
   * and lets createRole add the starting units; the caller then sets mode 0.
   */
  public final void startNewGame()
  {
    if (this.titleScreen != null)
    {
      this.titleScreen.release();
      this.titleScreen = null;
    }
    System.gc();
    resetGameData();
    System.gc();
    this.squad = new SquadController(this);
    createRole();
  }
  
  /**
   * Frees the world and creates the map if none exists; an existing map keeps its order and is not
   * reset from savedLevel.
   */
  public final void openMap()
  {
    if (this.gameWorld != null)
    {
      this.gameWorld.releaseAll();
      this.gameWorld = null;
    }
    System.gc();
    if (this.mapScreen == null)
    {
      createMap();
      this.mapScreen.order = this.savedLevel;
    }
  }
  
  /**
   * Party positions and facing must be read before saveWorldState, and the counts and indices
   * after it; squad is then released. The battle rebuilds it from these values.
   */
  public final void saveRoleState()
  {
    if (this.squad.leadUnit != null)
    {
      this.savedLeadPos[0] = this.squad.leadUnit.x;
      this.savedLeadPos[1] = this.squad.leadUnit.y;
      this.savedLeadPos[2] = this.squad.leadUnit.action;
    }
    if (this.squad.secondUnit != null)
    {
      this.savedSecondPos[0] = this.squad.secondUnit.x;
      this.savedSecondPos[1] = this.squad.secondUnit.y;
      this.savedSecondPos[2] = this.squad.secondUnit.action;
    }
    if (this.squad.thirdUnit != null)
    {
      this.savedThirdPos[0] = this.squad.thirdUnit.x;
      this.savedThirdPos[1] = this.squad.thirdUnit.y;
      this.savedThirdPos[2] = this.squad.thirdUnit.action;
    }
    this.savedFacing = this.squad.facing;
    saveWorldState();
    // Counted after saveWorldState so the squad still exists; restoreWorld uses this count to
    // decide how many units to spawn again.
    this.savedRoleCount = this.squad.unitCount();
    this.savedLeadIndex = this.squad.leadIndex;
    this.savedSecondIndex = this.squad.secondIndex;
    this.savedThirdIndex = this.squad.thirdIndex;
    // squad was already dereferenced above, so it cannot be null here.
    if (this.squad != null)
    {
      this.squad.release();
      this.squad = null;
    }
    System.gc();
    createBattle();
  }
  
  /**
   * Used by the mode 4 transition after a battle. It frees the battle, rebuilds the squad from
   * savedRoleCount and the saved indices if it is missing, rebuilds the world at the saved level,
   * scroll and positions, then restores each unit's position and action. For example, with
   * savedRoleCount 2, slots 1 and 2 are spawned and only the lead and second units get positions.
   */
  public final void restoreWorld()
  {
    if (this.battleScreen != null)
    {
      this.battleScreen.releaseAll();
      this.battleScreen = null;
    }
    System.gc();
    if (this.squad == null)
    {
      this.squad = new SquadController(this);
      // The spawnUnit slots are 1-based; slot 1 is the lead and uses savedLeadIndex.
      if (this.savedRoleCount > 0) {
        this.squad.spawnUnit(1, this.savedLeadIndex);
      }
      if (this.savedRoleCount > 1) {
        this.squad.spawnUnit(2, this.savedSecondIndex);
      }
      if (this.savedRoleCount > 2) {
        this.squad.spawnUnit(3, this.savedThirdIndex);
      }
    }
    if (this.gameWorld == null) {
      createWorld();
    }
    this.gameWorld.levelId = this.savedLevelId;
    this.gameWorld.subLevel = this.savedSubLevel;
    this.gameWorld.reloadStage();
    this.gameWorld.map.scrollTo(this.savedMapX, this.savedMapY);
    int i;
    // Saved rows are read by index, so savedNpcPositions must be non-null and have at least as
    // many rows as the rebuilt stage has NPCs; the enemy arrays follow the same rule for slots.
    if (this.gameWorld.npcManager != null) {
      for (i = 0; i < this.gameWorld.npcManager.npcs.length; i++) {
        this.gameWorld.npcManager.npcs[i].sprite.setPosition(this.savedNpcPositions[i][0], this.savedNpcPositions[i][1]);
      }
    }
    if (this.gameWorld.enemyLayer != null) {
      for (i = 0; i < this.gameWorld.enemyLayer.slots.length; i++)
      {
        this.gameWorld.enemyLayer.slots[i].posX = this.savedEnemyPositions[i][0];
        this.gameWorld.enemyLayer.slots[i].posY = this.savedEnemyPositions[i][1];
        this.gameWorld.enemyLayer.slots[i].hidden = this.savedEnemyHidden[i];
        this.gameWorld.enemyLayer.slots[i].hideTimer = this.savedEnemyTimers[i];
      }
    }
    if (this.squad.leadUnit != null)
    {
      this.squad.leadUnit.setPosition(this.savedLeadPos[0], this.savedLeadPos[1]);
      this.squad.leadUnit.setAction(this.savedLeadPos[2]);
    }
    if (this.squad.secondUnit != null)
    {
      this.squad.secondUnit.setPosition(this.savedSecondPos[0], this.savedSecondPos[1]);
      this.squad.secondUnit.setAction(this.savedSecondPos[2]);
    }
    if (this.squad.thirdUnit != null)
    {
      this.squad.thirdUnit.setPosition(this.savedThirdPos[0], this.savedThirdPos[1]);
      this.squad.thirdUnit.setAction(this.savedThirdPos[2]);
    }
    this.squad.facing = this.savedFacing;
  }
  
  /**
   * This frees every screen and every saved array. The three saved party positions and savedFlags
   * become null too, so saveRoleState or restartGame must not run afterwards unless those arrays
   * are rebuilt.
   */
  public final void releaseAll()
  {
    if (this.titleScreen != null)
    {
      this.titleScreen.release();
      this.titleScreen = null;
    }
    if (this.gameOverScreen != null)
    {
      this.gameOverScreen.release();
      this.gameOverScreen = null;
    }
    // The map screen is only dropped, with no release call, the same as in openMap's counterpart
    // returnToWorld and in restartGame.
    if (this.mapScreen != null) {
      this.mapScreen = null;
    }
    if (this.gameWorld != null)
    {
      this.gameWorld.releaseAll();
      this.gameWorld = null;
    }
    if (this.squad != null)
    {
      this.squad.release();
      this.squad = null;
    }
    // Hook for subclass-owned resources, run after the squad is freed and before the shop and
    // battle screens.
    releaseExtras();
    if (this.shopScreen != null)
    {
      this.shopScreen.release();
      this.shopScreen = null;
    }
    if (this.battleScreen != null)
    {
      this.battleScreen.releaseAll();
      this.battleScreen = null;
    }
    if (this.panelScreen != null)
    {
      this.panelScreen.dispose();
      this.panelScreen = null;
    }
    if (this.menuScreen != null)
    {
      this.menuScreen.release();
      this.menuScreen = null;
    }
    if (this.savedLeadPos != null) {
      this.savedLeadPos = null;
    }
    if (this.savedSecondPos != null) {
      this.savedSecondPos = null;
    }
    if (this.savedThirdPos != null) {
      this.savedThirdPos = null;
    }
    int i;
    if (this.savedNpcPositions != null)
    {
      for (i = 0; i < this.savedNpcPositions.length; i++) {
        this.savedNpcPositions[i] = null;
      }
      this.savedNpcPositions = null;
    }
    if (this.savedEnemyPositions != null)
    {
      for (i = 0; i < this.savedEnemyPositions.length; i++) {
        this.savedEnemyPositions[i] = null;
      }
      this.savedEnemyPositions = null;
    }
    if (this.savedEnemyHidden != null) {
      this.savedEnemyHidden = null;
    }
    if (this.savedEnemyTimers != null) {
      this.savedEnemyTimers = null;
    }
    if (this.savedFlags != null) {
      this.savedFlags = null;
    }
    if (this.dialogScreen != null)
    {
      this.dialogScreen.release();
      this.dialogScreen = null;
    }
    if (this.settingsScreen != null)
    {
      this.settingsScreen.dispose();
      this.settingsScreen = null;
    }
  }
  
  /**
   * Pauses the game when neither Config pause guard is set and the loop is running. It stops party
   * movement, stops and rewinds the music when the volume is not 0, keeps the current mode in
   * savedMode the first time, and switches to mode -99, where run draws the pause screen until the
   * next key or press.
   */
  @Override
  public synchronized void aw()
  {
    if ((!Config.pauseLocked) && (!Config.pauseSuppressed) && (this.running))
    {
      if (this.squad != null)
      {
        // The squad stops and is marked with a queued move.
        this.squad.moving = false;
        this.squad.moveQueued = true;
      }
      if (this.midlet.musicVolume != 0) {
        try
        {
          this.midlet.player.stop();
          this.midlet.player.seek(0L);
        }
        catch (MediaException e)
        {
          e.printStackTrace();
        }
      }
      if (!this.wasPaused)
      {
        this.savedMode = this.mode;
        this.wasPaused = true;
      }
      this.mode = -99;
    }
  }
  
  @Override
  public void ax() {}
  
  public abstract void createGameOverScreen();
  
  public abstract void onKeyRelease(int keyCode);
  
  public abstract void onPointerRelease(int x, int y);
  
  /**
   * Requests the dialog screen (mode 20) with the given index, position and flag; when
   * Config.dialogEnabled is false the call changes nothing, so the current mode keeps running.
   */
  public final void requestScene(int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean)
  {
    if (Config.dialogEnabled)
    {
      this.pendingIndex = paramInt1;
      this.pendingX = paramInt2;
      this.pendingY = paramInt3;
      this.pendingFlag = paramBoolean;
      this.mode = 20;
    }
  }
  
  public abstract void createWorld();
  
  public abstract void createMap();
  
  public abstract void createTransition();
  
  public abstract void createBattle();
  
  public abstract void createPanel();
  
  public abstract void createMenu();
  
  public abstract void createShop();
  
  /**
   * Codes 49 to 54 are the standard MIDP key codes for digits 1 to 6; each toggles one debug
   * setting, and drawDebugOverlay prints most of these settings with matching numbers.
   */
  public final void handleDebugKey(int keyCode)
  {
    if (keyCode == 49)
    {
      // The frame delay switches between 3 and the default delay.
      if (Config.frameDelay != 3) {
        Config.frameDelay = 3;
      } else {
        Config.frameDelay = Config.defaultFrameDelay;
      }
    }
    else if (keyCode == 50)
    {
      if (!Config.debugShowMap) {
        Config.debugShowMap = true;
      } else {
        Config.debugShowMap = false;
      }
      // The world's map reads the flag only when a world exists at the time of the toggle.
      if (this.gameWorld != null) {
        this.gameWorld.map.drawAll = Config.debugShowMap;
      }
    }
    else if (keyCode == 51)
    {
      if (!Config.debugEnemies) {
        Config.debugEnemies = true;
      } else {
        Config.debugEnemies = false;
      }
    }
    else if (keyCode == 52)
    {
      if (!Config.debugStory) {
        Config.debugStory = true;
      } else {
        Config.debugStory = false;
      }
    }
    else if (keyCode == 53)
    {
      // Key 5 toggles whether the debug overlay is drawn at all, per view rather than in Config.
      if (!this.showDebug) {
        this.showDebug = true;
      } else {
        this.showDebug = false;
      }
    }
    else if (keyCode == 54) {
      if (!Config.debugShowIds) {
        Config.debugShowIds = true;
      } else {
        Config.debugShowIds = false;
      }
    }
  }
  
  public abstract void createDialog();
  
  public abstract void createSettings();
  
  public abstract void createRole();
  
  public abstract void drawBattle(com.a.a.e.o g);
  
  public abstract void releaseExtras();
  
  public abstract void drawMap(com.a.a.e.o g);
  
  @Override
  public synchronized void keyPressed(int keyCode)
  {
    if ((Config.screenWidth != 640) || (getHeight() == 360))
    {
      // Debug keys act before the pause and transition checks, so they also work while paused or
      // during a transition.
      if (Config.debugMode) {
        handleDebugKey(keyCode);
      }
      if (this.mode == -99)
      {
        // any real key leaves the pause screen
        if (keyCode != -999)
        {
          this.midlet.updateMusic();
          this.mode = this.savedMode;
          // Back in overlay mode, the scene under the overlay is repainted once on the next frame.
          if (this.mode == STATE_OVERLAY) {
            this.pendingRedraw = true;
          }
          this.wasPaused = false;
        }
      }
      else if ((!this.transitioning) && (!this.transitionActive))
      {
        // Only the latest key before the next frame is kept; an earlier unread key is overwritten.
        this.pendingKey = keyCode;
      }
    }
  }
  
  @Override
  public synchronized void n(int x, int y)
  {
    if ((Config.screenWidth != 640) || (getHeight() == 360))
    {
      if (this.mode == -99)
      {
        if (x != -999)
        {
          this.midlet.updateMusic();
          this.mode = this.savedMode;
          if (this.mode == STATE_OVERLAY) {
            this.pendingRedraw = true;
          }
          this.wasPaused = false;
        }
      }
      else if ((!this.transitioning) && (!this.transitionActive))
      {
        this.pendingPressX = x;
        this.pendingPressY = y;
      }
    }
  }
  
  @Override
  public synchronized void o(int x, int y)
  {
    // A release position is stored only outside transitions and with the orientation gate passed;
    // the latest release before the next frame wins.
    if ((!this.transitioning) && (!this.transitionActive) && ((Config.screenWidth != 640) || (getHeight() == 360)))
    {
      this.pendingReleaseX = x;
      this.pendingReleaseY = y;
    }
  }
  
  /**
   * Resetting the static game state; initUnits runs after the unit stats are rebuilt, so the
   * values it sets are kept.
   */
  public final void resetGameData()
  {
    // Cursor.current is shown as the mission number in drawDebugOverlay and starts again from 0.
    Cursor.current = 0;
    PlayerStats.reset();
    UnitStats.resetAll();
    initUnits();
    ItemData.reset();
    Equipment.reset();
    SkillGrid.resetLearned();
  }
  
  /**
   * This rebuilds the game from saved progress. Screens are freed first, then load fills
   * the saved* fields, and the party and either the map (loadFromSave) or the world are built from
   * them.
   */
  public final void restartGame()
  {
    // Mode is set to 13 before anything is freed and is replaced at the end by 1 or 0.
    this.mode = STATE_RESTART;
    if (this.titleScreen != null)
    {
      this.titleScreen.release();
      this.titleScreen = null;
    }
    if (this.gameOverScreen != null)
    {
      this.gameOverScreen.release();
      this.gameOverScreen = null;
    }
    if (this.mapScreen != null) {
      this.mapScreen = null;
    }
    if (this.gameWorld != null)
    {
      this.gameWorld.releaseAll();
      this.gameWorld = null;
    }
    if (this.squad != null)
    {
      this.squad.release();
      this.squad = null;
    }
    releaseExtras();
    if (this.shopScreen != null)
    {
      this.shopScreen.release();
      this.shopScreen = null;
    }
    if (this.battleScreen != null)
    {
      this.battleScreen.releaseAll();
      this.battleScreen = null;
    }
    if (this.panelScreen != null)
    {
      this.panelScreen.dispose();
      this.panelScreen = null;
    }
    if (this.menuScreen != null)
    {
      this.menuScreen.release();
      this.menuScreen = null;
    }
    if (this.dialogScreen != null)
    {
      this.dialogScreen.release();
      this.dialogScreen = null;
    }
    if (this.settingsScreen != null)
    {
      this.settingsScreen.dispose();
      this.settingsScreen = null;
    }
    System.gc();
    resetGameData();
    // The loader must fill the saved* fields, including loadFromSave, before the squad and the
    // stage are rebuilt from them.
    new GameSaver(this).load();
    System.gc();
    this.squad = new SquadController(this);
    // Slot 1 is spawned with no check of savedRoleCount, unlike restoreWorld, so a restart always
    // has a lead unit.
    this.squad.spawnUnit(1, this.savedLeadIndex);
    if (this.savedRoleCount > 1) {
      this.squad.spawnUnit(2, this.savedSecondIndex);
    }
    if (this.savedRoleCount > 2) {
      this.squad.spawnUnit(3, this.savedThirdIndex);
    }
    if (this.loadFromSave)
    {
      if (this.mapScreen == null)
      {
        createMap();
        this.mapScreen.order = this.savedLevel;
      }
      // Carrying state is applied only when saved as true; a false value leaves the new squad's
      // default.
      if (this.savedCarrying) {
        this.squad.setCarrying(this.savedCarrying);
      }
      this.mode = 1;
    }
    else
    {
      createWorld();
      this.gameWorld.levelId = this.savedLevelId;
      this.gameWorld.subLevel = this.savedSubLevel;
      this.gameWorld.reloadStage();
      this.gameWorld.map.scrollTo(this.savedMapX, this.savedMapY);
      int i;
      // As in restoreWorld, saved NPC and enemy rows are applied by index and must match the
      // counts of the reloaded stage.
      if (this.gameWorld.npcManager != null) {
        for (i = 0; i < this.gameWorld.npcManager.npcs.length; i++) {
          this.gameWorld.npcManager.npcs[i].sprite.setPosition(this.savedNpcPositions[i][0], this.savedNpcPositions[i][1]);
        }
      }
      if (this.gameWorld.enemyLayer != null) {
        for (i = 0; i < this.gameWorld.enemyLayer.slots.length; i++)
        {
          this.gameWorld.enemyLayer.slots[i].posX = this.savedEnemyPositions[i][0];
          this.gameWorld.enemyLayer.slots[i].posY = this.savedEnemyPositions[i][1];
          this.gameWorld.enemyLayer.slots[i].hidden = this.savedEnemyHidden[i];
          this.gameWorld.enemyLayer.slots[i].hideTimer = this.savedEnemyTimers[i];
        }
      }
      // The saved NPC and enemy tables are dropped once applied, so a later restore needs a fresh
      // saveWorldState.
      if (this.savedNpcPositions != null)
      {
        for (i = 0; i < this.savedNpcPositions.length; i++) {
          this.savedNpcPositions[i] = null;
        }
        this.savedNpcPositions = null;
      }
      if (this.savedEnemyPositions != null)
      {
        for (i = 0; i < this.savedEnemyPositions.length; i++) {
          this.savedEnemyPositions[i] = null;
        }
        this.savedEnemyPositions = null;
      }
      this.savedEnemyHidden = null;
      this.savedEnemyTimers = null;
      // leadUnit is used here without a null check; this depends on slot 1 having been spawned
      // above.
      this.squad.leadUnit.setPosition(this.savedLeadPos[0], this.savedLeadPos[1]);
      this.squad.leadUnit.setAction(this.savedLeadPos[2]);
      // savedRoleCount 1 positions only the lead; 2 adds the second unit and 3 the third.
      if (this.savedRoleCount > 1)
      {
        this.squad.secondUnit.setPosition(this.savedSecondPos[0], this.savedSecondPos[1]);
        this.squad.secondUnit.setAction(this.savedSecondPos[2]);
      }
      if (this.savedRoleCount > 2)
      {
        this.squad.thirdUnit.setPosition(this.savedThirdPos[0], this.savedThirdPos[1]);
        this.squad.thirdUnit.setAction(this.savedThirdPos[2]);
      }
      this.squad.facing = this.savedFacing;
      if (this.savedCarrying) {
        this.squad.setCarrying(this.savedCarrying);
      }
      System.gc();
      this.mode = STATE_WORLD;
    }
  }
  
  public final void drawDebugOverlay(com.a.a.e.o g)
  {
    // Row height is the font height plus 2 px; rows are placed at rowHeight*n+10 in two columns
    // split at half the screen width.
    int rowHeight = Config.font.getHeight() + 2;
    // The full-screen background behind the overlay is chosen by Config.debugTranslucent.
    if (Config.debugTranslucent) {
      DrawUtil.drawTiledBar(g, 0, 0, Config.screenWidth, Config.screenHeight, 1811939328);
    } else {
      DrawUtil.drawTiledBar(g, 0, 0, Config.screenWidth, Config.screenHeight, -1);
    }
    DrawUtil.drawOutlinedText(g, "(1)\u901f\u5ea6:" + Config.frameDelay, 6, 10, 20, 16777215, 0);
    DrawUtil.drawOutlinedText(g, "(2)\u5730\u56fe:" + Config.debugShowMap, (Config.screenWidth >> 1) + 5, 10, 20, 16777215, 0);
    DrawUtil.drawOutlinedText(g, "(3)\u654c\u4eba:" + Config.debugEnemies, 6, rowHeight + 10, 20, 16777215, 0);
    DrawUtil.drawOutlinedText(g, "(4)\u5267\u60c5:" + Config.debugStory, (Config.screenWidth >> 1) + 5, rowHeight + 10, 20, 16777215, 0);
    DrawUtil.drawOutlinedText(g, "(6)\u5b9d\u7bb1&\u654c\u4eba\u7f16\u53f7:" + Config.debugShowIds, 6, rowHeight * 2 + 10, 20, 16777215, 0);
    DrawUtil.drawOutlinedText(g, "Mission:" + Cursor.current, 6, rowHeight * 4 + 10, 20, 16777215, 0);
    DrawUtil.drawOutlinedText(g, "Score:" + PlayerStats.score, (Config.screenWidth >> 1) + 5, rowHeight * 4 + 10, 20, 16777215, 0);
    if (this.gameWorld != null) {
      DrawUtil.drawOutlinedText(g, "Map:" + this.gameWorld.map.scrollX + "," + this.gameWorld.map.scrollY, 6, rowHeight * 5 + 10, 20, 16777215, 0);
    }
    if ((this.squad != null) && (this.squad.leadUnit != null)) {
      DrawUtil.drawOutlinedText(g, "Role:" + this.squad.leadUnit.x + "," + this.squad.leadUnit.y, (Config.screenWidth >> 1) + 5, rowHeight * 5 + 10, 20, 16777215, 0);
    }
    // Item counts are drawn one row each in the left column from row 7; for example, with
    // rowHeight 14, item 2 is at y = 14*7 + 2*14 + 10 = 136.
    if (PlayerStats.itemCounts != null) {
      for (int j = 0; j < PlayerStats.itemCounts.length; j++) {
        DrawUtil.drawOutlinedText(g, Config.itemNames[j] + ":" + PlayerStats.itemCounts[j], 6, rowHeight * 7 + j * rowHeight + 10, 20, 16777215, 0);
      }
    }
    DrawUtil.drawOutlinedText(g, "Price:" + this.price, (Config.screenWidth >> 1) + 5, rowHeight * 7 + 10, 20, 16777215, 0);
    if (this.gameWorld != null)
    {
      // A missing layer is shown as 0 boxes instead of being dereferenced.
      int monsterBoxes = this.gameWorld.monsterLayer != null ? this.gameWorld.monsterLayer.cellRects.length : 0;
      int npcBoxes = this.gameWorld.npcLayer != null ? this.gameWorld.npcLayer.cellRects.length : 0;
      DrawUtil.drawOutlinedText(g, "Box1:" + monsterBoxes, (Config.screenWidth >> 1) + 5, rowHeight * 8 + 10, 20, 16777215, 0);
      DrawUtil.drawOutlinedText(g, "Box2:" + npcBoxes, (Config.screenWidth >> 1) + 5, rowHeight * 9 + 10, 20, 16777215, 0);
      DrawUtil.drawOutlinedText(g, "MapNum:" + this.gameWorld.levelId, (Config.screenWidth >> 1) + 5, rowHeight * 10 + 10, 20, 16777215, 0);
    }
  }
  
  /**
   * Runs every frame in key or mixed key mode. It routes pendingKey by mode and then clears it to
   * -999, so handlers are also called with -999 on frames with no key, and a key is handled at
   * most once. Mode 0 sends the key to both the world and the squad, mode 1 to nothing; during a
   * transition nothing is dispatched and the key is kept.
   */
  public final void dispatchKey()
  {
    if (!this.transitioning)
    {
      // pointerInUse is false only for a key with no pending press. It then decides whether mixed
      // input uses key or pointer dispatch on the next frame.
      if ((this.pendingKey != -999) && (this.pendingPressX == -999) && (this.pendingPressY == -999)) {
        this.pointerInUse = false;
      } else {
        this.pointerInUse = true;
      }
      switch (this.mode)
      {
      case 20: 
        if (this.dialogScreen != null) {
          this.dialogScreen.onKey(this.pendingKey);
        }
        break;
      case STATE_BATTLE: 
        if (this.battleScreen != null) {
          this.battleScreen.onKey(this.pendingKey);
        }
        break;
      case 21: 
        if (this.settingsScreen != null) {
          this.settingsScreen.onKeyDown(this.pendingKey);
        }
        break;
      case STATE_OVERLAY: 
        onKey(this.pendingKey);
        break;
      case STATE_PANEL: 
        if (this.panelScreen != null) {
          this.panelScreen.onKey(this.pendingKey);
        }
        break;
      case STATE_WORLD: 
        if (this.gameWorld != null) {
          this.gameWorld.handleKey(this.pendingKey);
        }
        if (this.squad != null) {
          this.squad.onKeyPress(this.pendingKey);
        }
        break;
      case 1: 
        if (this.mapScreen != null) {}
        break;
      case STATE_SHOP: 
        if (this.shopScreen != null) {
          this.shopScreen.onKey(this.pendingKey);
        }
        break;
      case STATE_MENU: 
        if (this.menuScreen != null) {
          this.menuScreen.onKeyPress(this.pendingKey);
        }
        break;
      case STATE_TITLE: 
        if (this.titleScreen != null) {
          this.titleScreen.onKeyPressed(this.pendingKey);
        }
        break;
      default: 
        break;
      }
      this.pendingKey = -999;
    }
  }
  
  /**
   * Routes the pending release to the squad, settings, overlay or dialog and then clears it; modes
   * 3, 6 and 7 drop the release, and a transition keeps it waiting.
   */
  public final void dispatchKeyRelease()
  {
    if (!this.transitioning)
    {
      switch (this.mode)
      {
      case STATE_WORLD: 
        if (this.squad != null) {
          // In key release dispatch, pendingKeyRelease holds the value stored by P.
          this.squad.onKeyRelease(this.pendingKeyRelease);
        }
        break;
      case STATE_BATTLE: 
        if (this.battleScreen != null) {}
        break;
      case 21: 
        if (this.settingsScreen != null) {
          this.settingsScreen.onKeyUp(this.pendingKeyRelease);
        }
        break;
      case STATE_OVERLAY: 
        onKeyRelease(this.pendingKeyRelease);
        break;
      case STATE_PANEL: 
        if (this.panelScreen != null) {}
        break;
      case STATE_MENU: 
        if (this.menuScreen != null) {}
        break;
      case 20: 
        if (this.dialogScreen != null) {
          this.dialogScreen.onSelect(this.pendingKeyRelease);
        }
        break;
      default: 
        break;
      }
      this.pendingKeyRelease = -999;
    }
  }
  
  /**
   * Routes the pending press by mode and then clears both coordinates, so handlers also receive
   * (-999, -999) on frames with no press.
   */
  public final void dispatchPointerPress()
  {
    if (!this.transitioning)
    {
      // The reverse of the test in dispatchKey: a press with no pending key marks pointer input as
      // in use.
      if ((this.pendingPressX != -999) && (this.pendingPressY != -999) && (this.pendingKey == -999)) {
        this.pointerInUse = true;
      } else {
        this.pointerInUse = false;
      }
      switch (this.mode)
      {
      case STATE_OVERLAY: 
        onPointerDown(this.pendingPressX, this.pendingPressY);
        break;
      case STATE_PANEL: 
        if (this.panelScreen != null) {
          this.panelScreen.onMouse(this.pendingPressX, this.pendingPressY);
        }
        break;
      case STATE_WORLD: 
        if (this.gameWorld != null) {
          this.gameWorld.handlePointerPress(this.pendingPressX, this.pendingPressY);
        }
        if (this.squad != null) {
          this.squad.onTouch(this.pendingPressX, this.pendingPressY);
        }
        break;
      case 1: 
        if (this.mapScreen != null) {}
        break;
      case STATE_SHOP: 
        if (this.shopScreen != null) {
          this.shopScreen.onPointer(this.pendingPressX, this.pendingPressY);
        }
        break;
      case STATE_MENU: 
        if (this.menuScreen != null) {
          this.menuScreen.onPointer(this.pendingPressX, this.pendingPressY);
        }
        break;
      case STATE_TITLE: 
        if (this.titleScreen != null) {
          this.titleScreen.onPointerPressed(this.pendingPressX, this.pendingPressY);
        }
        break;
      case 20: 
        if (this.dialogScreen != null) {
          this.dialogScreen.onPointer(this.pendingPressX, this.pendingPressY);
        }
        break;
      case STATE_BATTLE: 
        if (this.battleScreen != null) {
          this.battleScreen.onPointer(this.pendingPressX, this.pendingPressY);
        }
        break;
      case 21: 
        if (this.settingsScreen != null) {
          this.settingsScreen.onPointerPressed(this.pendingPressX, this.pendingPressY);
        }
        break;
      default: 
        break;
      }
      this.pendingPressX = -999;
      this.pendingPressY = -999;
    }
  }
  
  /**
   * Routes the pending release position and then clears it; in mode 21 the settings screen gets
   * only x through clearScroll.
   */
  public final void dispatchPointerReleased()
  {
    if (!this.transitioning)
    {
      switch (this.mode)
      {
      case STATE_WORLD: 
        if (this.squad != null) {
          // Mode 0 passes only the release x to the party.
          this.squad.onPointerRelease(this.pendingReleaseX);
        }
        break;
      case STATE_BATTLE: 
        if (this.battleScreen != null) {}
        break;
      case 21: 
        if (this.settingsScreen != null) {
          this.settingsScreen.clearScroll(this.pendingReleaseX);
        }
        break;
      case STATE_OVERLAY: 
        onPointerRelease(this.pendingReleaseX, this.pendingReleaseY);
        break;
      case STATE_PANEL: 
        if (this.panelScreen != null) {}
        break;
      case STATE_MENU: 
        if (this.menuScreen != null) {}
        break;
      case 20: 
        if (this.dialogScreen != null) {
          this.dialogScreen.onTap(this.pendingReleaseX, this.pendingReleaseY);
        }
        break;
      default: 
        break;
      }
      this.pendingReleaseX = -999;
      this.pendingReleaseY = -999;
    }
  }
  
  /**
   * Each pass either draws a frame or, once paused is set, shuts the loop down. A frame draws the
   * pause screen or the current state into backBuffer, dispatches input unless a transition just
   * ended, adds the debug overlay when enabled, passes the frame to cu() and sleeps to keep the
   * frame delay.
   */
  @Override
  public void run()
  {
    // Start of the current one-second window used for fpsCounter.
    long secondStart = System.currentTimeMillis();
    while (this.running)
    {
      if (!this.paused)
      {
        long frameStart = System.currentTimeMillis();
        if ((Config.screenWidth != 640) || (getHeight() == 360))
        {
          // The frame holds this view's lock, as the input and hide callbacks do, so a key or a
          // pause that arrives meanwhile is neither cleared unread nor overwritten by the frame.
          synchronized (this)
          {
            if (this.mode == -99) {
              drawPauseScreen(this.backBuffer);
            } else {
              drawCurrentState(this.backBuffer);
            }
            if (this.transitionActive)
            {
              // After a transition, input dispatch is skipped for four frames; cu() is skipped for
              // the first three, because transitionActive is already false again on the fourth
              // frame when cu() is reached.
              if (++this.transitionFrames > 3)
              {
                this.transitionActive = false;
                this.transitionFrames = 0;
              }
            }
            else if (Config.inputMode != Config.keyInput)
            {
              if (Config.inputMode == Config.touchInput)
              {
                dispatchPointerPress();
                dispatchPointerReleased();
              }
              else if (Config.inputMode == Config.mixedInput)
              {
                if (this.pointerInUse)
                {
                  dispatchPointerPress();
                  dispatchPointerReleased();
                }
                else
                {
                  dispatchKey();
                  dispatchKeyRelease();
                }
              }
            }
            else
            {
              dispatchKey();
              dispatchKeyRelease();
            }
          }
        }
        else
        {
          // wrong orientation: show a hint instead of the game
          this.backBuffer.setClip(0, 0, 360, 640);
          this.backBuffer.setColor(0);
          this.backBuffer.fillRect(0, 0, 360, 640);
          this.backBuffer.setColor(16777215);
          this.backBuffer.a(Config.rotateHint, 180, 320, 17);
        }
        // The debug overlay is drawn after the state, so it covers it, and it is never shown on
        // the title screen (mode 9).
        if ((Config.debugMode) && (this.mode != STATE_TITLE) && (this.showDebug)) {
          drawDebugOverlay(this.backBuffer);
        }
        if (!this.transitionActive) {
          cu();
        }
        long frameEnd = System.currentTimeMillis();
        // A frame ending after the one-second window starts a new window and resets the count
        // instead of adding the frame.
        if (frameEnd - secondStart < 1000L)
        {
          this.fpsCounter += 1;
        }
        else
        {
          this.fpsCounter = 0;
          secondStart = frameEnd;
        }
        try
        {
          // For example, with a frame delay of 80 and a 30 ms frame, the thread sleeps 50 ms; a
          // frame of 80 ms or more still sleeps 10 ms.
          if (frameEnd - frameStart < Config.frameDelay) {
            Thread.sleep(Config.frameDelay - (frameEnd - frameStart));
          } else {
            Thread.sleep(10L);
          }
        }
        catch (InterruptedException e) {}
      }
      else
      {
        // Shutdown stops the loop, drops the buffer, frees any transition screen and hands control
        // to the midlet's enterMenuScene.
        this.running = false;
        if (this.backBuffer != null) {
          this.backBuffer = null;
        }
        if (this.transitionScreen != null)
        {
          this.transitionScreen.release();
          this.transitionScreen = null;
        }
        System.gc();
        this.midlet.enterMenuScene();
        break;
      }
    }
  }
}
