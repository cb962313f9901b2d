/*
 * Runs the player's side of a battle. Each frame, drawCommandMenu dispatches on menuState to draw
 * the status HUD, the skill panel or the item panel, and the key and pointer handlers change
 * menuState for the next frame. Confirmations (6, 8) and messages (7, 9) are resolved inside the
 * draw methods, so both input handlers ignore 6 and 8. Heroes and enemies are built from
 * BattleMenu tables keyed by the saved party, the area id or Cursor.current. Inherited flags drive
 * the shake, flash and scroll effects in drawBackground.
 */
package unnamed;

/**
 * Battle screen that draws the party status, the command menu, the skill and item submenus and the
 * flee messages. It routes key and pointer input by menuState.
 */
public final class BattleScreen extends FightScreen
{
    /**
     * Direction flag for blinkTick; it flips each time the tick reaches +2 or -2.
     */
    public boolean blinkUp;
    /**
     * Inset of the pulsing skill cursor frame, moving between 0 and 2.
     */
    public byte pulseStep;
    /**
     * Slide-in offset of the status panels. It starts at -15 when the head sprite is rebuilt and
     * climbs by 3 per frame to 0, and input is accepted only at 0.
     */
    public int offsetX;
    /**
     * Left edge of the scrolling overlay, running from 0 down to -screenWidth before it wraps.
     */
    public int scrollX;
    /**
     * Counts between -2 and 2 under blinkUp, one step per drawHud call.
     */
    public int blinkTick;
    // Current menu state; 6 to 9 are pending confirmations or messages
    public int menuState;
    public com.a.a.e.p uiFrame1;
    public com.a.a.e.p partyFrame;
    public com.a.a.e.p hpBar;
    public com.a.a.e.p partyHeads;
    public com.a.a.e.p arrowImg;
    public com.a.a.e.p scrollBg;
    public com.a.a.e.p pressImg;
    public com.a.a.e.p numberFont;
    public com.a.a.e.p wordImg;
    public com.a.a.e.p num3Img;
    public com.a.a.e.p num2Img;
    public com.a.a.e.p monImg;
    public com.a.a.e.p wordsImg;
    public com.a.a.e.p siconImg;
    public com.a.a.e.p words1Img;
    /**
     * Frames spent in the current shake; reset to 0 when the shake ends.
     */
    public int shakeCount;
    /**
     * Vertical background offset during a shake, alternating between 4 and 0.
     */
    public int shakeOffset;
    public BattleMenu battleMenu;
    public ScrollTextBox textBox;
    /**
     * Step of the screen flash, 0 to 8, wrapping to 0.
     */
    public byte flashStep;
    /**
     * Command tab, 0 to 3 or 0 to 4 with Config.fleeEnabled. Confirming in mainKey turns it into
     * menuState tab + 1.
     */
    public int selectedTab;
    /**
     * Row 0 to 5 of the skill list, also used as the column into DataTables.spellGrid[roleId].
     */
    public int skillCursor;
    public boolean pulseUp;
    /**
     * Null means drawStatus must build it again for the current active hero.
     */
    public AnimatedSprite headSprite;
    public MessageBox messageBox;
    /**
     * Item grid whose cursor indexes the parallel ItemData.itemsKind1 lists.
     */
    public ItemGrid scrollList;

    /**
     * Every image is loaded here once and kept until releaseResources drops it. The item grid is
     * placed from Config.originX and originY, so those must be set before the screen is built.
     */
    public BattleScreen(final GameView gameView) {
        super(gameView);
        Config.font.getHeight();
        this.menuState = 0;
        this.uiFrame1 = DrawUtil.loadImage("/fight/ui1");
        this.partyFrame = DrawUtil.loadImage("/fight/ui2");
        this.hpBar = DrawUtil.loadImage("/fight/t");
        this.partyHeads = DrawUtil.loadImage("/fight/he");
        this.arrowImg = DrawUtil.loadImage("/fight/fj");
        this.scrollBg = DrawUtil.loadImage("/fight/sd");
        this.pressImg = DrawUtil.loadImage("/fight/press1");
        this.numberFont = DrawUtil.loadImage("/fight/numf");
        this.wordImg = DrawUtil.loadImage("/ui/word");
        this.num3Img = DrawUtil.loadImage("/ui/num3");
        this.num2Img = DrawUtil.loadImage("/ui/num2");
        this.monImg = DrawUtil.loadImage("/ui/mon");
        this.wordsImg = DrawUtil.loadImage("/ui/words");
        this.siconImg = DrawUtil.loadImage("/ui/sicon");
        this.words1Img = DrawUtil.loadImage("/ui/words1");
        this.textBox = new ScrollTextBox('/', '+', '#');
        this.messageBox = new MessageBox();
        this.scrollList = new ItemGrid(Config.originX + 36, Config.originY + 64, 7, 4);
        this.portraitDelay = 5;
    }

