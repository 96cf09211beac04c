/*
 * Signs a user in from an account id and password, then sends them to a next screen chosen from
 * the launching bundle. onCreate resolves nextActivityClass from "login_intent_class", defaulting
 * to YdCouponTopActivity, and both the login button and the keyboard's Done action run LoginTask.
 * The task reports back through onServiceResponse or onServiceError, keyed by service result id.
 * On success with the birthday flag "1", an MD5 hex of a fixed prefix plus the account id is
 * compared with the value stored under "birthday_authentication" to choose between going straight
 * on and a birthday check screen. The stopIndicatorWithHide override keeps the login indicator up
 * until those handlers close it.
 */
package com.alvelio.coupon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.common.Logger;
import app.common.Md5Util;
import app.common.PrefUtils;
import app.common.StringUtils;
import app.data.MasterDataLoader;
import app.coupon.request.CouponTask;
import app.coupon.request.LoginTask;
import app.coupon.request.ServiceNotificationTask;
import viewbinding.LoginLayoutBinding;

import com.alvelio.coupon.R;

public class YdCouponLoginActivity extends BaseCouponActivity {
    private LoginLayoutBinding loginBinding;
    /**
     * Screen opened after login; onCreate sets it, and it stays null only when the named class
     * cannot be loaded.
     */
    private Class nextActivityClass = null;

    public void onLoginButtonPushed(View view) {
        String accountId = this.loginBinding.accountIdEditText.getText().toString();
        String accountPasswd = this.loginBinding.accountPasswordEditText.getText().toString();
        // Hiding goes through whichever field has focus; with neither focused the keyboard is left
        // alone.
        if (this.loginBinding.accountIdEditText.isFocused()) {
            hideKeyboard(this.loginBinding.accountIdEditText);
        } else if (this.loginBinding.accountPasswordEditText.isFocused()) {
            hideKeyboard(this.loginBinding.accountPasswordEditText);
        }
        LoginTask task = new LoginTask(this, this);
        // The task starts only when validateLoginInput returns false, with id and password passed
        // in that order.
        if (!task.validateLoginInput(accountId, accountPasswd)) {
            task.execute(new String[]{accountId, accountPasswd});
        }
    }

    private void hideKeyboard(EditText editText) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void onSignUpForNewIDButtonPushed(View view) {
        openWebPage(MasterDataLoader.getWebUrlExtra("registerMember"), getString(R.string.login_account_button_text));
    }

    public void onForgetPasswordLinkButtonPushed(View view) {
        openWebPage(MasterDataLoader.getWebUrlExtra("resetPassword"), getString(R.string.login_password_forget_2));
    }

    @Override
    public void onServiceResponse(Object response, int serviceResId) {
        if (serviceResId == R.id.service_res_login) {
            Logger.logInfo(response.toString());
            ServiceNotificationTask serviceTask = new ServiceNotificationTask(this, this);
            // The notification task is created either way but executed only for non-guest
            // sessions.
            if (!CouponTask.isGuest()) {
                serviceTask.execute();
            }
            // With flag "1", a device whose stored hash matches this exact account id skips the
            // check; an empty stored value and a mismatching one both lead to the birthday screen
            // with the newly computed hash.
            if (CouponTask.getBirthdayAuthFlag().equals("1")) {
                // The id is read from the field when the response arrives, so the field must still
                // hold the submitted text.
                String birthdayId = toHexString(Md5Util.md5Bytes("HASH_SALT_PLACEHOLDER" + this.loginBinding.accountIdEditText.getText().toString()));
                String storedBirthdayId = PrefUtils.readAppString("birthday_authentication", "");
                if (StringUtils.isEmpty(storedBirthdayId)) {
                    startBirthdayAuth(birthdayId);
                } else if (storedBirthdayId.equals(birthdayId)) {
                    navigateToNext();
                } else {
                    startBirthdayAuth(birthdayId);
                }
            } else {
                navigateToNext();
            }
            // Calls super directly because this class's own stopIndicatorWithHide ignores the
            // LoginTask tag; the indicator is hidden and this screen finished after the next
            // screen or the birthday check has been started.
            super.stopIndicatorWithHide(LoginTask.class.getName(), true);
            finishActivity();
        } else if (serviceResId != R.id.service_res_upload_pass_code_status) {
            super.onServiceResponse(response, serviceResId);
        }
    }

