/*
 * Runs one explorable map scene. It loads a tile map, places the squad, holds the optional layers
 * (exits, npcs, enemy slots, save points, two kinds of pickup buttons, actors, story marks and a
 * cutscene) and routes keys, taps and painting through them. Subclasses supply the stage content
 * through the abstract hooks. reloadStage calls them in the order createStageEvents, buildStage,
 * resetStageEvents, then loadMap with the values stored by setupStage, then initGoals. Each paint
 * draws the map and HUD, runs stage events and exits, picks the selectable items and paints
 * whichever interaction is open, while paintOverlay draws the y-sorted sprites. The input handlers
 * only set flags such as dialogActive, choiceActive or exitRequested, which the next paint acts
 * on, and squad.inputBlocked is raised while a panel is open and lowered when it closes.
 */
package unnamed;

import com.a.a.e.o;
import com.a.a.e.p;
import java.util.Vector;

public abstract class GameScene {

    /**
     * Shared game view; the scene reads and writes its squad, mode and transition flags, and reads
     * the layers of game.gameWorld in blockedAt, occupiedAt and findExit.
     */
    public GameView game;

    /**
     * Npc index returned by npcManager.drawNpcs in updateLayers, with -1 when none is selected. It
     * is frozen while a dialog is open, and values of 100 or more are passed to the dialog but
     * never used to index npcManager.npcs.
     */
    public int selectedIndex;

    /**
     * Row of the title image strip shown in the top-right corner; paint shifts the image up by
     * titleRow * rowHeight and clips it to one row.
     */
    public int titleRow;

    /**
     * Height of one title strip row, used both as the clip height and as the row step in paint.
     */
    public int rowHeight;
    /**
     * Passed to dialog.handleClick with the selected npc; set by loadMap and setStartPosition.
     */
    public int levelId;
    public int subLevel;

    /**
     * Copied into game.lastMode when the first choice option is confirmed while lastMode is not
     * negative.
     */
    public int savedIndex;

    /**
     * True while the npcLayer button at npcIndex has its encounter panel open.
     */
    public boolean npcActive;

    /**
     * Shared confirmation for the monster and npc panels; the first of paintMonster or
     * paintEncounter with its panel open clears it.
     */
    public boolean actionPending;
    /**
     * When set outside a modal, paint switches the game to STATE_OVERLAY and stops the squad.
     */
    public boolean exitRequested;

    /**
     * When set outside a modal, paint switches the game to STATE_SHOP; exitRequested is checked
     * first.
     */
    public boolean secondaryExit;
    /**
     * Ends a running cutscene on its next paint, or plays a wipe when no cutscene exists.
     */
    public boolean transitionPending;

    /**
     * Chooses startBattle instead of resetStageEvents when a pending transition ends the cutscene.
     */
    public boolean battleAfterCutscene;

    /**
     * Only read in the cutscene branch of paint, where pendingX and pendingY become the new level
     * and sub level.
     */
    public boolean hasPendingPosition;
    private int pendingX;
    private int pendingY;

    /**
     * Fills the screen black under the cutscene drawing while a cutscene exists.
     */
    public boolean darkenScreen;

    /**
     * Set by the input handlers and consumed by paintChoice on its next call.
     */
    private boolean confirmPressed;
    private boolean cancelPressed;

    /**
     * While true, paint draws only the alternating flash and input is blocked; after seven frames
     * it starts the battle.
     */
    public boolean battleFlash;

    /**
     * Counts flash frames; the parity of the value picks the colour and it resets to 0 when the
     * battle starts.
     */
    private byte flashStep;

    /**
     * Scene tile map, created in loadMap with this scene as its listener and released in
     * releaseAll.
     */
    public TileMap map;

    /**
     * Tile sheet loaded by loadMap and handed to each layer's selection drawing in updateLayers.
     */
    public p mapImage;

    public AnimatedSprite sprite;

    /**
     * HUD corner images drawn at the bottom of the screen when no exit, modal or save point menu
     * is in progress.
     */
    public p bottomLeftImage;
    public p bottomRightImage;

    private p titleImage;

    /**
     * stageId, stageMapName, stageTopLayer, the scroll values, hero start, facing and stageBgm are
     * recorded by setupStage and replayed into loadMap by reloadStage.
     */
    private int stageId;

    private String stageMapName;

    private String stageTopLayer;

    public int stageScrollX;
    public int stageScrollY;

    private int stageHeroX;

    /**
     * Rendered each normal frame without a null check, so it must be assigned before paint runs.
     */
    public Renderable sceneBackground;
    /**
     * Exit entries; they are y-sorted and drawn only outside a modal and are released by
     * releaseAll.
     */
    public HitTable exitLayer;

    public NpcManager npcManager;

    public SlotGroup enemyLayer;

    /**
     * Save point menu; it is also searched by blockedAt and occupiedAt through game.gameWorld.
     */
    public SelectionMenu savePoints;

    public SpriteButtonGroup monsterLayer;

    public DualSpriteButtonGroup npcLayer;

    /**
     * Painted directly after the map in paint, before the scene background.
     */
    private SpriteRow effectsLayer;

    /**
     * Drawn first in paintOverlay, beneath the y-sorted layers.
     */
    private SpriteLayer overlay;

    /**
     * Loaded once by initStoryMarks and drawn near the end of paintOverlay, above the y-sorted
     * sprites.
     */
    public StageSpriteLayer storyMarks;

    /**
     * Actor sprites that are y-sorted, shifted with the npcs and enemies, and then drawn again
     * through renderLinked in paintOverlay.
     */
    public SpriteGroup actorLayer;

    /**
     * Non-null exactly while a cutscene runs; showCutscene creates it and releaseCutscene disposes
     * it and clears Config.inModal.
     */
    public StageController cutscene;

    /**
     * Dialog filled by handleClick in updateLayers when an npc is selected, and shown by
     * paintDialog while dialogActive is set.
     */
    public DialogBox dialog;

    /**
     * Created on the first paintChoice frame and dropped again when the choice is cancelled.
     */
    private ListMenu choiceMenu;

    /**
     * One panel shared by the two messages and the goal text; drawText reports completion and
     * reset prepares it for the next text.
     */
    public MessageBox textPanel;

    /**
     * Updated once per paint outside a modal, before checkExits.
     */
    public Updatable stageEvents;

    /**
     * monsterIndex, npcIndex and savePointIndex hold the item chosen by updateLayers, -1 for none,
     * and are frozen while their panel is open.
     */
    private int monsterIndex;

    private int npcIndex;

    private int savePointIndex;

    /**
     * Set by the interaction key or tap when a dialog exists; paintDialog clears it when the
     * dialog ends or has no rows.
     */
    public boolean dialogActive;

    public boolean choiceActive;

    /**
     * Npc whose dialog led to the choice menu, captured when the dialog ended because
     * selectedIndex keeps changing while the choice is open.
     */
    private int choiceIndex;

    /**
     * Requested by the interaction key or tap; drawSavePointMenu drops it again when no save point
     * is selected.
     */
    public boolean savePointActive;

    /**
     * Once raised, the next drawSavePointMenu closes the menu, restores the selection entry and
     * unblocks input.
     */
    public boolean savePointClosing;
    public boolean monsterActive;

    private int stageHeroY;
    private int stageFacing;

    private String stageBgm;

    /**
     * One frame and tick pair shared by every drawFrameSprite call; drawAnimatedSprite uses
     * per-index arrays instead.
     */
    private int frameIndex;
    private int frameTick;

