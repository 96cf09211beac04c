/*
 * Holds two process-wide flags for coupon use, set through static setters and not persisted.
 */
package task;

/**
 * クーポン利用（確認 → 結果）の読み込み状態
 */
public final class LoadingState {

    /** 利用結果の読み込み中 */
    private static boolean loading = false;
    /** 利用結果を受け取った */
    private static boolean updated = false;

    private LoadingState() {
    }

    public static void setLoading(boolean value) {
        loading = value;
    }

    public static void setUpdated(boolean value) {
        updated = value;
    }
}
