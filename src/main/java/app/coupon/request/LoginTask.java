/*
 * Checks login input against rules from master data and sends the login request.
 * validateLoginInput is separate from runRequest: it shows its own alert and reports whether it
 * showed one. On success, the returned customer key and birthday-auth flag are stored first. A
 * nested customer-info task then runs on the spot, and any error it reports is recorded under this
 * login's request id. Push registration is deleted after that.
 */
package app.coupon.request;

import com.alvelio.coupon.R;
import com.alvelio.coupon.activity.BaseCouponActivity;
import com.alvelio.coupon.service.entity.LoginResponse;
import com.alvelio.coupon.service.entity.Login_Req;

import java.util.List;

import app.common.Logger;
import app.common.PrefUtils;
import app.common.QuestionnaireHelper;
import app.common.StringUtils;
import app.data.MasterDataLoader;

/**
 * タスク（ログイン）<br>
 */
public class LoginTask extends CouponTask {

    public LoginTask(BaseCouponActivity activityHost, TaskCallback callback) {
        super(activityHost, callback);
    }

    /**
     * 入力チェック
     *
     * @param userId ログインID
     * @param password パスワード
     * @return エラーダイアログを表示した場合 true
     */
    public boolean validateLoginInput(String userId, String password) {
        // アクティビティの参照がなければ失敗
        BaseCouponActivity ctx = getActivity();
        // Without an activity, or when the password config below is missing, the method returns
        // false and shows no dialog. That is the same value it returns for valid input.
        if (ctx == null) {
            return false;
        }

        // マスタデータから パスワード検証パラメータ取得
        List<String> lenParams = MasterDataLoader.getAppConfig("PASSWORDLEN");
        List<String> regParams = MasterDataLoader.getAppConfig("PASSWORDREGX");

        if (lenParams == null || regParams == null) {
            // パラメータ取得エラー
            return false;
        }

        // ログインID：ブランク
        if (StringUtils.isEmpty(userId)) {
            // The first failed check shows its dialog and returns true, so one call shows at most
            // one dialog. Checks run in this order: ID blank, ID length, ID mail format, password
            // blank, password length, password pattern.
            ctx.showAlertDialog(
                    "login_input_check",
                    null,
                    getString(R.string.dialog_message_account_id_input_none)
            );
            return true;
        }

        // ログインID：文字数エラー
        if (!StringUtils.isValidLength(userId)) {
            ctx.showAlertDialog(
                    "login_input_check",
                    null,
                    getString(R.string.dialog_message_account_id_length_error)
            );
            return true;
        }

        // ログインID：メールアドレス形式エラー
        if (!StringUtils.isValidEmail(userId)) {
            ctx.showAlertDialog(
                    "login_input_check",
                    null,
                    getString(R.string.dialog_message_account_id_mail_format_error)
            );
            return true;
        }

        // パスワード：ブランク
        if (StringUtils.isEmpty(password)) {
            ctx.showAlertDialog(
                    "login_input_check",
                    null,
                    getString(R.string.dialog_message_account_password_input_none)
            );
            return true;
        }

        // パスワード：文字数エラー
        if (!StringUtils.isLengthBetween(password, lenParams)) {
            // Builds the range text for the message by joining the two bounds with a full-width
            // wave dash; bounds "8" and "20" give "8～20".
            String passwordLenText = "";
            passwordLenText += lenParams.get(0);
            passwordLenText += "\uff5e";
            passwordLenText += lenParams.get(1);
            ctx.showAlertDialog(
                    "login_input_check",
                    null,
                    String.format(getString(R.string.dialog_message_account_password_length_error), passwordLenText)
            );
            return true;
        }

        // パスワード：形式エラー
        if (!StringUtils.matchesPattern(password, regParams)) {
            ctx.showAlertDialog(
                    "login_input_check",
                    null,
                    getString(R.string.dialog_message_account_password_format_error)
            );
            return true;
        }
        return false;
    }

    @Override
    protected void runRequest(Object... params) {
        // ログイン
        String userId = (String) params[0];
        String password = (String) params[1];
        send(new Login_Req(userId, password), R.id.service_req_login);
    }

    @Override
    protected void notifyResult(boolean success) {
        // The base handling runs before any login data is stored.
        super.notifyResult(success);
        if (success) {
            if (result instanceof LoginResponse) {
                LoginResponse loginInfoResponse = ((LoginResponse) result);

                String customerKey = loginInfoResponse.getCustomerKey();
                String birthdayAuthFlag = loginInfoResponse.getBirthdayAuthFlg();

                //ログインした外部顧客キーを保存
                PrefUtils.writeAppString("customer_key", customerKey);
                // The key is written just above, so reading it back through
                // CouponTask.getCustomerKey here shows the new value.
                Logger.logInfo("外部顧客キー: " + CouponTask.getCustomerKey());

                //生年月日認証可否フラグを保存
                PrefUtils.writeAppString("birthday_auth_flag", birthdayAuthFlag);
                Logger.logInfo("生年月日認証可否フラグ: " + CouponTask.getBirthdayAuthFlag());

                // 顧客情報取得
                CustomerInfoTask task = new CustomerInfoTask(new UiCallback() {

                    @Override
                    public void onError(int requestType, int code, String title, String message) {
                        // A failed profile fetch is recorded under the login request id, as an
                        // error result of this task.
                        setErrorResult(R.id.service_req_login, title, message);
                    }

                    @Override
                    public void onSuccess(int requestType, Object resultData) {

                    }
                });
                // runRequest is called directly with a single null parameter, so the profile
                // request is sent right here, after the login data is saved, and not through
                // execute.
                task.runRequest(new Object[]{null});
            }

            // Runs on every successful result, even one that is not a LoginResponse.
            QuestionnaireHelper.deleteFcmRegistration(getActivity());
        }
    }
}
