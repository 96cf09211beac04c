/*
 * Drives the Top screen, point detail, point use history and card viewer end to end through
 * AppRunner against the stub CouponServer, as a logged-in member. Each test first edits the
 * member's server record through taro(), then logs in, so the replies the screens fetch carry
 * those values. The test taps visible texts and asserts on what the screens show, reading views by
 * id only where no text identifies them. logIn is static so WebViewTest reaches Top the same way.
 * waitFor covers work done on the app's own threads, which the looper clock alone does not drive.
 */
package com.alvelio.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvelio.coupon.activity.YdCouponGpcViewerActivity;
import com.alvelio.coupon.activity.YdCouponLoginActivity;
import com.alvelio.coupon.activity.YdCouponPointDetailActivity;
import com.alvelio.coupon.activity.YdCouponPointUseHistoryActivity;
import com.alvelio.coupon.activity.YdCouponTopActivity;
import com.alvelio.coupon.view.SeekArc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.lang.reflect.Method;
import java.util.Base64;
import java.util.List;

import stubs.CouponServer;
import stubs.CouponServerState;

/** Jobs 5, 6 and 7: the Top screen, point detail and use history, the GPC viewer (member taro). */
@RunWith(RobolectricTestRunner.class)
public class TopTest {
    /**
     * A fresh runner per test, built in setUp after the server reset.
     */
    private AppRunner runner;

    @Before
    public void setUp() {
        // The reset runs before the runner is built, so the first screen of each test reads server
        // state that no earlier test has edited.
        CouponServer.reset();
        runner = new AppRunner();
    }

    /** Logs taro in through the login screen, as a member does; returns the screen reached. */
    static Activity logIn(AppRunner runner) {
        // Starts the login screen with an empty Intent and uses the stub member's known
        // credentials.
        return logIn(runner, runner.start(YdCouponLoginActivity.class, new Intent()), "taro@shop.example", "Password99");
    }

    /** Types id and password into the login screen shown and taps ログイン; returns the screen reached. */
    static Activity logIn(AppRunner runner, Activity login, String id, String password) {
        // Fails at once if the caller hands over another screen, rather than later with a null
        // view or a ClassCastException from findViewById.
        assertEquals(YdCouponLoginActivity.class, login.getClass());
        ((EditText) login.findViewById(R.id.account_id_edit_text_id)).setText(id);
        ((EditText) login.findViewById(R.id.account_password_edit_text_id)).setText(password);
        // tap settles before returning, so the result is whatever screen the login reply led to,
        // not the login screen itself.
        return runner.tap("ログイン");
    }

    /**
     * The record is changed in place by the tests. A change only shows if it is made before the
     * screen that fetches it is started.
     */
    private static CouponServerState.Member taro() {
        return CouponServer.state().memberByUserId("taro@shop.example");
    }

