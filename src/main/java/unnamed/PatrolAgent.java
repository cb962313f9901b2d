/*
 * Drives one on-map character that either turns to face the lead unit or wanders inside a
 * rectangle. render is the per-frame entry: while the sprite's bounds are off screen it does
 * nothing; otherwise it runs update unless the agent is frozen, then animates and draws. update
 * alternates idle and walking phases through togglePhase, each lasting a random number of frames
 * held in turnTimer. While walking, the agent steps one pixel a frame unless isBlockedAhead finds
 * a map collision, the area edge or the lead unit's probe rectangle. setArea supplies the
 * rectangle; until it is called all four bounds are zero.
 */
package unnamed;

import com.a.a.e.o;

public final class PatrolAgent {

    public int markOffsetY;
    private int areaLeft;
    private int areaTop;
    private int areaWidth;
    private int areaHeight;
    private GameView game;
    public AnimatedSprite sprite;
    public int markOffsetX;
    /**
     * When true, update only copies a paired facing from the lead unit and never walks.
     */
    public boolean followPlayer;
    /**
     * 碰撞箱相对于精灵坐标的X轴偏移量
     */
    public int boxOffsetX;
    /**
     * 碰撞箱相对于精灵坐标的Y轴偏移量
     */
    public int boxOffsetY;
    /**
     * 碰撞箱宽高
     */
    public int boxWidth;
    public int boxHeight;
    /**
     * Set when the lead unit's probe overlaps this agent's box while the leader shows the action
     * paired with the walking direction; cleared just before the agent's next step.
     */
    public boolean hitPlayer;

    /**
     * Walking direction: 0 moves +y, 1 moves -y, 2 moves -x and 3 moves +x; togglePhase maps it to
     * the standing action 4 + direction.
     */
    private int direction;
    private boolean patrolling;
    /**
     * Frames left in the current phase. Because decisionDue starts true, togglePhase replaces this
     * initial 10 on the first update.
     */
    private int turnTimer = 10;
    public boolean decisionDue;
    private boolean frozen;

    public PatrolAgent(GameView game, String spritePath, String imagePath,
                       int x, int y, int initDirection, int freeze) {
        this.game = game;
        sprite = new AnimatedSprite(spritePath, imagePath);
        sprite.setPosition(x, y);
        sprite.setAction(initDirection);
        patrolling = false;
        decisionDue = true;
        // (-w) >> 1 rounds down, so an odd width of 15 gives -8. The box covers the sprite's full
        // width and lower half: a 24 by 32 sprite gets offsets -12 and -16 and a 24 by 16 box
        // ending at sprite.y.
        boxOffsetX = -sprite.getWidth() >> 1;
        boxOffsetY = -sprite.getHeight() >> 1;
        boxWidth = sprite.getWidth();
        boxHeight = sprite.getHeight() >> 1;
        // Any freeze value other than 1 leaves the agent active; a frozen agent still animates and paints
        // but never moves or turns.
        if (freeze == 1) {
            frozen = true;
        }
    }

    /**
     * 设置活动范围
     */
    public final void setArea(int left, int top, int width, int height) {
        areaLeft = left;
        areaTop = top;
        areaWidth = width;
        areaHeight = height;
    }

