/*
 * Runs one hero-side combatant's part of a battle, advanced and drawn a frame at a time. Each
 * paint call first runs updateState for the logic of the current state, then advances and draws
 * the sprite, then runs a second switch that makes transitions depending on drawing, such as
 * drawDamageTo returning true. The unit coordinates with enemies and other heroes only through
 * shared FightScreen fields (activeMonster, pickedSlots, enemies, heroes, effectBusy, shakeScreen,
 * turnPending) and through the UnitStats arrays indexed by roleId. Setting battle.turnPending and
 * returning to state 0 is how a sequence hands the turn back.
 */
package unnamed;

import com.a.a.e.o;
import java.util.Vector;

/**
 * Per-unit battle actor. The owning FightScreen calls paint once per frame, and paint drives a
 * numeric state machine. States -1 and 0 are idle states, and the others step through attack, hit,
 * skill and status sequences. Each stepStatus slot holds the code of one floating effect.
 * paintOverlay sets a slot back to 0 when its effect ends, and several states wait on that before
 * moving on.
 */
public abstract class BattleUnit {
   /**
    * Resting position. updateSprite and victory state 10 snap the sprite back here, and paint
    * state 3 compares sprite.x with homeX to tell whether the unit is still away attacking.
    */
   private int homeX;
   private int homeY;
   public FightScreen battle;
   public int roleId;
   public AnimatedSprite sprite;
   /**
    * Codes used: -1 and 0 idle, 1 turn start, 2 combo attack, 3 taking an enemy hit, 4 single
    * strike, 6 and 7 strike wrap-ups, 8 group skill, 9 heal or item, 10 victory, 11 to 14 queued
    * status ticks, 15 waiting on the screen's command state, 16 hitting a hero, 17 being hit by a
    * hero, 18 and 19 status infliction.
    */
   public int state;
   public boolean isSkillReady;
   /**
    * 0 until the guard graphic has finished drawing for the current single strike.
    * updateCounterStrike resets it to 0 when the strike ends.
    */
   public int hitCounter;
   public boolean isDead;
   public boolean waitingInput;
   /**
    * Counts hits landed in the current chain. paint shows it only once it exceeds 1, and each
    * sequence resets it to 0 when it ends.
    */
   public int comboCount;
   public boolean holdFrame;
   /**
    * Reused by several states: strike index 0 to 5 in updateAttack, and a sub-phase in
    * finishCounterStrike and states 10 and 16.
    */
   public int attackPhase;
   public boolean isLockedMove;
   public boolean pendingSelect;
   public int targetIndex;
   /**
    * Picked up in paint state 12: 101 ends the turn, 102 costs a tenth of max HP, and 103 turns
    * the next action into a random attack. Any other value leaves state 12 waiting.
    */
   public int lastCommand;
   /**
    * Number of pending status ticks. State 1 runs a tick before accepting a command while this is
    * above 0, and paint state 12 decrements it with a floor of 0.
    */
   public int queuedActions;
   public boolean visible;
   /**
    * Frame counter for the hold after the victory animation.
    */
   public int timer;
   public boolean victoryDone;
   public int skillPhase;
   /**
    * Damage staged per overlay slot. applyHit and paint state 17 take it from HP, and paintOverlay
    * draws it as the number for codes 1 and 4.
    */
   public int[] damageByStep;
   /**
    * Starts at -1, and applyHit pre-increments it, so the first enemy hit uses slot 0. It must be
    * back at -1 before more than five hits have been counted, since every per-slot array has five
    * entries.
    */
   public int currentStep;
   /**
    * 0 means the slot is idle. 1 is a normal number, 2, 3, 6 and 7 are icons, 4 is a critical
    * number with panel, and 5 is a heal number using battle.effectAmount.
    */
   public int[] stepStatus;
   public int[] animOffsetY;
   public int[] animOffsetX;
   public boolean[] animReversing;
   /**
    * Bounce number for each slot: 0 for the first, high bounce and 1 for the second, low bounce.
    */
   public int[] animFrame;
   /**
    * Anchor captured when a slot's effect starts. drawHitEffect treats animBaseX 0 as "not started
    * yet".
    */
   public int[] animBaseX;
   public int[] animBaseY;
   public int offsetX;
   public int offsetY;
   public int displayX;
   public int displayY;
   /**
    * Offset added to a target's position to place battle.hitSprite in drawDamageTo.
    */
   public int hitboxX;
   public int hitboxY;
   // row of the damage digit strip used when drawing numbers
   public int digitRow;
   public int stepIndex;
   /**
    * Picks icon row statusRow + 6 for overlay code 6 while isSkillReady is set.
    */
   public int statusRow;

   /**
    * Loads the role's sprite sheet and image from the /fightrole/<roleId> paths. updateSprite then
    * places the unit at home in the pose its current HP calls for. All per-slot arrays are sized 5
    * to match the overlay slots walked by paintOverlay.
    */
   public BattleUnit(FightScreen battle, int roleId, int homeX, int homeY) {
      this.damageByStep = new int[5];
      this.currentStep = -1;
      this.stepStatus = new int[5];
      this.animOffsetY = new int[5];
      this.animOffsetX = new int[5];
      this.animReversing = new boolean[5];
      this.animFrame = new int[5];
      this.animBaseX = new int[5];
      this.animBaseY = new int[5];
      this.battle = battle;
      this.homeX = homeX;
      this.homeY = homeY;
      this.roleId = roleId;
      this.sprite = new AnimatedSprite("/fightrole/" + roleId + ".sprite", "/fightrole/" + roleId + ".png");
      this.updateSprite();
   }

