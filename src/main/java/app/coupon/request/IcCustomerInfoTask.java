/*
 * Requests IC customer information for the member number given as the first run parameter. A
 * static helper reads the common status from the reply.
 */
package app.coupon.request;

import com.alvelio.coupon.R;
import com.alvelio.coupon.activity.BaseCouponActivity;
import com.alvelio.coupon.service.entity.GetIcCustomerInfoResponse;
import com.alvelio.coupon.service.entity.GetIcCustomerInfo_Req;

public class IcCustomerInfoTask extends CouponTask {

    public IcCustomerInfoTask(BaseCouponActivity activity, TaskCallback callback) {
        super(activity, callback);
    }

    public static String getCommonStatus(Object resultData) {
        // Gives an empty string unless the object is a GetIcCustomerInfoResponse. For a matching
        // response, the common status in its data is returned as it is.
        String res = "";
        if (resultData instanceof GetIcCustomerInfoResponse) {
            GetIcCustomerInfoResponse customerInfo = (GetIcCustomerInfoResponse) resultData;
            res = customerInfo.getData().getCommonStatus();
        }
        return res;
    }

    @Override
    protected void runRequest(Object... params) {
        String gpcNo = (String) params[0];
        GetIcCustomerInfo_Req req = new GetIcCustomerInfo_Req();
        req.request.setGpcNo(gpcNo);

        send(req, R.id.service_req_geticcustomerInfo);
    }
}
