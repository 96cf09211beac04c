/*
 * Shows a web page inside the coupon screen frame, with a configured WebView, a connection-error
 * overlay with a retry button, a watcher thread for load timeouts, and an optional check that a
 * plugin app is installed and signed with a certificate matching a fixed SHA-256 digest. onCreate
 * reads url, title, header_title and feliCa from activityBundle, runs the plugin check when feliCa
 * is set, and either loads the URL or shows the overlay. startLoading starts a TimeoutThread that
 * polls elapsed time and posts message 1 to a handler, which stops the load and calls
 * showConnectError. onConnectPageFinished hides the overlay once a retry or Back has cleared
 * failingUrl. The volatile timedOut flag is shared between the UI thread and the watcher.
 */
package com.alvelio.coupon.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.RelativeLayout;

import com.alvelio.coupon.CouponApplication;
import com.alvelio.coupon.R;
import com.alvelio.coupon.view.YdWebView;
import com.alvelio.ishop.JNIGetDataInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import viewbinding.WebViewActivityBinding;

import app.common.Logger;
import app.common.PrefUtils;
import app.common.StringUtils;
import app.data.MasterDataLoader;
import app.ui.passcode.ErrorViewHelper;

public class YdCouponWebViewActivity extends BaseCouponActivity
{
    /**
     * Set by each startLoading call; the timeout handler reads it to tell showConnectError which
     * URL failed.
     */
    private String loadingUrl;
    private long timestamp = 0;
    private String pageTitle;
    private String headerTitle;
    private WebViewActivityBinding binding;
    private boolean titleLoading = true;

    /**
     * URL that the retry button reloads; it is set by a failed load or a failed plugin check and
     * cleared by retry or Back, and only a null value lets onConnectPageFinished hide the overlay.
     */
    private String pendingTitle;
    private String failingUrl;
    private RelativeLayout offlineView = null;
    /**
     * True while the error overlay is shown; meanwhile touches are reported as intercepted and the
     * header keeps pageTitle.
     */
    private boolean offline = false;

    /**
     * felicaRequired is true when the feliCa extra is non-empty, felicaVer2 when it ends in 2, and
     * felicaAvailable holds the latest checkFelica result.
     */
    private boolean felicaAvailable = false;
    private boolean felicaRequired = false;
    private boolean felicaVer2 = false;
    /**
     * Cleared after every result and every resume; when true, onResume feeds a cancelled result
     * through onActivityResult.
     */
    private boolean resultPending = false;
    /**
     * Static, so a WEBTIMEOUT value read by one instance stays in effect for later instances; 60
     * applies until such a value is read.
     */
    static private int timeoutSeconds = 60;
    /**
     * Written on the UI thread and read in the TimeoutThread loop; volatile makes a stop request
     * visible to the watcher.
     */
    private volatile boolean timedOut = false;
    /**
     * startTime is fixed by startLoading, and the watcher thread advances currentTime on every
     * pass.
     */
    private Time startTime = new Time();
    private Time currentTime = new Time();
    private Handler handler = null;
    private TimeoutThread timeoutThread = null;

    /**
     * Returns the 32-byte SHA-256 hash of data, which verifySignature compares against the
     * expected certificate digest.
     */
    private static byte[] sha256Digest(byte[] data) throws NoSuchAlgorithmException {
    	MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
    	sha256.update(data);
    	return sha256.digest();
    }