   /**
    * Heal or item use on the heroes listed in battle.pickedSlots. Phases 0 to 3 run in order
    * across frames, and the unit stays in state 9 until phase 3 finishes.
    */
   private void updateSkillCast() {
      if(this.skillPhase == 0) {
         if(this.sprite.action != 7) {
            this.sprite.setAction(7);
         }

         // The second-to-last frame marks the end of an animation here, as in the other states. MP
         // is charged at that point only for a skill. An item (skillSelected false) costs none.
         if(this.sprite.frame == this.sprite.getFrameCount() - 2) {
            this.sprite.setAction(8);
            this.skillPhase = 1;
            if(this.battle.skillSelected) {
               UnitStats.currentMp[this.roleId] -= this.battle.skillCost;
            }
         }
      } else if(this.skillPhase == 1) {
         // Phase 1 only waits for the shared skill animation to reach its own end frame before
         // effects are applied.
         if(this.battle.skillSprite.frame == this.battle.skillSprite.getFrameCount() - 2) {
            this.skillPhase = 2;
         }
      } else if(this.skillPhase == 2) {
         // Phase 2 applies every effect in a single frame. Each picked hero gets overlay code 5 in
         // slot 0, which floats battle.effectAmount, then its pose is refreshed for its new HP.
         for(int i = 0; i < this.battle.pickedSlots.length; ++i) {
            this.battle.heroes[this.battle.pickedSlots[i]].stepStatus[0] = 5;
            if(this.battle.skillSelected) {
               this.battle.heroes[this.battle.pickedSlots[i]].digitRow = 3;
               UnitStats.healHp(this.battle.heroes[this.battle.pickedSlots[i]].roleId, this.battle.effectAmount);
               this.battle.heroes[this.battle.pickedSlots[i]].updateSprite();
            } else {
               // Item tier chooses the digit colour row: tier 1 gives row 3, tier 2 row 2 and tier
               // 3 row 4. Any other tier keeps the hero's previous digitRow.
               if(ItemData.getTierOf(this.battle.itemId) == 1) {
                  this.battle.heroes[this.battle.pickedSlots[i]].digitRow = 3;
               } else if(ItemData.getTierOf(this.battle.itemId) == 2) {
                  this.battle.heroes[this.battle.pickedSlots[i]].digitRow = 2;
               } else if(ItemData.getTierOf(this.battle.itemId) == 3) {
                  this.battle.heroes[this.battle.pickedSlots[i]].digitRow = 4;
               }

               ItemData.applyItem(this.battle.heroes[this.battle.pickedSlots[i]].roleId, this.battle.itemId);
               this.battle.heroes[this.battle.pickedSlots[i]].updateSprite();
            }
         }

         // Refreshes the caster's own pose, since it was left on cast action 8.
         this.updateSprite();
         this.skillPhase = 3;
      } else if(this.skillPhase == 3 && this.battle.heroes[this.battle.pickedSlots[0]].stepStatus[0] == 0) {
         this.state = 0;
         this.skillPhase = 0;
         this.battle.skillType = 0;
         // For an item where ItemData.hasExtraRow is true, the unit goes back to state 1 with
         // waitingInput set. State 1 then takes the command path right away instead of passing the
         // turn.
         if(!this.battle.skillSelected && ItemData.hasExtraRow(this.battle.itemId)) {
            this.waitingInput = true;
            this.state = 1;
         } else {
            this.battle.turnPending = true;
         }
      }

   }

   /**
    * Gate for extra combo hits in updateAttack and updateGroupAttack. It is false unless
    * UnitStats.isPoisoned is set for this role. Then randomRange(1, 100) must come out no greater
    * than the hit rate, so a hit rate of 100 or more always continues.
    */
   private boolean rollSkillChance() {
      return UnitStats.isPoisoned[this.roleId] && DrawUtil.randomRange(1, 100) <= UnitStats.getHitRate(this.roleId);
   }

   /**
    * Compares randomRange(1, 230) with defense. For example, defense 23 succeeds on any roll up to
    * 23, and defense of 230 or more always evades.
    */
   private boolean rollEvade() {
      return DrawUtil.randomRange(1, 230) <= UnitStats.getDefense(this.roleId);
   }

   public static boolean canCounter() {
      return false;
   }

   public static boolean hasImmunity() {
      return false;
   }

   /**
    * Places the unit at home and chooses its pose: 3 when dead, 2 when HP is below a quarter of
    * max, 0 otherwise. With max HP 200, HP 49 gives pose 2 and HP 50 gives pose 0. Each setAction
    * is guarded, so calling this every frame from state 0 never re-selects the current action.
    */
   private void updateSprite() {
      this.sprite.setPosition(this.homeX, this.homeY);
      if(this.isDead) {
         if(this.sprite.action != 3) {
            this.sprite.setAction(3);
         }
      } else if(UnitStats.currentHp[this.roleId] < UnitStats.getMaxHp(this.roleId) / 4) {
         if(this.sprite.action != 2) {
            this.sprite.setAction(2);
         }
      } else if(this.sprite.action != 0) {
         this.sprite.setAction(0);
      }

   }

   /**
    * Combo of up to five strikes against battle.activeMonster. attackPhase 0 to 4 play actions 6
    * to 10. Phase 5 restores action 0, resets attackPhase to 0 and passes to state 6, where
    * finishTurn waits for the enemy's reaction.
    */
   private void updateAttack() {
      if(this.attackPhase == 0) {
         // Unless the move is locked, the unit is pinned each frame beside the enemy at the
         // enemy's x plus that enemy's statTable[0][roleId] offset.
         if(!this.isLockedMove) {
            int targetX = this.battle.enemies[this.battle.activeMonster].sprite.x + this.battle.enemies[this.battle.activeMonster].statTable[0][this.roleId];
            int targetY = this.battle.enemies[this.battle.activeMonster].sprite.y;
            this.sprite.setPosition(targetX, targetY);
         }

         // The first frame of the opening strike also sets battle.subState to 2 and turns on
         // reverseDraw.
         if(this.sprite.action != 6) {
            this.battle.subState = 2;
            this.battle.reverseDraw = true;
            this.sprite.setAction(6);
         }
      } else if(this.attackPhase == 1) {
         if(this.sprite.action != 7) {
            this.sprite.setAction(7);
         }
      } else if(this.attackPhase == 2) {
         if(this.sprite.action != 8) {
            this.sprite.setAction(8);
         }
      } else if(this.attackPhase == 3) {
         if(this.sprite.action != 9) {
            this.sprite.setAction(9);
         }
      } else if(this.attackPhase == 4) {
         if(this.sprite.action != 10) {
            this.sprite.setAction(10);
         }
      } else if(this.attackPhase == 5) {
         if(this.sprite.action != 0) {
            this.sprite.setAction(0);
         }

         this.attackPhase = 0;
         this.state = 6;
      }

      // attackPhase is 0 to 4 at this point, because phase 5 was reset to 0 above. Each
      // Config.hitFrames row therefore needs at least five entries. Damage grows by a quarter of
      // speed per strike: speed 40, strike 2, defense 15 gives 40 + 20 - 15 = 45, and any result
      // of 0 or less becomes 1.
      if(this.sprite.frame == Config.hitFrames[this.roleId][this.attackPhase]) {
         ++this.comboCount;
         this.battle.enemies[this.battle.activeMonster].state = 5;
         this.battle.enemies[this.battle.activeMonster].resultValues[this.attackPhase] = UnitStats.getSpeed(this.roleId) + (UnitStats.getSpeed(this.roleId) >> 2) * this.attackPhase - this.battle.enemies[this.battle.activeMonster].defense;
         if(this.battle.enemies[this.battle.activeMonster].resultValues[this.attackPhase] <= 0) {
            this.battle.enemies[this.battle.activeMonster].resultValues[this.attackPhase] = 1;
         }
      }

      // Going on needs rollSkillChance and a living target. Otherwise attackPhase jumps to 5. An
      // increment from 4 also reaches 5, which caps the combo at five strikes.
      if(this.sprite.frame == this.sprite.getFrameCount() - 2) {
         if(this.rollSkillChance() && !this.battle.enemies[this.battle.activeMonster].isDead) {
            ++this.attackPhase;
         } else {
            this.attackPhase = 5;
         }
      }

   }

