/*
 * Drives a roaming map enemy that wanders, chases the lead unit and starts a battle on contact.
 * update runs once per frame and does nothing while any of several world flags, the overlay mode
 * or Config.updatesLocked is set. Otherwise it either counts down a hidden period or moves the
 * sprite. It steps toward the lead unit while the hero box overlaps the roaming box, and otherwise
 * alternates random-length wander and idle phases driven by timer and needsRethink. Contact sets
 * hidden and the world's battleFlash, render draws the animated strip only while not hidden, and
 * release drops the game reference.
 */
package unnamed;

import com.a.a.e.o;
import com.a.a.e.p;

public final class Enemy {
   /**
    * Wander direction as used by blockedAhead and the move switch in update: 0 down, 1 up, 2 left,
    * 3 right.
    */
   private int dir;
   public GameView game;
   public int posX;
   public int posY;
   private int width;
   private int height;
   /**
    * minX, minY, rangeW and rangeH describe the roaming box in the coordinates passed to
    * map.collides. Adding scrollX or scrollY moves them into the space of posX and posY.
    */
   private int minX;
   private int minY;
   private int rangeW;
   private int rangeH;
   private int frameCount;
   /**
    * frame is the strip column being drawn. frameTick counts drawn calls so that each column shows
    * for two of them.
    */
   private int frame;
   private int frameTick;
   public boolean hidden;
   /**
    * Counts updates spent hidden and is reset to 0 when the enemy reappears.
    */
   public int hideTimer;
   /**
    * Counts down the current wander or idle phase. The start value 10 is never read, because
    * needsRethink starts true and the first wander-branch update replaces it.
    */
   private int timer = 10;
   private boolean wandering;
   /**
    * Set when a phase ends. The next update that does not chase flips between wandering and
    * idling.
    */
   public boolean needsRethink;

   public Enemy(GameView game, int posX, int posY, int width, int height, int frameCount, int minX, int minY, int rangeW, int rangeH) {
      this.game = game;
      this.posX = posX;
      this.posY = posY;
      this.width = width;
      this.height = height;
      this.minX = minX;
      this.minY = minY;
      this.rangeW = rangeW;
      this.rangeH = rangeH;
      this.frameCount = frameCount;
      this.posX = posX;
      this.posY = posY;
      this.wandering = false;
      // Starting true makes the first non-chasing update begin a wander phase with a fresh timer
      // and direction.
      this.needsRethink = true;
   }

   private void drawFrames(p image, o g) {
      if(DrawUtil.isOnScreen(this.posX, this.posY, this.width, this.height)) {
         g.setClip(this.posX, this.posY, this.width, this.height);
         // The whole strip is drawn shifted left by width times frame, so the clip shows only that
         // column. Off screen nothing is drawn and the animation does not advance.
         g.a(image, this.posX - this.width * this.frame, this.posY, 20);
         ++this.frameTick;
         // frame advances on every second drawn call, so with frameCount 4 one cycle takes 8
         // calls.
         if(this.frameTick % 2 == 0) {
            ++this.frame;
         }

         if(this.frame == this.frameCount) {
            this.frame = 0;
            this.frameTick = 0;
         }

         // Restores the full-screen clip for whatever draws next.
         g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
      }

   }

