/*
 * Checks the card passcode set from my page. Setting it needs the same code twice, and afterwards
 * it guards the point-card viewer. Three wrong tries send the user to top, and a change checks the
 * old code first. setUp logs in, type presses keypad digits, title reads the current prompt, and
 * MenuTest.openMenuRow reaches my page and the viewer.
 */
package com.alvelio.coupon;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alvelio.coupon.activity.YdCouponGpcViewerActivity;
import com.alvelio.coupon.activity.YdCouponMyPageActivity;
import com.alvelio.coupon.activity.YdCouponPassCodeActivity;
import com.alvelio.coupon.activity.YdCouponTopActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.CouponServer;

/** Job 8: the passcode set up from my page (twice), verified before the card (lock), modified. */
@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {
    private AppRunner runner;

    @Before
    public void setUp() {
        CouponServer.reset();
        runner = new AppRunner();
        // Every test starts logged in on top; asserting that here makes setUp fail early if the
        // login path itself breaks.
        assertEquals(YdCouponTopActivity.class, TopTest.logIn(runner).getClass());
    }

    /**
     * Clicks one key per digit and settles after each one, so the screen can react, and may
     * change, before the next digit. It returns the activity that is current after the last digit.
     * Only '0' to '9' are valid: for example, '7' - '0' is 7, which picks R.id.n7, while any other
     * character gives an index outside keys and throws ArrayIndexOutOfBoundsException.
     */
    private Activity type(String code) {
        int[] keys = {R.id.n0, R.id.n1, R.id.n2, R.id.n3, R.id.n4, R.id.n5, R.id.n6, R.id.n7, R.id.n8, R.id.n9};
        for (char digit : code.toCharArray()) {
            runner.current().findViewById(keys[digit - '0']).performClick();
            runner.settle();
        }
        return runner.current();
    }

    /**
     * Reads the prompt from whichever activity is current, so it only works while the passcode
     * screen is shown.
     */
    private String title() {
        return ((TextView) runner.current().findViewById(R.id.passcode_title)).getText().toString();
    }

    private void setUpPasscode(String code) {
        assertEquals(YdCouponMyPageActivity.class, MenuTest.openMenuRow(runner, "佐藤 太郎 様の\nマイページ").getClass());
        // findViewById returns the first checkbox_view on my page; the assertion on its row's text
        // confirms that it is the passcode-lock switch before it is clicked.
        View passcodeSwitch = runner.current().findViewById(R.id.checkbox_view);
        View row = (View) passcodeSwitch.getParent();
        assertEquals("パスコードロック", ((TextView) row.findViewById(R.id.text_list_row_text_view)).getText().toString());
        passcodeSwitch.performClick();
        assertEquals(YdCouponPassCodeActivity.class, runner.settle().getClass());
        assertEquals("新しいパスコードを入力してください", title());
        type(code);
        assertEquals("確認のため、もう一度入力してください", title());
        // The second matching entry finishes setup and returns to my page.
        assertEquals(YdCouponMyPageActivity.class, type(code).getClass());
    }

    @Test
    public void passcodeSetUpOnMyPageThenGuardsThePointCard() {
        setUpPasscode("1234");
        assertEquals(YdCouponPassCodeActivity.class, MenuTest.openMenuRow(runner, "ポイントカード表示").getClass());
        assertEquals("パスコードを入力してください", title());
        assertEquals(YdCouponGpcViewerActivity.class, type("1234").getClass());
    }

    @Test
    public void setUpNeedsTheSameCodeTwice() {
        MenuTest.openMenuRow(runner, "佐藤 太郎 様の\nマイページ").findViewById(R.id.checkbox_view).performClick();
        runner.settle();
        type("1234");
        // A second entry that differs stays on the passcode screen. As the next prompts show,
        // setup then starts over from a new first entry.
        assertEquals(YdCouponPassCodeActivity.class, type("4321").getClass());
        assertEquals("パスコードが一致しません。もう一度入力してください", title());
        type("5678");
        assertEquals("確認のため、もう一度入力してください", title());
        assertEquals(YdCouponMyPageActivity.class, type("5678").getClass());
        MenuTest.openMenuRow(runner, "ポイントカード表示");
        assertEquals(YdCouponGpcViewerActivity.class, type("5678").getClass());
    }

    @Test
    public void wrongCodesLockAtPasscodeLockTriesAndLeaveForTop() {
        setUpPasscode("1234");
        MenuTest.openMenuRow(runner, "ポイントカード表示");
        // The loop runs for i = 1 and i = 2, so two wrong codes each give the plain error dialog.
        // The third wrong code gives the limit message, and its OK leads to top.
        for (int i = 1; i < 3; i++) {
            type("9999");
            assertEquals("パスコードが正しくありません。", LoginTest.dialogMessage());
            runner.tap("OK");
        }
        type("9999");
        assertEquals("パスコードの入力に規定の回数失敗しました。", LoginTest.dialogMessage());
        assertEquals(YdCouponTopActivity.class, runner.tap("OK").getClass());
    }

    @Test
    public void modifyChecksTheOldCodeThenTakesTheNewOneTwice() {
        setUpPasscode("1234");
        // Once a passcode exists, my page offers the change row. It asks for the old code first,
        // and a wrong old code is refused with the same error dialog.
        assertEquals(YdCouponPassCodeActivity.class, runner.tap("パスコードの変更").getClass());
        type("1111");
        assertEquals("パスコードが正しくありません。", LoginTest.dialogMessage());
        runner.tap("OK");
        type("1234");
        assertEquals("新しいパスコードを入力してください", title());
        type("5678");
        assertEquals("確認のため、新しいパスコードをもう一度入力してください", title());
        assertEquals(YdCouponMyPageActivity.class, type("5678").getClass());
        // After the change, the old code no longer opens the card and the new one does.
        MenuTest.openMenuRow(runner, "ポイントカード表示");
        type("1234");
        assertEquals("パスコードが正しくありません。", LoginTest.dialogMessage());
        runner.tap("OK");
        assertEquals(YdCouponGpcViewerActivity.class, type("5678").getClass());
    }
}