   /**
    * Runs in state 6 each frame until the enemy's current result kind is 0, meaning its reaction
    * has ended. It then chooses between an enemy counter, the enemy's death and a plain end of
    * turn.
    */
   private void finishTurn() {
      if(this.battle.enemies[this.battle.activeMonster].resultKinds[this.battle.enemies[this.battle.activeMonster].resultIndex] == 0) {
         this.comboCount = 0;
         // Counter branch: the enemy goes to state 3 and this unit parks in idle state -1 at
         // subState 7 with stepIndex 0. The turn is not passed here.
         if(this.battle.enemies[this.battle.activeMonster].rollSpecial() && !this.battle.enemies[this.battle.activeMonster].isDead && !this.isLockedMove) {
            this.battle.subState = 7;
            this.stepIndex = 0;
            this.battle.enemies[this.battle.activeMonster].state = 3;
            this.state = -1;
         } else if(this.battle.enemies[this.battle.activeMonster].isDead) {
            this.battle.enemies[this.battle.activeMonster].state = 4;
            if(this.battle.enemies[this.battle.activeMonster].finished) {
               this.battle.turnPending = true;
               this.battle.enemies[this.battle.activeMonster].resultIndex = -1;
               this.state = 0;
            }
         } else {
            this.battle.enemies[this.battle.activeMonster].state = 0;
            this.battle.turnPending = true;
            this.battle.enemies[this.battle.activeMonster].resultIndex = -1;
            this.state = 0;
         }
      }

   }

   /**
    * Single basic strike. holdFrame freezes the sprite until the guard graphic finishes drawing in
    * paint state 4, which then sets hitCounter to 1.
    */
   private void updateCounterStrike() {
      if(this.sprite.action != 6) {
         this.sprite.setAction(6);
         this.battle.reverseDraw = true;
      }

      if(this.hitCounter == 0) {
         this.holdFrame = true;
      }

      // Single hit, with no per-strike bonus: speed 30 against defense 35 gives -5, which is
      // raised to 1.
      if(this.sprite.frame == Config.hitFrames[this.roleId][0]) {
         this.battle.enemies[this.battle.activeMonster].state = 5;
         this.battle.enemies[this.battle.activeMonster].resultValues[0] = UnitStats.getSpeed(this.roleId) - this.battle.enemies[this.battle.activeMonster].defense;
         if(this.battle.enemies[this.battle.activeMonster].resultValues[0] <= 0) {
            this.battle.enemies[this.battle.activeMonster].resultValues[0] = 1;
         }
      }

      // Clearing hitCounter here lets the next strike wait on the guard graphic again, since
      // updateCounterStrike raises holdFrame while hitCounter is 0.
      if(this.sprite.frame == this.sprite.getFrameCount() - 2) {
         this.state = 7;
         this.hitCounter = 0;
      }

   }

   /**
    * Wrap-up for state 7. attackPhase 0 waits for the enemy's reaction to end, and attackPhase 1
    * waits for a dead enemy to finish. The turn passes only when the enemy ends in state 0.
    * Otherwise it has been given its attackMode and keeps the action.
    */
   private void finishCounterStrike() {
      if(this.attackPhase == 0) {
         this.updateSprite();
         if(this.battle.enemies[this.battle.activeMonster].resultKinds[this.battle.enemies[this.battle.activeMonster].resultIndex] == 0) {
            if(this.battle.enemies[this.battle.activeMonster].isDead) {
               this.battle.enemies[this.battle.activeMonster].state = 4;
               this.attackPhase = 1;
            } else {
               this.battle.enemies[this.battle.activeMonster].state = this.battle.enemies[this.battle.activeMonster].attackMode;
            }

            if(this.attackPhase == 0) {
               this.state = 0;
               // currentStep is reset so the next enemy hit staged through applyHit starts again
               // at slot 0.
               this.currentStep = -1;
               if(this.battle.enemies[this.battle.activeMonster].state == 0) {
                  this.battle.turnPending = true;
               }

               this.battle.enemies[this.battle.activeMonster].resultIndex = -1;
            }
         }
      } else if(this.attackPhase == 1 && this.battle.enemies[this.battle.activeMonster].finished) {
         this.state = 0;
         this.currentStep = -1;
         if(this.battle.enemies[this.battle.activeMonster].state == 0) {
            this.battle.turnPending = true;
         }

         this.battle.enemies[this.battle.activeMonster].resultIndex = -1;
         this.attackPhase = 0;
      }

   }

   /**
    * Runs each frame in state 3. The action 1 guard makes the outcome roll only once per hit,
    * because a landed hit sets action 1 and a miss or evade leaves state 3. Outcomes are checked
    * in order: rollOver gives 2, evade gives 3, the enemy's luck roll gives critical 4 and doubles
    * the staged damage (14 becomes 28), and otherwise the hit is normal 1 drawn with digit row 0.
    */
   private void applyHit() {
      if(this.sprite.action != 1) {
         ++this.currentStep;
         if(TableAccessor.rollOver(100)) {
            this.stepStatus[this.currentStep] = 2;
         } else if(this.rollEvade()) {
            this.stepStatus[this.currentStep] = 3;
         } else if(TableAccessor.rollUnderAlt(this.battle.enemies[this.battle.activeMonster].luck)) {
            this.battle.effectBusy = true;
            this.visible = true;
            this.stepStatus[this.currentStep] = 4;
            this.damageByStep[this.currentStep] *= 2;
         } else {
            this.battle.effectBusy = true;
            this.visible = true;
            this.stepStatus[this.currentStep] = 1;
            this.digitRow = 0;
         }

         // Only codes 1 and 4 cost HP, clamped at 0, which also marks the unit dead. For codes 2
         // and 3 the unit goes idle at once while the icon still floats in paintOverlay.
         if(this.stepStatus[this.currentStep] != 2 && this.stepStatus[this.currentStep] != 3) {
            UnitStats.currentHp[this.roleId] -= this.damageByStep[this.currentStep];
            if(UnitStats.currentHp[this.roleId] <= 0) {
               UnitStats.currentHp[this.roleId] = 0;
               this.isDead = true;
            }

            if(!this.battle.shakeScreen) {
               this.battle.shakeScreen = true;
            }

            this.sprite.setAction(1);
         } else {
            this.state = -1;
         }
      }

   }

