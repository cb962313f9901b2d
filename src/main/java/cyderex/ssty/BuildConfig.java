package cyderex.ssty;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
