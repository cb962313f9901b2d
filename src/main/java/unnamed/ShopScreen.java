/*
 * Abstract base for screens: it keeps the owning GameView and declares the key, pointer, render
 * and release hooks that each subclass must supply.
 */
package unnamed;

/**
 * Base screen abstraction.
 */
public abstract class ShopScreen {
	public GameView owner;

	public ShopScreen(GameView owner) {
		this.owner = owner;
	}

	public abstract void onKey(int key);

	public abstract void onPointer(int x, int y);

	public abstract void render(com.a.a.e.o g);

	public abstract void release();
}