   /**
    * Multi-target skill on the enemies in battle.pickedSlots. skillPhase 0 plays the cast, and
    * positive phases land hits at frames listed in DataTables.effectTable. -1 waits for every
    * reaction to end, then sorts out deaths or the skill type 1 rider. -2 waits for the rider
    * reactions before passing the turn.
    */
   private void updateGroupAttack() {
      int allClear;
      int index;
      // Phase -2 checks resultKinds[0], not the entry at resultIndex, because resultIndex was
      // reset to -1 before any route that leads here.
      if(this.skillPhase == -2) {
         allClear = 1;

         for(index = 0; index < this.battle.pickedSlots.length; ++index) {
            if(this.battle.enemies[this.battle.pickedSlots[index]].resultKinds[0] != 0) {
               allClear = 0;
            }
         }

         if(allClear != 0) {
            this.state = 0;
            this.skillPhase = 0;
            this.battle.turnPending = true;
            this.battle.skillType = 0;
         }

      } else if(this.skillPhase == -1) {
         allClear = 1;

         for(index = 0; index < this.battle.pickedSlots.length; ++index) {
            if(this.battle.enemies[this.battle.pickedSlots[index]].resultKinds[this.battle.enemies[this.battle.pickedSlots[index]].resultIndex] != 0) {
               allClear = 0;
            }
         }

         if(allClear != 0) {
            index = 0;
            boolean hasDead = false;

            int k;
            for(k = 0; k < this.battle.pickedSlots.length; ++k) {
               if(this.battle.enemies[this.battle.pickedSlots[k]].isDead) {
                  this.battle.enemies[this.battle.pickedSlots[k]].state = 4;
                  // index ends on the last dead target in pickedSlots order. Only that target's
                  // finished flag decides when the turn passes.
                  index = k;
                  hasDead = true;
               }
            }

            if(hasDead) {
               if(this.battle.enemies[this.battle.pickedSlots[index]].finished) {
                  for(k = 0; k < this.battle.pickedSlots.length; ++k) {
                     this.battle.enemies[this.battle.pickedSlots[k]].resultIndex = -1;
                  }

                  this.state = 0;
                  this.skillPhase = 0;
                  this.battle.turnPending = true;
                  this.battle.skillType = 0;
               }

            } else {
               for(k = 0; k < this.battle.pickedSlots.length; ++k) {
                  this.battle.enemies[this.battle.pickedSlots[k]].resultIndex = -1;
               }

               // Skill type 1 also tries a per-target rider. A target that is not guarded gets it
               // when a 0..100 roll falls under statusChance. The outcome is recorded in afflicted.
               if(this.battle.skillType == 1) {
                  for(k = 0; k < this.battle.pickedSlots.length; ++k) {
                     // Every target is put in state 12, whether or not the rider takes, and
                     // afflicted records which case happened.
                     this.battle.enemies[this.battle.pickedSlots[k]].state = 12;
                     if(!this.battle.enemies[this.battle.pickedSlots[k]].guarded && DrawUtil.randomRange(0, 100) < this.battle.statusChance) {
                        this.battle.enemies[this.battle.pickedSlots[k]].command = this.battle.statusCommand;
                        this.battle.enemies[this.battle.pickedSlots[k]].queueCount = this.battle.statusTurns;
                        this.battle.enemies[this.battle.pickedSlots[k]].statusRow = this.battle.statusRow;
                        this.battle.enemies[this.battle.pickedSlots[k]].afflicted = true;
                     } else {
                        this.battle.enemies[this.battle.pickedSlots[k]].afflicted = false;
                     }
                  }

                  this.skillPhase = -2;
               } else {
                  this.state = 0;
                  this.skillPhase = 0;
                  this.battle.turnPending = true;
                  this.battle.skillType = 0;
               }

            }
         }
      } else {
         if(this.skillPhase == 0) {
            if(this.sprite.action != 7) {
               // The background scroll runs from the cast until the skill sprite's last frame
               // below.
               if(!this.battle.scrollBackground) {
                  this.battle.scrollBackground = true;
               }

               this.sprite.setAction(7);
            }

            if(this.sprite.frame == this.sprite.getFrameCount() - 2) {
               this.sprite.setAction(8);
               this.skillPhase = 1;
               // Unlike updateSkillCast, MP is charged here with no skillSelected check.
               UnitStats.currentMp[this.roleId] -= this.battle.skillCost;
            }
         } else {
            // The frame at which skill hit number skillPhase lands comes from the skill's table
            // row, at column skillPhase + 1. Each hit adds a quarter of effectAmount. For example,
            // base 40, second hit (skillPhase 2) and defense 20 give 40 + 10 - 20 = 30, with a
            // minimum of 1.
            if(this.battle.skillSprite.frame == DataTables.effectTable[this.battle.effectId][this.skillPhase + 1]) {
               for(index = 0; index < this.battle.pickedSlots.length; ++index) {
                  if(!this.battle.enemies[this.battle.pickedSlots[index]].isDead) {
                     this.battle.enemies[this.battle.pickedSlots[index]].resultValues[this.skillPhase - 1] = this.battle.effectAmount + (this.battle.effectAmount >> 2) * (this.skillPhase - 1) - this.battle.enemies[this.battle.pickedSlots[index]].defense;
                     if(this.battle.enemies[this.battle.pickedSlots[index]].resultValues[this.skillPhase - 1] <= 0) {
                        this.battle.enemies[this.battle.pickedSlots[index]].resultValues[this.skillPhase - 1] = 1;
                     }
                  }

                  // Only living targets get state 5. Targets already dead are moved to state 4
                  // once the skill ends.
                  if(!this.battle.enemies[this.battle.pickedSlots[index]].isDead) {
                     this.battle.enemies[this.battle.pickedSlots[index]].state = 5;
                  }
               }

               // comboCount grows once per hit frame, not once per target.
               ++this.comboCount;
            }

            // This check uses the final frame (count - 1), not the second-to-last one used for the
            // unit's own sprite.
            if(this.battle.skillSprite.frame == this.battle.skillSprite.getFrameCount() - 1) {
               if(this.battle.scrollBackground) {
                  this.battle.scrollBackground = false;
               }

               this.updateSprite();
               allClear = 1;

               // allClear is reused here to mean "every target is dead".
               for(index = 0; index < this.battle.pickedSlots.length; ++index) {
                  if(!this.battle.enemies[this.battle.pickedSlots[index]].isDead) {
                     allClear = 0;
                  }
               }

               if(allClear != 0) {
                  // The skill sprite is hidden so the finished skill animation does not play
                  // again over dead targets.
                  this.battle.skillSprite.visible = false;

                  for(index = 0; index < this.battle.pickedSlots.length; ++index) {
                     if(this.battle.enemies[this.battle.pickedSlots[index]].isDead) {
                        this.battle.enemies[this.battle.pickedSlots[index]].state = 4;
                     }
                  }

                  this.comboCount = 0;

                  for(index = 0; index < this.battle.pickedSlots.length; ++index) {
                     if(!this.battle.enemies[this.battle.pickedSlots[index]].finished) {
                        allClear = 0;
                     }
                  }

                  // skillPhase -2 is entered only when every dead target reports finished.
                  if(allClear != 0) {
                     this.skillPhase = -2;
                  }

                  return;
               }

               // The skill sprite's last action is the last possible hit, so the sequence ends
               // there whatever the roll.
               if(this.battle.skillSprite.action == this.battle.skillSprite.actionCount - 1) {
                  this.comboCount = 0;

                  for(index = 0; index < this.battle.pickedSlots.length; ++index) {
                     if(this.battle.enemies[this.battle.pickedSlots[index]].isDead) {
                        this.battle.enemies[this.battle.pickedSlots[index]].state = 4;
                     }
                  }

                  this.skillPhase = -1;
                  return;
               }

               // An extra hit moves the skill sprite to its next action and raises skillPhase. The
               // next hit's frame comes from the next table column, and its damage carries one
               // more quarter of effectAmount.
               if(this.rollSkillChance()) {
                  this.battle.skillSprite.setAction(this.battle.skillSprite.action + 1);
                  ++this.skillPhase;
               } else {
                  for(index = 0; index < this.battle.pickedSlots.length; ++index) {
                     if(this.battle.enemies[this.battle.pickedSlots[index]].isDead) {
                        this.battle.enemies[this.battle.pickedSlots[index]].state = 4;
                     }
                  }

                  this.comboCount = 0;
                  this.skillPhase = -1;
               }
            }
         }

      }
   }