   // Returns true and asks for a new direction when the current direction is blocked
   private boolean blockedAhead() {
      boolean blocked = false;
      switch(this.dir) {
      case 0:
         // Down tests the bottom edge, posY + height, against the box bottom. The up case below
         // tests that same bottom edge against the box top.
         if(this.game.gameWorld.map.collides(this.posX + Config.probeDown[0] - this.game.gameWorld.map.scrollX, this.posY + Config.probeDown[1] - this.game.gameWorld.map.scrollY, Config.probeDown[2], Config.probeDown[3]) || this.posY + this.height >= this.minY + this.rangeH + this.game.gameWorld.map.scrollY) {
            this.timer = 0;
            this.needsRethink = true;
            blocked = true;
         }
         break;
      case 1:
         if(this.game.gameWorld.map.collides(this.posX + Config.probeUp[0] - this.game.gameWorld.map.scrollX, this.posY + Config.probeUp[1] - this.game.gameWorld.map.scrollY, Config.probeUp[2], Config.probeUp[3]) || this.posY + this.height <= this.minY + this.game.gameWorld.map.scrollY) {
            this.timer = 0;
            this.needsRethink = true;
            blocked = true;
         }
         break;
      case 2:
         if(this.game.gameWorld.map.collides(this.posX + Config.probeLeft[0] - this.game.gameWorld.map.scrollX, this.posY + Config.probeLeft[1] - this.game.gameWorld.map.scrollY, Config.probeLeft[2], Config.probeLeft[3]) || this.posX <= this.minX + this.game.gameWorld.map.scrollX) {
            this.timer = 0;
            this.needsRethink = true;
            blocked = true;
         }
         break;
      case 3:
         if(this.game.gameWorld.map.collides(this.posX + Config.probeRight[0] - this.game.gameWorld.map.scrollX, this.posY + Config.probeRight[1] - this.game.gameWorld.map.scrollY, Config.probeRight[2], Config.probeRight[3]) || this.posX + this.width >= this.minX + this.rangeW + this.game.gameWorld.map.scrollX) {
            this.timer = 0;
            this.needsRethink = true;
            blocked = true;
         }
      }

      return blocked;
   }

   private boolean seesPlayer() {
      // Detection uses the roaming box, not the sprite. The player is seen whenever the hero box
      // overlaps the area, and never while the party is carrying.
      return this.game.squad.carrying?false:DrawUtil.rectsOverlap(this.game.squad.leadUnit.x + Config.heroBoxes[0][0], this.game.squad.leadUnit.y + Config.heroBoxes[0][1], Config.heroBoxes[0][2], Config.heroBoxes[0][3], this.minX + this.game.gameWorld.map.scrollX, this.minY + this.game.gameWorld.map.scrollY, this.rangeW, this.rangeH);
   }

   /**
    * Unlike seesPlayer, this uses the sprite's own hit box at posX, posY and ignores carrying,
    * which update checks separately.
    */
   private boolean touchesPlayer() {
      return DrawUtil.rectsOverlap(this.game.squad.leadUnit.x + Config.heroBoxes[0][0], this.game.squad.leadUnit.y + Config.heroBoxes[0][1], Config.heroBoxes[0][2], Config.heroBoxes[0][3], this.posX + Config.enemyBox[0], this.posY + Config.enemyBox[1], Config.enemyBox[2], Config.enemyBox[3]);
   }

   private void pickDirection() {
      // The upper bound is assumed exclusive, so the result is 0 to 3, matching the dir cases in
      // blockedAhead.
      this.dir = DrawUtil.randomRange(0, 4);
   }

   private void toggleWandering() {
      // Each switch draws a new phase length. Only the start of a wander draws a direction, so an
      // idle phase keeps the last dir.
      if(this.wandering) {
         this.resetTimer();
         this.wandering = false;
      } else {
         this.resetTimer();
         this.pickDirection();
         this.wandering = true;
      }

      this.needsRethink = false;
   }

   /**
    * Uses its own numbering, 1 up, 2 down, 3 left, 4 right, unlike dir in blockedAhead. It only
    * reports and leaves timer and needsRethink alone.
    */
   private boolean blocked(int direction) {
      boolean result = false;
      switch(direction) {
      case 1:
         if(this.game.gameWorld.map.collides(this.posX + Config.probeUp[0] - this.game.gameWorld.map.scrollX, this.posY + Config.probeUp[1] - this.game.gameWorld.map.scrollY, Config.probeUp[2], Config.probeUp[3]) || this.posY + this.height <= this.minY + this.game.gameWorld.map.scrollY) {
            result = true;
         }
         break;
      case 2:
         if(this.game.gameWorld.map.collides(this.posX + Config.probeDown[0] - this.game.gameWorld.map.scrollX, this.posY + Config.probeDown[1] - this.game.gameWorld.map.scrollY, Config.probeDown[2], Config.probeDown[3]) || this.posY + this.height >= this.minY + this.rangeH + this.game.gameWorld.map.scrollY) {
            result = true;
         }
         break;
      case 3:
         if(this.game.gameWorld.map.collides(this.posX + Config.probeLeft[0] - this.game.gameWorld.map.scrollX, this.posY + Config.probeLeft[1] - this.game.gameWorld.map.scrollY, Config.probeLeft[2], Config.probeLeft[3]) || this.posX <= this.minX + this.game.gameWorld.map.scrollX) {
            result = true;
         }
         break;
      case 4:
         if(this.game.gameWorld.map.collides(this.posX + Config.probeRight[0] - this.game.gameWorld.map.scrollX, this.posY + Config.probeRight[1] - this.game.gameWorld.map.scrollY, Config.probeRight[2], Config.probeRight[3]) || this.posX + this.width >= this.minX + this.rangeW + this.game.gameWorld.map.scrollX) {
            result = true;
         }
      }

      return result;
   }

