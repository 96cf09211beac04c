/*
 * Sends a logout request. On a successful LogoutResponse it puts the stored login data back into
 * the guest state. The reset is a static method, so it can also run without a request. Whether
 * passcode settings are cleared is set per task through setClearPasscodes before the result
 * arrives.
 */
package app.coupon.request;

import com.alvelio.coupon.R;
import com.alvelio.coupon.activity.BaseCouponActivity;
import com.alvelio.coupon.service.entity.LogoutResponse;
import com.alvelio.coupon.service.entity.Logout_Req;

import app.common.AppUtils;
import app.common.Logger;
import app.common.PrefUtils;
import app.common.QuestionnaireHelper;
import app.customer.CustomerInfoRepository;

/**
 * タスク（ログアウト）<br>
 */
public class LogoutTask extends CouponTask {

    /**
     * Defaults to false, so the passcode flags survive a logout unless a caller turns this on.
     */
    private boolean clearPasscodes = false;

    public LogoutTask(BaseCouponActivity activityHost, TaskCallback callback) {
        super(activityHost, callback);
    }

    /**
     * The customer table is cleared with the current key, so this must happen before the key is
     * set back to "guest". The birthday flag is emptied afterwards.
     */
    public static void clearLoginData(boolean clearPasscodes) {
        if (clearPasscodes) {
            // マイページのパスコード設定を解除
            PrefUtils.writeBoolean(PrefUtils.getApplication(), AppUtils.buildKey("mypage_gpc_passcode"), false);
            PrefUtils.writeBoolean(PrefUtils.getApplication(), AppUtils.buildKey("mypage_coupon_passcode"), false);
        }
        //顧客情報テーブルをクリア
        CustomerInfoRepository.clearCustomerInfo(CouponTask.getCustomerKey());

        //外部顧客キーをゲストに戻す
        PrefUtils.writeAppString("customer_key", "guest");
        Logger.logInfo("外部顧客キー: " + CouponTask.getCustomerKey());

        //生年月日認証可否フラグをクリア
        PrefUtils.writeAppString("birthday_auth_flag", "");
        Logger.logInfo("生年月日認証可否フラグ: " + CouponTask.getBirthdayAuthFlag());
    }

    public void setClearPasscodes(boolean clearPasscodes) {
        this.clearPasscodes = clearPasscodes;
    }

    @Override
    protected void runRequest(Object... params) {
        send(new Logout_Req(""), R.id.service_req_logout);
    }

    @Override
    protected void notifyResult(boolean success) {
        super.notifyResult(success);
        if (success) {
            if (result instanceof LogoutResponse) {
                LogoutTask.clearLoginData(clearPasscodes);
            }

            // The questionnaire state is reset on any successful result, even one that is not a
            // LogoutResponse.
            QuestionnaireHelper.resetQuestionnaireState(getActivity());
        }
    }
}