    /**
     * 每帧更新
     */
    private void update() {
        if (followPlayer) {
            // Takes the paired action: leader 4 gives 5, 5 gives 4, 6 gives 7 and 7 gives 6. A
            // missing leader maps to -1 and, like any other action, leaves the sprite unchanged.
            switch (game.squad.leadUnit == null ? -1 : game.squad.leadUnit.action) {
                case 4:
                    if (sprite.action != 5) {
                        sprite.setAction(5);
                    }
                    break;
                case 5:
                    if (sprite.action != 4) {
                        sprite.setAction(4);
                    }
                    break;
                case 6:
                    if (sprite.action != 7) {
                        sprite.setAction(7);
                    }
                    break;
                case 7:
                    if (sprite.action != 6) {
                        sprite.setAction(6);
                    }
                    break;
                default:
                    break;
            }
        } else {
            // A decision flagged on one frame is acted on at the start of the next, so the
            // flagging frame itself takes no step.
            if (decisionDue) {
                togglePhase();
            }
            if (patrolling) {
                // The test reads turnTimer before decrementing it: a timer of 3 steps on values 3,
                // 2 and 1, then flags a decision at 0, so a walk of timer n gives at most n steps.
                if (turnTimer-- <= 0) {
                    turnTimer = 0;
                    decisionDue = true;
                } else if (!isBlockedAhead()) {
                    hitPlayer = false;
                    switch (direction) {
                        case 0:
                            sprite.moveBy(0, 1);
                            break;
                        case 1:
                            sprite.moveBy(0, -1);
                            break;
                        case 2:
                            sprite.moveBy(-1, 0);
                            break;
                        case 3:
                            sprite.moveBy(1, 0);
                            break;
                        default:
                            break;
                    }
                }
            } else if (turnTimer-- < 0) {
                turnTimer = 0;
                decisionDue = true;
            }
        }
    }

    /**
     * Switches phase. Ending a walk picks a new timer and the standing action for the current
     * direction; ending an idle spell picks a timer, a new random direction and its walking
     * action. Either way the pending decision is consumed.
     */
    private void togglePhase() {
        if (patrolling) {
            resetTimer();
            switch (direction) {
                case 0:
                    sprite.setAction(4);
                    break;
                case 1:
                    sprite.setAction(5);
                    break;
                case 2:
                    sprite.setAction(6);
                    break;
                case 3:
                    sprite.setAction(7);
                    break;
                default:
                    break;
            }
            patrolling = false;
        } else {
            resetTimer();
            pickRandomDirection();
            patrolling = true;
        }
        decisionDue = false;
    }

    private void resetTimer() {
        turnTimer = DrawUtil.randomRange(10, 80);
    }

    private void pickRandomDirection() {
        // The result must lie in 0..3; any other value would make the switch statements in update
        // and isBlockedAhead fall through to default, so the agent would stand still.
        direction = DrawUtil.randomRange(0, 4);
        sprite.setAction(direction);
    }

