package unnamed;

/**
 * Base screen abstraction.
 */
public abstract class GameScreen2 {
	/**
	 * Screen that owns input and drawing; subclasses free their resources in release.
	 */
	public GameView owner;

	public GameScreen2(GameView owner) {
		this.owner = owner;
	}

	public abstract void onKey(int key);

	public abstract void onPointer(int x, int y);

	public abstract void render(com.a.a.e.o g);

	public abstract void release();
}
