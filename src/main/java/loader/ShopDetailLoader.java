/*
 * Requests one member store's detail, and the response comes back through CouponTask under the
 * getmemberstoredetail request ID. A static flag, shared by all instances, marks that a reload is
 * due.
 */
package loader;

import com.alvelio.coupon.R;
import com.alvelio.coupon.activity.BaseCouponActivity;
import com.alvelio.coupon.service.entity.GetMemberStoreDetail_Req;

import app.coupon.request.CouponTask;

/**
 * タスク（加盟店詳細取得）
 */
public class ShopDetailLoader extends CouponTask {

    /** 次のonResumeで店舗詳細を読み込むか */
    private static boolean loadPending = false;

    public ShopDetailLoader(BaseCouponActivity activity, TaskCallback callback) {
        super(activity, callback);
    }

    public static boolean isLoadPending() {
        return loadPending;
    }

    /**
     * Process-wide and not persisted; the flag stays as set until some caller clears it.
     */
    public static void setLoadPending(boolean value) {
        loadPending = value;
    }

    /**
     * @param args args[0]: 加盟店ID
     */
    @Override
    protected void runRequest(Object... args) {
        // args[0] must be a String, or the cast throws.
        super.send(new GetMemberStoreDetail_Req((String) args[0]), R.id.service_req_getmemberstoredetail);
    }
}