   /**
    * Used on the active hero while it strikes another hero in state 17. randomRange(1, 80) cannot
    * exceed 80, so an attack of 80 or more never misses.
    */
   public final boolean rollMiss() {
      return DrawUtil.randomRange(1, 80) > UnitStats.getAttack(this.roleId);
   }

   /**
    * Brings HP and MP back to max and clears commands, queue, status and the death flag. isDead is
    * cleared before updateSprite, so the pose chosen is the normal one.
    */
   public final void resetStats() {
      UnitStats.currentHp[this.roleId] = UnitStats.getMaxHp(this.roleId);
      UnitStats.currentMp[this.roleId] = UnitStats.getMaxMp(this.roleId);
      this.lastCommand = 0;
      this.queuedActions = 0;
      this.statusRow = 0;
      this.pendingSelect = false;
      this.isSkillReady = false;
      this.attackPhase = 0;
      this.isDead = false;
      this.currentStep = -1;
      this.updateSprite();
      this.state = 0;
   }

   public final void setOffset(int offsetX, int offsetY) {
      this.offsetX = offsetX;
      this.offsetY = offsetY;
   }

   /**
    * Draws the shared skill sprite over each picked enemy whose sprite.y equals y, the values
    * handed out by addSkillRows. An effectTable column 1 of -1 anchors it at the target's y. Any
    * other value lifts it by half the target's height. Every matching target gets the same
    * animation frame.
    */
   public final void drawSkillRow(int y, o g) {
      for(int i = 0; i < this.battle.pickedSlots.length; ++i) {
         if(y == this.battle.enemies[this.battle.pickedSlots[i]].sprite.y) {
            if(DataTables.effectTable[this.battle.effectId][1] == -1) {
               this.battle.skillSprite.setPosition(this.battle.enemies[this.battle.pickedSlots[i]].sprite.x, this.battle.enemies[this.battle.pickedSlots[i]].sprite.y);
            } else {
               this.battle.skillSprite.setPosition(this.battle.enemies[this.battle.pickedSlots[i]].sprite.x, this.battle.enemies[this.battle.pickedSlots[i]].sprite.y - (this.battle.enemies[this.battle.pickedSlots[i]].sprite.getHeight() >> 1));
            }

            this.battle.skillSprite.draw(g);
         }
      }

   }

   /**
    * visible is raised when a hit or status flash starts, and nothing in this class lowers it.
    */
   public final void paintHitFlash(o g) {
      if(this.visible) {
         this.battle.hitSprite.draw(g);
      }

   }

   /**
    * Lists each picked hero's y as a string, the keys drawItemRow matches. This is also the call
    * that advances the skill sprite, so the item animation moves only while it is being called.
    */
   public final void addItemRows(Vector labels) {
      for(int i = 0; i < this.battle.pickedSlots.length; ++i) {
         labels.addElement(String.valueOf(this.battle.heroes[this.battle.pickedSlots[i]].sprite.y));
      }

      this.battle.skillSprite.update();
   }

   /**
    * Floating effect for one overlay slot, called once per frame until it returns false. Each call
    * moves it 4 pixels vertically and drifts x by +4 when centered or -1 otherwise. It rises past
    * 12 (offset -16), falls until the offset passes 0 (+4), then makes a 4-pixel bounce. Traced
    * from 0: nine calls for the first bounce and six for the second, the last of which resets the
    * slot and returns false.
    */
   public final boolean drawHitEffect(o g, int value, AnimatedSprite target, int slot, boolean showNumber, boolean critical, boolean centered) {
      // rise heights of the two bounces before the effect ends
      int[] bounceHeights = new int[]{12, 4};
      if(this.animBaseX[slot] == 0) {
         if(centered) {
            this.animBaseX[slot] = target.x - (target.getWidth() >> 1);
         } else {
            this.animBaseX[slot] = target.x;
         }

         // The anchor sits 5 pixels above the top of the target, taking target.y as its bottom
         // edge.
         this.animBaseY[slot] = target.y - target.getHeight() - 5;
      }

      int baseX = this.animBaseX[slot];
      int baseY = this.animBaseY[slot];
      if(this.animReversing[slot]) {
         if(centered) {
            this.animOffsetX[slot] += 4;
         } else {
            --this.animOffsetX[slot];
         }

         this.animOffsetY[slot] += 4;
         if(this.animOffsetY[slot] > 0) {
            this.animReversing[slot] = false;
            // When the last bounce ends, every slot array is zeroed. The zero animBaseX makes the
            // next effect in this slot capture a fresh anchor.
            if(this.animFrame[slot] >= bounceHeights.length - 1) {
               this.animOffsetX[slot] = 0;
               this.animOffsetY[slot] = 0;
               this.animReversing[slot] = false;
               this.animFrame[slot] = 0;
               this.animBaseX[slot] = 0;
               this.animBaseY[slot] = 0;
               return false;
            }

            ++this.animFrame[slot];
         }
      } else {
         if(centered) {
            this.animOffsetX[slot] += 4;
         } else {
            --this.animOffsetX[slot];
         }

         this.animOffsetY[slot] -= 4;
         if(this.animOffsetY[slot] < -bounceHeights[this.animFrame[slot]]) {
            this.animReversing[slot] = true;
         }
      }

      if(showNumber) {
         // Critical numbers draw panelImage just above the digits and take glyphs from
         // damageImage2, whose cells are one eleventh of the strip width and the full height.
         if(critical) {
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
            g.a(this.battle.panelImage, this.animOffsetX[slot] + baseX, this.animOffsetY[slot] + baseY - this.battle.panelImage.getHeight() - 2, 20);
            DrawUtil.drawNumber(this.battle.damageImage2, g, value, this.animOffsetX[slot] + baseX, baseY + this.animOffsetY[slot], this.battle.damageImage2.getWidth() / 11, this.battle.damageImage2.getHeight(), 0);
         } else {
            // The normal digit strip is split into 5 rows. digitRow picks the row, so digitRow must
            // stay in 0..4.
            DrawUtil.drawNumber(this.battle.damageImage1, g, value, this.animOffsetX[slot] + baseX, baseY + this.animOffsetY[slot], this.battle.damageImage1.getWidth() / 11, this.battle.damageImage1.getHeight() / 5, this.digitRow * (this.battle.damageImage1.getHeight() / 5));
         }
      } else {
         // value selects a 13 pixel high row of the icon strip
         g.setClip(this.animOffsetX[slot] + baseX, this.animOffsetY[slot] + baseY, 31, 13);
         // Shifting the image up by value * 13 places row value inside the 31 by 13 clip: value 3
         // draws the strip 39 pixels higher. The clip is then reset to the full screen so later
         // drawing is not cut off.
         g.a(this.battle.selfImage, baseX + this.animOffsetX[slot], baseY + this.animOffsetY[slot] - value * 13, 20);
         g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
      }

      return true;
   }

