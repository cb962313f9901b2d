/*
 * Abstract base requiring subclasses to supply an update step and a reset.
 */
package unnamed;

public abstract class Updatable {
	public abstract void update();
	
	public abstract void reset();
}
