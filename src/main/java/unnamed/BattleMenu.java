/*
 * Supplies the fixed data a BattleScreen needs for battles: menu and message strings, an enemy
 * stat table, on-screen slot coordinates for enemies and heroes, and per-stage tables and
 * dialogue. Instance methods push their data into the screen given to the constructor through
 * setEnemyStats, setChoiceRows and setupBattle. The static getters build and return new arrays,
 * and the two dialogue getters choose their rows by Cursor.current. release nulls every field,
 * including screen, so it has to come after any other instance call.
 */
package unnamed;

public final class BattleMenu {
   public String[] itemTexts = new String[]{"<药品>", "<当前药品栏为空>", "呃~这个目前不能使用哦!"};
   public String[] skillTexts = new String[]{"<技能>", "大侠~您人物真气不够哦!"};
   public String noTimeText = "时机未到,不能使用!";
   public String noBattleText = "当前战斗不可使用!";
   public String[] menuActions = new String[]{"<进入商店>", "<使用技能>", "<普通攻击>", "<使用药品>", "<逃离战斗>"};
   /**
    * Set only by the constructor and cleared by release. loadStatTable, getHeroPositions and
    * setupTexts all dereference it.
    */
   public BattleScreen screen;

   public BattleMenu(BattleScreen screen) {
      this.screen = screen;
   }

   public final void loadStatTable() {
      // Each row holds ten ints and begins with its id, running 1 to 26 in order. getAreaEnemies
      // refers to the ids 7 to 26, so rows must not be reordered or removed.
      int[][] stats = new int[][]{{1, 210, 1200, 0, 0, 0, 2400, 300, 500, 0}, {2, 230, 1800, 0, 0, 0, 0, 0, 0, 0}, {3, 210, 1200, 0, 0, 0, 0, 0, 0, 0}, {4, 600, 10000, 999, 0, 0, 3600, 360, 600, 0}, {5, 1000, 40000, 999, 5, 5, 10200, 720, 1200, 1}, {6, 5000, 2000000, 999, 5, 5, 70000, 1260, 2100, 1}, {7, 200, 800, 1, 5, 0, 350, 30, 50, 0}, {8, 204, 816, 1, 5, 0, 357, 33, 55, 0}, {9, 208, 832, 1, 5, 0, 364, 36, 60, 0}, {10, 212, 848, 1, 5, 0, 371, 39, 65, 0}, {11, 200, 800, 1, 5, 0, 350, 30, 50, 0}, {12, 204, 816, 1, 5, 0, 357, 33, 55, 0}, {13, 208, 832, 1, 5, 0, 364, 36, 60, 0}, {14, 212, 848, 1, 5, 0, 371, 39, 65, 0}, {15, 460, 2700, 47, 5, 0, 450, 90, 150, 0}, {16, 465, 2754, 48, 5, 0, 459, 93, 155, 0}, {17, 470, 2809, 49, 5, 0, 468, 96, 160, 0}, {18, 475, 2865, 50, 5, 0, 477, 99, 165, 0}, {19, 550, 8000, 85, 5, 0, 700, 150, 250, 0}, {20, 563, 8160, 86, 5, 0, 714, 153, 255, 0}, {21, 576, 8323, 87, 5, 0, 728, 156, 260, 0}, {22, 589, 8489, 88, 5, 0, 742, 159, 265, 0}, {23, 550, 8000, 85, 5, 0, 700, 150, 250, 0}, {24, 563, 8160, 86, 5, 0, 714, 153, 255, 0}, {25, 576, 8323, 87, 5, 0, 728, 156, 260, 0}, {26, 589, 8489, 88, 5, 0, 742, 159, 265, 0}};
      // A new array is built on every call, so the screen receives its own table each time.
      this.screen.setEnemyStats(stats);
   }

