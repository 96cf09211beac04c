/*
 * Requests one coupon's detail by coupon ID and member store ID, and the response comes back
 * through CouponTask under the getcoupondetail request ID.
 */
package task;

import com.alvelio.coupon.R;
import com.alvelio.coupon.activity.BaseCouponActivity;
import com.alvelio.coupon.service.entity.GetCouponDetail_Req;

import app.coupon.request.CouponTask;

/**
 * タスク（クーポン詳細取得）
 */
public class CouponDetailLoader extends CouponTask {

    public CouponDetailLoader(BaseCouponActivity activity, TaskCallback callback) {
        super(activity, callback);
    }

    /**
     * @param args args[0]: クーポンID, args[1]: 加盟店ID
     */
    @Override
    protected void runRequest(Object... args) {
        // Both arguments must be Strings in this order, or the cast throws.
        super.send(new GetCouponDetail_Req((String) args[0], (String) args[1]), R.id.service_req_getcoupondetail);
    }
}
