package unnamed;

import com.a.a.e.o;

/**
 * Screen of GameView's game-over state: painted every frame while the state lasts and released
 * when the game leaves it.
 */
public abstract class EndScreen {

    public abstract void paint(o g);

    /**
     * Called once the game leaves the game-over state.
     */
    public abstract void release();
}
