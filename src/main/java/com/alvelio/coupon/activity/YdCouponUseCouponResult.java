/*
 * Runs the screen that uses one coupon and shows the result. onCreate reads a CouponDetail from
 * the activity bundle, fills the header, starts a clock timer and sends the use request through
 * UseCouponTask. If any required value is missing, it returns to the previous screen instead. A
 * successful use response fills the issue date, the hyphen-grouped coupon number and the split
 * confirmation code, then starts BarcodeTask, which hides the clock. A later response with the
 * capture id shows the clock again. Back navigation depends on whether the header top button is
 * enabled, and onDestroy cancels the timer that bindHeaderClock returned.
 */
package com.alvelio.coupon.activity;

import task.BarcodeTask;
import task.LoadingState;
import task.UseCouponTask;

import app.common.Logger;
import util.CouponDetail;
import app.common.DateUtils;
import app.common.StringUtils;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvelio.coupon.R;
import com.alvelio.coupon.service.entity.UseCouponResponse;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import dialog.SingleDialog;

/**
 * Use coupon result
 */

public class YdCouponUseCouponResult extends BaseCouponActivity {

    /**
     * Front coupon panel, set in onCreate. onServiceError hides it when the use request fails, and
     * onTouchEvent consumes touches only while it is visible.
     */
    private LinearLayout contentLayout = null;
    /**
     * True from the start of a flip until onAnimationEnd, so onReverseViewHeaderButtonPushed
     * ignores taps during the 300 ms rotation.
     */
    private boolean animating;

    /**
     * Whether the back layout is currently held at 180 degrees; it picks the start and end angles
     * of the next rotation.
     */
    private boolean flipped;

    SingleDialog singleDialog = null;

    /**
     * Allows back for every index; finishActivity and onBackPressed do the real gating on the
     * header top button.
     */
    @Override
    protected boolean isBackAllowedFor(int index) {
        return true;
    }

    /**
     * バーコードを読み込む
     * @param couponNo クーポン番号
     */
    private void loadBarcode(String couponNo) {
        // リクエスト発行前に「現在の時刻」を非表示にしておく
        TextView tvCurrentTime = (TextView)findViewById(R.id.tv_coupon_current_time);
        // INVISIBLE rather than GONE keeps the clock's layout space, so the bottom area keeps its
        // size while the barcode is built; showClock makes it visible again.
        if( tvCurrentTime.getVisibility() != View.INVISIBLE ){
            tvCurrentTime.setVisibility(View.INVISIBLE);
        }
        // 裏面（バーコード）を取得
        View barcodeContainer = findViewById(R.id.coupon_detail_back_layout);
        // 下エリアの高さを取得
        int bottomMargin = findViewById(R.id.coupon_detail_bottom_area).getHeight();
        Logger.logDebug("現在の時刻のtext viewのbottom margin: " + bottomMargin );
        // バーコードを生成して表示
        BarcodeTask task = new BarcodeTask(this, this);
        // The height is 0 if the bottom area has not been laid out yet, and the raw coupon number
        // is passed, not the hyphenated text.
        task.execute(barcodeContainer, bottomMargin, couponNo);
    }

