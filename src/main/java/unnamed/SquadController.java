/*
 * Moves a party of up to three sprites across a scrolling map. The input handlers set facing,
 * moving, carrying and a queued stop, and update applies them once per tick. Each tick the grab
 * sprite is snapped to the lead, then advance animates the units and calls moveUnits. moveUnits
 * steps the lead or scrolls the map and chains followers lead to second to third through the
 * follow methods. resolveState then turns queued stops and blocks into standing facings. Carry
 * mode hides the party behind a separate grab sprite and changes speed, scroll offset and
 * collision probe row; speed lives in the shared static currentSpeed.
 */
package unnamed;

import static unnamed.Config.*;

public final class SquadController {
  //--------------------------------------------------------------------------
  public int leadIndex, secondIndex, thirdIndex;
  /**
   * When true, every input handler returns without changing any state; update still runs.
   */
  public boolean inputBlocked;
  /**
   * Host view whose gameWorld supplies the map, layers and flags read on every tick and input
   * event; release clears it.
   */
  public GameView owner;

  /**
   * Row of the direction probe tables used for collision: 0 while walking, 1 while carrying, as
   * set by setCarrying.
   */
  public int probeFrame;
  /**
   * Added to the lead's y before the half-screen test for vertical scrolling; it is carryOffset
   * while carrying, else 0. Horizontal scrolling ignores it.
   */
  private int grabOffset;
  /**
   * moveQueued is a pending stop from a released key or pointer; blocked is set by moveUnits when
   * this tick's step was refused; resolveState consumes both. moving lets advance take a step.
   */
  public boolean moveQueued, blocked, moving, carrying;
  /**
   * 0 down, 1 up, 2 left, 3 right while walking, and 4 to 7 the matching standing states; -1 makes
   * advance skip all animation. The value is also used directly as the lead's action index.
   */
  public int facing;
  /**
   * The second and third units may be null; grabSprite exists only from entering carry mode until
   * leaving it or release.
   */
  public AnimatedSprite leadUnit, secondUnit, thirdUnit, grabSprite;

  public SquadController(GameView host) {
    this.owner = host;
    // currentSpeed is a static from Config shared by every controller, so construction resets it
    // to walking speed whatever an earlier carry mode left there.
    currentSpeed = walkSpeed;
  }





  // Switches a unit from its walking animation (0-3) to the matching standing one (4-7).
  private static void applyFacing(AnimatedSprite unit) {
    switch (unit.action) {
      case 0:
        unit.setAction(4);
        return;
      case 1:
        unit.setAction(5);
        return;
      case 2:
        unit.setAction(6);
        return;
      case 3:
        unit.setAction(7);
        return;
      default:
        return;
    }
  }

  /**
   * Chain step while walking left. The follower first closes any vertical gap to its leader, and
   * only when the rows match does it step left, stopping within alignTolerance. With targetVisible
   * false it never steps horizontally and may only turn to face left. Example with tolerance 16
   * and leader x 100: a follower at 120 steps left, while one at 116 only turns to face left.
   */
  private void followLeft(AnimatedSprite leader, AnimatedSprite follower, boolean targetVisible) {
    if (follower.y < leader.y) {
      if (follower.action != 0) {
        follower.setAction(0);
      }
      follower.moveBy(0, currentSpeed);
    } else if (follower.y > leader.y) {
      if (follower.action != 1) {
        follower.setAction(1);
      }
      follower.moveBy(0, -currentSpeed);
    } else if (follower.x + this.owner.gameWorld.map.scrollX > (leader.x + this.owner.gameWorld.map.scrollX) + alignTolerance && targetVisible) {
      if (follower.action != 2) {
        follower.setAction(2);
      }
      follower.moveBy(-currentSpeed, 0);
    } else if (leader.x <= follower.x - alignTolerance && follower.action != 2) {
      follower.setAction(2);
    }
  }

