/*
 * Base for popup dialogs tied to one GameView; subclasses supply release, selection, pointer, key
 * and tap handling, and rendering.
 */
package unnamed;

import com.a.a.e.o;

public abstract class PopupDialog {
    public GameView host;

    public PopupDialog(GameView gameView) {
        this.host = gameView;
    }

    public abstract void release();

    public abstract void onSelect(int index);

    public abstract void onPointer(int x, int y);

    public abstract void render(o g);

    public abstract void onKey(int key);

    public abstract void onTap(int x, int y);
}
