/*
 * Sets up seven maps chosen by levelId and handles their exits. buildStage sets the loading
 * messages and calls the matching builder. Each builder calls setupStage, picked by subLevel where
 * there are variants, and then fills the exit, save point, monster, npc and enemy layers from
 * literal coordinate tables. checkExits calls the matching handler, which reads
 * findExit("shijian") and either sets a start position or, for one exit of level 1, requests scene
 * 4. isLoaded creates a StageScene once per null dialogueScreen, and createStageEvents and
 * resetStageEvents replace and reset the shared stageEvents.
 */
package unnamed;

public final class MainScene extends GameScene implements Renderable {
    /**
     * Exit 0 calls setStartPosition(4, 2) and exit 1 calls setStartPosition(2, 1). Any other value
     * leaves the start position unchanged. Here 2 is a subLevel that buildMap4 handles, and the
     * other exit handlers follow the same pairing, such as level 6 exit 1 leading to (1, 3).
     */
    private void checkExitsLevel3() {
        int exit = findExit("shijian");

        switch (exit) {
        case 0:
            setStartPosition(4, 2);
            break;

        case 1:
            setStartPosition(2, 1);
            break;
        }
    }

    private void buildMap4() {
        // Only subLevels 1 and 2 run setupStage, but the layers below are built in every case. The
        // two variants differ in the second offset (-4 against -376) and in the position pair
        // (572,176 against 184,312).
        if (subLevel == 1) {
            // In every builder, the argument just before the final string is levelId minus one,
            // for example 3 here for level 4.
            setupStage(levelId, "yw04", "wuti02", 0, -4, 572, 176, 6, 3, "shanlu");
        } else if (subLevel == 2) {
            setupStage(levelId, "yw04", "wuti02", 0, -376, 184, 312, 5, 3, "shanlu");
        }

        initExitLayer(new int[][] {
            { 176, 685 }, { 610, 137 }
        }, "/other/exit");
        initSavePoints(new int[][] {
            { 432, 63 }
        }, "/other/save");
        // Three parallel arrays of equal length, here two entries each: positions, pairs of ints
        // and ids.
        initMonsterLayer(new int[][] {
            { 481, 459 }, { 111, 299 }
        }, new int[][] {
            { 2, 13 }, { 3, 12 }
        }, new int[] {
            6, 7
        }, "/other/box1");
        initNpcLayer(new int[][] {
            { 138, 109 }
        }, new int[][] {
            { 1, 38 }
        }, new int[] {
            8
        }, "/other/box2");
        // Nine enemy positions.
        initEnemyLayer(new int[][] {
            { 481, 248 }, { 377, 311 }, { 255, 268 }, { 209, 133 }, { 140, 324 }, { 247, 414 }, { 279, 550 }, { 401, 590 }, { 507, 523 }
        }, "/other/guai");
    }

    private void buildMap6() {
        if (subLevel == 1) {
            // SubLevel 1 and subLevel 2 differ in the second offset (0 against -376), the position
            // pair and the value before the levelId-minus-one argument (4 against 7).
            setupStage(levelId, "yw01", "wuti02", 0, 0, 444, 72, 4, 5, "shanlu");
        } else if (subLevel == 2) {
            setupStage(levelId, "yw01", "wuti02", 0, -376, 60, 228, 7, 5, "shanlu");
        }

        initExitLayer(new int[][] {
            { 433, 2 }, { 16, 574 }
        }, "/other/exit");
        initSavePoints(new int[][] {
            { 533, 117 }
        }, "/other/save");
        initMonsterLayer(new int[][] {
            { 109, 504 }
        }, new int[][] {
            { 2, 10 }
        }, new int[] {
            9
        }, "/other/box1");
        initNpcLayer(new int[][] {
            { 388, 280 }, { 288, 89 }
        }, new int[][] {
            { 1, 15 }, { 1, 21 }
        }, new int[] {
            10, 11
        }, "/other/box2");
        initEnemyLayer(new int[][] {
            { 427, 325 }, { 171, 534 }, { 157, 343 }, { 295, 377 }, { 368, 569 }, { 510, 598 }, { 491, 181 }, { 114, 219 }, { 252, 128 }
        }, "/other/guai");
    }