  // True when none of the probe rectangles around the lead unit is blocked.
  private boolean canRegroup() {
    return !(this.owner.gameWorld.map.collides((leadUnit.x + rightProbe[1][0]) - this.owner.gameWorld.map.scrollX, (leadUnit.y + rightProbe[1][1]) - this.owner.gameWorld.map.scrollY, rightProbe[1][2], rightProbe[1][3]) || this.owner.gameWorld.map.collides((leadUnit.x + leftProbe[1][0]) - this.owner.gameWorld.map.scrollX, (leadUnit.y + leftProbe[1][1]) - this.owner.gameWorld.map.scrollY, leftProbe[1][2], leftProbe[1][3]) || this.owner.gameWorld.map.collides((leadUnit.x + downProbe[1][0]) - this.owner.gameWorld.map.scrollX, (leadUnit.y + downProbe[1][1]) - this.owner.gameWorld.map.scrollY, downProbe[1][2], downProbe[1][3]) || this.owner.gameWorld.map.collides((leadUnit.x + upProbe[1][0]) - this.owner.gameWorld.map.scrollX, (leadUnit.y + upProbe[1][1]) - this.owner.gameWorld.map.scrollY, upProbe[1][2], upProbe[1][3]) || this.owner.gameWorld.occupiedAt(rightProbe[1]) || this.owner.gameWorld.occupiedAt(leftProbe[1]) || this.owner.gameWorld.occupiedAt(downProbe[1]) || this.owner.gameWorld.occupiedAt(upProbe[1]));
  }

  /**
   * Chain step while the party walks right: the mirror image of followLeft, using the
   * right-facing walk animation 3.
   */
  private void followRight(AnimatedSprite leader, AnimatedSprite follower, boolean targetVisible) {
    if (follower.y < leader.y) {
      if (follower.action != 0) {
        follower.setAction(0);
      }
      follower.moveBy(0, currentSpeed);
    } else if (follower.y > leader.y) {
      if (follower.action != 1) {
        follower.setAction(1);
      }
      follower.moveBy(0, -currentSpeed);
    } else if (follower.x + this.owner.gameWorld.map.scrollX < (leader.x - alignTolerance) + this.owner.gameWorld.map.scrollX && targetVisible) {
      if (follower.action != 3) {
        follower.setAction(3);
      }
      follower.moveBy(currentSpeed, 0);
    } else if (leader.x >= follower.x + alignTolerance && follower.action != 3) {
      follower.setAction(3);
    }
  }

  /**
   * Chain step while walking up: the follower first slides horizontally onto its leader's column,
   * then moves up while it is more than alignTolerance below the leader. With targetVisible false
   * it makes no vertical step and may only turn to face up.
   */
  private void followUp(AnimatedSprite leader, AnimatedSprite follower, boolean targetVisible) {
    if (follower.x < leader.x) {
      follower.moveBy(currentSpeed, 0);
      if (follower.action != 3) {
        follower.setAction(3);
      }
    } else if (follower.x > leader.x) {
      follower.moveBy(-currentSpeed, 0);
      if (follower.action != 2) {
        follower.setAction(2);
      }
    } else if (follower.y + this.owner.gameWorld.map.scrollY > (leader.y + alignTolerance) + this.owner.gameWorld.map.scrollY && targetVisible) {
      if (follower.action != 1) {
        follower.setAction(1);
      }
      follower.moveBy(0, -currentSpeed);
    } else if (leader.y <= follower.y - alignTolerance && follower.action != 1) {
      follower.setAction(1);
    }
  }

  /**
   * Chain step while walking down, with the follower trailing above its leader. It reads no scroll
   * values and so is static. Example with tolerance 16 and leader y 200: a follower at 180 steps
   * down, one at exactly 184 only turns to face down, and one at 190 does nothing.
   */
  private static void followDown(AnimatedSprite leader, AnimatedSprite follower, boolean targetVisible) {
    if (follower.x < leader.x) {
      follower.moveBy(currentSpeed, 0);
      if (follower.action != 3) {
        follower.setAction(3);
      }
    } else if (follower.x > leader.x) {
      follower.moveBy(-currentSpeed, 0);
      if (follower.action != 2) {
        follower.setAction(2);
      }
    } else if (follower.y < leader.y - alignTolerance && targetVisible) {
      if (follower.action != 0) {
        follower.setAction(0);
      }
      follower.moveBy(0, currentSpeed);
    } else if (leader.y >= follower.y + alignTolerance && follower.action != 0) {
      follower.setAction(0);
    }
  }

  /**
   * Runs each present unit's animation update and, when moving, one movement step. leadUnit is
   * updated without a null check, so it must exist whenever facing is not -1.
   */
  private void advance() {
    if (this.facing != -1) {
      this.leadUnit.update();
      if (this.secondUnit != null) {
        this.secondUnit.update();
      }
      if (this.thirdUnit != null) {
        this.thirdUnit.update();
      }
      if (this.moving && this.leadUnit != null) {
        moveUnits();
      }
    }
  }

