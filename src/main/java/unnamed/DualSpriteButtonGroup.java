/*
 * Manages a row-sorted set of map buttons: each has a cell position, an ActionSlot and a pressed
 * flag, and all share two animated sprites built from one sprite key. setup must run first,
 * because it allocates the three parallel arrays and every other method indexes them. Every screen
 * position adds the owner map's scrollX and scrollY. checkPress compares the lead unit's box with
 * each cell and sets pressed flags, drawSelected frames the flagged cells, and resetPressed clears
 * the flags. paintItem draws the buttons whose row value matches a requested one; collectLabels
 * lists those row values.
 */
package unnamed;

import java.util.Vector;

public final class DualSpriteButtonGroup {
    /**
     * Each entry holds a button's unscrolled x and y, and index i also addresses buttons[i] and
     * pressed[i].
     */
    public int[][] cellRects;
    public ActionSlot[] buttons;
    /**
     * checkPress only sets these flags and never clears them, so a flag stays set until
     * resetPressed runs.
     */
    public boolean[] pressed;
    /**
     * Both sprites load the same files; setup sets spriteUp to action 0 and spriteDown to action
     * 1.
     */
    public AnimatedSprite spriteUp;
    public AnimatedSprite spriteDown;
    public GameScene owner;

    public DualSpriteButtonGroup(GameScene owner) {
        this.owner = owner;
    }

    /**
     * Each pressed cell gets a frame at its scrolled position plus selectOffset, with 5 more
     * pixels in x. The method returns the last pressed index, or -1 when none is set: pressed
     * {false, true, true} draws two frames and returns 2.
     */
    public final int drawSelected(com.a.a.e.o g, com.a.a.e.p frameImage) {
        int selected = -1;
        int i = 0;
        while (i < this.pressed.length) {
            if (this.pressed[i]) {
                int x = this.owner.map.scrollX + this.cellRects[i][0] + Config.selectOffset[0] + 5;
                int y = this.owner.map.scrollY + this.cellRects[i][1] + Config.selectOffset[1];
                this.owner.drawFrameSprite(frameImage, x, y, Config.spriteSize[0], Config.spriteSize[1], g, Config.spriteSize[2], 6);
                // The centered prompt appears only when no cutscene is active.
                if (this.owner.cutscene == null) {
                    MessageBox.drawCenteredMessage(Config.messages[3], g);
                }

                selected = i;
            }

            ++i;
        }

        return selected;
    }

    /**
     * Each field ends up null, so any later call, including setup through owner.game, throws a
     * NullPointerException. A second dispose does nothing, because every step checks for null
     * first.
     */
    public final void dispose() {
        if (this.spriteUp != null) {
            this.spriteUp.image = null;
            this.spriteUp = null;
        }

        if (this.spriteDown != null) {
            this.spriteDown.image = null;
            this.spriteDown = null;
        }

        if (this.buttons != null) {
            int i = 0;
            while (i < this.buttons.length) {
                this.buttons[i].dispose();
                this.buttons[i] = null;
                ++i;
            }

            this.buttons = null;
        }

        if (this.cellRects != null) {
            int i = 0;
            while (i < this.cellRects.length) {
                this.cellRects[i] = null;
                ++i;
            }

            this.cellRects = null;
        }

        if (this.pressed != null) {
            this.pressed = null;
        }

        if (this.owner != null) {
            this.owner = null;
        }

    }

    /**
     * A button is drawn when yCoords[rowIndex] equals its cell y + upOffset[1] + scrollY. For
     * example, with cell y 40, upOffset[1] 10 and scrollY -20, it is drawn for the value 30.
     * Buttons sharing a row are all drawn in the same call.
     */
    public final void paintItem(com.a.a.e.o g, int[] yCoords, int rowIndex) {
        int i = 0;
        for (; i < this.cellRects.length; ++i) {
            if (yCoords[rowIndex] == this.cellRects[i][1] + Config.upOffset[1] + this.owner.map.scrollY) {
                this.buttons[i].draw(this.spriteUp, this.spriteDown, g, this.owner.map.scrollX + this.cellRects[i][0], this.owner.map.scrollY + this.cellRects[i][1]);
                if (Config.debugFlag && Config.debugEnabled) {
                    DrawUtil.drawOutlinedText(g, String.valueOf(i), this.owner.map.scrollX + this.cellRects[i][0], this.owner.map.scrollY + this.cellRects[i][1], 20, 16777215, 0);
                }

                // spriteUp is shared by every button, so it advances once per call that draws
                // button 0, not once per button. It does not advance in a call whose row skips
                // button 0.
                if (i == 0) {
                    this.spriteUp.update();
                }
            }
        }

    }

