package app.reflect;

/**
 * 引数チェック
 */
public final class Checks {
    private Checks() {
    }

    public static <T> T checkNotNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }
}
