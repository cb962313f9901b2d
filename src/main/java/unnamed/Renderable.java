package unnamed;

import com.a.a.e.o;

/**
 * Drawn once a frame by its holder: a GameScene draws its scene background through it, a
 * TimedEntity its handler.
 */
public interface Renderable {

    /**
     * Receives the holder's graphics context each frame it is drawn.
     */
    void render(o g);
}
