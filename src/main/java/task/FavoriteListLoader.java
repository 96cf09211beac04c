/*
 * Reads the user's stored favorites and sends them as one related-coupon-list request, one
 * identifier per entry in stored order. The response comes back through CouponTask under the
 * getrelatedcouponlist request ID.
 */
package task;

import com.alvelio.coupon.R;
import com.alvelio.coupon.activity.BaseCouponActivity;
import com.alvelio.coupon.service.entity.GetRelatedCouponList_Req;

import java.util.List;

import app.coupon.request.CouponTask;
import favorite.CouponFavoriteStore;
import model.FavoriteEntry;

/**
 * タスク（お気に入りクーポンの情報取得）：保存済みのお気に入りを関連クーポンリストで問い合わせる
 */
public class FavoriteListLoader extends CouponTask {

    public FavoriteListLoader(BaseCouponActivity activity, TaskCallback callback) {
        super(activity, callback);
    }

    /**
     * @param args args[0]: ユーザID
     */
    @Override
    protected void runRequest(Object... args) {
        GetRelatedCouponList_Req req = new GetRelatedCouponList_Req();
        List<FavoriteEntry> favorites = CouponFavoriteStore.getFavorites((String) args[0]);
        // With no favorites the request is still sent, with an empty identifier list.
        for (FavoriteEntry favorite : favorites) {
            // CouponIdentifier is an inner class, so it is created from the enclosing request
            // instance.
            GetRelatedCouponList_Req.CouponIdentifier identifier = req.new CouponIdentifier();
            identifier.couponID = favorite.getCouponId();
            identifier.memberStoreID = favorite.getMemberStoreId();
            req.request.couponIdentifier.add(identifier);
        }
        super.send(req, R.id.service_req_getrelatedcouponlist);
    }
}