    /**
     * True while the save point menu is open; paint hides both HUD corners meanwhile.
     */
    public boolean savePointBusy;

    /**
     * Only entries 1 and 2 are read, by the two message flags in paint.
     */
    private String[] messages;

    /**
     * While either message flag is set, handleKey and handlePointerPress route all input to the
     * text panel.
     */
    public boolean showMessage1;
    public boolean showMessage2;

    /**
     * showGoal opens the goal panel; goalFirstFrame makes the first frame stop the squad and pick
     * the text, so drawing starts on the next frame.
     */
    public boolean showGoal;
    public boolean goalFirstFrame;

    /**
     * Rows of {cursor value as a decimal string, text}, searched by selectGoalText against
     * Cursor.current.
     */
    public String[][] goalTable;

    public String goalText = null;

    /**
     * Only stores the game; the map, images and layers stay null until reloadStage or the init
     * methods create them.
     */
    public GameScene(GameView game) {
        this.game = game;
    }

    /**
     * Called as the last step of reloadStage, after the map, HUD images and text panel exist.
     */
    public abstract void initGoals();

    /**
     * Moves npcs, enemy slots and actors together by dy, skipping any layer that is null; save
     * points, pickup buttons, exits and story marks are not moved here.
     */
    public final void shiftLayersY(int dy) {
        if (this.npcManager != null) {
            this.npcManager.moveVertical(dy);
        }

        if (this.enemyLayer != null) {
            this.enemyLayer.shiftY(dy);
        }

        if (this.actorLayer != null) {
            this.actorLayer.shiftY(dy);
        }
    }


    /**
     * Horizontal counterpart of shiftLayersY, applied to the same three layers.
     */
    public final void shiftLayersX(int dx) {
        if (this.npcManager != null) {
            this.npcManager.moveHorizontal(dx);
        }

        if (this.enemyLayer != null) {
            this.enemyLayer.shiftX(dx);
        }

        if (this.actorLayer != null) {
            this.actorLayer.shiftX(dx);
        }
    }



    /**
     * First hook reloadStage calls after releaseAll and garbage collection.
     */
    public abstract void createStageEvents();

    /**
     * Second hook in reloadStage, called before resetStageEvents and loadMap, so layers created
     * here are repositioned by loadMap.
     */
    public abstract void buildStage();

    public abstract boolean isLoaded();

    /**
     * Called in reloadStage before the map loads, and again when a cutscene ends with a pending
     * transition and no battle follows.
     */
    public abstract void resetStageEvents();

    /**
     * Called on every paint outside a modal, after stage events update and before updateLayers
     * picks the selectable items.
     */
    public abstract void checkExits();

    /**
     * Draws the three-option menu while choiceActive and applies the confirm and cancel flags set
     * by the input handlers. The first frame creates the menu and blocks squad input. On confirm,
     * option 2 acts as cancel, option 0 leaves to mode 8 or the panel, and option 1 leaves to the
     * menu. A cancel closes the menu in the same call, unblocks input and lets the npc at
     * choiceIndex decide for itself again.
     */
    private void paintChoice(o g) {
        if (this.choiceActive) {
            if (this.choiceMenu == null) {
                this.game.squad.inputBlocked = true;
                this.choiceMenu = new ListMenu();
            }

            // The label array is rebuilt on every frame from the first three Config.menuLabels
            // entries.
            String[] labels = new String[]{
                    Config.menuLabels[0], Config.menuLabels[1], Config.menuLabels[2]};

            this.choiceMenu.drawList(g, labels);

            // Resets the clip to the whole screen for whatever is drawn after the menu in this
            // frame.
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
            // Confirm is tested before cancel, so choosing option 2 sets cancelPressed and is
            // closed by the block below in the same call.
            if (this.confirmPressed) {
                if (this.choiceMenu.getSelectedIndex() == 2) {
                    this.cancelPressed = true;
                } else if (this.choiceMenu.getSelectedIndex() == 0) {
                    // A negative lastMode goes to mode 8. Otherwise the saved index is stored
                    // before the panel mode and map return are flagged.
                    if (this.game.lastMode < 0) {
                        this.game.mode = 8;
                    } else {
                        this.game.lastMode = this.savedIndex;
                        this.game.returnToMap = true;
                        this.game.mode = this.game.STATE_PANEL;
                    }
                } else if (this.choiceMenu.getSelectedIndex() == 1) {
                    this.game.returnToMap = true;
                    this.game.mode = this.game.STATE_MENU;
                }
                this.confirmPressed = false;
            }

            if (this.cancelPressed) {
                this.game.squad.inputBlocked = false;
                this.choiceActive = false;
                this.choiceMenu = null;
                this.cancelPressed = false;

                // Restores the npc that was held facing the player during the dialog, undoing the
                // values paintDialog set while drawing.
                this.npcManager.npcs[this.choiceIndex].decisionDue = true;
                this.npcManager.npcs[this.choiceIndex].followPlayer = false;
            }
        }
    }

    /**
     * Draws every y-sorted sprite in ascending order of the y values from collectIds, so sprites
     * lower on screen overlap those above them. ids holds decimal strings. Each distinct y is
     * visited once, the squad units are drawn when their y equals it, and every other layer is
     * given the sorted array and the current position a.
     */
    private void paintLayers(o g, Vector ids) {
        int[] drawOrders = new int[ids.size()];
        for (int m = 0; m < drawOrders.length; m++) {
            // Each id that collectIds adds itself comes from String.valueOf of an int y.
            drawOrders[m] = Integer.parseInt(ids.elementAt(m).toString());
        }

        // mark repeated draw orders so each one is drawn only once
        for (int a = 0; a < drawOrders.length; a++) {
            for (int b = 0; b < drawOrders.length; b++) {
                // Example: {40, 12, 40} becomes {40, 12, -1}, so y 40 is visited only once.
                if (drawOrders[a] == drawOrders[b] && b != a) {
                    drawOrders[b] = -1;
                }
            }
        }

        // sort ascending while drawing, so lower draw orders are painted first
        for (int a = 0; a < drawOrders.length; a++) {
            // After this inner loop, position a holds the smallest value left, so drawing at a is
            // already in final order. Example: {40, 12, -1} is visited as -1, then 12, then 40.
            for (int b = a + 1; b < drawOrders.length; b++) {
                if (drawOrders[b] < drawOrders[a]) {
                    int t = drawOrders[b];
                    drawOrders[b] = drawOrders[a];
                    drawOrders[a] = t;
                }
            }

            // At an equal y the third unit is drawn first and the lead unit last, so the lead ends
            // up on top.
            if (this.game.squad.thirdUnit != null) {
                if (drawOrders[a] == this.game.squad.thirdUnit.y) {
                    this.game.squad.thirdUnit.draw(g);
                }
            }

            if (this.game.squad.secondUnit != null) {
                if (drawOrders[a] == this.game.squad.secondUnit.y) {
                    this.game.squad.secondUnit.draw(g);
                }
            }

            if (this.game.squad.leadUnit != null) {
                if (drawOrders[a] == this.game.squad.leadUnit.y) {
                    this.game.squad.leadUnit.draw(g);
                }
            }

            // Enemy and exit entries are skipped while a modal is up. collectIds leaves out
            // their ids under the same condition.
            if (!Config.inModal) {
                if (this.enemyLayer != null) {
                    this.enemyLayer.drawById(g, drawOrders, a);
                }

                if (this.exitLayer != null) {
                    this.exitLayer.drawById(g, drawOrders, a);
                }
            }

            if (this.savePoints != null) {
                this.savePoints.drawById(g, drawOrders, a);
            }

            if (this.monsterLayer != null) {
                this.monsterLayer.paintItem(g, drawOrders, a);
            }

            if (this.npcLayer != null) {
                this.npcLayer.paintItem(g, drawOrders, a);
            }

            if (this.npcManager != null) {
                this.npcManager.drawNpcById(g, drawOrders, a);
            }

            if (this.actorLayer != null) {
                this.actorLayer.paintItem(g, drawOrders, a);
            }

            // A single-target effect sprite is sorted with the rest by its y; a multiTarget effect
            // player is not drawn in this pass.
            if (this.cutscene != null && this.cutscene.dialogueScreen != null) {
                if (this.cutscene.dialogueScreen.effectPlayer != null &&
                        !this.cutscene.dialogueScreen.effectPlayer.multiTarget) {
                    if (drawOrders[a] ==
                            this.cutscene.dialogueScreen.effectPlayer.sprite.y) {
                        this.cutscene.dialogueScreen.effectPlayer.sprite.draw(g);
                    }
                }

                if (this.cutscene.dialogueScreen.sprites != null) {
                    this.cutscene.dialogueScreen.drawSpriteById(g, drawOrders, a);
                }
            }
        }
    }

