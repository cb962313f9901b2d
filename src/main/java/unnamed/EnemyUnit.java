package unnamed;

import com.a.a.e.o;
import java.lang.reflect.Array;
import java.util.Vector;

/**
 * A battle unit driven by a state machine: updateState and paint move between the numbered states
 * once per frame, and each unit keeps five result slots for the numbers floating over it.
 */
public abstract class EnemyUnit
{

    /**
     * Arrays come first because init and loadLevel may use them; loadLevel runs last so that level
     * already holds its value.
     */
    public EnemyUnit(FightScreen fight_screen, int i, int j, int k)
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
        battle = fight_screen;
        level = i;
        monsterId = j;
        variant = k;
        init();
        loadLevel();
    }

    public abstract void init();

    public final void chooseTargets(int i)
    {
        int j = 0;
        int ai[] = null;
        Vector vector = new Vector();
        for(int k = 0; k < battle.heroes.length; k++)
            if(!battle.heroes[k].isDead)
                vector.addElement((new StringBuffer(String.valueOf(k))).toString());

        // The random pick calls randomRange(0, size) as an index, so the upper bound must be
        // exclusive. With no live heroes none of these branches match, ai stays null and ai.length
        // throws.
        if(vector.size() == 1)
            ai = (new int[] {
                Integer.parseInt(vector.elementAt(DrawUtil.randomRange(0, vector.size())).toString())
            });
        else
        if(vector.size() == 2)
        {
            if(i == 1)
                ai = (new int[] {
                    Integer.parseInt(vector.elementAt(DrawUtil.randomRange(0, vector.size())).toString())
                });
            else
                ai = (new int[] {
                    Integer.parseInt(vector.elementAt(0).toString()), Integer.parseInt(vector.elementAt(1).toString())
                });
        } else
        if(vector.size() == 3)
            if(i == 1)
            {
                ai = (new int[] {
                    Integer.parseInt(vector.elementAt(DrawUtil.randomRange(0, vector.size())).toString())
                });
            } else
            if(i == 2)
            {
                ai = new int[2];
                // Picks one of the three pairs out of three live heroes at random.
                switch(DrawUtil.randomRange(0, 3))
                {
                case 0: // '\0'
                    ai[0] = Integer.parseInt(vector.elementAt(0).toString());
                    ai[1] = Integer.parseInt(vector.elementAt(1).toString());
                    break;

                case 1: // '\001'
                    ai[0] = Integer.parseInt(vector.elementAt(0).toString());
                    ai[1] = Integer.parseInt(vector.elementAt(2).toString());
                    break;

                case 2: // '\002'
                    ai[0] = Integer.parseInt(vector.elementAt(1).toString());
                    ai[1] = Integer.parseInt(vector.elementAt(2).toString());
                    break;
                }
            } else
            {
                ai = (new int[] {
                    Integer.parseInt(vector.elementAt(0).toString()), Integer.parseInt(vector.elementAt(1).toString()), Integer.parseInt(vector.elementAt(2).toString())
                });
            }
        targets = null;
        targets = new int[ai.length];
        for(; j < targets.length; j++)
            targets[j] = ai[j];

    }

    public final void setOffset(int i, int j)
    {
        offsetX = i;
        offsetY = j;
    }

    public final void drawSkillRow(int i, o o1)
    {
        for(int j = 0; j < targets.length; j++)
            if(i == battle.heroes[targets[j]].sprite.y)
            {
                if(DataTables.effectTable[battle.controller.getEffectId(skills[skillIndex])][1] == -1)
                {
                    battle.skillSprite.setPosition(battle.heroes[targets[j]].sprite.x, battle.heroes[targets[j]].sprite.y);
                } else
                {
                    battle.skillSprite.setPosition(battle.heroes[targets[j]].sprite.x, battle.heroes[targets[j]].sprite.y - (battle.heroes[targets[j]].sprite.getFrameHeight() >> 1));
                }
                battle.skillSprite.draw(o1);
            }

    }

    public final void drawAppearance(o o1)
    {
        if(appeared && battle.deathAnimating)
            battle.deathSprite.draw(o1);
    }

    public final void loadSprite(String s, String s1, int i, int ai[], boolean flag)
    {
        sprite = new AnimatedSprite((new StringBuffer("/monster/")).append(s).append(".sprite").toString(), (new StringBuffer("/monster/")).append(s).append(".png").toString());
        sprite.setPosition(monsterId, variant);
        name = s1;
        if(ai != null)
        {
            skills = new int[ai.length];
            for(int j = 0; j < skills.length; j++)
                skills[j] = ai[j];

        }
        ally = flag;
    }

    public final void addSkillRows(Vector vector)
    {
        for(int i = 0; i < targets.length; i++)
            vector.addElement((new StringBuffer(String.valueOf(battle.heroes[targets[i]].sprite.y))).toString());

        battle.skillSprite.update();
    }

    public final void setStatTable(int ai[][])
    {
        int ai1[] = new int[1];
        ai1[0] = ai.length;
        // The outer array has the source's length and each row is copied alone, so later changes
        // to the argument do not reach statTable.
        statTable = (int[][])Array.newInstance(int[].class, ai1);
        for(int i = 0; i < statTable.length; i++)
        {
            statTable[i] = new int[ai[i].length];
            for(int j = 0; j < statTable[i].length; j++)
                statTable[i][j] = ai[i][j];

        }

    }

    public final void setStageTable(String as[][])
    {
        int ai[] = new int[2];
        ai[0] = as.length;
        ai[1] = 10;
        // Each stage row must hold at least ten numeric strings; a shorter row throws on the index
        // and a non-number throws in parseInt.
        stageTable = (int[][])Array.newInstance(int.class, ai);
        for(int i = 0; i < stageTable.length; i++)
        {
            for(int j = 0; j < stageTable[i].length; j++)
                stageTable[i][j] = Integer.parseInt(as[i][j]);

        }

    }

    public final boolean playHitAnim(o o1, int i, AnimatedSprite sprite2, int j, boolean flag, boolean flag1, boolean flag2)
    {
        // bounce heights of the floating number, one per bounce
        int ai[] = {
            12, 4
        };
        // A zero drawX marks the slot as not started; the start point is fixed once, and the slot
        // is cleared back to zero when it ends.
        if(drawX[j] == 0)
        {
            if(flag2)
                drawX[j] = sprite2.x;
            else
                drawX[j] = sprite2.x + offsetX + 10;
            drawY[j] = sprite2.y + offsetY;
        }
        int k = drawX[j];
        int l = drawY[j];
        if(animReverse[j])
        {
            if(!flag2)
                animX[j] -= 4;
            animY[j] += 4;
            if(animY[j] > 0)
            {
                animReverse[j] = false;
                if(animFrame[j] >= ai.length - 1)
                {
                    animX[j] = 0;
                    animY[j] = 0;
                    animReverse[j] = false;
                    animFrame[j] = 0;
                    drawX[j] = 0;
                    drawY[j] = 0;
                    return false;
                }
                animFrame[j]++;
            }
        } else
        {
            if(!flag2)
                animX[j] -= 4;
            animY[j] -= 4;
            // The number rises until it passes the bounce height for the current frame, then falls
            // back to rest; after the last bounce height the slot is reset and false is returned.
            if(animY[j] < -ai[animFrame[j]])
                animReverse[j] = true;
        }
        if(flag)
        {
            if(flag1)
            {
                o1.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                o1.a(battle.panelImage, animX[j] + k, (animY[j] + l - battle.panelImage.getHeight()) - 2, 20);
                // The digit strip is taken as 11 equal cells wide.
                DrawUtil.drawNumber(battle.damageImage2, o1, i, animX[j] + k, l + animY[j], battle.damageImage2.getWidth() / 11, battle.damageImage2.getHeight(), 0);
            } else
            {
                // This image holds five rows of digits; frameRow picks the row.
                DrawUtil.drawNumber(battle.damageImage1, o1, i, animX[j] + k, l + animY[j], battle.damageImage1.getWidth() / 11, battle.damageImage1.getHeight() / 5, frameRow * (battle.damageImage1.getHeight() / 5));
            }
        } else
        {
            // A 31 by 13 clip shows a single 13 pixel band of the hero image, and i chooses which
            // band.
            o1.setClip(animX[j] + k, animY[j] + l, 31, 13);
            o1.a(battle.selfImage, k + animX[j], (l + animY[j]) - i * 13, 20);
            o1.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        }
        return true;
    }

    public final boolean rollSpecial()
    {
        // randomRange(1, 100) with an exclusive top gives 1 to 99, so a chance of 99 or more
        // always passes while the other flag is set.
        return DrawUtil.randomRange(1, 100) <= specialChance && alive;
    }

    public final boolean rollSkill()
    {
        return DrawUtil.randomRange(1, 100) <= skillChance && skillEnabled;
    }

    public final int pickRandomTarget()
    {
        Vector vector = new Vector();
        for(int i = 0; i < battle.heroes.length; i++)
            if(!battle.heroes[i].isDead)
                vector.addElement((new StringBuffer(String.valueOf(i))).toString());

        for(int j = 0; j < battle.enemies.length; j++)
            if(!battle.enemies[j].finished && j != battle.activeMonster)
                vector.addElement((new StringBuffer(String.valueOf(j + 100))).toString());

        // An empty vector here would make elementAt throw, so at least one other unit must be
        // live.
        return Integer.parseInt(vector.elementAt(DrawUtil.randomRange(0, vector.size())).toString());
    }

    public final void selectRandomTargets(int i)
    {
        int j = 0;
        Vector vector = new Vector();
        for(int k = 0; k < battle.enemies.length; k++)
            if(!battle.enemies[k].finished)
                vector.addElement((new StringBuffer(String.valueOf(k))).toString());

        int ai[] = null;
        // Asking for as many targets as there are live monsters, or more, takes them all in order;
        // fewer are drawn at random with no repeats, since each pick is removed.
        if(i >= vector.size())
        {
            ai = new int[vector.size()];
            for(int l = 0; l < ai.length; l++)
                ai[l] = Integer.parseInt(vector.elementAt(l).toString());

        } else
        {
            ai = new int[i];
            for(int i1 = 0; i1 < ai.length; i1++)
            {
                int j1 = DrawUtil.randomRange(0, vector.size());
                ai[i1] = Integer.parseInt(vector.elementAt(j1).toString());
                vector.removeElementAt(j1);
            }

        }
        targets = null;
        targets = new int[ai.length];
        for(; j < targets.length; j++)
            targets[j] = ai[j];

    }

    public final void setEffectOffset(int i, int j)
    {
        effectX = i;
        effectY = j;
    }

    public final void drawSpecialRow(int i, o o1)
    {
        for(int j = 0; j < targets.length; j++)
            if(i == battle.enemies[targets[j]].sprite.y)
            {
                battle.skillSprite.setPosition(battle.enemies[targets[j]].sprite.x, battle.enemies[targets[j]].sprite.y - (battle.enemies[targets[j]].sprite.getFrameHeight() >> 1));
                battle.skillSprite.draw(o1);
            }

    }

    public final void addSpecialRows(Vector vector)
    {
        for(int i = 0; i < targets.length; i++)
            vector.addElement((new StringBuffer(String.valueOf(battle.enemies[targets[i]].sprite.y))).toString());

        battle.skillSprite.update();
    }

    public final boolean stepEffect(AnimatedSprite sprite2)
    {
        battle.hitSprite.setPosition(sprite2.x + effectX, sprite2.y + effectY);
        return !battle.flashActive;
    }

    public final void updateState()
    {
        int flag = 1;
        if(finished)
            return;
        switch(state)
        {
        case 7: // '\007'
            battle.subState = 10;
            if(waitTimer++ > 10)
            {
                waitTimer = 0;
                // A queued command runs on the first pass of state 7; on the next pass busy lets
                // the turn go ahead, so each queued command takes one round through states 10 and
                // 11.
                if(queueCount == 0 || busy)
                {
                    busy = false;
                    if(!queuedCommand)
                    {
                        if(skills == null)
                        {
                            targetIndex = battle.controller.pickFreeIndex();
                            battle.activeHero = targetIndex;
                            state = 6;
                        } else
                        {
                            int i = DrawUtil.randomRange(0, 2);
                            // With randomTarget set the skill branch is always taken; otherwise a
                            // coin flip picks a skill or a plain attack.
                            if((!randomTarget ? i : flag) != 0)
                            {
                                skillIndex = DrawUtil.randomRange(0, skills.length);
                                // Type 4 skills aim at the monster side, handled by state 18; all
                                // other skills aim at heroes through state 2.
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
                        // pickRandomTarget returns hero indices below 100 and monster indices
                        // offset by 100, so the offset is removed before state 16 uses the index.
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

        case 2: // '\002'
            if(step == -1)
            {
                if(waitTimer++ > 20)
                {
                    hitCount = 0;
                    waitTimer = 0;
                    for(int j = 0; j < targets.length; j++)
                        battle.heroes[targets[j]].currentStep = -1;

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
                int i1 = 0;
                for(int l = 0; l < targets.length; l++)
                    if(battle.heroes[targets[l]].stepStatus[0] != 0)
                        i1 = 1;

                if(i1 == 0)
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
                step = 1;
                chooseTargets(TableAccessor.getColumn3(skills[skillIndex]));
                battle.loadSkillImage(battle.controller.getEffectId(skills[skillIndex]));
                effectKind = TableAccessor.getType(skills[skillIndex]);
                if(effectKind == 1)
                    skillDamage = (attack * battle.controller.computeValue(skills[skillIndex])) / 100;
                else
                if(effectKind == 2)
                    skillDamage = (attack * battle.controller.computeValue(skills[skillIndex])) / 100;
                battle.subState = 3;
                if(Config.debugMode)
                    battle.setPendingText((new StringBuffer(String.valueOf(TableAccessor.getName(skills[skillIndex])))).append(battle.controller.computeValue(skills[skillIndex])).toString());
                else
                    battle.setPendingText(TableAccessor.getName(skills[skillIndex]));
                if(sprite.action != 2)
                {
                    if(!battle.showTip)
                        battle.showTip = true;
                    sprite.setAction(2);
                }
            } else
            if(step == 1)
            {
                if(sprite.frame == sprite.getFrameCount() - 2)
                {
                    if(battle.showTip)
                        battle.showTip = false;
                    step = 2;
                    if(sprite.action != 0)
                        sprite.setAction(0);
                }
            } else
            {
                // step counts from 2 and indexes the frame table row picked by the skill's range,
                // so step - 2 is the hit slot on each target.
                if(battle.skillSprite.frame == DataTables.effectTable[battle.controller.getEffectId(skills[skillIndex])][step])
                {
                    hitCount++;
                    for(int j1 = 0; j1 < targets.length; j1++)
                        if(!battle.heroes[targets[j1]].isDead)
                        {
                            int k1 = skillDamage - UnitStats.getStrength(battle.heroes[targets[j1]].roleId);
                            // Each later hit adds half the base damage again: a base of 20 gives
                            // 20, 30 and 40 over hits 1, 2 and 3, since hitCount has already been
                            // incremented for this hit.
                            battle.heroes[targets[j1]].damageByStep[step - 2] = k1 + (k1 >> 1) * (hitCount - 1);
                            // Armor at or above the damage would leave zero or less, so a random 1
                            // to 11 is shown in its place.
                            if(battle.heroes[targets[j1]].damageByStep[step - 2] <= 0)
                                battle.heroes[targets[j1]].damageByStep[step - 2] = DrawUtil.randomRange(1, 12);
                            battle.heroes[targets[j1]].state = 3;
                        }

                }
                if(battle.skillSprite.frame == battle.skillSprite.getFrameCount() - 2)
                {
                    for(int l1 = 0; l1 < targets.length; l1++)
                        if(!battle.heroes[targets[l1]].isDead)
                            flag = 0;

                    // flag stays 1 only when every target is dead, and then the skill ends early.
                    if(flag != 0)
                        step = -1;
                    else
                    if(battle.skillSprite.action == battle.skillSprite.actionCount - 1)
                        step = -1;
                    else
                    if(rollSkill())
                    {
                        battle.skillSprite.setAction(battle.skillSprite.action + 1);
                        step++;
                    } else
                    {
                        step = -1;
                    }
                }
            }
            break;

        case 10: // '\n'
            if(sprite.action != 1 && command != 102)
            {
                resultKinds[0] = 5;
                if(!battle.showHint)
                    battle.showHint = true;
                sprite.setAction(1);
            }
            break;

        case 0: // '\0'
            sprite.setPosition(monsterId, variant);
            if(sprite.action != 0)
                sprite.setAction(0);
            break;

        case 18: // '\022'
            if(step == 0)
            {
                step = 1;
                selectRandomTargets(TableAccessor.getColumn3(skills[skillIndex]));
                battle.loadSkillImage(0);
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
                        // Healing is capped at maxHp, so overhealing is lost.
                        battle.enemies[targets[k]].hp += skillDamage;
                        if(battle.enemies[targets[k]].hp > battle.enemies[targets[k]].maxHp)
                            battle.enemies[targets[k]].hp = battle.enemies[targets[k]].maxHp;
                    }

                    step = 3;
                }
                break;
            }
            // The state only ends once the first target's result number has played through and its
            // kind is cleared to zero.
            if(step == 3 && battle.enemies[targets[0]].resultKinds[0] == 0)
            {
                battle.enemies[targets[0]].resultIndex = -1;
                state = 0;
                step = 0;
                battle.turnPending = true;
            }
            break;

        case 1: // '\001'
            if(sprite.action != 0)
            {
                if(sprite.frame == 3)
                {
                    hitCount++;
                    battle.heroes[targetIndex].state = 3;
                    // Combo damage grows by a quarter of the base per extra hit: a base of 20
                    // gives 20, 25 and 30 for hitIndex 0, 1 and 2.
                    battle.heroes[targetIndex].damageByStep[hitIndex] = (attack - UnitStats.getStrength(battle.heroes[targetIndex].roleId)) + (((attack - UnitStats.getStrength(battle.heroes[targetIndex].roleId)) >> 2) * hitIndex);
                    if(battle.heroes[targetIndex].damageByStep[hitIndex] <= 0)
                        battle.heroes[targetIndex].damageByStep[hitIndex] = DrawUtil.randomRange(1, 12);
                }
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

        case 8: // '\b'
            if(sprite.action != 0)
                sprite.setAction(0);
            // The turn waits until the hero has played the damage for the last hit.
            if(battle.heroes[targetIndex].stepStatus[hitIndex] == 0)
            {
                hitCount = 0;
                // A counter is only possible for an ally, and only while the hero still lives.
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

        case 9: // '\t'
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
                if(battle.heroes[battle.activeHero].state == 0)
                    battle.turnPending = true;
            }
            break;

        case 17: // '\021'
            if(sprite.action != 1)
            {
                resultKinds[0] = 1;
                // resultKinds[0] was just set to 1, so this test never passes and the else branch
                // always runs.
                if(resultKinds[0] == 2 || resultKinds[0] == 3)
                {
                    state = -1;
                } else
                {
                    battle.flashActive = true;
                    needsRedraw = true;
                    if(!battle.showHint)
                        battle.showHint = true;
                    sprite.setAction(1);
                }
            }
            break;

        case 12: // '\f'
            if(sprite.action != 1)
            {
                if(guarded)
                {
                    resultKinds[0] = 7;
                    state = 13;
                } else
                if(!blocked)
                {
                    resultKinds[0] = 2;
                    state = 13;
                } else
                {
                    battle.flashActive = true;
                    needsRedraw = true;
                    resultKinds[0] = 5;
                    if(!battle.showHint)
                        battle.showHint = true;
                    sprite.setAction(1);
                }
            }
            break;

        case 14: // '\016'
            if(sprite.action != 1)
            {
                battle.flashActive = true;
                needsRedraw = true;
                if(!battle.showHint)
                    battle.showHint = true;
                sprite.setAction(1);
                resultKinds[1] = 1;
            }
            break;

        case 16: // '\020'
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
                    // Damage between monsters is attack minus defense, never below 1.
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

        case 5: // '\005'
            if(sprite.action != 1)
            {
                // resultIndex moves to the next slot on each hit; resultIndex is reset to -1
                // elsewhere, and more than five hits without a reset would run past the arrays.
                resultIndex++;
                if(battle.heroes[battle.activeHero].tryEscape())
                    resultKinds[resultIndex] = 2;
                else
                if(TableAccessor.rollUnder(speed))
                    resultKinds[resultIndex] = 3;
                else
                if(battle.heroes[battle.activeHero].rollActionReady())
                {
                    battle.flashActive = true;
                    needsRedraw = true;
                    resultKinds[resultIndex] = 4;
                    // A critical hit doubles whatever value is already in the slot.
                    resultValues[resultIndex] *= 2;
                } else
                {
                    battle.flashActive = true;
                    needsRedraw = true;
                    frameRow = 0;
                    resultKinds[resultIndex] = 1;
                }
                // Kinds 2 and 3 deal no damage; only the other kinds reduce hp.
                if(resultKinds[resultIndex] == 2 || resultKinds[resultIndex] == 3)
                {
                    state = -1;
                } else
                {
                    hp -= resultValues[resultIndex];
                    if(hp <= 0)
                        isDead = true;
                    if(!battle.showHint)
                        battle.showHint = true;
                    sprite.setAction(1);
                }
            }
            break;

        case 6: // '\006'
            attackMode = 1;
            if(ally)
            {
                // An ally steps in front of its hero target, offset by the hero's column in
                // statTable row 1.
                int l2 = battle.heroes[targetIndex].sprite.x - statTable[1][battle.heroes[targetIndex].roleId];
                int j3 = battle.heroes[targetIndex].sprite.y;
                sprite.setPosition(l2, j3);
            }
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
            state = 1;
            break;

        case 3: // '\003'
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
            if(subPhase == 0)
                spriteHidden = true;
            if(sprite.frame == 3)
            {
                battle.heroes[battle.activeHero].state = 3;
                battle.heroes[battle.activeHero].damageByStep[0] = attack - UnitStats.getStrength(battle.heroes[battle.activeHero].roleId);
                if(battle.heroes[battle.activeHero].damageByStep[0] <= 0)
                    battle.heroes[battle.activeHero].damageByStep[0] = DrawUtil.randomRange(1, 12);
            }
            if(sprite.frame == sprite.getFrameCount() - 2)
            {
                state = 9;
                subPhase = 0;
            }
            break;
        }
    }

    public final void setStats(int attack, int hp, int armor, int speed, int initiative, int magic, int x, int y)
    {
        this.attack = attack;
        this.hp = hp;
        this.defense = armor;
        this.speed = speed;
        this.luck = initiative;
        this.exp = magic;
        this.x = x;
        this.y = y;
    }

    public final void loadLevel()
    {
        if(!Config.externalTables)
        {
            int i = level - 1;
            setStats(battle.extraTable[i][1], battle.extraTable[i][2], battle.extraTable[i][3], battle.extraTable[i][4], battle.extraTable[i][5], battle.extraTable[i][6], battle.extraTable[i][7], battle.extraTable[i][8]);
            if(battle.extraTable[i][9] == 1)
                guarded = true;
            else
                guarded = false;
        } else
        {
            setStageTable(battle.loadTable());
            // Every row whose first column matches the level applies, so a later duplicate
            // overrides an earlier one; with no match the stats stay at zero.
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
        // maxHp follows whatever hp the table set, so loadLevel must run before any damage.
        maxHp = hp;
    }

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
            for(int i = 0; i < stageTable.length; i++)
                stageTable[i] = null;

            stageTable = (int[][])null;
        }
        if(statTable != null)
        {
            for(int j = 0; j < statTable.length; j++)
                statTable[j] = null;

            statTable = (int[][])null;
        }
    }

    public final void paintHitFlash(o o1)
    {
        if(needsRedraw)
            battle.hitSprite.draw(o1);
    }

    public final void paintOverlay(o o1)
    {
        for(int i = 0; i < resultKinds.length; i++)
            if(resultKinds[i] == 1)
            {
                if(playHitAnim(o1, resultValues[i], sprite, i, true, false, false))
                    continue;
                resultKinds[i] = 0;
            } else
            if(resultKinds[i] == 2)
            {
                if(playHitAnim(o1, 3, sprite, i, false, false, false))
                    continue;
                resultKinds[i] = 0;
            } else
            if(resultKinds[i] == 3)
            {
                if(playHitAnim(o1, 4, sprite, i, false, false, false))
                    continue;
                resultKinds[i] = 0;
            } else
            if(resultKinds[i] == 4)
            {
                if(playHitAnim(o1, resultValues[i], sprite, i, true, true, false))
                    continue;
                resultKinds[i] = 0;
            } else
            if(resultKinds[i] == 5)
            {
                // baseDamage + 6 is passed on as the band index into the hero image.
                if(playHitAnim(o1, baseDamage + 6, sprite, i, false, false, false))
                    continue;
                resultKinds[i] = 0;
            } else
            if(resultKinds[i] == 6)
            {
                if(playHitAnim(o1, resultValues[0], sprite, i, true, false, false))
                    continue;
                resultKinds[i] = 0;
            } else
            if(resultKinds[i] == 7)
            {
                if(playHitAnim(o1, 5, sprite, i, false, false, false))
                    continue;
                resultKinds[i] = 0;
            }

    }

    public final boolean playDeathAnim(o o1)
    {
        battle.deathSprite.setPosition(sprite.x, sprite.y + 1);
        drawAppearance(o1);
        return !battle.deathAnimating;
    }

    public final void paint(o o1)
    {
        if(finished)
            return;
        updateState();
        if(!spriteHidden)
            sprite.update();
        sprite.draw(o1);
        switch(state)
        {
        case 1: // '\001'
        case 2: // '\002'
        case 8: // '\b'
            if(hitCount > 1)
                DrawUtil.drawOutlinedText(o1, (new StringBuffer(String.valueOf(hitCount))).append(battle.battleText).append("!").toString(), 1, Config.font.getHeight() + 3 + 6, 20, 0xff0000, 0);
            break;

        case 12: // '\f'
            if(stepEffect(sprite))
            {
                state = 13;
                if(sprite.action != 0)
                    sprite.setAction(0);
            }
            break;

        case 11: // '\013'
            if(resultKinds[0] == 0)
            {
                // queueCount never drops below zero.
                queueCount--;
                if(queueCount < 0)
                    queueCount = 0;
                switch(command)
                {
                case 103: // 'g'
                    state = 7;
                    queuedCommand = true;
                    break;

                case 101: // 'e'
                    state = 0;
                    battle.turnPending = true;
                    busy = false;
                    break;

                case 102: // 'f'
                    frameRow = 1;
                    // This command costs a tenth of maxHp, rounded down, and hp is held at zero or
                    // above.
                    resultValues[1] = maxHp / 10;
                    hp -= resultValues[1];
                    if(hp <= 0)
                        hp = 0;
                    state = 14;
                    break;
                }
            }
            break;

        case 13: // '\r'
            if(resultKinds[0] == 0)
                state = 0;
            break;

        case 10: // '\n'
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

        case 14: // '\016'
            if(stepEffect(sprite))
            {
                state = 15;
                if(sprite.action != 0)
                    sprite.setAction(0);
            }
            break;

        case 15: // '\017'
            if(resultKinds[1] == 0)
                if(hp <= 0)
                {
                    // A unit killed by that cost goes to the death state and wakes the turn when
                    // the animation ends.
                    state = 4;
                    needsRemove = true;
                } else
                {
                    state = 7;
                }
            break;

        case 17: // '\021'
            // Damage is applied only once a hit or critical number is shown and the flash effect
            // has finished.
            if((resultKinds[0] == 1 || resultKinds[0] == 4) && stepEffect(sprite))
            {
                hp -= resultValues[0];
                if(hp <= 0)
                    isDead = true;
                state = -1;
                if(sprite.action != 0)
                    sprite.setAction(0);
            }
            break;

        case 5: // '\005'
            if((resultKinds[resultIndex] == 1 || resultKinds[resultIndex] == 4) && stepEffect(sprite))
            {
                state = -1;
                if(sprite.action != 0)
                    sprite.setAction(0);
            }
            break;

        case 4: // '\004'
            if(sprite.visible)
                sprite.visible = false;
            if(!appeared)
            {
                battle.deathAnimating = true;
                appeared = true;
            }
            // The unit is marked finished only after the sword animation ends; after that paint
            // and updateState do nothing.
            if(playDeathAnim(o1))
            {
                state = 0;
                finished = true;
                if(needsRemove)
                {
                    needsRemove = false;
                    battle.turnPending = true;
                }
            }
            break;

        case 3: // '\003'
            if(subPhase == 0 && battle.drawGuard(o1, sprite))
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
    public int x;
    public int y;
    public AnimatedSprite sprite;
    public int offsetX;
    public int offsetY;
    public int state;
    public int level;
    public int queueCount;
    public boolean busy;
    public int command;
    public boolean queuedCommand;
    public int waitTimer;
    public int skills[];
    public int skillIndex;
    public int skillDamage;
    public String name;
    public int monsterId;
    public int variant;
    public boolean isDead;
    public boolean finished;
    public boolean ally;
    public boolean appeared;
    public boolean spriteHidden;
    public int[] targets;
    public int targetIndex;
    public boolean randomTarget;
    public int effectKind;
    public int hitCount;
    public int effectX;
    public int effectY;
    public int frameRow;
    public int specialChance;
    public boolean alive;
    public int skillChance;
    public boolean skillEnabled;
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
    public int subPhase;
    public int step;
    public int resultIndex;
    public int[] resultKinds;
    public boolean needsRedraw;
    public int[] resultValues;
    public int baseDamage;
    public boolean blocked;
    public boolean guarded;
    public int comboCount;
    public boolean success;
    public int hitIndex;
    public int attackMode;
}