   private void resetTimer() {
      // Phase lengths are counted in updates.
      this.timer = DrawUtil.randomRange(10, 80);
   }

   public final void update() {
      // Any of these flags freezes the enemy entirely, including the hide countdown and the phase
      // timers.
      if(!this.game.gameWorld.choiceActive && !this.game.gameWorld.dialogActive && !this.game.gameWorld.secondaryExit && !this.game.gameWorld.showGoal) {
         if(this.game.mode != this.game.STATE_OVERLAY) {
            if(!this.game.gameWorld.transitionPending && !this.game.gameWorld.darkenScreen && !Config.updatesLocked) {
               if(this.hidden) {
                  // Post-increment: with hideTimer at 0, the test first passes on its 202nd call,
                  // so the enemy stays hidden for 202 updates.
                  if(this.hideTimer++ > 200) {
                     this.hideTimer = 0;
                     this.hidden = false;
                  }
               } else {
                  // A touch only counts when the party is not carrying and no cutscene runs. The
                  // hidden flag prevents repeated hits on the following frames.
                  if(this.touchesPlayer() && !this.game.squad.carrying && this.game.gameWorld.cutscene == null) {
                     // While hidden, render skips the enemy and update neither moves it nor tests
                     // contact.
                     this.hidden = true;
                     this.game.gameWorld.battleFlash = true;
                  }

                  // Chasing replaces the wander logic, so timer and needsRethink stay as they were
                  // until the hero box leaves the area.
                  if(this.seesPlayer()) {
                     // Each axis steps 2 pixels toward the lead unit, comparing the sprite's
                     // horizontal centre and its bottom with the unit's x and y. blocked stops a
                     // step at walls and at the box edges.
                     if(this.posX + (Config.enemySize[0] >> 1) < this.game.squad.leadUnit.x && !this.blocked(4)) {
                        this.posX += 2;
                     }

                     if(this.posX + (Config.enemySize[0] >> 1) > this.game.squad.leadUnit.x && !this.blocked(3)) {
                        this.posX -= 2;
                     }

                     if(this.posY + Config.enemySize[1] < this.game.squad.leadUnit.y && !this.blocked(2)) {
                        this.posY += 2;
                     }

                     if(this.posY + Config.enemySize[1] > this.game.squad.leadUnit.y && !this.blocked(1)) {
                        this.posY -= 2;
                     }
                  } else {
                     if(this.needsRethink) {
                        this.toggleWandering();
                     }

                     if(this.wandering) {
                        // Post-decrement: a phase started with timer T moves on T updates, 3
                        // pixels each, and ends on the next one.
                        if(this.timer-- > 0) {
                           // A block ends the phase at once through timer = 0 and needsRethink.
                           if(!this.blockedAhead()) {
                              switch(this.dir) {
                              case 0:
                                 this.posY += 3;
                                 break;
                              case 1:
                                 this.posY -= 3;
                                 break;
                              case 2:
                                 this.posX -= 3;
                                 break;
                              case 3:
                                 this.posX += 3;
                              }
                           }
                        } else {
                           this.timer = 0;
                           this.needsRethink = true;
                        }
                     } else if(this.timer-- < 0) {
                        this.timer = 0;
                        this.needsRethink = true;
                     }
                  }
               }

            }
         }
      }
   }

   public final void render(p image, o g, int index) {
      if(!this.hidden) {
         this.drawFrames(image, g);
         if(Config.debugMode && Config.showEnemyIds) {
            // index is used only here, to label the sprite with its number when both debug flags
            // are set.
            DrawUtil.drawOutlinedText(g, String.valueOf(index), this.posX, this.posY, 20, 0xFFFFFF, 0);
         }
      }

   }

   public final void release() {
      // After this, update throws because it reads game on its first line.
      if(this.game != null) {
         this.game = null;
      }

   }
}
