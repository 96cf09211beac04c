/*
 * Tests the start-up and settings paths of the Felica screens, where three inputs pick the screen
 * and dialog that follow: whether the phone has a chip (Felica.setFelicaSupported), whether the
 * web plugin is installed, and the card status, either stored in preferences beforehand or
 * returned by the setup page in a FELICA_STATUS cookie. setupPageReturns plays the web page's part
 * by setting that cookie and sending the WebView to the return URL the app's WebViewClient
 * intercepts. Tests check the felica_init_mode and felica_status preferences and which page each
 * web screen is asked to open. tearDown turns chip support off because it is set through a static
 * call and would otherwise reach later tests.
 */
package com.alvelio.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.alvelio.coupon.activity.YdCouponAuthBirthdayActivity;
import com.alvelio.coupon.activity.YdCouponFelica2Activity;
import com.alvelio.coupon.activity.YdCouponFelicaActivity;
import com.alvelio.coupon.activity.YdCouponFelicaSettingActivity;
import com.alvelio.coupon.activity.YdCouponIssueFelicaActivity;
import com.alvelio.coupon.activity.YdCouponStartUpActivity;
import com.alvelio.coupon.activity.YdCouponTopActivity;
import com.alvelio.coupon.activity.YdCouponWebViewActivity;
import com.felicanetworks.mfc.Felica;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.common.PrefUtils;
import stubs.CouponServer;

@RunWith(RobolectricTestRunner.class)
public class FelicaTest {
    private AppRunner runner;

    @Before
    public void setUp() {
        CouponServer.reset();
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        // Leaves chip support off for the next test, which only turns it on when it needs it.
        Felica.setFelicaSupported(false);
    }

