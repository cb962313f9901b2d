/*
 * Abstract screen bound to a GameView at construction; subclasses must supply the release, input
 * and paint handlers.
 */
package unnamed;

import com.a.a.e.o;

public abstract class Screen {
	
	public GameView game;
	
	public Screen(GameView core) {
		game = core;
	}
	
	public abstract void release();
	
	public abstract void onKeyPressed(int keyCode);
	
	public abstract void onPointerPressed(int mx, int my);
	
	public abstract void paint(o g);
}