  // Moves the lead unit one step; past the middle of the screen the map scrolls instead while it can.
  private void moveUnits() {
    // While paused is set no step is taken, and blocked keeps its value from the last step.
    if (!paused && this.leadUnit != null) {
      // Every step attempt first clears the pressed, selected and active markers in the world's
      // layers, even when the step is then refused.
      if (this.owner.gameWorld.npcLayer != null) {
        this.owner.gameWorld.npcLayer.resetPressed();
      }
      if (this.owner.gameWorld.monsterLayer != null) {
        this.owner.gameWorld.monsterLayer.resetPressed();
      }
      if (this.owner.gameWorld.savePoints != null) {
        this.owner.gameWorld.savePoints.clearSelection();
      }
      if (this.owner.gameWorld.npcManager != null) {
        this.owner.gameWorld.npcManager.clearActive();
      }
      // Reset so that only a refusal in this step reaches resolveState.
      this.blocked = false;
      switch (this.facing) {
        case 0:
          // While carrying, only the grab sprite's screen position is tested, against the bottom
          // edge plus a margin, and the map probe is skipped. Otherwise the probe rectangle is
          // offset from the lead and converted to map coordinates by subtracting the scroll.
          // Either refusal sets moveQueued and blocked so that resolveState stops the party.
          if (this.carrying && this.grabSprite != null) {
            if (this.grabSprite.y + edgeMargins[1] > screenHeight) {
              this.moveQueued = true;
              this.blocked = true;
              return;
            }
          } else if (this.owner.gameWorld.map.collides((this.leadUnit.x + downProbe[this.probeFrame][0]) - this.owner.gameWorld.map.scrollX, (this.leadUnit.y + downProbe[this.probeFrame][1]) - this.owner.gameWorld.map.scrollY, downProbe[this.probeFrame][2], downProbe[this.probeFrame][3])) {
            this.moveQueued = true;
            this.blocked = true;
            return;
          }
          // A hit from blockedAt also cancels the step but sets neither flag, so moving stays true
          // and the walk animation keeps running.
          if (!this.owner.gameWorld.blockedAt(downProbe[this.probeFrame])) {
            int screenMidHeight = screenHeight / 2;
            // Past mid-screen the map scrolls instead of the lead moving, unless the map's bottom
            // edge is already on screen. Example with screenHeight 320 and pixelHeight 640:
            // scrollY -300 gives 340, so the map scrolls up; at -320 the sum is 320 and the lead
            // walks on.
            if (this.leadUnit.y + this.grabOffset > screenMidHeight) {
              if (this.owner.gameWorld.map.scrollY + this.owner.gameWorld.map.pixelHeight <= screenHeight) {
                this.leadUnit.moveBy(0, currentSpeed);
                if (this.secondUnit != null) {
                  followDown(this.leadUnit, this.secondUnit, true);
                }
                if (this.thirdUnit != null) {
                  followDown(this.secondUnit, this.thirdUnit, true);
                }
              } else {
                // The lead stays put on screen while the map and world layers shift up. Followers
                // get targetVisible false and make no vertical step of their own; each is pushed
                // up with the scenery only while nearer than alignTolerance to the unit ahead, so
                // the gap grows to that tolerance.
                this.owner.gameWorld.map.scrollYBy(-currentSpeed);
                this.owner.gameWorld.shiftLayersY(-currentSpeed);
                if (this.secondUnit != null) {
                  followDown(this.leadUnit, this.secondUnit, false);
                  if (this.secondUnit.y > this.leadUnit.y - alignTolerance) {
                    this.secondUnit.moveBy(0, -currentSpeed);
                  }
                }
                if (this.thirdUnit != null) {
                  followDown(this.secondUnit, this.thirdUnit, false);
                  if (this.thirdUnit.y > this.secondUnit.y - alignTolerance) {
                    this.thirdUnit.moveBy(0, -currentSpeed);
                  }
                }
              }
            } else {
              this.leadUnit.moveBy(0, currentSpeed);
              if (this.secondUnit != null) {
                followDown(this.leadUnit, this.secondUnit, true);
              }
              if (this.thirdUnit != null) {
                followDown(this.secondUnit, this.thirdUnit, true);
              }
            }
            return;
          }
          return;
        case 1:
          // The carry edge tests use edgeMargins index 1 for down, 0 for up, 2 for left and 3 for
          // right.
          if (this.carrying && this.grabSprite != null) {
            if (this.grabSprite.y - edgeMargins[0] < 0) {
              this.moveQueued = true;
              this.blocked = true;
              return;
            }
          } else if (this.owner.gameWorld.map.collides((this.leadUnit.x + upProbe[this.probeFrame][0]) - this.owner.gameWorld.map.scrollX, (this.leadUnit.y + upProbe[this.probeFrame][1]) - this.owner.gameWorld.map.scrollY, upProbe[this.probeFrame][2], upProbe[this.probeFrame][3])) {
            this.moveQueued = true;
            this.blocked = true;
            return;
          }
          if (!this.owner.gameWorld.blockedAt(upProbe[this.probeFrame])) {
            if (this.leadUnit.y + this.grabOffset < screenHeight / 2) {
              // The lead walks instead of scrolling once scrollY is above -currentSpeed. Example
              // with currentSpeed 4: scrollY -8 scrolls to -4, -4 scrolls to 0, and from 0 the
              // lead itself moves up.
              if (this.owner.gameWorld.map.scrollY > -currentSpeed) {
                this.leadUnit.moveBy(0, -currentSpeed);
                if (this.secondUnit != null) {
                  followUp(this.leadUnit, this.secondUnit, true);
                }
                if (this.thirdUnit != null) {
                  followUp(this.secondUnit, this.thirdUnit, true);
                }
              } else {
                this.owner.gameWorld.map.scrollYBy(currentSpeed);
                this.owner.gameWorld.shiftLayersY(currentSpeed);
                if (this.secondUnit != null) {
                  followUp(this.leadUnit, this.secondUnit, false);
                  if (this.secondUnit.y < this.leadUnit.y + alignTolerance) {
                    this.secondUnit.moveBy(0, currentSpeed);
                  }
                }
                if (this.thirdUnit != null) {
                  followUp(this.secondUnit, this.thirdUnit, false);
                  if (this.thirdUnit.y < this.secondUnit.y + alignTolerance) {
                    this.thirdUnit.moveBy(0, currentSpeed);
                  }
                }
              }
            } else {
              this.leadUnit.moveBy(0, -currentSpeed);
              if (this.secondUnit != null) {
                followUp(this.leadUnit, this.secondUnit, true);
              }
              if (this.thirdUnit != null) {
                followUp(this.secondUnit, this.thirdUnit, true);
              }
            }
            return;
          }
          return;
        case 2:
          if (this.carrying && this.grabSprite != null) {
            if (this.grabSprite.x - edgeMargins[2] < 0) {
              this.moveQueued = true;
              this.blocked = true;
              return;
            }
          } else if (this.owner.gameWorld.map.collides((this.leadUnit.x + leftProbe[this.probeFrame][0]) - this.owner.gameWorld.map.scrollX, (this.leadUnit.y + leftProbe[this.probeFrame][1]) - this.owner.gameWorld.map.scrollY, leftProbe[this.probeFrame][2], leftProbe[this.probeFrame][3])) {
            this.moveQueued = true;
            this.blocked = true;
            return;
          }
          if (!this.owner.gameWorld.blockedAt(leftProbe[this.probeFrame])) {
            if (this.leadUnit.x < screenWidth / 2) {
              // Horizontal scrolling tests the lead's x alone, with no grabOffset. The scrollX
              // limit works like scrollY going up: with currentSpeed 4, -4 still scrolls to 0,
              // after which the lead walks.
              if (this.owner.gameWorld.map.scrollX > -currentSpeed) {
                this.leadUnit.moveBy(-currentSpeed, 0);
                if (this.secondUnit != null) {
                  followLeft(this.leadUnit, this.secondUnit, true);
                }
                if (this.thirdUnit != null) {
                  followLeft(this.secondUnit, this.thirdUnit, true);
                }
              } else {
                // The map shifts right under a stationary lead; followers are pushed right with it
                // while nearer than alignTolerance, so they keep trailing on the right.
                this.owner.gameWorld.map.scrollXBy(currentSpeed);
                this.owner.gameWorld.shiftLayersX(currentSpeed);
                if (this.secondUnit != null) {
                  followLeft(this.leadUnit, this.secondUnit, false);
                  if (this.secondUnit.x < this.leadUnit.x + alignTolerance) {
                    this.secondUnit.moveBy(currentSpeed, 0);
                  }
                }
                if (this.thirdUnit != null) {
                  followLeft(this.secondUnit, this.thirdUnit, false);
                  if (this.thirdUnit.x < this.secondUnit.x + alignTolerance) {
                    this.thirdUnit.moveBy(currentSpeed, 0);
                  }
                }
              }
            } else {
              this.leadUnit.moveBy(-currentSpeed, 0);
              if (this.secondUnit != null) {
                followLeft(this.leadUnit, this.secondUnit, true);
              }
              if (this.thirdUnit != null) {
                followLeft(this.secondUnit, this.thirdUnit, true);
              }
            }
            return;
          }
          return;
        case 3:
          if (this.carrying && this.grabSprite != null) {
            if (this.grabSprite.x + edgeMargins[3] > screenWidth) {
              this.moveQueued = true;
              this.blocked = true;
              return;
            }
          } else if (this.owner.gameWorld.map.collides((this.leadUnit.x + rightProbe[this.probeFrame][0]) - this.owner.gameWorld.map.scrollX, (this.leadUnit.y + rightProbe[this.probeFrame][1]) - this.owner.gameWorld.map.scrollY, rightProbe[this.probeFrame][2], rightProbe[this.probeFrame][3])) {
            this.moveQueued = true;
            this.blocked = true;
            return;
          }
          if (!this.owner.gameWorld.blockedAt(rightProbe[this.probeFrame])) {
            if (this.leadUnit.x > screenWidth / 2) {
              // Scrolling stops once the map's right edge is on screen. With screenWidth 240 and
              // pixelWidth 480, scrollX -236 gives 244 and the map scrolls, while -240 gives 240
              // and the lead walks.
              if (this.owner.gameWorld.map.scrollX + this.owner.gameWorld.map.pixelWidth <= screenWidth) {
                this.leadUnit.moveBy(currentSpeed, 0);
                if (this.secondUnit != null) {
                  followRight(this.leadUnit, this.secondUnit, true);
                }
                if (this.thirdUnit != null) {
                  followRight(this.secondUnit, this.thirdUnit, true);
                }
              } else {
                // The map shifts left beneath the lead, and followers are pulled left with it
                // while nearer than alignTolerance.
                this.owner.gameWorld.map.scrollXBy(-currentSpeed);
                this.owner.gameWorld.shiftLayersX(-currentSpeed);
                if (this.secondUnit != null) {
                  followRight(this.leadUnit, this.secondUnit, false);
                  if (this.secondUnit.x > this.leadUnit.x - alignTolerance) {
                    this.secondUnit.moveBy(-currentSpeed, 0);
                  }
                }
                if (this.thirdUnit != null) {
                  followRight(this.secondUnit, this.thirdUnit, false);
                  if (this.thirdUnit.x > this.secondUnit.x - alignTolerance) {
                    this.thirdUnit.moveBy(-currentSpeed, 0);
                  }
                }
              }
            } else {
              this.leadUnit.moveBy(currentSpeed, 0);
              if (this.secondUnit != null) {
                followRight(this.leadUnit, this.secondUnit, true);
              }
              if (this.thirdUnit != null) {
                followRight(this.secondUnit, this.thirdUnit, true);
              }
            }
            return;
          }
          return;
        // Standing facings 4 to 7 take no step, so moving may stay true after stopWalking without
        // anyone moving.
        default:
          return;
      }
    }
  }

