/*
 * Sets up the game's global configuration. startGame first sets the input flags, touch rectangles
 * and anchor points on Config. It then runs the private init helpers in a fixed order, and each
 * one builds literal arrays or values and passes them to a Config setter or assigns static fields
 * on Config and UnitStats. All of it goes into shared static state, and a MenuScene is constructed
 * only after every setter has run.
 */
package unnamed;

/**
 * The GameInit class initializes game data and settings.
 */
public final class GameInit {
    /**
     * Sets up pause text.
     */
    private static void setPauseText() {
        // The three strings reach Config as one array, in this order.
        Config.setPauseTexts(new String[] {
                "<暂 停>", "<游戏暂停>", "点击屏幕恢复" });
    }

    /**
     * Configures NPC data.
     */
    private static void initNpcData() {
        // Each box holds two rectangles of four ints. The up and down probes share widths 16 and 28,
        // and the left and right probes share widths 5 and 10 with x negated, apart from the 15
        // offset in the right one.
        int[][] upProbe = new int[][] { new int[] { -8, -16, 16, 5 }, new int[] { -14, -35, 28, 10 } };
        int[][] downProbe = new int[][] { new int[] { -8, 3, 16, 5 }, new int[] { -14, 0, 28, 10 } };
        int[][] leftProbe = new int[][] { new int[] { -13, -11, 5, 14 }, new int[] { -25, -17, 10, 18 } };
        int[][] rightProbe = new int[][] { new int[] { 8, -11, 5, 14 }, new int[] { 15, -17, 10, 18 } };
        // Read as {x, y, width, height}, like the probes above, the first body rectangle spans x
        // -9 to 9 and y -7 to 0. The second spans x -11 to 11 and y -23 to -1.
        int[][] body = new int[][] { new int[] { -9, -7, 18, 7 }, new int[] { -11, -23, 22, 22 } };

        // Sprite
        String[][] sprite = new String[][] { new String[] { "/npc/100.sprite", "/npc/100.png" }, new String[] { "/npc/101.sprite", "/npc/101.png" },
                new String[] { "/npc/102.sprite", "/npc/102.png" } };

        // The sprite table, the name list and hitFrameRows each have three entries, so an index
        // picks matching rows from all three.
        String[] name = new String[] {
                "虞江远", "路小婳", "舞雪心" };
        int maxDefense = 25;

        // Each row holds five ints: a leading 3 followed by four -1 entries.
        int[][] hitFrameRows = new int[][] { new int[] { 3, -1, -1, -1, -1 }, new int[] { 3, -1, -1, -1, -1 }, new int[] { 3, -1, -1, -1, -1 } };

        int[] maxStats = new int[] { 100, 5, 50, 50 };
        // The arguments are positional, so their order must match the setter's parameter order.
        Config.setNpcData(upProbe, downProbe, leftProbe, rightProbe, body, sprite, name, maxDefense, hitFrameRows, maxStats);
    }

    /**
     * Configures the map enemies' edge probes, body box and size.
     */
    private static void initEnemyData() {
        // The up and down probes share x 3 and width 10 and differ only in y, 19 against 29.
        int[] probeUp = new int[] { 3, 19, 10, 3 };
        int[] probeDown = new int[] { 3, 29, 10, 3 };
        int[] probeLeft = new int[] { 0, 22, 3, 7 };
        // The right probe starts at x 13 with width 3, so it ends at 16, the first value of size.
        int[] probeRight = new int[] { 13, 22, 3, 7 };
        // The body box ends at y 17 + 15 = 32, the second value of size.
        int[] body = new int[] { 0, 17, 16, 15 };
        int[] size = new int[] { 16, 32, 4, 80, 80 };
        Config.setEnemyData(probeUp, probeDown, probeLeft, probeRight, body, size);
    }

    /**
     * Configures the map objects: exits, save points, marks and icons, and the heal price.
     */
    private static void initMapObjects() {
        int[] exit = new int[] { 17, 33, 4 };
        int[] savePoint = new int[] { 24, 48, 3, 0, 19, 24, 24 };
        int[] saveIcon = new int[] { 2, -15 };
        int[] mark = new int[] { 22, 40, 2 };
        int[] icon = new int[] { 11, 13, 3 };
        int healPrice = 100, freeHealLevel = 10, unused = 200;
        // The three trailing ints are passed in this order after the five arrays.
        Config.setMapObjectData(exit, savePoint, saveIcon, mark, icon, healPrice, freeHealLevel, unused);
    }

    /**
     * Configures the treasure chest layout and texts.
     */
    private static void initChestText() {
        // The chest and box layouts share their first, third and fourth values (32, 0, 14) and
        // differ in the other three.
        int[] chest = new int[] { 32, 30, 0, 14, 32, 18 };
        int[] chestIcon = new int[] { 8, -12 };
        int[] box = new int[] { 32, 26, 0, 14, 24, 10 };
        int[] boxIcon = new int[] { 7, -12 };
        String[] strings = new String[] {
                "宝箱已经开启.", "获得", "宝箱", "乾坤箱", "大侠~您的装备栏已满,无法打开宝箱!" };
        // The strings array holds five entries, passed as one array.
        Config.setChestData(chest, chestIcon, box, boxIcon, strings);
    }

