package unnamed;

import java.lang.reflect.Array;

/**
 * Battle screen that draws the party status, the command menu, the skill and item submenus and the
 * flee messages. It routes key and pointer input by the menu state in state2.
 */
public final class BattleScreen extends FightScreen
{
    public boolean blinkUp;
    public byte pulseStep;
    public int offsetX;
    public int scrollX;
    public int blinkTick;
    // Current menu state; 6 to 9 are pending confirmations or messages
    public int state2;
    public com.game.engine.display.GameImage uiFrame1;
    public com.game.engine.display.GameImage enemyFrame;
    public com.game.engine.display.GameImage hpBar;
    public com.game.engine.display.GameImage enemyHead;
    public com.game.engine.display.GameImage arrowImg;
    public com.game.engine.display.GameImage scrollBg;
    public com.game.engine.display.GameImage pressImg;
    public com.game.engine.display.GameImage numberFont;
    public com.game.engine.display.GameImage wordImg;
    public com.game.engine.display.GameImage num3Img;
    public com.game.engine.display.GameImage num2Img;
    public com.game.engine.display.GameImage monImg;
    public com.game.engine.display.GameImage wordsImg;
    public com.game.engine.display.GameImage siconImg;
    public com.game.engine.display.GameImage words1Img;
    public int shakeCount;
    public int shakeOffset;
    public BattleMenu battleMenu;
    public DialogBox2 symbolMap;
    public byte flashStep;
    public int selectedTab;
    public int selectedIndex2;
    public boolean pulseUp;
    public Sprite2 headSprite;
    public MessageBox menu;
    public ItemGrid scrollList;

    public BattleScreen(final GameView gameView) {
        super(gameView);
        GameCanvas.bufferImage.getHeight();
        this.state2 = 0;
        this.uiFrame1 = Tools.loadImage("/fight/ui1");
        this.enemyFrame = Tools.loadImage("/fight/ui2");
        this.hpBar = Tools.loadImage("/fight/t");
        this.enemyHead = Tools.loadImage("/fight/he");
        this.arrowImg = Tools.loadImage("/fight/fj");
        this.scrollBg = Tools.loadImage("/fight/sd");
        this.pressImg = Tools.loadImage("/fight/press1");
        this.numberFont = Tools.loadImage("/fight/numf");
        this.wordImg = Tools.loadImage("/ui/word");
        this.num3Img = Tools.loadImage("/ui/num3");
        this.num2Img = Tools.loadImage("/ui/num2");
        this.monImg = Tools.loadImage("/ui/mon");
        this.wordsImg = Tools.loadImage("/ui/words");
        this.siconImg = Tools.loadImage("/ui/sicon");
        this.words1Img = Tools.loadImage("/ui/words1");
        this.symbolMap = new DialogBox2('/', '+', '#');
        this.menu = new MessageBox();
        this.scrollList = new ItemGrid(GameCanvas.boardX + 36, GameCanvas.boardY + 64, 7, 4);
        this.autoHoldFrames = 5;
    }

    private void drawMain(final com.game.engine.display.GameGraphics g, final int x, final int y) {
        int id = heroes[activeHero].id;
        Panel.drawBackground(g);
        Tools.drawText(g, this.battleMenu.skillTexts[0], GameCanvas.boardX + 153, GameCanvas.boardY + 17, 17, 16777215, 0);
        Panel.drawBox(g, x + 55, y + 64, 123, 131, true);
        for (int i = 0; i < 6; ++i) {
            Tools.fillTranslucentRect(g, x + 58, y + 67 + i * 21, 117, 20, 1811939328);
        }
        SkillInfo.drawList(g, id, this.wordsImg, this.siconImg, this.words1Img, this.num3Img, x + 58, y + 67);
        this.drawPulseFrame(g, x + 58, y + 67 + this.selectedIndex2 * 21, 117, 20);
        Panel.drawBox(g, x + 55, y + 64, 123, 131, false);
        Panel.drawBox(g, x + 23, y + 198, 194, 96, true);
        SkillInfo.drawDescription(g, this.words1Img, this.num3Img, id, this.selectedIndex2, x + 33, y + 207, 5);
        // The confirm key label is drawn only for a skill that can be used. The selection itself
        // can still be confirmed, and state 6 handles the unusable case.
        if (SkillInfo.canUse(id, HeroData.intGridCopy[id][this.selectedIndex2])) {
            Panel.drawLeftKey(g, 8);
        }
        Panel.drawRightKey(g, 0);
        // State 6 is resolved here during drawing. If the skill is not usable, the list is simply
        // reopened. If MP is too low, the message state 7 is shown. Otherwise updateMenu receives
        // the skill level.
        if (this.state2 == 6) {
            final int skill = HeroData.intGridCopy[id][this.selectedIndex2];
            final int level = SkillInfo.getLevel(id, skill);
            if (SkillInfo.canUse(id, skill)) {
                // Not enough MP: show the message instead of casting
                if (SkillInfo.getMpCost(skill, id, level) > PartyStats.mp[id]) {
                    this.state2 = 7;
                    return;
                }
                this.updateMenu(level);
                this.state2 = 2;
            }
            else {
                this.state2 = 2;
            }
        }
        else {
            // The message stays until menu.show reports it has been dismissed. After that the
            // skill list returns.
            if (this.state2 == 7 && this.menu.show(this.battleMenu.skillTexts[1], g, false)) {
                this.menu.close();
                this.state2 = 2;
            }
        }
    }