    /**
     * 检查前进方向是否受阻（障碍、越出范围或与角色相碰）；
     * 受阻时返回 true 并安排重新决策
     */
    private boolean isBlockedAhead() {
        // For the walking direction, a step is blocked when the map reports a collision in a thin
        // strip just ahead, the sprite's leading edge has reached the area bound, or the lead
        // unit's probe rectangle for that direction, chosen by probeFrame, overlaps the agent's
        // box. A block zeroes turnTimer and flags a decision, so the next update ends the walk.
        // hitPlayer is tested separately, and its early return gives the same result.
        boolean blocked = false;
        // With no lead unit the step is never blocked, so the agent walks without the map or area
        // checks.
        if (game.squad.leadUnit == null) return false;
        switch (direction) {
            case 0: {
                // Walking +y probes a 16 by 5 strip starting 8 left of x and 3 below y; the bound
                // is the bottom of the area with the map scroll added, as in the box rectangles.
                if (!game.gameWorld.map.collides(
                        sprite.x - 8 - game.gameWorld.map.scrollX,
                        sprite.y + 3 - game.gameWorld.map.scrollY, 16, 5)
                        && sprite.y < areaTop + areaHeight + game.gameWorld.map.scrollY
                        && !DrawUtil.rectsOverlap(
                        game.squad.leadUnit.x + Config.downProbe[game.squad.probeFrame][0] + game.gameWorld.map.scrollX,
                        game.squad.leadUnit.y + Config.downProbe[game.squad.probeFrame][1] + game.gameWorld.map.scrollY,
                        Config.downProbe[game.squad.probeFrame][2], Config.downProbe[game.squad.probeFrame][3],
                        sprite.x + boxOffsetX + game.gameWorld.map.scrollX,
                        sprite.y + boxOffsetY + game.gameWorld.map.scrollY,
                        boxWidth, boxHeight)) {
                    blocked = false;
                } else {
                    turnTimer = 0;
                    decisionDue = true;
                    blocked = true;
                }
                // Here hitPlayer needs leader action 5; the -y, -x and +x directions pair with 4,
                // 7 and 6.
                if (DrawUtil.rectsOverlap(
                        game.squad.leadUnit.x + Config.downProbe[game.squad.probeFrame][0] + game.gameWorld.map.scrollX,
                        game.squad.leadUnit.y + Config.downProbe[game.squad.probeFrame][1] + game.gameWorld.map.scrollY,
                        Config.downProbe[game.squad.probeFrame][2], Config.downProbe[game.squad.probeFrame][3],
                        sprite.x + boxOffsetX + game.gameWorld.map.scrollX,
                        sprite.y + boxOffsetY + game.gameWorld.map.scrollY,
                        boxWidth, boxHeight)
                        && game.squad.leadUnit.action == 5) {
                    hitPlayer = true;
                    return blocked;
                }
                break;
            }
            case 1: {
                if (!game.gameWorld.map.collides(
                        sprite.x - 8 - game.gameWorld.map.scrollX,
                        sprite.y - 16 - game.gameWorld.map.scrollY, 16, 5)
                        && sprite.y - sprite.getHeight() > areaTop + game.gameWorld.map.scrollY
                        && !DrawUtil.rectsOverlap(
                        game.squad.leadUnit.x + Config.upProbe[game.squad.probeFrame][0] + game.gameWorld.map.scrollX,
                        game.squad.leadUnit.y + Config.upProbe[game.squad.probeFrame][1] + game.gameWorld.map.scrollY,
                        Config.upProbe[game.squad.probeFrame][2], Config.upProbe[game.squad.probeFrame][3],
                        sprite.x + boxOffsetX + game.gameWorld.map.scrollX,
                        sprite.y + boxOffsetY + game.gameWorld.map.scrollY,
                        boxWidth, boxHeight)) {
                    blocked = false;
                } else {
                    turnTimer = 0;
                    decisionDue = true;
                    blocked = true;
                }
                if (DrawUtil.rectsOverlap(
                        game.squad.leadUnit.x + Config.upProbe[game.squad.probeFrame][0] + game.gameWorld.map.scrollX,
                        game.squad.leadUnit.y + Config.upProbe[game.squad.probeFrame][1] + game.gameWorld.map.scrollY,
                        Config.upProbe[game.squad.probeFrame][2], Config.upProbe[game.squad.probeFrame][3],
                        sprite.x + boxOffsetX + game.gameWorld.map.scrollX,
                        sprite.y + boxOffsetY + game.gameWorld.map.scrollY,
                        boxWidth, boxHeight)
                        && game.squad.leadUnit.action == 4) {
                    hitPlayer = true;
                    return blocked;
                }
                break;
            }
            case 2: {
                // Horizontal steps probe a 5 by 14 strip starting 11 above y, at 13 pixels left of
                // x here and 8 right of x for +x; the leading edge is x minus half the width.
                if (!game.gameWorld.map.collides(
                        sprite.x - 13 - game.gameWorld.map.scrollX,
                        sprite.y - 11 - game.gameWorld.map.scrollY, 5, 14)
                        && sprite.x - (sprite.getWidth() >> 1) > areaLeft + game.gameWorld.map.scrollX
                        && !DrawUtil.rectsOverlap(
                        game.squad.leadUnit.x + Config.leftProbe[game.squad.probeFrame][0] + game.gameWorld.map.scrollX,
                        game.squad.leadUnit.y + Config.leftProbe[game.squad.probeFrame][1] + game.gameWorld.map.scrollY,
                        Config.leftProbe[game.squad.probeFrame][2], Config.leftProbe[game.squad.probeFrame][3],
                        sprite.x + boxOffsetX + game.gameWorld.map.scrollX,
                        sprite.y + boxOffsetY + game.gameWorld.map.scrollY,
                        boxWidth, boxHeight)) {
                    blocked = false;
                } else {
                    turnTimer = 0;
                    decisionDue = true;
                    blocked = true;
                }
                if (DrawUtil.rectsOverlap(
                        game.squad.leadUnit.x + Config.leftProbe[game.squad.probeFrame][0] + game.gameWorld.map.scrollX,
                        game.squad.leadUnit.y + Config.leftProbe[game.squad.probeFrame][1] + game.gameWorld.map.scrollY,
                        Config.leftProbe[game.squad.probeFrame][2], Config.leftProbe[game.squad.probeFrame][3],
                        sprite.x + boxOffsetX + game.gameWorld.map.scrollX,
                        sprite.y + boxOffsetY + game.gameWorld.map.scrollY,
                        boxWidth, boxHeight)
                        && game.squad.leadUnit.action == 7) {
                    hitPlayer = true;
                    return blocked;
                }
                break;
            }
            case 3: {
                if (!game.gameWorld.map.collides(
                        sprite.x + 8 - game.gameWorld.map.scrollX,
                        sprite.y - 11 - game.gameWorld.map.scrollY, 5, 14)
                        && sprite.x + (sprite.getWidth() >> 1) < areaLeft + areaWidth + game.gameWorld.map.scrollX
                        && !DrawUtil.rectsOverlap(
                        game.squad.leadUnit.x + Config.rightProbe[game.squad.probeFrame][0] + game.gameWorld.map.scrollX,
                        game.squad.leadUnit.y + Config.rightProbe[game.squad.probeFrame][1] + game.gameWorld.map.scrollY,
                        Config.rightProbe[game.squad.probeFrame][2], Config.rightProbe[game.squad.probeFrame][3],
                        sprite.x + boxOffsetX + game.gameWorld.map.scrollX,
                        sprite.y + boxOffsetY + game.gameWorld.map.scrollY,
                        boxWidth, boxHeight)) {
                    blocked = false;
                } else {
                    turnTimer = 0;
                    decisionDue = true;
                    blocked = true;
                }
                if (DrawUtil.rectsOverlap(
                        game.squad.leadUnit.x + Config.rightProbe[game.squad.probeFrame][0] + game.gameWorld.map.scrollX,
                        game.squad.leadUnit.y + Config.rightProbe[game.squad.probeFrame][1] + game.gameWorld.map.scrollY,
                        Config.rightProbe[game.squad.probeFrame][2], Config.rightProbe[game.squad.probeFrame][3],
                        sprite.x + boxOffsetX + game.gameWorld.map.scrollX,
                        sprite.y + boxOffsetY + game.gameWorld.map.scrollY,
                        boxWidth, boxHeight)
                        && game.squad.leadUnit.action == 6) {
                    hitPlayer = true;
                    return blocked;
                }
                break;
            }
            default:
                // Reached only for a direction outside 0..3, which counts as unblocked.
                return false;
        }
        return blocked;
    }

    /**
     * Clears the sprite's action table and both references; a render after this would fail on the
     * null sprite.
     */
    public final void dispose() {
        if (sprite != null) {
            sprite.actionTable = null;
            sprite = null;
        }
        if (game != null) {
            game = null;
        }
    }

    /**
     * 绘制代理
     */
    public final void render(o g) {
        // Bounds are taken with the sprite's x at its horizontal centre and y at its bottom.
        // Agents off screen neither move nor animate.
        if (DrawUtil.isOnScreen(
                sprite.x - (sprite.getWidth() >> 1),
                sprite.y - sprite.getHeight(),
                sprite.getWidth(), sprite.getHeight())) {
            if (!frozen) {
                update();
            }
            sprite.update();
            sprite.draw(g);
        }
    }
}