    /**
     * Exit 0 calls setStartPosition(7, 1) and exit 1 calls setStartPosition(1, 3). Other values do
     * nothing.
     */
    private void checkExitsLevel6() {
        int exit = findExit("shijian");

        switch (exit) {
        case 0:
            setStartPosition(7, 1);
            break;

        case 1:
            setStartPosition(1, 3);
            break;
        }
    }

    private void buildMap7() {
        if (subLevel == 1) {
            // Only subLevel 1 runs setupStage here. Exit 0 of level 6 arrives with subLevel 1.
            setupStage(levelId, "thd", "wuti02", 0, -8, 156, 312, 5, 6, "dongxue");
        }

        initExitLayer(new int[][] {
            { 152, 314 }
        }, "/other/exit");
        initMonsterLayer(new int[][] {
            { 325, 129 }
        }, new int[][] {
            { 1, 11 }
        }, new int[] {
            12
        }, "/other/box1");
        initNpcLayer(new int[][] {
            { 137, 61 }
        }, new int[][] {
            { 1, 44 }
        }, new int[] {
            13
        }, "/other/box2");
        initEnemyLayer(new int[][] {
            { 209, 217 }, { 144, 91 }, { 312, 170 }, { 540, 260 }, { 518, 163 }, { 464, 67 }, { 60, 169 }
        }, "/other/guai");
    }

    /**
     * Level 7 has one exit, which calls setStartPosition(6, 1).
     */
    private void checkExitsLevel7() {
        int exit = findExit("shijian");

        switch (exit) {
        case 0:
            setStartPosition(6, 1);
            break;
        }
    }

    private void initNpcDialog() {
        // The new NpcDialog receives this scene.
        dialog = new NpcDialog(this);
    }

    private void checkExitsLevel4() {
        int exit = findExit("shijian");

        switch (exit) {
        case 0:
            setStartPosition(1, 2);
            break;

        case 1:
            setStartPosition(3, 1);
            break;
        }
    }

    private void buildMap5() {
        // Level 5 ignores subLevel and always runs the same setupStage call, with a single exit
        // and no other layers.
        setupStage(levelId, "sn01", "wuti02", 0, -8, 320, 316, 5, 4, "chengshi");
        initExitLayer(new int[][] {
            { 313, 324 }
        }, "/other/exit");
    }

    private void checkExitsLevel5() {
        int exit = findExit("shijian");

        switch (exit) {
        case 0:
            setStartPosition(1, 1);
            break;
        }
    }