    /**
     * pulseStep swings 0, 1, 2, 1, 0 … and the rectangle is inset by that amount on every side. At
     * step 2 it is drawn at x + 2, y + 1 with width - 5 and height - 3.
     */
    private void drawPulseFrame(final com.game.engine.display.GameGraphics g, final int x, final int y, final int width, final int height) {
        if (this.pulseUp) {
            ++this.pulseStep;
            if (this.pulseStep == 2) {
                this.pulseUp = false;
            }
        }
        else if (this.pulseStep == 0) {
            this.pulseUp = true;
        }
        else {
            --this.pulseStep;
        }
        g.setColor(16711680);
        g.drawRect(this.pulseStep + x, y - 1 + this.pulseStep, width - 1 - (this.pulseStep << 1), height + 1 - (this.pulseStep << 1));
    }

    /**
     * This resets the action sequence to its first phase and timer, then returns the menu to state
     * 0 so the attack starts only once.
     */
    private void startAttack() {
        this.currentAction = null;
        this.phase = 1;
        this.actionTimer = this.actionDelay;
        this.nextIndex = this.startIndex;
        this.waiting = false;
        if (this.pendingEffect != null) {
            this.pendingEffect = null;
        }
        this.state2 = 0;
    }

    private void drawStatus(final com.game.engine.display.GameGraphics g) {
        // The head sprite is built lazily on the first draw after resetMenu cleared it. This way
        // it always shows the current active hero. The slide-in and the default tab are restarted
        // at the same moment.
        if (this.headSprite == null) {
            this.selectedTab = 2;
            this.headSprite = new Sprite2(new StringBuffer("/head/").append(heroes[activeHero].id).append(".sprite").toString(),
                    new StringBuffer("/head/").append(heroes[activeHero].id).append(".png").toString());
            this.headSprite.setAction(0);
            this.offsetX = -15;
            this.headSprite.setPosition(this.offsetX, GameCanvas.screenHeight);
            this.refreshStatus();
        }
        g.drawImage(this.uiFrame1, this.offsetX - 5, GameCanvas.screenHeight - this.uiFrame1.getHeight(), 20);
        this.headSprite.paint(g);
        int row = 0;
        // The active hero is drawn in the left panel. Every other hero that is not removed gets a
        // right-side panel, stacked 75 px apart from y 60.
        for (int i = 0; i < heroes.length; i++) {
            if (heroes[i].id == heroes[activeHero].id) {
                Tools.drawNumber(this.numberFont, g, PartyStats.hp[heroes[activeHero].id], this.offsetX + 255, 315, 8, 13, false, false, 0);
                Tools.drawNumber(this.numberFont, g, PartyStats.getMaxHp(heroes[activeHero].id), this.offsetX + 269, 315, 8, 13, true, false, 0);
                Tools.drawNumber(this.numberFont, g, PartyStats.mp[heroes[activeHero].id], this.offsetX + 255, 337, 8, 13, false, false, 0);
                Tools.drawNumber(this.numberFont, g, PartyStats.getMaxMp(heroes[activeHero].id), this.offsetX + 269, 337, 8, 13, true, false, 0);
                // The bar width is hp divided by (maxHp / 87) in integer arithmetic, so a full bar
                // is about 87 px. For example, maxHp 870 gives a divisor of 10, and hp 435 is
                // drawn 43 px wide.
                g.setClip(this.offsetX + 222, 328, PartyStats.hp[heroes[activeHero].id] / (PartyStats.getMaxHp(heroes[activeHero].id) / 87), 6);
                g.drawImage(this.hpBar, this.offsetX + 222, 328, 20);
                g.setClip(this.offsetX + 222, 350, PartyStats.mp[heroes[activeHero].id] / (PartyStats.getMaxMp(heroes[activeHero].id) / 87), 6);
                // The MP bar clip starts at y 350 but the image is drawn at 344. That shows a
                // lower 6 px band of hpBar as the MP colour.
                g.drawImage(this.hpBar, this.offsetX + 222, 344, 20);
                if (heroes[activeHero].status != 0) {
                    g.setClip(this.offsetX + 180, 295, 13, 13);
                    // arrowImg is a vertical strip of 13 px icons. Shifting the image up by
                    // statusIcon * 13 inside a 13 x 13 clip shows the chosen icon.
                    g.drawImage(this.arrowImg, this.offsetX + 180, 295 - heroes[activeHero].statusIcon * 13, 20);
                    // The full-screen clip is restored so later drawing is not cut to the icon
                    // box.
                    g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                }
            } else if (!heroes[i].removed) {
                int top = row * 75 + 60;
                g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                int left = GameCanvas.screenWidth - this.enemyFrame.getWidth();
                g.drawImage(this.enemyFrame, left - this.offsetX, top, 20);
                g.setClip(500 - this.offsetX, top + 7, 41, 47);
                // enemyHead is a horizontal strip of 41 px portraits, picked by hero id through
                // the 41 x 47 clip.
                g.drawImage(this.enemyHead, 500 - heroes[i].id * 41 - this.offsetX, top + 7, 20);
                Tools.drawNumber(this.numberFont, g, PartyStats.hp[heroes[i].id], 576 - this.offsetX, top + 9, 8, 13, false, false, 0);
                Tools.drawNumber(this.numberFont, g, PartyStats.getMaxHp(heroes[i].id), 590 - this.offsetX, top + 9, 8, 13, true, false, 0);
                Tools.drawNumber(this.numberFont, g, PartyStats.mp[heroes[i].id], 576 - this.offsetX, top + 9 + 22, 8, 13, false, false, 0);
                Tools.drawNumber(this.numberFont, g, PartyStats.getMaxMp(heroes[i].id), 590 - this.offsetX, top + 9 + 22, 8, 13, true, false, 0);
                g.setClip(543 - this.offsetX, top + 22, PartyStats.hp[heroes[i].id] / (PartyStats.getMaxHp(heroes[i].id) / 87), 6);
                g.drawImage(this.hpBar, 543 - this.offsetX, top + 22, 20);
                g.setClip(543 - this.offsetX, top + 44, PartyStats.mp[heroes[i].id] / (PartyStats.getMaxMp(heroes[i].id) / 87), 6);
                g.drawImage(this.hpBar, 543 - this.offsetX, top + 44 - 6, 20);
                // row advances only for drawn panels, so removed heroes leave no gap.
                row++;
                if (heroes[i].status != 0) {
                    g.setClip(left - this.offsetX, top + 48, 13, 13);
                    g.drawImage(this.arrowImg, left - this.offsetX, top + 48 - heroes[i].statusIcon * 13, 20);
                    g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                }
            }
        }
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Slide the status panels in until they reach their resting place
        if (this.offsetX < 0) {
            this.offsetX = this.offsetX + 3;
            this.headSprite.move(3, 0);
        } else {
            this.offsetX = 0;
        }
    }

