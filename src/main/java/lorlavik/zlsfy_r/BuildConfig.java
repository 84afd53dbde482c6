package lorlavik.zlsfy_r;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