    /**
     * Copies the references into a fresh array, so later replacing entries in the caller's array
     * does not change the text that paint shows.
     */
    public final void setMessages(String[] texts) {
        this.messages = new String[texts.length];
        for (int m = 0; m < this.messages.length; m++) {
            this.messages[m] = texts[m];
        }
    }

    public final void initStoryMarks(int[][] positions, int[] ids, String imagePath) {
        // Only the first call loads. Later tables are ignored until releaseStoryMarks.
        if (this.storyMarks == null) {
            this.storyMarks = new StageSpriteLayer(this);
            this.storyMarks.load(positions, ids, imagePath);
        }
    }

    /**
     * Only records the stage values; nothing loads until reloadStage passes them to loadMap,
     * except titleRow, which paint uses at once.
     */
    public final void setupStage(int id, String mapName, String topLayerName, int scrollX, int scrollY, int heroX, int heroY, int facing, int titleRow, String bgm) {
        this.stageId = id;

        this.stageMapName = mapName;

        this.stageTopLayer = topLayerName;

        this.stageScrollX = scrollX;
        this.stageScrollY = scrollY;

        this.stageHeroX = heroX;

        this.stageHeroY = heroY;
        this.stageFacing = facing;

        this.titleRow = titleRow;

        this.stageBgm = bgm;
    }