    private void drawBackgroundAt(final com.game.engine.display.GameGraphics g, final int x, final int y) {
        g.drawImage(this.backgroundImage, x, y, 20);
    }

    /**
     * The flash cycles every 9 frames: 3 frames red, 3 white, then 3 black, filling the whole
     * screen.
     */
    private void drawFlash(final com.game.engine.display.GameGraphics g) {
        if (this.flashStep >= 0 && this.flashStep < 3) {
            g.setColor(16711680);
        }
        if (this.flashStep >= 3 && this.flashStep < 6) {
            g.setColor(16777215);
        }
        if (this.flashStep >= 6 && this.flashStep < 9) {
            g.setColor(0);
        }
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // After the ninth frame the step wraps back to 0, so the cycle repeats while flashing
        // stays set.
        if (++this.flashStep == 9) {
            this.flashStep = 0;
        }
    }

    private void mainPointer(final int x, final int y) {
        if (Tools.hitTest(x, y, GameCanvas.attackButton, true)) {
            this.state2 = 3;
        } else if (Tools.hitTest(x, y, GameCanvas.skillButton, true)) {
            this.state2 = 2;
        } else if (Tools.hitTest(x, y, GameCanvas.itemButton, true)) {
            this.state2 = 4;
        } else if (Tools.hitTest(x, y, GameCanvas.autoButton, true)) {
            this.state2 = 1;
        } else if (Tools.hitTest(x, y, GameCanvas.fleeButton, true)) {
            this.state2 = 5;
        }
    }

