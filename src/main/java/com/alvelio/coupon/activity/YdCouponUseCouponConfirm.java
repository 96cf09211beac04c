/*
 * Confirmation screen for using a coupon. It shows the count, name, validity range and coupon code
 * from a CouponDetail in the activity bundle, and falls back to "0" and empty strings when the
 * bundle or the detail is missing. Confirming hands a copy of the bundle to the result screen,
 * sets RESULT_OK and closes. Cancelling, or pressing back, returns to coupon detail with clear-top
 * and closes.
 */
package com.alvelio.coupon.activity;

import task.LoadingState;

import util.CouponDetail;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvelio.coupon.R;

public class YdCouponUseCouponConfirm extends BaseCouponActivity {

	@Override
	protected void setupContentView() {
		// レイアウト描画
		getLayoutInflater().inflate(R.layout.ydc_use_coupon_confirm, mainLayoutBinding.contentContainer, true);
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setHeaderTitle(R.string.coupon_title_use_coupon_verify);
		
		// Defaults keep the text views filled when there is no detail; the count then reads "0"
		// plus the suffix.
		String couponCount = "0";
		String couponName = "";
		String validFrom = "";
		String validTo = "";
		String couponCode = "";
        if (activityBundle != null) {
            // The detail is read with the shared intentDataKey from BaseCouponActivity, so the
            // screen that opens this one must store it under that key.
            CouponDetail cpDetail = (CouponDetail) activityBundle.getSerializable(BaseCouponActivity.intentDataKey);
            if(cpDetail != null) {
            	couponCount = cpDetail.getCount();
            	couponName = cpDetail.getCouponName();
				validFrom = cpDetail.getValidFrom();
            	validTo = cpDetail.getValidTo();
            	couponCode = cpDetail.getGpcCouponNo();
            }
		}
        
        // クーポン数
        String sCountTitle = couponCount +  getString(R.string.coupon_title_amount_post);
        ((TextView) findViewById(R.id.use_coupon_verify_count_title)).setText(sCountTitle);
        
        // クーポン名
        ((TextView) findViewById(R.id.use_coupon_verify_coupon_name)).setText(couponName);
		// 有効期限
        ((TextView)findViewById(R.id.use_coupon_verify_expire_from)).setText(validFrom);
		// 有効期限
        ((TextView)findViewById(R.id.use_coupon_verify_expire_to)).setText(validTo);
		//  XX枚のクーポンを使用する
		String sCountToUseTitle = couponCount +  getString(R.string.coupon_use_this_count_title_post);
        ((TextView) findViewById(R.id.use_coupon_verify_count_how_many_to_use)).setText(sCountToUseTitle);
        
        // クーポンコード
        ((TextView) findViewById(R.id.use_coupon_verify_coupon_code)).setText(couponCode);
	}

    /**
     * キャンセルボタン押下.
     *
     * @param view Viewオブジェクト
     */
    public void onCancelButtonPushed(View view) {
        // Clear-top brings coupon detail back to the front instead of stacking a new copy on top.
        super.startActivityClearTop(YdCouponCouponDetailActivity.class);
        
        finishActivity();
    }

    /**
     * 「このクーポンを使用する」ボタン押下.
     *
     * @param view Viewオブジェクト
     */
    public void onUseThisCouponButtonPushed(View view) {
    	
    	// The loading flag is set before navigating, so the result screen starts with it on. The
    	// bundle is cloned so the next screen gets its own shallow copy, and a missing bundle
    	// passes null.
    	LoadingState.setLoading(true);
    	//クーポン利用完了画面へ遷移
   		navigateWithBundle(YdCouponUseCouponResult.class, activityBundle == null ? null : (Bundle) activityBundle.clone());
		// The result is set before finishActivity, so it is in place when this screen closes.
		setResult(RESULT_OK);
		finishActivity();
    }
    
    @Override
    public void onBackPressed() {
        // Back acts exactly like cancel; null is passed because onCancelButtonPushed never reads
        // its view.
        onCancelButtonPushed(null);
    }
}