    /**
     * Prefers the agent string from the native data-info singleton. Only when getInstance returns
     * null is one built from the app version name, device model and OS release, with a store label
     * picked by isGoogleMarket, then isHuaweiMarket, else the third label.
     */
    private String buildUserAgent() {
        // User Agent
        String user_agent = null;

        JNIGetDataInfo dataInfo = JNIGetDataInfo.getInstance();
        if (dataInfo != null) {
            user_agent = dataInfo.getUserAgentString();
        } else {
            String versionName = "";
            try {
                PackageManager packageManager = getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            user_agent = isGoogleMarket()
                    ? "GoldPoint_a Android " + versionName + " (" + android.os.Build.MODEL + ";Android " + android.os.Build.VERSION.RELEASE + ";ja_JP@calendar=japanese)"
                    : isHuaweiMarket()
                    ? "GoldPoint_a HUAWEI " + versionName + " (" + android.os.Build.MODEL + ";Android " + android.os.Build.VERSION.RELEASE + ";ja_JP@calendar=japanese)"
                    : "GoldPoint_a Kindle " + versionName + " (" + android.os.Build.MODEL + ";Android " + android.os.Build.VERSION.RELEASE + ";ja_JP@calendar=japanese)";
        }
        return user_agent;
    }

    /**
     * A result that carries a data URI is loaded as a page. Without one, any code except
     * RESULT_CANCELED is posted back, so a cancel with no data does nothing. Any exception is
     * shown in an error dialog.
     */
    private void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            Uri result = null;
            if (intent != null) {
                result = intent.getData();
                if (result != null) {
                    loadResultUrl(requestCode, result.toString());
                } else if (resultCode != Activity.RESULT_CANCELED) {
                    postResult(resultCode);
                }
            } else {
                if (resultCode != Activity.RESULT_CANCELED) {
                    postResult(resultCode);
                }
            }
        } catch (Exception e) {
            showErrorDialog(e);
        }
    }

    /**
     * On Android P and later the dialog uses DialogAppTheme. The store link targets the package
     * that checkFelicaPlugin looks up for this SDK level: the boot package on Q and later, the
     * main package before that.
     */
    private void showGooglePlayInstallDialog() {
        AlertDialog.Builder alertDialog;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P ) {
            alertDialog = new AlertDialog.Builder(this);
        } else {
            alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.DialogAppTheme));
        }
        alertDialog.setTitle("確認");
        alertDialog.setMessage("おサイフケータイ Webプラグインのインストールが必要です。");
        alertDialog.setPositiveButton("Google Playから\nインストール",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                intent = Intent.parseUri("https://play.google.com/store/apps/details?id=com.felicanetworks.mfw.a.boot&hl=ja", Intent.URI_INTENT_SCHEME);
                            } else {
                                intent = Intent.parseUri("https://play.google.com/store/apps/details?id=com.felicanetworks.mfw.a.main&hl=ja", Intent.URI_INTENT_SCHEME);
                            }
                            startActivity(intent);
                        } catch (URISyntaxException ignored) {
                        }
                        // Also runs after a link that fails to parse, because that exception is
                        // swallowed.
                        dialog.dismiss();
                    }
                }
        );
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * JavaScript is enabled and may open windows, the HTTP cache is bypassed, and wide-viewport
     * overview mode with pinch zoom is on while the on-screen zoom buttons are hidden.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(String url) {
        binding.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        binding.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // Stored HTTP auth usernames and passwords are wiped each time the view is set up, so
        // earlier credentials are not reused.
        WebViewDatabase.getInstance(this).clearHttpAuthUsernamePassword();

        binding.webView.getSettings().setUserAgentString(buildUserAgent());
        binding.webView.getSettings().setSupportZoom(true);
        binding.webView.getSettings().setBuiltInZoomControls(true);
        binding.webView.getSettings().setUseWideViewPort(true);
        binding.webView.getSettings().setLoadWithOverviewMode(true);
        binding.webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        binding.webView.setOnTouchEventListener(touchListener);
        binding.webView.setWebChromeClient(chromeClient);

        disableZoomControls(binding.webView);

        // The overlay is created over the web view here; the other methods only switch its
        // visibility.
        offlineView = ErrorViewHelper.createErrorView(this, binding.webView, R.layout.webview_connection_error_view, null);
        binding.webView.setWebViewClient(new CouponWebViewClient(this, ""));
    }

    /**
     * Calls setDisplayZoomControls(false) through reflection, so pinch zoom stays on while the
     * on-screen buttons are hidden. Any reflection failure only prints the trace and leaves the
     * buttons as they were. The view must be a WebView or the cast throws.
     */
    private void disableZoomControls(View view) {
        try {
            Method method = WebSettings.class.getDeclaredMethod("setDisplayZoomControls", boolean.class);
            method.setAccessible(true);
            method.invoke(((WebView)view).getSettings(), false);
        } catch ( SecurityException e ) {e.printStackTrace();
        } catch ( NoSuchMethodException e ) { e.printStackTrace();
        } catch ( IllegalArgumentException e ) { e.printStackTrace();
        } catch ( IllegalAccessException e ) { e.printStackTrace();
        } catch ( InvocationTargetException e ) { e.printStackTrace(); }
    }

    /**
     * These package-level static accessors expose the activity's private loading and timeout state
     * to other classes in this package.
     */
    static String getLoadingUrl(YdCouponWebViewActivity activity) {
        return activity.loadingUrl;
    }

    static Time getCurrentTime(YdCouponWebViewActivity activity) {
        return activity.currentTime;
    }

    static boolean isOffline(YdCouponWebViewActivity activity) {
        return activity.offline;
    }

    static boolean isTimedOut(YdCouponWebViewActivity activity) {
        return activity.timedOut;
    }

    static Handler getHandler(YdCouponWebViewActivity activity) {
        return activity.handler;
    }

    static Time getStartTime(YdCouponWebViewActivity activity) {
        return activity.startTime;
    }

    static WebViewActivityBinding getBinding(YdCouponWebViewActivity activity) {
        return activity.binding;
    }

    /**
     * Setting true ends a running TimeoutThread at its next loop check.
     */
    static void setTimedOut(YdCouponWebViewActivity activity, boolean value) {
        activity.timedOut = value;
    }

    static void setTimeoutThread(YdCouponWebViewActivity activity, TimeoutThread value) {
        activity.timeoutThread = value;
    }

    static int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    // Polls the elapsed time and posts a timeout message once the limit is exceeded.
    public class TimeoutThread extends Thread {
        public void run() {
            // Loops until timedOut is set, either below once the limit passes or from the UI
            // thread through markTimedOut or setTimedOut, which is how onDestroy stops it.
            while(timedOut == false)
            {
                long millis = currentTime.toMillis(true) - startTime.toMillis(true);
                // With timeoutSeconds at 60 the limit is 60000 ms, so the first pass with an
                // elapsed time of 60001 ms or more sends message 1. It is sent only once because
                // the flag then ends the loop.
                if ( millis > TimeUnit.SECONDS.toMillis(timeoutSeconds) ) {
                    handler.sendMessage(Message.obtain(handler, 1));
                    timedOut = true;
                }
                if ( timedOut ) {
                    // Drops the activity's reference to the watcher once the timeout has fired.
                    timeoutThread = null;
                }

                // currentTime advances after the check, so the first pass compares two times both
                // set by startLoading and sees an elapsed time of 0.
                currentTime.setToNow();
            }
        }
    }
    /**
     * onCloseWindow, triggered when a page closes its window, navigates back instead of closing
     * anything; progress updates are ignored.
     */
    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onCloseWindow(WebView window)
        {
            Logger.logInfo("onCloseWindow");
            window.goBack();
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
        }
    };
    /**
     * Reports true while offline, so touches on the page are intercepted behind the overlay;
     * otherwise it reports false.
     */
    private final YdWebView.TouchListener touchListener = new YdWebView.TouchListener() {
        @Override
        public boolean onTouchIntercept(MotionEvent ev) {
            if ( offline ) {
                return true;
            }
            ev.getAction();
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHeaderTitle(R.string.navi_title_webview_loading);
        headerBinding.headerBarButtonBackButton.setVisibility(View.VISIBLE);
        setMenuButtonVisibility(View.VISIBLE);
        // A return value of -1 is treated as no setting, which keeps the current static value.
        int configuredTimeout = MasterDataLoader.getAppConfigInt("WEBTIMEOUT");
        if ( configuredTimeout != -1 ) {
            timeoutSeconds = configuredTimeout;
        }
        // Without extras the web view is neither configured nor loaded.
        if (activityBundle == null) {
            return;
        }
        String feliCa = activityBundle.getString("feliCa");
        // A null or empty feliCa value means no plugin is needed. For example, "2" sets
        // felicaRequired and felicaVer2, while "1" sets only felicaRequired.
        felicaRequired = StringUtils.isNotEmpty(feliCa);
        String url = null;
        if ( felicaRequired ) {
        	if (feliCa.endsWith("2")) {
        		felicaVer2 = true;
        	}
            felicaAvailable = checkFelica();
            // When the plugin is missing, the view is set up but nothing is loaded. The overlay
            // shows pageTitle, and failingUrl keeps the URL so that retry can load it after a
            // later check passes.
            if ( felicaAvailable == false ) {
                url = activityBundle.getString("url");
                configureWebView(url);
                pageTitle = activityBundle.getString("title");
                if (offlineView != null) {
                    offline = true;
                    offlineView.setVisibility(View.VISIBLE);
                    setHeaderTitleText(pageTitle);
                }
                failingUrl = url;

                return;
            }
        }
        url = activityBundle.getString("url");
        configureWebView(url);
        binding.webView.loadUrl(url);
        pageTitle = activityBundle.getString("title");
        // Defaults to empty, which makes onConnectPageFinished fall back to the page's own title.
        headerTitle = activityBundle.getString("header_title","");
        failingUrl = url;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timeout thread ends and a timeout it already sent is dropped, so neither reaches the
        // destroyed view.
        markTimedOut();
        if (handler != null) {
            handler.removeMessages(1);
        }
        // The load is stopped and both clients are detached so no callback reaches the finished
        // activity. The view is then removed from its parent, and destroy comes last because the
        // view cannot be used after it.
        binding.webView.stopLoading();
        binding.webView.clearCache(true);
        binding.webView.setWebViewClient(null);
        binding.webView.setWebChromeClient(null);
        ViewGroup parent = (ViewGroup)binding.webView.getParent();
        if(parent != null) {
            parent.removeView(binding.webView);
        }
        binding.webView.removeAllViews();
        binding.webView.clearHistory();
        binding.webView.freeMemory();
        binding.webView.destroy();
    }

    @Override
    public void onHeaderBarButtonClosePushed(View v) {
        finishActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when the page has history. With the plugin available it closes the
        // screen; otherwise it steps back and clears failingUrl, so the next finished page hides
        // the overlay.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && binding.webView.canGoBack()) {
            if ( this.isFelicaAvailable() ) {
                finishActivity();
            } else {

                binding.webView.goBack();
                failingUrl = null;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        Logger.logInfo("click button:");

        super.onClick(view);
        if (view.getId() == R.id.webview_connection_retry) {
            if (StringUtils.isNotEmpty(failingUrl)) {
                // The || chain short-circuits: no plugin requirement, or an earlier successful
                // check, reloads at once. Otherwise checkFelica runs again and its result is
                // stored in felicaAvailable. A failed check leaves failingUrl set for the next
                // retry.
                if (felicaRequired == false ||
                        felicaAvailable || (felicaAvailable = checkFelica())) {
                    binding.webView.loadUrl(failingUrl);
                    failingUrl = null;
                }
            }
        }
    }

    protected void postResult(int resultCode) {
        // The code is sent as a form body, for example RESULT_OK (-1) becomes wpresult=-1, posted
        // to the URL returned by CouponApplication.getUrl(7).
        String strPostData = "wpresult=" + Integer.toString(resultCode);
        String webViewURL = ((CouponApplication)getApplicationContext()).getUrl(7);
        binding.webView.postUrl(webViewURL, strPostData.getBytes());
    }

    protected void loadResultUrl(int requestCode, String result) {
        binding.webView.loadUrl(result);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            handleActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            showErrorDialog(e);
        } finally {
            // resultPending is cleared whether handling succeeds or throws.
            resultPending = false;
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            if (resultPending) {
                // Replays a cancelled result with no data under request code 2000.
                // handleActivityResult does nothing for that combination, so the only effect is
                // clearing resultPending.
                onActivityResult(2000, RESULT_CANCELED, null);
            }
        } catch (Exception e) {
            showErrorDialog(e);
        } finally {
            resultPending = false;
        }
    }

    /**
     * Checks that the activity pkgName.className exists before reading the package with its
     * signatures. A missing activity and a missing package both become ActivityNotFoundException,
     * which checkFelicaPlugin treats as not installed.
     */
    protected PackageInfo getPluginPackageInfo(Context context, String pkgName, String className) {
        ComponentName comp = null;
        try {
            PackageManager pm = context.getPackageManager();
            comp = new ComponentName(pkgName, pkgName + "." + className);
            pm.getActivityInfo(comp, 0);
            return pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
        } catch ( PackageManager.NameNotFoundException e ) {
            throw new ActivityNotFoundException("Unable to find explicit activity class " +
                    comp.toShortString());
        }
    }

    /**
     * Passes when any one signing certificate hashes to pluginDigest. A null array, an empty array
     * or no match throws SignatureException.
     */
    protected void verifySignature(Signature[] signatures, byte[] pluginDigest)
            throws NoSuchAlgorithmException, SignatureException {
        if ( signatures == null ) {
            SignatureException e = new SignatureException();
            throw e;
        }
        for (int i = 0; i < signatures.length; i++ ) {
            byte[] sigDigest = sha256Digest(signatures[i].toByteArray());
            if (Arrays.equals(sigDigest, pluginDigest)) {
                return;
            }
        }
        SignatureException e = new SignatureException();
        throw e;
    }

    public boolean isFelicaAvailable() {
        return felicaAvailable;
    }

    public boolean isFelicaVer2() {
        return felicaVer2;
    }

    /**
     * On Q and later the version-2 package is tried first, then version 1 on any SDK level. The
     * outcome is saved under felica_version as 2, 1 or 0, and true means one of the checks passed.
     */
    protected boolean checkFelica() {
        // サイフPlugin チェック
        if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q ) {
            boolean ret = checkFelicaPlugin(2);
            if (ret == true) {
                Logger.logDebug("-------- Felica Ver2 --------");
                PrefUtils.writeAppInt("felica_version", 2);
                return true;
            }
        }
        boolean ret = checkFelicaPlugin(1);
        if (ret == true) {
            Logger.logDebug("-------- Felica Ver1 --------");
            PrefUtils.writeAppInt("felica_version", 1);
            return true;
        }
        Logger.logDebug("-------- Felica none --------");
        PrefUtils.writeAppInt("felica_version", 0);
        return false;
    }
    protected boolean checkFelicaPlugin(int version) {
        // The 64 hex characters become 32 bytes, the length SHA-256 produces, so this can match
        // sha256Digest output byte for byte.
        final byte[] SIG_SHA256_FELICA_MAIN = hexToBytes(
        		"BE51DBF4FEC89BD32846457B13B7300876AF5594D2874DEE026904965AE4A6CB");
        byte[] pluginDigest = SIG_SHA256_FELICA_MAIN;

        Signature signers[] = null;
        boolean ret = false;
        try {
        	PackageInfo info = null;
            // Version 1 checks the main package and version 2 the boot package. Any other value
            // picks by SDK level: boot on Q and later, main before that. All branches use the same
            // expected digest.
            switch(version) {
                case 1:
                    info = getPluginPackageInfo(this, "com.felicanetworks.mfw.a.main",
                            "WebPluginActivity");
            	    signers = info.signatures;
            		verifySignature(signers, pluginDigest);
            		ret = true;
        			break;
                case 2:
                    info = getPluginPackageInfo(this, "com.felicanetworks.mfw.a.boot",
                            "WebPluginActivity");
            	    signers = info.signatures;
            		verifySignature(signers, pluginDigest);
            		ret = true;
        			break;

                case 3:
                default:
                    if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q ) {
                        info = getPluginPackageInfo(this, "com.felicanetworks.mfw.a.boot",
                        		"WebPluginActivity");
                	    signers = info.signatures;
                		verifySignature(signers, pluginDigest);
                		ret = true;
                    } else {
                        info = getPluginPackageInfo(this, "com.felicanetworks.mfw.a.main",
                                "WebPluginActivity");
                	    signers = info.signatures;
                		verifySignature(signers, pluginDigest);
                		ret = true;
                    }
            		break;
            }
        } catch ( ActivityNotFoundException e ) {
            // A missing plugin or a digest mismatch offers the store install dialog, while other
            // failures show the exception message; every failure returns false.
            ret = false;
            showGooglePlayInstallDialog();
        } catch ( SignatureException e ) {
            ret = false;
            showGooglePlayInstallDialog();
        } catch ( NoSuchAlgorithmException e ) {
            ret = false;
            showErrorDialog(e);
        } catch ( Exception e ) {
            ret = false;
            showErrorDialog(e);
        }
        return ret;
    }

    /**
     * On P and later the dialog uses DialogAppTheme. It shows the exception's message and has no
     * buttons.
     */
    protected void showErrorDialog(Exception error) {
        AlertDialog.Builder alertDialog;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P ) {
            alertDialog = new AlertDialog.Builder(this);
        } else {
            alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.DialogAppTheme));
        }
        alertDialog.setTitle("エラー");
        alertDialog.setMessage(error.getMessage());
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Reads two hex digits per byte, so "0A1F" gives {0x0A, 0x1F}. A trailing odd digit is dropped
     * because len rounds down, and a non-hex pair throws NumberFormatException.
     */
    protected byte[] hexToBytes(String string) {
        int len = string.length() / 2;
        byte[] data = new byte[len];
        for ( int i = 0; i < len; i++ ) {
            data[i] = (byte)Integer.parseInt(string.substring(i*2, (i+1)*2), 16);
        }
        return data;
    }

    @Override
    protected void setupContentView(){
    	binding = WebViewActivityBinding.inflate(getLayoutInflater(), mainLayoutBinding.contentContainer, true);
    }

    /**
     * Stops the watcher loop. A message that was already posted still arrives unless it is
     * removed, as onDestroy does.
     */
    public void markTimedOut() {
        timedOut = true;
    }

    /**
     * Both times and the flag are reset so elapsed time restarts at zero. The no-argument Handler runs messages
     * on the calling thread's looper. Each call starts another TimeoutThread and replaces the
     * handler.
     */
    public void startLoading(String loadingUrl) {
        this.loadingUrl = loadingUrl;
        startTime.setToNow();
        currentTime.setToNow();
        timedOut = false;

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                binding.webView.stopLoading();
                // The URL is read when the message is handled, so it reflects the latest
                // startLoading call.
                showConnectError(getLoadingUrl(YdCouponWebViewActivity.this));
            }
        };
        timeoutThread = new TimeoutThread();
        timeoutThread.start();
    }

    /**
     * The header shows the loading string, and the given title is only stored in pendingTitle.
     */
    public void showLoadingTitle( String title ) {
        titleLoading = true;
        pendingTitle = title;
        setHeaderTitle(R.string.navi_title_webview_loading);
    }

    public void setControlsEnabled(boolean enabled) {
        headerBinding.headerBarButtonBackButton.setEnabled(enabled);
        headerBinding.headerBarButtonClose.setEnabled(enabled);
    }

    /**
     * The header buttons are re-enabled. When the overlay exists, the screen goes offline with
     * pageTitle in the header. failingUrl is set even without an overlay, so retry can still
     * reload it.
     */
    public void showConnectError(String url) {
        setControlsEnabled(true);
        Logger.logInfo("ConnectError offLineLayout:"+offlineView);
        if (offlineView != null) {
            offline = true;
            offlineView.setVisibility(View.VISIBLE);
            setHeaderTitleText(pageTitle);
        }
        failingUrl = url;
    }

    public void onConnectPageFinished(String url) {
    	setControlsEnabled(true);
    	Logger.logInfo("ConnectPageFinish failingUrl:"+failingUrl);
    	// The overlay clears only after retry or Back has nulled failingUrl; a page that finishes
    	// while failingUrl is still set keeps the overlay up.
    	if (offline && failingUrl == null && offlineView != null) {
            offline = false;
            offlineView.setVisibility(View.INVISIBLE);
        }
        // Header precedence is pageTitle while offline, then a non-empty headerTitle, then the
        // page's own title.
        if (offline) {
            setHeaderTitleText(pageTitle);
        } else if (headerTitle != null && !headerTitle.isEmpty()) {
            setHeaderTitleText(headerTitle);
        } else {
            setHeaderTitleText(binding.webView.getTitle());
        }
    }
}