  /**
   * Skipped while a cutscene runs. A change of facing restarts the lead (and grabbed) animation
   * and drops a queued stop for that tick. A queued stop or a block turns walking facing 0-3 into
   * the matching standing state 4-7 for all units.
   */
  private void resolveState() {
    // This runs after the step in update, so a stop queued before the tick still lets that tick's
    // step happen. The lead's standing animation is not set here: on the next tick its action
    // differs from the new facing, and the first branch applies it.
    if (this.owner.gameWorld.cutscene == null && this.leadUnit != null) {
      if (this.leadUnit.action != this.facing) {
        this.moveQueued = false;
        setUnitAnim(this.facing);
        if (this.carrying && this.grabSprite != null) {
          this.grabSprite.setAction(this.facing);
        }
      }
      // Facings already in 4 to 7 pass the switch unchanged, and the followers still get
      // applyFacing.
      if (this.moveQueued || this.blocked) {
        this.moving = false;
        this.moveQueued = false;
        switch (this.facing) {
          case 0:
            this.facing = 4;
            break;
          case 1:
            this.facing = 5;
            break;
          case 2:
            this.facing = 6;
            break;
          case 3:
            this.facing = 7;
            break;
        }
        if (this.secondUnit != null) {
          applyFacing(this.secondUnit);
        }
        if (this.thirdUnit != null) {
          applyFacing(this.thirdUnit);
        }
      }
    }
  }

