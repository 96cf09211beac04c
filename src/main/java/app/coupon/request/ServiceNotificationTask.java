/*
 * Uploads the passcode setting flag and the device uuid as one request, without a progress
 * indicator. It passes the request and a resource id to the inherited send.
 */
package app.coupon.request;

import com.alvelio.coupon.R;
import com.alvelio.coupon.activity.BaseCouponActivity;
import com.alvelio.coupon.service.entity.UploadPassCodeStatus_Req;

import app.common.AppUtils;
import app.common.PrefUtils;

/**
 * タスク（パスコード設定状態のアップロード）<br>
 * インジケータは表示しない
 */
public class ServiceNotificationTask extends CouponTask {

    public ServiceNotificationTask(BaseCouponActivity activityHost, TaskCallback callback) {
        super(activityHost, callback);
        setShowProgress(false);
    }

    @Override
    protected void runRequest(Object... params) {
        // With no host there is no context to read preferences from, so nothing is sent.
        if (activityHost == null) {
            return;
        }
        UploadPassCodeStatus_Req req = new UploadPassCodeStatus_Req();
        // GPCパスコード設定：あり "1"、なし "0"
        req.request.setSettingStatus(PrefUtils.readBoolean(activityHost.getApplicationContext(),
                AppUtils.buildKey("mypage_gpc_passcode"), false) ? "1" : "0");
        req.request.setUuid(PrefUtils.getUuid());
        send(req, R.id.service_req_upload_pass_code_status);
    }
}
