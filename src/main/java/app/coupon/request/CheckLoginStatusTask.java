/*
 * Asks the coupon service for the current login status without a request body. A static helper
 * turns the reply into a login level between 0 and 3.
 */
package app.coupon.request;

import com.alvelio.coupon.R;
import com.alvelio.coupon.activity.BaseCouponActivity;
import com.alvelio.coupon.service.entity.CheckLoginStatusResponse;

/**
 * タスク（ログインステータス確認）<br>
 */
public class CheckLoginStatusTask extends CouponTask {

    public CheckLoginStatusTask(BaseCouponActivity activityHost, TaskCallback callback) {
        super(activityHost, callback);
    }

    public CheckLoginStatusTask(BaseCouponActivity activityHost, TaskCallback callback, boolean showDialog) {
        super(activityHost, callback);
        setShowProgress(showDialog);
    }

    /**
     * An object that is not a CheckLoginStatusResponse gives 0. A level string of "2" gives 2,
     * while "5" or "-1" falls outside the range and also gives 0.
     */
    public static int parseLoginLevel(Object o) {
        int level = 0;
        if (o instanceof CheckLoginStatusResponse) {
            level = Integer.parseInt((((CheckLoginStatusResponse) o).getData()).getLoginLevel());
        }
        // 0～3 の範囲外は 0 とする
        if (level < 0 || level > 3) {
            return 0;
        }
        return level;
    }

    @Override
    protected void runRequest(Object... params) {
        send(null, R.id.service_req_checkloginstatus);
    }
}