    /**
     * Draws the skill panel for the active hero's role id and resolves states 6 and 7. The list,
     * cursor and details are drawn first every frame, so a state change here shows from the next
     * frame on.
     */
    private void drawSkillMenu(final com.a.a.e.o g, final int x, final int y) {
        int id = heroes[activeHero].roleId;
        UiPainter.drawPanel(g);
        DrawUtil.drawOutlinedText(g, this.battleMenu.skillTexts[0], Config.originX + 153, Config.originY + 17, 17, 16777215, 0);
        UiPainter.drawPanelFrame(g, x + 55, y + 64, 123, 131, true);
        for (int i = 0; i < 6; ++i) {
            // Each row is a 20 px bar on a 21 px pitch. The pulse frame below uses the same pitch.
            DrawUtil.drawTiledBar(g, x + 58, y + 67 + i * 21, 117, 20, 1811939328);
        }
        SkillGrid.drawSkills(g, id, this.wordsImg, this.siconImg, this.words1Img, this.num3Img, x + 58, y + 67);
        // Cursor 3 gives y + 67 + 63 = y + 130, the fourth row.
        this.drawPulseFrame(g, x + 58, y + 67 + this.skillCursor * 21, 117, 20);
        // The same frame call follows with false after the rows and cursor, so the list contents
        // sit between the two frame passes.
        UiPainter.drawPanelFrame(g, x + 55, y + 64, 123, 131, false);
        UiPainter.drawPanelFrame(g, x + 23, y + 198, 194, 96, true);
        SkillGrid.drawSkillDetails(g, this.words1Img, this.num3Img, id, this.skillCursor, x + 33, y + 207, 5);
        // Menu bar 8 appears only when the highlighted grid entry is learned, the same case in
        // which state 6 can cast.
        if (SkillGrid.isLearned(id, DataTables.spellGrid[id][this.skillCursor])) {
            UiPainter.drawMenuBar(g, 8);
        }
        UiPainter.drawRightBar(g, 0);
        // State 6 is resolved here during drawing. If the skill is not usable, the list is simply
        // reopened. If MP is too low, the message state 7 is shown. Otherwise beginSkill receives
        // the skill's place in the learned list.
        if (this.menuState == 6) {
            // spellGrid[id] maps the cursor row to a skill id. indexOfSkill turns that id into its
            // place in the learned list, which both getCost and beginSkill take.
            final int skill = DataTables.spellGrid[id][this.skillCursor];
            final int index = SkillGrid.indexOfSkill(id, skill);
            if (SkillGrid.isLearned(id, skill)) {
                // Not enough MP: show the message instead of casting
                if (SkillGrid.getCost(skill, id, index) > UnitStats.currentMp[id]) {
                    this.menuState = 7;
                    return;
                }
                this.beginSkill(index);
                this.menuState = 2;
            }
            else {
                this.menuState = 2;
            }
        }
        else {
            // The message stays until messageBox.drawText reports it has been dismissed. After that the
            // skill list returns.
            if (this.menuState == 7 && this.messageBox.drawText(this.battleMenu.skillTexts[1], g, false)) {
                this.messageBox.reset();
                this.menuState = 2;
            }
        }
    }

    /**
     * Advances pulseStep once per call, so it should run once per frame. Starting from 0 with
     * pulseUp true, the steps run 1, 2, 1, 0, 0, 1, 2: at 0 one frame is spent only flipping the
     * flag.
     */
    private void drawPulseFrame(final com.a.a.e.o g, final int x, final int y, final int width, final int height) {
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
        // The rectangle is inset by pulseStep at left and top and shrunk by twice that. At step 0
        // a 117 x 20 row gets x, y - 1, 116 x 21; at step 2 it gets x + 2, y + 1, 112 x 17.
        g.h(this.pulseStep + x, y - 1 + this.pulseStep, width - 1 - (this.pulseStep << 1), height + 1 - (this.pulseStep << 1));
    }

    /**
     * A normal attack hits one enemy: this opens the enemy targeting (state 2) under the title of
     * subState 1, as useItem does for items, then returns the menu to state 0 so it runs once.
     */
    private void startAttack() {
        this.targets = null;
        this.targetCount = 1;
        this.subState = 1;
        this.state = 2;
        this.skillSelected = false;
        if (this.pickedSlots != null) {
            this.pickedSlots = null;
        }
        this.menuState = 0;
    }

