/*
 * A Layer for its owning view that adds no behaviour.
 */
package unnamed;

public final class SubMenu extends Layer {
    public SubMenu(GameView owner) {
        super(owner);
    }
}
