/*
 * Requests entry information for the member number given as the first run parameter. A static
 * helper reads the user id from the reply.
 */
package app.coupon.request;

import com.alvelio.coupon.R;
import com.alvelio.coupon.activity.BaseCouponActivity;
import com.alvelio.coupon.service.entity.GetGpcPlusEntryInfoResponse;
import com.alvelio.coupon.service.entity.GetGpcPlusEntryInfo_Req;

public class GpcPlusEntryInfoTask extends CouponTask {

    public GpcPlusEntryInfoTask(BaseCouponActivity activity, TaskCallback callback) {
        super(activity, callback);
    }

    public static String getUsId(Object resultData) {
        // Gives an empty string unless the object is a GetGpcPlusEntryInfoResponse. For a matching
        // response, the user id in its data is returned as it is.
        String res = "";
        if (resultData instanceof GetGpcPlusEntryInfoResponse) {
            GetGpcPlusEntryInfoResponse entryInfo = (GetGpcPlusEntryInfoResponse) resultData;
            res = entryInfo.getData().getUsId();
        }
        return res;
    }

    @Override
    protected void runRequest(Object... params) {
        String gpcNo = (String) params[0];
        GetGpcPlusEntryInfo_Req req = new GetGpcPlusEntryInfo_Req(gpcNo);
        send(req, R.id.service_req_getgpcplusentryinfo);
    }
}