    /**
     * Draws the active hero's panel at the bottom and one side panel per other living hero down
     * the right, then advances the slide-in. The hero with the active role id is drawn regardless
     * of isDead. Each other living hero takes the next side row, 75 px apart from y 60, so dead
     * heroes leave no gap.
     */
    private void drawStatus(final com.a.a.e.o g) {
        // The head sprite is built lazily on the first draw after onAction cleared it. This way
        // it always shows the current active hero. The slide-in and the default tab are restarted
        // at the same moment.
        if (this.headSprite == null) {
            this.selectedTab = 2;
            this.headSprite = new AnimatedSprite("/head/" + heroes[activeHero].roleId + ".sprite",
                    "/head/" + heroes[activeHero].roleId + ".png");
            this.headSprite.setAction(0);
            this.offsetX = -15;
            this.headSprite.setPosition(this.offsetX, Config.screenHeight);
            this.refreshSkillList();
        }
        g.a(this.uiFrame1, this.offsetX - 5, Config.screenHeight - this.uiFrame1.getHeight(), 20);
        this.headSprite.draw(g);
        // Counts only the side panels actually drawn, so it is kept apart from i.
        int row = 0;
        for (int i = 0; i < heroes.length; i++) {
            if (heroes[i].roleId == heroes[activeHero].roleId) {
                DrawUtil.drawNumberOptional(this.numberFont, g, UnitStats.currentHp[heroes[activeHero].roleId], this.offsetX + 255, 315, 8, 13, false, false, 0);
                DrawUtil.drawNumberOptional(this.numberFont, g, UnitStats.getMaxHp(heroes[activeHero].roleId), this.offsetX + 269, 315, 8, 13, true, false, 0);
                DrawUtil.drawNumberOptional(this.numberFont, g, UnitStats.currentMp[heroes[activeHero].roleId], this.offsetX + 255, 337, 8, 13, false, false, 0);
                DrawUtil.drawNumberOptional(this.numberFont, g, UnitStats.getMaxMp(heroes[activeHero].roleId), this.offsetX + 269, 337, 8, 13, true, false, 0);
                // Bar width is current / (max / 87) px, about 87 at full. Max 870 and current 435
                // give 435 / 10 = 43 px, and the integer division truncates the divisor first.
                g.setClip(this.offsetX + 222, 328, UnitStats.currentHp[heroes[activeHero].roleId] / (UnitStats.getMaxHp(heroes[activeHero].roleId) / 87), 6);
                g.a(this.hpBar, this.offsetX + 222, 328, 20);
                g.setClip(this.offsetX + 222, 350, UnitStats.currentMp[heroes[activeHero].roleId] / (UnitStats.getMaxMp(heroes[activeHero].roleId) / 87), 6);
                // The MP clip sits at y 350 but the image is drawn at 344, so the clip shows rows
                // 6 to 11 of hpBar instead of the top six rows used for HP.
                g.a(this.hpBar, this.offsetX + 222, 344, 20);
                if (heroes[activeHero].queuedActions != 0) {
                    g.setClip(this.offsetX + 180, 295, 13, 13);
                    // arrowImg is a vertical strip of 13 px icons. Shifting the image up by
                    // statusRow * 13 inside a 13 x 13 clip shows the chosen icon.
                    g.a(this.arrowImg, this.offsetX + 180, 295 - heroes[activeHero].statusRow * 13, 20);
                    g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                }
            } else if (!heroes[i].isDead) {
                int top = row * 75 + 60;
                g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                // Side panels are right-aligned at left - offsetX, so during the slide-in they
                // start 15 px further right and move left, while the bottom panel moves right.
                int left = Config.screenWidth - this.partyFrame.getWidth();
                g.a(this.partyFrame, left - this.offsetX, top, 20);
                g.setClip(500 - this.offsetX, top + 7, 41, 47);
                // partyHeads is a horizontal strip of 41 px portraits, picked by hero id through
                // the 41 x 47 clip.
                g.a(this.partyHeads, 500 - heroes[i].roleId * 41 - this.offsetX, top + 7, 20);
                DrawUtil.drawNumberOptional(this.numberFont, g, UnitStats.currentHp[heroes[i].roleId], 576 - this.offsetX, top + 9, 8, 13, false, false, 0);
                DrawUtil.drawNumberOptional(this.numberFont, g, UnitStats.getMaxHp(heroes[i].roleId), 590 - this.offsetX, top + 9, 8, 13, true, false, 0);
                DrawUtil.drawNumberOptional(this.numberFont, g, UnitStats.currentMp[heroes[i].roleId], 576 - this.offsetX, top + 9 + 22, 8, 13, false, false, 0);
                DrawUtil.drawNumberOptional(this.numberFont, g, UnitStats.getMaxMp(heroes[i].roleId), 590 - this.offsetX, top + 9 + 22, 8, 13, true, false, 0);
                g.setClip(543 - this.offsetX, top + 22, UnitStats.currentHp[heroes[i].roleId] / (UnitStats.getMaxHp(heroes[i].roleId) / 87), 6);
                g.a(this.hpBar, 543 - this.offsetX, top + 22, 20);
                g.setClip(543 - this.offsetX, top + 44, UnitStats.currentMp[heroes[i].roleId] / (UnitStats.getMaxMp(heroes[i].roleId) / 87), 6);
                // Drawing at top + 38 puts the second 6 px row of hpBar inside the MP clip at top
                // + 44, as for the active hero.
                g.a(this.hpBar, 543 - this.offsetX, top + 44 - 6, 20);
                row++;
                if (heroes[i].queuedActions != 0) {
                    g.setClip(left - this.offsetX, top + 48, 13, 13);
                    g.a(this.arrowImg, left - this.offsetX, top + 48 - heroes[i].statusRow * 13, 20);
                    g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                }
            }
        }
        // The clip is widened again so later drawing is not cut to the last bar or icon drawn in
        // the loop.
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        // Slide the status panels in until they reach their resting place
        if (this.offsetX < 0) {
            // From -15 the offset reaches 0 after five frames (-12, -9, -6, -3, 0). The head
            // sprite moves by the same 3 px so it stays in line with its frame.
            this.offsetX = this.offsetX + 3;
            this.headSprite.moveBy(3, 0);
        } else {
            this.offsetX = 0;
        }
    }

