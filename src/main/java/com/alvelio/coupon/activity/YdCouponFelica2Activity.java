/*
 * Shows the second FeliCa start screen with no menu button; its login button opens the login
 * screen with transition type 2 and names the top screen as the destination after login.
 */
package com.alvelio.coupon.activity;

import android.os.Bundle;
import android.view.View;

import com.alvelio.coupon.R;

import viewbinding.StartFelica2Binding;

public class YdCouponFelica2Activity extends BaseCouponActivity {

    private StartFelica2Binding binding;


	public void onloginButtonPushed(View view) {
		Bundle bundle = new Bundle();
		bundle.putString("login_intent_class", YdCouponTopActivity.class.getName());
		navigateForResult(YdCouponLoginActivity.class, 2, bundle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setMenuButtonVisibility(View.GONE);
		setHeaderTitle(R.string.navi_title_gold_point);
	}
    @Override
    protected void setupContentView() {
        binding = StartFelica2Binding.inflate(getLayoutInflater(), mainLayoutBinding.contentContainer, true);
    }
}
