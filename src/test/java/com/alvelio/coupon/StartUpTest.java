/*
 * Checks the launch path through the start-up activity: master data fetch and save, routing to top
 * or to the FeliCa screen by session, birthday suspension, offline and server-down retry, the
 * maintenance notice, and the update dialogs. The last test calls request tasks directly with a
 * Recorder callback to see how server errors and non-JSON replies reach onServiceError. Every test
 * resets CouponServer and launches with a MAIN intent through launch.
 */
package com.alvelio.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alvelio.coupon.activity.BaseCouponActivity;
import com.alvelio.coupon.activity.YdCouponFelicaActivity;
import com.alvelio.coupon.activity.YdCouponStartUpActivity;
import com.alvelio.coupon.activity.YdCouponTopActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.common.PrefUtils;
import app.coupon.request.CheckLoginStatusTask;
import app.coupon.request.CouponTask;
import app.coupon.request.CustomerInfoTask;
import app.data.MasterDataLoader;
import app.ifcall.CommonIf;
import stubs.CouponServer;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private AppRunner runner;

    @Before
    public void setUp() {
        CouponServer.reset();
        runner = new AppRunner();
    }

    private Activity launch() {
        return runner.start(YdCouponStartUpActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    @Test
    public void launcherWithoutSessionReachesFelicaScreenWithMasterDataSaved() {
        // Changes HISTORYMONTH in the tab-separated master text from 6 to 12, so reading 12
        // afterwards shows that the fetched table is the one the app loaded.
        CouponServer.state().masterData = CouponServer.state().masterData.replace("HISTORYMONTH\t6", "HISTORYMONTH\t12");
        Activity screen = launch();
        assertEquals(YdCouponFelicaActivity.class, screen.getClass());
        assertTrue(runner.visibleTexts().contains("はじめる"));
        // the master table (text, not JSON) was fetched, saved and loaded, with its versions kept
        assertEquals(12, MasterDataLoader.getAppConfigInt("HISTORYMONTH"));
        // APP_CONFIG is read with the default "0", so reading "1" shows that a version was stored
        // with the saved table.
        assertEquals("1", PrefUtils.readString(screen, "APP_CONFIG", "0"));
    }

    @Test
    public void launcherWithSessionReachesTop() {
        TopTest.logIn(runner);
        assertEquals(YdCouponTopActivity.class, launch().getClass());
    }

    @Test
    public void birthdaySuspensionLogsOutToFelica() {
        TopTest.logIn(runner);
        // With the suspension flag set, the launch logs out: the server has no sessions left and
        // the FeliCa screen shows. The flag is read back with the default true, so it must be
        // stored as false, not just removed.
        PrefUtils.writeBoolean(RuntimeEnvironment.getApplication(), "birthday_authentication_suspension_flag", true);
        Activity screen = launch();
        assertEquals(YdCouponFelicaActivity.class, screen.getClass());
        assertTrue(CouponServer.state().sessions.isEmpty());
        assertFalse(PrefUtils.readBoolean(screen, "birthday_authentication_suspension_flag", true));
    }

    @Test
    public void offlineShowsRetryWhichRepeatsTheChecks() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be restored after no connection is simulated by
        // setting null.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity screen = launch();
        assertEquals(YdCouponStartUpActivity.class, screen.getClass());
        assertTrue(runner.visibleTexts().contains("再読み込み"));

        // back on the network, but the server does not answer the alive probe: still the retry view
        shadowOf(cm).setActiveNetworkInfo(online);
        // The network is back but the server is stopped, so the retry must repeat the checks and
        // fail again.
        CouponServer.stop();
        runner.tap("再読み込み");
        assertEquals(YdCouponStartUpActivity.class, runner.current().getClass());
        assertTrue(runner.visibleTexts().contains("再読み込み"));

        CouponServer.start();
        // With the server running again, the same retry button completes start-up.
        assertEquals(YdCouponFelicaActivity.class, runner.tap("再読み込み").getClass());
    }

    @Test
    public void maintenanceShowsTheServersNoticeAndStays() {
        // With the service status and a description set, start-up shows the server's text and
        // stays on the start-up screen.
        CouponServer.state().settings.serviceStatus = "1";
        CouponServer.state().settings.statusDescription = "ただいまシステムメンテナンス中です。";
        Activity screen = launch();
        assertEquals(YdCouponStartUpActivity.class, screen.getClass());
        assertTrue(runner.visibleTexts().contains("ただいまシステムメンテナンス中です。"));
    }

    @Test
    public void versionUpDialogs() {
        // Only the latest version is raised, so the update is recommended and the dialog offers
        // both later and the store.
        CouponServer.state().settings.latestAppVersion = "2.0.0";
        launch();
        assertTrue(runner.visibleTexts().contains("新しいバージョンのアプリが公開されています。ストアから更新してください。"));
        // "later" goes on with the checks; a recommended update is not offered again within its interval
        assertEquals(YdCouponFelicaActivity.class, runner.tap("あとで").getClass());
        // A second launch within the offer interval skips the dialog and goes straight on.
        assertEquals(YdCouponFelicaActivity.class, launch().getClass());

        // a required update offers only the store, and the start-up goes no further
        CouponServer.state().settings.requiredAppVersion = "2.0.0";
        // Once the required version is raised as well, the dialog offers only the store button and
        // start-up stops there.
        assertEquals(YdCouponStartUpActivity.class, launch().getClass());
        assertTrue(runner.visibleTexts().contains("ストアへ"));
        assertFalse(runner.visibleTexts().contains("あとで"));
    }

    /** Records what a task reports. */
    private static class Recorder implements CouponTask.TaskCallback {
        /**
         * Each onServiceError call is kept in call order as one space-joined string of responseId,
         * errorId, title and message; responses are ignored.
         */
        final List<String> errors = new ArrayList<>();

        @Override
        public void onServiceError(int responseId, int errorId, String title, String message) {
            errors.add(responseId + " " + errorId + " " + title + " " + message);
        }

        @Override
        public void onServiceResponse(Object result, int responseId) {
        }
    }

    @Test
    public void serverErrorsAndUnparseableRepliesReachOnServiceError() {
        TopTest.logIn(runner);
        // Logs in first so that the current screen can host the tasks.
        BaseCouponActivity host = (BaseCouponActivity) runner.current();
        Recorder recorder = new Recorder();
        // the server dropped the session: it answers resultCd 102 with its own title and message
        CouponServer.state().sessions.clear();
        new CustomerInfoTask(host, recorder).execute();
        runner.settle();
        // The expected entry is joined the same way as in Recorder: the task's response id,
        // R.id.service_res_result_error, then the server's title and message.
        assertEquals(R.id.service_res_getcustomerinfo + " " + R.id.service_res_result_error
                + " 認証エラー ログインしていません。再度ログインしてください。", recorder.errors.get(0));

        // a reply that is not JSON (an HTML page in place of the answer) is a failure with the cannot-connect text
        new CheckLoginStatusTask(host, recorder) {
            // onFinished replaces the reply body with HTML before the normal handling, so parsing
            // it as JSON fails. The (Object) cast in execute passes one null argument instead of a
            // null varargs array.
            @Override
            public void onFinished(CommonIf reply) {
                reply.setResult("<html><body>Service Unavailable</body></html>");
                super.onFinished(reply);
            }
        }.execute((Object) null);
        runner.settle();
        // This failure has no title, so the joined string holds the literal null, followed by the
        // app's cannot-connect message.
        assertEquals(R.id.service_res_checkloginstatus + " " + R.id.service_res_result_error
                + " null " + host.getString(R.string.dialog_message_can_not_connect_to_server), recorder.errors.get(1));
    }
}
