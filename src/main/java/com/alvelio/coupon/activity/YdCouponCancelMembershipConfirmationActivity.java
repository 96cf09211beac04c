/*
 * Shows the membership cancellation screen with a back button in the header. Its confirm button
 * opens the cancellation page in an external viewer through ACTION_VIEW, taking the address from
 * the master data key cancelMemberShip.
 */
package com.alvelio.coupon.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alvelio.coupon.R;

import app.data.MasterDataLoader;
import viewbinding.ActivityCancelMembershipBinding;

public class YdCouponCancelMembershipConfirmationActivity extends BaseCouponActivity {

    private ActivityCancelMembershipBinding binding;
    private Button firstButton = null;
    private Button secondButton = null;

	//解約ボタン押下時
    private void openCancelMembership(View v) {
        // The view argument is not used; it is there so the method can serve as the click listener
        // reference in bindListeners.
        String url = MasterDataLoader.getWebUrlExtra("cancelMemberShip");
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
     }
    
    /**
     * 画面内のビューにイベントをバインドさせる
     */
    private void bindListeners() {
        // Only the confirm button gets a listener here.
        binding.confirmButton.setOnClickListener(this::openCancelMembership);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHeaderTitle(R.string.navi_title_gold_point);
        headerBinding.headerBarButtonBackButton.setVisibility(View.VISIBLE);
        setMenuButtonVisibility(View.GONE);
        bindListeners();
    }

    @Override
    public void onHeaderBarButtonBackPushed(View view) {
        // A push on a disabled back button is ignored, so the screen closes only from an enabled
        // one.
        if (!view.isEnabled()) return;
        finishActivity();
    }
    @Override
    protected void setupContentView() {
        binding = ActivityCancelMembershipBinding.inflate(getLayoutInflater(), mainLayoutBinding.contentContainer, true);
    }
}