    @Test
    public void topShowsMemberAndPointsTextDialogAndClosesOnBack() throws Exception {
        // A seven-digit value, so the check below also covers digit grouping: 1234567 must appear
        // as "1,234,567".
        taro().point = 1234567;
        Activity top = logIn(runner);
        assertEquals(YdCouponTopActivity.class, top.getClass());
        List<String> texts = runner.visibleTexts();
        // The collected texts are the failure message, so a miss shows what was on screen.
        assertTrue(texts.toString(), texts.contains("佐藤 太郎 様"));
        assertTrue(texts.toString(), texts.contains("1,234,567"));
        // Without a bottom bar the content still starts below the header (title and メニュー show).
        assertTrue(top.findViewById(R.id.content_layout).getTop() >= top.findViewById(R.id.header_container).getBottom());
        // No FeliCa card: the normal card, no GPC card.
        assertEquals(View.GONE, top.findViewById(R.id.gpc_card_layout).getVisibility());

        // visibleTexts includes the latest dialog only while it is showing, so 閉じる is present
        // exactly while the guide dialog is open.
        runner.tap("ご利用案内");
        assertTrue(runner.visibleTexts().contains("閉じる"));
        // FLAG_FULLSCREEN is a bit in the window's flags, so it is masked out rather than compared
        // for equality.
        assertTrue((ShadowDialog.getLatestDialog().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        runner.tap("閉じる");
        assertFalse(runner.visibleTexts().contains("閉じる"));

        // onBackPressed is called directly, and settle is needed afterwards so the confirmation
        // dialog is posted and shown before its text is read.
        top.onBackPressed();
        runner.settle();
        assertTrue(runner.visibleTexts().contains("アプリを終了しますか？"));
        runner.tap("OK");
        // The activity is finished from the app's closing thread, not the looper, so it has to be
        // polled; the assert after it fails if 5 s pass first.
        waitFor(top::isFinishing);
        assertTrue(top.isFinishing());
    }

    /** The FeliCa page has registered taro's card (its cookies) and sends the app back to Top. */
    @Test
    public void registeredFelicaCardShowsGpcCardWithUsagePoints() {
        logIn(runner);
        // Both cookies are set before the page opens, so the screen finds them as if the card page
        // had written them: status 1 and the member's card number.
        CookieManager.getInstance().setCookie("https://coupon.shop.example/", "FELICA_STATUS=1");
        CookieManager.getInstance().setCookie("https://coupon.shop.example/", "IDENTIFICATION_ID=" + taro().gpcNo);
        Bundle page = new Bundle();
        page.putString("url", "https://coupon.shop.example/cp/felica/issue.html");
        page.putString("title", "おサイフケータイ");
        page.putString("feliCa", "1");
        // Must run before start so the runner builds PluginWebView in place of the app's web
        // screen.
        WebViewTest.installPlugin(runner);
        Activity web = runner.start(WebViewTest.PluginWebView.class, new Intent().putExtra("activity_bundle_data_key", page));
        WebView view = web.findViewById(R.id.web_view);
        // Acts as the page following the registration link; the client handles it inside the app,
        // and the settle after it follows the app back to Top.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://felica_regist");
        Activity top = runner.settle();
        assertEquals(YdCouponTopActivity.class, top.getClass());
        assertEquals(View.VISIBLE, top.findViewById(R.id.gpc_card_layout).getVisibility());
        assertEquals(View.GONE, top.findViewById(R.id.normal_card_layout).getVisibility());
        // The test sets no usage points, so 80 comes from the stub server's own history for this
        // card.
        assertEquals("80", ((TextView) top.findViewById(R.id.usage_history_point_text)).getText().toString());
        // The card's point detail is built from the usage history that travels in the Intent.
        assertEquals(YdCouponPointDetailActivity.class, runner.tap("ポイント詳細").getClass());
        assertTrue(runner.visibleTexts().containsAll(java.util.Arrays.asList("80ポイント", "0ポイント")));
        // The FeliCa button opens the page for the card's status ("2").
        runner.start(YdCouponTopActivity.class, new Intent());
        Activity felica = runner.tap("おサイフケータイ");
        // The URL is read from the bundle of the Intent that started the web screen.
        assertEquals("https://coupon.shop.example/cp/felica/status.html",
                felica.getIntent().getBundleExtra("activity_bundle_data_key").getString("url"));

        // A card the server no longer knows as valid: the no-card notice.
        taro().commonStatus = "0";
        runner.start(YdCouponTopActivity.class, new Intent());
        assertTrue(runner.visibleTexts().contains("おサイフケータイのポイントカードを確認できませんでした。"));
    }

    @Test
    public void pointDetailThenUseHistory() {
        CouponServerState.Record record = new CouponServerState.Record();
        // Today's date in the yyyyMMdd form the record uses, paired with a six-digit time.
        record.usedDay = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        record.usedTime = "101530";
        record.couponName = "ランチ全品10%引き";
        record.usedPoint = 1200;
        // Status "1" here and "0" on the gain record below; the history screen is expected to list
        // only this one.
        record.status = "1";
        taro().history.add(record);
        CouponServerState.Record gain = new CouponServerState.Record();
        gain.usedDay = record.usedDay;
        gain.usedTime = "091500";
        gain.memberStoreName = "駅前店";
        gain.note = "お買い上げポイント";
        gain.gainPoint = 450;
        gain.status = "0";
        taro().history.add(gain);
        logIn(runner);

        Activity detail = runner.tap("ポイント詳細");
        assertEquals(YdCouponPointDetailActivity.class, detail.getClass());
        List<String> texts = runner.visibleTexts();
        assertTrue(texts.toString(), texts.contains("80ポイント"));
        // 1200 shows as "1,200ポイント" and 450 as "450ポイント": grouping applies only from four digits
        // on.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("450ポイント", "1,200ポイント")));

        Activity history = runner.tap("ポイント利用履歴");
        assertEquals(YdCouponPointUseHistoryActivity.class, history.getClass());
        // The usage history travels in the Intent: it survives a Parcel as it would between processes.
        Parcel parcel = Parcel.obtain();
        history.getIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle extras = Intent.CREATOR.createFromParcel(parcel).getBundleExtra("activity_bundle_data_key");
        // Without the test's class loader the unparceled Bundle cannot resolve the app's
        // Serializable types.
        extras.setClassLoader(getClass().getClassLoader());
        assertNotNull(extras.getSerializable("activity_extra_intent_data_key"));
        // Point uses with their points; a record that only gained points is no use.
        texts = runner.visibleTexts();
        assertTrue(texts.toString(), texts.toString().contains("ランチ全品10%引き") && texts.contains("1,200ポイント"));
        // "0ポイント" would appear if the gain record were listed with its zero used points, so its
        // absence shows the record was left out.
        assertFalse(texts.toString(), texts.toString().contains("駅前店") || texts.contains("0ポイント"));
    }

    @Test
    public void gpcViewerShowsCodeCountsDownFlipsAndRefreshes() throws Exception {
        logIn(runner);
        Activity viewer = runner.tap("ポイントカード表示");
        assertEquals(YdCouponGpcViewerActivity.class, viewer.getClass());
        // A delta of 0 demands exactly 1f, the window's full brightness.
        assertEquals(1f, viewer.getWindow().getAttributes().screenBrightness, 0f);
        // The first reply comes before the first layout: the code takes the card's set size.
        assertNotNull(qrCode(viewer));
        SeekArc arc = viewer.findViewById(R.id.seekArc);
        // The SeekArc is advanced from the countdown's timer thread, so its progress is polled.
        waitFor(() -> arc.getProgress() > 0);
        assertTrue(arc.getProgress() > 0);

        // The header button turns the card over: the number and the one-time password as text.
        viewer.findViewById(R.id.header_bar_button_num_and_qrcode).performClick();
        runner.settle();
        List<String> texts = runner.visibleTexts();
        // The card number 2507500678909 is shown split into groups of 4, 4 and 5 digits.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("2507", "5006", "78909")));
        String password = ((TextView) viewer.findViewById(R.id.back_password_qrcode_text)).getText().toString();
        // The password is six digits shown as two groups of three with one space between them.
        assertTrue(password, password.matches("\\d{3} \\d{3}"));
        // The QR code carries both, after a 10-byte header, in Base64.
        Bitmap qr = qrCode(viewer);
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // ZXing reads the ARGB pixels through a luminance source and a hybrid binarizer into the
        // QR text.
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // endsWith skips the header bytes. The JSON must match exactly, including the space after
        // the comma, with the password's display space removed.
        assertTrue(new String(Base64.getDecoder().decode(read), "UTF-8").endsWith(
                "{\"GPC\":\"2507500678909\", \"OTP\":\"" + password.replace(" ", "") + "\"}"));

        // At the end of the 60 s the code is hidden and the user may show it again.
        Method ticks = YdCouponGpcViewerActivity.class.getDeclaredMethod("setElapsedTicks", int.class);
        ticks.setAccessible(true);
        ticks.invoke(viewer, 3000);
        waitFor(() -> runner.visibleTexts().contains("表示時間が過ぎました。"));
        assertTrue(runner.visibleTexts().contains("表示時間が過ぎました。"));
        // Expiry also clears the password text, not only the picture.
        assertEquals("", ((TextView) viewer.findViewById(R.id.back_password_qrcode_text)).getText().toString());
        Thread.sleep(100);
        runner.settle();
        runner.tap("再表示する");
        assertFalse(runner.visibleTexts().contains("表示時間が過ぎました。"));
        assertTrue(((TextView) viewer.findViewById(R.id.back_password_qrcode_text)).getText().toString().matches("\\d{3} \\d{3}"));
    }

    @Test
    public void gpcViewerRejectsMalformedCardNumber() {
        // Twelve digits, one short of the 13-digit number the other test reads, so the viewer must
        // reject the reply.
        taro().gpcNo = "250750067890";
        logIn(runner);
        Activity viewer = runner.tap("ポイントカード表示");
        assertTrue(runner.visibleTexts().contains(viewer.getString(R.string.dialog_message_gpc_res_data_incorrect)));
        // Both the QR picture and the number text stay empty when the reply is rejected.
        assertNull(qrCode(viewer));
        assertEquals("", ((TextView) viewer.findViewById(R.id.back_gpc_qrcode_text1)).getText().toString());
    }

    /**
     * Returns null when nothing is drawn; otherwise the drawable is assumed to be a
     * BitmapDrawable.
     */
    private static Bitmap qrCode(Activity viewer) {
        Drawable drawn = ((ImageView) viewer.findViewById(R.id.gpc_qrcode_image)).getDrawable();
        return drawn == null ? null : ((BitmapDrawable) drawn).getBitmap();
    }

    /** Lets the app's own threads (the countdown's timer, the closing thread) run until the condition holds (at most 5 s). */
    private void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of 50 ms, so about 5 s. Each round settles so that work the threads
        // post to the looper runs. A timeout returns quietly, leaving the caller's assert to fail.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            runner.settle();
        }
    }
}
