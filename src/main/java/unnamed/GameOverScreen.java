/*
 * Shows a game-over screen that fades its text up from black, holds it, runs a wipe, and then puts
 * the game into its exit state. paint drives every step through phase, one step per call, so the
 * timing depends on how often paint is called.
 */
package unnamed;

import com.a.a.e.o;

public final class GameOverScreen extends EndScreen {

    /**
     * Grey level of the text, raised by 5 on each paint during phase 0.
     */
    public int fadeLevel;
    public int phase;
    /**
     * Counts the paints made after the text reaches full white.
     */
    public int holdTicks;
    public String[] lines;
    public GameView game;

    public GameOverScreen(GameView g) {
        // Three lines drawn centred; only the first holds visible text.
        this.lines = new String[]{"***游戏结束***", " ", " "};
        g.midlet.playMusic("bei", true);
        this.game = g;
    }

    @Override
    public final void release() {
        if (this.lines != null) {
            for (int i = 0; i < this.lines.length; ++i) {
                this.lines[i] = null;
            }
            this.lines = null;
        }
        if (this.game != null) {
            this.game = null;
        }
    }

    @Override
    public final void paint(o g) {
        switch (this.phase) {
            case 0: {
                g.setColor(0);
                g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
                g.setColor(this.fadeLevel);
                // Starting from 0, the text reaches grey 255 on the 51st paint. From the 52nd
                // paint it is drawn white and holdTicks counts, and the screen moves to phase 1 on
                // the 52nd white paint, when the old count of 51 first exceeds 50.
                this.fadeLevel += 5;
                if (this.fadeLevel <= 255) {
                    g.setColor(this.fadeLevel, this.fadeLevel, this.fadeLevel);
                } else {
                    g.setColor(255, 255, 255);
                    if (this.holdTicks++ > 50) {
                        this.phase = 1;
                    }
                }
                // The three lines are stacked around the screen centre, each one font height plus
                // 3 pixels from the next.
                g.a(this.lines[0], Config.screenWidth >> 1, (Config.screenHeight >> 1)
                        - (Config.font.getHeight() >> 1)
                        - (Config.font.getHeight() + 3), 17);
                g.a(this.lines[1], Config.screenWidth >> 1,
                        (Config.screenHeight >> 1)
                        - (Config.font.getHeight() >> 1), 17);
                g.a(this.lines[2], Config.screenWidth >> 1, (Config.screenHeight >> 1)
                        - (Config.font.getHeight() >> 1) + (Config.font.getHeight() + 3), 17);
                break;
            }
            case 1: {
                // Stays in phase 1 until DrawUtil.wipeIn reports that the wipe is complete.
                if (DrawUtil.wipeIn(g)) {
                    this.phase = 2;
                    break;
                }
                break;
            }
            case 4: {
                this.game.transitioning = true;
                this.game.mode = this.game.STATE_EXIT;
                return;
            }
            case 2: {
                // Repeated on every later paint, since phase is not advanced past 2.
                this.game.transitioning = true;
                this.game.mode = this.game.STATE_EXIT;
                break;
            }
        }
    }
}
