/*
 * Posts a consent choice together with the device's push token and decides whether the reply can
 * be used. Automatic token updates use one request id and user actions use another. The run
 * parameters are the token, the consent value and the user-operation flag, in that order.
 */
package app.coupon.request;

import android.text.TextUtils;

import com.alvelio.coupon.R;
import com.alvelio.coupon.activity.BaseCouponActivity;
import com.alvelio.coupon.service.entity.PostConsentResponse;
import com.alvelio.coupon.service.entity.PostConsent_Req;

import app.common.Logger;
import app.common.StringUtils;

public class PostConsentTask extends CouponTask {
    final String okCode = "200";
    final String alreadyCode = "201";

    public PostConsentTask(BaseCouponActivity activityHost, TaskCallback callback) {
        super(activityHost, callback);
    }

    private void requestPostConsent(String fcmToken, String consent, String userOperation) {
        // Without a host activity nothing is sent.
        if (activityHost == null) {
            return;
        }

        Logger.logInfo("postConsentRequest");
        PostConsent_Req req = new PostConsent_Req();
        req.request.setFcmToken(fcmToken);
        req.request.setConsent(consent);
        req.request.setUserOperation(userOperation);

        // A flag of "0" sends under the auto-update request id. Any other value, null included,
        // goes out as a user consent post.
        if ("0".equals(userOperation)) {
            send(req, R.id.service_req_auto_update_fcm_token);
        } else {
            send(req, R.id.service_req_post_consent);
        }
    }

    @Override
    protected void runRequest(Object... params) {
        requestPostConsent((String) params[0], (String) params[1], (String) params[2]);
    }

    @Override
    protected boolean isResultValid(Object resultObj) {
        PostConsentResponse conResult = (PostConsentResponse) resultObj;
        // Only a null response is rejected here; unlike the consent read, no data body is
        // required.
        boolean bValidData = conResult == null ? false : true;
        if (bValidData) {
            // Accepts a non-empty result code, "200" or "201". A response that is present but has
            // an empty code is rejected.
            if (!StringUtils.isEmpty(conResult.getResultCd()) || TextUtils.equals(okCode, conResult.getResultCd())
                    || TextUtils.equals(alreadyCode, conResult.getResultCd())) {
                return bValidData;
            } else {
                bValidData = false;
            }
        }
        return bValidData;
    }
}
