/*
 * Plays an effect sprite over one or more targets, advancing one frame per call, and reports when
 * the effect reaches its last frame. The sprite is loaded from the /other/ folder by asset name
 * and starts hidden. Forward play uses action 0 and shows the targets when it finishes. Backward
 * play uses action 1 and hides the targets on every call. suppressUpdate stops either path from
 * touching target visibility, and multiTarget stays true while a call with several targets is in
 * progress.
 */
package unnamed;

import com.a.a.e.o;

public final class AnimationPlayer {

    public AnimatedSprite sprite;
    public GameScene owner;
    /**
     * Set when a step receives more than one target and cleared when that effect finishes.
     */
    public boolean multiTarget;
    /**
     * When true, steps leave the targets' visible flags untouched.
     */
    public boolean suppressUpdate;

    public AnimationPlayer(GameScene scene, String assetName) {
        this.owner = scene;
        this.sprite = new AnimatedSprite("/other/" + assetName + ".sprite", 
                "/other/" + assetName + ".png");
        this.sprite.visible = false;
    }

    // targets: -1, -2 and -3 are the three role sprites, other values index the actor layer
    private boolean stepForward(o g, int[] targets) {
        boolean done = false;
        if (targets.length > 1) {
            this.multiTarget = true;
        }
        this.sprite.visible = true;
        // setAction resets the frame, so it is called only when the action differs; calling it on
        // every step would put the frame back to 0 and, with more than two frames, the last frame
        // would never be reached.
        if (this.sprite.action != 0) {
            this.sprite.setAction(0);
        }
        // With several targets the sprite is moved to each one and drawn there in turn; with one
        // target it is only positioned, not drawn here.
        for (int i = 0; i < targets.length; ++i) {
            if (targets[i] == -1) {
                this.sprite.setPosition(
                        this.owner.game.squad.leadUnit.x,
                        this.owner.game.squad.leadUnit.y);
            } else if (targets[i] == -2) {
                this.sprite.setPosition(
                        this.owner.game.squad.secondUnit.x,
                        this.owner.game.squad.secondUnit.y);
            } else if (targets[i] == -3) {
                this.sprite.setPosition(
                        this.owner.game.squad.thirdUnit.x,
                        this.owner.game.squad.thirdUnit.y);
            } else {
                this.sprite.setPosition(
                        this.owner.actorLayer.sprites[targets[i]].x,
                        this.owner.actorLayer.sprites[targets[i]].y);
            }
            if (targets.length > 1) {
                this.sprite.draw(g);
            }
        }
        // The end is checked after advancing: with 4 frames, a fresh action reaches frame 3 on the
        // third call, which returns true. A one-frame action wraps straight back to 0 and finishes
        // on the first call.
        this.sprite.update();
        if (this.sprite.frame == this.sprite.getFrameCount() - 1) {
            for (int i = 0; i < targets.length; ++i) {
                if (targets[i] == -1) {
                    if (!this.suppressUpdate) {
                        this.owner.game.squad.leadUnit.visible = true;
                    }
                } else if (targets[i] == -2) {
                    if (!this.suppressUpdate) {
                        this.owner.game.squad.secondUnit.visible = true;
                    }
                } else if (targets[i] == -3) {
                    if (!this.suppressUpdate) {
                        this.owner.game.squad.thirdUnit.visible = true;
                    }
                } else if (!this.suppressUpdate) {
                    this.owner.actorLayer.sprites[targets[i]].visible = true;
                }
            }
            // Rewinds to frame 0 and hides the sprite so the next call starts the effect over.
            this.sprite.setAction(0);
            this.sprite.visible = false;
            this.multiTarget = false;
            done = true;
        }
        return done;
    }

    /**
     * Drops the references to the scene and to the sprite's texture; stepping afterwards throws
     * NullPointerException because sprite is null.
     */
    public final void dispose() {
        if (this.owner != null) {
            this.owner = null;
        }
        if (this.sprite != null) {
            this.sprite.image = null;
            this.sprite = null;
        }
    }

    /**
     * Works like stepForward but with action 1, hiding each target on every call instead of
     * showing it at the end, so the targets are left hidden when it returns true.
     */
    public final boolean stepBackward(o g, int[] targets) {
        boolean done = false;
        if (targets.length > 1) {
            this.multiTarget = true;
        }
        this.sprite.visible = true;
        if (this.sprite.action != 1) {
            this.sprite.setAction(1);
        }
        for (int i = 0; i < targets.length; ++i) {
            if (targets[i] == -1) {
                if (!this.suppressUpdate) {
                    this.owner.game.squad.leadUnit.visible = false;
                }
                this.sprite.setPosition(
                        this.owner.game.squad.leadUnit.x,
                        this.owner.game.squad.leadUnit.y);
            } else if (targets[i] == -2) {
                if (!this.suppressUpdate) {
                    this.owner.game.squad.secondUnit.visible = false;
                }
                this.sprite.setPosition(
                        this.owner.game.squad.secondUnit.x,
                        this.owner.game.squad.secondUnit.y);
            } else if (targets[i] == -3) {
                if (!this.suppressUpdate) {
                    this.owner.game.squad.thirdUnit.visible = false;
                }
                this.sprite.setPosition(
                        this.owner.game.squad.thirdUnit.x,
                        this.owner.game.squad.thirdUnit.y);
            } else {
                if (!this.suppressUpdate) {
                    this.owner.actorLayer.sprites[targets[i]].visible = false;
                }
                this.sprite.setPosition(
                        this.owner.actorLayer.sprites[targets[i]].x,
                        this.owner.actorLayer.sprites[targets[i]].y);
            }
            if (targets.length > 1) {
                this.sprite.draw(g);
            }
        }
        this.sprite.update();
        if (this.sprite.frame == this.sprite.getFrameCount() - 1) {
            this.sprite.setAction(1);
            this.sprite.visible = false;
            this.multiTarget = false;
            done = true;
        }
        return done;
    }

    /**
     * Wraps a single target id in an array; returns true on the call that reaches the last frame.
     */
    public final boolean playForward(o g, int target) {
        int[] ids = {target};
        return this.stepForward(g, ids);
    }

    public final boolean playBackward(o g, int target) {
        int[] ids = {target};
        return this.stepBackward(g, ids);
    }
}