    private void drawBackgroundAt(final com.a.a.e.o g, final int x, final int y) {
        g.a(this.backgroundImage, x, y, 20);
    }

    /**
     * Fills the whole screen with one colour for steps 0 to 2, a second for 3 to 5 and a third for
     * 6 to 8, so one full cycle takes nine frames.
     */
    private void drawFlash(final com.a.a.e.o g) {
        if (this.flashStep >= 0 && this.flashStep < 3) {
            g.setColor(16711680);
        }
        if (this.flashStep >= 3 && this.flashStep < 6) {
            g.setColor(16777215);
        }
        if (this.flashStep >= 6 && this.flashStep < 9) {
            g.setColor(0);
        }
        g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
        // After the ninth frame the step wraps back to 0, so the cycle repeats while flashScreen
        // stays set.
        if (++this.flashStep == 9) {
            this.flashStep = 0;
        }
    }

    /**
     * Maps each command button to the state its tab reaches in mainKey: auto 1, skill 2, attack 3,
     * item 4, flee 5. Unlike mainKey, this path does not check Config.fleeEnabled.
     */
    private void mainPointer(final int x, final int y) {
        if (DrawUtil.inButton(x, y, Config.attackButton, true)) {
            this.menuState = 3;
        } else if (DrawUtil.inButton(x, y, Config.skillButton, true)) {
            this.menuState = 2;
        } else if (DrawUtil.inButton(x, y, Config.itemButton, true)) {
            this.menuState = 4;
        } else if (DrawUtil.inButton(x, y, Config.autoButton, true)) {
            this.menuState = 1;
        } else if (DrawUtil.inButton(x, y, Config.fleeButton, true)) {
            this.menuState = 5;
        }
    }

    /**
     * Places the ids in table order, one per position taken from getEnemyPositions for that count.
     * Only counts 1 to 3 fill any slots.
     */
    private void createBossEnemies(final int[] ids) {
        enemies = new BanditEnemy[ids.length];
        int length = ids.length;
        // The position table is copied row by row into a fresh array, so the copy can be used
        // without touching BattleMenu's table.
        int[][] positions = new int[BattleMenu.getEnemyPositions(length).length][2];
        for (int i = 0; i < positions.length; i++) {
            positions[i][0] = BattleMenu.getEnemyPositions(length)[i][0];
            positions[i][1] = BattleMenu.getEnemyPositions(length)[i][1];
        }
        if (enemies.length == 1) {
            enemies[0] = new BanditEnemy(this, ids[0], positions[0][0], positions[0][1]);
        } else if (enemies.length == 2) {
            enemies[0] = new BanditEnemy(this, ids[0], positions[0][0], positions[0][1]);
            enemies[1] = new BanditEnemy(this, ids[1], positions[1][0], positions[1][1]);
        } else if (enemies.length == 3) {
            enemies[0] = new BanditEnemy(this, ids[0], positions[0][0], positions[0][1]);
            enemies[1] = new BanditEnemy(this, ids[1], positions[1][0], positions[1][1]);
            enemies[2] = new BanditEnemy(this, ids[2], positions[2][0], positions[2][1]);
        }
    }

    /**
     * OK moves to state 8 only when the item list is non-empty, so drawItemMenu never resolves 8
     * against an empty list.
     */
    private void itemPointer(final int x, final int y) {
        this.scrollList.pointerPressed(x, y);
        if (DrawUtil.inButton(x, y, Config.okButton, true)) {
            if (ItemData.itemsKind1[0].size() != 0) {
                this.menuState = 8;
            }
        } else if (DrawUtil.inButton(x, y, Config.backButton, true)) {
            this.menuState = 0;
        }
    }