    /**
     * Boss enemies take the ids in table order, one per position. Only counts 1 to 3 are filled,
     * and any other count leaves the array of nulls.
     */
    private void createBossEnemies(final int[] ids) {
        enemies = new Enemy[ids.length];
        int[] dims = new int[2];
        int length = ids.length;
        dims[0] = BattleMenu.getEnemyPositions(length).length;
        dims[1] = 2;
        int[][] positions = (int[][]) Array.newInstance(int.class, dims);
        for (int i = 0; i < positions.length; i++) {
            positions[i][0] = BattleMenu.getEnemyPositions(length)[i][0];
            positions[i][1] = BattleMenu.getEnemyPositions(length)[i][1];
        }
        if (enemies.length == 1) {
            enemies[0] = new Enemy(this, ids[0], positions[0][0], positions[0][1]);
        } else if (enemies.length == 2) {
            enemies[0] = new Enemy(this, ids[0], positions[0][0], positions[0][1]);
            enemies[1] = new Enemy(this, ids[1], positions[1][0], positions[1][1]);
        } else if (enemies.length == 3) {
            enemies[0] = new Enemy(this, ids[0], positions[0][0], positions[0][1]);
            enemies[1] = new Enemy(this, ids[1], positions[1][0], positions[1][1]);
            enemies[2] = new Enemy(this, ids[2], positions[2][0], positions[2][1]);
        }
    }

    private void itemPointer(final int x, final int y) {
        this.scrollList.pointerPressed(x, y);
        if (Tools.hitTest(x, y, GameCanvas.okButton, true)) {
            // Confirming an item needs a non-empty inventory list. This keeps state 8 from being
            // reached with nothing selected.
            if (Inventory.lists[0].size() != 0) {
                this.state2 = 8;
            }
        } else if (Tools.hitTest(x, y, GameCanvas.backButton, true)) {
            this.state2 = 0;
        }
    }

    /**
     * One to three enemies are placed at the fixed positions for that count. Each slot picks its
     * id independently, so the same enemy may appear more than once.
     */
    private void createRandomEnemies(final int[] ids) {
        int[] dims = new int[2];
        int count = Tools.randomInt(1, 3);
        enemies = new Enemy[count];
        dims[0] = BattleMenu.getEnemyPositions(count).length;
        dims[1] = 2;
        int[][] positions = (int[][]) Array.newInstance(int.class, dims);
        for (int i = 0; i < positions.length; i++) {
            positions[i][0] = BattleMenu.getEnemyPositions(count)[i][0];
            positions[i][1] = BattleMenu.getEnemyPositions(count)[i][1];
        }
        if (enemies.length == 1) {
            enemies[0] = new Enemy(this, ids[Tools.randomInt(0, ids.length)], positions[0][0], positions[0][1]);
        } else if (enemies.length == 2) {
            enemies[0] = new Enemy(this, ids[Tools.randomInt(0, ids.length)], positions[0][0], positions[0][1]);
            enemies[1] = new Enemy(this, ids[Tools.randomInt(0, ids.length)], positions[1][0], positions[1][1]);
        } else if (enemies.length == 3) {
            enemies[0] = new Enemy(this, ids[Tools.randomInt(0, ids.length)], positions[0][0], positions[0][1]);
            enemies[1] = new Enemy(this, ids[Tools.randomInt(0, ids.length)], positions[1][0], positions[1][1]);
            enemies[2] = new Enemy(this, ids[Tools.randomInt(0, ids.length)], positions[2][0], positions[2][1]);
        }
    }