   // x/y pairs for 1 to 3 slots; other counts stay zero-filled
   public static int[][] getEnemyPositions(int count) {
      // The switch is on the array length, which is count. A negative count throws here, and 0
      // returns an empty array.
      int[][] positions = new int[count][2];
      switch(positions.length) {
      case 1:
         // A single enemy sits at (245, 260), the same y as the middle slot of three and as hero
         // slot 0 of a full party.
         positions[0][0] = 245;
         positions[0][1] = 260;
         break;
      case 2:
         positions[0][0] = 230;
         positions[0][1] = 200;
         positions[1][0] = 230;
         positions[1][1] = 320;
         break;
      case 3:
         // With three enemies the middle one stands 50 further right (255 against 205), and the
         // outer two sit at y 190 and 330, the same y values as hero slots 2 and 1.
         positions[0][0] = 205;
         positions[0][1] = 190;
         positions[1][0] = 255;
         positions[1][1] = 260;
         positions[2][0] = 205;
         positions[2][1] = 330;
      }

      return positions;
   }

   public final int[][] getHeroPositions() {
      // The array size is the party size, savedRoleCount, which must be at least 2. With 0 or 1 the
      // first write below goes out of bounds, and above 3 the extra slots stay at (0, 0).
      int[][] positions = new int[this.screen.gameCanvas.savedRoleCount][2];
      // A party of 3 or more gets the three-slot layout, and a party of exactly 2 gets the
      // two-slot one.
      if(this.screen.gameCanvas.savedRoleCount > 2) {
         positions[0][0] = 384;
         positions[0][1] = 260;
         positions[1][0] = 434;
         positions[1][1] = 330;
         positions[2][0] = 434;
         positions[2][1] = 190;
         // The rows list slot indices by rising y, top to bottom: slot 2 at 190, slot 0 at 260,
         // slot 1 at 330.
         this.screen.setChoiceRows(new int[]{2, 0, 1});
      } else {
         positions[0][0] = 434;
         positions[0][1] = 310;
         positions[1][0] = 434;
         positions[1][1] = 210;
         // The same rule applies for two: slot 1 at y 210 comes before slot 0 at y 310.
         this.screen.setChoiceRows(new int[]{1, 0});
      }

      return positions;
   }

   public final void setupTexts() {
      String defeatText = "胜败兵家常事，大侠重新来过～";
      String[] fleeTexts = new String[]{"逃离成功!", "逃离失败!", "当前战斗不可逃离!"};
      String[] rewardTexts = new String[]{"获得经验:", "获得元神:", "获得银两:", "获得"};
      // These hold the literal text "null", not null references, and so does the first energy
      // entry.
      String[] placeholderTexts = new String[]{"null", "null"};
      String[] energyTexts = new String[]{"null", "真气不够!"};
      String[] stateTexts = new String[]{"行动中", "选择目标", "攻击", "反击", "先制反击", "<战斗胜利>", "<战斗失败>"};
      String[] levelTexts = new String[]{"升到", "级"};
      String[] fullTexts = new String[]{"当前人物生命已满!", "当前人物真气已满!"};
      String comboText = "连击";
      // setupBattle takes several String[] arguments by position, so swapping two of them would
      // still compile. The argument order here has to match its parameters, with comboText before
      // fullTexts.
      this.screen.setupBattle(defeatText, fleeTexts, rewardTexts, placeholderTexts, energyTexts, stateTexts, levelTexts, comboText, fullTexts);
   }

   public final void release() {
      // Each array's slots are cleared before the array reference itself. The null checks let
      // release run a second time without failing.
      if(this.itemTexts != null) {
         for(int index = 0; index < this.itemTexts.length; ++index) {
            this.itemTexts[index] = null;
         }

         this.itemTexts = null;
      }

      if(this.skillTexts != null) {
         for(int index = 0; index < this.skillTexts.length; ++index) {
            this.skillTexts[index] = null;
         }

         this.skillTexts = null;
      }

      if(this.noTimeText != null) {
         this.noTimeText = null;
      }

      if(this.noBattleText != null) {
         this.noBattleText = null;
      }

      if(this.menuActions != null) {
         for(int index = 0; index < this.menuActions.length; ++index) {
            this.menuActions[index] = null;
         }

         this.menuActions = null;
      }

      // With screen gone, loadStatTable, getHeroPositions and setupTexts throw a
      // NullPointerException if called afterwards.
      if(this.screen != null) {
         this.screen = null;
      }

   }

