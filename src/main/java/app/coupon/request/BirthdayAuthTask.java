/*
 * Sends a birthday authentication request through the base task's shared flow, built from a
 * caller-supplied birthday and the stored UUID.
 */
package app.coupon.request;

import com.alvelio.coupon.R;
import com.alvelio.coupon.activity.BaseCouponActivity;
import com.alvelio.coupon.service.entity.AuthBirthday_Req;

import app.common.PrefUtils;
import app.common.StringUtils;

public class BirthdayAuthTask extends CouponTask {

    public BirthdayAuthTask(BaseCouponActivity activity, TaskCallback taskCallback) {
        super(activity, taskCallback);
    }

    @Override
    protected void runRequest(Object... args) {
        // args[0] must be the birthday string; this runs on the background thread from
        // doInBackground.
        String birthday = (String) args[0];
        String uuid = PrefUtils.getUuid();
        AuthBirthday_Req req = new AuthBirthday_Req(birthday, uuid);
        // The request ID makes the base class pick the birthday response ID and endpoint before
        // sending.
        send(req, R.id.service_req_auth_birthday);
    }

    public boolean validate(String birthday) {
        if (getActivity() == null)
            return false;
        return StringUtils.isEmpty(birthday);
    }
}