    private void buildMap1() {
        // Only subLevels 1 to 3 run setupStage. The layers and npcs below are set up in every
        // case.
        if (subLevel == 1) {
            setupStage(levelId, "cz01", "wuti02", 0, 0, 256, 152, 4, 0, "chengshi");
        } else if (subLevel == 2) {
            setupStage(levelId, "cz01", "wuti02", 0, -376, 64, 196, 7, 0, "chengshi");
        } else if (subLevel == 3) {
            setupStage(levelId, "cz01", "wuti02", 0, 0, 584, 160, 6, 0, "chengshi");
        }

        initExitLayer(new int[][] {
            { 249, 77 }, { 18, 538 }, { 608, 126 }
        }, "/other/exit");
        // new int[1] gives the single monster entry the id 0, while every other builder passes
        // explicit non-zero ids.
        initMonsterLayer(new int[][] {
            { 165, 109 }
        }, new int[][] {
            { 2, 8 }
        }, new int[1], "/other/box1");
        initNpcLayer(new int[][] {
            { 558, 99 }
        }, new int[][] {
            { 1, 14 }
        }, new int[] {
            1
        }, "/other/box2");
        // Seven rows of eleven ints, where every slot not assigned stays 0. Six rows fill indexes
        // 0 to 2 and set index 8 to 1. The fifth row instead fills indexes 0 to 7 and leaves index
        // 8 at 0.
        int[][] npcs = new int[7][];
        int[] firstRow = new int[11];
        firstRow[0] = 7;
        firstRow[1] = 555;
        firstRow[2] = 501;
        firstRow[8] = 1;
        npcs[0] = firstRow;
        int[] secondRow = new int[11];
        secondRow[0] = 10;
        secondRow[1] = 244;
        secondRow[2] = 521;
        secondRow[8] = 1;
        npcs[1] = secondRow;
        int[] thirdRow = new int[11];
        thirdRow[0] = 9;
        thirdRow[1] = 305;
        thirdRow[2] = 521;
        thirdRow[8] = 1;
        npcs[2] = thirdRow;
        int[] fourthRow = new int[11];
        fourthRow[0] = 8;
        fourthRow[1] = 448;
        fourthRow[2] = 257;
        fourthRow[8] = 1;
        npcs[3] = fourthRow;
        int[] fifthRow = new int[11];
        fifthRow[0] = 2;
        fifthRow[1] = 254;
        fifthRow[2] = 233;
        fifthRow[3] = 6;
        fifthRow[4] = 173;
        fifthRow[5] = 151;
        fifthRow[6] = 151;
        fifthRow[7] = 132;
        npcs[4] = fifthRow;
        int[] sixthRow = new int[11];
        sixthRow[0] = 11;
        sixthRow[1] = 440;
        sixthRow[2] = 576;
        sixthRow[8] = 1;
        npcs[5] = sixthRow;
        int[] seventhRow = new int[11];
        seventhRow[0] = 6;
        seventhRow[1] = 316;
        seventhRow[2] = 140;
        seventhRow[8] = 1;
        npcs[6] = seventhRow;
        // The npc table has to be complete before initNpcDialog runs, since that call comes last in
        // this builder.
        initNpcs(npcs);
        // Level 1 is the only builder that creates the npc dialog, so dialog is only assigned
        // when levelId is 1.
        initNpcDialog();
    }

    private void checkExitsLevel1() {
        int exit = findExit("shijian");

        switch (exit) {
        case 0:
            setStartPosition(5, 1);
            break;

        case 1:
            setStartPosition(6, 2);
            break;

        case 2:
            // The scene request is taken only when Cursor.current is exactly 10 and game.isDirty
            // is false. Otherwise exit 2 calls setStartPosition(4, 1), like any ordinary exit.
            if (Cursor.current == 10 && !game.isDirty) {
                // Right after this request the party stands still and all three units move 16
                // pixels to the right.
                game.requestScene(4, game.STATE_WORLD, game.STATE_WORLD, false);
                game.squad.stopWalking();
                game.squad.leadUnit.moveBy(16, 0);
                game.squad.secondUnit.moveBy(16, 0);
                game.squad.thirdUnit.moveBy(16, 0);
            } else {
                setStartPosition(4, 1);
            }
            break;
        }
    }

    private void buildMap2() {
        // Level 2 ignores subLevel. Its single exit leads to setStartPosition(3, 2), which is the
        // second setupStage variant of buildMap3.
        setupStage(levelId, "dx01", "wuti02", 0, 0, 452, 72, 4, 1, "dongxue");
        initExitLayer(new int[][] {
            { 442, 2 }
        }, "/other/exit");
        initMonsterLayer(new int[][] {
            { 199, 73 }
        }, new int[][] {
            { 1, 9 }
        }, new int[] {
            2
        }, "/other/box1");
        initNpcLayer(new int[][] {
            { 58, 240 }, { 480, 601 }
        }, new int[][] {
            { 1, 20 }, { 1, 38 }
        }, new int[] {
            3, 4
        }, "/other/box2");
        // Twelve enemy positions, the most of any map here.
        initEnemyLayer(new int[][] {
            { 382, 360 }, { 506, 192 }, { 123, 278 }, { 420, 144 }, { 251, 97 }, { 284, 181 }, { 132, 160 }, { 80, 460 }, { 312, 534 }, { 411, 631 }, { 437, 493 },
                    {
                            542, 374 }
        }, "/other/guai");
    }

    private void checkExitsLevel2() {
        int exit = findExit("shijian");

        switch (exit) {
        case 0:
            setStartPosition(3, 2);
            break;
        }
    }

