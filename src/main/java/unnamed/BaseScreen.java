/*
 * Base for screens; its release hook does nothing unless a subclass overrides it.
 */
package unnamed;

public abstract class BaseScreen {

	public void release() {
	}
}
