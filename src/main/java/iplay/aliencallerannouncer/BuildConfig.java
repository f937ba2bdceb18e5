package iplay.aliencallerannouncer;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
