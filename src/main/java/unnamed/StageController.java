package unnamed;

import com.a.a.e.o;

public final class StageController {

    public GameScene owner;
    public boolean fading;
    public boolean active;
    public DialogueScreen dialogueScreen;
    private boolean introDone;

    public StageController(GameScene scene) {
        this.owner = scene;
    }

    public final void dispose() {
        if (this.dialogueScreen != null) {
            this.dialogueScreen.disposeScene();
            this.dialogueScreen = null;
        }
        if (this.owner != null) {
            this.owner = null;
        }
    }

    /**
     * Once active, every frame goes to the cutscene, which must therefore be set by then.
     */
    public final void render(o g) {
        if (this.active) {
            if (DialogueScreen.setWhiteColor(g)) {
                this.dialogueScreen.render(g);
            }
            return;
        }
        if (this.introDone) {
            // A cutscene that cut to black also skips the closing wipe.
            if (this.fading) {
                this.active = true;
            } else if (DrawUtil.wipeOut(g)) {
                this.active = true;
            }
        } else if (this.fading) {
            g.setColor(0);
            g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
            // Black screen until the scene reports loaded.
            if (this.owner.isLoaded()) {
                this.introDone = true;
            }
        } else {
            this.owner.game.drawBattle(g);
            // The wipe runs every frame; loading is checked only once the wipe has finished.
            if (DrawUtil.wipeIn(g) && this.owner.isLoaded()) {
                this.introDone = true;
            }
        }
    }

    /**
     * Stops the party (a queued stop and a block, as at a wall) and locks its input; GameScene
     * lifts the lock when the closing wipe ends.
     */
    public final void begin(boolean cutToBlack) {
        this.owner.game.squad.moveQueued = true;
        this.owner.game.squad.blocked = true;
        this.owner.game.squad.inputBlocked = true;
        this.fading = cutToBlack;
    }
}