    private void skillPointer(final int x, final int y) {
        if (Tools.hitTest(x, y, GameCanvas.downArrowButton, true)) {
            // The skill cursor wraps over six entries (0 to 5), matching the six rows drawn in
            // drawMain.
            if (++this.selectedIndex2 > 5) {
                this.selectedIndex2 = 0;
            }
        } else if (Tools.hitTest(x, y, GameCanvas.upArrowButton, true)) {
            if (--this.selectedIndex2 < 0) {
                this.selectedIndex2 = 5;
            }
        } else if (Tools.hitTest(x, y, GameCanvas.okButton, true)) {
            this.state2 = 6;
        } else if (Tools.hitTest(x, y, GameCanvas.backButton, true)) {
            this.state2 = 0;
        }
    }

    private void fleePointer(final int x, final int y) {
        // Flee input goes to the message box only while a refusal message is showing. When fleeing
        // succeeds, drawFlee leaves the scene.
        if (!game.fleeAllowed) {
            this.menu.pointerPressed(x, y);
        } else if (isFleeBlocked()) {
            this.menu.pointerPressed(x, y);
        }
    }

    private void mainKey(final int key) {
        if (key != GameCanvas.keyRight && key != GameCanvas.keyNum6) {
            if (key != GameCanvas.keyLeft && key != GameCanvas.keyNum4) {
                if (key == GameCanvas.keyFire || key == GameCanvas.keyNum5 || key == GameCanvas.keySoftLeft) {
                    // The tab maps to a state one higher, so tabs 0 to 4 give states 1 to 5. The
                    // default tab 2 (set in resetMenu) therefore starts an attack.
                    this.state2 = this.selectedTab + 1;
                }
            } else if (!GameCanvas.fleeEnabled) {
                if (--this.selectedTab < 0) {
                    this.selectedTab = 3;
                }
            } else if (--this.selectedTab < 0) {
                this.selectedTab = 4;
            }
        } else if (!GameCanvas.fleeEnabled) {
            if (++this.selectedTab > 3) {
                this.selectedTab = 0;
            }
        } else if (++this.selectedTab > 4) {
            this.selectedTab = 0;
        }
    }

    private void itemKey(final int key) {
        this.scrollList.keyPressed(key);
        if (key == GameCanvas.keySoftRight) {
            this.state2 = 0;
        } else if ((key == GameCanvas.keyFire || key == GameCanvas.keyNum5 || key == GameCanvas.keySoftLeft) && Inventory.lists[0].size() != 0) {
            this.state2 = 8;
        }
    }

    /**
     * Each row of getAreaEnemies holds the area id in element 0 followed by enemy ids. An unknown
     * area falls back to row 0.
     */
    private int[] getAreaEnemyIds() {
        int i = 0;
        int row = 0;
        while (true) {
            if (row >= BattleMenu.getAreaEnemies().length) {
                row = 0;
                break;
            }
            if (getAreaId() == BattleMenu.getAreaEnemies()[row][0]) {
                break;
            }
            row++;
        }
        int[] ids = new int[BattleMenu.getAreaEnemies()[row].length - 1];
        for (; i < ids.length; i++) {
            ids[i] = BattleMenu.getAreaEnemies()[row][i + 1];
        }
        return ids;
    }

    /**
     * Same row layout as the area table, keyed by World.mapId. An unknown map falls back to row 0.
     */
    private int[] getBossEnemyIds() {
        int i = 0;
        int row = 0;
        while (true) {
            if (row >= BattleMenu.getBossEnemies().length) {
                row = 0;
                break;
            }
            if (World.mapId == BattleMenu.getBossEnemies()[row][0]) {
                break;
            }
            row++;
        }
        int[] ids = new int[BattleMenu.getBossEnemies()[row].length - 1];
        for (; i < ids.length; i++) {
            ids[i] = BattleMenu.getBossEnemies()[row][i + 1];
        }
        return ids;
    }

    private void skillKey(final int key) {
        if (key != GameCanvas.keyDown && key != GameCanvas.keyNum8) {
            if (key != GameCanvas.keyUp && key != GameCanvas.keyNum2) {
                if (key != GameCanvas.keySoftLeft && key != GameCanvas.keyNum5 && key != GameCanvas.keyFire) {
                    if (key == GameCanvas.keySoftRight) {
                        this.state2 = 0;
                    }
                } else {
                    this.state2 = 6;
                }
            } else if (--this.selectedIndex2 < 0) {
                this.selectedIndex2 = 5;
            }
        } else if (++this.selectedIndex2 > 5) {
            this.selectedIndex2 = 0;
        }
    }