    /**
     * Loads the tile sheet and map, scrolls the view, puts every squad member and a carried grab
     * sprite at the hero start with the given facing, resyncs enemies and npcs, and starts the
     * music. An exception from the map load is only printed, so the remaining steps still run.
     */
    public final void loadMap(int levelId, String mapName, String topLayerName, int scrollX, int scrollY, int heroX, int heroY, int facing, String bgm) {
        this.mapImage = DrawUtil.loadImage("/map/tt1");
        this.map = new TileMap(Config.useScrollBuffer, topLayerName);
        try {
            this.map.load("/map", mapName + ".map");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The scene listens to the map. The hero, marker, npc and partner are all placed at the
        // same start point and facing.
        this.map.listener = this;
        this.map.scrollTo(scrollX, scrollY);

        if (this.game.squad.leadUnit != null) {
            this.game.squad.leadUnit.setPosition(
                    heroX, heroY);
            this.game.squad.leadUnit.setAction(facing);
        }

        // The squad facing is set even when there is no lead unit.
        this.game.squad.facing = facing;

        if (this.game.squad.secondUnit != null) {
            this.game.squad.secondUnit.setPosition(
                    heroX, heroY);
            this.game.squad.secondUnit.setAction(facing);
        }

        if (this.game.squad.thirdUnit != null) {
            this.game.squad.thirdUnit.setPosition(
                    heroX, heroY);
            this.game.squad.thirdUnit.setAction(facing);
        }

        // The grab sprite is placed only while the squad is carrying.
        if (this.game.squad.carrying && this.game.squad.grabSprite != null) {
            this.game.squad.grabSprite.setAction(facing);
            this.game.squad.grabSprite.setPosition(
                    heroX, heroY);
        }

        this.map.drawAll = Config.drawAllLayers;

        // reloadStage passes stageId here, so after a reload levelId equals the id given to
        // setupStage.
        this.levelId = levelId;
        // These resyncs run after the scroll and squad placement above.
        if (this.enemyLayer != null) {
            this.enemyLayer.resetPositions();
        }

        if (this.npcManager != null) {
            this.npcManager.syncPositions();
        }

        // The true flag is passed through to playMusic with the bgm name.
        this.game.midlet.playMusic(bgm, true);
    }

    /**
     * The dialog is reset before its reference is dropped.
     */
    private void releaseDialog() {
        if (this.dialog != null) {
            this.dialog.reset();
            this.dialog = null;
        }
    }

    /**
     * Shows the open dialog one frame at a time, keeping squad input blocked; drawRows returns
     * true on the frame the dialog finishes. When it finishes, a dirty dialog hands over to the
     * choice menu and remembers the speaking npc in choiceIndex, and any other dialog lets the npc
     * resume. A dialog without rows simply closes.
     */
    public final void paintDialog(o g) {
        if (this.dialogActive && this.dialog != null) {
            if (this.dialog.rows != null) {
                this.game.squad.inputBlocked = true;
                if (this.dialog.drawRows(g)) {
                    this.dialog.reset();
                    this.game.squad.inputBlocked = false;
                    this.dialogActive = false;
                    // The dirty mark is consumed here, so the choice opens only once per dialog.
                    if (this.dialog.dirty) {
                        this.choiceActive = true;
                        this.dialog.dirty = false;
                        this.choiceIndex = this.selectedIndex;
                    } else {
                        // Indices of 100 or more are not entries in npcManager.npcs, so only
                        // smaller ones have their npc paused or resumed.
                        if (this.selectedIndex < 100) {
                            this.npcManager.npcs[this.selectedIndex].decisionDue = true;
                            this.npcManager.npcs[this.selectedIndex].followPlayer = false;
                        }
                    }
                } else {
                    // While the dialog is still drawing, the speaking npc faces the player and
                    // is held from rethinking. Both are restored when the dialog ends.
                    if (this.selectedIndex < 100) {
                        this.npcManager.npcs[this.selectedIndex].decisionDue = false;
                        this.npcManager.npcs[this.selectedIndex].followPlayer = true;
                    }
                }
            } else {
                this.dialogActive = false;
            }
        }
    }

    /**
     * Draws one frame of a horizontal strip, clipped to w by h at x, y, with the row picked by
     * type. The frame advances on every second call and wraps at total.
     */
    public final void drawFrameSprite(p image, int x, int y, int w, int h, o g, int total, int type) {
        g.setClip(x, y, w, h);
        // The sheet holds frames side by side, each w wide, and rows of spriteSize[1]. Example:
        // frame 3, w 16 gives x offset -48.
        g.a(image, x - this.frameIndex * w, y - Config.spriteSize[1] * type, 20);
        // Example with total 4: calls 2, 4, 6 and 8 advance the frame and the eighth reaches 4 and
        // resets both counters, so each frame shows for two calls.
        if (++this.frameTick % 2 == 0) {
            this.frameIndex++;
        }

        if (this.frameIndex == total) {
            this.frameIndex = 0;
            this.frameTick = 0;
        }

        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
    }

    /**
     * Opens the save point menu for savePointIndex as chosen by updateLayers; -1 means none is
     * selected, so the request is dropped. While open it blocks input, clears that point's
     * selected entry and paints the menu. Once savePointClosing is raised, the entry is set again
     * and the menu is reset.
     */
    private void drawSavePointMenu(o g) {
        if (this.savePoints != null && this.savePointActive) {
            if (this.savePointIndex == -1) {
                this.savePointActive = false;
            } else {
                this.savePointBusy = true;
                this.game.squad.inputBlocked = true;
                this.savePoints.selected[this.savePointIndex] = false;
                this.savePoints.paint(g);
                if (this.savePointClosing) {
                    this.savePointBusy = false;
                    this.savePointClosing = false;
                    this.game.squad.inputBlocked = false;
                    this.savePointActive = false;
                    this.savePoints.selected[this.savePointIndex] = true;
                    this.savePoints.reset();
                }
            }
        }
    }

    public final void releaseMonsters() {
        if (this.monsterLayer != null) {
            this.monsterLayer.dispose();
            this.monsterLayer = null;
        }
    }

    /**
     * While monsterActive, shows the status panel of the button picked by updateLayers and blocks
     * input; an index of -1 cancels the request. When actionPending arrives, the panel closes and,
     * if the button has not paid out before, its contents are added to the items once and
     * UnitStats.addTime is called with Config.sfxLoot.
     */
    public final void paintMonster(o g) {
        if (this.monsterLayer != null) {
            if (this.monsterActive) {
                if (this.monsterIndex == -1) {
                    this.monsterActive = false;
                    return;
                }

                this.game.squad.inputBlocked = true;
                if (this.monsterLayer != null) {
                    this.monsterLayer.buttons[this.monsterIndex].drawStatus(g);
                }
            }

            // actionPending is shared with the npc layer, so only an open monster interaction
            // takes it.
            if (this.monsterActive && this.actionPending) {
                this.monsterLayer.buttons[this.monsterIndex].clear();
                this.actionPending = false;
                this.monsterActive = false;
                this.game.squad.inputBlocked = false;

                // Use type 2 items are added only when ItemData.isSlotBlocked is false; a blocked
                // one leaves active false, so a later interaction can still collect it.
                if (ItemData.getUseType(this.monsterLayer.buttons[this.monsterIndex].contents[1]) == 2) {
                    if (!ItemData.isSlotBlocked(this.monsterLayer.buttons[this.monsterIndex].contents[1])) {
                        if (!this.monsterLayer.buttons[this.monsterIndex].active) {
                            // contents[0] is the count and contents[1] the item id. Example: contents {3, 12}
                            // adds item "12" three times.
                            for (int k = 0; k < this.monsterLayer.buttons[this.monsterIndex].contents[0]; k++) {
                                ItemData.addItem(String.valueOf(this.monsterLayer.buttons[this.monsterIndex].contents[1]));
                            }

                            this.monsterLayer.buttons[this.monsterIndex].active = true;
                            UnitStats.addTime(Config.sfxLoot);
                        }
                    }
                } else if (!this.monsterLayer.buttons[this.monsterIndex].active) {
                    for (int k = 0; k < this.monsterLayer.buttons[this.monsterIndex].contents[0]; k++) {
                        ItemData.addItem(String.valueOf(this.monsterLayer.buttons[this.monsterIndex].contents[1]));
                    }

                    this.monsterLayer.buttons[this.monsterIndex].active = true;
                    UnitStats.addTime(Config.sfxLoot);
                }
            }
        }
    }

    public final void releaseNpcs() {
        if (this.npcLayer != null) {
            this.npcLayer.dispose();
            this.npcLayer = null;
        }
    }

    /**
     * Works like paintMonster for the npcLayer buttons, with a gate that can swap the encounter
     * for a scene request before anything is drawn.
     */
    public final void paintEncounter(o g) {
        if (this.npcLayer != null) {
            if (this.npcActive) {
                if (this.npcIndex == -1) {
                    this.npcActive = false;
                    return;
                }

                // locked kinds open a prompt instead of the encounter
                if (!this.game.isDirty && Config.allowPause
                        && this.npcLayer.buttons[this.npcIndex].index != Config.allowedKind1
                        && this.npcLayer.buttons[this.npcIndex].index != Config.allowedKind2
                        && this.npcLayer.buttons[this.npcIndex].index != Config.allowedKind3
                        && this.npcLayer.buttons[this.npcIndex].index != Config.allowedKind4) {
                    this.npcActive = false;
                    this.game.requestScene(Config.purchaseDialog, 0, 0, false);
                    return;
                }

                this.game.squad.inputBlocked = true;
                if (this.npcLayer != null) {
                    this.npcLayer.buttons[this.npcIndex].drawStatus(g);
                }
            }

            if (this.npcActive && this.actionPending) {
                this.npcLayer.buttons[this.npcIndex].clear();
                this.actionPending = false;
                this.npcActive = false;
                this.game.squad.inputBlocked = false;

                if (ItemData.getUseType(this.npcLayer.buttons[this.npcIndex].contents[1]) == 2) {
                    if (!ItemData.isSlotBlocked(this.npcLayer.buttons[this.npcIndex].contents[1])) {
                        if (!this.npcLayer.buttons[this.npcIndex].active) {
                            for (int k = 0; k < this.npcLayer.buttons[this.npcIndex].contents[0]; k++) {
                                ItemData.addItem(String.valueOf(this.npcLayer.buttons[this.npcIndex].contents[1]));
                            }

                            this.npcLayer.buttons[this.npcIndex].active = true;
                            UnitStats.addTime(Config.sfxLoot);
                        }
                    }
                } else if (!this.npcLayer.buttons[this.npcIndex].active) {
                    for (int k = 0; k < this.npcLayer.buttons[this.npcIndex].contents[0]; k++) {
                        ItemData.addItem(String.valueOf(this.npcLayer.buttons[this.npcIndex].contents[1]));
                    }

                    this.npcLayer.buttons[this.npcIndex].active = true;
                    UnitStats.addTime(Config.sfxLoot);
                }
            }
        }
    }

    public final void releaseEffects() {
        if (this.effectsLayer != null) {
            this.effectsLayer.release();
            this.effectsLayer = null;
        }
    }

    /**
     * Like drawFrameSprite, but the sprite sits in map coordinates and the caller's frames and
     * ticks arrays keep a separate counter for each index. A sprite that is off screen is skipped
     * completely, so its animation does not advance.
     */
    public final void drawAnimatedSprite(p image, int index, int x, int y, int w, int h, o g, int total, int[] frames, int[] ticks) {
        int offsetX;
        int offsetY;
        // During a scroll frame the position is nudged by Config.scrollStep: states 1 and 3 move
        // it negative and states 2 and 4 positive. Example: state 2, scrollStep 4, scrollX -100
        // and x 150 give screenX 54.
        if (this.map.scrollState == 1) {
            offsetX = -Config.scrollStep;
            offsetY = 0;
        } else if (this.map.scrollState == 2) {
            offsetX = Config.scrollStep;
            offsetY = 0;
        } else if (this.map.scrollState == 3) {
            offsetY = -Config.scrollStep;
            offsetX = 0;
        } else if (this.map.scrollState == 4) {
            offsetY = Config.scrollStep;
            offsetX = 0;
        } else {
            offsetX = 0;
            offsetY = 0;
        }

        int screenX = offsetX + this.map.scrollX + x;
        int screenY = offsetY + this.map.scrollY + y;

        if (DrawUtil.isOnScreen(screenX, screenY, w, h)) {
            g.setClip(screenX, screenY, w, h);
            g.a(image, screenX - frames[index] * w, screenY, 20);
            if (++ticks[index] % 2 == 0) {
                frames[index]++;
            }

            if (frames[index] == total) {
                frames[index] = 0;
                ticks[index] = 0;
            }

            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        }
    }

    public final void releaseOverlay() {
        if (this.overlay != null) {
            this.overlay.dispose();
            this.overlay = null;
        }
    }

    /**
     * The HUD is hidden and the modal flag set before the cutscene starts. A second call while one
     * exists does nothing.
     * With cutToBlack the screen goes black at once instead of wiping in and out.
     */
    public final void showCutscene(boolean cutToBlack) {
        if (this.cutscene == null) {
            this.game.squad.stopWalking();
            Config.inModal = true;
            this.cutscene = new StageController(this);
            this.cutscene.begin(cutToBlack);
        }
    }

    /**
     * Checks the probe against the four interactive layers of game.gameWorld rather than this
     * scene's fields. Every check runs even after a hit, and the result is true if any of them
     * reports one.
     */
    public final boolean blockedAt(int[] probe) {
        boolean result = false;
        if (this.game.gameWorld.savePoints != null &&
                this.game.gameWorld.savePoints.handleHit(probe)) {
            result = true;
        }

        if (this.game.gameWorld.monsterLayer != null &&
                this.game.gameWorld.monsterLayer.checkPress(probe)) {
            result = true;
        }

        if (this.game.gameWorld.npcLayer != null &&
                this.game.gameWorld.npcLayer.checkPress(probe)) {
            result = true;
        }

        if (this.game.gameWorld.npcManager != null &&
                this.game.gameWorld.npcManager.checkCollision(probe)) {
            result = true;
        }

        return result;
    }

    /**
     * Same pattern as blockedAt, using each layer's hover or range check instead of its press
     * check.
     */
    public final boolean occupiedAt(int[] probe) {
        boolean result = false;
        if (this.game.gameWorld.savePoints != null &&
                this.game.gameWorld.savePoints.testHit(probe)) {
            result = true;
        }

        if (this.game.gameWorld.monsterLayer != null &&
                this.game.gameWorld.monsterLayer.checkHover(probe)) {
            result = true;
        }

        if (this.game.gameWorld.npcLayer != null &&
                this.game.gameWorld.npcLayer.checkHover(probe)) {
            result = true;
        }

        if (this.game.gameWorld.npcManager != null &&
                this.game.gameWorld.npcManager.anyNpcInRange(probe)) {
            result = true;
        }

        return result;
    }

    public final void releaseActorLayer() {
        if (this.actorLayer != null) {
            this.actorLayer.clear();
            this.actorLayer = null;
        }
    }

    /**
     * The modal flag is cleared and game.transitionActive set only when a cutscene actually
     * existed.
     */
    public final void releaseCutscene() {
        if (this.cutscene != null) {
            this.cutscene.dispose();
            this.cutscene = null;
            Config.inModal = false;
            this.game.transitionActive = true;
        }
    }

    /**
     * Only the first call loads templates; later calls are ignored until releaseActorLayer.
     */
    public final void initActorLayer(int[][] templates) {
        if (this.actorLayer == null) {
            this.actorLayer = new SpriteGroup(this);
            this.actorLayer.load(templates);
        }
    }

    /**
     * Gathers the y of every drawable as decimal strings for paintLayers, under the same
     * conditions in which paintLayers draws them. Enemies and exits are left out while modal, and
     * duplicates are expected because paintLayers removes them.
     */
    public final Vector collectIds() {
        Vector ids = new Vector();
        if (this.game.squad.leadUnit != null) {
            ids.addElement(String.valueOf(this.game.squad.leadUnit.y));
        }

        if (this.game.squad.secondUnit != null) {
            ids.addElement(String.valueOf(this.game.squad.secondUnit.y));
        }

        if (this.game.squad.thirdUnit != null) {
            ids.addElement(String.valueOf(this.game.squad.thirdUnit.y));
        }

        if (!Config.inModal) {
            if (this.enemyLayer != null) {
                this.enemyLayer.addLabels(ids);
            }

            if (this.exitLayer != null) {
                this.exitLayer.collectLabels(ids);
            }
        }

        if (this.savePoints != null) {
            this.savePoints.listLabels(ids);
        }

        if (this.monsterLayer != null) {
            this.monsterLayer.collectLabels(ids);
        }

        if (this.npcLayer != null) {
            this.npcLayer.collectLabels(ids);
        }

        if (this.npcManager != null) {
            this.npcManager.collectNpcIds(ids);
        }

        if (this.actorLayer != null) {
            this.actorLayer.collectLabels(ids);
        }

        // Unlike paintLayers, this adds the choice marker's id even when the choice menu draws
        // its own targets. That id then finds no marker draw.
        if (this.cutscene != null && this.cutscene.dialogueScreen != null) {
            if (this.cutscene.dialogueScreen.effectPlayer != null) {
                ids.addElement(
                        String.valueOf(this.cutscene.dialogueScreen.effectPlayer.sprite.y));
            }

            if (this.cutscene.dialogueScreen.sprites != null) {
                this.cutscene.dialogueScreen.collectSpriteIds(ids);
            }
        }

        return ids;
    }

    public final void releaseNpcManager() {
        if (this.npcManager != null) {
            this.npcManager.dispose();
            this.npcManager = null;
        }
    }

    public final void releaseEnemies() {
        if (this.enemyLayer != null) {
            this.enemyLayer.release();
            this.enemyLayer = null;
        }
    }

    public final void releaseSavePoints() {
        if (this.savePoints != null) {
            this.savePoints.release();
            this.savePoints = null;
        }
    }

    public final void releaseExitLayer() {
        if (this.exitLayer != null) {
            this.exitLayer.dispose();
            this.exitLayer = null;
        }
    }

    /**
     * Builds a new menu on every call, replacing any existing reference.
     */
    public final void initSavePoints(int[][] table, String resName) {
        this.savePoints = new SelectionMenu(this);
        this.savePoints.init(table, resName);
    }

    /**
     * Picks the goal text whose first column, parsed as an int, equals Cursor.current; when
     * several rows match, the last one wins. Example: rows {"3", a} and {"5", b} with
     * Cursor.current 5 give b.
     */
    public final void selectGoalText() {
        if (this.goalText != null) {
            this.goalText = null;
        }

        int targetRow = -1;
        for (int m = 0; m < this.goalTable.length; m++) {
            if (Cursor.current ==
                    Integer.parseInt(this.goalTable[m][0])) {
                targetRow = m;
            }
        }

        this.goalText = this.goalTable[targetRow][1];
    }

    /**
     * Copies the first two columns of each row, so every row passed in needs at least two entries.
     */
    public final void setGoalTable(String[][] s) {
        this.goalTable = new String[s.length][2];
        for (int m = 0; m < this.goalTable.length; m++) {
            for (int n = 0; n < this.goalTable[m].length; n++) {
                this.goalTable[m][n] = s[m][n];
            }
        }
    }

    /**
     * The group is created once and reused, but setup runs on every call; initNpcLayer, initNpcs,
     * initExitLayer and initEnemyLayer follow the same pattern.
     */
    public final void initMonsterLayer(int[][] templates, int[][] positions,
                                       int[] nums, String imagePath) {
        if (this.monsterLayer == null) {
            this.monsterLayer = new SpriteButtonGroup(this);
        }
        this.monsterLayer.setup(
                templates, positions, imagePath, nums);
    }

    public final void initNpcLayer(int[][] templates,
                                   int[][] positions, int[] nums, String imagePath) {
        if (this.npcLayer == null) {
            this.npcLayer = new DualSpriteButtonGroup(this);
        }
        this.npcLayer.setup(
                templates, positions, imagePath, nums);
    }

    public final void initNpcs(int[][] table) {
        if (this.npcManager == null) {
            this.npcManager = new NpcManager(this);
        }

        this.npcManager.loadNpcs(table);
    }

    public final void initExitLayer(int[][] table, String imagePath) {
        if (this.exitLayer == null) {
            this.exitLayer = new HitTable(this);
        }
        this.exitLayer.loadEntries(table, imagePath);
    }

    public final void releaseStoryMarks() {
        if (this.storyMarks != null) {
            this.storyMarks.clear();
            this.storyMarks = null;
        }
    }

    public final void initEnemyLayer(int[][] table, String imagePath) {
        if (this.enemyLayer == null) {
            this.enemyLayer = new SlotGroup(this);
        }

        this.enemyLayer.init(
                table, imagePath);
    }

    /**
     * Only flags the mode change; game.transitioning defers the actual switch to STATE_BATTLE.
     */
    public final void startBattle() {
        this.game.transitioning = true;
        this.game.mode = this.game.STATE_BATTLE;
    }

    /**
     * Rebuilds the whole scene: the squad stops, everything is released, the subclass hooks
     * recreate the layers, and loadMap places the squad and resyncs those layers. The sprite, HUD
     * images, text panel and title image are then loaded if still null, which after releaseAll is
     * unless a hook has set them. initGoals runs last.
     */
    public final void reloadStage() {
        if (this.game.squad != null) {
            this.game.squad.moving = false;
        }

        releaseAll();
        // The garbage collector is requested after all references are dropped and before the new
        // stage is built.
        System.gc();

        createStageEvents();
        buildStage();

        resetStageEvents();

        loadMap(this.stageId, this.stageMapName, this.stageTopLayer, this.stageScrollX, this.stageScrollY, this.stageHeroX, this.stageHeroY, this.stageFacing, this.stageBgm);

        if (this.sprite == null) {
            this.sprite = new AnimatedSprite("/other/al.sprite", "/other/al.png");
        }


        if (this.bottomLeftImage == null) {
            this.bottomLeftImage = DrawUtil.loadImage("/other/m1");
        }
        if (this.bottomRightImage == null) {
            this.bottomRightImage = DrawUtil.loadImage("/other/m2");
        }
        if (this.textPanel == null) {
            this.textPanel = new MessageBox();
        }
        if (this.titleImage == null) {
            this.titleImage = DrawUtil.loadImage("/map/name");
        }

        initGoals();
    }

    /**
     * x and y are later used as level id and sub level by setStartPosition, but only when the
     * transition ends a cutscene; without a cutscene only the wipe runs.
     */
    public final void setPendingPosition(int x, int y) {
        this.transitionPending = true;
        this.hasPendingPosition = true;

        this.pendingX = x;
        this.pendingY = y;
    }

    /**
     * The switch to the world mode is deferred through the transitioning flag.
     */
    public final void setStartPosition(int levelId, int subLevel) {
        this.levelId = levelId;
        this.subLevel = subLevel;

        this.game.transitioning = true;
        this.game.mode = this.game.STATE_WORLD;
    }

    /**
     * Releases every layer, the cutscene, the dialog and the map, then drops images, stage
     * strings, messages and the goal table. Each step checks for null first, so a repeated call
     * finds everything null and does nothing.
     */
    public final void releaseAll() {
        releaseExitLayer();
        releaseNpcManager();
        releaseEnemies();
        releaseSavePoints();
        releaseMonsters();
        releaseNpcs();
        releaseEffects();
        releaseOverlay();
        releaseStoryMarks();
        releaseActorLayer();
        // releaseCutscene clears inModal and sets transitionActive on the game, so releasing
        // everything has that side effect when a cutscene exists.
        releaseCutscene();
        releaseDialog();

        if (this.stageEvents != null) {
            this.stageEvents = null;
        }
        if (this.map != null) {
            this.map.release();
            this.map = null;
        }
        if (this.sprite != null) {
            // The sprite's image reference is cleared before the sprite itself is dropped.
            this.sprite.image = null;
            this.sprite = null;
        }
        if (this.bottomLeftImage != null) {
            this.bottomLeftImage = null;
        }
        if (this.bottomRightImage != null) {
            this.bottomRightImage = null;
        }
        if (this.textPanel != null) {
            this.textPanel = null;
        }
        if (this.choiceMenu != null) {
            this.choiceMenu = null;
        }
        if (this.mapImage != null) {
            this.mapImage = null;
        }
        if (this.stageMapName != null) {
            this.stageMapName = null;
        }

        if (this.stageTopLayer != null) {
            this.stageTopLayer = null;
        }

        if (this.stageBgm != null) {
            this.stageBgm = null;
        }

        // Message and goal entries are nulled one by one before their arrays are dropped.
        if (this.messages != null) {
            for (int m = 0; m < this.messages.length; m++) {
                this.messages[m] = null;
            }
            this.messages = null;
        }

        if (this.titleImage != null) {
            this.titleImage = null;
        }
        if (this.goalTable != null) {
            for (int m = 0; m < this.goalTable.length; m++) {
                for (int n = 0; n < this.goalTable[m].length; n++) {
                    this.goalTable[m][n] = null;
                }

                this.goalTable[m] = null;
            }

            this.goalTable = null;
        }
    }

    /**
     * Returns map.tileAt for the named layer over the squad's current hitbox, or -1 when there is
     * no lead unit. The hitbox comes from Config.heroBoxes at squad.probeFrame. Example: lead x
     * 120, box x offset 4 and scrollX -40 give x 164. The scroll is read from game.gameWorld.map
     * while the lookup uses this scene's map.
     */
    public final int findExit(String layerName) {
        int result;
        if (this.game.squad.leadUnit == null) {
            result = -1;
        } else {
            // slot 0 is the lead unit, slot 1 the grab sprite; probeFrame (1 while carrying) picks
            // the one tested
            int[] targetX = new int[2];
            targetX[0] = this.game.squad.leadUnit.x;
            int[] targetY = new int[2];
            targetY[0] = this.game.squad.leadUnit.y;
            // Without a grab sprite, slot 1 keeps its default 0.
            if (this.game.squad.grabSprite != null) {
                targetX[1] = this.game.squad.grabSprite.x;
                targetY[1] = this.game.squad.grabSprite.y;
            }

            // Hotspot offsets are added and the map scroll is taken off before the region lookup.
            result = this.map.tileAt(layerName, targetX[this.game.squad.probeFrame] + Config.heroBoxes[this.game.squad.probeFrame][0] - this.game.gameWorld.map.scrollX, targetY[this.game.squad.probeFrame] + Config.heroBoxes[this.game.squad.probeFrame][1] -
                    this.game.gameWorld.map.scrollY, Config.heroBoxes[this.game.squad.probeFrame][2], Config.heroBoxes[this.game.squad.probeFrame][3]);
        }

        return result;
    }

    public final void handleKey(int keyCode) {
        // While a numbered message is up, every key goes to the text panel. After that, the goal
        // text, the battle flash, and then each active overlay take the key in priority order.
        if (!this.showMessage1 && !this.showMessage2) {
            if (this.showGoal) {
                this.textPanel.onKeyExtended(keyCode);
            } else if (!this.battleFlash) {
                if (this.choiceActive) {
                    // Soft keys and the pause key confirm and the cancel key cancels, but every
                    // key, including these, is also passed to the menu for navigation.
                    if (keyCode == Config.keySoftLeft ||
                            keyCode == Config.keySoftRight ||
                            keyCode == Config.keyPause) {
                        this.confirmPressed = true;
                    } else if (keyCode == Config.keyCancel) {
                        this.cancelPressed = true;
                    }
                    this.choiceMenu.handleKey(keyCode);
                } else if (this.dialogActive) {
                    this.dialog.advanceOnKey(keyCode);
                } else if (this.monsterActive) {
                    this.monsterLayer.buttons[this.monsterIndex].onKey(keyCode);
                } else if (this.npcActive) {
                    this.npcLayer.buttons[this.npcIndex].onKey(keyCode);
                } else if (this.savePointActive) {
                    this.savePoints.keyPressed(keyCode);
                } else if (this.cutscene != null) {
                    if (this.cutscene != null &&
                            this.cutscene.dialogueScreen != null) {
                        this.cutscene.dialogueScreen.handleKeyPress(keyCode);
                    }
                } else if (keyCode == Config.keySoftLeft || keyCode == Config.keySoftRight) {
                    // Interactions do not open while the squad is walking.
                    if (!this.game.squad.moving) {
                        if (this.dialog != null) {
                            this.dialogActive = true;
                        }

                        if (this.monsterLayer != null) {
                            this.monsterActive = true;
                        }

                        if (this.npcLayer != null) {
                            this.npcActive = true;
                        }

                        if (this.savePoints != null) {
                            this.savePointActive = true;
                        }
                    }
                } else if (keyCode == Config.keyPause) {
                    if (!this.battleFlash) {
                        this.exitRequested = true;
                    }
                } else if (keyCode == Config.keyCancel) {
                    if (!this.battleFlash && Config.allowPause) {
                        this.secondaryExit = true;
                    }
                } else if (keyCode == Config.keyStatus) {
                    this.showGoal = true;
                    this.goalFirstFrame = true;
                } else if (keyCode == Config.keyInventory) {
                    // The inventory key switches the game mode at once, without setting any exit
                    // flag.
                    this.game.mode = 21;
                }
            }
        } else {
            this.textPanel.onKey(keyCode);
        }
    }

    /**
     * Touch counterpart of handleKey with the same priority order. A tap on softKeyLeft opens
     * interactions when Config.softMenu exists and otherwise acts as the pause exit. softKeyRight
     * acts as the secondary exit only without a softMenu. Taps on the choice menu are handled only
     * when Config.softMenu exists.
     */
    public final void handlePointerPress(int x, int y) {
        // Unlike handleKey, the goal panel shares the text panel's tap handler with the two
        // messages.
        if (this.showMessage1 || this.showMessage2 || this.showGoal) {
            this.textPanel.onPointer(x, y);
        } else if (!this.battleFlash) {
            if (this.choiceActive) {
                if (Config.softMenu != null) {
                    if (DrawUtil.inButton(x, y, Config.softKeyLeft, true)) {
                        this.confirmPressed = true;
                    } else if (DrawUtil.inButton(x, y, Config.softKeyRight, true)) {
                        this.cancelPressed = true;
                    }
                    this.choiceMenu.handleTouch(x, y);
                }
            } else if (this.dialogActive) {
                this.dialog.advanceOnTap(x, y);
            } else if (this.monsterActive) {
                this.monsterLayer.buttons[this.monsterIndex].pressAt(x, y);
            } else if (this.npcActive) {
                this.npcLayer.buttons[this.npcIndex].pressAt(x, y);
            } else if (this.savePointActive) {
                this.savePoints.pointerPressed(x, y);
            } else if (this.cutscene != null) {
                if (this.cutscene != null &&
                        this.cutscene.dialogueScreen != null) {
                    this.cutscene.dialogueScreen.handlePointerPress(x, y);
                }
            } else if (DrawUtil.inButton(x, y, Config.softKeyLeft, true)) {
                if (Config.softMenu != null) {
                    if (!this.game.squad.moving) {
                        if (this.dialog != null) {
                            this.dialogActive = true;
                        }

                        if (this.monsterLayer != null) {
                            this.monsterActive = true;
                        }

                        if (this.npcLayer != null) {
                            this.npcActive = true;
                        }

                        if (this.savePoints != null) {
                            this.savePointActive = true;
                        }
                    }
                } else if (!this.battleFlash) {
                    this.exitRequested = true;
                }
            } else if (DrawUtil.inButton(x, y, Config.menuKey, true)) {
                if (!this.battleFlash) {
                    this.exitRequested = true;
                }
            } else if (DrawUtil.inButton(x, y, Config.statusKey, true)) {
                if (!this.battleFlash && Config.allowPause) {
                    this.secondaryExit = true;
                }
            } else if (DrawUtil.inButton(x, y, Config.itemKey, true)) {
                this.showGoal = true;
                this.goalFirstFrame = true;
            } else if (DrawUtil.inButton(x, y, Config.cancelKey, true)) {
                this.game.mode = 21;
            } else if (DrawUtil.inButton(x, y, Config.softKeyRight, true)) {
                if (Config.softMenu == null) {
                    if (!this.battleFlash && Config.allowPause) {
                        this.secondaryExit = true;
                    }
                }
            }
        }
    }

    /**
     * Per-frame drawing of the scene. During the battle flash nothing else is drawn. Otherwise it
     * draws the map, effects and background. Outside a modal it then updates events, exits and
     * selections, draws the HUD, the open panels, the title and the texts. Next it drives the
     * cutscene or the wipe, and finally applies an exit request.
     */
    public final void paint(o g) {
        if (this.battleFlash) {
            this.game.squad.inputBlocked = true;
            // Even steps fill with 0x990000 and odd steps with white; flashStep is incremented
            // after the test.
            if (this.flashStep++ % 2 == 0) {
                g.setColor(0x990000);
                g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
            } else {
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
            }

            // Seven frames are drawn (steps 0 to 6) before the flash ends and switches to battle
            // with the HUD hidden.
            if (this.flashStep > 6) {
                // The squad is stopped before the mode switch so it does not keep walking after
                // the battle.
                this.game.squad.stopWalking();

                this.flashStep = 0;
                this.battleFlash = false;
                this.game.squad.inputBlocked = false;
                this.game.transitioning = true;
                this.game.mode = this.game.STATE_BATTLE;
            }
        } else {
            this.map.paint(g);

            if (this.effectsLayer != null) {
                this.effectsLayer.paint(g);
            }
            this.sceneBackground.render(g);
            // scrollState is cleared after this frame's drawing, so the offset in
            // drawAnimatedSprite applies to one frame only.
            if (this.map.scrollState != 0) {
                this.map.scrollState = 0;
            }

            // Stage events, exit checks and item selection are all suspended while a modal is up.
            if (!Config.inModal) {
                if (this.stageEvents != null) {
                    this.stageEvents.update();
                }
                checkExits();
                updateLayers(g);
            }

            if (this.game.squad.carrying && this.game.squad.grabSprite != null) {
                this.game.squad.grabSprite.draw(g);
            }
            if (!Config.inModal) {
                this.game.drawBattle(g);
            }
            // The left corner is hidden during an exit, modal, open save point menu or secondary
            // exit; the right corner also needs Config.allowPause.
            if (!this.exitRequested && !Config.inModal && !this.savePointBusy &&
                    !this.secondaryExit) {
                g.a(this.bottomLeftImage,
                        0, Config.screenHeight -
                                this.bottomLeftImage.getHeight(), 20);
            }

            if (!this.secondaryExit && Config.allowPause) {
                if (!this.exitRequested) {
                    if (!Config.inModal) {
                        if (!this.savePointBusy) {
                            g.a(
                                    this.bottomRightImage,
                                    Config.screenWidth -
                                            this.bottomRightImage.getWidth(),
                                    Config.screenHeight -
                                            this.bottomRightImage.getHeight(), 20);
                        }
                    }
                }
            }

            // Panels are painted in a fixed order, so within a frame a dialog that ends can open
            // the choice menu drawn right after it.
            if (!Config.inModal) {
                paintDialog(g);
                paintMonster(g);
                paintEncounter(g);
                paintChoice(g);
                drawSavePointMenu(g);
            }

            // Shows one row of the title strip. Example: titleRow 2 and rowHeight 16 place the
            // image top at -31 while the clip spans y 1 to 17, so only row 2 shows.
            g.setClip(
                    Config.screenWidth - this.titleImage.getWidth() - 1, 1, this.titleImage.getWidth() + 1, this.rowHeight);

            g.a(
                    this.titleImage, Config.screenWidth - 1, 1 - this.titleRow *
                            this.rowHeight, 24);

            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);

            if (!Config.inModal) {
                // Message 1 and message 2 share the text panel and are reset independently when
                // each finishes.
                if (this.showMessage1) {
                    boolean done = this.textPanel.drawText(
                            this.messages[1], g, true);

                    if (done) {
                        this.showMessage1 = false;
                        this.textPanel.reset();
                    }
                }

                if (this.showMessage2) {
                    boolean done = this.textPanel.drawText(
                            this.messages[2], g, true);

                    if (done) {
                        this.showMessage2 = false;
                        this.textPanel.reset();
                    }
                }

                if (this.showGoal) {
                    if (this.goalFirstFrame) {
                        this.game.squad.stopWalking();

                        selectGoalText();
                        this.goalFirstFrame = false;
                    } else {
                        // A literal placeholder is shown if no goal text was selected.
                        if (this.goalText == null) {
                            this.goalText = "null!";
                        }

                        boolean done = this.textPanel.drawText(
                                this.goalText, g, true);

                        if (done) {
                            this.showGoal = false;
                            this.goalFirstFrame = false;
                            this.textPanel.reset();
                        }
                    }
                }
            }

            if (this.cutscene != null) {
                if (this.darkenScreen) {
                    g.setColor(0);
                    g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
                }

                // Sprite groups are drawn here when the dialogue screen is idle; paintOverlay
                // draws them in the other case.
                if (this.cutscene != null && this.cutscene.active &&
                        this.cutscene.dialogueScreen.idleFlag) {
                    this.cutscene.dialogueScreen.drawSpriteGroups(g);
                }

                this.cutscene.render(g);
                // When the cutscene ends, either a battle starts or the stage events reset. A
                // pending position then starts a new level, with its x and y used as level and
                // sublevel.
                if (this.transitionPending) {
                    // releaseCutscene also clears Config.inModal, so the exit checks at the end of
                    // this same paint already apply.
                    releaseCutscene();
                    releaseActorLayer();
                    System.gc();
                    if (this.battleAfterCutscene) {
                        startBattle();
                    } else {
                        resetStageEvents();
                    }

                    if (this.hasPendingPosition) {
                        setStartPosition(this.pendingX, this.pendingY);
                        this.hasPendingPosition = false;
                        this.transitionPending = false;
                    }
                }
            } else if (this.transitionPending) {
                // With no cutscene, the pending transition plays a wipe and unblocks input only
                // once wipeOut reports it has finished.
                if (DrawUtil.wipeOut(g)) {
                    this.transitionPending = false;
                    this.game.squad.inputBlocked = false;
                }
            }

            // Exit requests are applied only outside a modal, so one made during a cutscene waits
            // until it ends.
            if (!Config.inModal) {
                if (this.exitRequested) {
                    this.game.mode = this.game.STATE_OVERLAY;
                    this.game.squad.moving = false;
                } else if (this.secondaryExit) {
                    this.game.mode = this.game.STATE_SHOP;
                    this.game.squad.moving = false;
                }
            }

        }
    }

