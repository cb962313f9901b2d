/*
 * Drives one monster in a battle as a per-frame state machine: paint calls updateState, advances
 * and draws the sprite, then runs the transitions that depend on drawing, so the state and step
 * fields decide what each frame does. Attacks on heroes write damage into the hero's damageByStep
 * and state, then wait on its stepStatus before ending the turn by setting battle.turnPending.
 * Attacks and heals on other monsters go through those monsters' resultKinds and resultValues
 * slots instead. paintOverlay bounces each non-zero result slot with playHitAnim and zeroes it
 * when the bounce ends, which is the signal several states wait for. Stats come from loadLevel,
 * which the constructor runs after the subclass's init.
 */
package unnamed;

import com.a.a.e.o;
import java.util.Vector;

/**
 * A battle unit driven by a state machine: updateState and paint move between the numbered states
 * once per frame, and each unit keeps five result slots for the numbers floating over it.
 */
public abstract class EnemyUnit
{

    /**
     * Sizes every per-slot array to five, so at most five floating results can be live at once.
     * resultIndex starts at -1 because case 5 pre-increments it before use. battle and level are
     * assigned before init and loadLevel because loadLevel reads both. Subclass field initializers
     * have not run yet when init is called from here.
     */
    public EnemyUnit(FightScreen battle, int level, int homeX, int homeY)
    {
        animStep = 4;
        animY = new int[5];
        animX = new int[5];
        animReverse = new boolean[5];
        animFrame = new int[5];
        drawX = new int[5];
        drawY = new int[5];
        resultIndex = -1;
        resultKinds = new int[5];
        resultValues = new int[5];
        this.battle = battle;
        this.level = level;
        this.homeX = homeX;
        this.homeY = homeY;
        // init comes first so a subclass can set things such as sprite, skills or chances before
        // stats are read. loadLevel then overwrites hp and maxHp.
        init();
        loadLevel();
    }

    public abstract void init();

    /**
     * Fills targets with hero indices for a skill hitting count heroes, chosen among living heroes
     * only. The cases are keyed on how many heroes are alive, one to three. When count is at least
     * the number alive, every living hero is taken. For example, with hero 0 dead, heroes 1, 2 and
     * 3 alive, count 2 and a roll of 1, the pair is list entries 0 and 2, which are heroes 1 and
     * 3.
     */
    public final void chooseTargets(int count)
    {
        int j = 0;
        int picked[] = null;
        // Indices are stored as strings and parsed back when picked.
        Vector liveHeroes = new Vector();
        for(int k = 0; k < battle.heroes.length; k++)
            if(!battle.heroes[k].isDead)
                liveHeroes.addElement(String.valueOf(k));

        // The random pick calls randomRange(0, size) as an index, so the upper bound must be
        // exclusive. With no live heroes none of these branches match, picked stays null and
        // picked.length throws.
        if(liveHeroes.size() == 1)
            picked = (new int[] {
                Integer.parseInt(liveHeroes.elementAt(DrawUtil.randomRange(0, liveHeroes.size())).toString())
            });
        else
        if(liveHeroes.size() == 2)
        {
            // With two alive, any count other than 1, including 0, takes both heroes.
            if(count == 1)
                picked = (new int[] {
                    Integer.parseInt(liveHeroes.elementAt(DrawUtil.randomRange(0, liveHeroes.size())).toString())
                });
            else
                picked = (new int[] {
                    Integer.parseInt(liveHeroes.elementAt(0).toString()), Integer.parseInt(liveHeroes.elementAt(1).toString())
                });
        } else
        if(liveHeroes.size() == 3)
            if(count == 1)
            {
                picked = (new int[] {
                    Integer.parseInt(liveHeroes.elementAt(DrawUtil.randomRange(0, liveHeroes.size())).toString())
                });
            } else
            if(count == 2)
            {
                // The three cases cover the three unordered pairs out of three heroes, each with
                // equal weight.
                picked = new int[2];
                switch(DrawUtil.randomRange(0, 3))
                {
                case 0:
                    picked[0] = Integer.parseInt(liveHeroes.elementAt(0).toString());
                    picked[1] = Integer.parseInt(liveHeroes.elementAt(1).toString());
                    break;

                case 1:
                    picked[0] = Integer.parseInt(liveHeroes.elementAt(0).toString());
                    picked[1] = Integer.parseInt(liveHeroes.elementAt(2).toString());
                    break;

                case 2:
                    picked[0] = Integer.parseInt(liveHeroes.elementAt(1).toString());
                    picked[1] = Integer.parseInt(liveHeroes.elementAt(2).toString());
                    break;
                }
            } else
            {
                // Any count other than 1 or 2 takes all three heroes.
                picked = (new int[] {
                    Integer.parseInt(liveHeroes.elementAt(0).toString()), Integer.parseInt(liveHeroes.elementAt(1).toString()), Integer.parseInt(liveHeroes.elementAt(2).toString())
                });
            }
        // targets is rebuilt as a fresh array so its length matches the number picked.
        // drawSkillRow and addSkillRows loop over that length.
        targets = null;
        targets = new int[picked.length];
        for(; j < targets.length; j++)
            targets[j] = picked[j];

    }

