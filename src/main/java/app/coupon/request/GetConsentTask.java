/*
 * Sends the device's push token, taken from the first run parameter, to the consent service to
 * read back the stored consent. It then decides whether the reply can be used.
 */
package app.coupon.request;

import android.text.TextUtils;

import com.alvelio.coupon.R;
import com.alvelio.coupon.activity.BaseCouponActivity;
import com.alvelio.coupon.service.entity.GetConsentResponse;
import com.alvelio.coupon.service.entity.GetConsent_Req;

import app.common.Logger;
import app.common.StringUtils;

public class GetConsentTask extends CouponTask {
    final String successCode = "200";

    public GetConsentTask(BaseCouponActivity activityHost,
                          TaskCallback callback, boolean showProgress) {
        super(activityHost, callback);
        setShowProgress(showProgress);
    }

    private void requestConsent(String fcmToken) {
        // Without a host activity nothing is sent and no result is produced.
        if (activityHost == null) {
            return;
        }

        Logger.logInfo("getConsentRequest");
        GetConsent_Req req = new GetConsent_Req();
        req.request.setFcmToken(fcmToken);

        send(req, R.id.service_req_get_consent);
    }

    @Override
    protected void runRequest(Object... params) {
        requestConsent((String) params[0]);
    }

    @Override
    protected boolean isResultValid(Object resultObj) {
        GetConsentResponse conResult = (GetConsentResponse) resultObj;
        // A reply without a data body is rejected before the result code is looked at.
        boolean bValidData = conResult.getData() != null ? true : false;

        if (bValidData) {
            // Passes when the result code is non-empty or equals "200". With data present but an
            // empty code, the reply is rejected.
            if (!StringUtils.isEmpty(conResult.getResultCd()) || TextUtils.equals(successCode, conResult.getResultCd())) {
                return bValidData;
            } else {
                bValidData = false;
            }
        }
        return bValidData;
    }
}