    private void fleeKey(final int key) {
        if (!game.fleeAllowed) {
            this.menu.keyPressed(key);
        } else if (isFleeBlocked()) {
            this.menu.keyPressed(key);
        }
    }

    /**
     * This hands control to auto mode by restoring the saved canvas state. It returns the menu to
     * state 0 so the trigger fires once.
     */
    private void startAuto() {
        GameCanvas.gameState = GameCanvas.savedState;
        game.controlMode = game.autoMode;
        this.state2 = 0;
    }

    /**
     * Fleeing is refused when the game disallows it or when the current map is on the no-flee
     * list. Otherwise the scene changes back to the previous one.
     */
    private void drawFlee(final com.game.engine.display.GameGraphics g) {
        if (!game.fleeAllowed) {
            if (this.menu.show(this.battleMenu.noFleeText, g, true)) {
                this.menu.close();
                this.state2 = 0;
            }
        } else if (isFleeBlocked()) {
            if (this.menu.show(this.battleMenu.bossFleeText, g, true)) {
                this.menu.close();
                this.state2 = 0;
            }
        } else {
            game.changeScene(GameCanvas.returnScene, game.lastScene, game.lastScene, false);
            this.state2 = 0;
        }
    }

    private void drawHud(final com.game.engine.display.GameGraphics g) {
        // blinkTick swings between -2 and 2, changing direction at each end.
        if (this.blinkUp) {
            if (++this.blinkTick == 2) {
                this.blinkUp = false;
            }
        } else if (--this.blinkTick == -2) {
            this.blinkUp = true;
        }
        this.drawStatus(g);
        // The press prompt appears only once the slide-in has finished.
        if (this.offsetX == 0) {
            g.drawImage(this.pressImg, GameCanvas.screenWidth >> 1, 60, 17);
        }
        if (this.state2 == 5) {
            this.drawFlee(g);
        }
    }

    private void drawItemMenu(final com.game.engine.display.GameGraphics g) {
        Panel.drawBackground(g);
        Tools.drawText(g, this.battleMenu.itemTexts[0], GameCanvas.boardX + 153, GameCanvas.boardY + 17, 17, 16777215, 0);
        Panel.drawBox(g, GameCanvas.boardX + 23, GameCanvas.boardY + 163, 194, 131, true);
        Tools.fillTranslucentRect(g, GameCanvas.boardX + 23 + 3, GameCanvas.boardY + 163 + 3, 188, 21, 1677721600);
        this.scrollList.drawFrame(g);
        this.scrollList.drawItems(g);
        this.scrollList.drawCursor(g);
        int itemId;
        if (Inventory.lists[0].size() != 0) {
            // Inventory lists 0 and 1 run in parallel: item ids and counts at the same index, both
            // stored as values that are parsed from their string form.
            itemId = Integer.parseInt(Inventory.lists[0].elementAt(this.scrollList.selectedIndex).toString());
            int count = Integer.parseInt(Inventory.lists[1].elementAt(this.scrollList.selectedIndex).toString());
            Inventory.drawItemInfo(g, GameCanvas.boardX + 30, GameCanvas.boardY + 167, this.wordImg, this.num3Img, itemId, count);
        } else {
            Tools.drawText(g, this.battleMenu.itemTexts[1], GameCanvas.screenWidth >> 1, GameCanvas.boardY + 210, 17, 16711680, 0);
            // 0 is only a placeholder here. State 8 cannot be entered when the list is empty.
            itemId = 0;
        }
        Panel.drawBox(g, GameCanvas.boardX + 23, GameCanvas.boardY + 163, 194, 131, false);
        g.drawImage(this.monImg, GameCanvas.boardX + 66, GameCanvas.boardY + 293 + GameCanvas.bottomOffset, 20);
        com.game.engine.display.GameImage digits = this.num2Img;
        int money = PartyStats.money;
        int moneyX = GameCanvas.boardX + 118;
        int moneyY = GameCanvas.boardY + 302;
        Tools.drawNumber(digits, g, money, moneyX, GameCanvas.bottomOffset + moneyY, 7, 10, true, false, 0);
        Panel.drawLeftKey(g, 8);
        Panel.drawRightKey(g, 0);
        if (this.state2 == 8) {
            // The last entry of ItemData.items is not used from battle. Selecting it shows the
            // message in state 9 instead.
            if (itemId != ItemData.items.length - 1) {
                this.useItem(itemId);
                // After using an item the item list stays open (state 4), not the main HUD.
                this.state2 = 4;
            } else {
                this.state2 = 9;
            }
        } else if (this.state2 == 9 && this.menu.show(this.battleMenu.itemTexts[2], g, false)) {
            this.menu.close();
            this.state2 = 4;
        }
    }

