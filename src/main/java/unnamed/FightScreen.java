/*
 * Runs one turn-based battle between a party of heroes and a group of enemies, drawn and advanced
 * one frame at a time by render. The state field decides what render draws after the units: the
 * command menu (1), enemy targeting (2), hero targeting (4), victory (6), escape (7), or lose
 * dialogue and defeat (8). Meanwhile nextTurn hands the turn to the next living unit in a
 * speed-sorted turnOrder. onKey and onPointer only set pressed flags or forward input, and the
 * draw methods consume and clear those flags on later frames. The constructor runs the subclass
 * hooks initBattleMenu, loadStatTable, initTableSizes and initTexts, then init, which loads
 * images, creates units, sums rewards and builds the turn order; releaseAll drops all of it
 * afterwards.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.enhance.MIDPHelper;

import com.a.a.e.o;
import com.a.a.e.p;

public abstract class FightScreen {
   /**
    * Prefixes for victory lines. Indices 0 to 2 head the experience, point and money totals, and
    * index 3 heads each item drop, so setupBattle must supply at least four.
    */
   public String[] rewardLabels;
   public String[] placeholderTexts;
   public String[] energyTexts;
   public String[] titleTexts;
   public AnimatedSprite arrowSprite;
   /**
    * Pools for victory loot. drawVictory picks a random row and then a random item id inside it,
    * so every row needs at least one entry. setDropTable fills it with a copy, and releaseAll
    * clears it.
    */
   private int[][] dropTable;
   /**
    * Set on the first victory frame, once living heroes have been put into state 10. Later frames
    * of render wait until every hero reports victoryDone.
    */
   public boolean victoryPoseStarted;
   public boolean menuVisible;
   /**
    * When set, the next pending turn goes straight to subState 11 without checking which units are
    * alive. nextTurn clears it.
    */
   public boolean forceVictory;
   public String[] levelTexts;
   public String comboText;
   public boolean shakeScreen;
   public boolean showItemRefusal;
   /**
    * Index into skillIndices, skillNames and skillCosts of the skill picked by beginSkill.
    */
   public int selectedSkill;
   /**
    * Hero slot indices in the order the single-target cursor cycles through them.
    * selectHeroTargets also starts a single hero target at heroOrder[0].
    */
   public int[] heroOrder;
   /**
    * Rows of five strings: speaker name, text, side flag, head id and head frame. A head id of -1
    * shows no portrait. Columns 3 and 4 must parse as integers.
    */
   public String[][] startDialogue;
   /**
    * Same five-column layout as startDialogue, shown in state 8 before the defeat steps while
    * hasLoseDialog is set. drawDialogue may rewrite column 0 of a row.
    */
   public String[][] loseDialogue;
   /**
    * Makes the dead-speaker substitution in the lose dialogue run once per row. drawDialogue
    * clears it when a row advances.
    */
   public boolean speakerResolved;
   /**
    * Set once the current page reaches the end of the row's text, so the next confirm moves to the
    * next row instead of the next page.
    */
   private boolean textEnded;
   /**
    * True only after a dialogue page has been drawn this frame and no confirm has been taken for
    * it. onDialogueKey and onDialogueTouch ignore input while it is false.
    */
   public boolean textReady;
   /**
    * Raised by drawDialogueText when confirm arrives on the final page. drawDialogue consumes it
    * by moving to the next row.
    */
   public boolean dialogPending;
   public AnimatedSprite portraitSprite;
   public boolean upPressed;
   /**
    * Size passed to readResource for the non-story table. The read buffer is (size + 1) KB.
    */
   private int normalTableSize;
   public TableAccessor controller;
   public BattleUnit[] heroes;
   public EnemyUnit[] enemies;
   public MessageBox dialogBox;
   public AnimatedSprite hitSprite;
   public AnimatedSprite deathSprite;
   /**
    * One [side, slot] row per unit, where side 0 is a hero and side 1 an enemy, sorted fastest
    * first by buildTurnOrder.
    */
   public int[][] turnOrder;
   public String[] skillNames;
   public String[] skillCosts;
   public String[] skillIndices;
   public AnimatedSprite skillSprite;
   public String skillName;
   public boolean victoryPending;
   public AnimatedSprite castSprite;
   public int itemId;
   /**
    * Current target window as slot indices into enemies or heroes. Null makes the next
    * selectEnemyTargets or selectHeroTargets call rebuild it as 0, 1, and so on.
    */
   public int[] targets;
   public String defeatText;
   public String[] escapeTexts;
   /**
    * Slot in heroes of the hero whose turn it is. drawUnits, drawTitle and the targeting screens
    * index heroes with it.
    */
   public int activeHero;
   /**
    * Role id of the acting hero, looked up from the canvas's saved party indices. It indexes the
    * skill tables and UnitStats.
    */
   public int currentRole;
   /**
    * Strength of the chosen action. prepareSkill computes it for skills, and drawHeroTargeting
    * gets it from ItemData.calcEffectAmount for items.
    */
   public int effectAmount;
   public int skillType;
   public int skillCost;
   public int statusChance;
   /**
    * Number of frames drawDialogue waits before loading a row's portrait. It is compared against
    * portraitTimer.
    */
   public int portraitDelay;
   public int statusRow;
   public int[][] enemyStats;
   /**
    * Title shown for subState 3. beginSkill sets it to the skill name followed by its level.
    */
   private String pendingText;
   /**
    * Set when an action has finished and the next unit should act. nextTurn acts only while it is
    * set and clears it.
    */
   public boolean turnPending;
   public int escapeStep;
   public boolean markerRising;
   /**
    * Top-level battle mode read by render, onKey and onPointer. In state 0, input is ignored and
    * only the units are drawn.
    */
   public int state;
   public int effectId;
   /**
    * Number of targets the current action hits. The targeting methods lower it to the number of
    * living units on the target side.
    */
   public int targetCount;
   public int defeatStep;
   /**
    * While set, drawUnits paints hit flashes on heroes and advances hitSprite. It is cleared when
    * hitSprite reaches its second-to-last frame.
    */
   public boolean effectBusy;
   /**
    * While set, drawUnits steps deathSprite until its second-to-last frame.
    */
   public boolean deathAnimating;
   public p backgroundImage2;
   public p markerImage;
   public int victoryStep;
   public boolean skillSelected;
   public p numberImage;
   /**
    * Enemy counterpart of effectBusy. It draws hit flashes on enemies until hitSprite finishes.
    */
   public boolean flashActive;
   public p panelImage;
   public int skillSlot;
   public p backgroundImage;
   public boolean downPressed;
   public int moneyReward;
   public boolean storyBattle;
   public p selfImage;
   public p damageImage1;
   public p damageImage2;
   public boolean casting;
   public int expReward;
   public int pointReward;
   public boolean flashScreen;
   public boolean scrollBackground;
   public int statusTurns;
   public int statusCommand;
   /**
    * Targets fixed at confirm time, copied out of targets so that later cursor movement does not
    * change them.
    */
   public int[] pickedSlots;
   /**
    * Chooses which side is painted first, both in shared rows of drawUnits and in the casting view
    * of render.
    */
   public boolean reverseDraw;
   /**
    * Taken from isFleeBlocked in init. When set, defeat restores the party and leaves through mode
    * 4 instead of showing the defeat text.
    */
   public boolean canLose;
   /**
    * Copied from storyBattle in init. When set, escape attempts go straight to the blocked
    * message.
    */
   public boolean cannotEscape;
   /**
    * Selects the title text in drawTitle: 11 is victory, 12 is defeat, 30 is item use, and 3 shows
    * pendingText.
    */
   public int subState;
   /**
    * The pressed flags are set by onKey or onPointer. The draw method for the current state clears
    * them once it has used them.
    */
   public boolean leftPressed;
   public boolean rightPressed;
   public boolean confirmPressed;
   public boolean cancelPressed;
   /**
    * Size passed to readResource for the story table, in the same units as normalTableSize.
    */
   private int storyTableSize;
   /**
    * Character index where the current dialogue page starts. It grows by two lines' worth on each
    * confirm and is reset to 0 for each row.
    */
   private int textOffset;
   public String[] fullTexts;
   /**
    * Set by setStartDialogue. While set, render shows the opening dialogue, nextTurn and the title
    * are skipped, and input only advances the dialogue.
    */
   public boolean startDialoguePending;
   public boolean hasLoseDialog;
   /**
    * Frames counted toward portraitDelay. It is reset to 0 when the portrait loads.
    */
   public int portraitTimer;
   /**
    * Row of startDialogue or loseDialogue currently shown. The dialogue is finished when it equals
    * the row count.
    */
   public int rowIndex;
   public int activeMonster;
   /**
    * Vertical bob of the target marker. The targeting screens swing it between -2 and 2 using
    * markerRising.
    */
   public int markerOffset;
   public int[][] heroPositions;
   public int[][] enemyPositions;
   /**
    * Starts at -1 so that the first advance in nextTurn lands on entry 0.
    */
   public int turnIndex;
   public final int sideCount;
   public final int enemySide;
   /**
    * Text lines of the victory panel, built once on the first victory frame.
    */
   public Vector rewardLines;
   /**
    * 0 means the item may be used, 1 means the target's HP is full (fullTexts[0] is shown), and 2
    * means its MP is full (fullTexts[1] is shown).
    */
   public byte refusalType;
   /**
    * Set during victory when some hero's experience result is 0 while that hero is below the level
    * cap. It makes the dismiss step request the upgrade scene.
    */
   public boolean upgradeOffer;
   /**
    * Number of characters on one dialogue line, measured in full-width glyphs.
    */
   public final int charsPerLine;
   /**
    * Pen position of drawDialogueText relative to the text origin. It is reset on every call.
    */
   private int textX;
   private int textY;
   public GameView gameCanvas;

   public FightScreen(GameView gameCanvas) {
      // One x,y pair per slot: three hero slots and five enemy slots.
      this.heroPositions = new int[3][2];
      this.enemyPositions = new int[5][2];
      this.turnIndex = -1;
      this.sideCount = 2;
      this.enemySide = 1;
      this.rewardLines = new Vector();
      this.refusalType = 0;
      this.upgradeOffer = false;
      // Screen width minus two glyphs and 10 pixels of margin, divided by the glyph width. For
      // example, a 240-pixel screen with a 12-pixel glyph gives (240 - 24 - 10) / 12 = 17
      // characters per line.
      this.charsPerLine = (Config.screenWidth - Config.font.charWidth('\u56fd') * 2 - 10) / Config.font.charWidth('\u56fd');
      this.textX = 0;
      this.textY = 0;
      this.gameCanvas = gameCanvas;
      // These hooks run from the superclass constructor, so field initializers in a subclass have
      // not run yet when they are called.
      this.initBattleMenu();
      this.loadStatTable();
      this.initTableSizes();
      this.initTexts();
      // init runs after the four hooks, so anything they set is already in place before units,
      // rewards and the turn order are built.
      this.init();
   }

   private void drawEnemyMarker(o g, EnemyUnit enemy) {
      int barWidth = 50;
      int markerX = enemy.offsetX;
      int markerY = enemy.offsetY;
      // The marker bobs by markerOffset above the sprite, offset by the enemy's offsetX and
      // offsetY.
      g.a(this.markerImage, markerX + enemy.sprite.x, markerY + enemy.sprite.y + this.markerOffset, 20);
      g.setColor(0);
      // The bar is hp's share of maxHp over 50 pixels. For example, maxHp 500 and hp 250 give
      // 250*50/500 = 25 pixels, and maxHp 20 and hp 10 give 25 as well.
      int hpWidth = enemy.hp * 50 / enemy.maxHp;
      // Clamps the bar to its 50-pixel interior, which matters when hp is above maxHp.
      if(hpWidth <= 50) {
         barWidth = hpWidth;
      }

      // A 52-by-5 frame centred on the sprite's x, with its bottom at the sprite's y. The three
      // one-pixel rows inside start one pixel in and all share barWidth, so the bar shrinks from
      // the right as hp falls.
      g.fillRect(enemy.sprite.x - 26, enemy.sprite.y - 5, 52, 5);
      g.setColor(11861946);
      g.fillRect(enemy.sprite.x - 26 + 1, enemy.sprite.y + 1 - 5, barWidth, 1);
      g.setColor(65280);
      g.fillRect(enemy.sprite.x - 26 + 1, enemy.sprite.y + 2 - 5, barWidth, 1);
      g.setColor(26112);
      g.fillRect(enemy.sprite.x - 26 + 1, enemy.sprite.y + 3 - 5, barWidth, 1);
   }

   private void drawHeroMarker(o g, AnimatedSprite sprite, int offsetX, int offsetY) {
      g.a(this.markerImage, sprite.x + offsetX, sprite.y + offsetY + this.markerOffset, 20);
   }

   // '+' starts highlighted text and '#' ends it; both markers are removed from the buffer.
   private void drawDialogueText(StringBuffer text, int x, int y, o g) {
      // The pen goes back to the page origin on every call because the whole page is redrawn each
      // frame.
      this.textX = 0;
      this.textY = 0;
      this.textReady = false;
      // Both lists hold character indices as strings. They are counted in the buffer after the
      // markers are removed, which is the same indexing the drawing loop uses.
      Vector highlightIndices = new Vector();
      Vector plainIndices = new Vector();
      boolean highlighted = false;

      // Example: "a+bc#d". At i=1 the '+' is deleted and 1 is recorded as highlighted, then 2
      // ('c') is recorded. At i=3 the '#' is recorded as plain and deleted. Drawing "abcd" then
      // switches to highlight colour at 1 and back to textColor at 3.
      for(int i = 0; i < text.length(); ++i) {
         // A '+' must not be the last character, because the '#' test that follows reads the index
         // it has just vacated.
         if(text.charAt(i) == '+') {
            text.deleteCharAt(i);
            highlighted = true;
         }

         if(text.charAt(i) == '#') {
            plainIndices.addElement(String.valueOf(i));
            text.deleteCharAt(i);
            highlighted = false;
         }

         if(highlighted) {
            highlightIndices.addElement(String.valueOf(i));
         }
      }

      // A page is two lines of charsPerLine characters starting at textOffset. At the halfway
      // point the pen returns to the left and moves down one font height plus 2.
      for(int i = 0; i < this.charsPerLine << 1; ++i) {
         if(i == this.charsPerLine) {
            this.textX = 0;
            this.textY += Config.font.getHeight() + 2;
         }

         // The colour changes only at recorded indices and otherwise carries over from the
         // previous character. A highlighted run therefore stays coloured until a '#' index
         // restores textColor.
         for(int j = 0; j < highlightIndices.size(); ++j) {
            if(this.textOffset + i == Integer.parseInt(highlightIndices.elementAt(j).toString())) {
               g.setColor(Config.highlightColor);
            }
         }

         for(int j = 0; j < plainIndices.size(); ++j) {
            if(this.textOffset + i == Integer.parseInt(plainIndices.elementAt(j).toString())) {
               g.setColor(Config.textColor);
            }
         }

         // Slots past the end of the text draw nothing and mark this page as the last.
         if(this.textOffset + i < text.length()) {
            g.a(text.charAt(this.textOffset + i), this.textX + x, this.textY + y, 20);
            this.textX += Config.font.charWidth(text.charAt(this.textOffset + i));
         } else {
            this.textEnded = true;
         }

         // Also marks the last page when the final slot drawn is exactly the last character.
         if(this.textOffset + i + 1 == text.length()) {
            this.textEnded = true;
         }
      }

      // With a touch pad the advance arrow is moved off screen. Otherwise it sits at the right
      // edge, just below the second text line.
      if(Config.touchPad != null) {
         this.arrowSprite.setPosition(-999, -999);
      } else {
         this.arrowSprite.setPosition(Config.screenWidth - 3, Config.font.getHeight() + y + 2 + Config.font.getHeight() + 3);
      }

      this.arrowSprite.draw(g);
      this.arrowSprite.update();
      // From here until the next confirm is taken, onDialogueKey and onDialogueTouch will accept a
      // confirm.
      this.textReady = true;
      // Confirm on the last page asks drawDialogue for the next row. On any other page it turns to
      // the next two lines; with charsPerLine 17, textOffset goes 0, 34, 68.
      if(this.confirmPressed) {
         if(this.textEnded) {
            this.dialogPending = true;
         } else {
            this.textOffset += this.charsPerLine << 1;
         }

         this.textReady = false;
      }

      // The confirm is used up whether or not it changed anything, so one press turns at most one
      // page.
      if(this.confirmPressed) {
         this.confirmPressed = false;
      }
   }

   // Head frames of 10 and above put the portrait on the right-hand side.
   private boolean drawDialogue(o g, boolean start) {
      // Returns true only on a call made after rowIndex has moved past the last row of the chosen
      // list. Earlier calls draw rows and advance through them.
      boolean finished = false;
      if(this.startDialogue != null && this.rowIndex == this.startDialogue.length && start) {
         finished = true;
      } else if(this.loseDialogue != null && this.rowIndex == this.loseDialogue.length && !start) {
         finished = true;
      } else {
         // The box holds two text lines plus 14 pixels of padding. With a 16-pixel font it is 46
         // pixels tall, and both the portrait and the text are placed from its top edge.
         int boxHeight = Config.font.getHeight() + 6 + 2 + Config.font.getHeight() + 3 + 3;
         if(start) {
            int headId = Integer.parseInt(this.startDialogue[this.rowIndex][3]);
            int headFrame = Integer.parseInt(this.startDialogue[this.rowIndex][4]);
            if(headId != -1) {
               if(this.portraitSprite == null) {
                  // Post-increment makes the wait one frame longer than portraitDelay. With a
                  // delay of 3, the timer compares 0, 1, 2 and 3 without loading, and the portrait
                  // loads on the fifth call. Until then the method returns before drawing the box
                  // or the text.
                  if(this.portraitTimer++ > this.portraitDelay) {
                     this.portraitSprite = new AnimatedSprite("/head/" + headId + ".sprite", "/head/" + headId + ".png");
                     this.portraitTimer = 0;
                  }

                  return finished;
               }

               if(headFrame >= 10) {
                  this.portraitSprite.setPosition(Config.screenWidth, Config.screenHeight - boxHeight);
               } else {
                  this.portraitSprite.setPosition(0, Config.screenHeight - boxHeight);
               }

               // The action is the head frame, minus 10 on the right-hand side, so frame 12 plays
               // action 2 on the right. setAction is called only when the action differs, so it is
               // not issued again every frame.
               if(headFrame >= 10) {
                  if(this.portraitSprite.action != headFrame - 10) {
                     this.portraitSprite.setAction(headFrame - 10);
                  }
               } else if(this.portraitSprite.action != headFrame) {
                  this.portraitSprite.setAction(headFrame);
               }

               this.portraitSprite.draw(g);
               this.portraitSprite.update();
               if(headFrame >= 10) {
                  UiPainter.drawSpeakerName(g, this.startDialogue[this.rowIndex][0], true);
               } else {
                  UiPainter.drawSpeakerName(g, this.startDialogue[this.rowIndex][0], false);
               }
            } else if(this.startDialogue[this.rowIndex][2].equals("0")) {
               UiPainter.drawSpeakerName(g, this.startDialogue[this.rowIndex][0], true);
            } else {
               UiPainter.drawSpeakerName(g, this.startDialogue[this.rowIndex][0], false);
            }

            UiPainter.drawTitleBox(g, 0);
            g.setColor(Config.textColor);
            // A fresh buffer is built on every call because drawDialogueText deletes the colour
            // markers from the one it receives. The text starts 6 pixels inside the box.
            this.drawDialogueText(new StringBuffer(this.startDialogue[this.rowIndex][1]), 6, Config.screenHeight - boxHeight + 6, g);
         } else {
            int headId = Integer.parseInt(this.loseDialogue[this.rowIndex][3]);
            int headFrame = Integer.parseInt(this.loseDialogue[this.rowIndex][4]);
            if(headId != -1) {
               if(this.portraitSprite == null) {
                  if(this.portraitTimer++ > this.portraitDelay) {
                     this.portraitSprite = new AnimatedSprite("/head/" + headId + ".sprite", "/head/" + headId + ".png");
                     this.portraitTimer = 0;
                  }

                  return finished;
               }

               if(headFrame >= 10) {
                  this.portraitSprite.setPosition(Config.screenWidth, Config.screenHeight - boxHeight);
               } else {
                  this.portraitSprite.setPosition(0, Config.screenHeight - boxHeight);
               }

               if(headFrame >= 10) {
                  if(this.portraitSprite.action != headFrame - 10) {
                     this.portraitSprite.setAction(headFrame - 10);
                  }
               } else if(this.portraitSprite.action != headFrame) {
                  this.portraitSprite.setAction(headFrame);
               }

               this.portraitSprite.draw(g);
               this.portraitSprite.update();
            }

            // For side flag "0", if the named speaker is one of the enemies and is already dead,
            // the first living enemy's name replaces it, at most once per row. The change is
            // written into loseDialogue itself, so it remains after the row is shown.
            if(this.loseDialogue[this.rowIndex][2].equals("0")) {
               if(!this.speakerResolved) {
                  this.speakerResolved = true;
                  boolean speakerDead = false;

                  for(int i = 0; i < this.enemies.length; ++i) {
                     if(this.loseDialogue[this.rowIndex][0].equals(this.enemies[i].name) && this.enemies[i].isDead) {
                        speakerDead = true;
                     }
                  }

                  if(speakerDead) {
                     for(int i = 0; i < this.enemies.length; ++i) {
                        if(!this.enemies[i].isDead) {
                           this.loseDialogue[this.rowIndex][0] = this.enemies[i].name;
                           break;
                        }
                     }
                  }
               }

               // With a portrait, the name follows the head frame's side; without one, it passes
               // true, as in the start dialogue.
               if(Integer.parseInt(this.loseDialogue[this.rowIndex][3]) != -1) {
                  if(headFrame >= 10) {
                     UiPainter.drawSpeakerName(g, this.loseDialogue[this.rowIndex][0], true);
                  } else {
                     UiPainter.drawSpeakerName(g, this.loseDialogue[this.rowIndex][0], false);
                  }
               } else {
                  UiPainter.drawSpeakerName(g, this.loseDialogue[this.rowIndex][0], true);
               }
            } else {
               UiPainter.drawSpeakerName(g, this.loseDialogue[this.rowIndex][0], false);
            }

            UiPainter.drawTitleBox(g, 0);
            g.setColor(Config.textColor);
            this.drawDialogueText(new StringBuffer(this.loseDialogue[this.rowIndex][1]), 6, Config.screenHeight - boxHeight + 6, g);
         }

         // Moving to the next row resets paging and the speaker check and drops the portrait, so
         // the next row loads its own head image.
         if(this.dialogPending) {
            this.dialogPending = false;
            ++this.rowIndex;
            this.textOffset = 0;
            this.textEnded = false;
            this.speakerResolved = false;
            if(this.portraitSprite != null) {
               this.portraitSprite.image = null;
               this.portraitSprite = null;
            }
         }
      }

      return finished;
   }

   /**
    * Splits one table line into exactly ten fields at every '/', ',' or ':', dropping '\r'. Fields
    * that are not reached stay empty, so "3/5,a:b" gives 3, 5, a, b and six empty strings. A line
    * may hold at most nine separators, because a tenth would index past the array.
    */
   private static String[] splitRow(StringBuffer row) {
      StringBuffer[] fields = new StringBuffer[10];

      for(int i = 0; i < fields.length; ++i) {
         fields[i] = new StringBuffer();
      }

      int field = 0;

      for(int i = 0; i < row.length(); ++i) {
         if(row.charAt(i) != '\r') {
            if(row.charAt(i) != '/' && row.charAt(i) != ',' && row.charAt(i) != ':') {
               fields[field].append(row.charAt(i));
            } else {
               ++field;
            }
         }
      }

      String[] result = new String[10];

      for(int i = 0; i < result.length; ++i) {
         result[i] = fields[i].toString();
      }

      return result;
   }

   /**
    * Clears paging, the row position and the speaker check so that the next dialogue starts at its
    * first row.
    */
   private void resetDialogue() {
      this.textOffset = 0;
      this.textEnded = false;
      this.rowIndex = 0;
      this.speakerResolved = false;
   }

   private void loadImages() {
      // The background file names append getBackgroundId, and the second background adds "a" to
      // the same id. The other images do not depend on the battle.
      this.backgroundImage = DrawUtil.loadImage("/fight/bei" + this.getBackgroundId());
      this.backgroundImage2 = DrawUtil.loadImage("/fight/bei" + this.getBackgroundId() + "a");
      this.numberImage = DrawUtil.loadImage("/ui/num");
      this.markerImage = DrawUtil.loadImage("/fight/ch");
      this.damageImage1 = DrawUtil.loadImage("/fight/num1");
      this.damageImage2 = DrawUtil.loadImage("/fight/num2");
      this.panelImage = DrawUtil.loadImage("/fight/bj");
      this.selfImage = DrawUtil.loadImage("/fight/wo");
   }

   /**
    * Reads a resource into a buffer of (size + 1) KB, for example 21504 bytes for size 20, and
    * decodes the whole buffer as UTF-8, unfilled zero tail included. Bytes beyond the buffer are
    * never read. Any failure is printed and returns an empty string.
    */
   private String readResource(String path, int size) {
      byte[] buffer = new byte[(size + 1) * 1024];

      String text;
      try {
         InputStream stream = MIDPHelper.b(this.getClass(), path);
         // The first three bytes of the stream are skipped and never decoded.
         stream.skip(3L);
         // A read may return fewer bytes than are available, so reading goes on until the buffer
         // is full or the stream ends. The unfilled tail stays zero.
         for(int n = 0, got; n < buffer.length && (got = stream.read(buffer, n, buffer.length - n)) > 0; n += got) {
         }
         stream.close();
         text = new String(buffer, "UTF-8");
      } catch (Exception exception) {
         System.out.println("readUTF Error:" + exception.toString());
         text = "";
      }

      return text;
   }

   private void drawDefeat(o g) {
      // Only the first pressed flag found, in the order cancel, confirm, up, down, left, right, is
      // cleared each frame, so stray input drains away while defeat plays out.
      if(this.cancelPressed) {
         this.cancelPressed = false;
      } else if(this.confirmPressed) {
         this.confirmPressed = false;
      } else if(this.upPressed) {
         this.upPressed = false;
      } else if(this.downPressed) {
         this.downPressed = false;
      } else if(this.leftPressed) {
         this.leftPressed = false;
      } else if(this.rightPressed) {
         this.rightPressed = false;
      }

      switch(this.defeatStep) {
      // Step 0 chooses the path once. canLose leads to step 1. Every other battle goes to the
      // defeat text in step 2, after requesting a revive offer scene when purchases are enabled
      // and the canvas is active.
      case 0:
         if(this.canLose) {
            this.defeatStep = 1;
         } else if(Config.purchaseEnabled && this.gameCanvas.isActive) {
            this.gameCanvas.requestScene(Config.reviveOfferId, 3, 3, false);
            this.defeatStep = 2;
         } else {
            this.defeatStep = 2;
         }
         break;
      case 1:
         // A battle that may be lost refills every hero's HP and MP and leaves through mode 4
         // rather than exiting.
         for(int i = 0; i < this.heroes.length; ++i) {
            UnitStats.currentHp[this.heroes[i].roleId] = UnitStats.getMaxHp(this.heroes[i].roleId);
            UnitStats.currentMp[this.heroes[i].roleId] = UnitStats.getMaxMp(this.heroes[i].roleId);
         }

         this.gameCanvas.transitioning = true;
         this.gameCanvas.mode = 4;
         break;
      case 2:
         // drawText returns true once the defeat text is dismissed. Then retry with retries left,
         // or practice mode, moves to step 3; otherwise the canvas switches to STATE_EXIT.
         if(this.dialogBox.drawText(this.defeatText, g, true)) {
            if(Config.retryEnabled && UnitStats.retryCount > 0) {
               this.defeatStep = 3;
            } else if(Config.practiceMode) {
               this.defeatStep = 3;
            } else {
               this.gameCanvas.transitioning = true;
               this.gameCanvas.mode = this.gameCanvas.STATE_EXIT;
            }
         }
         break;
      // Step 4 blanks the screen and exits. Step 3 has no case of its own and falls to default,
      // which draws nothing here.
      case 4:
         g.setColor(0);
         g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
         this.gameCanvas.transitioning = true;
         this.gameCanvas.mode = this.gameCanvas.STATE_EXIT;
         break;
      default:
         break;
      }
   }

   /**
    * Linear scan for Cursor.current. An empty array gives false, and duplicates change nothing.
    */
   private static boolean containsCurrentStage(int[] stages) {
      boolean found = false;

      for(int i = 0; i < stages.length; ++i) {
         if(stages[i] == Cursor.current) {
            found = true;
         }
      }

      return found;
   }

   private void drawEscape(o g) {
      // Drains one pressed flag per frame, in the same order as drawDefeat.
      if(this.cancelPressed) {
         this.cancelPressed = false;
      } else if(this.confirmPressed) {
         this.confirmPressed = false;
      } else if(this.upPressed) {
         this.upPressed = false;
      } else if(this.downPressed) {
         this.downPressed = false;
      } else if(this.leftPressed) {
         this.leftPressed = false;
      } else if(this.rightPressed) {
         this.rightPressed = false;
      }

      switch(this.escapeStep) {
      // Step 0 rolls once: a randomRange(0, 4) result of 1 succeeds and anything else fails.
      // cannotEscape then overrides both with the blocked message.
      case 0:
         if(DrawUtil.randomRange(0, 4) == 1) {
            this.escapeStep = 1;
         } else {
            this.escapeStep = 2;
         }

         if(this.cannotEscape) {
            this.escapeStep = 3;
         }
         break;
      case 1:
         // After the success text, dead heroes are set to 1 HP before the canvas switches to mode
         // 4.
         if(this.dialogBox.drawText(this.escapeTexts[0], g, true)) {
            for(int i = 0; i < this.heroes.length; ++i) {
               if(this.heroes[i].isDead) {
                  UnitStats.currentHp[this.heroes[i].roleId] = 1;
               }
            }

            this.gameCanvas.transitioning = true;
            this.gameCanvas.mode = 4;
         }
         break;
      case 2:
         // A failed escape uses up the turn. turnPending lets nextTurn pick the next actor, and
         // state 0 hides the menu.
         if(this.dialogBox.drawText(this.escapeTexts[1], g, true)) {
            this.dialogBox.reset();
            this.escapeStep = 0;
            this.turnPending = true;
            this.state = 0;
         }
         break;
      case 3:
         // A blocked escape returns to the command menu in state 1 without using up the turn.
         if(this.dialogBox.drawText(this.escapeTexts[2], g, true)) {
            this.dialogBox.reset();
            this.escapeStep = 0;
            this.state = 1;
         }
         break;
      default:
         break;
      }
   }

   private void drawVictory(o g) {
      // Step 0 runs once to build rewardLines and pay everything out. Later frames only draw the
      // panel and wait for confirm or cancel.
      if(this.victoryStep == 0) {
         this.rewardLines.addElement(this.rewardLabels[0] + this.expReward);
         this.rewardLines.addElement(this.rewardLabels[1] + this.pointReward);
         this.rewardLines.addElement(this.rewardLabels[2] + this.moneyReward);
         // Loot comes only when randomRange(0, 4) returns 0. The number of drops comes from
         // randomRange(1, 2), and each drop takes a random dropTable row, a random item id in that
         // row and an amount from randomRange(1, 3).
         if(DrawUtil.randomRange(0, 4) == 0) {
            int dropCount = DrawUtil.randomRange(1, 2);
            int[] drops = new int[dropCount];
            int[] amounts = new int[dropCount];

            for(int i = 0; i < dropCount; ++i) {
               int[] dropRow = this.dropTable[DrawUtil.randomRange(0, this.dropTable.length)];
               drops[i] = dropRow[DrawUtil.randomRange(0, dropRow.length)];
               amounts[i] = DrawUtil.randomRange(1, 3);
            }

            // Items are added one unit at a time, amount times. Each drop gets its own line, named
            // from column 1 of ArrayTable.texts, for example "<name> x2".
            for(int i = 0; i < drops.length; ++i) {
               for(int j = 0; j < amounts[i]; ++j) {
                  ItemData.addItem(String.valueOf(drops[i]));
               }

               this.rewardLines.addElement(this.rewardLabels[3] + "<" + ArrayTable.texts[drops[i]][1] + ">" + " x" + amounts[i]);
            }
         }

         for(int i = 0; i < this.heroes.length; ++i) {
            if(!this.heroes[i].isDead) {
               // A result of 1 announces a level-up. A result of 0 with a level below the
               // cap flags an upgrade offer.
               int result = UnitStats.addExp(this.heroes[i].roleId, this.expReward, this.gameCanvas.isDirty);
               if(result == 1) {
                  this.rewardLines.addElement(Config.characterNames[this.heroes[i].roleId] + this.levelTexts[0] + UnitStats.level[this.heroes[i].roleId] + this.levelTexts[1] + "!");
               } else if(result == 0 && UnitStats.getLevel(this.heroes[i].roleId) < UnitStats.levelCap) {
                  this.upgradeOffer = true;
               }

               // Skill points, like experience, go only to living heroes. Money is added once for
               // the whole party.
               UnitStats.skillPoints[this.heroes[i].roleId] += this.pointReward;
            }
         }

         UnitStats.money += this.moneyReward;
         this.victoryStep = 1;
         if(this.storyBattle) {
            // Winning a story battle adds to UnitStats.timer, as the other milestones do.
            UnitStats.addTime(Config.nextStoryStep);
         }
      }

      // The panel is 11 glyphs plus 5 pixels wide. With a 12-pixel glyph that is 137 pixels, and
      // on a 240-pixel screen panelX = (240 - 137) >> 1 = 51.
      int panelWidth = Config.font.charWidth('\u56fd') * 11 + 5;
      int panelX = Config.screenWidth - panelWidth >> 1;
      // The shift binds more loosely than the minus, so this is (screenHeight - panelHeight) >> 1.
      // With a 320-pixel screen, a 16-pixel font and three lines, panelHeight = 3*19 + 6 = 63, top
      // = 128, and panelY adds (16 + 3 + 6) >> 1 = 12, giving 140.
      int top = Config.screenHeight - (this.rewardLines.size() * (Config.font.getHeight() + 3) + 6) >> 1;
      int panelY = (Config.font.getHeight() + 3 + 6 >> 1) + top;
      UiPainter.drawPanelFrame(g, panelX, panelY, panelWidth, this.rewardLines.size() * (Config.font.getHeight() + 3) + 6, true);

      for(int i = 0; i < this.rewardLines.size(); ++i) {
         DrawUtil.drawOutlinedText(g, this.rewardLines.elementAt(i).toString(), panelX + 10, (Config.font.getHeight() + 3) * i + panelY + 6, 20, 16777215, 0);
      }

      // With a touch pad, the arrow is placed at the panel's lower-right corner plus the offset
      // stored in touchPad row 3.
      if(Config.touchPad != null) {
         int panelHeight = this.rewardLines.size() * (Config.font.getHeight() + 3) + 6;
         this.arrowSprite.setPosition(panelX + panelWidth + Config.touchPad[3][0], panelHeight + panelY + Config.touchPad[3][1]);
      } else {
         this.arrowSprite.setPosition(panelX + panelWidth - 8 + 4, panelY + (this.rewardLines.size() * (Config.font.getHeight() + 3) + 6) - 8 + 4);
      }

      this.arrowSprite.update();
      this.arrowSprite.draw(g);
      // Dismissing the panel sets dead heroes to 1 HP. If an upgrade offer applies, the purchase
      // scene is requested and the method returns with the pressed flags still set. Otherwise the
      // canvas moves to mode 4.
      if(this.cancelPressed || this.confirmPressed) {
         for(int i = 0; i < this.heroes.length; ++i) {
            if(this.heroes[i].isDead) {
               UnitStats.currentHp[this.heroes[i].roleId] = 1;
            }
         }

         if(this.upgradeOffer && !this.gameCanvas.isDirty && Config.purchaseEnabled && this.gameCanvas.isActive) {
            this.gameCanvas.requestScene(Config.upgradeOfferId, 4, 4, true);
            return;
         }

         this.gameCanvas.transitioning = true;
         this.gameCanvas.mode = 4;
         this.cancelPressed = false;
         this.confirmPressed = false;
      }
   }

   private void onDialogueTouch(int x, int y) {
      // Any touch at positive coordinates counts as confirm, but only while a dialogue page is
      // ready and no confirm is already waiting.
      if(this.textReady && x > 0 && y > 0 && !this.confirmPressed) {
         this.confirmPressed = true;
      }
   }

   // Keeps the target window off dead enemies and applies pending cursor input.
   private int[] selectEnemyTargets() {
      // Living enemies are counted first so that targetCount can shrink to what can still be hit.
      // The smaller value stays in the field until prepareSkill or useItem sets it again.
      int aliveCount = 0;

      for(int i = 0; i < this.enemies.length; ++i) {
         if(!this.enemies[i].isDead) {
            ++aliveCount;
         }
      }

      if(this.targetCount == 2) {
         if(aliveCount < 2) {
            this.targetCount = 1;
         }
      } else if(this.targetCount == 3) {
         if(aliveCount == 2) {
            this.targetCount = 2;
         } else if(aliveCount == 1) {
            this.targetCount = 1;
         }
      } else if(this.targetCount == 4) {
         if(aliveCount == 3) {
            this.targetCount = 3;
         } else if(aliveCount == 2) {
            this.targetCount = 2;
         } else if(aliveCount == 1) {
            this.targetCount = 1;
         }
      } else if(this.targetCount == 5) {
         if(aliveCount == 4) {
            this.targetCount = 4;
         } else if(aliveCount == 3) {
            this.targetCount = 3;
         } else if(aliveCount == 2) {
            this.targetCount = 2;
         } else if(aliveCount == 1) {
            this.targetCount = 1;
         }
      }

      // A missing window starts as the first targetCount slots. prepareSkill and useItem set
      // targets to null to force this rebuild.
      if(this.targets == null) {
         this.targets = new int[this.targetCount];

         for(int i = 0; i < this.targets.length; ++i) {
            this.targets[i] = i;
         }
      }

      // For a single target, the cursor first slides forward past dead enemies with wrap-around,
      // then applies one cursor step. Up/left steps back and down/right steps forward, each
      // skipping dead enemies. With three enemies and slot 1 dead, right moves 0 to 2 and 2 back
      // to 0. At least one enemy must be alive or these loops never end.
      if(this.targetCount == 1) {
         while(this.enemies[this.targets[0]].isDead) {
            if(++this.targets[0] > this.enemies.length - 1) {
               this.targets[0] = 0;
            }
         }

         if(this.upPressed || this.leftPressed) {
            if(--this.targets[0] < 0) {
               this.targets[0] = this.enemies.length - 1;
            }

            while(this.enemies[this.targets[0]].isDead) {
               if(--this.targets[0] < 0) {
                  this.targets[0] = this.enemies.length - 1;
               }
            }

            this.upPressed = false;
            this.leftPressed = false;
         }

         if(this.downPressed || this.rightPressed) {
            if(++this.targets[0] > this.enemies.length - 1) {
               this.targets[0] = 0;
            }

            while(this.enemies[this.targets[0]].isDead) {
               if(++this.targets[0] > this.enemies.length - 1) {
                  this.targets[0] = 0;
               }
            }

            this.downPressed = false;
            this.rightPressed = false;
         }

         return this.targets;
      }

      if(this.targetCount == 2) {
         // Two targets walk through ascending pairs. The second slot moves fastest, and the first
         // advances when the second runs off the end. With four enemies the forward order is
         // (0,1), (0,2), (0,3), (1,2), (1,3), (2,3), then back to (0,1). This loop moves forward
         // until both slots hold living enemies.
         while(this.enemies[this.targets[0]].isDead || this.enemies[this.targets[1]].isDead) {
            if(++this.targets[1] == this.enemies.length) {
               if(++this.targets[0] == this.enemies.length - 1) {
                  this.targets[0] = 0;
                  this.targets[1] = 1;
                  continue;
               }

               this.targets[1] = this.targets[0] + 1;
            }
         }

         if(!this.downPressed && !this.rightPressed) {
            if(this.upPressed || this.leftPressed) {
               this.upPressed = false;
               this.leftPressed = false;
               // Stepping back reverses that order. From (1,2) it reaches (0,3); from (0,1) the
               // first slot underflows and the window jumps to the last pair, (2,3) with four
               // enemies.
               if(--this.targets[1] == this.targets[0]) {
                  if(--this.targets[0] == -1) {
                     this.targets[0] = this.enemies.length - 2;
                     this.targets[1] = this.enemies.length - 1;
                  } else {
                     this.targets[1] = this.enemies.length - 1;
                  }
               }

               while(this.enemies[this.targets[0]].isDead || this.enemies[this.targets[1]].isDead) {
                  if(--this.targets[1] == this.targets[0]) {
                     if(--this.targets[0] == -1) {
                        this.targets[0] = this.enemies.length - 2;
                        this.targets[1] = this.enemies.length - 1;
                        continue;
                     }

                     this.targets[1] = this.enemies.length - 1;
                  }
               }
            }
         } else {
            this.rightPressed = false;
            this.downPressed = false;
            // Stepping forward follows the order above one place, and the loop that follows skips
            // pairs that contain a dead enemy.
            if(++this.targets[1] == this.enemies.length) {
               if(++this.targets[0] == this.enemies.length - 1) {
                  this.targets[0] = 0;
                  this.targets[1] = 1;
               } else {
                  this.targets[1] = this.targets[0] + 1;
               }
            }

            while(this.enemies[this.targets[0]].isDead || this.enemies[this.targets[1]].isDead) {
               if(++this.targets[1] == this.enemies.length) {
                  if(++this.targets[0] == this.enemies.length - 1) {
                     this.targets[0] = 0;
                     this.targets[1] = 1;
                     continue;
                  }

                  this.targets[1] = this.targets[0] + 1;
               }
            }
         }
      } else if(this.targetCount == 3) {
         // Three targets walk ascending triples the same way, with the last slot moving fastest.
         // With four enemies the order is (0,1,2), (0,1,3), (0,2,3), (1,2,3), then back to
         // (0,1,2).
         while(this.enemies[this.targets[0]].isDead || this.enemies[this.targets[1]].isDead || this.enemies[this.targets[2]].isDead) {
            if(++this.targets[2] == this.enemies.length) {
               if(++this.targets[1] == this.enemies.length - 1) {
                  if(++this.targets[0] == this.enemies.length - 2) {
                     this.targets[0] = 0;
                     this.targets[1] = 1;
                     this.targets[2] = 2;
                     continue;
                  }

                  this.targets[1] = this.targets[0] + 1;
               }

               this.targets[2] = this.targets[1] + 1;
            }
         }

         if(!this.downPressed && !this.rightPressed) {
            if(this.upPressed || this.leftPressed) {
               this.upPressed = false;
               this.leftPressed = false;
               // Stepping back reverses the triple order. From (0,1,2) every slot underflows in
               // turn and the window jumps to (length-3, length-2, length-1), which is (1,2,3)
               // with four enemies.
               if(--this.targets[2] == this.targets[1]) {
                  if(--this.targets[1] == this.targets[0]) {
                     if(--this.targets[0] == -1) {
                        this.targets[0] = this.enemies.length - 3;
                        this.targets[1] = this.enemies.length - 2;
                        this.targets[2] = this.enemies.length - 1;
                     } else {
                        this.targets[1] = this.enemies.length - 2;
                        this.targets[2] = this.enemies.length - 1;
                     }
                  } else {
                     this.targets[2] = this.enemies.length - 1;
                  }
               }

               while(this.enemies[this.targets[0]].isDead || this.enemies[this.targets[1]].isDead || this.enemies[this.targets[2]].isDead) {
                  if(--this.targets[2] == this.targets[1]) {
                     if(--this.targets[1] == this.targets[0]) {
                        if(--this.targets[0] == -1) {
                           this.targets[0] = this.enemies.length - 3;
                           this.targets[1] = this.enemies.length - 2;
                           this.targets[2] = this.enemies.length - 1;
                           continue;
                        }

                        this.targets[1] = this.enemies.length - 2;
                        this.targets[2] = this.enemies.length - 1;
                        continue;
                     }

                     this.targets[2] = this.enemies.length - 1;
                  }
               }
            }
         } else {
            this.downPressed = false;
            this.rightPressed = false;
            if(++this.targets[2] == this.enemies.length) {
               if(++this.targets[1] == this.enemies.length - 1) {
                  if(++this.targets[0] == this.enemies.length - 2) {
                     this.targets[0] = 0;
                     this.targets[1] = 1;
                     this.targets[2] = 2;
                  } else {
                     this.targets[1] = this.targets[0] + 1;
                     this.targets[2] = this.targets[1] + 1;
                  }
               } else {
                  this.targets[2] = this.targets[1] + 1;
               }
            }

            while(this.enemies[this.targets[0]].isDead || this.enemies[this.targets[1]].isDead || this.enemies[this.targets[2]].isDead) {
               if(++this.targets[2] == this.enemies.length) {
                  if(++this.targets[1] == this.enemies.length - 1) {
                     if(++this.targets[0] == this.enemies.length - 2) {
                        this.targets[0] = 0;
                        this.targets[1] = 1;
                        this.targets[2] = 2;
                        continue;
                     }

                     this.targets[1] = this.targets[0] + 1;
                  }

                  this.targets[2] = this.targets[1] + 1;
               }
            }
         }
      } else if(this.targetCount == 4) {
         // Four targets follow the same scheme over quadruples. With five enemies the order is
         // (0,1,2,3), (0,1,2,4), (0,1,3,4), (0,2,3,4), (1,2,3,4), then back to the start.
         while(this.enemies[this.targets[0]].isDead || this.enemies[this.targets[1]].isDead || this.enemies[this.targets[2]].isDead || this.enemies[this.targets[3]].isDead) {
            if(++this.targets[3] == this.enemies.length) {
               if(++this.targets[2] == this.enemies.length - 1) {
                  if(++this.targets[1] == this.enemies.length - 2) {
                     if(++this.targets[0] == this.enemies.length - 3) {
                        this.targets[0] = 0;
                        this.targets[1] = 1;
                        this.targets[2] = 2;
                        this.targets[3] = 3;
                        continue;
                     }

                     this.targets[1] = this.targets[0] + 1;
                     this.targets[2] = this.targets[1] + 1;
                  } else {
                     this.targets[2] = this.targets[1] + 1;
                  }
               }

               this.targets[3] = this.targets[2] + 1;
            }
         }

         if(!this.downPressed && !this.rightPressed) {
            if(this.upPressed || this.leftPressed) {
               this.upPressed = false;
               this.leftPressed = false;
               if(--this.targets[3] == this.targets[2]) {
                  if(--this.targets[2] == this.targets[1]) {
                     if(--this.targets[1] == this.targets[0]) {
                        if(--this.targets[0] == -1) {
                           this.targets[0] = this.enemies.length - 4;
                           this.targets[1] = this.enemies.length - 3;
                           this.targets[2] = this.enemies.length - 2;
                           this.targets[3] = this.enemies.length - 1;
                        } else {
                           this.targets[1] = this.enemies.length - 3;
                           this.targets[2] = this.enemies.length - 2;
                           this.targets[3] = this.enemies.length - 1;
                        }
                     } else {
                        this.targets[2] = this.enemies.length - 2;
                        this.targets[3] = this.enemies.length - 1;
                     }
                  } else {
                     this.targets[3] = this.enemies.length - 1;
                  }
               }

               while(this.enemies[this.targets[0]].isDead || this.enemies[this.targets[1]].isDead || this.enemies[this.targets[2]].isDead || this.enemies[this.targets[3]].isDead) {
                  if(--this.targets[3] == this.targets[2]) {
                     if(--this.targets[2] == this.targets[1]) {
                        if(--this.targets[1] == this.targets[0]) {
                           if(--this.targets[0] == -1) {
                              this.targets[0] = this.enemies.length - 4;
                              this.targets[1] = this.enemies.length - 3;
                              this.targets[2] = this.enemies.length - 2;
                              this.targets[3] = this.enemies.length - 1;
                              continue;
                           }

                           this.targets[1] = this.enemies.length - 3;
                           this.targets[2] = this.enemies.length - 2;
                           this.targets[3] = this.enemies.length - 1;
                           continue;
                        }

                        this.targets[2] = this.enemies.length - 2;
                        this.targets[3] = this.enemies.length - 1;
                        continue;
                     }

                     this.targets[3] = this.enemies.length - 1;
                  }
               }
            }
         } else {
            this.downPressed = false;
            this.rightPressed = false;
            if(++this.targets[3] == this.enemies.length) {
               if(++this.targets[2] == this.enemies.length - 1) {
                  if(++this.targets[1] == this.enemies.length - 2) {
                     if(++this.targets[0] == this.enemies.length - 3) {
                        this.targets[0] = 0;
                        this.targets[1] = 1;
                        this.targets[2] = 2;
                        this.targets[3] = 3;
                     } else {
                        this.targets[1] = this.targets[0] + 1;
                        this.targets[2] = this.targets[1] + 1;
                        this.targets[3] = this.targets[2] + 1;
                     }
                  } else {
                     this.targets[2] = this.targets[1] + 1;
                     this.targets[3] = this.targets[2] + 1;
                  }
               } else {
                  this.targets[3] = this.targets[2] + 1;
               }
            }

            while(this.enemies[this.targets[0]].isDead || this.enemies[this.targets[1]].isDead || this.enemies[this.targets[2]].isDead || this.enemies[this.targets[3]].isDead) {
               if(++this.targets[3] == this.enemies.length) {
                  if(++this.targets[2] == this.enemies.length - 1) {
                     if(++this.targets[1] == this.enemies.length - 2) {
                        if(++this.targets[0] == this.enemies.length - 3) {
                           this.targets[0] = 0;
                           this.targets[1] = 1;
                           this.targets[2] = 2;
                           this.targets[3] = 3;
                           continue;
                        }

                        this.targets[1] = this.targets[0] + 1;
                        this.targets[2] = this.targets[1] + 1;
                     } else {
                        this.targets[2] = this.targets[1] + 1;
                     }
                  }

                  this.targets[3] = this.targets[2] + 1;
               }
            }
         }
      } else if(this.targetCount == 5) {
         // Five targets cover every slot, so the window cannot move and cursor input is only
         // consumed.
         if(!this.upPressed && !this.leftPressed) {
            if(this.downPressed || this.rightPressed) {
               this.downPressed = false;
               this.rightPressed = false;
            }
         } else {
            this.upPressed = false;
            this.leftPressed = false;
         }
      }

      return this.targets;
   }

   // Keeps the target window off dead heroes and applies pending cursor input.
   private int[] selectHeroTargets() {
      // Same shrinking as for enemies, except that heroes allow at most three targets.
      int aliveCount = 0;

      for(int i = 0; i < this.heroes.length; ++i) {
         if(!this.heroes[i].isDead) {
            ++aliveCount;
         }
      }

      if(this.targetCount == 2) {
         if(aliveCount < 2) {
            this.targetCount = 1;
         }
      } else if(this.targetCount == 3) {
         if(aliveCount == 2) {
            this.targetCount = 2;
         } else if(aliveCount == 1) {
            this.targetCount = 1;
         }
      }

      if(this.targets == null) {
         this.targets = new int[this.targetCount];

         for(int i = 0; i < this.targets.length; ++i) {
            this.targets[i] = i;
         }

         // A single hero target starts at heroOrder[0] rather than at slot 0.
         if(this.targets.length == 1) {
            this.targets[0] = this.heroOrder[0];
         }
      }

      if(this.targetCount == 1) {
         // With three heroes the single cursor cycles heroOrder[0], [1], [2] and back to [0],
         // moving off a dead hero along that cycle first. With only one hero neither branch runs,
         // and the target stays at heroOrder[0].
         if(this.heroes.length != 2) {
            if(this.heroes.length == 3) {
               while(this.heroes[this.targets[0]].isDead) {
                  if(this.targets[0] == this.heroOrder[0]) {
                     this.targets[0] = this.heroOrder[1];
                     continue;
                  }

                  if(this.targets[0] == this.heroOrder[1]) {
                     this.targets[0] = this.heroOrder[2];
                     continue;
                  }

                  if(this.targets[0] == this.heroOrder[2]) {
                     this.targets[0] = this.heroOrder[0];
                  }
               }

               // Up/left moves back one place in the cycle, then one more if that hero is dead. If
               // both other heroes are dead it returns to the starting hero. Example: from
               // heroOrder[0] with heroOrder[2] dead, the cursor lands on heroOrder[1].
               if(this.upPressed || this.leftPressed) {
                  if(this.targets[0] == this.heroOrder[0]) {
                     this.targets[0] = this.heroOrder[2];
                     if(this.heroes[this.targets[0]].isDead) {
                        this.targets[0] = this.heroOrder[1];
                     }

                     if(this.heroes[this.targets[0]].isDead) {
                        this.targets[0] = this.heroOrder[0];
                     }
                  } else if(this.targets[0] == this.heroOrder[1]) {
                     this.targets[0] = this.heroOrder[0];
                     if(this.heroes[this.targets[0]].isDead) {
                        this.targets[0] = this.heroOrder[2];
                     }

                     if(this.heroes[this.targets[0]].isDead) {
                        this.targets[0] = this.heroOrder[1];
                     }
                  } else if(this.targets[0] == this.heroOrder[2]) {
                     this.targets[0] = this.heroOrder[1];
                     if(this.heroes[this.targets[0]].isDead) {
                        this.targets[0] = this.heroOrder[0];
                     }

                     if(this.heroes[this.targets[0]].isDead) {
                        this.targets[0] = this.heroOrder[2];
                     }
                  }

                  this.upPressed = false;
                  this.leftPressed = false;
               }

               // Down/right is the mirror image: forward one place, then one more past a dead
               // hero, falling back to the start if both others are dead.
               if(this.downPressed || this.rightPressed) {
                  if(this.targets[0] == this.heroOrder[0]) {
                     this.targets[0] = this.heroOrder[1];
                     if(this.heroes[this.targets[0]].isDead) {
                        this.targets[0] = this.heroOrder[2];
                     }

                     if(this.heroes[this.targets[0]].isDead) {
                        this.targets[0] = this.heroOrder[0];
                     }
                  } else if(this.targets[0] == this.heroOrder[1]) {
                     this.targets[0] = this.heroOrder[2];
                     if(this.heroes[this.targets[0]].isDead) {
                        this.targets[0] = this.heroOrder[0];
                     }

                     if(this.heroes[this.targets[0]].isDead) {
                        this.targets[0] = this.heroOrder[1];
                     }
                  } else if(this.targets[0] == this.heroOrder[2]) {
                     this.targets[0] = this.heroOrder[0];
                     if(this.heroes[this.targets[0]].isDead) {
                        this.targets[0] = this.heroOrder[1];
                     }

                     if(this.heroes[this.targets[0]].isDead) {
                        this.targets[0] = this.heroOrder[2];
                     }
                  }

                  this.downPressed = false;
                  this.rightPressed = false;
               }
            }
         } else {
            // With two heroes, any direction switches between heroOrder[0] and heroOrder[1], and
            // stays put when the other hero is dead.
            while(this.heroes[this.targets[0]].isDead) {
               if(this.targets[0] == this.heroOrder[0]) {
                  this.targets[0] = this.heroOrder[1];
                  continue;
               }

               if(this.targets[0] == this.heroOrder[1]) {
                  this.targets[0] = this.heroOrder[0];
               }
            }

            if(this.upPressed || this.leftPressed || this.downPressed || this.rightPressed) {
               if(this.targets[0] == this.heroOrder[0]) {
                  this.targets[0] = this.heroOrder[1];
                  if(this.heroes[this.targets[0]].isDead) {
                     this.targets[0] = this.heroOrder[0];
                  }
               } else if(this.targets[0] == this.heroOrder[1]) {
                  this.targets[0] = this.heroOrder[0];
                  if(this.heroes[this.targets[0]].isDead) {
                     this.targets[0] = this.heroOrder[1];
                  }
               }

               this.upPressed = false;
               this.leftPressed = false;
               this.downPressed = false;
               this.rightPressed = false;
            }
         }
      } else if(this.targetCount == 2) {
         // Two hero targets use the ascending-pair order. Over three heroes that is (0,1), (0,2),
         // (1,2), then back to (0,1).
         while(this.heroes[this.targets[0]].isDead || this.heroes[this.targets[1]].isDead) {
            if(++this.targets[1] == this.heroes.length) {
               if(++this.targets[0] == this.heroes.length - 1) {
                  this.targets[0] = 0;
                  this.targets[1] = 1;
                  continue;
               }

               this.targets[1] = this.targets[0] + 1;
            }
         }

         if(!this.downPressed && !this.rightPressed) {
            if(this.upPressed || this.leftPressed) {
               this.upPressed = false;
               this.leftPressed = false;
               if(--this.targets[1] == this.targets[0]) {
                  if(--this.targets[0] == -1) {
                     this.targets[0] = this.heroes.length - 2;
                     this.targets[1] = this.heroes.length - 1;
                  } else {
                     this.targets[1] = this.heroes.length - 1;
                  }
               }

               while(this.heroes[this.targets[0]].isDead || this.heroes[this.targets[1]].isDead) {
                  if(--this.targets[1] == this.targets[0]) {
                     if(--this.targets[0] == -1) {
                        this.targets[0] = this.heroes.length - 2;
                        this.targets[1] = this.heroes.length - 1;
                        continue;
                     }

                     this.targets[1] = this.heroes.length - 1;
                  }
               }
            }
         } else {
            this.rightPressed = false;
            this.downPressed = false;
            if(++this.targets[1] == this.heroes.length) {
               if(++this.targets[0] == this.heroes.length - 1) {
                  this.targets[0] = 0;
                  this.targets[1] = 1;
               } else {
                  this.targets[1] = this.targets[0] + 1;
               }
            }

            while(this.heroes[this.targets[0]].isDead || this.heroes[this.targets[1]].isDead) {
               if(++this.targets[1] == this.heroes.length) {
                  if(++this.targets[0] == this.heroes.length - 1) {
                     this.targets[0] = 0;
                     this.targets[1] = 1;
                     continue;
                  }

                  this.targets[1] = this.targets[0] + 1;
               }
            }
         }
      } else if(this.targetCount == 3) {
         // Three targets cover the whole party, so input is only consumed.
         if(!this.upPressed && !this.leftPressed) {
            if(this.downPressed || this.rightPressed) {
               this.downPressed = false;
               this.rightPressed = false;
            }
         } else {
            this.upPressed = false;
            this.leftPressed = false;
         }
      }

      return this.targets;
   }

   /**
    * Records effectId and replaces skillSprite with the sprite named in DataTables.effectTable
    * column 0. The old sprite's image reference is dropped first.
    */
   private void setEffect(int effectId) {
      this.effectId = effectId;
      if(this.skillSprite != null) {
         this.skillSprite.image = null;
         this.skillSprite = null;
      }

      this.skillSprite = new AnimatedSprite("/xg/" + DataTables.effectTable[effectId][0] + ".sprite", "/xg/" + DataTables.effectTable[effectId][0] + ".png");
   }

   private void onDialogueKey(int key) {
      // Only OK or the 5 key confirm, and only while a page is ready and no confirm is already
      // waiting.
      if(this.textReady && (key == Config.keyOk || key == Config.keyNum5) && !this.confirmPressed) {
         this.confirmPressed = true;
      }
   }

   private void nextTurn() {
      // render calls this every frame, but it acts only while turnPending is set, so each hand-off
      // happens once per finished action.
      if(this.turnPending) {
         if(!this.forceVictory) {
            this.turnPending = false;
            boolean enemyAlive = false;

            // Victory is checked before defeat, so a round that leaves both sides dead counts as a
            // win.
            for(int i = 0; i < this.enemies.length; ++i) {
               if(!this.enemies[i].isDead) {
                  enemyAlive = true;
               }
            }

            if(!enemyAlive) {
               this.subState = 11;
               this.victoryPending = true;
               this.gameCanvas.midlet.playMusic("sl", false);
               this.gameCanvas.midlet.updateMusic();
               return;
            }

            boolean heroAlive = false;

            for(int i = 0; i < this.heroes.length; ++i) {
               if(!this.heroes[i].isDead) {
                  heroAlive = true;
               }
            }

            if(!heroAlive) {
               this.subState = 12;
               this.state = 8;
               return;
            }

            // The post-increment compares the old index. With five entries, index 4 wraps to 0,
            // while the starting -1 simply becomes 0.
            if(this.turnIndex++ == this.turnOrder.length - 1) {
               this.turnIndex = 0;
            }

            // Skips dead units. The loop always ends, because the checks above found at least one
            // living unit on each side and turnOrder lists every unit.
            while(this.turnOrder[this.turnIndex][0] == 0 && this.heroes[this.turnOrder[this.turnIndex][1]].isDead || this.turnOrder[this.turnIndex][0] == 1 && this.enemies[this.turnOrder[this.turnIndex][1]].isDead) {
               if(this.turnIndex++ == this.turnOrder.length - 1) {
                  this.turnIndex = 0;
               }
            }

            // Side 0 gives the hero state 1 and makes it activeHero; side 1 gives the enemy state
            // 7 and makes it activeMonster.
            if(this.turnOrder[this.turnIndex][0] == 0) {
               this.heroes[this.turnOrder[this.turnIndex][1]].state = 1;
               this.activeHero = this.turnOrder[this.turnIndex][1];
               return;
            }

            this.enemies[this.turnOrder[this.turnIndex][1]].state = 7;
            this.activeMonster = this.turnOrder[this.turnIndex][1];
            return;
         }

         // forceVictory skips the unit checks: it only sets subState 11 and clears both flags.
         this.subState = 11;
         this.forceVictory = false;
         this.turnPending = false;
      }
   }

   /**
    * Lists every learned skill of the acting hero's role, in learning order. skillIndices holds
    * each position as a string, skillNames the name with its level text and levelTexts[1], and
    * skillCosts the cost SkillGrid.getCost gives for that role and position.
    */
   private void buildSkillList() {
      int role;
      // Uses the same mapping as updateCurrentRole: slots 0 and 1 use the lead and second saved
      // indices, and any other slot uses the third.
      if(this.activeHero == 0) {
         role = this.gameCanvas.savedLeadIndex;
      } else if(this.activeHero == 1) {
         role = this.gameCanvas.savedSecondIndex;
      } else {
         role = this.gameCanvas.savedThirdIndex;
      }

      Vector indices = new Vector();

      for(int i = 0; i < SkillGrid.learnedSkills[role][0].size(); ++i) {
         indices.addElement(String.valueOf(i));
      }

      this.skillNames = new String[indices.size()];
      this.skillIndices = new String[indices.size()];
      this.skillCosts = new String[indices.size()];

      for(int i = 0; i < indices.size(); ++i) {
         this.skillIndices[i] = indices.elementAt(i).toString();
         this.skillNames[i] = SkillGrid.getNameOf(role, Integer.parseInt(this.skillIndices[i])) + "(" + SkillGrid.getLevelText(role, Integer.parseInt(this.skillIndices[i])) + this.levelTexts[1] + ")";
         int skillId = Integer.parseInt(SkillGrid.learnedSkills[role][0].elementAt(Integer.parseInt(this.skillIndices[i])).toString());
         this.skillCosts[i] = String.valueOf(SkillGrid.getCost(skillId, role, Integer.parseInt(this.skillIndices[i])));
      }
   }

   private void drawEnemyTargeting(o g) {
      // Resets the clip so that markers and names can be drawn anywhere on the screen.
      g.setClip(0, 0, Config.screenWidth, Config.screenHeight);

      // selectEnemyTargets is called many times per frame. The first call applies and clears any
      // cursor input, so later calls in the same frame return the same window.
      for(int i = 0; i < this.selectEnemyTargets().length; ++i) {
         this.drawEnemyMarker(g, this.enemies[this.selectEnemyTargets()[i]]);
         // Target names are stacked down the right edge, one line per target, starting below the
         // title strip. Story battles use a different colour, and debug mode appends the level.
         if(this.storyBattle) {
            if(Config.debugMode) {
               String label = this.enemies[this.selectEnemyTargets()[i]].name + this.enemies[this.selectEnemyTargets()[i]].level;
               int right = Config.screenWidth - 2;
               int top = Config.font.getHeight() + 3 + 8;
               DrawUtil.drawOutlinedText(g, label, right, (Config.font.getHeight() + 2) * i + top, 24, 16711680, 0);
            } else {
               String label = this.enemies[this.selectEnemyTargets()[i]].name;
               int right = Config.screenWidth - 2;
               int top = Config.font.getHeight() + 3 + 8;
               DrawUtil.drawOutlinedText(g, label, right, (Config.font.getHeight() + 2) * i + top, 24, 16711680, 0);
            }
         } else if(Config.debugMode) {
            String label = this.enemies[this.selectEnemyTargets()[i]].name + this.enemies[this.selectEnemyTargets()[i]].level;
            int right = Config.screenWidth - 2;
            int top = Config.font.getHeight() + 3 + 8;
            DrawUtil.drawOutlinedText(g, label, right, (Config.font.getHeight() + 2) * i + top, 24, 16777215, 0);
         } else {
            String label = this.enemies[this.selectEnemyTargets()[i]].name;
            int right = Config.screenWidth - 2;
            int top = Config.font.getHeight() + 3 + 8;
            DrawUtil.drawOutlinedText(g, label, right, (Config.font.getHeight() + 2) * i + top, 24, 16777215, 0);
         }
      }

      // One step per frame, so starting from 0 and rising the offset runs 1, 2, 1, 0, -1, -2, -1,
      // and so on.
      if(this.markerRising) {
         if(++this.markerOffset == 2) {
            this.markerRising = false;
         }
      } else if(--this.markerOffset == -2) {
         this.markerRising = true;
      }

      // Cancel goes back to the command menu in state 1 with subState 0.
      if(this.cancelPressed) {
         this.subState = 0;
         this.state = 1;
         this.cancelPressed = false;
      } else if(this.confirmPressed) {
         // A skill copies the whole window into pickedSlots and puts the hero in state 8. A plain
         // attack takes only the first target as activeMonster and puts the hero in state 2.
         if(this.skillSelected) {
            this.pickedSlots = new int[this.selectEnemyTargets().length];

            for(int i = 0; i < this.pickedSlots.length; ++i) {
               this.pickedSlots[i] = this.selectEnemyTargets()[i];
            }

            this.heroes[this.activeHero].state = 8;
         } else {
            this.activeMonster = this.selectEnemyTargets()[0];
            this.heroes[this.activeHero].state = 2;
         }

         // state 0 hides the targeting screen, and onAction lets the subclass start the chosen
         // action.
         this.state = 0;
         this.onAction();
         this.confirmPressed = false;
      }
   }

   /**
    * Sums experience, points and money over all enemies into the reward fields, adding to whatever
    * they already hold. Enemies worth 30 and 50 experience give 80, or 160 when
    * gameCanvas.needsRedraw doubles each one.
    */
   private void computeRewards() {
      for(int i = 0; i < this.enemies.length; ++i) {
         // Experience is earned only if some hero is below the level cap; otherwise expReward is
         // set to 0. Every enemy sees the same check, so it then stays 0.
         if(!Config.purchaseEnabled) {
            boolean belowCap = false;

            for(int j = 0; j < this.heroes.length; ++j) {
               if(UnitStats.level[this.heroes[j].roleId] < UnitStats.levelCap) {
                  belowCap = true;
               }
            }

            if(belowCap) {
               this.expReward += this.enemies[i].exp;
            } else {
               this.expReward = 0;
            }
         } else {
            boolean belowCap;
            // With purchases enabled, the cap depends on gameCanvas.isDirty: levelCap when it is
            // set, and alternateLevelCap when it is not.
            if(this.gameCanvas.isDirty) {
               belowCap = false;

               for(int j = 0; j < this.heroes.length; ++j) {
                  if(UnitStats.level[this.heroes[j].roleId] < UnitStats.levelCap) {
                     belowCap = true;
                  }
               }
            } else {
               belowCap = false;

               for(int j = 0; j < this.heroes.length; ++j) {
                  // Without unlock, the lower alternateLevelCap decides whether experience is granted.
                  if(UnitStats.level[this.heroes[j].roleId] < UnitStats.alternateLevelCap) {
                     belowCap = true;
                  }
               }
            }

            if(belowCap) {
               if(this.gameCanvas.needsRedraw) {
                  this.expReward += this.enemies[i].exp * 2;
               } else {
                  this.expReward += this.enemies[i].exp;
               }
            } else {
               this.expReward = 0;
            }
         }

         // Points and money are added whatever the level cap check decided.
         this.pointReward += this.enemies[i].pointReward;
         this.moneyReward += this.enemies[i].moneyReward;
      }
   }

   // Draws all units row by row from top to bottom so that lower units overlap higher ones.
   private void drawUnits(o g) {
      // Row keys are sprite y values stored as strings. Any extra rows added by the acting hero's
      // skill or item effect, or by the acting enemy's attack, are included too.
      Vector rows = new Vector();

      for(int i = 0; i < this.enemies.length; ++i) {
         rows.addElement(String.valueOf(this.enemies[i].sprite.y));
      }

      for(int i = 0; i < this.heroes.length; ++i) {
         rows.addElement(String.valueOf(this.heroes[i].sprite.y));
      }

      // Skill rows count only in hero state 8 with a skillPhase other than 0, -1 and -2. Item rows
      // count only in state 9 at skillPhase 1. The same tests choose the row draw calls below.
      if(this.heroes[this.activeHero].state == 8) {
         if(this.heroes[this.activeHero].skillPhase != 0 && this.heroes[this.activeHero].skillPhase != -1 && this.heroes[this.activeHero].skillPhase != -2) {
            this.heroes[this.activeHero].addSkillRows(rows);
         }
      } else if(this.heroes[this.activeHero].state == 9 && this.heroes[this.activeHero].skillPhase == 1) {
         this.heroes[this.activeHero].addItemRows(rows);
      }

      if(this.enemies[this.activeMonster].state == 2) {
         if(this.enemies[this.activeMonster].step > 1) {
            this.enemies[this.activeMonster].addSkillRows(rows);
         }
      } else if(this.enemies[this.activeMonster].state == 18 && this.enemies[this.activeMonster].step == 2) {
         this.enemies[this.activeMonster].addSpecialRows(rows);
      }

      int[] rowYs = new int[rows.size()];

      for(int i = 0; i < rowYs.length; ++i) {
         rowYs[i] = Integer.parseInt(rows.elementAt(i).toString());
      }

      // Duplicates become -1, which sorts first and matches no unit unless a sprite sits at y =
      // -1. Example: 120, 80, 120, 100 becomes 120, 80, -1, 100 and is drawn in the order -1, 80,
      // 100, 120.
      for(int i = 0; i < rowYs.length; ++i) {
         for(int j = 0; j < rowYs.length; ++j) {
            if(rowYs[i] == rowYs[j] && j != i) {
               rowYs[j] = -1;
            }
         }
      }

      // Selection sort: after the inner loop, rowYs[i] holds the smallest remaining y, so each row
      // can be drawn as soon as its position is final.
      for(int i = 0; i < rowYs.length; ++i) {
         for(int j = i + 1; j < rowYs.length; ++j) {
            if(rowYs[j] < rowYs[i]) {
               int swap = rowYs[j];
               rowYs[j] = rowYs[i];
               rowYs[i] = swap;
            }
         }

         // reverseDraw decides which side is painted first within a shared row.
         if(this.reverseDraw) {
            for(int j = 0; j < this.enemies.length; ++j) {
               if(rowYs[i] == this.enemies[j].sprite.y) {
                  this.enemies[j].paint(g);
               }
            }

            for(int j = 0; j < this.heroes.length; ++j) {
               if(rowYs[i] == this.heroes[j].sprite.y) {
                  this.heroes[j].paint(g);
               }
            }

            // Hit flashes go over the units of the same row: on enemies for flashActive and on
            // heroes for effectBusy.
            if(this.flashActive) {
               for(int j = 0; j < this.enemies.length; ++j) {
                  if(rowYs[i] == this.enemies[j].sprite.y) {
                     this.enemies[j].paintHitFlash(g);
                  }
               }
            }

            if(this.effectBusy) {
               for(int j = 0; j < this.heroes.length; ++j) {
                  if(rowYs[i] == this.heroes[j].sprite.y) {
                     this.heroes[j].paintHitFlash(g);
                  }
               }
            }
         } else {
            for(int j = 0; j < this.heroes.length; ++j) {
               if(rowYs[i] == this.heroes[j].sprite.y) {
                  this.heroes[j].paint(g);
               }
            }

            for(int j = 0; j < this.enemies.length; ++j) {
               if(rowYs[i] == this.enemies[j].sprite.y) {
                  this.enemies[j].paint(g);
               }
            }

            if(this.flashActive) {
               for(int j = 0; j < this.enemies.length; ++j) {
                  if(rowYs[i] == this.enemies[j].sprite.y) {
                     this.enemies[j].paintHitFlash(g);
                  }
               }
            }

            if(this.effectBusy) {
               for(int j = 0; j < this.heroes.length; ++j) {
                  if(rowYs[i] == this.heroes[j].sprite.y) {
                     this.heroes[j].paintHitFlash(g);
                  }
               }
            }
         }

         // The acting units' effect rows are drawn after that row's units, so effects overlap
         // sprites on the same row.
         if(this.heroes[this.activeHero].state == 8) {
            if(this.heroes[this.activeHero].skillPhase != 0 && this.heroes[this.activeHero].skillPhase != -1 && this.heroes[this.activeHero].skillPhase != -2) {
               this.heroes[this.activeHero].drawSkillRow(rowYs[i], g);
            }
         } else if(this.heroes[this.activeHero].state == 9 && this.heroes[this.activeHero].skillPhase == 1) {
            this.heroes[this.activeHero].drawItemRow(rowYs[i], g);
         }

         if(this.enemies[this.activeMonster].state == 2) {
            if(this.enemies[this.activeMonster].step > 1) {
               this.enemies[this.activeMonster].drawSkillRow(rowYs[i], g);
            }
         } else if(this.enemies[this.activeMonster].state == 18 && this.enemies[this.activeMonster].step == 2) {
            this.enemies[this.activeMonster].drawSpecialRow(rowYs[i], g);
         }
      }

      // Overlays are painted after all rows, so they sit on top of every unit.
      for(int i = 0; i < this.enemies.length; ++i) {
         this.enemies[i].paintOverlay(g);
      }

      for(int i = 0; i < this.heroes.length; ++i) {
         this.heroes[i].paintOverlay(g);
      }

      // The death animation stops at its second-to-last frame and is reset to action 0 for the
      // next use.
      if(this.deathAnimating) {
         if(this.deathSprite.frame == this.deathSprite.getFrameCount() - 2) {
            this.deathSprite.setAction(0);
            this.deathAnimating = false;
         } else {
            this.deathSprite.update();
         }
      }

      // When hitSprite reaches its second-to-last frame, heroes whose visible flag is set are
      // hidden (for effectBusy), enemy needsRedraw flags are cleared (for flashActive), and both
      // flags end.
      if(this.flashActive || this.effectBusy) {
         this.hitSprite.update();
         if(this.hitSprite.frame == this.hitSprite.getFrameCount() - 2) {
            if(this.effectBusy) {
               for(int i = 0; i < this.heroes.length; ++i) {
                  if(this.heroes[i].visible) {
                     this.heroes[i].visible = false;
                  }
               }
            }

            if(this.flashActive) {
               for(int i = 0; i < this.enemies.length; ++i) {
                  if(this.enemies[i].needsRedraw) {
                     this.enemies[i].needsRedraw = false;
                  }
               }
            }

            this.hitSprite.setAction(0);
            this.flashActive = false;
            this.effectBusy = false;
         }
      }
   }

   private void prepareSkill() {
      // learnedSkills[role][0] holds skill ids by learning position, and skillIndices maps the
      // menu choice to that position.
      int skillId = Integer.parseInt(SkillGrid.learnedSkills[this.currentRole][0].elementAt(Integer.parseInt(this.skillIndices[this.selectedSkill])).toString());
      this.setEffect(Integer.parseInt(SkillGrid.getLabel(skillId)));
      this.skillType = SkillGrid.getType(skillId);
      // Types 1 and 2 scale the skill value by the hero's speed as a percentage: speed 80 and
      // value 150 give 80*150/100 = 120. Type 1 also loads the status row, command, turns and
      // chance. Type 4 uses the raw value, and other types leave effectAmount unchanged.
      switch(this.skillType) {
      case 1:
         this.effectAmount = UnitStats.getSpeed(this.currentRole) * SkillGrid.getEffectValue(skillId, this.currentRole, Integer.parseInt(this.skillIndices[this.selectedSkill])) / 100;
         this.statusRow = SkillGrid.getLevelOffset(skillId);
         this.statusCommand = SkillGrid.getLevelStep(skillId);
         this.statusTurns = SkillGrid.getStatBonus(skillId);
         this.statusChance = SkillGrid.getSecondaryValue(skillId, this.currentRole, Integer.parseInt(this.skillIndices[this.selectedSkill]));
         break;
      case 2:
         this.effectAmount = UnitStats.getSpeed(this.currentRole) * SkillGrid.getEffectValue(skillId, this.currentRole, Integer.parseInt(this.skillIndices[this.selectedSkill])) / 100;
         break;
      case 4:
         this.effectAmount = SkillGrid.getEffectValue(skillId, this.currentRole, Integer.parseInt(this.skillIndices[this.selectedSkill]));
         break;
      default:
         break;
      }

      // Dropping the window makes the next selection rebuild it for this skill's targetCount.
      this.targets = null;
      this.targetCount = SkillGrid.getBaseIndex(skillId);
      this.skillSlot = Integer.parseInt(this.skillIndices[this.selectedSkill]);
   }

   private void drawHeroTargeting(o g) {
      for(int i = 0; i < this.selectHeroTargets().length; ++i) {
         // Heroes in sprite action 2 place the marker with displayX and displayY; all other
         // actions use offsetX and offsetY.
         int action = this.heroes[this.selectHeroTargets()[i]].sprite.action;
         if(action == 2) {
            this.drawHeroMarker(g, this.heroes[this.selectHeroTargets()[i]].sprite, this.heroes[this.selectHeroTargets()[i]].displayX, this.heroes[this.selectHeroTargets()[i]].displayY);
         } else {
            this.drawHeroMarker(g, this.heroes[this.selectHeroTargets()[i]].sprite, this.heroes[this.selectHeroTargets()[i]].offsetX, this.heroes[this.selectHeroTargets()[i]].offsetY);
         }
      }

      if(this.markerRising) {
         if(++this.markerOffset == 2) {
            this.markerRising = false;
         }
      } else if(--this.markerOffset == -2) {
         this.markerRising = true;
      }

      // While a refusal message is shown, cancel and confirm are not read here. Dismissing the
      // message clears the refusal and leaves targeting open.
      if(this.showItemRefusal) {
         String message = this.refusalType == 1 ? this.fullTexts[0] : this.fullTexts[1];
         if(this.dialogBox.drawText(message, g, true)) {
            this.dialogBox.reset();
            this.showItemRefusal = false;
            this.refusalType = 0;
         }
      } else if(this.cancelPressed) {
         this.subState = 0;
         this.state = 1;
         this.cancelPressed = false;
      } else if(this.confirmPressed) {
         if(this.skillSelected) {
            this.pickedSlots = new int[this.selectHeroTargets().length];

            for(int i = 0; i < this.pickedSlots.length; ++i) {
               this.pickedSlots[i] = this.selectHeroTargets()[i];
            }

            this.heroes[this.activeHero].state = 9;
            this.state = 0;
            this.onAction();
         } else {
            // Item tiers 1 and 4 are refused on a hero at full HP, and tiers 2 and 5 on a hero at
            // full MP. Other tiers are never refused here.
            int role = this.heroes[this.selectHeroTargets()[0]].roleId;
            int tier = ItemData.getTierOf(this.itemId);
            if(tier != 1 && tier != 4) {
               if((tier == 2 || tier == 5) && UnitStats.currentMp[role] >= UnitStats.getMaxMp(role)) {
                  this.refusalType = 2;
               }
            } else if(UnitStats.currentHp[role] >= UnitStats.getMaxHp(role)) {
               this.refusalType = 1;
            }

            if(this.refusalType == 0) {
               this.effectAmount = ItemData.calcEffectAmount(role, this.itemId);
               this.pickedSlots = new int[1];
               this.pickedSlots[0] = this.selectHeroTargets()[0];
               this.heroes[this.activeHero].state = 9;
               this.state = 0;
               this.onAction();
            } else {
               this.showItemRefusal = true;
            }
         }

         // The confirm is consumed even when the item is refused, so a new press is needed after
         // the message.
         this.confirmPressed = false;
      }
   }

   public abstract String getMusicKey();

   // Agility is scaled by ten and the position added so that equal values still sort in a fixed order.
   public final void buildTurnOrder() {
      // Three parallel vectors hold speed, slot index and side (0 for a hero, 1 for an enemy).
      // Heroes use UnitStats.baseAgility and enemies use their speed field.
      Vector speeds = new Vector();
      Vector indices = new Vector();
      Vector sides = new Vector();

      for(int i = 0; i < this.heroes.length; ++i) {
         speeds.addElement(String.valueOf(UnitStats.baseAgility[this.heroes[i].roleId]));
         indices.addElement(String.valueOf(i));
         sides.addElement("0");
      }

      for(int i = 0; i < this.enemies.length; ++i) {
         speeds.addElement(String.valueOf(this.enemies[i].speed));
         indices.addElement(String.valueOf(i));
         sides.addElement("1");
      }

      for(int i = 0; i < speeds.size(); ++i) {
         // Example with three units of speed 10, 12 and 10: the keys are 103, 122 and 101, so the
         // order is the second unit, then the first, then the third. An earlier position wins
         // ties, so heroes act before enemies of equal speed.
         speeds.setElementAt(String.valueOf(Integer.parseInt(speeds.elementAt(i).toString()) * 10 + (speeds.size() - i)), i);
      }

      int[][] entries = new int[speeds.size()][3];
      this.turnOrder = new int[speeds.size()][2];

      for(int i = 0; i < entries.length; ++i) {
         entries[i][0] = Integer.parseInt(speeds.elementAt(i).toString());
         entries[i][1] = Integer.parseInt(indices.elementAt(i).toString());
         entries[i][2] = Integer.parseInt(sides.elementAt(i).toString());
      }

      Vector sortedEntries = new Vector();
      int[] keys = new int[entries.length];

      for(int i = 0; i < keys.length; ++i) {
         keys[i] = entries[i][0];
      }

      // Sorts the keys in descending order and, as each position becomes final, appends every
      // entry with that key. Keys stay distinct, so each entry is appended once, only while the
      // tie-break (at most the unit count) stays below 10. With 11 units, speeds 1 and 2 could
      // both give 21.
      for(int i = 0; i < keys.length; ++i) {
         for(int j = i + 1; j < keys.length; ++j) {
            if(keys[j] > keys[i]) {
               int swap = keys[j];
               keys[j] = keys[i];
               keys[i] = swap;
            }
         }

         for(int j = 0; j < entries.length; ++j) {
            if(entries[j][0] == keys[i]) {
               sortedEntries.addElement(String.valueOf(j));
            }
         }
      }

      for(int i = 0; i < sortedEntries.size(); ++i) {
         this.turnOrder[i][1] = entries[Integer.parseInt(sortedEntries.elementAt(i).toString())][1];
         this.turnOrder[i][0] = entries[Integer.parseInt(sortedEntries.elementAt(i).toString())][2];
      }

      // Lets the next nextTurn call pick the first actor.
      this.turnPending = true;
   }

   public abstract void loadStatTable();

   /**
    * Switches to hero targeting for an item. subState 30 titles the screen with the item's name, a
    * single-target window is rebuilt from null, effect 0 supplies the sprite, and skillSelected
    * false makes drawHeroTargeting run the item checks.
    */
   public final void useItem(int itemId) {
      this.itemId = itemId;
      this.subState = 30;
      this.skillSelected = false;
      if(this.pickedSlots != null) {
         this.pickedSlots = null;
      }

      this.state = 4;
      this.targets = null;
      this.targetCount = 1;
      this.setEffect(0);
      Config.menuOffsetY = Config.menuBaseY;
   }

   /**
    * Both sizes feed readResource, whose buffer is (size + 1) KB, when loadTable reads the story
    * or normal table.
    */
   public final void setTableSizes(int storyTableSize, int normalTableSize) {
      this.storyTableSize = storyTableSize;
      this.normalTableSize = normalTableSize;
   }

   public abstract void drawBackground(o g);

   public final void setPendingText(String pendingText) {
      if(this.pendingText != null) {
         this.pendingText = null;
      }

      this.pendingText = pendingText;
   }

   /**
    * Copies the battle texts. Later code reads escapeTexts 0 to 2, rewardLabels 0 to 3, titleTexts
    * 0 to 6, levelTexts 0 to 1 and full 0 to 1, so shorter arrays fail at those reads.
    */
   public final void setupBattle(String defeat, String[] escapes, String[] rewards, String[] placeholders, String[] energy, String[] titles, String[] levels, String combo, String[] full) {
      this.defeatText = defeat;
      this.escapeTexts = new String[escapes.length];
      this.rewardLabels = new String[rewards.length];
      this.placeholderTexts = new String[placeholders.length];
      this.energyTexts = new String[energy.length];
      this.titleTexts = new String[titles.length];
      this.levelTexts = new String[levels.length];

      for(int i = 0; i < escapes.length; ++i) {
         this.escapeTexts[i] = escapes[i];
      }

      for(int i = 0; i < rewards.length; ++i) {
         this.rewardLabels[i] = rewards[i];
      }

      for(int i = 0; i < placeholders.length; ++i) {
         this.placeholderTexts[i] = placeholders[i];
      }

      for(int i = 0; i < energy.length; ++i) {
         this.energyTexts[i] = energy[i];
      }

      for(int i = 0; i < titles.length; ++i) {
         this.titleTexts[i] = titles[i];
      }

      for(int i = 0; i < levels.length; ++i) {
         this.levelTexts[i] = levels[i];
      }

      this.comboText = combo;
      this.setFullTexts(full);
   }

   /**
    * Index 0 is shown when an item is refused at full HP and index 1 at full MP. At least two
    * entries are required.
    */
   public final void setFullTexts(String[] texts) {
      this.fullTexts = new String[2];
      this.fullTexts[0] = texts[0];
      this.fullTexts[1] = texts[1];
   }

   /**
    * Copies each row's ints, so later changes to the caller's table do not reach enemyStats.
    */
   public final void setEnemyStats(int[][] table) {
      this.enemyStats = new int[table.length][];

      for(int i = 0; i < table.length; ++i) {
         this.enemyStats[i] = new int[table[i].length];

         for(int j = 0; j < table[i].length; ++j) {
            this.enemyStats[i][j] = table[i][j];
         }
      }
   }

   /**
    * Copies the first five columns of each row, so every row needs at least five entries. Setting
    * startDialoguePending makes render show this dialogue before any turn runs.
    */
   public final void setStartDialogue(String[][] rows) {
      this.startDialogue = new String[rows.length][5];

      for(int i = 0; i < rows.length; ++i) {
         this.startDialogue[i][0] = rows[i][0];
         this.startDialogue[i][1] = rows[i][1];
         this.startDialogue[i][2] = rows[i][2];
         this.startDialogue[i][3] = rows[i][3];
         this.startDialogue[i][4] = rows[i][4];
      }

      this.startDialoguePending = true;
   }

   /**
    * Works in two phases. The first call only creates the cast sprite, half the target's height
    * above the target, sets casting and returns false. Later calls animate it until its
    * second-to-last frame, then release it, clear casting and return true. While casting is set,
    * render blacks out the screen and draws only the acting pair.
    */
   public final boolean drawGuard(o g, AnimatedSprite target) {
      boolean done = false;
      if(this.castSprite == null) {
         this.casting = true;
         this.castSprite = new AnimatedSprite("/xg/bf.sprite", "/xg/bf.png");
         this.castSprite.setPosition(target.x, target.y - (target.getHeight() >> 1));
      } else {
         this.castSprite.update();
         this.castSprite.draw(g);
         if(this.castSprite.frame == this.castSprite.getFrameCount() - 2) {
            this.casting = false;
            this.castSprite.image = null;
            this.castSprite = null;
            done = true;
         }
      }

      return done;
   }

   public abstract void onAction();

   /**
    * Rebuilds the skill menu lists for the current hero, after first refreshing currentRole from
    * activeHero.
    */
   public final void refreshSkillList() {
      this.updateCurrentRole();
      if(this.skillNames != null) {
         for(int i = 0; i < this.skillNames.length; ++i) {
            this.skillNames[i] = null;
         }

         this.skillNames = null;
      }

      if(this.skillCosts != null) {
         for(int i = 0; i < this.skillCosts.length; ++i) {
            this.skillCosts[i] = null;
         }

         this.skillCosts = null;
      }

      if(this.skillIndices != null) {
         for(int i = 0; i < this.skillIndices.length; ++i) {
            this.skillIndices[i] = null;
         }

         this.skillIndices = null;
      }

      this.buildSkillList();
   }

   /**
    * Slots 0 and 1 map to the lead and second saved party indices; any other slot maps to the
    * third.
    */
   public final void updateCurrentRole() {
      if(this.activeHero == 0) {
         this.currentRole = this.gameCanvas.savedLeadIndex;
      } else if(this.activeHero == 1) {
         this.currentRole = this.gameCanvas.savedSecondIndex;
      } else {
         this.currentRole = this.gameCanvas.savedThirdIndex;
      }
   }

   /**
    * Drops every reference the battle holds. After this call the screen cannot render again.
    */
   public final void releaseAll() {
      if(this.dropTable != null) {
         for(int i = 0; i < this.dropTable.length; ++i) {
            this.dropTable[i] = null;
         }

         this.dropTable = null;
      }

      // The subclass hook runs while gameCanvas and the units are still set, so it can still reach
      // them.
      this.releaseResources();
      if(this.gameCanvas != null) {
         this.gameCanvas = null;
      }

      if(this.controller != null) {
         this.controller = null;
      }

      if(this.enemies != null) {
         for(int i = 0; i < this.enemies.length; ++i) {
            // Each unit releases its own resources before its reference is dropped.
            this.enemies[i].release();
            this.enemies[i] = null;
         }

         this.enemies = null;
      }

      if(this.heroes != null) {
         for(int i = 0; i < this.heroes.length; ++i) {
            this.heroes[i].release();
            this.heroes[i] = null;
         }

         this.heroes = null;
      }

      if(this.backgroundImage != null) {
         this.backgroundImage = null;
      }

      if(this.backgroundImage2 != null) {
         this.backgroundImage2 = null;
      }

      if(this.numberImage != null) {
         this.numberImage = null;
      }

      if(this.markerImage != null) {
         this.markerImage = null;
      }

      if(this.selfImage != null) {
         this.selfImage = null;
      }

      if(this.damageImage1 != null) {
         this.damageImage1 = null;
      }

      if(this.damageImage2 != null) {
         this.damageImage2 = null;
      }

      if(this.panelImage != null) {
         this.panelImage = null;
      }

      if(this.dialogBox != null) {
         this.dialogBox = null;
      }

      if(this.hitSprite != null) {
         this.hitSprite.image = null;
         this.hitSprite = null;
      }

      if(this.heroPositions != null) {
         for(int i = 0; i < this.heroPositions.length; ++i) {
            this.heroPositions[i] = null;
         }

         this.heroPositions = null;
      }

      if(this.enemyPositions != null) {
         for(int i = 0; i < this.enemyPositions.length; ++i) {
            this.enemyPositions[i] = null;
         }

         this.enemyPositions = null;
      }

      if(this.turnOrder != null) {
         for(int i = 0; i < this.turnOrder.length; ++i) {
            this.turnOrder[i] = null;
         }

         this.turnOrder = null;
      }

      if(this.skillNames != null) {
         for(int i = 0; i < this.skillNames.length; ++i) {
            this.skillNames[i] = null;
         }

         this.skillNames = null;
      }

      if(this.skillCosts != null) {
         for(int i = 0; i < this.skillCosts.length; ++i) {
            this.skillCosts[i] = null;
         }

         this.skillCosts = null;
      }

      if(this.skillIndices != null) {
         for(int i = 0; i < this.skillIndices.length; ++i) {
            this.skillIndices[i] = null;
         }

         this.skillIndices = null;
      }

      if(this.skillSprite != null) {
         this.skillSprite.image = null;
         this.skillSprite = null;
      }

      if(this.skillName != null) {
         this.skillName = null;
      }

      if(this.pickedSlots != null) {
         this.pickedSlots = null;
      }

      if(this.castSprite != null) {
         this.castSprite.image = null;
         this.castSprite = null;
      }

      if(this.pendingText != null) {
         this.pendingText = null;
      }

      if(this.targets != null) {
         this.targets = null;
      }

      if(this.deathSprite != null) {
         this.deathSprite.image = null;
         this.deathSprite = null;
      }

      if(this.defeatText != null) {
         this.defeatText = null;
      }

      if(this.escapeTexts != null) {
         for(int i = 0; i < this.escapeTexts.length; ++i) {
            this.escapeTexts[i] = null;
         }

         this.escapeTexts = null;
      }

      if(this.rewardLabels != null) {
         for(int i = 0; i < this.rewardLabels.length; ++i) {
            this.rewardLabels[i] = null;
         }

         this.rewardLabels = null;
      }

      if(this.placeholderTexts != null) {
         for(int i = 0; i < this.placeholderTexts.length; ++i) {
            this.placeholderTexts[i] = null;
         }

         this.placeholderTexts = null;
      }

      if(this.energyTexts != null) {
         for(int i = 0; i < this.energyTexts.length; ++i) {
            this.energyTexts[i] = null;
         }

         this.energyTexts = null;
      }

      if(this.titleTexts != null) {
         for(int i = 0; i < this.titleTexts.length; ++i) {
            this.titleTexts[i] = null;
         }

         this.titleTexts = null;
      }

      if(this.rewardLines != null) {
         this.rewardLines = null;
      }

      if(this.arrowSprite != null) {
         this.arrowSprite.image = null;
         this.arrowSprite = null;
      }

      if(this.levelTexts != null) {
         for(int i = 0; i < this.levelTexts.length; ++i) {
            this.levelTexts[i] = null;
         }

         this.levelTexts = null;
      }

      if(this.comboText != null) {
         this.comboText = null;
      }

      if(this.startDialogue != null) {
         for(int i = 0; i < this.startDialogue.length; ++i) {
            for(int j = 0; j < this.startDialogue[i].length; ++j) {
               this.startDialogue[i][j] = null;
            }

            this.startDialogue[i] = null;
         }

         this.startDialogue = null;
      }

      if(this.loseDialogue != null) {
         for(int i = 0; i < this.loseDialogue.length; ++i) {
            for(int j = 0; j < this.loseDialogue[i].length; ++j) {
               this.loseDialogue[i][j] = null;
            }

            this.loseDialogue[i] = null;
         }

         this.loseDialogue = null;
      }

      if(this.enemyStats != null) {
         for(int i = 0; i < this.enemyStats.length; ++i) {
            this.enemyStats[i] = null;
         }

         this.enemyStats = null;
      }

      if(this.portraitSprite != null) {
         this.portraitSprite.image = null;
         this.portraitSprite = null;
      }

      if(this.heroOrder != null) {
         this.heroOrder = null;
      }

      if(this.fullTexts != null) {
         for(int i = 0; i < this.fullTexts.length; ++i) {
            this.fullTexts[i] = null;
         }

         this.fullTexts = null;
      }
   }

   public abstract void onBattleReady();

   public abstract int getBackgroundId();

   public abstract boolean isFleeBlocked();

   public abstract void initBattleMenu();

   /**
    * Does nothing unless the hero's current MP covers the skill cost. Otherwise it records the
    * skill, fills pendingText and skillName, prepares targeting, and sets subState 3 so the title
    * shows the skill.
    */
   public final void beginSkill(int index) {
      this.selectedSkill = index;
      int cost = SkillGrid.getCost(Integer.parseInt(SkillGrid.learnedSkills[this.currentRole][0].elementAt(Integer.parseInt(this.skillIndices[this.selectedSkill])).toString()), this.currentRole, Integer.parseInt(this.skillIndices[this.selectedSkill]));
      if(UnitStats.currentMp[this.currentRole] >= cost) {
         this.setPendingText(SkillGrid.getNameOf(this.currentRole, Integer.parseInt(this.skillIndices[this.selectedSkill])) + "(" + SkillGrid.getLevelText(this.currentRole, Integer.parseInt(this.skillIndices[this.selectedSkill])) + this.levelTexts[1] + ")");
         if(this.skillName != null) {
            this.skillName = null;
         }

         this.skillName = SkillGrid.getNameOf(this.currentRole, Integer.parseInt(this.skillIndices[this.selectedSkill]));
         Integer.parseInt(SkillGrid.getLevelText(this.currentRole, Integer.parseInt(this.skillIndices[this.selectedSkill])));
         this.prepareSkill();
         // Type 4 skills target heroes in state 4; all other types target enemies in state 2.
         if(this.skillType != 4) {
            this.state = 2;
         } else {
            this.state = 4;
         }

         this.skillSelected = true;
         this.skillCost = cost;
         if(this.pickedSlots != null) {
            this.pickedSlots = null;
         }

         Config.menuOffsetY = Config.menuBaseY;
         this.subState = 3;
      }
   }

   public abstract void onCommandPointer(int x, int y);

   /**
    * Copies the rows, so later changes to the caller's table do not reach dropTable.
    */
   public final void setDropTable(int[][] table) {
      this.dropTable = new int[table.length][];

      for(int i = 0; i < table.length; ++i) {
         this.dropTable[i] = new int[table[i].length];
      }

      for(int i = 0; i < table.length; ++i) {
         for(int j = 0; j < table[i].length; ++j) {
            this.dropTable[i][j] = table[i][j];
         }
      }
   }

   /**
    * Copies the first five columns of each row. hasLoseDialog makes state 8 show this dialogue
    * before the defeat steps.
    */
   public final void setLoseDialogue(String[][] rows) {
      this.loseDialogue = new String[rows.length][5];

      for(int i = 0; i < rows.length; ++i) {
         this.loseDialogue[i][0] = rows[i][0];
         this.loseDialogue[i][1] = rows[i][1];
         this.loseDialogue[i][2] = rows[i][2];
         this.loseDialogue[i][3] = rows[i][3];
         this.loseDialogue[i][4] = rows[i][4];
      }

      this.hasLoseDialog = true;
   }

   public abstract void initTexts();

   /**
    * Touches are routed by priority: the opening dialogue first. Then, by state: 0 ignores them, 1
    * goes to the subclass, 8 advances the lose dialogue, 6 treats any positive point as confirm,
    * and a refusal message in state 4 goes to dialogBox. Every other state maps on-screen buttons
    * to pressed flags.
    */
   public final void onPointer(int x, int y) {
      if(this.startDialoguePending) {
         this.onDialogueTouch(x, y);
      } else if(this.state != 0) {
         if(this.state == 1) {
            this.onCommandPointer(x, y);
         } else if(this.state == 8) {
            if(this.hasLoseDialog) {
               this.onDialogueTouch(x, y);
            }
         } else if(this.state == 6) {
            if(x > 0 && y > 0) {
               this.confirmPressed = true;
            }
         } else if(this.state == 4 && this.showItemRefusal) {
            this.dialogBox.onPointer(x, y);
         } else {
            // Buttons are tested in a fixed order, so one touch sets at most one flag.
            if(DrawUtil.inButton(x, y, Config.btnUp, true)) {
               this.upPressed = true;
            } else if(DrawUtil.inButton(x, y, Config.btnDown, true)) {
               this.downPressed = true;
            } else if(DrawUtil.inButton(x, y, Config.btnLeft, true)) {
               this.leftPressed = true;
            } else if(DrawUtil.inButton(x, y, Config.btnRight, true)) {
               this.rightPressed = true;
            } else if(DrawUtil.inButton(x, y, Config.btnOk, true)) {
               this.confirmPressed = true;
            } else if(DrawUtil.inButton(x, y, Config.btnBack, true)) {
               this.cancelPressed = true;
            }

            // During escape, the touch also reaches dialogBox so its text can be dismissed.
            if(this.state == 7) {
               this.dialogBox.onPointer(x, y);
            }
         }
      }
   }

   /**
    * Keeps a copy of the caller's order, which the single-hero cursor follows.
    */
   public final void setChoiceRows(int[] order) {
      if(this.heroOrder != null) {
         this.heroOrder = null;
      }

      this.heroOrder = new int[order.length];

      for(int i = 0; i < this.heroOrder.length; ++i) {
         this.heroOrder[i] = order[i];
      }
   }

   public abstract void createHeroes();

   public abstract void releaseResources();

   /**
    * Same sprite replacement as setEffect, but effectId is left unchanged.
    */
   public final void loadSkillImage(int effectId) {
      if(this.skillSprite != null) {
         this.skillSprite.image = null;
         this.skillSprite = null;
      }

      this.skillSprite = new AnimatedSprite("/xg/" + DataTables.effectTable[effectId][0] + ".sprite", "/xg/" + DataTables.effectTable[effectId][0] + ".png");
   }

   public abstract void createEnemies();

   public abstract void initDropTable();

   public abstract void onCommandKey(int key);

   /**
    * Order matters here. storyBattle is set after createHeroes but before createEnemies and
    * initDropTable run. cannotEscape copies it. The rewards and turn order need both unit arrays,
    * and music starts last, looping.
    */
   public final void init() {
      this.loadImages();
      this.hitSprite = new AnimatedSprite("/xg/dj.sprite", "/xg/dj.png");
      this.deathSprite = new AnimatedSprite("/xg/sw.sprite", "/xg/sw.png");
      this.arrowSprite = new AnimatedSprite("/other/al.sprite", "/other/al.png");
      this.dialogBox = new MessageBox();
      this.createHeroes();
      this.storyBattle = containsCurrentStage(this.getStoryStages());
      this.createEnemies();
      this.initDropTable();
      this.cannotEscape = this.storyBattle;
      this.canLose = this.isFleeBlocked();
      this.controller = new TableAccessor(this);
      this.computeRewards();
      this.buildTurnOrder();
      this.onBattleReady();
      this.gameCanvas.midlet.playMusic(this.getMusicKey(), true);
   }

   /**
    * Keys follow the same routing as onPointer, except that state 6 falls to the generic mapping,
    * where fire, OK or 5 confirm. Each direction also accepts the numeric key 2, 8, 4 or 6.
    */
   public final void onKey(int key) {
      if(this.startDialoguePending) {
         this.onDialogueKey(key);
      } else if(this.state != 0) {
         if(this.state == 1) {
            this.onCommandKey(key);
         } else if(this.state == 8) {
            if(this.hasLoseDialog) {
               this.onDialogueKey(key);
            }
         } else if(this.state == 4 && this.showItemRefusal) {
            this.dialogBox.onKey(key);
         } else {
            if(key == Config.keyUp || key == Config.keyNum2) {
               this.upPressed = true;
            } else if(key == Config.keyDown || key == Config.keyNum8) {
               this.downPressed = true;
            } else if(key == Config.keyLeft || key == Config.keyNum4) {
               this.leftPressed = true;
            } else if(key == Config.keyRight || key == Config.keyNum6) {
               this.rightPressed = true;
            } else if(key == Config.keyFire || key == Config.keyOk || key == Config.keyNum5) {
               this.confirmPressed = true;
            } else if(key == Config.keyBack) {
               this.cancelPressed = true;
            }

            if(this.state == 7) {
               this.dialogBox.onKey(key);
            }
         }
      }
   }

   /**
    * Reads the story or normal table and splits it into rows of ten fields. The row count is every
    * newline in the content, including any after the '*'.
    */
   public final String[][] loadTable() {
      StringBuffer content = new StringBuffer();

      try {
         if(this.storyBattle) {
            content.append(this.readResource("/fight/va1.txt", this.storyTableSize));
         } else {
            content.append(this.readResource("/fight/va2.txt", this.normalTableSize));
         }
      } catch (Exception exception) {
         exception.printStackTrace();
      }

      int lineCount = 0;

      for(int i = 0; i < content.length(); ++i) {
         if(content.charAt(i) == '\n') {
            ++lineCount;
         }
      }

      StringBuffer[] lines = new StringBuffer[lineCount];

      for(int i = 0; i < lines.length; ++i) {
         lines[i] = new StringBuffer();
      }

      int line = 0;

      // Reading stops at '*'. Characters after the last newline and before '*' would index
      // lines[lineCount], so the data must end with a newline followed by '*'. The '*' also keeps
      // the zero-filled tail of the buffer out of the rows.
      for(int i = 0; i < content.length() && content.charAt(i) != '*'; ++i) {
         if(content.charAt(i) == '\n') {
            ++line;
         } else {
            lines[line].append(content.charAt(i));
         }
      }

      String[][] table = new String[lineCount][10];

      for(int i = 0; i < lines.length; ++i) {
         for(int j = 0; j < table.length; ++j) {
            table[i] = splitRow(lines[i]);
         }
      }

      return table;
   }

   public abstract int[] getStoryStages();

   public final int getAreaId() {
      return this.gameCanvas.savedLevelId;
   }

   public abstract void initTableSizes();

   /**
    * Called once per frame. Victory first waits for the heroes' poses, then background, turn
    * hand-off and units are drawn, and finally the screen for the current state.
    */
   public final void render(o g) {
      if(this.victoryPending) {
         // The first frame after victory puts living heroes into state 10 and marks dead ones as
         // done. Later frames move to state 6 once every hero reports victoryDone.
         if(this.victoryPoseStarted) {
            boolean allDone = true;

            for(int i = 0; i < this.heroes.length; ++i) {
               if(!this.heroes[i].victoryDone) {
                  allDone = false;
               }
            }

            if(allDone) {
               this.state = 6;
               this.victoryPending = false;
            }
         } else {
            for(int i = 0; i < this.heroes.length; ++i) {
               if(!this.heroes[i].isDead) {
                  this.heroes[i].state = 10;
               } else {
                  this.heroes[i].victoryDone = true;
               }
            }

            this.victoryPoseStarted = true;
         }
      }

      // State 5 skips background, turn hand-off, title and units, leaving only the state screens
      // below.
      if(this.state != 5) {
         this.drawBackground(g);
         if(!this.startDialoguePending) {
            this.nextTurn();
         }

         // While a cast plays, the screen is blacked out and only the acting hero and enemy are
         // drawn. The method returns before any menu or dialogue.
         if(this.casting) {
            g.setColor(0);
            g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
            if(this.reverseDraw) {
               this.enemies[this.activeMonster].paint(g);
               this.heroes[this.activeHero].paint(g);
               return;
            }

            this.heroes[this.activeHero].paint(g);
            this.enemies[this.activeMonster].paint(g);
            return;
         }

         if(!this.startDialoguePending) {
            this.drawTitle(g);
         }

         this.drawUnits(g);
         if(Config.debugMode) {
            if(this.storyBattle) {
               DrawUtil.drawOutlinedText(g, "\u5267\u60c5\u6218\u6597", 2, 30, 20, 16777215, 0);
            }

            if(this.hasLoseDialog) {
               DrawUtil.drawOutlinedText(g, "\u5931\u8d25\u5bf9\u8bdd", 2, 50, 20, 16777215, 0);
            }

            if(this.canLose) {
               DrawUtil.drawOutlinedText(g, "\u5141\u8bb8\u5931\u8d25", 2, 70, 20, 16777215, 0);
            }
         }
      }

      // The opening dialogue takes precedence over every state. When it finishes, its paging is
      // reset and battle input starts being routed.
      if(this.startDialoguePending) {
         if(this.drawDialogue(g, true)) {
            this.resetDialogue();
            this.startDialoguePending = false;
         }
      } else if(this.state >= 1) {
         switch(this.state) {
         case 1:
            this.drawMenu(g);
            break;
         case 2:
            this.drawEnemyTargeting(g);
            UiPainter.drawLeftSoftKey(g, 4);
            UiPainter.drawRightBar(g, 0);
            break;
         case 4:
            this.drawHeroTargeting(g);
            UiPainter.drawLeftSoftKey(g, 4);
            UiPainter.drawRightBar(g, 0);
            break;
         case 6:
            this.drawVictory(g);
            break;
         case 7:
            this.drawEscape(g);
            break;
         case 8:
            // The lose dialogue runs before the defeat steps. Once it finishes, hasLoseDialog is
            // cleared, so the next frame goes on to drawDefeat.
            if(this.hasLoseDialog) {
               if(this.drawDialogue(g, false)) {
                  this.resetDialogue();
                  this.hasLoseDialog = false;
               }
               break;
            }

            this.drawDefeat(g);
            break;
         default:
            break;
         }
      }
   }

   public abstract void drawCommandMenu(o g);

   public final void drawMenu(o g) {
      this.drawCommandMenu(g);
   }

   /**
    * Clears a strip one font height plus 4 pixels tall and centres a title in it, chosen by
    * subState. Values without a case, such as 9 or 13, leave only the empty strip. Hero titles
    * join the role's character name with a titleTexts entry, and enemy titles use the acting
    * enemy's name.
    */
   public final void drawTitle(o g) {
      String title = null;
      g.setColor(0);
      g.fillRect(0, 0, Config.screenWidth, Config.font.getHeight() + 2 + 2);
      switch(this.subState) {
      case 0:
         title = Config.characterNames[this.heroes[this.activeHero].roleId] + "-" + this.titleTexts[0];
         break;
      case 1:
         title = Config.characterNames[this.heroes[this.activeHero].roleId] + "-" + this.titleTexts[1];
         break;
      case 2:
         title = Config.characterNames[this.heroes[this.activeHero].roleId] + "-" + this.titleTexts[2];
         break;
      case 3:
         title = this.pendingText;
         break;
      case 4:
         title = Config.characterNames[this.heroes[this.activeHero].roleId] + "-" + this.titleTexts[3];
         break;
      case 5:
         title = Config.characterNames[this.heroes[this.activeHero].roleId] + "-" + this.titleTexts[4];
         break;
      case 6:
         title = this.enemies[this.activeMonster].name + "-" + this.titleTexts[2];
         break;
      case 7:
         title = this.enemies[this.activeMonster].name + "-" + this.titleTexts[3];
         break;
      case 8:
         title = this.enemies[this.activeMonster].name + "-" + this.titleTexts[4];
         break;
      case 10:
         title = this.enemies[this.activeMonster].name + "-" + this.titleTexts[0];
         break;
      case 11:
         title = this.titleTexts[5];
         break;
      case 12:
         title = this.titleTexts[6];
         break;
      case 30:
         title = ArrayTable.texts[this.itemId][1];
         break;
      default:
         break;
      }

      if(title != null) {
         g.setColor(16777215);
         g.a(title, Config.screenWidth >> 1, 2, 17);
      }
   }
}
