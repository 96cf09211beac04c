/*
 * Shows the FeliCa start screen. On each resume it sets the menu button from the stored
 * felica_status. The setup button opens the first FeliCa web page on supported devices, and on
 * other devices it clears the status and goes to login. Back asks for confirmation before closing
 * the app.
 */
package com.alvelio.coupon.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.alvelio.coupon.CouponApplication;
import com.alvelio.coupon.R;

import viewbinding.StartFelicaBinding;

import app.common.PrefUtils;
import app.common.TaskStatus;

public class YdCouponFelicaActivity extends BaseCouponActivity {

    private StartFelicaBinding binding;

	@Override
	public void onDialogResult(String id, Bundle extra, int which, boolean checked) {
		// Only the negative button of the close dialog ends the app; no dialog result is passed to
		// super.
		if (id.equals("coupon_app_close") && which == DialogInterface.BUTTON_NEGATIVE) {
			finishAllActivities(this);
		}
	}

	@Override
	public void onBackPressed() {
		// When backPressEnabled is false, back does nothing.
		if (backPressEnabled) {
			showDialog("coupon_app_close");
		}
	}

	//起動時
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHeaderTitle(R.string.navi_title_gold_point);
	}
	
    @Override
    public void onResume() {
        super.onResume();

        String status =	PrefUtils.readString(getApplicationContext(), "felica_status", "");
        TaskStatus taskStatus = TaskStatus.fromCode(status);
        // The menu stays visible for no status, ISSUE, PROCESSING, DELETING and MISMATCH; any
        // other status hides it.
        if (taskStatus == null) {
        	// 状態未設定の場合
        	setMenuButtonVisibility(View.VISIBLE);
        } else if (taskStatus == TaskStatus.ISSUE || taskStatus ==  TaskStatus.PROCESSING) {
        	//FeliCa発行済、FeliCa登録処理中の場合、メニューボタンを表示
        	setMenuButtonVisibility(View.VISIBLE);
		} else if (taskStatus == TaskStatus.DELETING || taskStatus == TaskStatus.MISMATCH) {
			//FeliCa削除処理中、FeliCa未整合の場合
			setMenuButtonVisibility(View.VISIBLE);
        } else {
        	//それ以外の場合、メニューボタンを非表示
			setMenuButtonVisibility(View.GONE);
		}
    }
	public void onSetupButtonPushed(View view) {
		if (isFelicaSupported()) {
			PrefUtils.writeString(getApplicationContext(), "felica_init_mode", "03");
			openWebSiteType1(((CouponApplication)getApplicationContext()).getFelicaUrl(0));
        }
		else {
			PrefUtils.writeString(getApplicationContext(), "felica_status", "");
			Bundle bundle = new Bundle();
			// Login gets the top screen as its destination after logging in.
			bundle.putString("login_intent_class", YdCouponTopActivity.class.getName());
			navigateForResult(YdCouponLoginActivity.class, 2, bundle);

		}
	}
    @Override
    protected void setupContentView() {
        binding = StartFelicaBinding.inflate(getLayoutInflater(), mainLayoutBinding.contentContainer, true);
    }
}