  /**
   * Only the lead changes here; followers get their animations from the follow methods and
   * applyFacing.
   */
  private void setUnitAnim(int animIndex) {
    if (this.leadUnit != null) {
      this.leadUnit.setAction(animIndex);
    }
  }

  /**
   * Direction keys set facing 0 down, 1 up, 2 left, 3 right, and start movement. The action key
   * toggles carrying, but leaving carry mode needs canRegroup. In debug mode above debugThreshold
   * the key instead enters battle and freezes the party via stopWalking.
   */
  public final void onKeyPress(int keyCode) {
    if (!this.inputBlocked && !this.owner.gameWorld.battleFlash && !this.owner.gameWorld.showGoal) {
      if (keyCode == keyUp || keyCode == keyUpAlt) {
        this.moving = true;
        if (this.facing != 1) {
          this.facing = 1;
        }
      } else if (keyCode == keyDown || keyCode == keyDownAlt) {
        this.moving = true;
        if (this.facing != 0) {
          this.facing = 0;
        }
      } else {
        if (keyCode == keyLeft || keyCode == keyLeftAlt) {
          this.moving = true;
          if (this.facing != 2) {
            this.facing = 2;
          }
        } else if (keyCode == keyRight || keyCode == keyRightAlt) {
          this.moving = true;
          if (this.facing != 3) {
            this.facing = 3;
          }
        } else if (keyCode == actionKey && this.owner.isLocked) {
          if (this.owner.pointerInUse || !debugEnabled || this.owner.gameWorld.battleFlash || Cursor.current <= debugThreshold) {
            if (this.carrying) {
              // When canRegroup refuses, carry mode stays on with no other effect, and the key has
              // to be pressed again somewhere else.
              if (canRegroup()) {
                this.carrying = false;
                setCarrying(this.carrying);
              }
            } else {
              // carrying is also set inside setCarrying, which makes the actual change.
              this.carrying = true;
              setCarrying(this.carrying);
            }
          } else {
            this.owner.gameWorld.battleFlash = true;
            stopWalking();
          }
        }
      }
    }
  }

