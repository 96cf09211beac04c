/*
 * Requests the coupon list for one area, with a static flag shared by all instances that marks a
 * reload as due.
 */
package task;

import com.alvelio.coupon.R;
import com.alvelio.coupon.activity.BaseCouponActivity;
import com.alvelio.coupon.service.entity.GetCouponList_Req;

import app.coupon.request.CouponTask;

/**
 * タスク（エリアのクーポン一覧取得）
 */
public class CouponListLoader extends CouponTask {

    /** 次のonResumeで一覧を取り直すか */
    private static boolean needsReload = false;

    public CouponListLoader(BaseCouponActivity activity, TaskCallback callback) {
        super(activity, callback);
    }

    public static boolean needsReload() {
        return needsReload;
    }

    /**
     * Process-wide and not persisted; it stays set until some caller clears it.
     */
    public static void setNeedsReload(boolean value) {
        needsReload = value;
    }

    /**
     * @param args args[0]: エリアID（空ならエリア指定なし）
     */
    @Override
    protected void runRequest(Object... args) {
        // An empty area ID is passed to the request as it is.
        super.send(new GetCouponList_Req((String) args[0]), R.id.service_req_getcouponlist);
    }
}
