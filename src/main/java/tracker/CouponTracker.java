/*
 * Logs one fixed message; it is the same for every user.
 */
package tracker;

import app.common.Logger;

/**
 * クーポン利用結果を再表示できなかった操作の記録
 */
public final class CouponTracker {

    private CouponTracker() {
    }

    public static void track(String userId) {
        Logger.logInfo("利用結果を再表示できない履歴が選択されました");
    }
}