    /**
     * Second drawing pass: the overlay, then the y-sorted layers, linked actors, the cutscene
     * sprite groups when the dialogue screen is not idle, and story marks, and finally the squad
     * update. The ids are collected again on each call, so the order follows the current y values.
     */
    public final void paintOverlay(o g) {
        if (this.overlay != null) {
            this.overlay.paint(g);
        }
        paintLayers(g, collectIds());
        if (this.actorLayer != null) {
            this.actorLayer.renderLinked(g);
        }
        if (this.cutscene != null && this.cutscene.active &&
                !this.cutscene.dialogueScreen.idleFlag) {
            this.cutscene.dialogueScreen.drawSpriteGroups(g);
        }
        if (this.storyMarks != null) {
            this.storyMarks.draw(g);
        }
        this.game.squad.update();
    }

    /**
     * Each layer whose panel is closed draws its selectable items and returns the selected index
     * or -1; these indices are what the interaction keys open. When an npc is selected and the
     * dialog has no rows, handleClick loads them for levelId. Moving away resets the dialog and
     * clears a pending dirty mark, so a choice is not carried over to another npc.
     */
    public final void updateLayers(o g) {
        if (this.monsterLayer != null &&
                !this.monsterActive) {
            this.monsterIndex =
                    this.monsterLayer.drawSelected(g, this.mapImage);
        }

        if (this.npcLayer != null &&
                !this.npcActive) {
            this.npcIndex =
                    this.npcLayer.drawSelected(g, this.mapImage);
        }

        if (this.savePoints != null &&
                !this.savePointActive) {
            this.savePointIndex = this.savePoints.drawSlots(g, this.mapImage);
        }

        if (this.npcManager != null &&
                !this.dialogActive) {
            this.selectedIndex = this.npcManager.drawNpcs(g, this.mapImage);
            if (this.dialog != null) {
                if (this.selectedIndex != -1) {
                    if (this.dialog.rows == null) {
                        this.dialog.handleClick(this.levelId, this.selectedIndex);
                    }
                } else {
                    if (this.dialog.rows != null) {
                        this.dialog.reset();
                    }

                    if (this.dialog.dirty) {
                        this.dialog.dirty = false;
                    }
                }
            }
        }
    }

}