  /**
   * Creates the sprite for slot 1, 2 or 3 from unitTable[roleIndex]; any other slot does nothing.
   * Slot 1 keeps the old lead's position and action, or 0,0 and action 0 when there was none.
   * Slots 2 and 3 start on top of the lead with its action, so the lead must already exist. A
   * replaced sprite loses its actionTable first.
   */
  public final void spawnUnit(int slot, int roleIndex) {
    int action = 0;
    if (slot == 1) {
      int posX = 0;
      int posY = 0;
      if (this.leadUnit != null) {
        posX = this.leadUnit.x;
        posY = this.leadUnit.y;
        action = this.leadUnit.action;
        this.leadUnit.actionTable = null;
        this.leadUnit = null;
      }
      this.leadUnit = new AnimatedSprite(unitTable[roleIndex][0], unitTable[roleIndex][1]);
      this.leadUnit.setPosition(posX, posY);
      this.leadUnit.setAction(action);
      this.leadIndex = roleIndex;
    } else if (slot == 2) {
      if (this.secondUnit != null) {
        this.secondUnit.actionTable = null;
        this.secondUnit = null;
      }
      this.secondUnit = new AnimatedSprite(unitTable[roleIndex][0], unitTable[roleIndex][1]);
      this.secondUnit.setPosition(this.leadUnit.x, this.leadUnit.y);
      this.secondUnit.setAction(this.leadUnit.action);
      this.secondIndex = roleIndex;
    } else if (slot == 3) {
      if (this.thirdUnit != null) {
        this.thirdUnit.actionTable = null;
        this.thirdUnit = null;
      }
      this.thirdUnit = new AnimatedSprite(unitTable[roleIndex][0], unitTable[roleIndex][1]);
      this.thirdUnit.setPosition(this.leadUnit.x, this.leadUnit.y);
      this.thirdUnit.setAction(this.leadUnit.action);
      this.thirdIndex = roleIndex;
    }
  }

  /**
   * Both paths need an existing lead. Turning carry mode on reuses an existing grab sprite, so its
   * files stay those of the leadIndex at the time it was created.
   */
  public final void setCarrying(boolean enabled) {
    if (enabled) {
      this.grabOffset = carryOffset;
      if (this.grabSprite == null) {
        this.grabSprite = new AnimatedSprite("/other/che" + this.leadIndex + ".sprite", "/other/che" + this.leadIndex + ".png");
      }
      this.probeFrame = 1;
      this.grabSprite.setPosition(this.leadUnit.x, this.leadUnit.y);
      this.grabSprite.setAction(this.leadUnit.action);
      // The speed change is global through the static currentSpeed and applies both to the lead's
      // steps and to the follow methods.
      currentSpeed = carrySpeed;
      this.carrying = true;
      // The party is hidden, and only the grab sprite, placed on the lead at each update, stands
      // for it.
      this.leadUnit.visible = false;
      if (this.secondUnit != null) {
        this.secondUnit.visible = false;
      }
      if (this.thirdUnit != null) {
        this.thirdUnit.visible = false;
      }
      return;
    }
    // Leaving carry mode restores offset 0, probe row 0 and walk speed, then stacks both followers
    // on the lead's spot with its action. The follow steps spread them out again as the lead
    // moves.
    this.grabOffset = 0;
    this.probeFrame = 0;
    if (this.grabSprite != null) {
      this.grabSprite.actionTable = null;
      this.grabSprite = null;
      // Asks the JVM to collect the dropped sprite's data; the runtime may ignore the request.
      System.gc();
    }
    currentSpeed = walkSpeed;
    this.carrying = false;
    this.leadUnit.visible = true;
    if (this.secondUnit != null) {
      this.secondUnit.visible = true;
      this.secondUnit.setAction(this.leadUnit.action);
      this.secondUnit.setPosition(this.leadUnit.x, this.leadUnit.y);
    }
    if (this.thirdUnit != null) {
      this.thirdUnit.visible = true;
      this.thirdUnit.setAction(this.leadUnit.action);
      this.thirdUnit.setPosition(this.leadUnit.x, this.leadUnit.y);
    }
  }

