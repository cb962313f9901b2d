package unnamed;

import com.a.a.e.o;

/**
 * Screen of GameView's loading state: painted every frame while the state lasts and released
 * when the game leaves it.
 */
public abstract class LoadingScreen {

    public abstract void paint(o g);

    public abstract void release();
}