    /**
     * 現在の時刻を表示する
     */
    private void showClock(){
        // 現在の時刻を取得
        TextView tvCurrentTime = (TextView)findViewById(R.id.tv_coupon_current_time);
        // Only toggles visibility; the text itself is refreshed every second by the timer that
        // bindHeaderClock started.
        if( tvCurrentTime.getVisibility() != View.VISIBLE ){
            // 現在の時刻を表示
            tvCurrentTime.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets coupon name, expiration and warning, and starts the clock
     *
     * @param couponName Coupon name
     * @param periodOfValidity Period of validity
     * @param warningString String of warning
     */
    public static Timer bindHeaderClock(BaseCouponActivity a, String couponName, String periodOfValidity, String warningString, Timer timer) {

        // 特典名
        String couponNameText = a.getString(R.string.coupon_detail_coupon_name_prefix);
        // The name is wrapped in the prefix and postfix string resources, so the field shows
        // prefix + name + postfix.
        couponNameText += couponName;
        couponNameText += a.getString(R.string.coupon_detail_coupon_name_postfix);

        TextView couponNameField = (TextView)a.findViewById(R.id.tv_coupon_name_field);
        couponNameField.setText(couponNameText);

        // 有効期限
        TextView effectiveDateOfCouponField = (TextView)a.findViewById(R.id.tv_coupon_expiration_date);
        effectiveDateOfCouponField.setText(periodOfValidity);

        TextView couponWarningField = (TextView)a.findViewById(R.id.tv_coupon_warning_date);
        couponWarningField.setText(warningString);

        // timerがnullなら毎秒の時計更新を開始
        if(timer == null){
            final TextView clockText = (TextView)a.findViewById(R.id.tv_coupon_current_time);
            // new Handler() binds to the calling thread's Looper, so this method must run on the
            // UI thread for the posted setText calls to land there.
            final Handler handler = new Handler();
            // A daemon timer, so its thread does not keep the process alive. It is returned for
            // the caller to cancel.
            timer = new Timer(true);
            // The first tick comes after 1000 ms, then one every 1000 ms, so for the first second
            // the clock keeps whatever text the layout had.
            timer.schedule(new TimerTask() {
                public void run() {
                    // The time is formatted on the timer thread; only the setText call is posted
                    // to the handler.
                    final String date = DateUtils.formatDate(new Date(), a.getString(R.string.date_format_hyphen));
                    // Note: The text is updated on the thread of the handler
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            clockText.setText(date);
                        }
                    });
                }
            }, 1000L, 1000L);
        }
        // Returns the passed timer unchanged when it was not null, so repeated calls with the
        // stored timer never start a second clock; the caller must keep and cancel it.
        return timer;
    }

    /**
     * クーポン情報を表示します
     *
     * @param newIssueDate Issue date
     * @param newIssueTime Issue time
     * @param format Format of the issue date and time
     */
    public static void bindCouponDetails(BaseCouponActivity a, String newIssueDate, String newIssueTime, String format, String couponNum, String thresHoldNum) {

        // 発行日時
        Date dateTime = DateUtils.parseDate(newIssueDate + newIssueTime, format, Locale.JAPAN);
        // Date and time strings are joined with no separator, so format must describe both
        // together.
        String couponIssueDateTimeText = DateUtils.formatDate(dateTime, a.getString(R.string.date_format_parentheses));
        TextView couponIssueDateTimeField = (TextView)a.findViewById(R.id.tv_coupon_issue_date);
        couponIssueDateTimeField.setText(couponIssueDateTimeText);

        // クーポン番号
        DecimalFormat couponNumFormat = new DecimalFormat("####,####,####,####");
        couponNumFormat.setMinimumIntegerDigits(couponNum.length());
        // Long.parseLong throws NumberFormatException on an empty or non-digit string; the minimum
        // digit count puts back its leading zeros. DecimalFormat groups by the interval after the
        // last comma, 4 digits from the right. For example, 0123456789 becomes "01-2345-6789".
        String couponNumText = couponNumFormat.format(Long.parseLong(couponNum));
        couponNumText = couponNumText.replace(",", "-");
        TextView couponNumField = (TextView)a.findViewById(R.id.tv_user_coupon_id);
        couponNumField.setText(couponNumText);

        // 確認コード
        int numLength = thresHoldNum.length();
        // Integer truncation of half the length: a 7-character code gives 3, so the upper row gets
        // the first 3 characters and the lower row the last 4.
        int halfNumLength = (int)(numLength * 0.5);
        // 確認コード１
        String thresHoldNumUpper = thresHoldNum.substring(0, halfNumLength);
        // 確認コード２
        String thresHoldNumLower = "";
        // Half the length is below the length for any non-empty code, so the lower row stays empty
        // only for an empty code, and a 1-character code puts its only character in the lower row.
        if(halfNumLength < numLength) {
            thresHoldNumLower = thresHoldNum.substring(halfNumLength, numLength);
        }
        TextView thresHoldNumFieldUpper = (TextView)a.findViewById(R.id.tv_user_threshold_id_upper);
        thresHoldNumFieldUpper.setText(thresHoldNumUpper);
        TextView thresHoldNumFieldLower = (TextView)a.findViewById(R.id.tv_user_threshold_id_lower);
        thresHoldNumFieldLower.setText(thresHoldNumLower);
    }

    /**
     * 利用結果とバーコードを表示します
     * @param response JSON object response in asynchronous access
     */
    private void showUseResult(UseCouponResponse response) {

        UseCouponResponse.UseCoupon useCoupon = response.getData();

        // (1)使用済クーポン情報を表示
        bindCouponDetails(
                this,
                useCoupon.getIssueDate(),
                useCoupon.getIssueTime(),
                getString(R.string.date_format_coupon_use),
                useCoupon.getCouponNo(),
                useCoupon.getUsageConfiormCode()
        );

        // (2)バーコードを表示
        loadBarcode(useCoupon.getCouponNo());
    }

    /**
     * Only a failed use request is handled here; hiding the front panel also stops onTouchEvent
     * from showing the tap dialog.
     */
    @Override
    public void onServiceError(int responseId, int errorId, String errorString, String message) {
        // 利用結果の取得に失敗した場合
        if (responseId == R.id.service_res_usecoupon) {
            Logger.logWarning("onFailed responseID:" + responseId);
            Logger.logWarning("onFailed errorId:" + errorId);
            // 本文部分を非表示にする
            contentLayout.setVisibility(View.GONE);
            showDialog("use_coupon_result_req_err");
        } else {
            // 基本エラー処理を実行する場合
            super.onServiceError(responseId, errorId, errorString, message);
        }
    }

    /**
     * Back the previous screen
     */
    @Override
    public void finishActivity() {
        //もどるボタンの状態で処理を分岐
        if(((Button)findViewById(R.id.header_top)).isEnabled()){
            // 「もどる」ボタン有効の時のみ、画面を遷移
            super.finishActivity();
        }
        // 「もどる」ボタン無効の場合は何もしない
    }

    @Override
    public void onServiceResponse(Object response, int responseId) {
        switch (responseId) {
            // バーコード用、現在の時刻のためのリクエスト
            case R.id.service_res_save_use_coupon_result_capture:
                showClock();
                break;

            // 利用実行のためのリクエスト
            case R.id.service_res_usecoupon:
                LoadingState.setUpdated(true);
                showUseResult((UseCouponResponse)response);
                break;
            default:
                // Any other response id is only logged, with an empty string in place of a null
                // response.
                Logger.logDebug("リスポンスID(" + responseId + ")に対する処理が該当クラスに未対応:\n"
                        + ((response == null)? "": response.toString()));
        }
    }

    /**
     * Returns the header back and top buttons whatever the index.
     */
    @Override
    protected View[] getViewsById(int index) {
        return new View[]{
                findViewById(R.id.header_back),
                findViewById(R.id.header_top)
        };
    }

    @Override
    public void onBackPressed() {
        // Routes the hardware back key through finishActivity, so it is ignored while the header top
        // button is disabled.
        finishActivity();
    }

    // 時計更新用のtimer
    private Timer timer;

    // timerを停止する
    @Override
    protected void onDestroy() {
        // cancel stops future ticks; Runnables already posted to the handler may still run once.
        super.onDestroy();
        if(timer != null){
            timer.cancel();
            timer= null;
        }
    }

    @Override
    public void showErrorDialog(String title, String message) {
        // The title passes through, but the message is always replaced by the fixed resource
        // string.
        super.showErrorDialog(title, getString(R.string.warn_dialog_message_plz_show_later));
    }


    @Override
    protected void setupContentView() {
        // Inflates into the base class's content container and attaches the layout to it.
        getLayoutInflater().inflate(R.layout.activity_coupon_use_coupon_result, mainLayoutBinding.contentContainer, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts unflipped and idle, matching an unrotated back layout.
        flipped = false;
        animating = false;

        // ヘッダタイトルを設定
        setHeaderTitle(R.string.coupon_header_title_use_coupon_result);

        ((Button)findViewById(R.id.header_back)).setVisibility(View.VISIBLE);

        // Read by onServiceError and onTouchEvent.
        contentLayout = (LinearLayout)findViewById(R.id.coupon_detail_front_layout);

        // ヘッダを設定
        setMenuButtonVisibility(View.GONE);

        // These stay null when the bundle has no data, which sends the screen back below.
        String couponIdStr = null;
        String couponNumNoFormatStr = null;
        String memberStoreID = null;
        String couponNameStr = null;

        // Set Content data
        CouponDetail forCouponUse;
        if (activityBundle != null && hasIntentData()) {
            forCouponUse = (CouponDetail)activityBundle.getSerializable(intentDataKey);
            if(forCouponUse != null){
                couponIdStr = forCouponUse.getCouponId();
                // クーポン実行のためのGPCクーポンNO
                couponNumNoFormatStr = forCouponUse.getGpcCouponNo();
                // 加盟店ID
                memberStoreID = forCouponUse.getMemberStoreId();
                // クーポン名
                couponNameStr = forCouponUse.getCouponName();

                // The field is still null on first creation, so a new clock timer is started and
                // stored for onDestroy.
                timer = bindHeaderClock(this, couponNameStr, forCouponUse.getExpirationText(), forCouponUse.getWarningText(), timer);
            }
        }
        // All four values are needed for the use request. If any is null or empty, the screen
        // returns through super.finishActivity, which skips the top-button check in finishActivity.
        if(StringUtils.isEmpty(couponIdStr) || StringUtils.isEmpty(couponNumNoFormatStr) ||
                StringUtils.isEmpty(memberStoreID) || StringUtils.isEmpty(couponNameStr)) {
            // 必須項目がひとつでも欠けていたら前の画面に戻る
            super.finishActivity();
        } else {
            // クーポン利用リクエスト
            UseCouponTask task = new UseCouponTask(this, this);
            // The argument order is id, GPC number, name and store id, which differs from the
            // order the values were read.
            task.execute(couponIdStr, couponNumNoFormatStr, couponNameStr, memberStoreID);
            LoadingState.setLoading(false);
        }

        // タップ時に表示するダイアログ
        singleDialog = SingleDialog.newInstance(R.drawable.single_dialog_image);
    }

    /**
     * Handles the click event of back view flip
     *
     * @param v Button which clicked
     */
    public void onReverseViewHeaderButtonPushed(View v){

        // Ignore if animating
        if (animating) {
            return;
        }
        // Set before the animation starts so that further taps return early until onAnimationEnd
        // clears it.
        animating = true;

        // Unflipped rotates 0 to 180; once onAnimationEnd sets flipped, the next tap rotates 180
        // back to 0.
        final float from = flipped ? 180 : 0;
        final float to = flipped ? 0 : 180;

        // Shared animation parameters
        View target = findViewById(R.id.coupon_detail_back_layout);
        // The pivot is the target's centre at tap time, or 0,0 if the target has not been laid
        // out.
        final float centerX = (float)(target.getWidth() * 0.5);
        final float centerY = (float)(target.getHeight() * 0.5);

        // Create animation
        Animation rotate = new RotateAnimation(from, to, centerX, centerY);
        rotate.setDuration(300);
        rotate.setInterpolator(new LinearInterpolator());
        // Fill-after keeps the final angle when the animation ends, which is why the next rotation
        // must start from the stored angle.
        rotate.setFillAfter(true);

        // Add event listener
        rotate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {/* NOP*/}
            @Override
            public void onAnimationRepeat(Animation animation) {/* NOP*/}

            @Override
            public void onAnimationEnd(Animation animation) {
                // State flips only when the rotation finishes, never at its start.
                flipped = !flipped;
                animating = false;
            }
        });

        // Run
        target.startAnimation(rotate);
    }

    /**
     * Open the coupon utilization management screen
     * ==> 利用管理画面
     * @param view view object
     */
    public void onUseHistoryClick(View view) {

        // トップクーポン画面を解放
        closeActivity(YdCouponTopActivity.class);

        // Bundleに遷移元情報を追加
        Bundle bundle = new Bundle();
        // YdCouponUseHistoryActivity checks for this key and value and hides its menu button when
        // it finds them.
        bundle.putString("use_history_back", "use_err");

        // クーポン履歴画面に遷移
        navigate(
                YdCouponUseHistoryActivity.class,
                2,
                bundle
        );
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // クーポン表示部が表示されている場合のみ処理する
        if(contentLayout.getVisibility() == View.VISIBLE){
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // シングルダイアログの表示
                    singleDialog.show(getSupportFragmentManager(), "SingleDialog");
                    break;
                default:
                    break;
            }
            // Every touch is consumed while the panel is visible, and each ACTION_UP shows the
            // dialog again; after an error hides the panel, touches are left unhandled.
            return true;
        }

        return false;
    }
}
