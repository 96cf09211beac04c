/*
 * Shows the FeliCa issue prompt under the gold point header with the menu button hidden. The issue
 * button opens a web page and closes this screen. The later button opens a dialog, and its result
 * sends the user to the top screen.
 */
package com.alvelio.coupon.activity;

import android.os.Bundle;
import android.view.View;

import com.alvelio.coupon.CouponApplication;
import com.alvelio.coupon.R;

import viewbinding.FelicaBinding;

/**
 * FeliCa発行導線画面
 */
public class YdCouponIssueFelicaActivity extends BaseCouponActivity {

    private FelicaBinding binding;

    /**
     * ボタン押下時の処理を実装。
     * {@inheritDoc}
     */
    @Override
    public void onDialogResult(String tag, Bundle arg, int which, boolean isOnDestroyCalled) {
        super.onDialogResult(tag, arg, which, isOnDestroyCalled);
        // Only the dialog that onNextButtonPushed opens is acted on here; other tags get only the
        // base handling.
        if (tag.equals("felica later")) {
            // 今発行しないを選択するとトップへ
            navigateTo(YdCouponTopActivity.class);
            finishActivity();
        }
    }

    @Override
    public void onDialogAction(String tag, Bundle arg) {
        super.onDialogAction(tag, arg);
    }

    /**
     * 初期化処理
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMenuButtonVisibility(View.GONE);  // メニューボタン（＝）
        setHeaderTitle(R.string.navi_title_gold_point);
    }

    /**
     * 発行ページを表示
     */
    public void onIssueButtonPushed(View v) {
        // The page is the application's web URL at index 2, and this screen is closed right after
        // opening it.
        openWebSiteType1(((CouponApplication) getApplicationContext()).getWebUrl(2));
        finishActivity();
    }

    @Override
    protected void setupContentView() {
        binding = FelicaBinding.inflate(getLayoutInflater(), mainLayoutBinding.contentContainer, true);
    }

    /**
     * 今発行しないボタン押下時の処理
     * @param v
     */
    public void onNextButtonPushed(View v) {
        showDialog("felica later");
    }

}