   /**
    * Rolls randomRange(1, 150) against magic defense. Any value of 150 or more makes every roll
    * critical.
    */
   public final boolean rollCritical() {
      return DrawUtil.randomRange(1, 150) <= UnitStats.getMagicDefense(this.roleId);
   }

   /**
    * Builds the random target list for the command 103 path in state 1. It holds living heroes
    * other than battle.activeHero and enemies not yet finished, stored as strings and parsed back
    * after the draw. The caller splits values of 100 or more back into enemy indices.
    */
   public final int pickRandomTarget() {
      Vector candidates = new Vector();

      int i;
      for(i = 0; i < this.battle.heroes.length; ++i) {
         if(!this.battle.heroes[i].isDead && i != this.battle.activeHero) {
            candidates.addElement(String.valueOf(i));
         }
      }

      // monsters are encoded as index + 100
      for(i = 0; i < this.battle.enemies.length; ++i) {
         if(!this.battle.enemies[i].finished) {
            candidates.addElement(String.valueOf(i + 100));
         }
      }

      return Integer.parseInt(candidates.elementAt(DrawUtil.randomRange(0, candidates.size())).toString());
   }

   /**
    * Logic half of a frame, called first from paint. States -1, 5, 11, 12, 14 and 15 do nothing
    * here. 11 to 14 are driven by paint's second switch, and 15 waits on battle.state, which state
    * 1 set to 1.
    */
   public final void updateState() {
      switch(this.state) {
      case 0:
         this.updateSprite();
         break;
      case 1:
         this.battle.subState = 0;
         // Pending status ticks run before a command. waitingInput is set going into state 11, so
         // the next visit here takes the command path even while queuedActions is still above 0.
         if(this.queuedActions == 0 || this.waitingInput) {
            this.waitingInput = false;
            if(!this.pendingSelect) {
               this.battle.state = 1;
               this.state = 15;
            } else {
               this.pendingSelect = false;
               // pendingSelect comes from command 103 and replaces the player's choice with a
               // random target: a hero index leads to state 16, and an enemy leads to the normal
               // combo in state 2.
               this.targetIndex = this.pickRandomTarget();
               if(this.targetIndex < 100) {
                  this.state = 16;
               } else {
                  this.targetIndex -= 100;
                  this.battle.activeMonster = this.targetIndex;
                  this.state = 2;
               }
            }
         } else {
            this.waitingInput = true;
            this.state = 11;
            this.isSkillReady = true;
         }
         break;
      case 2:
         this.updateAttack();
         break;
      case 3:
         this.applyHit();
         break;
      case 4:
         this.updateCounterStrike();
         break;
      case 6:
         this.finishTurn();
         break;
      case 7:
         this.finishCounterStrike();
         break;
      case 8:
         this.updateGroupAttack();
         break;
      case 9:
         this.updateSkillCast();
         break;
      // Plays animation 5 once, holds for about 19 frames, then raises victoryDone. attackPhase 2
      // is final, so the hold runs only once.
      case 10:
         this.sprite.setPosition(this.homeX, this.homeY);
         if(this.sprite.action != 5) {
            this.attackPhase = 0;
            this.sprite.setAction(5);
         }

         // attackPhase is reset to 0 only when action 5 is first set. The sprite stops advancing
         // at the second-to-last frame in paint, so the check here can take effect.
         if(this.attackPhase == 0) {
            if(this.sprite.frame == this.sprite.getFrameCount() - 2) {
               this.attackPhase = 1;
            }
         } else if(this.attackPhase == 1 && this.timer++ > 18) {
            this.timer = 0;
            this.victoryDone = true;
            this.attackPhase = 2;
         }
         break;
      case 13:
         // Starts command 102's self-damage flash. Overlay slot 1 shows the amount paint state 12
         // put in damageByStep[1].
         if(this.sprite.action != 1) {
            this.battle.effectBusy = true;
            this.visible = true;
            if(!this.battle.shakeScreen) {
               this.battle.shakeScreen = true;
            }

            this.sprite.setAction(1);
            this.stepStatus[1] = 1;
         }
         break;
      case 16:
         // Hero-on-hero strike: damage is speed minus the target's strength, and a result of 0 or
         // less is replaced by randomRange(1, 12). The target takes it over in its state 17, and
         // this unit waits until the target's slot 0 effect clears before passing the turn.
         if(this.attackPhase == 0) {
            if(this.sprite.action != 6) {
               this.sprite.setAction(6);
            }

            if(this.sprite.frame == Config.hitFrames[this.roleId][0]) {
               this.battle.heroes[this.targetIndex].state = 17;
               this.battle.heroes[this.targetIndex].damageByStep[0] = UnitStats.getSpeed(this.roleId) - UnitStats.getStrength(this.battle.heroes[this.targetIndex].roleId);
               if(this.battle.heroes[this.targetIndex].damageByStep[0] <= 0) {
                  this.battle.heroes[this.targetIndex].damageByStep[0] = DrawUtil.randomRange(1, 12);
               }
            } else if(this.sprite.frame == this.sprite.getFrameCount() - 2) {
               this.attackPhase = 1;
            }
         } else if(this.attackPhase == 1) {
            this.updateSprite();
            if(this.battle.heroes[this.targetIndex].stepStatus[0] == 0) {
               this.battle.heroes[this.targetIndex].currentStep = -1;
               this.attackPhase = 0;
               this.state = 0;
               this.battle.turnPending = true;
            }
         }
         break;
      // Receiving a hero's strike. This unit's evade is rolled first. After that, the active
      // hero's miss roll gives 2 and its critical roll gives 4. HP is taken later in paint state
      // 17, once the flash has finished.
      case 17:
         if(this.sprite.action != 1) {
            this.digitRow = 0;
            this.stepStatus[0] = 1;
            // stepStatus[0] is given 1 and digitRow 0 first, so every outcome is drawn in the
            // normal colour row.
            if(this.rollEvade()) {
               this.stepStatus[0] = 3;
            } else if(this.battle.heroes[this.battle.activeHero].rollMiss()) {
               this.stepStatus[0] = 2;
            } else if(this.battle.heroes[this.battle.activeHero].rollCritical()) {
               this.stepStatus[0] = 4;
            } else {
               this.stepStatus[0] = 1;
            }

            if(this.stepStatus[0] != 2 && this.stepStatus[0] != 3) {
               this.battle.effectBusy = true;
               this.visible = true;
               if(!this.battle.shakeScreen) {
                  this.battle.shakeScreen = true;
               }

               this.sprite.setAction(1);
            } else {
               this.state = -1;
            }
         }
         break;
      // Status infliction. An immune role jumps to state 19 with icon code 7. Otherwise slot 0
      // gets code 6, and the hurt flash plays only while isSkillReady is set. paintOverlay reads
      // the same flag to pick icon row statusRow + 6 or row 3.
      case 18:
         if(this.sprite.action != 1) {
            if(UnitStats.statusImmune[this.roleId]) {
               this.state = 19;
               this.stepStatus[0] = 7;
            } else {
               if(this.isSkillReady) {
                  this.battle.effectBusy = true;
                  this.visible = true;
                  if(!this.battle.shakeScreen) {
                     this.battle.shakeScreen = true;
                  }

                  this.sprite.setAction(1);
               }

               this.stepStatus[0] = 6;
            }
         }
         break;
      case 19:
         // Stays in 19 until the slot 0 icon has finished floating, then goes idle with
         // isSkillReady set.
         if(this.stepStatus[0] == 0) {
            this.state = 0;
            this.isSkillReady = true;
         }
      }

   }

