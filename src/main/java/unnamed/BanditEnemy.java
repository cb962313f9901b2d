package unnamed;

/**
 * Enemy unit whose stats derive from the player's stats, with fixed values for
 * categories 4 and 6 and reduced values in test mode.
 */
public final class BanditEnemy extends EnemyUnit {

    /**
     * Creates the enemy.
     *
     * @param battle Battle this enemy belongs to.
     * @param category Enemy category type ID.
     * @param health Passed on to the base unit.
     * @param stamina Passed on to the base unit.
     */
    public BanditEnemy(FightScreen battle, int category, int health, int stamina) {
        super(battle, category, health, stamina);
        // The base stats come from the player's unit 0; for example, a speed of 200 gives hp
        // 200*4-500 = 300, and a speed under 125 makes hp negative.
        hp = UnitStats.getSpeed(0) * 4 - 500;
        maxHp = hp;
        attack = (UnitStats.getMaxHp(0) / 8) + UnitStats.getStrength(0);
        defense = 0;
        exp = DrawUtil.randomRange(500, 1000);
        pointReward = DrawUtil.randomRange(100, 300);
        moneyReward = DrawUtil.randomRange(100, 300);
        guarded = false;
        // Categories 6 and 4 overwrite the player-derived stats with fixed values; only category 6
        // is guarded.
        if (category == 6) {
            hp = 2000000;
            maxHp = hp;
            attack = 5000;
            defense = 999;
            guarded = true;
        } else if (category == 4) {
            hp = 20000;
            maxHp = hp;
            attack = 1000;
            defense = 999;
        }

        // The story-battle multiplier runs after the fixed overrides, so category 6 reaches
        // 8,000,000 hp.
        if (battle.storyBattle && category >= 4) {
            hp = hp * 4;
            maxHp = hp;
        }
        // Test mode runs last and overrides every earlier value, boss scaling included.
        if (Config.testMode) {
            hp = 50;
            maxHp = hp;
            attack = 1;
            defense = 1;
        }
    }

    /**
     * Picks one of four enemy groups at random with a random name; with a 3-in-10
     * chance (always in test mode) the group carries drop items.
     */
    private void spawnRandomGroup() {
        int[] categories = {4, 5, 7, 6};
        String[][] names = {
            {"山贼", "强盗", "流浪者", "刀客", "劫匪"},
            {"山贼头领", "修真抢匪", "灵力者", "修行武者", "邪道武士"},
            {"污泥", "冤鬼", "无天人", "索命妖", "阳世尸"},
            {"地蝎子", "鬼蝎子", "尸妖走鬼", "黄泉引", "锁喉虫"}
        };
        int[][] rewards = {
            {9, 10, 11, 12, 13},
            {14, 15, 16, 17, 18},
            {19, 20, 21, 22, 23},
            {24, 25, 26, 27, 28}
        };
        int[] treasures = null;
        // pick indexes names and rewards in step with categories, so all three arrays must keep
        // the same row order.
        int pick = DrawUtil.randomRange(0, categories.length);
        int type = categories[pick];
        String label = names[pick][DrawUtil.randomRange(0, names[pick].length)];
        // Values 0 to 2 of 0 to 9 give the 3-in-10 treasure chance, assuming the upper bound is
        // exclusive as the array indexing implies.
        int tier = DrawUtil.randomRange(0, 10);
        if (Config.testMode) {
            tier = 0;
        }
        if (tier < 3) {
            //enemy group has treasures to loot
            int itemCount = DrawUtil.randomRange(2, 4);
            if (Config.testMode) {
                // Test mode takes all five rewards of the row in order; itemCount must not exceed
                // the row length of 5.
                itemCount = 5;
            }
            treasures = new int[itemCount];
            for (int i = 0; i < treasures.length; i++) {
                if (Config.testMode) {
                    treasures[i] = rewards[pick][i];
                } else {
                    // Random draws can repeat, so a group may carry the same reward more than
                    // once.
                    treasures[i] = rewards[pick][DrawUtil.randomRange(0, rewards[pick].length)];
                }
            }
        }
        //init enemy frames
        loadSprite(String.valueOf(type), label, 1, treasures, true);
        // configureStage must cover every value in categories; a missing case leaves the offsets
        // and stat table unset.
        configureStage(type);
    }

    /**
     * Spawns the fixed enemy group for the unit's level (1-6).
     */
    private void spawnStageGroup() {
        // Levels outside 1 to 6 load no sprite and set no stage values.
        switch (level) {
            case 1:
                loadSprite("4", "山贼", 1, new int[]{9, 10, 11, 12, 13}, true);
                configureStage(4);
                break;
            case 2:
                loadSprite("5", "山贼头领", 1, new int[]{14, 15, 16, 17, 18}, true);
                configureStage(5);
                break;
            case 3:
                loadSprite("4", "山贼", 1, new int[]{9, 10, 11, 12, 13}, true);
                configureStage(4);
                break;
            case 4:
                loadSprite("1", "尸将军", 1, new int[]{0, 1, 2}, true);
                configureStage(1);
                // Only the level 4 to 6 groups turn on alwaysSkill.
                alwaysSkill = true;
                break;
            case 5:
                loadSprite("2", "座山魈", 1, new int[]{3, 4, 5}, true);
                configureStage(2);
                alwaysSkill = true;
                break;
            case 6:
                loadSprite("3", "九冥魔君", 1, new int[]{6, 7, 8}, true);
                configureStage(3);
                alwaysSkill = true;
                break;
        }
    }

    /** Sets draw offsets and BattleUnit stat tables per group type. */
    private void configureStage(int type) {
        switch (type) {
            case 1:
                setOffset(9, -113);
                setEffectOffset(0, -56);
                setStatTable(new int[][]{{60, 50, 60}, {70, 70, 60}});
                break;
            case 2:
                setOffset(10, -125);
                setEffectOffset(-1, -60);
                setStatTable(new int[][]{{60, 55, 60}, {60, 60, 60}});
                break;
            case 3:
                setOffset(-5, -162);
                setEffectOffset(4, -91);
                setStatTable(new int[][]{{60, 50, 60}, {70, 60, 50}});
                break;
            case 4:
                setOffset(-1, -89);
                setEffectOffset(0, -44);
                setStatTable(new int[][]{{52, 52, 60}, {54, 60, 50}});
                break;
            case 5:
                setOffset(-1, -127);
                setEffectOffset(0, -81);
                setStatTable(new int[][]{{60, 50, 50}, {50, 50, 40}});
                break;
            case 6:
                setOffset(0, -55);
                setEffectOffset(-1, -24);
                setStatTable(new int[][]{{70, 55, 70}, {60, 60, 50}});
                break;
            case 7:
                setOffset(0, -59);
                setEffectOffset(6, -20);
                setStatTable(new int[][]{{60, 50, 60}, {60, 60, 50}});
                break;
        }
    }

    /** Chooses between the fixed stage group and a random group from the battle's story-battle flag. */
    @Override
    public final void init() {
        if (battle.storyBattle) {
            spawnStageGroup();
        } else {
            spawnRandomGroup();
        }
    }
}