  /**
   * Counts the non-null slots without checking that they are filled in order; the level queries
   * assume lead, then second, then third.
   */
  public final int unitCount() {
    int count = 0;
    if (this.leadUnit != null) {
      count = 1;
    }
    if (this.secondUnit != null) {
      count++;
    }
    if (this.thirdUnit != null) {
      return count + 1;
    }
    return count;
  }

  /**
   * Integer mean of the present units' levels, rounded down, or 0 with no units. Example: levels 7
   * and 8 give 15 >> 1 = 7, and 5, 6 and 8 give 19 / 3 = 6.
   */
  public final int averageLevel() {
    if (unitCount() == 1) {
      return UnitStats.level[this.leadIndex];
    }
    if (unitCount() == 2) {
      return (UnitStats.level[this.leadIndex] + UnitStats.level[this.secondIndex]) >> 1;
    }
    if (unitCount() == 3) {
      return (UnitStats.level[this.leadIndex] + UnitStats.level[this.secondIndex] + UnitStats.level[this.thirdIndex]) / 3;
    }
    return 0;
  }

  /**
   * Largest level among the present units, or 0 with none. With three units it sorts a local array
   * of the levels in descending order by exchange and takes the first: {4, 9, 6} becomes {9, 4, 6}
   * after i = 0, so 9 is returned.
   */
  public final int highestLevel() {
    int max;
    if (unitCount() == 1) {
      return UnitStats.level[this.leadIndex];
    }
    if (unitCount() == 2) {
      if (UnitStats.level[this.leadIndex] >= UnitStats.level[this.secondIndex]) {
        max = UnitStats.level[this.leadIndex];
      } else {
        max = UnitStats.level[this.secondIndex];
      }
    } else if (unitCount() != 3) {
      max = 0;
    } else {
      int[] levels = {UnitStats.level[this.leadIndex], UnitStats.level[this.secondIndex], UnitStats.level[this.thirdIndex]};
      for (int i = 0; i < levels.length; i++) {
        for (int j = i + 1; j < levels.length; j++) {
          if (levels[j] > levels[i]) {
            int tmp = levels[j];
            levels[j] = levels[i];
            levels[i] = tmp;
          }
        }
      }
      max = levels[0];
    }
    return max;
  }

  /**
   * True only when every present unit's current HP and MP are at least the maxima from UnitStats,
   * so values above the maximum also count. The lead's entries are read without checking
   * unitCount.
   */
  public final boolean isFullyRestored() {
    boolean ready = true;
    if (UnitStats.currentHp[this.leadIndex] < UnitStats.getMaxHp(this.leadIndex)) {
      ready = false;
    }
    if (UnitStats.currentMp[this.leadIndex] < UnitStats.getMaxMp(this.leadIndex)) {
      ready = false;
    }
    if (unitCount() > 1) {
      if (UnitStats.currentHp[this.secondIndex] < UnitStats.getMaxHp(this.secondIndex)) {
        ready = false;
      }
      if (UnitStats.currentMp[this.secondIndex] < UnitStats.getMaxMp(this.secondIndex)) {
        ready = false;
      }
    }
    if (unitCount() <= 2) {
      return ready;
    }
    if (UnitStats.currentHp[this.thirdIndex] < UnitStats.getMaxHp(this.thirdIndex)) {
      ready = false;
    }
    if (UnitStats.currentMp[this.thirdIndex] < UnitStats.getMaxMp(this.thirdIndex)) {
      // A third unit short on MP returns false at once; the earlier checks only collect into
      // ready.
      return false;
    }
    return ready;
  }

