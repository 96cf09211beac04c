/*
 * Drives the app through AppRunner to check the slide menu's rows and where each one leads: my
 * page and its switches, the settings screen, the shopping app or its store page, the plus-member
 * entry, and the store button of a required update. Each test starts from CouponServer.reset() and
 * a new runner, usually logs in through TopTest.logIn, then opens rows with openMenuRow. It then
 * checks either the activity reached or the data of runner.lastExternalIntent for pages that open
 * outside the app. PasscodeTest reuses openMenuRow and the same my-page label.
 */
package com.alvelio.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvelio.coupon.activity.YdCouponCancelMembershipConfirmationActivity;
import com.alvelio.coupon.activity.YdCouponElseInfoActivity;
import com.alvelio.coupon.activity.YdCouponGpcViewerActivity;
import com.alvelio.coupon.activity.YdCouponMyPageActivity;
import com.alvelio.coupon.activity.YdCouponPointDetailActivity;
import com.alvelio.coupon.activity.YdCouponStartUpActivity;
import com.alvelio.coupon.activity.YdCouponWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import stubs.CouponServer;

/** Jobs 9, 10, 11 and 17: my page, settings (else info), the slide menu, the version-update dialog's store button. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Label of the my-page row, line break included, exactly as it is passed to runner.tap;
     * PasscodeTest repeats the same literal, so both must match the text the row shows.
     */
    private static final String MY_PAGE = "佐藤 太郎 様の\nマイページ";
    private AppRunner runner;

    /**
     * Runs before every test, so each test starts from reset server state and a new runner; the
     * tests below change server settings and then read server state back.
     */
    @Before
    public void setUp() {
        CouponServer.reset();
        runner = new AppRunner();
    }

    /**
     * Clicks the menu button on whatever screen is current and settles the runner before tapping,
     * so the opened menu's rows are in place. It returns the activity that runner.tap reports,
     * which may be the row's own screen or a login screen for a guest. It is static so that
     * PasscodeTest can call it with its own runner.
     */
    static Activity openMenuRow(AppRunner runner, String row) {
        runner.current().findViewById(R.id.slide_menu_button).performClick();
        runner.settle();
        return runner.tap(row);
    }

    @Test
    public void myPageRowsBrightnessAndCancelMembership() {
        TopTest.logIn(runner);
        Activity myPage = openMenuRow(runner, MY_PAGE);
        assertEquals(YdCouponMyPageActivity.class, myPage.getClass());
        assertTrue(runner.visibleTexts().containsAll(Arrays.asList("パスコードロック", "カード表示中は画面を明るくする",
                "QRコードをソフトウェアで描画する", "アンケートのお知らせ", "ログアウト", "退会")));

        // Brightness off: the card is shown at the user's brightness.
        for (View box : myPage.findViewById(android.R.id.content).getTouchables()) {
            if (box.getId() == R.id.checkbox_view && "カード表示中は画面を明るくする".equals(
                    ((TextView) ((ViewGroup) box.getParent()).getChildAt(0)).getText().toString())) {
                box.performClick();
            }
        }
        runner.settle();
        Activity viewer = openMenuRow(runner, "ポイントカード表示");
        assertEquals(YdCouponGpcViewerActivity.class, viewer.getClass());
        // The delta of 0f makes the comparison exact: once brightness is turned off, the viewer's
        // window must not be at full brightness, 1f.
        assertNotEquals(1f, viewer.getWindow().getAttributes().screenBrightness, 0f);

        // Starts my page again with an empty intent to reach the cancel-membership row directly,
        // without going back through the menu.
        runner.start(YdCouponMyPageActivity.class, new Intent());
        assertEquals(YdCouponCancelMembershipConfirmationActivity.class, runner.tap("退会").getClass());
        // The confirmation screen's proceed button leaves the app, so the check is made on the
        // data of the last external intent rather than on an activity.
        runner.tap("退会手続きへ進む");
        assertEquals("https://coupon.shop.example/member/cancel.html", runner.lastExternalIntent.getDataString());
    }

    @Test
    public void elseInfoRowsFromMasterDataVersionAndCopyright() {
        TopTest.logIn(runner);
        Activity info = openMenuRow(runner, "設定・その他");
        assertEquals(YdCouponElseInfoActivity.class, info.getClass());
        assertTrue(runner.visibleTexts().containsAll(Arrays.asList("お知らせ", "ポイントカードの登録方法", "登録の解除について",
                "サイトポリシー", "お問い合わせ", "会員規約", "バージョン", "Version 1.0", "Copyright (C) coupon.shop.example")));
        // A BROWSERWEB page opens in the browser, any other in the app's web view.
        runner.tap("お問い合わせ");
        assertEquals("https://coupon.shop.example/support/inquiry.html", runner.lastExternalIntent.getDataString());
        // An in-app page: runner.tap returns the web-view activity, and the bundle under
        // activity_bundle_data_key carries the page url that is checked below.
        Activity web = runner.tap("お知らせ");
        assertEquals(YdCouponWebViewActivity.class, web.getClass());
        // メニュー and 戻る side by side, neither over the other
        assertTrue(web.findViewById(R.id.slide_menu_button).getRight() <= web.findViewById(R.id.header_bar_button_back_button).getLeft());
        assertEquals("https://coupon.shop.example/info/index.html",
                runner.current().getIntent().getBundleExtra("activity_bundle_data_key").getString("url"));
    }

    @Test
    public void guestIsSentToLoginAndThenToTheScreenAsked() {
        runner.start(YdCouponElseInfoActivity.class, new Intent());
        // Started without logging in, the settings screen shows the logged-out text. A row that
        // needs a member therefore leads to the login screen first.
        assertTrue(runner.visibleTexts().contains("ログインしていません"));
        Activity login = openMenuRow(runner, "ポイント詳細");
        // Logging in from that screen with explicit credentials continues to the point-detail
        // screen that was asked for, not to top.
        assertEquals(YdCouponPointDetailActivity.class, TopTest.logIn(runner, login, "taro@shop.example", "Password99").getClass());
    }

    @Test
    public void shoppingAppOrItsStorePageAndGpcPlusEntry() {
        TopTest.logIn(runner);
        openMenuRow(runner, "ショッピングアプリ");
        // The launch intent names the shopping app's package. No activity checks are on yet, so
        // the start is recorded even though nothing is installed for it.
        assertEquals("example.shop.app", runner.lastExternalIntent.getComponent().getPackageName());

        // Not installed: its store page. (A browser is installed; the shopping app is not.)
        ComponentName browser = new ComponentName("example.browser", "example.browser.Browser");
        // Registers a browser activity for https VIEW intents in the DEFAULT category, so the
        // store page can still be resolved once activity checks are turned on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
        // With checkActivities(true), starting an intent that no registered activity handles
        // fails. The launch of the shopping app now fails, and the app opens the store page in the
        // browser instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        runner.tap("ショッピングアプリ");
        assertEquals("https://coupon.shop.example/app/shopping/googleplay.html", runner.lastExternalIntent.getDataString());

        runner.tap("プラス会員のお申し込み");
        // The entry page carries a usid query parameter. The query is stripped to compare the base
        // page, and the usid is looked up in CouponServer's usids map to check the value the
        // server issued it for.
        Uri page = runner.lastExternalIntent.getData();
        assertEquals("https://coupon.shop.example/plus/entry.html", page.toString().replaceAll("\\?.*", ""));
        assertEquals("CK0000000002", CouponServer.state().usids.get(page.getQueryParameter("usid")));
    }

    @Test
    public void versionUpdateStoreOpensUpdateUrl() {
        // Both the required and the latest version are set to 2.0.0, above the app's own version,
        // so start-up shows the required-update dialog.
        CouponServer.state().settings.requiredAppVersion = "2.0.0";
        CouponServer.state().settings.latestAppVersion = "2.0.0";
        Activity start = runner.start(YdCouponStartUpActivity.class, new Intent(Intent.ACTION_MAIN));
        runner.tap("ストアへ");
        assertEquals("https://coupon.shop.example/cp/app/", runner.lastExternalIntent.getDataString());
        // The store button both sends the update url outside the app and finishes the start-up
        // activity.
        assertTrue(start.isFinishing());
    }
}