    /**
     * Appends one string per button, computed with the same formula paintItem compares, so buttons
     * sharing a row produce duplicate strings.
     */
    public final void collectLabels(Vector vec) {
        int i = 0;
        while (i < this.buttons.length) {
            vec.addElement(String.valueOf(this.cellRects[i][1] + Config.upOffset[1] + this.owner.map.scrollY));
            ++i;
        }

    }

    /**
     * Only the first two values of each input row are copied. actionIds and roleIds need at least
     * cellRects.length entries, or the loop throws ArrayIndexOutOfBoundsException. Every slot is
     * built with the constant 2, where SpriteButtonGroup passes 1.
     */
    public final void setup(int[][] cellRects, int[][] actionIds, String spriteKey, int[] roleIds) {
        this.buttons = new ActionSlot[cellRects.length];
        this.cellRects = new int[cellRects.length][2];
        this.pressed = new boolean[cellRects.length];
        int i = 0;
        for (; i < this.buttons.length; ++i) {
            this.buttons[i] = new ActionSlot(this.owner.game, 2, actionIds[i], roleIds[i]);
            this.cellRects[i][0] = cellRects[i][0];
            this.cellRects[i][1] = cellRects[i][1];
        }

        this.spriteUp = new AnimatedSprite(spriteKey + ".sprite", spriteKey + ".png");
        this.spriteDown = new AnimatedSprite(spriteKey + ".sprite", spriteKey + ".png");
        this.spriteUp.setAction(0);
        this.spriteDown.setAction(1);
    }

    /**
     * The lead box is (leadUnit.x + regions[0], leadUnit.y + regions[1], regions[2], regions[3]).
     * Each cell's box comes from upOffset[2..5]. Every overlapping button is flagged, not just the
     * first. With no lead unit, nothing is flagged and the result is false.
     */
    public final boolean checkPress(int[] regions) {
      boolean consumed = false;

      if (this.owner.game.squad.leadUnit == null) {
          return false;
      }

      int i = 0;
      while (i < this.buttons.length) {
          if (DrawUtil.rectsOverlap(
                  this.owner.game.squad.leadUnit.x + regions[0],
                  this.owner.game.squad.leadUnit.y + regions[1],
                  regions[2], regions[3],
                  this.owner.map.scrollX + this.cellRects[i][0] + Config.upOffset[2],
                  this.owner.map.scrollY + this.cellRects[i][1] + Config.upOffset[3],
                  Config.upOffset[4], Config.upOffset[5])) {

              // While the party is carrying, the press is recorded but not reported as consumed and
              // the party is not stopped.
              if (this.owner.game.squad.carrying) {
                  this.pressed[i] = true;
              } else {
                  // The squad is told to stop only in this branch, and true is returned if at
                  // least one button is hit this way.
                  this.owner.game.squad.moveQueued = true;
                  this.owner.game.squad.blocked = true;
                  this.pressed[i] = true;
                  consumed = true;
              }
          }
          ++i;
      }
      return consumed;
    }

    /**
     * Runs the same overlap test as checkPress without touching flags or the squad. It checks
     * every button and returns true if any one overlaps.
     */
    public final boolean checkHover(int[] regions) {
      boolean hit = false;

      if (this.owner.game.squad.leadUnit == null) {
          return false;
      }

      int i = 0;
      while (i < this.buttons.length) {
          hit |= DrawUtil.rectsOverlap(
                  this.owner.game.squad.leadUnit.x + regions[0],
                  this.owner.game.squad.leadUnit.y + regions[1],
                  regions[2], regions[3],
                  this.owner.map.scrollX + this.cellRects[i][0] + Config.upOffset[2],
                  this.owner.map.scrollY + this.cellRects[i][1] + Config.upOffset[3],
                  Config.upOffset[4], Config.upOffset[5]);
          ++i;
      }

      return hit;
    }

    public final void resetPressed() {
        int i = 0;
        while (i < this.pressed.length) {
            this.pressed[i] = false;
            ++i;
        }

    }
}