    /**
     * Picks the group size from randomRange(1, 3) and fills each slot with its own random pick
     * from ids, so the same id can appear more than once.
     */
    private void createRandomEnemies(final int[] ids) {
        int count = DrawUtil.randomRange(1, 3);
        enemies = new BanditEnemy[count];
        int[][] positions = new int[BattleMenu.getEnemyPositions(count).length][2];
        for (int i = 0; i < positions.length; i++) {
            positions[i][0] = BattleMenu.getEnemyPositions(count)[i][0];
            positions[i][1] = BattleMenu.getEnemyPositions(count)[i][1];
        }
        if (enemies.length == 1) {
            enemies[0] = new BanditEnemy(this, ids[DrawUtil.randomRange(0, ids.length)], positions[0][0], positions[0][1]);
        } else if (enemies.length == 2) {
            enemies[0] = new BanditEnemy(this, ids[DrawUtil.randomRange(0, ids.length)], positions[0][0], positions[0][1]);
            enemies[1] = new BanditEnemy(this, ids[DrawUtil.randomRange(0, ids.length)], positions[1][0], positions[1][1]);
        } else if (enemies.length == 3) {
            enemies[0] = new BanditEnemy(this, ids[DrawUtil.randomRange(0, ids.length)], positions[0][0], positions[0][1]);
            enemies[1] = new BanditEnemy(this, ids[DrawUtil.randomRange(0, ids.length)], positions[1][0], positions[1][1]);
            enemies[2] = new BanditEnemy(this, ids[DrawUtil.randomRange(0, ids.length)], positions[2][0], positions[2][1]);
        }
    }

    /**
     * OK only requests state 6; drawSkillMenu resolves it on the next frame. Back returns to the
     * command menu.
     */
    private void skillPointer(final int x, final int y) {
        if (DrawUtil.inButton(x, y, Config.downArrowButton, true)) {
            // The skill cursor wraps over six entries (0 to 5), matching the six rows drawn in
            // drawSkillMenu.
            if (++this.skillCursor > 5) {
                this.skillCursor = 0;
            }
        } else if (DrawUtil.inButton(x, y, Config.upArrowButton, true)) {
            if (--this.skillCursor < 0) {
                this.skillCursor = 5;
            }
        } else if (DrawUtil.inButton(x, y, Config.okButton, true)) {
            this.menuState = 6;
        } else if (DrawUtil.inButton(x, y, Config.backButton, true)) {
            this.menuState = 0;
        }
    }

    private void fleePointer(final int x, final int y) {
        // Flee input goes to the message box only while a refusal message is showing. Otherwise
        // drawFlee opens the offer.
        if (!gameCanvas.isDirty) {
            this.messageBox.onPointer(x, y);
        } else if (isFleeBlocked()) {
            this.messageBox.onPointer(x, y);
        }
    }

    /**
     * Right/6 and left/4 cycle selectedTab over 0 to 3, or 0 to 4 when Config.fleeEnabled adds the
     * flee tab. With flee enabled, right from 4 wraps to 0 and left from 0 wraps to 4.
     */
    private void mainKey(final int key) {
        if (key != Config.keyRight && key != Config.keyNum6) {
            if (key != Config.keyLeft && key != Config.keyNum4) {
                if (key == Config.keyFire || key == Config.keyNum5 || key == Config.keySoftLeft) {
                    // The tab maps to a state one higher, so tabs 0 to 4 give states 1 to 5. The
                    // default tab 2 (set in onAction) therefore starts an attack.
                    this.menuState = this.selectedTab + 1;
                }
            } else if (!Config.fleeEnabled) {
                if (--this.selectedTab < 0) {
                    this.selectedTab = 3;
                }
            } else if (--this.selectedTab < 0) {
                this.selectedTab = 4;
            }
        } else if (!Config.fleeEnabled) {
            if (++this.selectedTab > 3) {
                this.selectedTab = 0;
            }
        } else if (++this.selectedTab > 4) {
            this.selectedTab = 0;
        }
    }

    /**
     * The grid sees every key first, including the keys that then change state, so a confirm acts
     * on the cursor the grid leaves. Confirm goes to 8 only with a non-empty list.
     */
    private void itemKey(final int key) {
        this.scrollList.keyPressed(key);
        if (key == Config.keySoftRight) {
            this.menuState = 0;
        } else if ((key == Config.keyFire || key == Config.keyNum5 || key == Config.keySoftLeft) && ItemData.itemsKind1[0].size() != 0) {
            this.menuState = 8;
        }
    }

