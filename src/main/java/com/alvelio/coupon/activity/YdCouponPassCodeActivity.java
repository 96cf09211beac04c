/*
 * Hosts PasscodeFragment for setting up, verifying or changing a passcode, chosen by the "flag"
 * extra with 0, 1 and 2 as in flagSetup, flagVerify and flagModify. A non-empty
 * "passcode_intent_class" forces verify mode and hands that class name to the fragment. The
 * fragment reports through onPasscodeChecked, which on success opens the given class with
 * "check_success" set. The back key returns the caller's "back_str" with RESULT_OK so the caller
 * can undo a switch change.
 */
package com.alvelio.coupon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.common.StringUtils;
import app.ui.passcode.PasscodeFragment;
import viewbinding.PasscodeLayoutBinding;

import com.alvelio.coupon.R;

public class YdCouponPassCodeActivity extends BaseCouponActivity implements PasscodeFragment.OnPasscodeChangeListener {
    public static int flagModify = 2;
    public static int flagSetup = 0;
    public static int flagVerify = 1;
    private String backStr;
    private PasscodeLayoutBinding passCodeBinding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int flag = 0;
        super.onCreate(savedInstanceState);
        setHeaderTitle(R.string.navi_title_passcode);
        setMenuButtonVisibility(View.GONE);
        // Without a bundle no fragment is added; with one, a missing "flag" reads as 0, setup
        // mode.
        if (this.activityBundle != null) {
            flag = this.activityBundle.getInt("flag");
            String className = this.activityBundle.getString("passcode_intent_class");
            this.backStr = this.activityBundle.getString("back_str");
            PasscodeFragment fragment;
            if (StringUtils.isNotEmpty(className)) {
                fragment = PasscodeFragment.newInstance(flagVerify, className, this.activityBundle);
            } else {
                fragment = PasscodeFragment.newInstance(flag, className, this.activityBundle);
            }
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.passcode_content_frame, fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void setupContentView() {
        this.passCodeBinding = PasscodeLayoutBinding.inflate(getLayoutInflater(), mainLayoutBinding.contentContainer, true);
    }

    @Override
    public void onPasscodeChecked(Class clazz, int errorType, Bundle bundle) {
        // Only errorType 0 navigates; other error types cause no action here.
        if (errorType == 0) {
            bundle.putBoolean("check_success", true);
            navigateWithBundle(clazz, bundle);
        }
    }

    @Override
    public void onDialogResult(String tag, Bundle bundle, int which, boolean changeButton) {
        super.onDialogResult(tag, bundle, which, changeButton);
        // After the over-three input error dialog the user is sent home whatever button was
        // pressed.
        if (tag.equals("passcode_input_error_over_three")) {
            navigateHome();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // With back_str, RESULT_OK lets YdCouponMyPageActivity flip its switch back; without it
        // the activity finishes with the default result.
        if (StringUtils.isNotEmpty(this.backStr)) {
            Intent data = new Intent();
            data.putExtra("back_str", this.backStr);
            setResult(RESULT_OK, data);
            finishActivity();
        } else {
            finishActivity();
        }
        return true;
    }
}