   public final void setDisplayPos(int displayX, int displayY) {
      this.displayX = displayX;
      this.displayY = displayY;
   }

   public final void drawItemRow(int y, o g) {
      for(int i = 0; i < this.battle.pickedSlots.length; ++i) {
         if(y == this.battle.heroes[this.battle.pickedSlots[i]].sprite.y) {
            if(DataTables.effectTable[this.battle.effectId][1] == -1) {
               this.battle.skillSprite.setPosition(this.battle.heroes[this.battle.pickedSlots[i]].sprite.x, this.battle.heroes[this.battle.pickedSlots[i]].sprite.y);
            } else {
               this.battle.skillSprite.setPosition(this.battle.heroes[this.battle.pickedSlots[i]].sprite.x, this.battle.heroes[this.battle.pickedSlots[i]].sprite.y - (this.battle.heroes[this.battle.pickedSlots[i]].sprite.getHeight() >> 1));
            }

            this.battle.skillSprite.draw(g);
         }
      }

   }

   public final void addSkillRows(Vector labels) {
      for(int i = 0; i < this.battle.pickedSlots.length; ++i) {
         labels.addElement(String.valueOf(this.battle.enemies[this.battle.pickedSlots[i]].sprite.y));
      }

      this.battle.skillSprite.update();
   }

   /**
    * Moves the hit sprite onto the target. The true result, once battle.effectBusy is false, is
    * the gate the paint states poll before going on.
    */
   public final boolean drawDamageTo(AnimatedSprite target) {
      this.battle.hitSprite.setPosition(target.x + this.hitboxX, target.y + this.hitboxY);
      return !this.battle.effectBusy;
   }

   public final void setHitboxOffset(int hitboxX, int hitboxY) {
      this.hitboxX = hitboxX;
      this.hitboxY = hitboxY;
   }

   /**
    * Drops every reference this unit holds, clearing the sprite's image before the sprite. paint
    * and paintOverlay dereference these fields, so neither may be called after release.
    */
   public final void release() {
      if(this.battle != null) {
         this.battle = null;
      }

      if(this.sprite != null) {
         this.sprite.image = null;
         this.sprite = null;
      }

      if(this.damageByStep != null) {
         this.damageByStep = null;
      }

      if(this.stepStatus != null) {
         this.stepStatus = null;
      }

      if(this.animOffsetY != null) {
         this.animOffsetY = null;
      }

      if(this.animOffsetX != null) {
         this.animOffsetX = null;
      }

      if(this.animReversing != null) {
         this.animReversing = null;
      }

      if(this.animFrame != null) {
         this.animFrame = null;
      }

      if(this.animBaseX != null) {
         this.animBaseX = null;
      }

      if(this.animBaseY != null) {
         this.animBaseY = null;
      }

   }

