/*
 * A single-sprite version of the map button group: parallel arrays of cell positions, ActionSlots
 * and pressed flags, with every screen position offset by the owner map's scroll. It uses
 * downOffset for row values and hit boxes, selectOffsetB and messages[2] for the selection frame,
 * and slot type 1. checkPress sets the flags, drawSelected frames the flagged cells and
 * resetPressed clears them. setup must run before any other method.
 */
package unnamed;

import java.util.Vector;

public final class SpriteButtonGroup {
  public int[][] cellRects;
  public ActionSlot[] buttons;
  public boolean[] pressed;
  public AnimatedSprite sprite;
  public GameScene owner;

  public SpriteButtonGroup(GameScene owner) {
    this.owner = owner;
  }

  /**
   * Returns the last pressed index, or -1 if none. The centered message is drawn once for each
   * pressed cell.
   */
  public final int drawSelected(com.a.a.e.o g, com.a.a.e.p frameImage) {
    int selected = -1;
    int i = 0;
    while (i < this.pressed.length) {
      if (this.pressed[i]) {
        int x = this.owner.map.scrollX + this.cellRects[i][0] + Config.selectOffsetB[0] + 5;
        int y = this.owner.map.scrollY + this.cellRects[i][1] + Config.selectOffsetB[1];

        this.owner.drawFrameSprite(frameImage, x, y, Config.spriteSize[0], Config.spriteSize[1], g, Config.spriteSize[2], 6);
        if (this.owner.cutscene == null) {
          MessageBox.drawCenteredMessage(Config.messages[2], g);
        }

        selected = i;
      }

      ++i;
    }

    return selected;
  }

  /**
   * After this every field is null, so any further call except dispose throws a
   * NullPointerException.
   */
  public final void dispose() {
    if (this.sprite != null) {
      this.sprite.image = null;
      this.sprite = null;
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
   * Draws each button whose cell y + downOffset[1] + scrollY equals yCoords[rowIndex]. null is
   * passed as the second sprite, and this method never calls update on the sprite.
   */
  public final void paintItem(com.a.a.e.o g, int[] yCoords, int rowIndex) {
    int i = 0;
    for (; i < this.cellRects.length; ++i) {
      if (yCoords[rowIndex] == this.cellRects[i][1] + Config.downOffset[1] + this.owner.map.scrollY) {
        this.buttons[i].draw(this.sprite, null, g, this.owner.map.scrollX + this.cellRects[i][0], this.owner.map.scrollY + this.cellRects[i][1]);
        if (Config.debugFlag && Config.debugEnabled) {
          DrawUtil.drawOutlinedText(g, String.valueOf(i), this.owner.map.scrollX + this.cellRects[i][0], this.owner.map.scrollY + this.cellRects[i][1], 20, 16777215, 0);
        }
      }
    }

  }

  /**
   * Appends one string per button, built from the same row formula paintItem compares, including
   * duplicates.
   */
  public final void collectLabels(Vector vec) {
    int i = 0;
    while (i < this.buttons.length) {
      vec.addElement(String.valueOf(this.cellRects[i][1] + Config.downOffset[1] + this.owner.map.scrollY));
      ++i;
    }

  }

  /**
   * The input arrays need at least cellRects.length entries. No setAction call is made, so the
   * sprite keeps its initial action.
   */
  public final void setup(int[][] cellRects, int[][] actionIds, String spriteKey, int[] roleIds) {
    this.buttons = new ActionSlot[cellRects.length];
    this.cellRects = new int[cellRects.length][2];
    this.pressed = new boolean[cellRects.length];
    int i = 0;
    for (; i < this.buttons.length; ++i) {
      this.buttons[i] = new ActionSlot(this.owner.game, 1, actionIds[i], roleIds[i]);
      this.cellRects[i][0] = cellRects[i][0];
      this.cellRects[i][1] = cellRects[i][1];
    }

    this.sprite = new AnimatedSprite(spriteKey + ".sprite", spriteKey + ".png");
  }

  /**
   * Tests the lead unit's offset box against each cell's downOffset[2..5] box and flags every
   * overlap. When there is no lead unit, it returns false with no flags set.
   */
  public final boolean checkPress(int[] regions) {
    boolean intercepted = false;
    if (this.owner.game.squad.leadUnit == null) return false;
    int i = 0;
    while (i < this.buttons.length) {
      if (DrawUtil.rectsOverlap(
          this.owner.game.squad.leadUnit.x + regions[0],
          this.owner.game.squad.leadUnit.y + regions[1],
          regions[2], regions[3],
          this.cellRects[i][0] + Config.downOffset[2] + this.owner.map.scrollX,
          this.cellRects[i][1] + Config.downOffset[3] + this.owner.map.scrollY,
          Config.downOffset[4], Config.downOffset[5])) {
        // While the party is carrying, the press is marked without being reported as intercepted.
        if (this.owner.game.squad.carrying) {
          this.pressed[i] = true;
        } else {
          this.owner.game.squad.moveQueued = true;
          this.owner.game.squad.blocked = true;
          this.pressed[i] = true;
          intercepted = true;
        }
      }
      ++i;
    }
    return intercepted;
  }

  /**
   * The same overlap test with no side effects; true if any button overlaps.
   */
  public final boolean checkHover(int[] regions) {
    boolean hover = false;
    if (this.owner.game.squad.leadUnit == null) {
      return false;
    } else {
      int i = 0;
      while (i < this.buttons.length) {
        hover |= DrawUtil.rectsOverlap(
            this.owner.game.squad.leadUnit.x + regions[0],
            this.owner.game.squad.leadUnit.y + regions[1],
            regions[2], regions[3],
            this.cellRects[i][0] + Config.downOffset[2] + this.owner.map.scrollX,
            this.cellRects[i][1] + Config.downOffset[3] + this.owner.map.scrollY,
            Config.downOffset[4], Config.downOffset[5]);
        ++i;
      }
      return hover;
    }
  }

  /**
   * Flags persist across checkPress calls, so drawSelected keeps framing a cell until this clears
   * it.
   */
  public final void resetPressed() {
    int i = 0;
    while (i < this.pressed.length) {
      this.pressed[i] = false;
      ++i;
    }

  }
}
