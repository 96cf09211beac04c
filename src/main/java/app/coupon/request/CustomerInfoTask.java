/*
 * Fetches the logged-in customer's profile and saves it in the customer-info repository under the
 * current customer key. A guest gets an error result at once instead of a request. A static flag
 * holds process-wide state that is read and set through its getter and setter.
 */
package app.coupon.request;

import com.alvelio.coupon.R;
import com.alvelio.coupon.activity.BaseCouponActivity;
import com.alvelio.coupon.service.entity.GetCustomerInfoResponse;
import com.alvelio.coupon.service.entity.GetCustomerInfo_Req;

import app.common.Logger;
import app.customer.CustomerInfoRepository;

/**
 * タスク（顧客情報取得）<br>
 */
public class CustomerInfoTask extends CouponTask {

    /**
     * Static, so every instance shares one value for the life of the process; it starts as true.
     */
    private static boolean customerInfoFlag = true;

    public CustomerInfoTask(UiCallback callback) {
        super(callback);
    }

    public CustomerInfoTask(BaseCouponActivity activityHost, TaskCallback callback) {
        super(activityHost, callback);
    }

    public CustomerInfoTask(BaseCouponActivity activityHost, TaskCallback callback, boolean showDialog) {
        super(activityHost, callback);
        setShowProgress(showDialog);
    }

    public static boolean getCustomerInfoFlag() {
        return customerInfoFlag;
    }

    public static void setCustomerInfoFlag(boolean b) {
        customerInfoFlag = b;
    }

    @Override
    protected void runRequest(Object... params) {
        // A guest never reaches the service. The error is reported under the same request id a
        // real call would use, so callers can handle both cases the same way.
        if (!isGuest()) {
            send(new GetCustomerInfo_Req(), R.id.service_req_getcustomerinfo);
        } else {
            setErrorResult(R.id.service_req_getcustomerinfo,
                    getString(R.string.dialog_message_title_not_authenticated),
                    getString(R.string.dialog_message_get_customer_info_error_due_to_not_logined));
        }
    }

    @Override
    protected void notifyResult(boolean success) {
        // The base handling runs before the profile is saved below.
        super.notifyResult(success);
        if (success) {
            Logger.logInfo("顧客情報取得成功: " + result.toString());

            // The cast relies on success only being reported with this task's own response type.
            GetCustomerInfoResponse response = (GetCustomerInfoResponse) result;

            //顧客情報テーブルへ保存
            String customerKey = getCustomerKey();
            CustomerInfoRepository.saveCustomerInfo(customerKey, response.getData());

        } else {
            Logger.logInfo("顧客情報取得失敗");
        }
    }
}
