/*
 * Abstract base with a public int order; its constructor takes a GameView but stores nothing.
 */
package unnamed;

public abstract class Layer
{
    public int order;

    public Layer(GameView view)
    {
    }
}