  /**
   * Releasing any of the eight direction keys queues a stop. It takes effect at the end of the
   * next update, after one more step.
   */
  public final void onKeyRelease(int keyCode) {
    if (!this.inputBlocked && !this.owner.gameWorld.battleFlash && !this.owner.gameWorld.showGoal) {
      if (keyCode == keyUp || keyCode == keyDown || keyCode == keyLeft || keyCode == keyRight || keyCode == keyUpAlt || keyCode == keyLeftAlt || keyCode == keyRightAlt || keyCode == keyDownAlt) {
        if (!this.moveQueued) {
          this.moveQueued = true;
        }
      }
    }
  }

  /**
   * Touch counterpart of onKeyPress. Buttons are tested in the order up, down, left, right,
   * action, and only the first hit acts. The action button follows the same carry and battle rules
   * as the action key.
   */
  public final void onTouch(int x, int y) {
    if (!this.inputBlocked && !this.owner.gameWorld.battleFlash && !this.owner.gameWorld.showGoal) {
      if (DrawUtil.inButton(x, y, buttonUp, true)) {
        this.moving = true;
        if (this.facing != 1) {
          this.facing = 1;
        }
      } else if (DrawUtil.inButton(x, y, buttonDown, true)) {
        this.moving = true;
        if (this.facing != 0) {
          this.facing = 0;
        }
      } else if (DrawUtil.inButton(x, y, buttonLeft, true)) {
        this.moving = true;
        if (this.facing != 2) {
          this.facing = 2;
        }
      } else if (DrawUtil.inButton(x, y, buttonRight, true)) {
        this.moving = true;
        if (this.facing != 3) {
          this.facing = 3;
        }
      } else if (DrawUtil.inButton(x, y, buttonAction, true) && this.owner.isLocked) {
        if (this.owner.pointerInUse || !debugEnabled || this.owner.gameWorld.battleFlash || Cursor.current <= debugThreshold) {
          if (this.carrying) {
            if (canRegroup()) {
              this.carrying = false;
              setCarrying(this.carrying);
            }
          } else {
            this.carrying = true;
            setCarrying(this.carrying);
          }
        } else {
          this.owner.gameWorld.battleFlash = true;
          stopWalking();
        }
      }
    }
  }

  /**
   * The grab sprite is placed at the lead before the step, so it shows the lead's previous
   * position, and the carry edge checks in moveUnits use it. Movement and animation then run in
   * advance, and resolveState turns stops and blocks into standing states.
   */
  public final void update() {
    if (this.carrying && this.grabSprite != null) {
      this.grabSprite.setPosition(this.leadUnit.x, this.leadUnit.y);
      this.grabSprite.update();
    }
    advance();
    resolveState();
  }

  /**
   * Maps walking facing 0-3 to standing 4-7. Other values are left as they are and still passed to
   * setAction.
   */
  public final void stopWalking() {
    switch (this.facing) {
      case 0:
        this.facing = 4;
        break;
      case 1:
        this.facing = 5;
        break;
      case 2:
        this.facing = 6;
        break;
      case 3:
        this.facing = 7;
        break;
    }
    // Unlike resolveState, this gives the lead its standing animation at once and leaves moving as
    // it is; leadUnit must exist.
    this.leadUnit.setAction(this.facing);
    if (this.secondUnit != null) {
      applyFacing(this.secondUnit);
    }
    if (this.thirdUnit != null) {
      applyFacing(this.thirdUnit);
    }
  }

  /**
   * Drops each sprite's actionTable and every reference, owner included. update and the input
   * handlers read owner and the lead, so the controller must not be used after this call.
   */
  public final void release() {
    if (this.leadUnit != null) {
      this.leadUnit.actionTable = null;
      this.leadUnit = null;
    }
    if (this.secondUnit != null) {
      this.secondUnit.actionTable = null;
      this.secondUnit = null;
    }
    if (this.thirdUnit != null) {
      this.thirdUnit.actionTable = null;
      this.thirdUnit = null;
    }
    if (this.owner != null) {
      this.owner = null;
    }
    if (this.grabSprite != null) {
      this.grabSprite.actionTable = null;
      this.grabSprite = null;
    }
  }

  /**
   * A release at any non-negative x queues a stop, like a released direction key.
   */
  public final void onPointerRelease(int x) {
    // The same three guards as the press handlers apply, and a release while they fail leaves
    // moveQueued unchanged.
    if (!this.inputBlocked && !this.owner.gameWorld.battleFlash && !this.owner.gameWorld.showGoal) {
      if (x >= 0 && !this.moveQueued) {
        this.moveQueued = true;
      }
    }
  }

}