    /**
     * Offsets added to the anchor of floating numbers in playHitAnim when fixedX is false.
     */
    public final void setOffset(int offsetX, int offsetY)
    {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * Draws the skill effect over every target hero whose sprite y equals the given row y. A
     * caller can then draw effects interleaved with row-sorted drawing using the y values that
     * addSkillRows reports. When column 1 of the effect's row in effectTable is -1, the effect
     * sits at the hero's sprite y. Otherwise it is raised by half the hero's frame height, so a
     * frame height of 40 lifts it 20 pixels.
     */
    public final void drawSkillRow(int y, o g)
    {
        for(int j = 0; j < targets.length; j++)
            if(y == battle.heroes[targets[j]].sprite.y)
            {
                if(DataTables.effectTable[battle.controller.getEffectId(skills[skillIndex])][1] == -1)
                {
                    battle.skillSprite.setPosition(battle.heroes[targets[j]].sprite.x, battle.heroes[targets[j]].sprite.y);
                } else
                {
                    battle.skillSprite.setPosition(battle.heroes[targets[j]].sprite.x, battle.heroes[targets[j]].sprite.y - (battle.heroes[targets[j]].sprite.getFrameHeight() >> 1));
                }
                battle.skillSprite.draw(g);
            }

    }

    /**
     * Only draws while this unit has started its death sequence in case 4 and the battle still
     * flags the death animation as running.
     */
    public final void drawAppearance(o g)
    {
        if(appeared && battle.deathAnimating)
            battle.deathSprite.draw(g);
    }

    /**
     * Sprite data and image both come from /monster/ under the same base name, for example
     * "/monster/bat.sprite" and "/monster/bat.png" for the name "bat". The sprite starts at the
     * home position that case 0 returns to each frame.
     */
    public final void loadSprite(String spriteName, String label, int unused, int skillIds[], boolean isAlly)
    {
        sprite = new AnimatedSprite("/monster/" + spriteName + ".sprite", "/monster/" + spriteName + ".png");
        sprite.setPosition(homeX, homeY);
        name = label;
        // A null skill list leaves skills unset, and a null skills array makes case 7 always
        // choose a plain attack.
        if(skillIds != null)
        {
            skills = new int[skillIds.length];
            for(int j = 0; j < skills.length; j++)
                skills[j] = skillIds[j];

        }
        ally = isAlly;
    }

    /**
     * Appends each target hero's sprite y as a string, one entry per target, so two targets on the
     * same row give two equal entries. skillSprite.update runs once per call rather than once per
     * target.
     */
    public final void addSkillRows(Vector labels)
    {
        for(int i = 0; i < targets.length; i++)
            labels.addElement(String.valueOf(battle.heroes[targets[i]].sprite.y));

        battle.skillSprite.update();
    }

    /**
     * Copies the table row by row into new arrays, so later writes to the caller's table do not
     * reach this unit. Row 1 is read in case 6 as a per-role horizontal stand-off from the target
     * hero.
     */
    public final void setStatTable(int table[][])
    {
        statTable = new int[table.length][];
        for(int i = 0; i < statTable.length; i++)
        {
            statTable[i] = new int[table[i].length];
            for(int j = 0; j < statTable[i].length; j++)
                statTable[i][j] = table[i][j];

        }

    }

    /**
     * Parses a stage table of strings into ints, reading only the first ten columns of each row.
     * Column 0 is the level, columns 1 to 8 are the eight values in setStats order, and column 9
     * is the guarded flag. A row shorter than ten entries throws, as does any non-numeric entry.
     */
    public final void setStageTable(String rows[][])
    {
        stageTable = new int[rows.length][10];
        for(int i = 0; i < stageTable.length; i++)
        {
            for(int j = 0; j < stageTable[i].length; j++)
                stageTable[i][j] = Integer.parseInt(rows[i][j]);

        }

    }

    /**
     * Advances one frame of the bounce of the result shown in the given slot and returns false on
     * the frame it ends, after resetting the slot's animation fields. Tracing the bounce heights
     * 12 then 4: y goes 0 to -16 over four calls, falls back to 4 over five calls, rises to -8
     * over three calls and falls to 4 over three more. That makes 14 drawn frames, with the 15th
     * returning false. Unless fixedX is set, x drifts 4 pixels left per call, ending 56 pixels
     * left.
     */
    public final boolean playHitAnim(o g, int value, AnimatedSprite target, int slot, boolean showNumber, boolean critical, boolean fixedX)
    {
        // bounce heights of the floating number, one per bounce
        int bounceHeights[] = {
            12, 4
        };
        // A zero drawX marks an unanchored slot. The first call fixes the position from the target
        // and later calls reuse it even if the target moves.
        if(drawX[slot] == 0)
        {
            if(fixedX)
                drawX[slot] = target.x;
            else
                drawX[slot] = target.x + offsetX + 10;
            drawY[slot] = target.y + offsetY;
        }
        int baseX = drawX[slot];
        int baseY = drawY[slot];
        // animReverse true means the number is falling and animFrame counts completed bounces.
        if(animReverse[slot])
        {
            if(!fixedX)
                animX[slot] -= 4;
            animY[slot] += 4;
            if(animY[slot] > 0)
            {
                animReverse[slot] = false;
                // With two heights this ends after the second fall and resets every per-slot
                // field, so the slot can be reused for the next result.
                if(animFrame[slot] >= bounceHeights.length - 1)
                {
                    animX[slot] = 0;
                    animY[slot] = 0;
                    animReverse[slot] = false;
                    animFrame[slot] = 0;
                    drawX[slot] = 0;
                    drawY[slot] = 0;
                    return false;
                }
                animFrame[slot]++;
            }
        } else
        {
            if(!fixedX)
                animX[slot] -= 4;
            animY[slot] -= 4;
            // The turn happens only once y passes beyond the bounce height. For a height of 12
            // that means reaching -16, because steps are 4 pixels.
            if(animY[slot] < -bounceHeights[animFrame[slot]])
                animReverse[slot] = true;
        }
        if(showNumber)
        {
            if(critical)
            {
                // Critical numbers reset the clip to the full screen before drawing panelImage,
                // placed so its bottom sits 2 pixels above the number's top.
                g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                g.a(battle.panelImage, animX[slot] + baseX, (animY[slot] + baseY - battle.panelImage.getHeight()) - 2, 20);
                // The digit cell width is a eleventh of the image width, and the full image height
                // is one row.
                DrawUtil.drawNumber(battle.damageImage2, g, value, animX[slot] + baseX, baseY + animY[slot], battle.damageImage2.getWidth() / 11, battle.damageImage2.getHeight(), 0);
            } else
            {
                // Normal numbers use damageImage1 cut into five rows, and frameRow picks the row.
                // For a 50 pixel tall image with frameRow 3, the row offset passed is 3 times 10,
                // which is 30.
                DrawUtil.drawNumber(battle.damageImage1, g, value, animX[slot] + baseX, baseY + animY[slot], battle.damageImage1.getWidth() / 11, battle.damageImage1.getHeight() / 5, frameRow * (battle.damageImage1.getHeight() / 5));
            }
        } else
        {
            // A 31 by 13 clip shows a single 13 pixel band of the hero image, and value chooses which
            // band.
            g.setClip(animX[slot] + baseX, animY[slot] + baseY, 31, 13);
            g.a(battle.selfImage, baseX + animX[slot], (baseY + animY[slot]) - value * 13, 20);
            // The clip is restored to the whole screen so later drawing in the frame is not cut to
            // the band.
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        }
        return true;
    }

    /**
     * The roll comes first, so a random number is drawn even when specialEnabled is false. A
     * chance of 0 never succeeds because the roll is at least 1.
     */
    public final boolean rollSpecial()
    {
        return DrawUtil.randomRange(1, 100) <= specialChance && specialEnabled;
    }

    /**
     * Decides both extra combo hits in case 1 and extra skill waves in case 2. Like rollSpecial,
     * it always draws a roll before testing skillEnabled.
     */
    public final boolean rollSkill()
    {
        return DrawUtil.randomRange(1, 100) <= skillChance && skillEnabled;
    }

    /**
     * Returns a hero index below 100, or a monster index plus 100, chosen evenly among living
     * heroes and unfinished monsters other than the active one. Monster 2, for example, comes back
     * as 102, and case 7 subtracts the 100 again.
     */
    public final int pickRandomTarget()
    {
        Vector candidates = new Vector();
        for(int i = 0; i < battle.heroes.length; i++)
            if(!battle.heroes[i].isDead)
                candidates.addElement(String.valueOf(i));

        // The active monster is skipped, so a monster picking this way never targets itself.
        for(int j = 0; j < battle.enemies.length; j++)
            if(!battle.enemies[j].finished && j != battle.activeMonster)
                candidates.addElement(String.valueOf(j + 100));

        // An empty candidate list here would make elementAt throw, so at least one other unit must be
        // live.
        return Integer.parseInt(candidates.elementAt(DrawUtil.randomRange(0, candidates.size())).toString());
    }

    /**
     * Fills targets with indices of unfinished monsters for a heal. This unit is not excluded, so
     * it can heal itself.
     */
    public final void selectRandomTargets(int count)
    {
        int j = 0;
        Vector liveEnemies = new Vector();
        for(int k = 0; k < battle.enemies.length; k++)
            if(!battle.enemies[k].finished)
                liveEnemies.addElement(String.valueOf(k));

        int picked[] = null;
        // Asking for at least as many as are alive takes all of them in array order.
        if(count >= liveEnemies.size())
        {
            picked = new int[liveEnemies.size()];
            for(int l = 0; l < picked.length; l++)
                picked[l] = Integer.parseInt(liveEnemies.elementAt(l).toString());

        } else
        {
            // Drawing without replacement gives distinct targets. With live monsters 0, 1 and 3,
            // count 2, and rolls of 2 then 0, the result is monster 3 and then monster 0.
            picked = new int[count];
            for(int n = 0; n < picked.length; n++)
            {
                int pick = DrawUtil.randomRange(0, liveEnemies.size());
                picked[n] = Integer.parseInt(liveEnemies.elementAt(pick).toString());
                // Removing the pick shrinks the range of the next roll, so no index can repeat.
                liveEnemies.removeElementAt(pick);
            }

        }
        targets = null;
        targets = new int[picked.length];
        for(; j < targets.length; j++)
            targets[j] = picked[j];

    }

    /**
     * Offsets from the target sprite used by stepEffect to place hitSprite.
     */
    public final void setEffectOffset(int effectX, int effectY)
    {
        this.effectX = effectX;
        this.effectY = effectY;
    }

    /**
     * Same row matching as drawSkillRow but over monster targets, always lifted by half the
     * target's frame height.
     */
    public final void drawSpecialRow(int y, o g)
    {
        for(int j = 0; j < targets.length; j++)
            if(y == battle.enemies[targets[j]].sprite.y)
            {
                battle.skillSprite.setPosition(battle.enemies[targets[j]].sprite.x, battle.enemies[targets[j]].sprite.y - (battle.enemies[targets[j]].sprite.getFrameHeight() >> 1));
                battle.skillSprite.draw(g);
            }

    }

    /**
     * Reports the monster targets' row y values for drawSpecialRow and calls skillSprite.update
     * once per call.
     */
    public final void addSpecialRows(Vector labels)
    {
        for(int i = 0; i < targets.length; i++)
            labels.addElement(String.valueOf(battle.enemies[targets[i]].sprite.y));

        battle.skillSprite.update();
    }

    /**
     * Called every frame while a hit effect plays. It keeps hitSprite on the target and reports
     * done once battle.flashActive has been cleared. Several states set flashActive to true before
     * waiting here.
     */
    public final boolean stepEffect(AnimatedSprite target)
    {
        battle.hitSprite.setPosition(target.x + effectX, target.y + effectY);
        return !battle.flashActive;
    }

    /**
     * Runs the logic half of one frame for the current state. Many branches only start an action
     * when the sprite is not already in it, so repeated calls across frames do not restart the
     * animation. States with no case here, such as -1, 4, 11, 13 and 15, either wait for other
     * code or are moved on by paint. Once finished is set, nothing runs.
     */
    public final void updateState()
    {
        // flag does double duty: it stands for "always" in case 7's skill test, and in case 2 it
        // stays 1 only if every target is dead.
        int flag = 1;
        if(finished)
            return;
        switch(state)
        {
        // Start of this unit's turn. After a short delay it either acts or first plays a queued
        // hit. A queued hit happens when queueCount is non-zero and busy is not set: the unit goes
        // through state 10, and on return busy is true so it acts.
        case 7:
            battle.subState = 10;
            // Post-increment compares the old value, so the branch fires when the old value is 11,
            // which is the twelfth call from a zero timer.
            if(waitTimer++ > 10)
            {
                waitTimer = 0;
                if(queueCount == 0 || busy)
                {
                    busy = false;
                    if(!queuedCommand)
                    {
                        // Without skills the unit always makes a plain attack on a hero chosen by
                        // the controller.
                        if(skills == null)
                        {
                            targetIndex = battle.controller.pickFreeIndex();
                            battle.activeHero = targetIndex;
                            state = 6;
                        } else
                        {
                            int coin = DrawUtil.randomRange(0, 2);
                            // With alwaysSkill set the skill branch is always taken; otherwise a
                            // coin flip picks a skill or a plain attack.
                            if((!alwaysSkill ? coin : flag) != 0)
                            {
                                // Skill type 4 is handled by case 18, which heals monsters. Every
                                // other type goes to case 2, which hits heroes.
                                skillIndex = DrawUtil.randomRange(0, skills.length);
                                if(TableAccessor.getType(skills[skillIndex]) == 4)
                                    state = 18;
                                else
                                    state = 2;
                            } else
                            {
                                targetIndex = battle.controller.pickFreeIndex();
                                battle.activeHero = targetIndex;
                                state = 6;
                            }
                        }
                    } else
                    {
                        queuedCommand = false;
                        // values from 100 up stand for monsters
                        targetIndex = pickRandomTarget();
                        // A queued command ending in 103 sends the unit here with queuedCommand
                        // set. It then attacks a random hero or another monster instead of
                        // choosing a skill.
                        if(targetIndex < 100)
                        {
                            battle.activeHero = targetIndex;
                            state = 6;
                        } else
                        {
                            targetIndex -= 100;
                            state = 16;
                        }
                    }
                } else
                {
                    // Command 102 skips the flash here because paint's case 10 shows its status
                    // result at once without waiting for the effect.
                    state = 10;
                    if(command != 102)
                    {
                        battle.flashActive = true;
                        needsRedraw = true;
                    }
                    busy = true;
                }
            }
            break;

        // Skill against heroes, sequenced by step: 0 sets up, 1 waits for the cast animation, 2
        // and up apply hits on effect frames, -1 applies status after a pause, and -2 waits for
        // the heroes to finish showing it.
        case 2:
            if(step == -1)
            {
                // Waits about twenty frames after the last hit so the final damage can be shown
                // before status rolls or the end of the turn.
                if(waitTimer++ > 20)
                {
                    hitCount = 0;
                    waitTimer = 0;
                    // currentStep is reset to -1 on every target, whether or not status is
                    // applied.
                    for(int j = 0; j < targets.length; j++)
                        battle.heroes[targets[j]].currentStep = -1;

                    // Only type 1 skills try to inflict a status. Each live, non-immune target
                    // rolls separately, and the outcome is kept in the shared success field.
                    if(effectKind == 1)
                    {
                        for(int k = 0; k < targets.length; k++)
                            if(!battle.heroes[targets[k]].isDead)
                            {
                                battle.heroes[targets[k]].state = 18;
                                if(!UnitStats.statusImmune[battle.heroes[targets[k]].roleId])
                                {
                                    if(DrawUtil.randomRange(1, 100) <= battle.controller.computeScaled(skills[skillIndex]))
                                        success = true;
                                    else
                                        success = false;
                                    if(success)
                                    {
                                        battle.heroes[targets[k]].isSkillReady = true;
                                        battle.heroes[targets[k]].statusRow = battle.controller.getColumn10(skills[skillIndex]);
                                        battle.heroes[targets[k]].lastCommand = battle.controller.getColumn8(skills[skillIndex]);
                                        battle.heroes[targets[k]].queuedActions = battle.controller.getColumn9(skills[skillIndex]);
                                    } else
                                    {
                                        battle.heroes[targets[k]].isSkillReady = false;
                                    }
                                }
                            }

                        // Status targets are left in state 18, and step -2 waits for them to clear
                        // stepStatus[0].
                        step = -2;
                    } else
                    {
                        state = 0;
                        battle.turnPending = true;
                        step = 0;
                    }
                }
            } else
            if(step == -2)
            {
                // The turn ends only when no target still has a non-zero stepStatus[0].
                int stillShowing = 0;
                for(int l = 0; l < targets.length; l++)
                    if(battle.heroes[targets[l]].stepStatus[0] != 0)
                        stillShowing = 1;

                if(stillShowing == 0)
                {
                    for(int i2 = 0; i2 < targets.length; i2++)
                        battle.heroes[targets[i2]].currentStep = -1;

                    state = 0;
                    battle.turnPending = true;
                    step = 0;
                }
            } else
            if(step == 0)
            {
                // Step 0 runs once. It picks targets from column 3 of the skill, loads the effect
                // image and fixes skillDamage before the cast animation begins.
                step = 1;
                chooseTargets(TableAccessor.getColumn3(skills[skillIndex]));
                battle.loadSkillImage(battle.controller.getEffectId(skills[skillIndex]));
                effectKind = TableAccessor.getType(skills[skillIndex]);
                // Types 1 and 2 scale the computed value as a percentage of attack. For example,
                // attack 40 with value 150 gives 40 times 150 divided by 100, which is 60. Other
                // types keep the previous skillDamage.
                if(effectKind == 1)
                    skillDamage = (attack * battle.controller.computeValue(skills[skillIndex])) / 100;
                else
                if(effectKind == 2)
                    skillDamage = (attack * battle.controller.computeValue(skills[skillIndex])) / 100;
                battle.subState = 3;
                if(Config.debugMode)
                    battle.setPendingText(TableAccessor.getName(skills[skillIndex]) + battle.controller.computeValue(skills[skillIndex]));
                else
                    battle.setPendingText(TableAccessor.getName(skills[skillIndex]));
                // The screen flash is raised with the cast action and lowered in step 1.
                if(sprite.action != 2)
                {
                    if(!battle.flashScreen)
                        battle.flashScreen = true;
                    sprite.setAction(2);
                }
            } else
            if(step == 1)
            {
                // The cast is treated as over two frames before its last frame, and control then
                // moves to the effect steps.
                if(sprite.frame == sprite.getFrameCount() - 2)
                {
                    if(battle.flashScreen)
                        battle.flashScreen = false;
                    step = 2;
                    if(sprite.action != 0)
                        sprite.setAction(0);
                }
            } else
            {
                // Each step from 2 up names a column of the effect's row in effectTable. When
                // skillSprite reaches the frame number stored there, one hit lands.
                if(battle.skillSprite.frame == DataTables.effectTable[battle.controller.getEffectId(skills[skillIndex])][step])
                {
                    hitCount++;
                    for(int j1 = 0; j1 < targets.length; j1++)
                        if(!battle.heroes[targets[j1]].isDead)
                        {
                            // Damage is skillDamage less the hero's strength, and each later hit
                            // adds half of that base. With base 40, the first hit does 40, the
                            // second 60 and the third 80.
                            int damage = skillDamage - UnitStats.getStrength(battle.heroes[targets[j1]].roleId);
                            battle.heroes[targets[j1]].damageByStep[step - 2] = damage + (damage >> 1) * (hitCount - 1);
                            // Non-positive damage is replaced by a random small amount from
                            // randomRange(1, 12), so a hit always does some damage.
                            if(battle.heroes[targets[j1]].damageByStep[step - 2] <= 0)
                                battle.heroes[targets[j1]].damageByStep[step - 2] = DrawUtil.randomRange(1, 12);
                            battle.heroes[targets[j1]].state = 3;
                        }

                }
                // At the effect's second-to-last frame the skill either ends or plays its next
                // action as another wave. A wave follows only if some target lives, the sprite has
                // a next action and rollSkill succeeds.
                if(battle.skillSprite.frame == battle.skillSprite.getFrameCount() - 2)
                {
                    for(int l1 = 0; l1 < targets.length; l1++)
                        if(!battle.heroes[targets[l1]].isDead)
                            flag = 0;

                    if(flag != 0)
                        step = -1;
                    else
                    if(battle.skillSprite.action == battle.skillSprite.actionCount - 1)
                        step = -1;
                    else
                    if(rollSkill())
                    {
                        // step moves with the action, so the next wave reads the next effectTable
                        // column for its hit frame.
                        battle.skillSprite.setAction(battle.skillSprite.action + 1);
                        step++;
                    } else
                    {
                        step = -1;
                    }
                }
            }
            break;

        // Plays the struck reaction for a queued hit: result slot 0 gets kind 5 and the hurt
        // action starts. Command 102 is handled by paint instead.
        case 10:
            if(sprite.action != 1 && command != 102)
            {
                resultKinds[0] = 5;
                if(!battle.shakeScreen)
                    battle.shakeScreen = true;
                sprite.setAction(1);
            }
            break;

        // Idle state. Snapping to the home position every frame undoes the move that case 6 makes
        // next to a target hero.
        case 0:
            sprite.setPosition(homeX, homeY);
            if(sprite.action != 0)
                sprite.setAction(0);
            break;

        // Heal on monsters. Unlike case 2, skillDamage here is the computed value itself, not
        // scaled by attack.
        case 18:
            if(step == 0)
            {
                step = 1;
                selectRandomTargets(TableAccessor.getColumn3(skills[skillIndex]));
                battle.loadSkillImage(0);
                // step 0 ends with a break so target selection and setup happen exactly once.
                skillDamage = battle.controller.computeValue(skills[skillIndex]);
                battle.subState = 3;
                battle.setPendingText(TableAccessor.getName(skills[skillIndex]));
                if(sprite.action != 2)
                    sprite.setAction(2);
                break;
            }
            if(step == 1)
            {
                if(sprite.frame == sprite.getFrameCount() - 2)
                {
                    step = 2;
                    if(sprite.action != 0)
                        sprite.setAction(0);
                }
                break;
            }
            if(step == 2)
            {
                if(battle.skillSprite.frame == battle.skillSprite.getFrameCount() - 2)
                {
                    for(int k = 0; k < targets.length; k++)
                    {
                        battle.enemies[targets[k]].resultKinds[0] = 6;
                        battle.enemies[targets[k]].resultValues[0] = skillDamage;
                        battle.enemies[targets[k]].frameRow = 3;
                        battle.enemies[targets[k]].hp += skillDamage;
                        // Healing is capped at maxHp, so hp 70 with max 100 and a heal of 50 ends
                        // at 100.
                        if(battle.enemies[targets[k]].hp > battle.enemies[targets[k]].maxHp)
                            battle.enemies[targets[k]].hp = battle.enemies[targets[k]].maxHp;
                    }

                    step = 3;
                }
                break;
            }
            // Only the first target's slot 0 is watched. When paintOverlay clears it, the heal is
            // over for this turn.
            if(step == 3 && battle.enemies[targets[0]].resultKinds[0] == 0)
            {
                battle.enemies[targets[0]].resultIndex = -1;
                state = 0;
                step = 0;
                battle.turnPending = true;
            }
            break;

        // Plain attack combo on targetIndex. Each loop of the attack animation lands one hit at
        // frame 3.
        case 1:
            if(sprite.action != 0)
            {
                // Hit damage grows by a quarter of the base per earlier hit. With attack 50 and
                // strength 10, the base is 40, and hits with hitIndex 0, 1 and 2 do 40, 50 and 60.
                if(sprite.frame == 3)
                {
                    hitCount++;
                    battle.heroes[targetIndex].state = 3;
                    battle.heroes[targetIndex].damageByStep[hitIndex] = (attack - UnitStats.getStrength(battle.heroes[targetIndex].roleId)) + (((attack - UnitStats.getStrength(battle.heroes[targetIndex].roleId)) >> 2) * hitIndex);
                    if(battle.heroes[targetIndex].damageByStep[hitIndex] <= 0)
                        battle.heroes[targetIndex].damageByStep[hitIndex] = DrawUtil.randomRange(1, 12);
                }
                // Another hit follows only while rollSkill passes, the hero lives and step is
                // below comboCount minus 1. Otherwise step 5 ends the combo.
                if(sprite.frame == sprite.getFrameCount() - 2)
                    if(rollSkill() && !battle.heroes[targetIndex].isDead && step < comboCount - 1)
                    {
                        step++;
                        hitIndex++;
                    } else
                    {
                        step = 5;
                    }
            }
            // Steps 1 to 4 select attack actions 4 to 7. Step 0 keeps action 2 from case 6, and
            // step 5 hands over to case 8.
            if(step != 0)
                if(step == 1)
                {
                    if(sprite.action != 4)
                        sprite.setAction(4);
                } else
                if(step == 2)
                {
                    if(sprite.action != 5)
                        sprite.setAction(5);
                } else
                if(step == 3)
                {
                    if(sprite.action != 6)
                        sprite.setAction(6);
                } else
                if(step == 4)
                {
                    if(sprite.action != 7)
                        sprite.setAction(7);
                } else
                if(step == 5)
                {
                    step = 0;
                    state = 8;
                }
            break;

        // Waits until the hero has finished showing the last hit, tracked by stepStatus at
        // hitIndex.
        case 8:
            if(sprite.action != 0)
                sprite.setAction(0);
            if(battle.heroes[targetIndex].stepStatus[hitIndex] == 0)
            {
                hitCount = 0;
                // Only allied units let a living hero counter. The hero is put in state 4 and this
                // unit waits in -1.
                if(BattleUnit.canCounter() && !battle.heroes[targetIndex].isDead && ally)
                {
                    battle.subState = 4;
                    hitIndex = 0;
                    attackMode = 0;
                    battle.heroes[targetIndex].state = 4;
                    state = -1;
                    battle.heroes[targetIndex].currentStep = -1;
                } else
                {
                    hitIndex = 0;
                    state = 0;
                    battle.heroes[targetIndex].state = 0;
                    battle.heroes[targetIndex].currentStep = -1;
                    battle.turnPending = true;
                }
            }
            break;

        // Follow-up to case 3. Once the hero's first step shows nothing, the hero returns to its
        // own stepIndex state.
        case 9:
            if(sprite.action != 0)
                sprite.setAction(0);
            if(battle.heroes[battle.activeHero].stepStatus[0] == 0)
            {
                resultIndex = -1;
                state = 0;
                battle.heroes[battle.activeHero].currentStep = -1;
                if(!battle.heroes[battle.activeHero].isDead)
                    battle.heroes[battle.activeHero].state = battle.heroes[battle.activeHero].stepIndex;
                else
                    battle.heroes[battle.activeHero].state = 0;
                // The turn passes only when the hero has nothing left to do, meaning its state
                // came back as 0.
                if(battle.heroes[battle.activeHero].state == 0)
                    battle.turnPending = true;
            }
            break;

        // This unit was struck by another monster in case 16, which put the damage in
        // resultValues[0]. The hp loss is applied in paint's case 17 after the hit effect.
        case 17:
            if(sprite.action != 1)
            {
                resultKinds[0] = 1;
                if(resultKinds[0] == 2 || resultKinds[0] == 3)
                {
                    state = -1;
                } else
                {
                    battle.flashActive = true;
                    needsRedraw = true;
                    if(!battle.shakeScreen)
                        battle.shakeScreen = true;
                    sprite.setAction(1);
                }
            }
            break;

        // Status attempt on this unit. Guarded units show kind 7 and unafflicted units show kind
        // 2, both without the hurt action. Only an afflicted unit flashes and shows its status
        // band, kind 5.
        case 12:
            if(sprite.action != 1)
            {
                if(guarded)
                {
                    resultKinds[0] = 7;
                    state = 13;
                } else
                if(!afflicted)
                {
                    resultKinds[0] = 2;
                    state = 13;
                } else
                {
                    battle.flashActive = true;
                    needsRedraw = true;
                    resultKinds[0] = 5;
                    if(!battle.shakeScreen)
                        battle.shakeScreen = true;
                    sprite.setAction(1);
                }
            }
            break;

        // Sets up the hurt display for command 102. The damage value was put in resultValues[1] by
        // paint's case 11 and is shown through slot 1.
        case 14:
            if(sprite.action != 1)
            {
                battle.flashActive = true;
                needsRedraw = true;
                if(!battle.shakeScreen)
                    battle.shakeScreen = true;
                sprite.setAction(1);
                resultKinds[1] = 1;
            }
            break;

        // Attack on another monster. The frame 3 hit sets the target to state 17 with its damage,
        // and the turn ends once the target's slot 0 bounce is over.
        case 16:
            if(step == 0)
            {
                if(ally)
                {
                    if(sprite.action != 2)
                        sprite.setAction(2);
                } else
                if(sprite.action != 2)
                    sprite.setAction(2);
                if(sprite.frame == 3)
                {
                    battle.enemies[targetIndex].state = 17;
                    // Damage is attack less the target's defense, with a floor of 1. For example,
                    // attack 30 against defense 35 gives -5, which becomes 1.
                    battle.enemies[targetIndex].resultValues[0] = attack - battle.enemies[targetIndex].defense;
                    if(battle.enemies[targetIndex].resultValues[0] <= 0)
                        battle.enemies[targetIndex].resultValues[0] = 1;
                } else
                if(sprite.frame == sprite.getFrameCount() - 2)
                    step = 1;
            } else
            if(step == 1)
            {
                if(sprite.action != 0)
                    sprite.setAction(0);
                if(battle.enemies[targetIndex].resultKinds[0] == 0)
                {
                    battle.enemies[targetIndex].resultIndex = -1;
                    // A killed target is put in state 4 and this unit waits in step 2 until the
                    // target's death animation marks it finished.
                    if(battle.enemies[targetIndex].isDead)
                    {
                        battle.enemies[targetIndex].state = 4;
                        step = 2;
                    } else
                    {
                        step = 0;
                        state = 0;
                        battle.turnPending = true;
                        battle.enemies[targetIndex].state = 0;
                    }
                }
            } else
            if(step == 2)
            {
                if(battle.enemies[targetIndex].finished)
                {
                    step = 0;
                    state = 0;
                    battle.turnPending = true;
                }
            }
            break;

        // Hero attack on this unit. The pre-increment takes the next result slot, so no more than
        // five hits may arrive before resultIndex is reset to -1.
        case 5:
            if(sprite.action != 1)
            {
                resultIndex++;
                // The checks run in order: the hero's miss roll, then this unit's speed-based
                // dodge, then the hero's critical roll. Only the first that succeeds applies.
                if(battle.heroes[battle.activeHero].rollMiss())
                    resultKinds[resultIndex] = 2;
                else
                if(TableAccessor.rollUnder(speed))
                    resultKinds[resultIndex] = 3;
                else
                if(battle.heroes[battle.activeHero].rollCritical())
                {
                    battle.flashActive = true;
                    needsRedraw = true;
                    resultKinds[resultIndex] = 4;
                    // A critical doubles the damage that other code already stored in this slot
                    // before this state was entered.
                    resultValues[resultIndex] *= 2;
                } else
                {
                    battle.flashActive = true;
                    needsRedraw = true;
                    frameRow = 0;
                    resultKinds[resultIndex] = 1;
                }
                // A miss or a dodge leaves hp alone and parks the unit in -1 without the hurt
                // action. paint's case 5 only waits on kinds 1 and 4.
                if(resultKinds[resultIndex] == 2 || resultKinds[resultIndex] == 3)
                {
                    state = -1;
                } else
                {
                    hp -= resultValues[resultIndex];
                    if(hp <= 0)
                        isDead = true;
                    if(!battle.shakeScreen)
                        battle.shakeScreen = true;
                    sprite.setAction(1);
                }
            }
            break;

        // Start of a plain attack on hero targetIndex. An ally moves next to the hero first, using
        // the role's stand-off from statTable row 1.
        case 6:
            attackMode = 1;
            if(ally)
            {
                int standX = battle.heroes[targetIndex].sprite.x - statTable[1][battle.heroes[targetIndex].roleId];
                int standY = battle.heroes[targetIndex].sprite.y;
                sprite.setPosition(standX, standY);
            }
            // When the hero is immune the attack is skipped entirely. The hero goes to state 4 and
            // this unit waits in -1.
            if(BattleUnit.hasImmunity() && ally)
            {
                battle.subState = 5;
                battle.heroes[targetIndex].state = 4;
                state = -1;
                break;
            }
            if(ally)
            {
                if(sprite.action != 2)
                {
                    battle.subState = 6;
                    sprite.setAction(2);
                    battle.reverseDraw = false;
                }
            } else
            if(sprite.action != 2)
            {
                battle.subState = 6;
                sprite.setAction(2);
                battle.reverseDraw = false;
            }
            // The attack action was started here, so case 1 runs its hits from the next frame.
            state = 1;
            break;

        // Single-hit attack on the active hero. While subPhase is 0 the sprite is held still
        // through spriteHidden until paint's drawGuard reports done.
        case 3:
            if(ally)
            {
                if(sprite.action != 2)
                {
                    sprite.setAction(2);
                    battle.reverseDraw = false;
                }
            } else
            if(sprite.action != 2)
            {
                sprite.setAction(2);
                battle.reverseDraw = false;
            }
            // spriteHidden makes paint skip sprite.update, so the animation waits on its current
            // frame.
            if(subPhase == 0)
                spriteHidden = true;
            if(sprite.frame == 3)
            {
                battle.heroes[battle.activeHero].state = 3;
                battle.heroes[battle.activeHero].damageByStep[0] = attack - UnitStats.getStrength(battle.heroes[battle.activeHero].roleId);
                if(battle.heroes[battle.activeHero].damageByStep[0] <= 0)
                    battle.heroes[battle.activeHero].damageByStep[0] = DrawUtil.randomRange(1, 12);
            }
            // The end of the attack resets subPhase for the next use and hands over to case 9.
            if(sprite.frame == sprite.getFrameCount() - 2)
            {
                state = 9;
                subPhase = 0;
            }
            break;
        }
    }

    /**
     * Stores the eight values in the column order used by both stat sources in loadLevel. maxHp is
     * not set here.
     */
    public final void setStats(int attack, int hp, int defense, int speed, int luck, int exp, int pointReward, int moneyReward)
    {
        this.attack = attack;
        this.hp = hp;
        this.defense = defense;
        this.speed = speed;
        this.luck = luck;
        this.exp = exp;
        this.pointReward = pointReward;
        this.moneyReward = moneyReward;
    }

    /**
     * Loads stats for level either from battle.enemyStats, one row per level starting at level 1,
     * or from the external stage table searched by its level column.
     */
    public final void loadLevel()
    {
        if(!Config.externalTables)
        {
            // Level 1 reads row 0, so level must be at least 1 and no larger than the number of
            // rows.
            int row = level - 1;
            setStats(battle.enemyStats[row][1], battle.enemyStats[row][2], battle.enemyStats[row][3], battle.enemyStats[row][4], battle.enemyStats[row][5], battle.enemyStats[row][6], battle.enemyStats[row][7], battle.enemyStats[row][8]);
            if(battle.enemyStats[row][9] == 1)
                guarded = true;
            else
                guarded = false;
        } else
        {
            setStageTable(battle.loadTable());
            // The scan does not stop at a match, so the last row with this level wins. With no
            // match, the stats stay as they were.
            for(int j = 0; j < stageTable.length; j++)
                if(level == stageTable[j][0])
                {
                    setStats(stageTable[j][1], stageTable[j][2], stageTable[j][3], stageTable[j][4], stageTable[j][5], stageTable[j][6], stageTable[j][7], stageTable[j][8]);
                    if(stageTable[j][9] == 1)
                        guarded = true;
                    else
                        guarded = false;
                }

        }
        // maxHp is taken from whatever hp was loaded, and heals in case 18 cap at it.
        maxHp = hp;
    }

    /**
     * Drops references held by this unit, including the sprite's image. updateState, paint and the
     * draw methods all dereference these fields, so none of them may run on this unit afterwards.
     */
    public final void release()
    {
        if(battle != null)
            battle = null;
        if(sprite != null)
        {
            sprite.image = null;
            sprite = null;
        }
        if(name != null)
            name = null;
        if(animY != null)
            animY = null;
        if(animX != null)
            animX = null;
        if(animReverse != null)
            animReverse = null;
        if(animFrame != null)
            animFrame = null;
        if(drawX != null)
            drawX = null;
        if(drawY != null)
            drawY = null;
        if(targets != null)
            targets = null;
        if(resultKinds != null)
            resultKinds = null;
        if(skills != null)
            skills = null;
        if(resultValues != null)
            resultValues = null;
        if(stageTable != null)
        {
            // Rows are nulled before the table itself, so other holders of the outer array lose
            // their rows too.
            for(int i = 0; i < stageTable.length; i++)
                stageTable[i] = null;

            stageTable = null;
        }
        if(statTable != null)
        {
            for(int j = 0; j < statTable.length; j++)
                statTable[j] = null;

            statTable = null;
        }
    }

    /**
     * Draws the shared hit effect whenever needsRedraw is set, which the hit paths in updateState
     * set together with flashActive.
     */
    public final void paintHitFlash(o g)
    {
        if(needsRedraw)
            battle.hitSprite.draw(g);
    }

    /**
     * Animates every non-zero result slot each frame and sets it back to 0 when its bounce ends. A
     * zero slot is what cases 13, 15, 16, 18 and paint's case 11 wait for. Number kinds (1, 4 and
     * 6) show a value. Band kinds (2, 3, 5 and 7) show a band of the hero image: 3, 4, statusRow
     * plus 6, and 5 respectively.
     */
    public final void paintOverlay(o g)
    {
        for(int i = 0; i < resultKinds.length; i++)
            if(resultKinds[i] == 1)
            {
                if(playHitAnim(g, resultValues[i], sprite, i, true, false, false))
                    continue;
                // Reached only when playHitAnim returns false, because a true result continues the
                // loop first.
                resultKinds[i] = 0;
            } else
            if(resultKinds[i] == 2)
            {
                if(playHitAnim(g, 3, sprite, i, false, false, false))
                    continue;
                resultKinds[i] = 0;
            } else
            if(resultKinds[i] == 3)
            {
                if(playHitAnim(g, 4, sprite, i, false, false, false))
                    continue;
                resultKinds[i] = 0;
            } else
            if(resultKinds[i] == 4)
            {
                if(playHitAnim(g, resultValues[i], sprite, i, true, true, false))
                    continue;
                resultKinds[i] = 0;
            } else
            if(resultKinds[i] == 5)
            {
                // statusRow + 6 is passed on as the band index into the hero image.
                if(playHitAnim(g, statusRow + 6, sprite, i, false, false, false))
                    continue;
                resultKinds[i] = 0;
            } else
            if(resultKinds[i] == 6)
            {
                // Heal results always show the value in slot 0, whatever slot i is.
                if(playHitAnim(g, resultValues[0], sprite, i, true, false, false))
                    continue;
                resultKinds[i] = 0;
            } else
            if(resultKinds[i] == 7)
            {
                if(playHitAnim(g, 5, sprite, i, false, false, false))
                    continue;
                resultKinds[i] = 0;
            }

    }

    /**
     * Keeps the death effect one pixel below this unit's position and reports done once the battle
     * clears deathAnimating.
     */
    public final boolean playDeathAnim(o g)
    {
        battle.deathSprite.setPosition(sprite.x, sprite.y + 1);
        drawAppearance(g);
        return !battle.deathAnimating;
    }

    /**
     * Runs one full frame: logic first, then the sprite, then transitions that need the frame's
     * drawing or a finished effect. Skipping paint for a frame therefore also pauses the state
     * machine.
     */
    public final void paint(o g)
    {
        if(finished)
            return;
        updateState();
        // While case 3 holds the sprite, it is still drawn but not advanced.
        if(!spriteHidden)
            sprite.update();
        sprite.draw(g);
        switch(state)
        {
        case 1:
        case 2:
        case 8:
            // The combo counter is drawn only from the second hit on, as the count, then
            // battle.comboText, then "!", in red near the top-left below one text line.
            if(hitCount > 1)
                DrawUtil.drawOutlinedText(g, hitCount + battle.comboText + "!", 1, Config.font.getHeight() + 3 + 6, 20, 0xff0000, 0);
            break;

        case 12:
            if(stepEffect(sprite))
            {
                state = 13;
                if(sprite.action != 0)
                    sprite.setAction(0);
            }
            break;

        // Waits for the queued hit's result in slot 0 to finish, then consumes one queued item and
        // follows command. 103 attacks a random unit, 101 ends the turn and 102 costs a tenth of
        // max hp.
        case 11:
            if(resultKinds[0] == 0)
            {
                // The count is clamped at 0 so a stray extra pass cannot drive it negative.
                queueCount--;
                if(queueCount < 0)
                    queueCount = 0;
                switch(command)
                {
                case 103:
                    state = 7;
                    queuedCommand = true;
                    break;

                case 101:
                    state = 0;
                    battle.turnPending = true;
                    busy = false;
                    break;

                case 102:
                    frameRow = 1;
                    // Command 102 costs maxHp divided by 10, so a 95 hp maximum costs 9. Slot 1
                    // carries the value so slot 0's status band can still be playing.
                    resultValues[1] = maxHp / 10;
                    hp -= resultValues[1];
                    if(hp <= 0)
                        hp = 0;
                    state = 14;
                    break;
                }
            }
            break;

        // Ends a status attempt once its slot 0 result has finished showing.
        case 13:
            if(resultKinds[0] == 0)
                state = 0;
            break;

        // Command 102 has no hit effect to wait for, so its status band goes straight to slot 0
        // and the unit moves to state 11.
        case 10:
            if(command == 102)
            {
                resultKinds[0] = 5;
                state = 11;
                break;
            }
            if(stepEffect(sprite))
            {
                state = 11;
                if(sprite.action != 0)
                    sprite.setAction(0);
            }
            break;

        case 14:
            if(stepEffect(sprite))
            {
                state = 15;
                if(sprite.action != 0)
                    sprite.setAction(0);
            }
            break;

        // Once the 102 damage in slot 1 has finished, a unit at 0 hp dies and flags the turn to
        // pass after the death animation. Any other unit returns to case 7 to act, with busy still
        // set.
        case 15:
            if(resultKinds[1] == 0)
                if(hp <= 0)
                {
                    state = 4;
                    needsRemove = true;
                } else
                {
                    state = 7;
                }
            break;

        // Monster-on-monster damage is subtracted only after the hit effect is done. Parking in -1
        // leaves the attacker's case 16 to notice slot 0 clearing.
        case 17:
            if((resultKinds[0] == 1 || resultKinds[0] == 4) && stepEffect(sprite))
            {
                // Only isDead is set here. The attacker's case 16 moves this unit to state 4.
                hp -= resultValues[0];
                if(hp <= 0)
                    isDead = true;
                state = -1;
                if(sprite.action != 0)
                    sprite.setAction(0);
            }
            break;

        // hp was already reduced in updateState. This only waits for the hit effect before parking
        // in -1.
        case 5:
            if((resultKinds[resultIndex] == 1 || resultKinds[resultIndex] == 4) && stepEffect(sprite))
            {
                state = -1;
                if(sprite.action != 0)
                    sprite.setAction(0);
            }
            break;

        // Death: the unit sprite is hidden and the shared death effect plays at its position.
        // deathAnimating is raised only on the first frame in this state.
        case 4:
            if(sprite.visible)
                sprite.visible = false;
            if(!appeared)
            {
                battle.deathAnimating = true;
                appeared = true;
            }
            // The unit is marked finished only after the sword animation ends; after that paint
            // and updateState do nothing.
            if(playDeathAnim(g))
            {
                state = 0;
                finished = true;
                // Only deaths reached through case 15 pass the turn here. Deaths from a monster
                // attack are ended by the attacker in case 16.
                if(needsRemove)
                {
                    needsRemove = false;
                    battle.turnPending = true;
                }
            }
            break;

        // Releases the sprite held by case 3 once the battle's guard drawing reports done, and
        // does so only once per attack.
        case 3:
            if(subPhase == 0 && battle.drawGuard(g, sprite))
            {
                subPhase = 1;
                spriteHidden = false;
            }
            break;
        }
    }

    public FightScreen battle;
    public int hp;
    public int maxHp;
    public int attack;
    public int defense;
    public int speed;
    public int luck;
    public int exp;
    public int pointReward;
    public int moneyReward;
    public AnimatedSprite sprite;
    public int offsetX;
    public int offsetY;
    /**
     * Current case of updateState and paint. -1 means waiting for other code to change it.
     */
    public int state;
    public int level;
    /**
     * Number of queued hits still to be shown at turn start. case 7 shows one whenever busy is
     * false, and case 11 decrements it.
     */
    public int queueCount;
    /**
     * Set after a queued hit is shown so the next pass through case 7 acts instead of showing
     * another one.
     */
    public boolean busy;
    /**
     * Selects what case 11 does after a queued hit: 101 ends the turn, 102 costs a tenth of max hp
     * and 103 attacks a random unit.
     */
    public int command;
    public boolean queuedCommand;
    public int waitTimer;
    public int skills[];
    public int skillIndex;
    public int skillDamage;
    public String name;
    public int homeX;
    public int homeY;
    public boolean isDead;
    public boolean finished;
    public boolean ally;
    public boolean appeared;
    public boolean spriteHidden;
    /**
     * Indices into battle.heroes for case 2 and into battle.enemies for case 18.
     */
    public int[] targets;
    /**
     * Index of the single target. It refers to a hero in cases 1, 6 and 8 and to a monster in case
     * 16.
     */
    public int targetIndex;
    public boolean alwaysSkill;
    public int effectKind;
    /**
     * Hits landed in the current combo or skill. It feeds damage growth in case 2 and the combo
     * text in paint.
     */
    public int hitCount;
    public int effectX;
    public int effectY;
    /**
     * Row of damageImage1 used for normal numbers. It is set to 0 for hero hits, 1 for command 102
     * and 3 for heals.
     */
    public int frameRow;
    /**
     * Percent-style threshold tested by rollSpecial, together with specialEnabled.
     */
    public int specialChance;
    public boolean specialEnabled;
    /**
     * Percent-style threshold tested by rollSkill, together with skillEnabled, for extra combo
     * hits and skill waves.
     */
    public int skillChance;
    public boolean skillEnabled;
    /**
     * Set when death comes through case 15, so case 4 passes the turn when the death animation
     * ends.
     */
    public boolean needsRemove;
    public int[][] stageTable;
    public int[][] statTable;
    public final int animStep;
    public int[] animY;
    public int[] animX;
    public boolean[] animReverse;
    public int[] animFrame;
    public int[] drawX;
    public int[] drawY;
    /**
     * 0 while case 3 is holding the sprite for the guard drawing and 1 after drawGuard has
     * reported done.
     */
    public int subPhase;
    /**
     * Sub-step within states 1, 2, 16 and 18. Each of those states resets it to 0 when the turn
     * ends.
     */
    public int step;
    /**
     * Last result slot filled by case 5, or -1 when none has been used since the last reset.
     */
    public int resultIndex;
    /**
     * Kind shown in each of the five slots, with 0 for free. paintOverlay maps each other kind to
     * a number or an image band.
     */
    public int[] resultKinds;
    public boolean needsRedraw;
    /**
     * Values for number kinds. Slot 0 also carries damage and heal amounts from other monsters,
     * and slot 1 carries the 102 cost.
     */
    public int[] resultValues;
    public int statusRow;
    public boolean afflicted;
    public boolean guarded;
    /**
     * Upper limit on combo steps in case 1. A combo ends once step reaches comboCount minus 1.
     */
    public int comboCount;
    public boolean success;
    /**
     * Which damageByStep entry of the hero the current combo hit writes to. Case 8 waits on the
     * same entry.
     */
    public int hitIndex;
    public int attackMode;
}