    /**
     * Scans BattleMenu.getAreaEnemies() for the row whose first entry equals getAreaId(); the rest
     * of that row are enemy ids. A row {5, 11, 12} for area 5 yields {11, 12}. With no match, row
     * 0 is used.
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
        // One shorter than the row, because column 0 holds the key and not an id.
        int[] ids = new int[BattleMenu.getAreaEnemies()[row].length - 1];
        for (; i < ids.length; i++) {
            ids[i] = BattleMenu.getAreaEnemies()[row][i + 1];
        }
        return ids;
    }

    /**
     * Same row layout as the area table, keyed by Cursor.current. An unknown map falls back to row 0.
     */
    private int[] getBossEnemyIds() {
        int i = 0;
        int row = 0;
        while (true) {
            if (row >= BattleMenu.getBossEnemies().length) {
                row = 0;
                break;
            }
            if (Cursor.current == BattleMenu.getBossEnemies()[row][0]) {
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

    /**
     * Same transitions as skillPointer. Down/8 and up/2 wrap the cursor over 0 to 5, soft left, 5
     * or fire ask for state 6, and soft right goes back to 0.
     */
    private void skillKey(final int key) {
        if (key != Config.keyDown && key != Config.keyNum8) {
            if (key != Config.keyUp && key != Config.keyNum2) {
                if (key != Config.keySoftLeft && key != Config.keyNum5 && key != Config.keyFire) {
                    if (key == Config.keySoftRight) {
                        this.menuState = 0;
                    }
                } else {
                    this.menuState = 6;
                }
            } else if (--this.skillCursor < 0) {
                this.skillCursor = 5;
            }
        } else if (++this.skillCursor > 5) {
            this.skillCursor = 0;
        }
    }

    /**
     * Mirrors fleePointer: keys reach the message box only in the two cases in which drawFlee
     * shows a message.
     */
    private void fleeKey(final int key) {
        if (!gameCanvas.isDirty) {
            this.messageBox.onKey(key);
        } else if (isFleeBlocked()) {
            this.messageBox.onKey(key);
        }
    }

    /**
     * This opens the shop panel (mode 6) at the normal frame rate; closing it returns to the
     * battle. It returns the menu to state 0 so the trigger fires once.
     */
    private void openShop() {
        Config.frameDelay = Config.defaultFrameDelay;
        gameCanvas.mode = gameCanvas.STATE_PANEL;
        this.menuState = 0;
    }

    /**
     * The battle special is refused until the story is unlocked, or when the current map is on the
     * no-flee list. Otherwise its purchase offer opens.
     */
    private void drawFlee(final com.a.a.e.o g) {
        if (!gameCanvas.isDirty) {
            // drawText returning true means the message was dismissed. The box is reset before
            // menuState drops to 0, as at each other drawText exit in this class.
            if (this.messageBox.drawText(this.battleMenu.noTimeText, g, true)) {
                this.messageBox.reset();
                this.menuState = 0;
            }
        } else if (isFleeBlocked()) {
            if (this.messageBox.drawText(this.battleMenu.noBattleText, g, true)) {
                this.messageBox.reset();
                this.menuState = 0;
            }
        } else {
            // With neither refusal, the scene request is made and the menu drops to 0 in the same
            // frame, so the request fires once.
            gameCanvas.requestScene(Config.returnScene, gameCanvas.mode, gameCanvas.mode, false);
            this.menuState = 0;
        }
    }

    /**
     * Steps blinkTick, then draws the status panels. pressImg appears only once the slide-in has
     * finished, and in state 5 the flee handling is drawn on top.
     */
    private void drawHud(final com.a.a.e.o g) {
        if (this.blinkUp) {
            if (++this.blinkTick == 2) {
                this.blinkUp = false;
            }
        } else if (--this.blinkTick == -2) {
            this.blinkUp = true;
        }
        this.drawStatus(g);
        if (this.offsetX == 0) {
            g.a(this.pressImg, Config.screenWidth >> 1, 60, 17);
        }
        if (this.menuState == 5) {
            this.drawFlee(g);
        }
    }

    /**
     * itemsKind1[0] holds item ids and itemsKind1[1] their counts, as parallel lists read at the
     * grid cursor and parsed from their string form. With an empty list, itemId stays 0 and a
     * notice is drawn. State 8 cannot arrive then, because both confirm paths check the size
     * first.
     */
    private void drawItemMenu(final com.a.a.e.o g) {
        UiPainter.drawPanel(g);
        DrawUtil.drawOutlinedText(g, this.battleMenu.itemTexts[0], Config.originX + 153, Config.originY + 17, 17, 16777215, 0);
        UiPainter.drawPanelFrame(g, Config.originX + 23, Config.originY + 163, 194, 131, true);
        DrawUtil.drawTiledBar(g, Config.originX + 23 + 3, Config.originY + 163 + 3, 188, 21, 1677721600);
        this.scrollList.drawGrid(g);
        this.scrollList.drawListA(g);
        this.scrollList.drawCursor(g);
        int itemId;
        if (ItemData.itemsKind1[0].size() != 0) {
            itemId = Integer.parseInt(ItemData.itemsKind1[0].elementAt(this.scrollList.cursor).toString());
            int count = Integer.parseInt(ItemData.itemsKind1[1].elementAt(this.scrollList.cursor).toString());
            ItemData.drawItemCard(g, Config.originX + 30, Config.originY + 167, this.wordImg, this.num3Img, itemId, count);
        } else {
            DrawUtil.drawOutlinedText(g, this.battleMenu.itemTexts[1], Config.screenWidth >> 1, Config.originY + 210, 17, 16711680, 0);
            itemId = 0;
        }
        UiPainter.drawPanelFrame(g, Config.originX + 23, Config.originY + 163, 194, 131, false);
        g.a(this.monImg, Config.originX + 66, Config.originY + 293 + Config.bottomOffset, 20);
        com.a.a.e.p digits = this.num2Img;
        int money = UnitStats.money;
        int moneyX = Config.originX + 118;
        int moneyY = Config.originY + 302;
        // Money uses num2Img digits 7 x 10 px. Config.bottomOffset shifts both the icon and the
        // number.
        DrawUtil.drawNumberOptional(digits, g, money, moneyX, Config.bottomOffset + moneyY, 7, 10, true, false, 0);
        UiPainter.drawMenuBar(g, 8);
        UiPainter.drawRightBar(g, 0);
        if (this.menuState == 8) {
            // The last item of ArrayTable.texts is not used from battle. Selecting it shows the
            // message in state 9 instead.
            if (itemId != ArrayTable.texts.length - 1) {
                this.useItem(itemId);
                // After using an item the list stays open (state 4) with the grid cursor
                // unchanged.
                this.menuState = 4;
            } else {
                this.menuState = 9;
            }
        } else if (this.menuState == 9 && this.messageBox.drawText(this.battleMenu.itemTexts[2], g, false)) {
            this.messageBox.reset();
            this.menuState = 4;
        }
    }

    @Override
    public final String getMusicKey() {
        return storyBattle ? "bszd" : "puzd";
    }

    @Override
    public final void loadStatTable() {
        this.battleMenu.loadStatTable();
    }

    @Override
    public final void drawBackground(final com.a.a.e.o g) {
        if (shakeScreen) {
            // shakeCount is compared before it increments, so a shake lasts five frames (values 0
            // to 4) and the last frame still draws shaken.
            if (this.shakeCount++ > 3) {
                this.shakeCount = 0;
                shakeScreen = false;
            }
            // The offset alternates, so the background is drawn at y 4 and then at y 0 on the next
            // frame.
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
        if (flashScreen) {
            // The flash is drawn after the background, so it covers it entirely for each flashing
            // frame.
            this.drawFlash(g);
        }
        if (scrollBackground) {
            // Two copies of scrollBg side by side cover the screen while scrollX drops 64 px per
            // frame. It resets at -screenWidth, so with a 640 px screen one loop takes ten frames.
            g.a(this.scrollBg, this.scrollX, 0, 20);
            g.a(this.scrollBg, this.scrollX + Config.screenWidth, 0, 20);
            this.scrollX -= 64;
            if (this.scrollX <= -Config.screenWidth) {
                this.scrollX = 0;
            }
        }
    }

    @Override
    public final void onAction() {
        // Clearing headSprite restarts the slide-in, so input stays blocked until drawStatus has
        // brought offsetX back to 0.
        this.scrollList.resetCursor();
        this.skillCursor = 0;
        this.selectedTab = 2;
        if (this.headSprite != null) {
            this.headSprite.image = null;
            this.headSprite = null;
        }
        this.menuState = 0;
    }

    @Override
    public final void onBattleReady() {
        // Each dialogue is handed on only when BattleMenu returns one; the getter is called twice
        // per check.
        if (BattleMenu.getStartDialogue() != null) {
            setStartDialogue(BattleMenu.getStartDialogue());
        }
        if (BattleMenu.getLoseDialogue() != null) {
            setLoseDialogue(BattleMenu.getLoseDialogue());
        }
    }

    @Override
    public final int getBackgroundId() {
        return BattleMenu.getBackgroundFor(getAreaId());
    }

    /**
     * Linear scan of the no-flee list for Cursor.current. It keeps looping after a match, so the
     * result is true if any entry matches and false for an empty list.
     */
    @Override
    public final boolean isFleeBlocked() {
        boolean blocked = false;
        for (int i = 0; i < BattleMenu.getNoFleeMaps().length; i++) {
            if (Cursor.current == BattleMenu.getNoFleeMaps()[i]) {
                blocked = true;
            }
        }
        return blocked;
    }

    @Override
    public final void initBattleMenu() {
        this.battleMenu = new BattleMenu(this);
    }

    @Override
    public final void onCommandPointer(final int x, final int y) {
        // Same gate as onCommandKey. No pointer input is taken during the slide-in or while a
        // confirmation in state 6 or 8 is pending.
        if (this.offsetX == 0 && this.menuState != 6 && this.menuState != 8) {
            switch (this.menuState) {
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
                // Message states forward the press to the message box. drawSkillMenu or
                // drawItemMenu then sees drawText report the dismissal and returns to the list.
                case 7:
                case 9:
                    this.messageBox.onPointer(x, y);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void initTexts() {
        this.battleMenu.setupTexts();
    }

    /**
     * Heroes are placed from savedLeadIndex onward in party order. Only party sizes 1 to 3 are
     * filled.
     */
    @Override
    public final void createHeroes() {
        heroes = new LevelSprite[gameCanvas.savedRoleCount];
        // Positions are read from battleMenu, so initBattleMenu must have run before this.
        int[][] positions = new int[this.battleMenu.getHeroPositions().length][2];
        for (int i = 0; i < positions.length; i++) {
            positions[i][0] = this.battleMenu.getHeroPositions()[i][0];
            positions[i][1] = this.battleMenu.getHeroPositions()[i][1];
        }
        if (heroes.length == 1) {
            heroes[0] = new LevelSprite(this, gameCanvas.savedLeadIndex, positions[0][0], positions[0][1]);
        } else if (heroes.length == 2) {
            heroes[0] = new LevelSprite(this, gameCanvas.savedLeadIndex, positions[0][0], positions[0][1]);
            heroes[1] = new LevelSprite(this, gameCanvas.savedSecondIndex, positions[1][0], positions[1][1]);
        } else if (heroes.length == 3) {
            heroes[0] = new LevelSprite(this, gameCanvas.savedLeadIndex, positions[0][0], positions[0][1]);
            heroes[1] = new LevelSprite(this, gameCanvas.savedSecondIndex, positions[1][0], positions[1][1]);
            heroes[2] = new LevelSprite(this, gameCanvas.savedThirdIndex, positions[2][0], positions[2][1]);
        }
    }

    /**
     * scrollList and battleMenu get release() before being dropped, and the head sprite loses its
     * image; the other fields are only nulled. The draw and input methods use these fields without
     * null checks, so this belongs after the screen's last frame.
     */
    @Override
    public final void releaseResources() {
        if (this.textBox != null) {
            this.textBox = null;
        }
        if (this.messageBox != null) {
            this.messageBox = null;
        }
        if (this.scrollList != null) {
            this.scrollList.release();
            this.scrollList = null;
        }
        if (this.uiFrame1 != null) {
            this.uiFrame1 = null;
        }
        if (this.partyFrame != null) {
            this.partyFrame = null;
        }
        if (this.hpBar != null) {
            this.hpBar = null;
        }
        if (this.partyHeads != null) {
            this.partyHeads = null;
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
        // A story battle takes the fixed group keyed by Cursor.current; any other battle draws a
        // random group from the area's list.
        if (storyBattle) {
            this.createBossEnemies(this.getBossEnemyIds());
        } else {
            this.createRandomEnemies(this.getAreaEnemyIds());
        }
    }

    @Override
    public final void initDropTable() {
        setDropTable(BattleMenu.getDropTable());
    }

    @Override
    public final void onCommandKey(final int key) {
        // Input is ignored while the status panels slide in (offsetX below 0). It is also ignored
        // in states 6 and 8, which the next drawCommandMenu call resolves, so a key cannot change the
        // state before that.
        if (this.offsetX == 0 && this.menuState != 6 && this.menuState != 8) {
            switch (this.menuState) {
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
                    this.messageBox.onKey(key);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final int[] getStoryStages() {
        return BattleMenu.getStoryStages();
    }

    @Override
    public final void initTableSizes() {
        setTableSizes(10, 20);
    }

    /**
     * The single per-frame dispatch on menuState. 0 and 5 draw the HUD (skipped while
     * gameCanvas.isHidden), 2, 6 and 7 draw the skill panel, 4, 8 and 9 the item panel, and 1 and
     * 3 run once. Any other value draws nothing and leaves menuVisible unchanged.
     */
    @Override
    public final void drawCommandMenu(final com.a.a.e.o g) {
        switch (this.menuState) {
            case 0:
            case 5:
                if (!gameCanvas.isHidden) {
                    this.drawHud(g);
                }
                menuVisible = false;
                break;
            // States 1 and 3 are one-shot actions. They run on the next draw and reset menuState to
            // 0.
            case 1:
                this.openShop();
                menuVisible = true;
                break;
            case 2:
            case 6:
            case 7:
                this.drawSkillMenu(g, Config.originX, Config.originY);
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