    @Override
    public void startIndicator(String taskTag, String title) {
        // Ignores the caller's title: every indicator on this screen shows the sign-up title.
        super.startIndicator(taskTag, getString(R.string.indicator_title_for_signup));
    }

    /**
     * Returns lowercase hex with two digits per byte, or null for a null array. Example: bytes
     * {-1, 10} give 255 → "ff" and 10 → "0a", so the result is "ff0a".
     */
    public static String toHexString(byte[] b) {
        if (b == null) {
            return null;
        }
        StringBuilder hexString = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            int v = b[i];
            // Java bytes are signed; adding 256 maps -128..-1 to 128..255.
            if (v < 0) {
                v += 256;
            }
            // Integer.toString drops leading zeros, so values 0..15 get a "0" pad to keep two
            // digits per byte.
            if (v < 16) {
                hexString.append("0");
            }
            hexString.append(Integer.toString(v, 16));
        }
        return hexString.toString();
    }

    @Override
    public void stopIndicatorWithHide(String taskTag, boolean isHide) {
        // Swallows the LoginTask tag so the base class cannot remove the login indicator early;
        // onServiceResponse and onServiceError close it through super.
        if (!taskTag.equals(LoginTask.class.getName())) {
            super.stopIndicatorWithHide(taskTag, isHide);
        }
    }

    private void navigateToNext() {
        // Starts the resolved screen with a plain intent; no extras from this screen are passed
        // on.
        startActivity(new Intent(getApplication(), this.nextActivityClass));
    }

    private void startBirthdayAuth(String birthdayId) {
        Bundle params = new Bundle();
        params.putString("auth_birthday_intent_class", this.nextActivityClass.getName());
        params.putString("auth_birthday_id", birthdayId);
        // The birthday screen gets the next screen's class name under "auth_birthday_intent_class"
        // and the hash under "auth_birthday_id", and is started for a result.
        navigateForResult(YdCouponAuthBirthdayActivity.class, 2, params);
    }

    @Override
    protected boolean isBackAllowedFor(int request) {
        return true;
    }

    @Override
    protected void setupContentView() {
        this.loginBinding = LoginLayoutBinding.inflate(getLayoutInflater(), mainLayoutBinding.contentContainer, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMenuButtonVisibility(View.GONE);
        // An absent bundle or an empty "login_intent_class" falls back to YdCouponTopActivity; a
        // name that cannot be loaded is only logged, leaving nextActivityClass null.
        if (this.activityBundle != null) {
            String className = this.activityBundle.getString("login_intent_class");
            if (StringUtils.isNotEmpty(className)) {
                try {
                    this.nextActivityClass = Class.forName(className);
                } catch (ClassNotFoundException e) {
                    Logger.logWarning(e.getLocalizedMessage() + " " + e.getCause());
                }
            } else {
                this.nextActivityClass = YdCouponTopActivity.class;
            }
        } else {
            this.nextActivityClass = YdCouponTopActivity.class;
        }
        setHeaderTitle(R.string.navi_title_sign_up_gpc);
        // The id field is cleared on every creation of this screen.
        this.loginBinding.accountIdEditText.setText("");
        this.loginBinding.accountPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning false keeps the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // onLoginButtonPushed never reads its view argument, so null is passed.
                    YdCouponLoginActivity.this.onLoginButtonPushed(null);
                }
                return false;
            }
        });
    }

    @Override
    public void onServiceError(int requestId, int errorCode, String title, String errorMessage) {
        switch (requestId) {
            case R.id.service_res_login:
                // super is called directly for the same reason as in onServiceResponse; false
                // keeps the login screen shown so the user can retry with the password cleared and
                // the keyboard forced open.
                super.stopIndicatorWithHide(LoginTask.class.getName(), false);
                this.loginBinding.accountPasswordEditText.getEditableText().clear();
                ((InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                super.onServiceError(requestId, errorCode, title, errorMessage);
                return;
            // Errors from the pass-code status upload are ignored without any message.
            case R.id.service_res_upload_pass_code_status:
                return;
            default:
                super.onServiceError(requestId, errorCode, title, errorMessage);
                return;
        }
    }
}