   public static String[][] getLoseDialogue() {
      String[][] texts;
      // Only stages 12, 16 and 22 have a lose dialogue. Any other Cursor.current value returns
      // null, so callers must check. Each row is a speaker, a line and three numbers kept as
      // strings.
      switch(Cursor.current) {
      case 12:
         texts = new String[][]{{"尸将军", "哼，地狱无门你偏要往里闯！", "0", "3", "11"}};
         break;
      case 16:
         texts = new String[][]{{"虞江远", "对不起……我的能力，还不够……", "1", "0", "0"}};
         break;
      case 22:
         texts = new String[][]{{"九冥魔君", "哈哈哈哈哈哈！滚回去投胎吧凡人！", "0", "5", "11"}};
         break;
      default:
         texts = null;
      }

      return texts;
   }

   public static int[][] getDropTable() {
      // Ten rows, each holding only its own index, 0 to 9.
      return new int[][]{{0}, {1}, {2}, {3}, {4}, {5}, {6}, {7}, {8}, {9}};
   }

   public static int[][] getAreaEnemies() {
      // Each row starts with one value followed by four consecutive stat ids. Together the rows
      // cover ids 7 to 26 exactly once.
      return new int[][]{{2, 7, 8, 9, 10}, {3, 11, 12, 13, 14}, {4, 15, 16, 17, 18}, {6, 19, 20, 21, 22}, {7, 23, 24, 25, 26}};
   }

   public static int[] getStoryStages() {
      // These are the same values as the non-null cases of getStartDialogue and as the first
      // entries of getBossEnemies.
      return new int[]{6, 12, 16, 22};
   }

   public static int[][] getBossEnemies() {
      // Each row begins with an id from getStoryStages, in the same order, followed by one or more
      // values for that id.
      return new int[][]{{6, 1, 2, 3}, {12, 4}, {16, 5}, {22, 6}};
   }

   public static int getBackgroundFor(int area) {
      // Areas 2, 3 and 7 use background 2. Every other area, including unknown ones, uses 1.
      return area != 2 && area != 3 && area != 7?1:2;
   }

   public static String[][] getStartDialogue() {
      String[][] texts;
      // Covers all four getStoryStages values, and anything else returns null. The stage 6 row
      // uses -1 for its last two numbers where the other enemy rows use small non-negative values.
      switch(Cursor.current) {
      case 6:
         texts = new String[][]{{"虞江远", "行此伤天害理之事，还不快住手！", "1", "0", "0"}, {"山贼头领", "别怕！一起弄死他！", "0", "-1", "-1"}};
         break;
      case 12:
         texts = new String[][]{{"尸将军", "小家伙还敢这么放肆！", "0", "3", "11"}, {"虞江远", "把东西还给我们！", "1", "0", "0"}};
         break;
      case 16:
         texts = new String[][]{{"座山魈", "救命啊！抢人……不对，抢怪了！", "0", "4", "11"}, {"虞江远", "闭嘴！老实点！", "1", "0", "0"}};
         break;
      case 22:
         texts = new String[][]{{"九冥魔君", "妄想战胜本君？下辈子吧！", "0", "5", "11"}, {"虞江远", "朗朗乾坤，容不得你这种邪魔！", "1", "0", "0"}};
         break;
      default:
         texts = null;
      }

      return texts;
   }

   public static int[] getNoFleeMaps() {
      // A one-entry array holding -1, newly built on each call.
      return new int[]{-1};
   }
}
