/*
 * Sends a coupon-use request built from the coupon ID, member store ID and the use code read from
 * the store's QR code.
 */
package task;

import com.alvelio.coupon.R;
import com.alvelio.coupon.activity.BaseCouponActivity;
import com.alvelio.coupon.service.entity.UseCoupon_Req;

import app.common.Logger;
import app.coupon.request.CouponTask;

/**
 * タスク（クーポン利用）
 */
public class UseCouponTask extends CouponTask {

    public UseCouponTask(BaseCouponActivity activity, TaskCallback callback) {
        super(activity, callback);
    }

    /**
     * @param args args[0]: クーポンID, args[1]: 店舗QRコードのクーポン利用コード, args[2]: クーポン名, args[3]: 加盟店ID
     */
    @Override
    protected void runRequest(Object... args) {
        Logger.logInfo("クーポン利用: " + args[2]);
        // The arguments go in a different order: member store ID (args[3]) comes before the use
        // code (args[1]), with null between them; args[2] is used only in the log line.
        UseCoupon_Req req = UseCoupon_Req.getUseCoupon_ReqForUse((String) args[0], (String) args[3], null, (String) args[1]);
        super.send(req, R.id.service_req_usecoupon);
    }
}
