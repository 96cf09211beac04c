/*
 * Redisplays a past coupon use opened from history, choosing the layout at runtime from the
 * RESULT_TYPE extra because setupContentView inflates nothing. Type 1 inflates the image layout
 * and asks CouponUsageLoader for a capture using the usage's gpc coupon value. The response map's
 * bitmap and bottom margin then go to showCaptureWithClock, which places the clock and starts a
 * one-second timer. Type 2 inflates the result layout, binds it through YdCouponUseCouponResult
 * and shows the flip button that rotates the content. clockTimer is shared by both paths and
 * cancelled in onDestroy.
 */
package com.alvelio.coupon.activity;

import task.CouponUsageLoader;

import app.common.Logger;
import app.common.DateUtils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvelio.coupon.R;
import com.alvelio.coupon.service.entity.GetUsageCouponHistoryResponse;

import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 *   クーポン利用結果画面
 *   このActivityは、履歴から呼ばれるコントロールです
 * 
 */
public class YdCouponReShowUseResultActivity extends BaseCouponActivity {
	
    /**
     * アニメーション中かどうか。
     */
    private boolean animating;
    /**
     * 裏表の状態。
     */
    private boolean flipped;

    /**
     * 裏表ボタン
     */
    private Button reverseButton;    
	/**
	 * 時計のタイマー
	 */
	private Timer clockTimer;

	/**
	 * クーポン利用結果をバインドします
	 * @param usageInfo クーポン利用情報
	 */
	private void showUsedResult(GetUsageCouponHistoryResponse.GetUsageCouponHistory.UsageHistoryInfo usageInfo) {
        getLayoutInflater().inflate(R.layout.yd_coupon_use_coupon_result, mainLayoutBinding.contentContainer, true);
        
        // The timer returned by bindHeaderClock is kept so that onDestroy can cancel it.
        clockTimer = YdCouponUseCouponResult.bindHeaderClock(this, usageInfo.getCouponName(), "", usageInfo.getGroupName(), clockTimer);
        
        YdCouponUseCouponResult.bindCouponDetails(this, usageInfo.getUsedDay(), usageInfo.getUsedTime(), this.getString(R.string.ydc_qr_scan), usageInfo.getGpcCoupon(), usageInfo.getUseCode());
	}
	
	/**
	 * クーポンイメージを取得します
	 * @param usageInfo クーポン利用情報
	 */
	private void fetchCouponImage(GetUsageCouponHistoryResponse.GetUsageCouponHistory.UsageHistoryInfo usageInfo) {
		getLayoutInflater().inflate(R.layout.yd_coupon_use_coupon_image, mainLayoutBinding.contentContainer, true);
	    Logger.logInfo("クーポン利用情報: " + usageInfo);
	    // This value is the only request argument the loader receives.
	    String coupon = usageInfo.getGpcCoupon();
	    Logger.logInfo("発券番号: " + coupon);
	    // 発券番号からクーポンイメージを取得します
	    new CouponUsageLoader(this, this).execute(coupon);
	}
	
