/*
 * Covers login from the start button, the ID and password input rules, birthday authentication and
 * logout, each test starting on the login screen that setUp reaches from a fresh launch with the
 * stub server reset. Logins go through TopTest.logIn, and the test checks the resulting screen,
 * the message of the latest dialog and the stub server's sessions and passcode state. pickBirthday
 * sets a date in the DatePickerDialog and confirms it, and dialogMessage reads the message of
 * whatever AlertDialog was shown last.
 */
package com.alvelio.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.alvelio.coupon.activity.YdCouponAuthBirthdayActivity;
import com.alvelio.coupon.activity.YdCouponFelicaActivity;
import com.alvelio.coupon.activity.YdCouponLoginActivity;
import com.alvelio.coupon.activity.YdCouponMyPageActivity;
import com.alvelio.coupon.activity.YdCouponStartUpActivity;
import com.alvelio.coupon.activity.YdCouponTopActivity;
import com.alvelio.coupon.activity.YdCouponWebViewActivity;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.common.PrefUtils;
import app.coupon.request.CouponTask;
import app.customer.CustomerInfoRepository;
import stubs.CouponServer;

/** Jobs 2, 3 and 4: login from the Felica screen with its input rules, birthday authentication, logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private AppRunner runner;
    /**
     * The screen the next login or tap acts on; each step stores the screen it led to.
     */
    private Activity screen;

    @Before
    public void setUp() {
        CouponServer.reset();
        runner = new AppRunner();
        runner.start(YdCouponStartUpActivity.class, new Intent(Intent.ACTION_MAIN));
        screen = runner.tap("はじめる");
        // With chip support off, the start button leads straight to login.
        assertEquals(YdCouponLoginActivity.class, screen.getClass());
    }

    static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fails when the latest dialog is already closed, so a message from an earlier dialog is
        // never read.
        assertTrue(dialog.isShowing());
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void memberLogsInFromFelicaScreenAndReachesTop() {
        screen = TopTest.logIn(runner, screen, "taro@shop.example", "Password99");
        assertEquals(YdCouponTopActivity.class, screen.getClass());
        assertTrue(runner.visibleTexts().contains("佐藤 太郎 様"));
        // The passcode status on the server is keyed by this device's uuid.
        assertEquals("0", CouponServer.state().passCodeStatus.get(PrefUtils.getUuid()));
        assertTrue(CustomerInfoRepository.getCustomerInfo(CouponTask.getCustomerKey()) != null);
    }

    @Test
    public void inputIsCheckedAgainstMasterDataBeforeAnyRequest() {
        // Each case is ID, password and expected message; for example "Pass99" has 6 characters,
        // below the 8 to 16 allowed, and the hyphen in "Password-99" is refused.
        String[][] cases = {
                {"", "Password99", "会員IDを入力してください。"},
                {"taro.shop.example", "Password99", "会員IDはメールアドレスの形式で入力してください。"},
                {"taro@shop.example", "", "パスワードを入力してください。"},
                {"taro@shop.example", "Pass99", "パスワードは8～16文字で入力してください。"},
                {"taro@shop.example", "Password-99", "パスワードに使用できない文字が含まれています。"},
        };
        for (String[] c : cases) {
            screen = TopTest.logIn(runner, screen, c[0], c[1]);
            assertEquals(c[2], dialogMessage());
            // Dismissed so the next case reads its own dialog, not this one.
            ShadowDialog.getLatestDialog().dismiss();
        }
        assertEquals(YdCouponLoginActivity.class, runner.settle().getClass());
        // No session exists, so no case reached the server.
        assertTrue(CouponServer.state().sessions.isEmpty());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndClearsPassword() {
        screen = TopTest.logIn(runner, screen, "taro@shop.example", "Password98");
        assertEquals(YdCouponLoginActivity.class, screen.getClass());
        assertEquals("ログインIDまたはパスワードが正しくありません。", dialogMessage());
        // The password field is emptied after a refused login.
        assertEquals("", ((EditText) screen.findViewById(R.id.account_password_edit_text_id)).getText().toString());
    }

    @Test
    public void forgottenPasswordOpensItsPage() {
        assertEquals("https://coupon.shop.example/member/password_reset.html", pageOf(runner.tap("パスワードをお忘れの方")));
    }

    private static String pageOf(Activity page) {
        assertEquals(YdCouponWebViewActivity.class, page.getClass());
        // Reads the URL the WebView actually loaded, not the one passed in the intent.
        return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void memberWithBirthdayAuthPicksTheDateAndReachesTop() {
        screen = TopTest.logIn(runner, screen, "hanako@shop.example", "Coupon2024");
        assertEquals(YdCouponAuthBirthdayActivity.class, screen.getClass());
        pickBirthday(1990, 0, 5);
        assertTrue(runner.visibleTexts().contains("1990/01/05"));
        screen = runner.tap("認証する");
        assertEquals(YdCouponTopActivity.class, screen.getClass());
        // The uuid sent with it is its bytes as hex, two digits a byte.
        assertEquals("000aff", PrefUtils.toHex(new byte[] {0, 10, (byte) 0xff}));
    }

    private void pickBirthday(int year, int month0, int day) {
        runner.tap("生年月日を選択してください");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month0 is zero-based, so 0 is January.
        picker.updateDate(year, month0, day);
        // The positive button confirms the date, and settling shows it on the screen.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runner.settle();
    }

    @Test
    public void wrongBirthdaysCountUpToTheLimitThenForceLogout() {
        screen = TopTest.logIn(runner, screen, "hanako@shop.example", "Coupon2024");
        pickBirthday(1990, 0, 6);
        // 1990/01/06 is wrong for this member; the first three tries each give the error and the
        // fourth logs out.
        for (int i = 0; i < 3; i++) {
            runner.tap("認証する");
            assertEquals("生年月日が正しくありません。", dialogMessage());
            ShadowDialog.getLatestDialog().dismiss();
        }
        runner.tap("認証する");
        assertEquals("生年月日の認証に規定の回数失敗したため、ログアウトします。", dialogMessage());
        screen = runner.tap("OK");
        assertEquals(YdCouponFelicaActivity.class, screen.getClass());
        assertTrue(CouponServer.state().sessions.isEmpty());
    }

    @Test
    public void cancelOnBirthdayAuthLogsOut() {
        screen = TopTest.logIn(runner, screen, "hanako@shop.example", "Coupon2024");
        screen = runner.tap("キャンセル");
        assertEquals(YdCouponFelicaActivity.class, screen.getClass());
        assertTrue(CouponServer.state().sessions.isEmpty());
        // Cancelling leaves the app in guest mode as well as without a session.
        assertTrue(CouponTask.isGuest());
    }

    @Test
    public void logoutFromMyPageAsksThenClearsTheSessionAndShowsFelica() {
        screen = TopTest.logIn(runner, screen, "taro@shop.example", "Password99");
        String customerKey = CouponTask.getCustomerKey();
        screen = MenuTest.openMenuRow(runner, "佐藤 太郎 様の\nマイページ");
        assertEquals(YdCouponMyPageActivity.class, screen.getClass());
        runner.tap("ログアウト");
        assertEquals("ログアウトしますか？", dialogMessage());
        runner.tap("いいえ");
        // Answering no keeps the one session.
        assertEquals(1, CouponServer.state().sessions.size());
        runner.tap("ログアウト");
        runner.tap("はい");
        assertEquals("ログアウトしました。", dialogMessage());
        screen = runner.tap("OK");
        assertEquals(YdCouponFelicaActivity.class, screen.getClass());
        assertTrue(CouponServer.state().sessions.isEmpty());
        assertTrue(CouponTask.isGuest());
        // The cached customer info under the old key is removed on logout.
        assertNull(CustomerInfoRepository.getCustomerInfo(customerKey));
    }
}