   /**
    * updateState runs first, so a transition made this frame already shapes drawing. The sprite
    * does not advance while holdFrame is set, or in state 10 once it reaches its second-to-last
    * frame. With 8 frames, victory stays on frame 6.
    */
   public final void paint(o g) {
      this.updateState();
      if(!this.holdFrame && (this.state != 10 || this.sprite.frame < this.sprite.getFrameCount() - 2)) {
         this.sprite.update();
      }

      this.sprite.draw(g);
      switch(this.state) {
      case 2:
      case 6:
      case 8:
         // The combo counter is drawn right-aligned one pixel from the screen's right edge, just
         // below a line of text.
         if(this.comboCount > 1) {
            DrawUtil.drawOutlinedText(g, this.comboCount + this.battle.comboText + "!", Config.screenWidth - 1, Config.font.getHeight() + 3 + 6, 24, 16711680, 0);
         }
         break;
      case 3:
         // Waits for a landed hit (code 1 or 4) and the end of the hit flash. The unit then idles
         // in state -1 in the death pose, or in a pose chosen by HP only when it is back at home.
         if((this.stepStatus[this.currentStep] == 1 || this.stepStatus[this.currentStep] == 4) && this.drawDamageTo(this.sprite)) {
            if(this.isDead) {
               this.state = -1;
               if(this.sprite.action != 3) {
                  this.sprite.setAction(3);
               }
            } else {
               this.state = -1;
               if(this.sprite.x == this.homeX) {
                  if(UnitStats.currentHp[this.roleId] < UnitStats.getMaxHp(this.roleId) / 4) {
                     if(this.sprite.action != 2) {
                        this.sprite.setAction(2);
                     }
                  } else if(this.sprite.action != 0) {
                     this.sprite.setAction(0);
                  }
               } else if(this.sprite.action != 0) {
                  this.sprite.setAction(0);
               }
            }
         }
         break;
      case 4:
         // drawGuard returning true ends the guard graphic. That releases holdFrame, so the strike
         // animation resumes.
         if(this.hitCounter == 0 && this.battle.drawGuard(g, this.sprite)) {
            this.hitCounter = 1;
            this.holdFrame = false;
         }
         break;
      case 11:
         // Status tick. Command 102 skips this flash and goes straight to state 12, since its
         // damage is shown later through state 13.
         if(this.sprite.action != 1 && this.lastCommand != 102) {
            this.stepStatus[0] = 6;
            this.battle.effectBusy = true;
            this.visible = true;
            if(!this.battle.shakeScreen) {
               this.battle.shakeScreen = true;
            }

            this.sprite.setAction(1);
         }

         if(this.lastCommand == 102) {
            this.stepStatus[0] = 6;
            this.state = 12;
         } else if(this.drawDamageTo(this.sprite)) {
            this.state = 12;
            if(UnitStats.currentHp[this.roleId] < UnitStats.getMaxHp(this.roleId) / 4) {
               if(this.sprite.action != 2) {
                  this.sprite.setAction(2);
               }
            } else if(this.sprite.action != 0) {
               this.sprite.setAction(0);
            }
         }
         break;
      // Waits for slot 0 to clear, then uses up one queued action, never going below 0. Command
      // 102 costs a tenth of max HP, truncated (max 230 costs 23), shown in slot 1 in digit row 1.
      // Command 103 sends the unit back to state 1 with pendingSelect set.
      case 12:
         if(this.stepStatus[0] == 0) {
            --this.queuedActions;
            if(this.queuedActions < 0) {
               this.queuedActions = 0;
            }

            switch(this.lastCommand) {
            case 101:
               this.state = 0;
               this.battle.turnPending = true;
               this.currentStep = -1;
               this.waitingInput = false;
               break;
            case 102:
               this.digitRow = 1;
               this.damageByStep[1] = UnitStats.getMaxHp(this.roleId) / 10;
               UnitStats.currentHp[this.roleId] -= this.damageByStep[1];
               if(UnitStats.currentHp[this.roleId] <= 0) {
                  UnitStats.currentHp[this.roleId] = 0;
                  this.isDead = true;
               }

               this.state = 13;
               break;
            case 103:
               this.state = 1;
               this.pendingSelect = true;
            }
         }
         break;
      case 13:
         if(this.drawDamageTo(this.sprite)) {
            this.state = 14;
            this.updateSprite();
         }
         break;
      // Once slot 1 clears, a dead unit passes the turn, and a living one goes back to state 1 for
      // more ticks or its command.
      case 14:
         if(this.stepStatus[1] == 0) {
            this.currentStep = -1;
            if(this.isDead) {
               this.state = 0;
               this.battle.turnPending = true;
            } else {
               this.state = 1;
            }
         }
         break;
      case 17:
         // HP is taken only here, after the flash: HP 50 and damage 12 leave 38, and any result of
         // 0 or less is held at 0 and marks the unit dead.
         if((this.stepStatus[0] == 1 || this.stepStatus[0] == 4) && this.drawDamageTo(this.sprite)) {
            UnitStats.currentHp[this.roleId] -= this.damageByStep[0];
            if(UnitStats.currentHp[this.roleId] <= 0) {
               UnitStats.currentHp[this.roleId] = 0;
               this.isDead = true;
               this.state = -1;
               if(this.sprite.action != 3) {
                  this.sprite.setAction(3);
               }
            } else {
               this.state = -1;
               this.updateSprite();
            }
         }
         break;
      case 18:
         // Without isSkillReady no flash was started, so there is nothing to wait on and the unit
         // goes straight to state 19.
         if(this.isSkillReady) {
            if(this.drawDamageTo(this.sprite)) {
               this.state = 19;
               if(UnitStats.currentHp[this.roleId] < UnitStats.getMaxHp(this.roleId) / 4) {
                  if(this.sprite.action != 2) {
                     this.sprite.setAction(2);
                  }
               } else if(this.sprite.action != 0) {
                  this.sprite.setAction(0);
               }
            }
         } else {
            this.state = 19;
         }
      }

   }

   /**
    * Draws every active overlay slot, so up to five effects can float at once. A slot returns to 0
    * when its drawHitEffect run ends. Icon rows used: 3 for code 2, 4 for code 3, 5 for code 7,
    * and for code 6 either statusRow + 6 or 3, depending on isSkillReady at draw time.
    */
   public final void paintOverlay(o g) {
      for(int i = 0; i < this.stepStatus.length; ++i) {
         if(this.stepStatus[i] == 1) {
            if(!this.drawHitEffect(g, this.damageByStep[i], this.sprite, i, true, false, true)) {
               this.stepStatus[i] = 0;
            }
         } else if(this.stepStatus[i] == 2) {
            if(!this.drawHitEffect(g, 3, this.sprite, i, false, false, true)) {
               this.stepStatus[i] = 0;
            }
         } else if(this.stepStatus[i] == 3) {
            if(!this.drawHitEffect(g, 4, this.sprite, i, false, false, true)) {
               this.stepStatus[i] = 0;
            }
         } else if(this.stepStatus[i] == 4) {
            if(!this.drawHitEffect(g, this.damageByStep[i], this.sprite, i, true, true, true)) {
               this.stepStatus[i] = 0;
            }
         } else if(this.stepStatus[i] == 5) {
            // Code 5 shows the shared battle.effectAmount, not this unit's damageByStep.
            if(!this.drawHitEffect(g, this.battle.effectAmount, this.sprite, i, true, false, true)) {
               this.stepStatus[i] = 0;
            }
         } else if(this.stepStatus[i] == 6) {
            if(this.isSkillReady) {
               if(!this.drawHitEffect(g, this.statusRow + 6, this.sprite, i, false, false, true)) {
                  this.stepStatus[i] = 0;
               }
            } else if(!this.drawHitEffect(g, 3, this.sprite, i, false, false, true)) {
               this.stepStatus[i] = 0;
            }
         } else if(this.stepStatus[i] == 7 && !this.drawHitEffect(g, 5, this.sprite, i, false, false, true)) {
            this.stepStatus[i] = 0;
         }
      }

   }
}
