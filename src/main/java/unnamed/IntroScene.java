/*
 * Plays the intro. A bobbing picture sits over black while a second picture rises one pixel per
 * paint from the bottom, and then an animated sprite plays while the scene waits for input. Input
 * only moves phase forward. Paint both draws and advances the animations, and in phase 2 it
 * switches the game to its new-game state.
 */
package unnamed;

public final class IntroScene extends Screen {
    public com.a.a.e.p titleAnim;
    public com.a.a.e.p logoAnim;
    public AnimatedSprite sprite;
    public int slideY;
    public int phase;  // 0: sliding in, 1: waiting for input, 2: done

    public int bobOffset = 0;
    public boolean bobUp = true;

    public IntroScene(GameScreen gameScreen) {
        super(gameScreen);
        titleAnim = DrawUtil.loadImage("/animation/p");
        logoAnim = DrawUtil.loadImage("/animation/w");
        sprite = new AnimatedSprite("/other/al.sprite", "/other/al.png");
        sprite.setAction(0);
        sprite.setPosition(560, 330);
        gameScreen.midlet.playMusic("dongxue", true);
    }

    @Override
    public final void release() {
        if (sprite != null) {
            sprite.actionTable = null;
            sprite = null;
        }
        if (titleAnim != null) {
            titleAnim = null;
        }
        if (logoAnim != null) {
            logoAnim = null;
        }
    }

    @Override
    public final void onKeyPressed(int keyCode) {
        switch (phase) {
            case 0:
                if (keyCode == Config.keyFire) {
                    // Skipping puts the rising picture straight at its resting height, 340 - 250 =
                    // 90.
                    slideY = 250;
                    phase = 1;
                    break;
                }
                break;
            case 1:
                if (keyCode == Config.keyFire || keyCode == Config.keyLeftSoft || keyCode == Config.keyRightSoft) {
                    phase = 2;
                    break;
                }
                break;
        }
    }

    @Override
    public final void onPointerPressed(int x, int y) {
        switch (phase) {
            case 0:
                if (DrawUtil.isSoftKey(x, y, Config.buttonConfirm)) {
                    slideY = 250;
                    phase = 1;
                    break;
                }
                break;
            case 1:
                // In the waiting phase any press with positive x and y ends the intro, not just a
                // press on a soft key.
                if (x <= 0 || y <= 0) {
                    break;
                }
                phase = 2;
                break;
        }
    }

    @Override
    public final void paint(com.a.a.e.o g) {
        switch (phase) {
            case 0:
            case 1:
                // Black background
                g.setColor(0);
                g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);

                // Bobbing image in the center
                g.a(titleAnim, 320, bobOffset + 180, 3);
                // The flip is checked before the step, so the offset runs from -1 to 6. At 5 it
                // flips yet still rises to 6, and at 0 it flips yet still falls to -1.
                if (bobUp) {
                    if (bobOffset == 5) {
                        bobUp = false;
                    }
                    bobOffset++;
                } else {
                    if (bobOffset == 0) {
                        bobUp = true;
                    }
                    bobOffset--;
                }

                // Image sliding up from the bottom
                g.a(logoAnim, 320, 340 - slideY, 17);
                if (phase == 0) {
                    slideY++;
                    // Without a skip, slideY reaches 251 before the phase changes, so the picture
                    // rests at 340 - 251 = 89, one pixel above where a skip leaves it.
                    if (slideY > 250) {
                        phase = 1;
                        break;
                    }
                } else {
                    sprite.draw(g);
                    sprite.update();
                    break;
                }
                break;
            case 2:
                // Switch to the next game state
                game.transitioning = true;
                game.mode = game.STATE_NEW_GAME;
                break;
        }
    }
}