    private Activity launch() {
        // Started with ACTION_MAIN, as the launcher starts the app.
        return runner.start(YdCouponStartUpActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    private String pageOf(Activity screen) {
        // Reads the page the web screen was asked to open from its intent bundle, which is there
        // even when the WebView never loads it.
        return screen.getIntent().getBundleExtra("activity_bundle_data_key").getString("url");
    }

    /** A chip and the web plugin: the start button opens the setup page, which stores the card status (null: none) and returns to the app. */
    private Activity setupPageReturns(String felicaStatus) {
        Felica.setFelicaSupported(true);
        // With the plugin installed the setup page is actually loaded.
        WebViewTest.installPlugin(runner);
        launch();
        WebView web = WebViewTest.webView(runner.tap("はじめる"));
        assertEquals("https://coupon.shop.example/cp/felica/setup.html", shadowOf(web).getLastLoadedUrl());
        // null sets no cookie, so the app returns with no card status at all.
        if (felicaStatus != null) {
            CookieManager.getInstance().setCookie("https://coupon.shop.example/", "FELICA_STATUS=" + felicaStatus);
        }
        // Handing the return URL to the screen's WebViewClient is how the page gives control back;
        // settling then yields the app's next screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://gpcsetup");
        return runner.settle();
    }

    /** A new member on a phone with a chip: setup page, login, birthday, then the offer to register the card. */
    private Activity issueOffer() {
        // This member's login leads to birthday authentication instead of the top screen.
        Activity screen = TopTest.logIn(runner, setupPageReturns(null), "hanako@shop.example", "Coupon2024");
        ((YdCouponAuthBirthdayActivity) screen).setBirthdayDate(1990, 0, 5);
        screen = runner.tap("認証する");
        assertEquals(YdCouponIssueFelicaActivity.class, screen.getClass());
        return screen;
    }

    @Test
    public void backAsksBeforeClosingTheApp() throws InterruptedException {
        Activity felica = launch();
        felica.onBackPressed();
        runner.settle();
        // The first back press only asks; cancelling keeps the screen open.
        assertTrue(runner.visibleTexts().contains("アプリを終了しますか？"));
        runner.tap("キャンセル");
        assertFalse(felica.isFinishing());
        felica.onBackPressed();
        runner.settle();
        runner.tap("OK");
        // Polls up to 500 times 10 ms, about five seconds, since the screen may not be finishing
        // yet when settling ends.
        for (int i = 0; i < 500 && !felica.isFinishing(); i++) {
            Thread.sleep(10);
        }
        assertTrue(felica.isFinishing());
    }

    @Test
    public void withChipButNoPluginSetupPageAsksToInstallPlugin() {
        Felica.setFelicaSupported(true);
        launch();
        Activity screen = runner.tap("はじめる");
        assertEquals(YdCouponWebViewActivity.class, screen.getClass());
        assertEquals("https://coupon.shop.example/cp/felica/setup.html", pageOf(screen));
        // Without the plugin the mode stored is "03"; the delete path stores "02" and the card
        // check "01".
        assertEquals("03", PrefUtils.readAppString("felica_init_mode", null));
        // Nothing is loaded while the plugin is missing; the screen shows the install prompt
        // instead.
        assertNull(shadowOf(WebViewTest.webView(screen)).getLastLoadedUrl());
        assertTrue(runner.visibleTexts().contains("おサイフケータイ Webプラグインのインストールが必要です。"));
        runner.tap("Google Playから\nインストール");
        // lastExternalIntent holds the intent that left the app, here the store page of the
        // plugin.
        assertEquals("https://play.google.com/store/apps/details?id=com.felicanetworks.mfw.a.boot&hl=ja",
                runner.lastExternalIntent.getDataString());
    }

    @Test
    public void cardInPhoneAsksToLogInAndLogoutOffersItsDeletePage() {
        // Status "1" leads to the second Felica screen and is stored as felica_status.
        assertEquals(YdCouponFelica2Activity.class, setupPageReturns("1").getClass());
        assertEquals("1", PrefUtils.readAppString("felica_status", null));
        // The tap returns the login screen that logIn types into.
        TopTest.logIn(runner, runner.tap("ログイン"), "taro@shop.example", "Password99");
        runner.tap("メニュー");
        runner.tap("佐藤 太郎 様の\nマイページ");
        runner.tap("ログアウト");
        runner.tap("次へ");
        runner.tap("はい");
        assertTrue(runner.visibleTexts().contains("ログアウトしました。おサイフケータイに登録したポイントカードを削除しますか？"));
        Activity screen = runner.tap("はい");
        // After logout, agreeing to delete opens the delete page.
        assertEquals("https://coupon.shop.example/cp/felica/delete.html", pageOf(screen));
        assertEquals("02", PrefUtils.readAppString("felica_init_mode", null));
    }

    @Test
    public void issueOfferLaterGoesToTop() {
        issueOffer();
        runner.tap("今は登録しない");
        assertTrue(runner.visibleTexts().contains("おサイフケータイへの登録はあとからでも行えます。トップ画面へ移動します。"));
        assertEquals(YdCouponTopActivity.class, runner.tap("OK").getClass());
    }

    @Test
    public void issueOfferOpensIssuePageWithLoginCookie() {
        issueOffer();
        WebView web = WebViewTest.webView(runner.tap("おサイフケータイに登録する"));
        assertEquals("https://coupon.shop.example/cp/felica/issue.html", shadowOf(web).getLastLoadedUrl());
        String session = CookieManager.getInstance().getCookie("https://coupon.shop.example/");
        assertTrue(session, session.startsWith("CPSESSIONID="));
        // The login session cookie is copied to the point-card site so its page sees the same
        // session.
        assertEquals(session, CookieManager.getInstance().getCookie("https://secure.pointcard.example/"));
    }

    @Test
    public void settingsOfIssuedCardDeleteAfterConfirming() {
        Felica.setFelicaSupported(true);
        // The card status is stored beforehand, so the setup page is never visited.
        PrefUtils.writeAppString("felica_status", "1");
        launch();
        runner.tap("メニュー");
        Activity screen = runner.tap("おサイフケータイ設定");
        assertTrue(runner.visibleTexts().contains("ポイントカード番号"));
        // With a known status the card-check row is not offered.
        assertFalse(runner.visibleTexts().contains("カード情報の取得"));
        // The register switch is on; turning it off asks first, and cancelling turns it back on.
        CheckBox register = screen.findViewById(R.id.checkbox_view);
        register.performClick();
        runner.settle();
        assertTrue(runner.visibleTexts().contains("おサイフケータイからポイントカードを削除しますか？"));
        runner.tap("キャンセル");
        // Cancelling the delete question leaves the switch on.
        assertTrue(register.isChecked());
        register.performClick();
        runner.settle();
        screen = runner.tap("OK");
        assertEquals("https://coupon.shop.example/cp/felica/delete.html", pageOf(screen));
    }

    @Test
    public void memberWithoutCardRegistersFromSettings() {
        // Status "0" is a member without a card, so the register switch starts off.
        TopTest.logIn(runner, setupPageReturns("0"), "taro@shop.example", "Password99");
        runner.tap("メニュー");
        Activity screen = runner.tap("おサイフケータイ設定");
        CheckBox register = screen.findViewById(R.id.checkbox_view);
        assertFalse(register.isChecked());
        register.performClick();
        runner.settle();
        assertTrue(runner.visibleTexts().contains("おサイフケータイにポイントカードを登録しますか？"));
        runner.tap("キャンセル");
        assertFalse(register.isChecked());
        register.performClick();
        runner.settle();
        // Agreeing to register opens the issue page.
        assertEquals("https://coupon.shop.example/cp/felica/issue.html", pageOf(runner.tap("OK")));
    }

    @Test
    public void guestCardCheckFindingNoCardSendsGuestBack() {
        Felica.setFelicaSupported(true);
        WebViewTest.installPlugin(runner);
        launch();
        runner.tap("メニュー");
        assertEquals(YdCouponFelicaSettingActivity.class, runner.tap("おサイフケータイ設定").getClass());
        // Without a stored status only the card check is offered; it asks first, then opens the check page.
        assertFalse(runner.visibleTexts().contains("おサイフケータイに登録する"));
        runner.tap("カード情報の取得");
        assertTrue(runner.visibleTexts().contains("おサイフケータイの登録状態を確認しますか？"));
        WebView web = WebViewTest.webView(runner.tap("OK"));
        assertEquals("https://coupon.shop.example/cp/felica/setup.html", shadowOf(web).getLastLoadedUrl());
        // The card check stores mode "01" before the page loads.
        assertEquals("01", PrefUtils.readAppString("felica_init_mode", null));
        // The check page finds no card, says so in its cookie, and returns to the app.
        CookieManager.getInstance().setCookie("https://coupon.shop.example/", "FELICA_STATUS=0");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://gpcsetup");
        assertEquals(YdCouponFelicaSettingActivity.class, runner.settle().getClass());
        // Even after the check, a guest cannot use the settings; OK goes back to the Felica
        // screen.
        assertTrue(runner.visibleTexts().contains("ログインしていないため、おサイフケータイの設定はご利用いただけません。"));
        assertEquals(YdCouponFelicaActivity.class, runner.tap("OK").getClass());
    }

    @Test
    public void withoutChipSettingsShowNoRows() {
        // Status "3" is stored while chip support is off, and no settings rows are shown.
        PrefUtils.writeAppString("felica_status", "3");
        launch();
        runner.tap("メニュー");
        Activity screen = runner.tap("おサイフケータイ設定");
        assertEquals(YdCouponFelicaSettingActivity.class, screen.getClass());
        assertFalse(runner.visibleTexts().contains("おサイフケータイに登録する"));
        assertFalse(runner.visibleTexts().contains("カード情報の取得"));
    }
}