    @Override
    public final String getMusicKey() {
        // Boss battles use their own music key.
        return isBossBattle ? "bszd" : "puzd";
    }

    @Override
    public final void onUpdate() {
        this.battleMenu.update();
    }

    @Override
    public final void drawBackground(final com.game.engine.display.GameGraphics g) {
        // The shake stops on the fifth frame: shakeCount is checked before the increment, so
        // values 0 to 3 keep it going.
        if (shaking) {
            if (this.shakeCount++ > 3) {
                this.shakeCount = 0;
                shaking = false;
            }
            if (this.shakeOffset == 0) {
                this.shakeOffset = 4;
                this.drawBackgroundAt(g, 0, this.shakeOffset);
            } else {
                this.shakeOffset = 0;
                this.drawBackgroundAt(g, 0, -this.shakeOffset);
            }
        } else {
            this.drawBackgroundAt(g, 0, 0);
        }
        if (flashing) {
            this.drawFlash(g);
        }
        // Two copies of scrollBg are placed side by side and shifted 64 px left per frame. They
        // reset once the first copy has fully left the screen, so the scroll looks continuous.
        if (speedLines) {
            g.drawImage(this.scrollBg, this.scrollX, 0, 20);
            g.drawImage(this.scrollBg, this.scrollX + GameCanvas.screenWidth, 0, 20);
            this.scrollX -= 64;
            if (this.scrollX <= -GameCanvas.screenWidth) {
                this.scrollX = 0;
            }
        }
    }

    /**
     * Releasing the head sprite makes drawStatus rebuild it and replay the slide-in the next time
     * the HUD is drawn.
     */
    @Override
    public final void resetMenu() {
        this.scrollList.reset();
        this.selectedIndex2 = 0;
        this.selectedTab = 2;
        if (this.headSprite != null) {
            this.headSprite.image = null;
            this.headSprite = null;
        }
        this.state2 = 0;
    }

    @Override
    public final void loadResources() {
        if (BattleMenu.getAnimationIds() != null) {
            loadAnimations(BattleMenu.getAnimationIds());
        }
        if (BattleMenu.getImageIds() != null) {
            loadImages(BattleMenu.getImageIds());
        }
    }

    @Override
    public final int getBackgroundId() {
        return BattleMenu.getBackgroundFor(getAreaId());
    }

    /**
     * The whole list is scanned, and one matching map id is enough to block fleeing.
     */
    @Override
    public final boolean isFleeBlocked() {
        boolean blocked = false;
        for (int i = 0; i < BattleMenu.getNoFleeMaps().length; i++) {
            if (World.mapId == BattleMenu.getNoFleeMaps()[i]) {
                blocked = true;
            }
        }
        return blocked;
    }

    @Override
    public final void createMenu() {
        this.battleMenu = new BattleMenu(this);
    }