	/**
	 * クーポンイメージをバインドします
	 * @param info クーポン利用情報
	 */
	private void showCaptureWithClock(Map info) {
		// The map carries the bitmap under "capture" and the clock offset under "bottom_margin".
		// Without a bitmap nothing is shown; without a margin the image is shown but no clock
		// starts.
		Bitmap image = (Bitmap)info.get("capture");
		if (image != null) {
			// 表面の画像イメージを設定する。時計部分のマージンを設定する
			ImageView imgView = (ImageView) this.findViewById(R.id.coupon_image);
			imgView.setImageBitmap(image);
			
			Integer margin = (Integer)info.get("bottom_margin");
			if (margin != null) {
				int m = margin.intValue();
				Logger.logInfo("現在時刻のbottom margin: " + m);
				
				// A timer is started only when none exists, so a repeated response does not start
				// a second clock.
				if (clockTimer == null) {
					// 出力の時刻
					final TextView clockView = (TextView) this.findViewById(R.id.clock);
					// マージンを設定
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) clockView.getLayoutParams();
					// Only the bottom margin is set; the other sides are zero.
					params.setMargins(0, 0, 0, m);
					clockView.setLayoutParams(params);
					
					// 時計タイマーを起動
					final Handler handler = new Handler();
					// A daemon timer whose first tick comes after 1000 ms, so the clock text is
					// updated only from the first second on.
					clockTimer = new Timer(true);
					clockTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							// TimerTask runs on the timer's own thread. The time is formatted
							// there and the setText call is posted through the Handler, which is
							// bound to the looper of the thread that created it.
							final String timeStr = DateUtils.formatDate(new Date(), YdCouponReShowUseResultActivity.this.getString(R.string.current_date_time_format_hhmm));
							handler.post(new Runnable() {
								public void run() {
									clockView.setText(timeStr);
								}
							});
						}
					}, 1000, 1000);
				}
			}
		}		
	}
	
	
	@Override
	public void onServiceError(int actionID, int errorCode, String title, String errorDetail) {
		// Only delegates to the base handler.
		super.onServiceError(actionID, errorCode, title, errorDetail);
	}
	
	/**
	 * API callbackです
	 * @param result 実行の結果
	 * @param actionID request id
	 */
	@Override
	public void onServiceResponse(Object result, int actionID) {
		// Only the capture response is handled here; every other action goes to the base class.
		if(actionID == R.id.service_res_get_use_coupon_result_capture) {  // クーポンイメージをロードします
			showCaptureWithClock((Map)result);
		} else {
			super.onServiceResponse(result, actionID);
		}
	}
	
	/**
	 * Left empty because the layout depends on the result type, which onCreate reads.
	 */
	@Override
	protected void setupContentView() {
		// 結果種別に合わせて、showUsedResult・fetchCouponImageでレイアウトを設定する
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Logger.logInfo("start YdCouponReShowUseResultActivity");

		// Without extras, the method returns before the header title and back press are set.
		if(activityBundle == null) return;

		GetUsageCouponHistoryResponse.GetUsageCouponHistory.UsageHistoryInfo usageInfo
			= (GetUsageCouponHistoryResponse.GetUsageCouponHistory.UsageHistoryInfo) activityBundle.getSerializable("USAGE_HISTORY");
		
		// A missing or unknown RESULT_TYPE, such as the default 0, inflates no layout, but the
		// flags, the title and back press are still set.
		switch(activityBundle.getInt("RESULT_TYPE", 0)) {
		case 1:
			this.fetchCouponImage(usageInfo);
			break;
		case 2:
			this.showUsedResult(usageInfo);
			// The flip button is shown only for type 2.
			reverseButton = (Button)findViewById(R.id.yd_coupon_info_btn);
			reverseButton.setVisibility(View.VISIBLE);
			break;
		}
		// フラグ初期化
        flipped = false;
        animating = false;
		
		
		super.setHeaderTitle(R.string.yd_title_use_coupon);
		backPressEnabled = true;
	}
	
    /**
     * Activityが破棄されるときに呼び出されます。 
     */
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Cancelling stops the clock ticks, and the field is nulled afterwards.
    	if (clockTimer != null) {
    		clockTimer.cancel();
    		clockTimer = null;
    	}
    }
    
    /**
     * 裏表ボタン押下のイベントメソッド。
     *
     * @param sender イベント発生源
     */
    public void onReverseViewHeaderButtonPushed(View sender) {
    	// Taps are ignored while a rotation runs, and the button is also disabled until it ends.
    	if (animating) {
    		return ;
    	}
    	
        // 動作中
        animating = true;
        // ボタンを無効にする。
        reverseButton.setEnabled(false);

        // 回転角度をセット
        float startAngle = 0;
        float endAngle = 180;
        // The unflipped view turns from 0 to 180 degrees, and the flipped one turns back from 180
        // to 0.
        if (flipped) {
        	startAngle = 180;
        	endAngle = 0;
        }
        
        // 回転させるViewを取得
        View targetView = findViewById(R.id.transform_ll);
        // The pivot is the view's centre in pixels, taken from its size at tap time.
        float centerX = (float) (targetView.getWidth() * 0.5);
        float centerY = (float) (targetView.getHeight() * 0.5);

        // アニメーションを設定
        RotateAnimation anim = new RotateAnimation(startAngle, endAngle, centerX, centerY);
        anim.setDuration(300);
        anim.setInterpolator(new LinearInterpolator());
        // fillAfter keeps the view at the end angle once the animation stops.
        anim.setFillAfter(true);
        
        // アニメーションのリスナーを登録。
        anim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation a) {
                    // NOP
                }
                
                // flipped is toggled only when the rotation ends, so the next tap picks the
                // opposite angles.
                public void onAnimationEnd(Animation a) {
                	// 状態を反転する。
                	flipped = !flipped;
                	// 動作中でもない。
                	animating = false;
                	// 動作終わり、ボタンを有効にする。
                    reverseButton.setEnabled(true);
                }                 
                
                public void onAnimationRepeat(Animation a) {
                	// NOP
                }
        });
        
        targetView.startAnimation(anim);
    }

}