    private void buildMap3() {
        if (subLevel == 1) {
            setupStage(levelId, "dx02", "wuti02", 0, 0, 256, 80, 4, 2, "dongxue");
        } else if (subLevel == 2) {
            setupStage(levelId, "dx02", "wuti02", 0, -8, 428, 316, 5, 2, "dongxue");
        }

        initExitLayer(new int[][] {
            { 250, 1 }, { 423, 312 }
        }, "/other/exit");
        // Level 3 builds no save point and no monster layer, only exits, one npc and enemies.
        initNpcLayer(new int[][] {
            { 105, 62 }
        }, new int[][] {
            { 1, 26 }
        }, new int[] {
            5
        }, "/other/box2");
        initEnemyLayer(new int[][] {
            { 61, 94 }, { 178, 114 }, { 66, 250 }, { 176, 228 }, { 285, 166 }, { 316, 247 }, { 482, 81 }
        }, "/other/guai");
    }

    /**
     * @return always true.
     */
    @Override
    public final boolean isLoaded() {
        // Carrying is left every time this runs: the scene moves the party's own sprites.
        if (game.squad.carrying) {
            game.squad.setCarrying(false);
        }

        // StageScene is built at most once while the cutscene's dialogueScreen stays null.
        // Cursor.current goes up by one only on the call that builds it.
        if (cutscene.dialogueScreen == null) {
            Cursor.current++;
            cutscene.dialogueScreen = new StageScene(this);
        }

        return true;
    }

    @Override
    public final void initGoals() {
        // Each row pairs a numeric string with a goal text, and the numbers rise from 2 to 20.
        setGoalTable(new String[][] {
            {
                "2", "外出寻找线索."
            }, {
                "4", "外出寻找线索."
            }, {
                "10", "前往归葬坑."
            }, {
                "14", "前往天寒洞."
            }, {
                "18", "前往归葬坑."
            }, {
                "20", "前往尸蛊渊."
            } });
    }

    /**
     * Draws nothing, although this scene registers itself as sceneBackground in the constructor.
     */
    @Override
    public final void render(com.a.a.e.o g) {
    }

    @Override
    public final void resetStageEvents() {
        // stageEvents is null until createStageEvents has run at least once.
        if (stageEvents != null) {
            stageEvents.reset();
        }
    }

    @Override
    public final void createStageEvents() {
        // A new StageEvents replaces any previous one on every reload, and resetStageEvents resets
        // whichever one is current.
        stageEvents = new StageEvents(this);
    }

    /**
     * Builds the map selected by the level id.
     */
    @Override
    public final void buildStage() {
        // rowHeight and the messages are set before the switch, so even a levelId outside 1 to 7
        // gets them.
        rowHeight = 15;
        // The second and third entries are the four-letter text "null", not null references.
        setMessages(new String[] {
                "加载中,请稍后...", "null", "null" });

        switch (levelId) {
        case 1:
            buildMap1();
            break;

        case 2:
            buildMap2();
            break;

        case 3:
            buildMap3();
            break;

        case 4:
            buildMap4();
            break;

        case 5:
            buildMap5();
            break;

        case 6:
            buildMap6();
            break;

        case 7:
            buildMap7();
            break;
        }
    }

    /**
     * Runs the timed event of the map selected by the level id.
     */
    @Override
    public final void checkExits() {
        // A levelId outside 1 to 7 does nothing.
        switch (levelId) {
        case 1:
            checkExitsLevel1();
            break;

        case 2:
            checkExitsLevel2();
            break;

        case 3:
            checkExitsLevel3();
            break;

        case 4:
            checkExitsLevel4();
            break;

        case 5:
            checkExitsLevel5();
            break;

        case 6:
            checkExitsLevel6();
            break;

        case 7:
            checkExitsLevel7();
            break;
        }
    }

    /**
     * Constructor creates an instance of a Scene.
     * 
     * @param game
     *            GameView Reference.
     */
    public MainScene(final GameView game) {
        super(game);

        // The scene is registered as its own background, which works because MainScene implements
        // Renderable.
        sceneBackground = this;
    }
}
