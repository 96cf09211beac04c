/*
 * Checks survey consent and survey pushes. Consenting on top posts consent for the device's
 * registered token, and my page can turn it off. Token refreshes are sent again on start-up only
 * when the token changed. A refused notification permission offers the system settings, and a
 * survey push opens the survey page or an expired notice. Helpers log in and deliver a push
 * through YdFirebaseMessagingService, and tests replay the notification's content intent into the
 * start-up activity.
 */
package com.alvelio.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.CheckBox;

import com.alvelio.coupon.activity.YdCouponMyPageActivity;
import com.alvelio.coupon.activity.YdCouponStartUpActivity;
import com.alvelio.coupon.activity.YdCouponTopActivity;
import com.alvelio.coupon.activity.YdCouponWebViewActivity;
import com.alvelio.coupon.service.YdFirebaseMessagingService;
import com.alvelio.coupon.view.VerticalScrollImageButton;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import app.common.PrefUtils;
import stubs.CouponServer;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {
    private static final String SURVEY_URL = "https://coupon.shop.example/survey/q1.html";
    private AppRunner runner;
    private Application app;

    @Before
    public void setUp() {
        CouponServer.reset();
        runner = new AppRunner();
        app = RuntimeEnvironment.getApplication();
    }

    /** Logs taro in through the login screen, as a member does; returns the screen reached. */
    private Activity logIn() {
        // After login, runner.focus returns the activity that holds focus, which the tests expect
        // to be top.
        TopTest.logIn(runner);
        return runner.focus();
    }

    /** A survey push arrives; returns the notification it posted. */
    private Notification push(String expires) {
        // Builds the push data for a survey request. Expires is a timestamp with a time-zone
        // offset; a past value leads to the expired dialog and a far future value to the survey
        // page, as the two tests below show.
        Map<String, String> data = new HashMap<>();
        data.put("NotificationType", "survey_request");
        data.put("SurveyUrl", SURVEY_URL);
        data.put("EvaluationType", "1");
        data.put("Expires", expires);
        // setupService creates the service so onMessageReceived can be called directly, with a
        // title and body as the message's notification part.
        Robolectric.setupService(YdFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage(data, new RemoteMessage.Notification("アンケートのお願い", "ご回答ください")));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) takes the first posted notification and throws if the push posted none.
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void consentIsPostedForTheTokenAndThePanelCloses() {
        // Grants the notification permission up front, so consent goes through without the denied
        // path that refusedPermissionOffersTheSettingsPage covers.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Activity top = logIn();
        assertEquals(YdCouponTopActivity.class, top.getClass());
        assertTrue(runner.visibleTexts().contains("同意する"));
        // A pull on the panel's handle that the system cuts short still settles the panel (down).
        VerticalScrollImageButton handle = top.findViewById(R.id.header_button_id);
        // The handle is pulled 200 pixels down, from y 10 to y 210, within 50 ms and then
        // cancelled instead of lifted. The panel must still settle down, so getIsAtTop is false
        // afterwards.
        long t = SystemClock.uptimeMillis();
        handle.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        handle.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 210, 0));
        handle.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_CANCEL, 10, 210, 0));
        runner.settle();
        assertFalse(handle.getIsAtTop());
        runner.tap("同意する");
        // The token sent with the consent is read from the preference that holds the
        // server-registered token; the server must have recorded consent "1" for it.
        String token = PrefUtils.readString(app, "fcm_registration_token_server_registered", "");
        assertEquals("1", CouponServer.state().consents.get(token));
        assertFalse(runner.visibleTexts().contains("同意する"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Consenting also creates the survey notification channel that pushes are posted to.
        assertNotNull(manager.getNotificationChannel("survey_notification"));

        // My page shows the consent switch on; turning it off posts consent "0" for the token
        runner.start(YdCouponMyPageActivity.class, new Intent());
        // The consent switch is found by its tag in the decor view, and it shows checked after the
        // consent given on top.
        CheckBox consentSwitch = runner.focus().getWindow().getDecorView().findViewWithTag("31");
        assertTrue(consentSwitch.isChecked());
        consentSwitch.performClick();
        runner.settle();
        token = PrefUtils.readString(app, "fcm_registration_token_server_registered", "");
        assertEquals("0", CouponServer.state().consents.get(token));

        // Firebase hands over the registered token again: the next start sends nothing
        CouponServer.state().consents.clear();
        YdFirebaseMessagingService service = Robolectric.setupService(YdFirebaseMessagingService.class);
        // Hands over the same token that is already registered, so the following start-up reaches
        // top without sending any consent.
        service.onNewToken(token);
        assertEquals(YdCouponTopActivity.class, runner.start(YdCouponStartUpActivity.class, new Intent()).getClass());
        assertTrue(CouponServer.state().consents.isEmpty());
        // a new token is kept, and the next start registers it with the registered consent
        service.onNewToken("new-token-1");
        runner.start(YdCouponStartUpActivity.class, new Intent());
        assertEquals("0", CouponServer.state().consents.get("new-token-1"));
    }

    @Test
    public void refusedPermissionOffersTheSettingsPage() {
        Activity top = logIn();
        runner.tap("同意する");
        // Answers the permission request made on consent as denied, using the request code of the
        // last requested permission, as the system would.
        top.onRequestPermissionsResult(shadowOf(top).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.POST_NOTIFICATIONS}, new int[] {PackageManager.PERMISSION_DENIED});
        runner.settle();
        assertTrue(runner.visibleTexts().contains("アンケートのお知らせを受け取るには、端末の設定で通知を許可してください。"));
        runner.tap("設定を開く");
        // The settings button sends the app-details settings action outside the app.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, runner.lastExternalIntent.getAction());
    }

    @Test
    public void surveyPushOpensTheSurveyPage() {
        logIn();
        Notification notification = push("2099-12-31T23:59:59+0900");
        assertEquals("survey_notification", notification.getChannelId());
        assertEquals("アンケートのお願い", notification.extras.getString(Notification.EXTRA_TITLE));
        // the user taps the notification
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        runner.start(YdCouponStartUpActivity.class, open);
        Activity screen = runner.focus();
        assertEquals(YdCouponWebViewActivity.class, screen.getClass());
        // WebViewTest.webView gives the screen's web view, and the survey URL must be the last
        // page it loaded.
        assertEquals(SURVEY_URL, shadowOf(WebViewTest.webView(screen)).getLastLoadedUrl());
    }

    @Test
    public void expiredSurveyShowsTheExpiredDialog() {
        logIn();
        // An expiry in the past: start-up lands on top and shows the expired dialog instead of the
        // web view.
        Intent open = shadowOf(push("2020-01-01T00:00:00+0900").contentIntent).getSavedIntent();
        runner.start(YdCouponStartUpActivity.class, open);
        assertEquals(YdCouponTopActivity.class, runner.focus().getClass());
        assertTrue(runner.visibleTexts().contains("このアンケートは回答期限を過ぎました。"));
    }
}