    @Override
    public final void pointerPressed(final int x, final int y) {
        // Same gate as keyPressed. No pointer input is taken during the slide-in or while a
        // confirmation in state 6 or 8 is pending.
        if (this.offsetX == 0 && this.state2 != 6 && this.state2 != 8) {
            switch (this.state2) {
                case 0:
                    this.mainPointer(x, y);
                    break;
                case 2:
                    this.skillPointer(x, y);
                    break;
                case 4:
                    this.itemPointer(x, y);
                    break;
                case 5:
                    this.fleePointer(x, y);
                    break;
                case 7:
                case 9:
                    this.menu.pointerPressed(x, y);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void onTurnStart() {
        this.battleMenu.startTurn();
    }

    /**
     * Heroes are placed from firstMember onward in party order. Only party sizes 1 to 3 are
     * filled.
     */
    @Override
    public final void createHeroes() {
        heroes = new Hero[game.partySize];
        int[] dims = {this.battleMenu.getHeroPositions().length, 2};
        int[][] positions = (int[][]) Array.newInstance(int.class, dims);
        for (int i = 0; i < positions.length; i++) {
            positions[i][0] = this.battleMenu.getHeroPositions()[i][0];
            positions[i][1] = this.battleMenu.getHeroPositions()[i][1];
        }
        if (heroes.length == 1) {
            heroes[0] = new Hero(this, game.firstMember, positions[0][0], positions[0][1]);
        } else if (heroes.length == 2) {
            heroes[0] = new Hero(this, game.firstMember, positions[0][0], positions[0][1]);
            heroes[1] = new Hero(this, game.secondMember, positions[1][0], positions[1][1]);
        } else if (heroes.length == 3) {
            heroes[0] = new Hero(this, game.firstMember, positions[0][0], positions[0][1]);
            heroes[1] = new Hero(this, game.secondMember, positions[1][0], positions[1][1]);
            heroes[2] = new Hero(this, game.thirdMember, positions[2][0], positions[2][1]);
        }
    }

    /**
     * Drops references so the images can be reclaimed. Only scrollList, battleMenu and the head
     * sprite image get explicit cleanup.
     */
    @Override
    public final void release() {
        if (this.symbolMap != null) {
            this.symbolMap = null;
        }
        if (this.menu != null) {
            this.menu = null;
        }
        if (this.scrollList != null) {
            this.scrollList.release();
            this.scrollList = null;
        }
        if (this.uiFrame1 != null) {
            this.uiFrame1 = null;
        }
        if (this.enemyFrame != null) {
            this.enemyFrame = null;
        }
        if (this.hpBar != null) {
            this.hpBar = null;
        }
        if (this.enemyHead != null) {
            this.enemyHead = null;
        }
        if (this.headSprite != null) {
            this.headSprite.image = null;
            this.headSprite = null;
        }
        if (this.arrowImg != null) {
            this.arrowImg = null;
        }
        if (this.scrollBg != null) {
            this.scrollBg = null;
        }
        if (this.pressImg != null) {
            this.pressImg = null;
        }
        if (this.numberFont != null) {
            this.numberFont = null;
        }
        if (this.wordImg != null) {
            this.wordImg = null;
        }
        if (this.num3Img != null) {
            this.num3Img = null;
        }
        if (this.num2Img != null) {
            this.num2Img = null;
        }
        if (this.monImg != null) {
            this.monImg = null;
        }
        if (this.wordsImg != null) {
            this.wordsImg = null;
        }
        if (this.siconImg != null) {
            this.siconImg = null;
        }
        if (this.words1Img != null) {
            this.words1Img = null;
        }
        if (this.battleMenu != null) {
            this.battleMenu.release();
            this.battleMenu = null;
        }
    }

    @Override
    public final void createEnemies() {
        if (isBossBattle) {
            this.createBossEnemies(this.getBossEnemyIds());
        } else {
            this.createRandomEnemies(this.getAreaEnemyIds());
        }
    }

    @Override
    public final void loadCommonResources() {
        loadImages(BattleMenu.getCommonImageIds());
    }

    @Override
    public final void keyPressed(final int key) {
        // Input is ignored while the status panels slide in (offsetX below 0). It is also ignored
        // in states 6 and 8, which the next drawMenu call resolves, so a key cannot change the
        // state before that.
        if (this.offsetX == 0 && this.state2 != 6 && this.state2 != 8) {
            switch (this.state2) {
                case 0:
                    this.mainKey(key);
                    break;
                case 2:
                    this.skillKey(key);
                    break;
                case 4:
                    this.itemKey(key);
                    break;
                case 5:
                    this.fleeKey(key);
                    break;
                case 7:
                case 9:
                    this.menu.keyPressed(key);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final int[] getSoundIds() {
        return BattleMenu.getSoundTable();
    }

    @Override
    public final void initTimers() {
        setTimers(10, 20);
    }

    @Override
    public final void drawMenu(final com.game.engine.display.GameGraphics g) {
        switch (this.state2) {
            case 0:
            case 5:
                if (!game.hudHidden) {
                    this.drawHud(g);
                }
                menuVisible = false;
                break;
            // States 1 and 3 are one-shot actions. They run on the next draw and reset state2 to
            // 0.
            case 1:
                this.startAuto();
                menuVisible = true;
                break;
            case 2:
            case 6:
            case 7:
                this.drawMain(g, GameCanvas.boardX, GameCanvas.boardY);
                menuVisible = true;
                break;
            case 3:
                this.startAttack();
                menuVisible = false;
                break;
            case 4:
            case 8:
            case 9:
                this.drawItemMenu(g);
                menuVisible = true;
                break;
            default:
                break;
        }
    }
}
