package unnamed;

/**
 * Base class for objects with a level that is capped at 100 and a random threshold
 * that is signalled once when the level reaches it.
 */
public abstract class TimedEntity {
    public int level = 1;
    public boolean capped;
    public boolean capReached;
    public boolean thresholdLatched;
    public boolean thresholdReached;
    private int threshold;
    public Renderable handler;

    /**
     * Clamps the level at 100 (raising capReached once), raises thresholdReached once the
     * level reaches the threshold, then draws through the handler.
     */
    public final void tick(com.a.a.e.o g) {
        // The clamp runs before the threshold check, so a threshold of 100 or less is still
        // reached by a level above 100.
        if (level >= 100 && !capped) {
            level = 100;
            capReached = true;
            capped = true;
        }
        // Both checks latch their flags, so capReached and thresholdReached are each raised at
        // most once per instance; clearing them is left to the reader of the flags.
        if (level >= threshold && !thresholdLatched) {
            thresholdReached = true;
            thresholdLatched = true;
        }
        handler.render(g);
    }

    /** Frees the subclass's resources once the transition has ended. */
    public abstract void release();

    /**
     * Binds the render handler and picks the threshold.
     *
     * @param handler Handler drawn on every tick.
     */
    public final void init(Renderable handler) {
        this.handler = handler;
        // randomRange(20, 80) sets the threshold once; tick compares against it, so call init
        // before the first tick.
        this.threshold = DrawUtil.randomRange(20, 80);      // random threshold per instance
    }
}
