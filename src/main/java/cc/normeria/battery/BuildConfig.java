package cc.normeria.battery;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