    /**
     * Configures shop and inventory texts.
     */
    private static void initShopText() {
        // The setter receives four string arrays of sizes 3, 12, 3 and 5, followed by one single
        // string.
        Config.setShopTexts(new String[] {
                "购买", "出售", "返回" }, new String[] {
                        "保存点", "全体恢复", "保存进度", "好的", "不了", "当前所有人物生命真气全满,无需恢复.", "平均等级小于10级,免费恢复.", "全体恢复需要", "银两,是否恢复?", "全体恢复成功!",
                        "大侠~您的银两不够哦!", "保存成功!" },
                new String[] {
                        "(∩_∩)购买成功!", "大侠~您装备栏已满,购买失败!", "大侠~您的银两不够哦!" }, new String[] {
                                "<出售物品>", "<当前药品栏为空>", "<当前装备栏为空>", "<请选择物品种类>", "(∩_∩)出售成功!" }, "总价");
    }

    /**
     * Assigns static fields directly on Config and UnitStats. Code that reads them must run after
     * startGame has called this.
     */
    private static void initConstants() {
        UnitStats.alternateLevelCap = 1;

        UnitStats.levelCap = 60;

        Config.maxTitles = 32;

        Config.unitListStart = 45;

        Config.maxAttributePoints = 14;

        // All four AI level fields are set to the same value, -1.
        Config.aiLevelStart = -1;

        Config.aiLevelMiddle = -1;

        Config.aiLevelEnd = -1;

        Config.aiLevelMax = -1;

        // The save data and the settings get two distinct store names.
        Config.saveStore = "ltjrms";

        Config.settingsStore = "ltjsms";

        Config.elementChargeTime = 5;

        Config.elementCoolTime = -1;

        Config.humanAttackAction = 4;

        Config.petAttackAction = 7;

        Config.humanDefendAction = 6;

        Config.petEscapeAction = 8;

        Config.textFadeDelay = -30;

        Config.actionSleepTime = 0;

        // Shown when the screen is not in landscape
        Config.rotateHint = "请横屏运行游戏";

        Config.showEventMessages = false;

        Config.usePetSkills = false;

        Config.maxMoney = 9999;

        Config.savePrompt = false;

        Config.menuTileWidth = 8;

        Config.menuTileHeight = 360;

        Config.idealCanvasHeight = 55;

        Config.usePaletting = true;

        Config.maxTradeCount = 10;

        Config.maxKeepCount = 10;

        Config.maxPotions = 25;

        Config.maxGiveCount = 20;

        Config.maxExpGain = 100;
    }

    /**
     * Sets the color palette.
     */
    private static void initPalette() {
        // The first and third primary entries are equal.
        Config.setPrimaryColors(new int[] { 2434341, 12105912, 2434341, -1942670027 });
        // Among the five secondary entries, the first equals the fourth and the second equals the
        // fifth.
        Config.setSecondaryColors(new int[] { 16777215, 0, 3026478, 16777215, 0 });
    }

    /**
     * Starts the game.
     */
    public final void startGame() {
        // Touch input is switched on while keypad and soft keys are switched off, before the touch
        // areas below are passed in.
        Config.useTouch = true;
        Config.useKeypad = false;
        Config.useSoftKeys = false;
        Config.setDeviceModel("N97");

        // Seventeen rectangles of four ints each. The entry at index 9 is all -1, which keeps the
        // later entries at their positions.
        int[][] touchAreas = new int[][] { new int[] { 59, 141, 80, 79 }, new int[] { 59, 302, 80, 58 }, new int[] { 0, 221, 58, 80 }, new int[] { 140, 221, 72, 80 },
                new int[] { 488, 211, 77, 102 }, new int[] { 567, 283, 73, 77 }, new int[] { 10, 0, 42, 80 }, new int[] { 65, 0, 42, 80 }, new int[] { 119, 0, 42, 80 },
                new int[] { -1, -1, -1, -1 }, new int[] { 175, 0, 42, 80 }, new int[] { 574, 93, 66, 121 }, new int[] { 230, 103, 60, 60 }, new int[] { 350, 103, 60, 60 },
                new int[] { 255, 171, 60, 60 }, new int[] { 325, 171, 60, 60 }, new int[] { 290, 60, 60, 60 } };

        // Four anchor points, the first two identical.
        int[][] anchorPoints = new int[][] { new int[] { 560, 290 }, new int[] { 560, 290 }, new int[] { 347, 290 }, new int[] { 20, 10 } };

        Config.setTouchAreas(touchAreas);
        Config.setAnchorPoints(anchorPoints);

        // Initialize Utility Variables
        initConstants();

        // Initialize Paint Palette
        initPalette();

        // Pause texts
        setPauseText();

        // NPC Data
        initNpcData();

        // Enemy Data
        initEnemyData();

        // Map Objects
        initMapObjects();

        // Chest Text
        initChestText();

        // InGame Shops
        initShopText();

        // The new MenuScene is not stored. It is constructed only after all the Config setup
        // above.
        new MenuScene();
    }
}
