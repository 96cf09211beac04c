/*
 * Tests the app's in-app browser screen under Robolectric: which links it keeps, which it sends to
 * app screens, which it hands to other apps, the page-load time limit, and the plugin round trip
 * whose result is posted back to a page. No real page runs, so the tests call the WebViewClient
 * directly through the shadow, and AppRunner.settle then follows whatever activity or external
 * intent the client started. PostingWebView shadows every WebView in these tests and keeps what it
 * records in static fields, which tests read as changes from a value taken first. installPlugin
 * and webView are shared with TopTest.
 */
package com.alvelio.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvelio.coupon.activity.YdCouponFelicaActivity;
import com.alvelio.coupon.activity.YdCouponFelicaSettingActivity;
import com.alvelio.coupon.activity.YdCouponMyPageActivity;
import com.alvelio.coupon.activity.YdCouponPointDetailActivity;
import com.alvelio.coupon.activity.YdCouponStartUpActivity;
import com.alvelio.coupon.activity.YdCouponTopActivity;
import com.alvelio.coupon.activity.YdCouponWebViewActivity;
import com.alvelio.ishop.JNIGetDataInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import app.common.PrefUtils;
import stubs.CouponServer;

/**
 * Applies PostingWebView to every WebView created in this class's tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewTest.PostingWebView.class)
public class WebViewTest {
    private AppRunner runner;

    /** The FeliCa web plugin present: its package is installed; no genuine signature can be had here. */
    public static class PluginWebView extends YdCouponWebViewActivity {
        /**
         * The empty body skips whatever the base class does with the package's signatures and
         * digest.
         */
        @Override
        protected void verifySignature(Signature[] signatures, byte[] digest) {
        }
    }

    /** Keeps what the page posts (Robolectric's WebView drops it), and counts loads and stopped loads. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static because the shadows belong to WebView instances the tests never get hold of.
         * setUp clears only posted; loads and stops keep growing, so tests compare them to a value
         * read first.
         */
        static String posted;
        static int loads;
        static int stops;

        @Implementation
        protected void stopLoading() {
            // super is not called: a stop is counted only, never passed on.
            stops++;
        }

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // The load is counted and then passed on, so getLastLoadedUrl still reports it.
            loads++;
            super.loadUrl(url);
        }

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            // URL and body joined by one space, the body decoded with the default charset, for
            // example ".../result.html wpresult=-1".
            posted = url + " " + new String(postData);
        }
    }

    /**
     * Registers the plugin package and its WebPluginActivity with the shadow package manager. It
     * also makes the runner build PluginWebView whenever the app starts its web screen, so it must
     * be called before that screen starts.
     */
    static void installPlugin(AppRunner runner) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.felicanetworks.mfw.a.boot";
        info.signatures = new Signature[] {new Signature("00")};
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = info.packageName;
        activity.name = info.packageName + ".WebPluginActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(activity);
        // Keyed by class name, because that is what the started Intent's component carries.
        runner.replacements.put(YdCouponWebViewActivity.class.getName(), PluginWebView.class);
    }

    static WebView webView(Activity screen) {
        return screen.findViewById(R.id.web_view);
    }

    @Before
    public void setUp() {
        CouponServer.reset();
        runner = new AppRunner();
        // posted is cleared so a test never sees a post from an earlier test.
        PostingWebView.posted = null;
    }

    /** The page the way openWebView / openWebPage hand it over. */
    private static Intent intent(String url, String feliCa) {
        // The same keys the app's screens read the page from: URL, title and the FeliCa page
        // version.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", "おサイフケータイ");
        bundle.putString("feliCa", feliCa);
        return new Intent().putExtra("activity_bundle_data_key", bundle);
    }

    private WebView open(Class<? extends Activity> screen, String url, String feliCa) {
        return webView(runner.start(screen, intent(url, feliCa)));
    }

    private Activity follow(String link, String initMode, String feliCa, boolean plugin) {
        // Written before the screen opens, because the routing of some links depends on this mode.
        PrefUtils.writeAppString("felica_init_mode", initMode);
        WebView web = open(plugin ? PluginWebView.class : YdCouponWebViewActivity.class,
                "https://coupon.shop.example/cp/felica/setup.html", feliCa);
        // Cleared so that after settle it holds only an intent this link produced; null means the
        // link stayed inside the app.
        runner.lastExternalIntent = null;
        // true means the app took over the link instead of letting the WebView load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        return runner.settle();
    }

    @Test
    public void signUpLinkLoadsPageWithAppUserAgent() {
        runner.start(YdCouponStartUpActivity.class, new Intent(Intent.ACTION_MAIN));
        runner.tap("はじめる");
        WebView web = webView(runner.tap("新規会員登録"));
        assertEquals("https://coupon.shop.example/member/register.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(JNIGetDataInfo.getInstance().getUserAgentString(), web.getSettings().getUserAgentString());
        assertTrue(web.getSettings().getUserAgentString().startsWith("com.alvelio.coupon 1.0 ("));
    }

    /** Lets the page hang past the time limit; the timeout thread then stops the load (on the main looper). */
    private void hang(WebView web, String url) throws InterruptedException {
        // The stop count before the hang; the loop below ends as soon as it changes.
        int stops = PostingWebView.stops;
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        // Moves the main-looper clock 61 s ahead. The loop then waits up to 10 s of real time
        // (1000 rounds of 10 ms), idling the looper so the stop posted from the timeout thread
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        for (int i = 0; i < 1000 && PostingWebView.stops == stops; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void timeoutShowsErrorViewAndRetryReloads() throws Exception {
        String url = "https://coupon.shop.example/member/register.html";
        WebView web = open(YdCouponWebViewActivity.class, url, null);
        hang(web, url);
        // 再読み込み only exists on the error view, so finding it shows the time limit was reached.
        assertTrue(runner.visibleTexts().contains("再読み込み"));
        int loads = PostingWebView.loads;
        runner.tap("再読み込み");
        // The retry loads exactly once more, and it loads the same URL.
        assertEquals(loads + 1, PostingWebView.loads);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The reload is watched by a timeout of its own.
        hang(web, url);
        runner.tap("再読み込み");
        assertEquals(loads + 2, PostingWebView.loads);
        // Finishing the load hides the error view again.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertFalse(runner.visibleTexts().contains("再読み込み"));

        // Closed while a page loads: the time limit no longer reaches the destroyed view.
        ActivityController<YdCouponWebViewActivity> closed = Robolectric.buildActivity(YdCouponWebViewActivity.class, intent(url, null)).setup();
        web = webView(closed.get());
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        closed.pause().stop().destroy();
        int stops = PostingWebView.stops;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Real time for the timeout thread to act; the stop count must stay the same.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(stops, PostingWebView.stops);
    }

    @Test
    public void inAppLinksLeadToTheirScreens() {
        installPlugin(runner);
        // A guest's gpcconfig goes back to start-up, which shows a guest the FeliCa screen.
        assertEquals(YdCouponFelicaActivity.class, follow("http://gpcconfig", "", "1", true).getClass());
        // After the previous step the current screen is the FeliCa screen, whose はじめる leads to the
        // login screen.
        Activity screen = TopTest.logIn(runner, runner.tap("はじめる"), "taro@shop.example", "Password99");
        assertEquals(YdCouponTopActivity.class, screen.getClass());
        assertEquals(YdCouponTopActivity.class, follow("gpc://app/survey/close", "", null, false).getClass());
        assertEquals(YdCouponTopActivity.class, follow("http://gpctop", "", "1", true).getClass());
        // With init mode "03" gpctop goes to the FeliCa screen instead of Top, and the mode is
        // then stored as "".
        assertEquals(YdCouponFelicaActivity.class, follow("http://gpctop", "03", "1", true).getClass());
        assertEquals("", PrefUtils.readAppString("felica_init_mode", null));
        assertEquals(YdCouponPointDetailActivity.class, follow("http://gpcpoint", "", "1", true).getClass());
        // The same gpcsetup link leads to different screens by init mode: "" to Top, "01" to the
        // FeliCa settings, "02" to MyPage.
        assertEquals(YdCouponTopActivity.class, follow("http://gpcsetup", "", "1", true).getClass());
        assertEquals(YdCouponFelicaSettingActivity.class, follow("http://gpcsetup", "01", "1", true).getClass());
        assertEquals(YdCouponMyPageActivity.class, follow("http://gpcsetup", "02", "1", true).getClass());
        assertEquals(YdCouponFelicaSettingActivity.class, follow("http://gpcconfig", "", "1", true).getClass());
        assertEquals(YdCouponTopActivity.class, follow("http://felica_regist", "", "1", true).getClass());
        screen = follow("http://gpcerror", "", "1", true);
        // gpcerror stays on the same screen and loads the bundled error page into its own view.
        assertEquals("file:///android_asset/error.html", shadowOf(webView(screen)).getLastLoadedUrl());
        // Version 2 pages (FeliCa settings): setup and config lead to the settings; other gpc links are not its own.
        assertEquals(YdCouponFelicaSettingActivity.class, follow("http://gpcconfig", "", "2", true).getClass());
        follow("http://gpctop", "", "2", true);
        // The link was sent out as a VIEW intent, not routed in the app.
        assertEquals("http://gpctop", runner.lastExternalIntent.getDataString());
        // A host that only holds the trusted name is not trusted: it opens outside the app.
        follow("https://points.example.net/page.html", "", "1", true);
        assertEquals("https://points.example.net/page.html", runner.lastExternalIntent.getDataString());
    }

    @Test
    public void outsideLinksOpenOtherApps() {
        // A page on the app's own host can still be sent outside; only some of its paths, such as
        // member/other.html below, stay in the app.
        follow("https://coupon.shop.example/support/inquiry.html", "", null, false);
        assertEquals(Intent.ACTION_VIEW, runner.lastExternalIntent.getAction());
        follow("https://other.example/page.html", "", null, false);
        assertEquals("https://other.example/page.html", runner.lastExternalIntent.getDataString());
        // mailto becomes ACTION_SENDTO and tel becomes ACTION_DIAL.
        follow("mailto:info@shop.example", "", null, false);
        assertEquals(Intent.ACTION_SENDTO, runner.lastExternalIntent.getAction());
        follow("tel:0312345678", "", null, false);
        assertEquals(Intent.ACTION_DIAL, runner.lastExternalIntent.getAction());
        Activity screen = follow("https://coupon.shop.example/member/other.html", "", null, false);
        assertNull(runner.lastExternalIntent);
        assertEquals("https://coupon.shop.example/member/other.html", shadowOf(webView(screen)).getLastLoadedUrl());
        // A link the app can't read (a space in it) is left to the page's own view.
        WebView web = webView(screen);
        // false hands the link back to the WebView unchanged.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://coupon.shop.example/member/my page.html"));
    }

    @Test
    public void pluginResultIsPostedToResultPage() {
        installPlugin(runner);
        String page = "https://coupon.shop.example/cp/felica/issue.html";
        WebView web = open(PluginWebView.class, page, "1");
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // Each byte of the return URL as two lowercase hex digits, the form the plugin link
        // carries it in.
        String hex = "";
        for (byte b : "https://coupon.shop.example/plugin".getBytes()) {
            hex += String.format("%02x", b);
        }
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "mfwpluginboot:" + hex));
        Activity screen = runner.settle();
        Intent plugin = runner.lastExternalIntent;
        // The explicit component that installPlugin registered.
        assertEquals("com.felicanetworks.mfw.a.boot.WebPluginActivity", plugin.getComponent().getClassName());
        assertEquals("https://coupon.shop.example/plugin", plugin.getDataString());
        // Delivers RESULT_OK to the screen as the plugin's answer; the next finished page load
        // posts it.
        shadowOf(screen).receiveResult(plugin, Activity.RESULT_OK, null);
        client.onPageFinished(web, page);
        // -1 is RESULT_OK's value, posted to result.html, not to the page that was loaded.
        assertEquals("https://coupon.shop.example/cp/felica/result.html wpresult=-1", PostingWebView.posted);
    }
}
