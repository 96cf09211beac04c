/*
 * Base activity for the coupon screens. onCreate reads the nested bundle passed by the previous
 * screen, sets up the sliding menu and its fragments, records the activity in a static stack, and
 * builds the header, content and bottom bar through view binding. Every screen change goes through
 * navigate(), which picks the real target (login, passcode or the requested screen) and posts it
 * to ActivityChangeHandler, which starts it from the most recently resumed activity. onResume
 * registers the activity with that handler, refreshes the user header and runs checkServiceState,
 * whose task results return through onServiceResponse and onServiceError. Static flags such as
 * transitionType, skipRestart, backPressedFlag and appRunning are shared by every instance.
 */
package com.alvelio.coupon.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.felicanetworks.mfc.Felica;
import com.slidingmenu.lib.SlidingMenu;
import com.alvelio.coupon.CouponApplication;
import com.alvelio.coupon.R;
import com.alvelio.coupon.service.entity.GetCustomerInfoResponse;

import base.CouponBaseActivity;

import shop.ShoppingAppActivity;

import menu.MenuFragment;

import app.customer.CustomerInfoRepository;

import message.DialogTextResolver;

import app.data.MasterDataLoader;

import fragment.DialogHelper;
import fragment.YdMenuFragment;

import app.service.CookieDecoder;

import viewbinding.BottomBarBinding;
import viewbinding.HeaderBarBinding;
import viewbinding.MainLayoutBinding;

import app.coupon.request.CheckLoginStatusTask;
import app.coupon.request.CouponTask;
import app.coupon.request.GpcPlusEntryInfoTask;
import app.coupon.request.ServerNotificationTask;
import app.coupon.request.ServiceNotificationTask;

import app.common.AppUtils;
import app.common.Logger;
import app.common.PrefUtils;
import app.common.QuestionnaireHelper;
import app.common.StringUtils;
import app.common.TaskStatus;

import app.ui.passcode.ErrorViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Serves as the callback target for the menu fragments, the dialogs and the CouponTask requests,
 * so tasks are built with this activity as both context and listener.
 */
public abstract class BaseCouponActivity extends CouponBaseActivity implements
		YdCouponSlideMenuFragment.OnFragmentChangeListener, YdMenuFragment.MenuCallback,
		View.OnClickListener, DialogHelper.DialogListener, CouponTask.TaskCallback {
	//ログイン必須メニューを持つアクティビティ
	private static final Class[] loginRequiredActivities = {
			YdCouponGpcViewerActivity.class,
			YdCouponPointDetailActivity.class,
			YdCouponPointUseHistoryActivity.class,
			YdCouponTopActivity.class,
			YdCouponMyPageActivity.class
	};
	//定期メンテナンス確認・接続確認を行うアクティビティ
	private static final Class[] connectionCheckActivities = {
			YdCouponGpcViewerActivity.class,
			YdCouponPointDetailActivity.class,
			YdCouponPointUseHistoryActivity.class,
			YdCouponTopActivity.class,
			YdCouponMyPageActivity.class,
			YdCouponStartUpActivity.class,
			YdCouponWebViewActivity.class,
			YdCouponAuthBirthdayActivity.class
	};
	//スライドメニュを持つアクティビティ
	private static final Class[] slideMenuActivities = {
			YdCouponMyPageActivity.class,
			YdCouponTopActivity.class,
			YdCouponGpcViewerActivity.class,
			YdCouponPointDetailActivity.class,
			ShoppingAppActivity.class,
			YdCouponFelicaSettingActivity.class,
			BaseCouponActivity.class,
			YdCouponElseInfoActivity.class
	};
	/**
	 * On these screens dispatchKeyEvent swallows the Menu key, and showing or hiding the error
	 * overlay leaves the slide menu touch mode unchanged.
	 */
	private static final Class[] noMenuActivities = {
			YdCouponLoginActivity.class,
			YdCouponPassCodeActivity.class,
			YdCouponGpcViewerActivity.class,
			YdCouponStartUpActivity.class,
			YdCouponFelicaActivity.class,
			YdCouponFelica2Activity.class,
			YdCouponAuthBirthdayActivity.class
	};

	/**
	 * hasIntentData looks for this key inside activityBundle, the nested bundle, not in the raw
	 * intent extras.
	 */
	protected static String intentDataKey = "activity_extra_intent_data_key";

	// カメラ権限要求のリクエストコード
	protected static final int permissionRequestCode = 1;

	private static Boolean defaultFlag = Boolean.FALSE;

	//各アクティビティの遷移タイプ
	protected static int transitionType = 0;

	//強制アップデートフラグ
	protected static boolean forceUpdateRequired = false;
	//画面戻りボタン判別
	protected static boolean backPressedFlag = false;
	//onRestartの処理を一度だけスキップするためのマーク
	protected static boolean skipRestart = false;
	/**
	 * Time of the last accepted navigation message. It is static, so the 500 ms double-tap window
	 * applies across all activities.
	 */
	private static long lastClickTime;

	// 起動済みのActivityを保持
	private static List activityStack = new ArrayList();
	//アプリ実行中フラグ
	public static boolean appRunning = true;

	/**
	 * Assigned in onCreate before any dialog can be shown; showDialog and showAlertDialog display
	 * their fragments through it.
	 */
	protected FragmentManager fragmentManager;
	/**
	 * Each activity has its own handler, but the handler starts activities from its static
	 * currentActivity, which is the activity that resumed last rather than the one that posted.
	 */
	private final Handler changeHandler = new ActivityChangeHandler();

	//Intentからの受け渡しデータ
	protected Bundle activityBundle = null;

	/**
	 * Set through registerFragment. updateUserInfoHeader pushes menu labels only while this is
	 * non-null.
	 */
	protected MenuFragment menuFragmentLeft = null;
	/**
	 * Set through setRightMenuFragment. It receives the same bundle as the left fragment, plus a
	 * menu_gpc_state entry.
	 */
	protected MenuFragment menuFragmentRight = null;

	/**
	 * Null whenever no rotation is running. It is rebuilt each time one rotation cycle ends.
	 */
	private Animation indicatorAnimation;
	/**
	 * Nesting counter: startIndicator increments it, stopIndicatorWithHide decrements it, and the
	 * indicator is hidden only once it drops to zero or below.
	 */
	private int indicatorCount = 0;
	/**
	 * At most one overlay is kept; showOverlayView removes the previous one from contentContainer
	 * before creating a new one.
	 */
	protected RelativeLayout errorOverlayLayout = null;
	/**
	 * Looked up in setupLayout after setContentView, so it is null until onCreate finishes.
	 */
	protected ViewGroup contentContainer = null;

	// サービスチェックのタスク
	protected ServerNotificationTask serviceCheckTask = null;
	/**
	 * Armed in onCreate and onRestart for connection-check screens, and cleared before the task
	 * starts. Maintenance results, master data or notification failures, and the retry button set
	 * it back to true.
	 */
	protected boolean needsServiceCheck = false;
	// 定期メンテナンス確認フラグ
	protected boolean serviceCheckFlag = false;
	// 後でボタンの押下
	protected boolean pendingVerUpCheck = false;
	/*
	 * バック操作可否
	 */
	protected boolean backPressEnabled = true;
	/*
	* Viewbinding
	**/
	protected MainLayoutBinding mainLayoutBinding;
	/**
	 * Its views are read without null checks in setHeaderTitle and setMenuButtonVisibility, so
	 * those calls need setupLayout to have run.
	 */
	protected HeaderBarBinding headerBinding;
	/**
	 * Stays null unless a subclass returns true from hasBottomBar.
	 */
	protected BottomBarBinding bottomBarBinding;
	/**
	 * Added without a container under the tag "YdMenu" in addSlideMenuFragment.
	 */
	private YdMenuFragment ydMenuFragment = null;

	public int contentModePrimary = 1;
	public int contentModeSecondary = 2;

	/**
	 * パスコード入力が必要な画面か否かを判定する
	 *
	 * @param activityClass 確認対象Activityクラス
	 * @return true:パスコード入力必要 / false:パスコード入力不要
	 */
	private boolean requiresPassCode(Class activityClass) {
		// A null target never needs a passcode.
		if (activityClass == null) {
			return false;
		}

		// This checks the current activity, not the target: while the login screen is showing, no
		// passcode is ever asked for.
		if (getClass().equals(YdCouponLoginActivity.class)) {
			return false;
		}

		// Only the GpcViewer screen can require a passcode, and only when the stored preference
		// under the built key is true (default false).
		if (activityClass.equals(YdCouponGpcViewerActivity.class) && PrefUtils.readBoolean(getApplicationContext(), AppUtils.buildKey("mypage_gpc_passcode"), false)) {
			return true;
		}

		return false;
	}

	/**
	 * エラーメッセージ表示が必要な画面か判定する
	 *
	 * @param activityClass 確認対象Activityクラス
	 * @return true:接続エラーを表示 / false:表示しない
	 */
	private boolean shouldShowConnectionError(Class activityClass) {
		// A null target never shows the error.
		if (activityClass == null) {
			return false;
		}

		// True only when the target is in connectionCheckActivities and no network is available,
		// for example GpcViewer while offline.
		return inConnectionCheckList(activityClass) && !AppUtils.isNetworkAvailable(this);
	}

	/**
	 * Membership test against connectionCheckActivities. onCreate and onRestart use it to decide
	 * whether checkServiceState will contact the server.
	 */
	private boolean inConnectionCheckList(Class activityClass) {
		if (activityClass == null) {
			return false;
		}

		// Exact class equality, so a subclass of a listed activity does not match.
		return Arrays.asList(connectionCheckActivities).contains(activityClass);
	}

	/**
	 * 次回のonRestart時の処理をスキップする
	 */
	public static void markSkipRestart() {
		// onRestart consumes the mark and resets it, so only the next restart is skipped.
		skipRestart = true;
	}

	/**
	 * メニューフラグメントを追加する
	 *
	 * @param transaction
	 */
	private void addSlideMenuFragment(FragmentTransaction transaction) {

		// With a null transaction no fragments are added and ydMenuFragment stays null.
		if (null != transaction) {

			// ydMenuFragment is added as a tagged fragment without a view, while the slide menu
			// fragment fills slide_menu_frame. setupSlideMenu must already have set that frame as
			// the behind view, which is why onCreate calls it first.
			ydMenuFragment = new YdMenuFragment();
			transaction.add(ydMenuFragment, "YdMenu");
			transaction.add(R.id.slide_menu_frame, new YdCouponSlideMenuFragment());
			// commit only schedules the transaction, so the fragments are not attached when this
			// method returns.
			transaction.commit();

		}
	}

	/**
	 * DoubleTap対応
	 *
	 * @return クリックを許可するか:false:許可しない(DoubleTap) true:許可する
	 */
	private static boolean allowClickNow() {
		// Example: with the last accepted click at 1000 ms, a call at 1300 ms sees a gap of 300
		// and is refused without moving lastClickTime. A call at 1600 ms is accepted and stores
		// 1600.
		long currentTimeMillis = System.currentTimeMillis();

		if (currentTimeMillis - lastClickTime < 500L) {
			return false;
		}
		lastClickTime = currentTimeMillis;
		return true;
	}

	/**
	 * Get the dp transfer px
	 *
	 * @param context
	 * @param dp
	 * @return px
	 */
	protected static int dpToPx(Context context, int dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: density 1.5 and 7 dp give 10.5
		// + 0.5 = 11 px.
		return (int) (dp * (context.getResources().getDisplayMetrics().density) + .5f);
	}

	public static void finishAllActivities(BaseCouponActivity currentActivity) {
		// Sends the task to the background, then finishes the tracked activities from the newest
		// down.
		currentActivity.moveTaskToBack(true);

		// Works on a copy because each finished activity removes itself from activityStack in
		// onDestroy.
		final List copiedList = new ArrayList(activityStack);
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					if (copiedList.size() == 0) {
						break;
					}
					BaseCouponActivity activity = (BaseCouponActivity) copiedList.get(copiedList.size() - 1);
					activity.finish();
					copiedList.remove(activity);
				}
			}
		}).start();
	}

	/**
	 * フェリカステータス値からTaskStatus
	 *
	 * @param statusStr ステータスの値
	 * @return TaskStatus
	 */
	private TaskStatus parseFelicaStatus(String statusStr) {
		// Null or empty status strings map to null, which syncFelicaStatus stores as an empty
		// felica_status.
		if (StringUtils.isEmpty(statusStr)) {
			return null;
		}
		return TaskStatus.fromCode(statusStr);
	}

	/*
    * Viewbinding
    */
	private void setupLayout() {
		// The root is inflated first so the header and bottom bar can be attached into its
		// containers.
		mainLayoutBinding = MainLayoutBinding.inflate(getLayoutInflater());
		headerBinding = HeaderBarBinding.inflate(getLayoutInflater(), mainLayoutBinding.headerContainer, true);
		if (hasBottomBar()) {
			// Without a bottom bar, the else branch gives the content a negative top margin equal
			// to the bottom bar container height. For example, a height of 150 px yields a top
			// margin of -150.
			bottomBarBinding = BottomBarBinding.inflate(getLayoutInflater(), mainLayoutBinding.bottomBarContainer, true);
		} else {
			// ボトムバーを持たない場合はその高さ分を詰める
			((ViewGroup.MarginLayoutParams)mainLayoutBinding.contentLayout.getLayoutParams())
					.setMargins(0, -mainLayoutBinding.bottomBarContainer.getLayoutParams().height, 0, 0);
		}
		// The subclass fills its content here, after the bindings exist but before the root
		// becomes the content view.
		setupContentView();
		setContentView(mainLayoutBinding.getRoot());

		// transitionType is the static value left by the last navigate call, so the type that
		// opened this screen decides whether the menu button is shown.
		if (transitionType == 1
				|| transitionType == 3) {
			setMenuButtonVisibility(View.VISIBLE);
		}
		// Looked up only after setContentView, because findViewById finds nothing before the view
		// is set.
		contentContainer = findViewById(R.id.all_contents_container_layout_id);
	}

	/**
	 * Called between view-binding inflation and setContentView, so implementations can use
	 * mainLayoutBinding and headerBinding.
	 */
	protected abstract void setupContentView();

	/**
	 * Defaults to no bottom bar; subclasses return true to inflate one.
	 */
	protected boolean hasBottomBar() {
		return false;
	}
	/*
	 * Viewbinding END
	 */

	/**
	 * ログインが必須の画面か確認する。
	 *
	 * @param activityClass Key to determine
	 * @return true:ログインが必須 / false:ログイン不要
	 */
	public boolean requiresLogin(Class activityClass) {
		// Returns false for null; otherwise the target must be in loginRequiredActivities.
		// navigate uses this to send guests to login, and onServiceResponse uses it to decide on
		// CheckLoginStatusTask.
		if (activityClass == null) {
			return false;
		}

		return Arrays.asList(loginRequiredActivities).contains(activityClass);
	}
	private boolean isNoMenuActivity() {
		// Tests the running activity's own class against noMenuActivities.
		return Arrays.asList(noMenuActivities).contains(getClass());
	}

	private boolean isMyPageActivity(Class activityClass) {
		if (activityClass == null) {
			return false;
		}
		// Exact match with the MyPage class. navigate uses it to set operation_nead_login to true.
		return activityClass.equals(YdCouponMyPageActivity.class);
	}

	/**
	 * ConnectErrorテキストを表示と非表示にセット
	 *
	 * @param isVisible true:表示 false:非表示
	 */
	public void setConnectionErrorVisible(boolean isVisible) {
		// If the layout has no connection error view, nothing happens.
		View connectionErrorLayout = findViewById(R.id.connection_error_layout);
		if (connectionErrorLayout == null) {
			return;
		}
		if (isVisible) {
			connectionErrorLayout.setVisibility(View.VISIBLE);
		} else {
			connectionErrorLayout.setVisibility(View.GONE);
			// When hiding, the view is also laid out 112 dp lower, the same offset the hide
			// animation in showConnectionError ends at.
			connectionErrorLayout.layout(connectionErrorLayout.getLeft(), connectionErrorLayout.getTop() + dpToPx(this, 112), connectionErrorLayout.getRight(), connectionErrorLayout.getBottom());
		}
	}

	/**
	 * 定期メンテナンス確認フラグ
	 *
	 * @param isServiceCheckFlag 定期メンテナンス確認フラグ
	 */
	public void setServiceCheckFlag(boolean isServiceCheckFlag) {
		// Read when ServerNotificationTask and CheckLoginStatusTask are constructed, so it must be
		// set before checkServiceState runs.
		this.serviceCheckFlag = isServiceCheckFlag;
	}


	@Override
    public void onCreate(Bundle savedInstanceState) {
		// Order matters here: the passed bundle is read, the slide menu is set up before its
		// fragments are added, and the layout is built last.
		Logger.logInfo(" onCreate");

		super.onCreate(savedInstanceState);
		fragmentManager = getSupportFragmentManager();
		// Arms the server check that the first onResume performs.
		needsServiceCheck = inConnectionCheckList(getClass());

		// intentから送られてきたBundleを受け取る
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (null != bundle) {
			// The nested bundle that ActivityChangeHandler put under this key; it stays null when
			// the screen was started without one.
			activityBundle = bundle.getBundle("activity_bundle_data_key");
		}
		//スライドメニュセットアップ
		setupSlideMenu(true);

		//メニューフラグメント追加
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		addSlideMenuFragment(transaction);
        // Registers this activity for finishAllActivities, closeActivity and the back-stack count
        // used by finishActivity.
        activityStack.add(this);
        appRunning = true;
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

		//レイアウト設定
		setupLayout();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Once the last tracked activity is destroyed, appRunning is set to false.
		activityStack.remove(this);
		//アプリ実行中フラグ更新
		if (activityStack.size() == 0) {
			appRunning = false;
		}
	}

	/**
	 * Counterpart of enableContentTouchOnly: full-screen swiping opens the menu again.
	 */
	private void enableSlideMenu() {
		// getSlidingMenu ... スライドメニューを取得
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);// スライドモード
	}

	/**
	 * Copies the login cookie to the fixed host. It reads the cookies of the host in config value
	 * 0, decodes them, and looks for the key in config value 2. If found, it writes that value
	 * under the key in config value 3; otherwise it writes an expired cookie to clear it.
	 */
	protected void syncGoldPointCookie() {
		CookieManager cm = CookieManager.getInstance();

		CouponApplication application = (CouponApplication) this.getApplicationContext();
		String oldCookieHost = application.getConfigValue(0);
		String oldCookieKey = application.getConfigValue(2);
		String newCookieKey = ((CouponApplication) this.getApplicationContext()).getConfigValue(3);


		String cookieStr = cm.getCookie(oldCookieHost);
		String resultCookie = "";

		boolean ifLogined = false;

		if (cookieStr != null) {
			// A decode result of null is handled like a missing cookie, and the cookie is cleared.
			cookieStr = CookieDecoder.getInstance().decode(cookieStr, 0);
			if (cookieStr != null) {
				String rows[] = cookieStr.split(";");
				for (String row : rows) {
					row = row.trim();

					// A row such as "K=abc" splits into two parts. Rows with no value, or with a
					// second '=', have a different length and never match.
					String key_value[] = row.split("=");

					key_value[0] = key_value[0].trim();

					// Example: with the old key K, the rows "a=1; K=xyz" give "N=xyz;", where N is
					// the new key. The break keeps only the first match.
					if (key_value[0].equals(oldCookieKey) && key_value.length == 2) {
						ifLogined = true;
						resultCookie = newCookieKey + "=" + key_value[1] + ";";
						break;
					}
				}
			}
		}

		if (!ifLogined) {

			// max-age=0 makes the WebView drop any cookie already stored under the new key.
			resultCookie = newCookieKey + "=; max-age=0;";

		}
		// Cookieの値はログに出さない
		Logger.logDebug("secure.pointcard.example cookie : " + newCookieKey + (ifLogined ? "=(set)" : "=(cleared)"));

		// Writes the cookie and flushes the cookie store, so a WebView opened right after sees it.
		cm.setCookie("secure.pointcard.example", resultCookie);
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * ヘッダーバータイトル設定
	 *
	 * @param titleResID タイトルResID
	 */
	protected void setHeaderTitle(int titleResID) {
		// The gold point title is shown as an image; any other resource ID is shown as text, and
		// the other title view is hidden.
		if (titleResID == R.string.navi_title_gold_point) {

			if (headerBinding.headerBarImageTitle != null) {
				headerBinding.headerBarImageTitle.setImageResource(R.drawable.header_gold_point);
				headerBinding.headerBarImageTitle.setVisibility(View.VISIBLE);
				headerBinding.headerBarTitle.setVisibility(View.GONE);
			} else {
				Logger.logDebug("ヘッダーバーが無し、タイトルビューオブジェクトがNULL");
			}
		} else {
			if (headerBinding.headerBarTitle != null) {

				headerBinding.headerBarTitle.setText(titleResID);
				headerBinding.headerBarImageTitle.setVisibility(View.GONE);
				headerBinding.headerBarTitle.setVisibility(View.VISIBLE);
			} else {
				Logger.logDebug("ヘッダーバーが無し、タイトルビューオブジェクトがNULL");
			}
		}
	}

	/**
	 * ヘッダー「タイトル」
	 *
	 * @param titleString タイトル
	 */
	protected void setHeaderTitleText(String titleString) {
		// Uses findViewById instead of the binding, so screens without a header title only log a
		// message.
		TextView headerBarTitle = (TextView) findViewById(R.id.header_bar_title);
		if (headerBarTitle != null) {
			headerBarTitle.setText(titleString);
		} else {
			Logger.logDebug("ヘッダーバーが無し、タイトルビューオブジェクトがNULL");
		}
	}


	/**
	 * スライドメニューボタンの表示設定
	 *
	 * @param visibility
	 */
	protected void setMenuButtonVisibility(int visibility) {
		// Hiding the menu button also disables slide swiping. Showing it does not turn swiping
		// back on.
		headerBinding.slideMenuButton.setVisibility(visibility);
		//非表示の場合はコンテンツViewのタッチ操作しか許可しない
		if (visibility == View.GONE) {
			enableContentTouchOnly();
		}
	}

	/**
	 * バック操作制御の対象イベントか判定する（既定では対象外）
	 *
	 * @param event 処理イベント
	 * @return true:対象 / false:対象外
	 */
	protected boolean isBackAllowedFor(int event) {
		// Default false, so disableBackPress and enableBackPress have no effect unless a subclass
		// accepts the event ID.
		return false;
	}

	/**
	 * Message dialog display
	 *
	 * @param tag
	 */
	public void showDialog(String tag) {
		// Title and message come from the tag, and the tag selects the buttons. It also serves as
		// the fragment tag when the dialog is shown.
		DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder();
		dialogBuilder.setTitleText(DialogTextResolver.titleOf(tag));
		dialogBuilder.setMessageText(DialogTextResolver.messageOf(tag));

		// Logout confirmations get a no button and a remove button; other tags below get OK,
		// cancel or next combinations.
		if (tag.equals("logout") || tag.equals("logout_felica") || tag.equals("logout_success_felica")) {
			dialogBuilder.setNegativeButton(R.string.dialog_message_button_no);
			dialogBuilder.setPositiveButton(R.string.dialog_message_button_remove);
		} else if (tag.equals("logout_notice")) {
			dialogBuilder.setNegativeButton(R.string.dialog_message_button_next);
		} else if (tag.equals("passcode_input_error_over_three")) {
			dialogBuilder.setPositiveButton(R.string.dialog_message_button_ok);
		} else if (tag.equals("favorite_coupon_delete")) {
			dialogBuilder.setNegativeButton(R.string.dialog_message_button_cancel);
			dialogBuilder.setPositiveButton(R.string.dialog_message_button_ok);
		} else if (tag.equals("coupon_app_close")) {
			dialogBuilder.setNegativeButton(R.string.dialog_message_button_cancel);
			dialogBuilder.setPositiveButton(R.string.dialog_message_button_ok);
		} else if (tag.equals("felica check") || tag.equals("felica issue") || tag.equals("felica delete")) {
			dialogBuilder.setNegativeButton(R.string.dialog_message_button_cancel);
			dialogBuilder.setPositiveButton(R.string.dialog_message_button_ok);
		} else if (tag.equals("auth_birthday_retry_upper_limit_logout")) {
			dialogBuilder.setNegativeButton(R.string.dialog_message_button_ok);
			// This logout notice cannot be dismissed without pressing its button.
			dialogBuilder.setCancelable(false);
		} else if (tag.equals("dialog_tag_fcm_get_token_error")) {
			dialogBuilder.setPositiveButton(R.string.dialog_message_button_ok);
		} else if (tag.equals("dialog_tag_fcm_delete_token_error")) {
			dialogBuilder.setPositiveButton(R.string.dialog_message_button_ok);
		} else {
			// Unknown tags get a single negative OK button.
			dialogBuilder.setNegativeButton(R.string.dialog_message_button_ok);
		}

		dialogBuilder.build().show(fragmentManager, tag);
	}

	/**
	 * Information message alert
	 *
	 * @param tag
	 */
	public void showAlertDialog(String tag, String title, String message) {
		// Same pattern as showDialog, except the caller supplies the title and message text.
		DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder();
		dialogBuilder.setTitle(title);
		dialogBuilder.setMessage(message);

		if (tag.equals("telephone_call")) {
			dialogBuilder.setNegativeButton(R.string.dialog_message_button_cancel);
			dialogBuilder.setPositiveButton(R.string.dialog_message_button_call);
		} else if (tag.equals("ver_up")) {
			dialogBuilder.setNegativeButton(R.string.dialog_message_button_appstore_back_later);
			dialogBuilder.setPositiveButton(R.string.dialog_message_button_appstore_direct);
		} else if (tag.equals("ver_up_force")) {
			dialogBuilder.setPositiveButton(R.string.dialog_message_button_appstore_direct);
		} else if (tag.equals("questionnaire_notification")) {
			dialogBuilder.setNegativeButton(R.string.dialog_questionnaire_consent_notification_move);
			dialogBuilder.setPositiveButton(R.string.dialog_questionnaire_consent_notification_no_move);
		} else {
			dialogBuilder.setNegativeButton(R.string.dialog_message_button_ok);
		}

		dialogBuilder.build().show(fragmentManager, tag);
	}

	/**
	 * 処理結果エラーのダイアログ表示
	 */
	protected void showErrorDialog(String title, String message) {
		// The tag "resultcd_error" matches no special case, so the dialog gets one OK button.
		showAlertDialog("resultcd_error", title, message);
	}

	/**
	 * 単一選択リストのダイアログ表示
	 */
	protected void showChoiceDialog(String title, String[] items, int checkedItem, DialogInterface.OnClickListener listener) {
		// Built directly, not through DialogHelper, so selections go to the given listener instead
		// of onDialogResult.
		new AlertDialog.Builder(this).setTitle(title).setSingleChoiceItems(items, checkedItem, listener).show();
	}

	/*
	 * MainContentRelativeLayoutレイアウト Viewオーバーレイ上ON
	 */
	public void showOverlayView(int layoutId, String tag) {
		// Replaces any previous overlay so that only one exists.
		if (errorOverlayLayout != null) {
			contentContainer.removeView(errorOverlayLayout);
		}

		errorOverlayLayout = ErrorViewHelper.createErrorView(BaseCouponActivity.this, contentContainer, layoutId, tag);
		if (errorOverlayLayout != null) {
			errorOverlayLayout.setVisibility(View.VISIBLE);
			// While the overlay is visible on a menu screen, slide swiping is disabled;
			// hideConnectionError restores it.
			if (!isNoMenuActivity()) {
				enableContentTouchOnly();
			}
		}
	}

	/**
	 * インジゲーター回し始める
	 */
	public void startIndicator(String tag, String title) {

		// Only the first of nested start calls shows the indicator; later calls just raise the
		// count.
		if (indicatorCount <= 0) {

			final RelativeLayout indicatorLayout = (RelativeLayout) findViewById(R.id.indicator_y_layout);
			if (indicatorLayout.getVisibility() != View.VISIBLE) {
				indicatorLayout.setVisibility(View.VISIBLE);
			}
			TextView indicatorTextView = (TextView) indicatorLayout.findViewById(R.id.indicator_text_view);
			// A null or empty title falls back to the default indicator text.
			if (StringUtils.isNotEmpty(title)) {
				indicatorTextView.setText(title);
			} else {
				indicatorTextView.setText(R.string.indicator_title_default);
			}

			// The rotation is built once per visible period; stopIndicatorWithHide sets it to null
			// so the next start builds it again.
			if (indicatorAnimation == null) {
				final ImageView circleImage = (ImageView) findViewById(R.id.indicator_circle_image_view);
				indicatorAnimation = AnimationUtils.loadAnimation(BaseCouponActivity.this, R.anim.indicator_rotate_45_animation);
				indicatorAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {

						// Each finished rotation loads and attaches a fresh one, which keeps the
						// circle spinning until the indicator stops.
						indicatorAnimation = AnimationUtils.loadAnimation(BaseCouponActivity.this, R.anim.indicator_rotate_45_animation);
						indicatorAnimation.setAnimationListener(this);
						circleImage.setAnimation(indicatorAnimation);
						// After the first rotation the layout background turns white.
						indicatorLayout.setBackground(getResources().getDrawable(R.color.white));
					}
				});
				circleImage.setAnimation(indicatorAnimation);
			}

			Logger.logDebug("インジゲーター:回し始める for " + tag);

		} else {
			Logger.logDebug("インジゲーター:すでに回しているため、今回は見逃す for " + tag);
		}

		// Example: two starts and one stop leave the count at 1, and the indicator stays visible.
		indicatorCount++;
		Logger.logDebug("インジゲーター数:" + indicatorCount);
	}

	/**
	 * インジゲーター停止
	 */
	public void stopIndicator(String tag) {

		stopIndicatorWithHide(tag, false);
	}

	/**
	 * インジゲーター停止 isHide:true 子Viewだけ非表示にする
	 */
	public void stopIndicatorWithHide(String tag, boolean isHide) {
		// Decrements first; the indicator is torn down only when the count reaches zero or below.
		indicatorCount--;
		Logger.logDebug("インジゲーター数:" + indicatorCount);

		if (indicatorCount <= 0) {
			if (indicatorAnimation != null) {
				indicatorAnimation.cancel();
				indicatorAnimation = null;
			}
			RelativeLayout indicatorLayout = (RelativeLayout) findViewById(R.id.indicator_y_layout);
			if (indicatorLayout.getVisibility() != View.GONE) {
				// With isHide, only the children are hidden and the layout, with any background it
				// has, stays visible.
				if (isHide) {
					for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
						indicatorLayout.getChildAt(i).setVisibility(View.GONE);
					}
				} else {
					indicatorLayout.setVisibility(View.GONE);
				}
			}
			TextView indicatorTextView = (TextView) indicatorLayout.findViewById(R.id.indicator_text_view);
			// The text is cleared so the next start shows only its own title or the default.
			indicatorTextView.setText("");
			Logger.logDebug("インジゲーター:停止する for " + tag);
		} else {
			Logger.logDebug("インジゲーター:ロジックがまだ残っているため、停止しない for " + tag);
		}
	}

	/**
	 * インジゲーターを回数に関わらず非表示にする
	 */
	public void hideIndicator() {
		// Hides the indicator without changing indicatorCount, so later start and stop calls still
		// count from the old value.
		findViewById(R.id.indicator_y_layout).setVisibility(View.GONE);
	}

	/*
	 * Indicator END
	 */


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// メニュー表示中またはメニューなし画面ではMenuキーを無視する
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
				&& (getSlidingMenu().isMenuShowing()
		        || Arrays.asList(noMenuActivities).contains(this.getClass()))) {
			// Returning true consumes the Menu key while the slide menu is open or on screens
			// without a menu.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}


	/**
	 * アクティビティを終了する
	 */
	public void finishActivity() {
        //他にActivityが残っている場合は次回のonRestart処理をスキップ
        skipRestart = activityStack.size() > 1;
		// The assignment above makes the screen revealed by this finish skip its onRestart checks
		// once, but only when other tracked activities remain.
		finish();
	}

	/*
	 * 遷移処理
	 */

	/**
	 * 起動済みの指定クラスのActivityを終了する
	 */
	protected void closeActivity(Class activityClass) {
		// Iterates over a copy and finishes every tracked instance whose class is exactly the
		// given one.
		for (Object activity : new ArrayList(activityStack)) {
			if (activity.getClass().equals(activityClass)) {
				((Activity) activity).finish();
			}
		}
	}

	/**
	 * Intentから受け渡しデータを受け取ったか
	 */
	protected boolean hasIntentData() {
		// False when no nested bundle was passed or when it lacks intentDataKey.
		return activityBundle != null && activityBundle.containsKey(intentDataKey);
	}

	/**
	 * 画面遷移結果を返す画面遷移
	 */
	protected void navigateTo(Class activityClass) {
		// Type 2 neither toggles the menu nor delays, and it does not reopen the current screen.
		navigate(activityClass, 2, null);
	}

	/**
	 * 前画面のActivityをスタックからなくし、transitionActivityClassのActivityに画面遷移
	 */
	protected void startActivityClearTop(Class transitionActivityClass) {
		// CLEAR_TOP with SINGLE_TOP brings an existing instance of the target forward and finishes
		// the activities above it.
		Intent intent = new Intent(this, transitionActivityClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		setResult(Activity.RESULT_OK, intent);
		startActivity(intent);
	}

	/**
	 * 画面遷移結果を返す画面遷移
	 */
	protected void navigateForResult(Class activityClass, int transitionType, Bundle sendData) {
		navigate(activityClass, transitionType, sendData);
	}

	/**
	 * メイン画面に遷移する
	 */
	protected void navigateHome() {
		// Guests go to the Felica screen; logged-in users go to the top screen.
		if (CouponTask.isGuest()) {
			navigateTo(YdCouponFelicaActivity.class);
		} else {
			navigateTo(YdCouponTopActivity.class);
		}
	}

	/**
	 * ゲーシックバンドル渡し画面遷移
	 */
	protected void navigateWithBundle(Class activityClass, Bundle bundle) {
		// Type 2 navigation that carries a bundle.
		navigate(activityClass, 2, bundle);
	}

	/**
	 * 定期メンテナンス中確認
	 */
	public void checkServiceState() {

		//定期メンテナンス中確認しない
		if (!this.needsServiceCheck) {
			// 保留中バージョンチェックがあれば本実施
			if(pendingVerUpCheck) {
				// Reached when no server check is due; a "later" choice stored by onDialogResult
				// is acted on here with the existing task.
				pendingVerUpCheck = false;
				serviceCheckTask.requestMasterData();
			}
			return;
		}

		//ネットワーク接続していない場合
		if (!AppUtils.isNetworkAvailable(this)) {
			// 接続エラーを表示する
			showOverlayView(R.layout.connection_error_view, null);
			// needsServiceCheck stays true, so the next onResume or the retry button tries again.
			return;
		}

		// A reachable network hides any earlier error overlay before the check starts.
		hideConnectionError();

		// Cleared before starting the task so that repeated onResume calls do not start it again.
		// Failures set the flag back to true in onServiceError.
		needsServiceCheck = false;

		//タスクオブジェクト
		if (serviceCheckTask != null && serviceCheckTask.getStatus() == AsyncTask.Status.RUNNING) {
			// Skips starting a second task while one is still running.
			Logger.logDebug("checkServiceStateLogic running now");
			return;
		}
		// A new task is created each time because an AsyncTask can be executed only once.
		serviceCheckTask = new ServerNotificationTask(this, this, serviceCheckFlag);
		serviceCheckTask.execute((Object) null);
	}

	/**
	 * Opens the WebView with Felica type "2" after syncing the cookie.
	 */
	public void openWebSiteType2(String url) {

		openWebView(url, "2");
	}

	/**
	 * (重要！)各画面遷移の共通処理
	 */
	@Override
	public void navigate(Class activityClass, int transitionType, Bundle bundle) {

		// Stored in the static field, so setupLayout in the next screen reads it to decide whether
		// to show the menu button.
		this.transitionType = transitionType;

		Logger.logDebug("activityClass:" + activityClass);

		if (activityClass == null) {
			return;
		}

		// Two classes act as markers here: the shopping app class launches the external app, and
		// this base class starts a GpcPlusEntryInfo request whose result opens a browser in
		// onServiceResponse.
		if (activityClass.equals(ShoppingAppActivity.class)) {
			openYodoShopApp();
			return;
		} else if (activityClass.equals(BaseCouponActivity.class)) {
			new GpcPlusEntryInfoTask(this, this).execute("0");
			return;
		}

		// スライドメニューを切り替える
		if (transitionType == 1
				|| transitionType == 5) {
			// Types 1 and 5 come from the slide menu, so the menu is toggled before the delayed
			// start below.
			toggle();
		}

		Logger.logDebug("mCurrentContents:" + getClass().toString());

		// 遷移タイプ4以外では同じ画面へ遷移しない
		if (transitionType != 4 && activityClass.equals(getClass())) {
			return;
		}

		// 接続エラー表示が必要な場合
		if (this.shouldShowConnectionError(activityClass)) {
			this.showConnectionError(true);
			return;
		}

		Map data = new HashMap();
		// Guests heading to a login-required screen are sent to login. The caller's bundle is
		// copied, not modified. Example: a guest opening PointDetail gets Login with
		// operation_nead_login false and login_intent_class set to PointDetail's name.
		if (this.requiresLogin(activityClass) && CouponTask.isGuest()) {
			// ログイン済みでない場合、ログインへ遷移する
			data.put("change_activity_handler_data_key_class", YdCouponLoginActivity.class);
			if (bundle != null) {
				bundle = new Bundle(bundle);
			} else {
				bundle = new Bundle();
			}
			if (isMyPageActivity(activityClass)) {
				bundle.putBoolean("operation_nead_login", true);
			} else {
				bundle.putBoolean("operation_nead_login", false);
			}
			// MyPage is never stored as the class to return to after login.
			if (!activityClass.equals(YdCouponMyPageActivity.class)) {
				bundle.putString("login_intent_class", activityClass.getName());
			}
		} else if (requiresPassCode(activityClass)) {
			// The passcode screen comes first unless the bundle carries check_success true, and it
			// receives the original target's name.
			if (bundle == null || !bundle.getBoolean("check_success")) {
				//パスコード未チェック時
				// 特定の画面に遷移するときはパスコードが必要になる
				data.put("change_activity_handler_data_key_class", YdCouponPassCodeActivity.class);
				if (bundle != null) {
					bundle = new Bundle(bundle);
				} else {
					bundle = new Bundle();
				}
				bundle.putString("passcode_intent_class", activityClass.getName());
			} else {
				data.put("change_activity_handler_data_key_class", activityClass);
			}
		} else {
			data.put("change_activity_handler_data_key_class", activityClass);
		}

		// The result code is chosen from the requested class, not the redirect target. The "none"
		// value makes the handler use startActivity instead of startActivityForResult.
		int resultCode = getResources().getInteger(R.integer.activity_result_code_none);

		if (activityClass.equals(YdCouponLoginActivity.class)) {
			resultCode = getResources().getInteger(R.integer.activity_result_code_login);
		} else if (activityClass.equals(YdCouponPassCodeActivity.class)) {
			resultCode = getResources().getInteger(R.integer.activity_result_code_passcode);
		}

		data.put("change_activity_handler_data_key_result_code", resultCode);


		// 新しいActivityに渡すBundle
		if (bundle != null) {
			data.put("change_activity_handler_data_key_bundle_data", bundle);
		}

		// Message code 1 tells ActivityChangeHandler to start the class, result code and bundle
		// packed in the map.
		Message msg = new Message();
		msg.obj = data;
		msg.what = 1;
		// Types 1 and 5 are delayed 300 ms, following the toggle() call made for the same types above.
		// The other types are dispatched immediately.
		if (transitionType == 1
				|| transitionType == 5) {
			// Types 1 and 5 start 300 ms later, after the menu toggle.
			changeHandler.sendMessageDelayed(msg, 300);
		} else {
			changeHandler.sendMessage(msg);
		}

	}

	/**
	 * Opens the WebView with Felica type "1" after syncing the cookie.
	 */
	public void openWebSiteType1(String url) {

		openWebView(url, "1");
	}

	@Override
	public void onServiceError(int responseId, int errorId, String title, String message) {
		Logger.logWarning("onFailed responseID:" + responseId);
		Logger.logWarning("onFailed errorId:" + errorId);
		switch (responseId) {
			// Failures of the FCM token auto-update and passcode status upload are ignored.
			case R.id.service_res_auto_update_fcm_token:
			case R.id.service_res_upload_pass_code_status:
				break;
			case R.id.service_res_delete_token_error:
				// A token deletion failure shows its dialog and ends handling through break, the
				// same way the get-token case ends with return.
				showDialog("dialog_tag_fcm_delete_token_error");
				break;
			case R.id.service_res_get_token_error:
				showDialog("dialog_tag_fcm_get_token_error");
				return;
			case R.id.service_res_getmasterdata:
			case R.id.service_res_getservernotification:
				// Re-arms the server check, then falls through to the generic result and data
				// error handling.
				needsServiceCheck = true;
				// 以降のエラー処理も行う
			default:
				// A result error whose message is the cannot-connect text shows the animated
				// banner; any other result error shows an error dialog.
				if (errorId == R.id.service_res_result_error) {
					if (message.equals(getString(R.string.dialog_message_can_not_connect_to_server))) {
						showConnectionError(true);
						return;
					}
					showErrorDialog(title, message);
					return;
				}
				// Data errors get an alert under the tag "resultdata_error"; other error IDs are
				// only logged.
				if (errorId == R.id.service_res_data_error) {
					showAlertDialog("resultdata_error", title, message);
					return;
				}
				Logger.logWarning("通信結果コードが未対応: " + errorId);
				return;
		}
	}

	/**
	 * Cookieを引き継いでWebViewで開く
	 */
	public void openWebView(String url, String feliCaType) {
		// The cookie is synced first so the WebView request carries the copied login cookie; the
		// title is always the Felica title text.
		syncGoldPointCookie();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", getResources().getString(R.string.felica_title_text));
		bundle.putString("feliCa", feliCaType);
		navigateWithBundle(YdCouponWebViewActivity.class, bundle);
	}

	/**
	 * URLが空でなければWebViewで開く
	 */
	protected void openWebPage(String url, String title) {
		// Nothing opens when the URL is null or empty; only a debug line is logged.
		if (StringUtils.isNotEmpty(url)) {
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("title", title);
			navigateWithBundle(YdCouponWebViewActivity.class, bundle);
		} else {
			Logger.logDebug("url null");
		}
	}

	/**
	 * URLが空でなければヘッダータイトル付きでWebViewで開く
	 */
	protected void openWebPageWithHeader(String url, String title, String headerTitle) {
		// Same as openWebPage, with an extra header_title entry for the WebView screen.
		if (StringUtils.isNotEmpty(url)) {
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("title", title);
			bundle.putString("header_title", headerTitle);
			navigateWithBundle(YdCouponWebViewActivity.class, bundle);
		} else {
			Logger.logDebug("url null");
		}
	}


	/**
	 * Empty default handlers for header buttons; subclasses override the ones their header uses.
	 */
	public void onHeaderBarButtonRightTitlePushed(View view) {
	}

	public void onHeaderBarButtonTopPushed(View v) {
		// The top and back header buttons both go to the home screen chosen by navigateHome.
		navigateHome();
	}

	public void onHeaderBarButtonBackPushed(View v) {
		navigateHome();
	}

	public void onHeaderBarButtonCancelPushed(View v) {
	}

	public void onHeaderBarButtonFavoritePushed(View v) {
	}

	public void onHeaderBarButtonClosePushed(View v) {
	}

	public void onHeaderBarButtonDeletePushed(View v) {
	}

	public void onHeaderBarButtonGpcQrcodeAndNumPushed(View v) {
	}

	public void onSlideMenuButtonClicked(View view) {
		// Opens or closes the sliding menu.
		toggle();
	}

	/**
	 * コンテンツを先頭までスクロールする
	 */
	protected void scrollToTop() {
		// Scrolls the first scrollable view found in the content; a list is reset by selecting
		// item 0 instead of scrolling.
		View scrollable = findScrollableView(mainLayoutBinding.contentContainer);
		if (scrollable instanceof AbsListView) {
			((AbsListView) scrollable).setSelection(0);
		} else if (scrollable != null) {
			scrollable.scrollTo(0, 0);
		}
	}

	/**
	 * Depth-first search that returns the first ScrollView or AbsListView found, visiting children
	 * in index order. Returns null when there is none.
	 */
	private static View findScrollableView(View view) {
		if (view instanceof ScrollView || view instanceof AbsListView) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findScrollableView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * 0から等倍への拡大アニメーションを開始する（pivotX, pivotY は絶対位置px）
	 */
	protected ScaleAnimation animateScale(View target, float pivotX, float pivotY) {
		// Grows the target from zero to full size over 300 ms around the given absolute pixel
		// point. The animation is returned so callers can attach listeners.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.ABSOLUTE, pivotX, Animation.ABSOLUTE, pivotY);
		scaleAnimation.setDuration(300);
		target.startAnimation(scaleAnimation);
		return scaleAnimation;
	}

	/**
	 * Returns null by default, so disableViews and enableViews do nothing unless a subclass maps
	 * the ID to views.
	 */
	protected View[] getViewsById(int id) {
		//既定では対象Viewなし
		return null;
	}

	/**
	 * Activityを非活性化 This will disable the current activity temporarily for e.g. when showing a dialog.
	 */
	public void disableViews(int id) {
		// Null or empty arrays are skipped; each returned view is disabled.
		View views[] = getViewsById(id);
		if (views != null && views.length > 0) {
			for (int i = 0; i < views.length; i++) {
				views[i].setEnabled(false);
			}
		}
	}

	/**
	 * 現在のActivityの無効化を解除する
	 */
	public void enableViews(int id) {
		View views[] = getViewsById(id);
		if (views != null && views.length > 0) {
			for (int i = 0; i < views.length; i++) {
				views[i].setEnabled(true);
			}
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Any visible connection banner is hidden when the screen leaves the foreground.
		showConnectionError(false);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Set by onBackPressed. Because it is static, the screen restarted after the back press
		// consumes it and skips its checks once.
		if (backPressedFlag) {
			backPressedFlag = false;
			return;
		}
		// Set by markSkipRestart or finishActivity; it is consumed the same way.
		if (skipRestart) {
			skipRestart = false;
			return;
		}

		// Re-arms the server check that the following onResume runs.
		needsServiceCheck = inConnectionCheckList(getClass());

		// The notification task is created even for guests, but it is executed only for logged-in
		// users.
		ServiceNotificationTask task = new ServiceNotificationTask(this, this);

		if (!CouponTask.isGuest()) {
			task.execute();
		}
	}

	/**
	 * バック操作禁止
	 */
	public void disableBackPress(int backDisableId) {
		// Both changes happen only for event IDs that isBackAllowedFor accepts.
		if (isBackAllowedFor(backDisableId)) {
			backPressEnabled = false;
		}
	}

	/**
	 * バック操作許可
	 */
	public void enableBackPress(int backEnableId) {
		if (isBackAllowedFor(backEnableId)) {
			backPressEnabled = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Stores any survey data from the intent extras on every resume.
		QuestionnaireHelper.storeSurveyFromBundle(getApplicationContext(), getIntent().getExtras());
		// Handlerに活性Activityを設定
		ActivityChangeHandler.setCurrentActivity(BaseCouponActivity.this);
		// Runs after setCurrentActivity because it reads the handler's current activity to find
		// this screen's menu index.
		updateUserInfoHeader();
		// チェック処理
		this.checkServiceState();
	}


	/**
	 * 接続エラーテキストをクリックした時に表示しない
	 */
	public void onConnectErrorLayoutPushed(View view) {
		// Tapping the banner hides it with the slide-out animation.
		showConnectionError(false);
	}

	/**
	 * 接続エラーを再接続
	 */
	@Override
	public void onClick(View v) {
		// The retry button re-arms the flag so checkServiceState contacts the server again instead
		// of returning early.
		switch (v.getId()) {
			case R.id.connection_retry:
				needsServiceCheck = true;
				checkServiceState();
				break;
		}
	}

	/**
	 * 接続エラー表示アニメーション終了時に実行する処理を行うクラス
	 */
	private class AnimationEndListener implements Animation.AnimationListener {
		/**
		 * showError selects the behaviour: true schedules the automatic hide, false finishes
		 * hiding the view.
		 */
		public AnimationEndListener(Handler handler, boolean showError) {
			this.showError = showError;
			this.handler = handler;
		}

		private Handler handler;

		private boolean showError;

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// After the show animation, a background thread waits 10 seconds, then posts message 2
			// so the handler hides the banner on the main thread.
			if (this.showError) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(10000);
						} catch (InterruptedException exception) {
							Logger.logWarning("animation sleep error");
						}

						// 一定時間後に接続エラーを閉じる
						Message msg = new Message();
						msg.obj = AnimationEndListener.this.showError;
						msg.what = 2;
						AnimationEndListener.this.handler.sendMessage(msg);
					}
				}).start();
			} else {
				// After the hide animation ends, the view is set to GONE and shifted down by 112
				// dp.
				setConnectionErrorVisible(false);
			}
		}
	}

	/**
	 * 画面遷移と接続エラーの非表示を行うハンドラ
	 */
	private static class ActivityChangeHandler extends Handler {
		/**
		 * Static, so it is shared by the handlers of all activities; onResume updates it.
		 */
		private static Activity currentActivity;

		static Activity getCurrentActivity() {
			return currentActivity;
		}

		public static void setCurrentActivity(Activity currentActivity) {
			ActivityChangeHandler.currentActivity = currentActivity;
		}

		@Override
		public void handleMessage(Message msg) {

			// Code 1 starts an activity from the map built in navigate; code 2 hides the
			// connection banner.
			switch (msg.what) {

				case 1:
					Map data = (Map) msg.obj;
					// Messages arriving within 500 ms of the last accepted one are dropped, which
					// discards double taps.
					if (allowClickNow()) {
						if (data != null && data.size() > 0) {

							Class intentClassToStart = (Class) data.get("change_activity_handler_data_key_class");
							Integer resultCode = (Integer) data.get("change_activity_handler_data_key_result_code");
							Bundle bundle = (Bundle) data.get("change_activity_handler_data_key_bundle_data");


							// Nothing starts unless both the class and the result code are
							// present.
							if (Objects.nonNull(intentClassToStart) && Objects.nonNull(resultCode)) {

								Intent intent = new Intent(currentActivity, intentClassToStart);
								// Opening the top screen clears the activities above an existing
								// instance of it.
								if (intentClassToStart == YdCouponTopActivity.class) {
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								}

								if (Objects.nonNull(bundle)) {
									// The bundle is nested under the key that onCreate reads into
									// activityBundle.
									intent.putExtra("activity_bundle_data_key", bundle);
								}

								try {
									// The "none" result code uses a plain start; any other code is
									// used as the request code.
									if (resultCode == currentActivity.getResources().getInteger(R.integer.activity_result_code_none)) {
										currentActivity.startActivity(intent);
									} else {
										currentActivity.startActivityForResult(intent, resultCode);
									}


								} catch (Exception ex) {
									// A failed start is only logged, so navigation silently does
									// nothing.
									Logger.logWarning(ex.getLocalizedMessage() + " " + ex.getCause());
								}
							}

						}
					}
					break;
				case 2:
					// The true flag from AnimationEndListener hides the banner on whichever
					// activity is current when the 10 seconds end.
					if ((boolean) msg.obj) {
						((BaseCouponActivity) currentActivity).showConnectionError(false);
					}
					break;

			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void registerFragment(MenuFragment fragment) {
		// The left menu fragment registers itself here so updateUserInfoHeader can refresh its
		// labels.
		menuFragmentLeft = fragment;
	}

	public void onSlideMenuEvent() {
	}

	@Override
	public void setRightMenuFragment(MenuFragment fragment) {
		menuFragmentRight = fragment;
	}

	public boolean isFelicaSupported() {
		// Asks the Felica library whether the device supports Felica.
		return Felica.isFelicaSupported();
	}

	public boolean isFelicaRegistered() {
		// Reads the code stored by syncFelicaStatus; the statuses ISSUE, DELETING and MISMATCH
		// count as registered.
		TaskStatus taskStatus = TaskStatus.fromCode(PrefUtils.readString(getApplicationContext(), "felica_status", ""));

		return taskStatus != null
				&&
				(taskStatus.equals(TaskStatus.ISSUE)
						|| taskStatus.equals(TaskStatus.DELETING)
						|| taskStatus.equals(TaskStatus.MISMATCH));
	}


	public boolean isFelicaIssued() {
		// Only ISSUE counts as issued.
		TaskStatus taskStatus = TaskStatus.fromCode(PrefUtils.readString(getApplicationContext(), "felica_status", ""));
		return taskStatus != null
				&& taskStatus.equals(TaskStatus.ISSUE);
	}

	public boolean isFelicaIssueStatusOk() {
		// Requires the issued status and a stored felica_issue_status of exactly "1"; an empty
		// value gives false.
		if (isFelicaIssued()) {
			String issueStatus = PrefUtils.readString(getApplicationContext(), "felica_issue_status", "");
			if (StringUtils.isEmpty(issueStatus)) {
				return false;
			}
			return issueStatus.equals("1");
		} else {
			return false;
		}
	}

	public boolean isGoogleMarket() {
		// Build-time resource flags that choose the store page used when the shopping app is
		// missing.
		return getResources().getBoolean(R.bool.isGoogleMarket);
	}

	public boolean isHuaweiMarket() {
		return getResources().getBoolean(R.bool.isHuaweiMarket);
	}

	protected void openYodoShopApp() {

		// Starts the shopping app by explicit component in a new task; if it is not installed, the
		// store page URL matching the market flags is opened instead.
		final String packageName = getString(R.string.yodoshop_package_name);

		// 外部アプリの起動
		try {
			Intent launchIntent = new Intent();
			launchIntent.setAction(Intent.ACTION_VIEW);
			launchIntent.setClassName(packageName, getString(R.string.yodoshop_package_activity_name));
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			launchIntent.setData(Uri.parse("shopapp://"));
			startActivity(launchIntent);
		} catch (ActivityNotFoundException e) {
			// The first store URL when isGoogleMarket is set, the second when isHuaweiMarket is
			// set, otherwise the third.
			if (isGoogleMarket()) {    //GooglePlayStore
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.yodoshop_googleplay_url)));
				startActivity(intent);
			} else if (isHuaweiMarket()) {// HuaweiStore
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.yodoshop_huaweistore_url)));
				startActivity(intent);
			} else {// KindleStore
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.yodoshop_kindlestore_url)));
				startActivity(intent);
			}
		}
	}

	@Override
	public void onServiceResponse(Object response, int responseId) {

		switch (responseId) {
			case R.id.service_res_auto_update_fcm_token:
				// After a successful token update, the pending new-token preference is removed.
				PrefUtils.removePreference(getApplicationContext(), "fcm_registration_token_onnewtoken");
				break;
			case R.id.service_res_checkloginstatus:
				// The login level drives the questionnaire consent handling and then a possible
				// redirect to login.
				int loginLevel = CheckLoginStatusTask.parseLoginLevel(response);
				QuestionnaireHelper.handleConsentAction(this, this, loginLevel);
				redirectToLoginIfNeeded(loginLevel);
				break;
			case R.id.service_res_getgpcplusentryinfo:
				//レスポンスデータ(usid)受け取る
				String usid = GpcPlusEntryInfoTask.getUsId(response);
				//URL取得
				String gpcPlusEntryUrl = MasterDataLoader.getWebUrlExtra("gpcPlusEntry");
				// The usid from the response is appended as a query parameter to the entry URL
				// from master data and opened in a browser.
				Uri uri = Uri.parse(gpcPlusEntryUrl + "?usid=" + usid);
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
				break;
			case R.id.service_res_getservernotification:
				// Maintenance re-arms the check; only RET_ERROR falls through to the master data
				// branch, and any other result ends here.
				ServerNotificationTask.ResultCode resultCode = serviceCheckTask.parseResponse(response);
				if (resultCode == ServerNotificationTask.ResultCode.RET_MAINTENANCE) {
					needsServiceCheck = true;
				}
				if (resultCode != ServerNotificationTask.ResultCode.RET_ERROR) {
					break;
				}
				// エラー時はマスターデータ取得後と同じ処理を行う
			case R.id.service_res_getmasterdata:
				// On login-required screens the login status is checked next; its result comes
				// back under the checkloginstatus ID.
				if (requiresLogin(this.getClass())) {
					new CheckLoginStatusTask(this, this, serviceCheckFlag).execute((Object) null);
				}
				break;
			case R.id.service_res_upload_pass_code_status:
				break;
			// Unhandled response IDs are logged along with the response text.
			default:
				// 未対応のレスポンスIDの場合
				Logger.logDebug("リスポンスID(" + responseId + ")に対する処理が該当クラスに未対応:\n" + (response == null ? "" : response.toString()));
				break;
		}
	}

	public void redirectToLoginIfNeeded(int loginLevel) {
		// Level 0 while the app still holds a logged-in session sends the user to login, with this
		// screen as the return target, and refreshes widgets.
		if (loginLevel == 0 && !CouponTask.isGuest()) {
			//ログイン画面へ遷移する
			Bundle bundle = new Bundle();
			bundle.putBoolean("operation_nead_login", true);
			bundle.putString("login_intent_class", this.getClass().getName());
			this.navigateForResult(YdCouponLoginActivity.class, 2, bundle);
			sendWidgetUpdate();
		}
	}

	protected void setupSlideMenu(boolean showSlideMenu) {

		if (showSlideMenu) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The menu leaves a quarter of the screen width visible; for example, 1080 px gives a
			// 270 px behind offset.
			int width = (int) (dm.widthPixels * 0.25);
			setBehindContentView(R.layout.slide_menu_frame);
			SlidingMenu slidingMenu = getSlidingMenu();
			// 影の幅
			slidingMenu.setShadowWidthRes(R.dimen.slide_menu_shadow_width);
			// 影ドロワブル
			slidingMenu.setShadowDrawable(R.drawable.common_shadow);
			//メニュー表示時に残すコンテンツ幅
			slidingMenu.setBehindOffset(width);
			// スライズ時暗黒比率 0.0f-1.0f
			slidingMenu.setFadeDegree(1.0f);
			// スライドモード
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			// スライド時のメニュー移動比率
			slidingMenu.setBehindScrollScale(0.0f);
			// スライド方向指定
			slidingMenu.setMode(SlidingMenu.LEFT);
		} else {
			// When no menu is set up, only full-screen swiping is enabled.
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);// スライドモード
		}
	}

	/**
	 * メインContentViewしか触ることだけ許可
	 */
	protected void enableContentTouchOnly() {
		//slidemenuタッチさせない
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}

	/*
	 * ユーザー情報をヘッダーに更新
	 */
	protected void updateUserInfoHeader() {

		// May be null on layouts without the user info text; the text update is then skipped.
		TextView userAccountInfoTextView = (TextView) findViewById(R.id.user_account_info_text_view_id);

		// Position of the current activity's class in slideMenuActivities, or -1 when it is not
		// listed; the current activity is the one registered in onResume.
		int menuIndex = Arrays.asList(slideMenuActivities).indexOf(ActivityChangeHandler.getCurrentActivity().getClass());
		// Position of the Felica settings entry; entries after it shift down by one when Felica is
		// unsupported.
		int startFelicaSettingIndex = Arrays.asList(slideMenuActivities).indexOf(YdCouponFelicaSettingActivity.class);

		if (!CouponTask.isGuest()) {
			String goldPointTitle;

			// When no customer info is cached for the customer key, neither the header nor the
			// menus are updated.
			GetCustomerInfoResponse.GetCustomerInfo customer = CustomerInfoRepository.getCustomerInfo(CouponTask.getCustomerKey());

			if (customer != null) {
				String userName = String.format(getString(R.string.user_info_header_bar_text_name), customer.getNameKanji1(), customer.getNameKanji2());

				if (userAccountInfoTextView != null) {
					goldPointTitle = userName + "　" + String.format(getString(R.string.user_info_header_bar_text_goldpoint), AppUtils.formatPoint(customer.getShowPoint()));
					userAccountInfoTextView.setText(goldPointTitle);
				}

				if (menuFragmentLeft != null) {
					Bundle bundle = new Bundle();
					bundle.putString(YdCouponSlideMenuFragment.menuNameKeys[0], userName + "の\nマイページ");
					bundle.putString(YdCouponSlideMenuFragment.menuNameKeys[2], getString(R.string.menu_point_cart_visible));
					if (menuIndex >= 0 && menuIndex < slideMenuActivities.length) {
						// Example: for the ElseInfo screen at position 7 on a device without
						// Felica, 7 is past the Felica settings position 5, so slide_back_img is
						// 6.
						bundle.putInt("slide_back_img", !isFelicaSupported() && menuIndex > startFelicaSettingIndex ? menuIndex - 1 : menuIndex);
					} else {
						bundle.putInt("slide_back_img", -1);
					}
					menuFragmentLeft.onResultReceived(bundle, 0);

					// The right fragment gets the same bundle plus the GPC state label.
					bundle.putString("menu_gpc_state", getString(R.string.menu_point_cart_visible));
					menuFragmentRight.onResultReceived(bundle, 0);
				}
			}

		} else {
			if (userAccountInfoTextView != null) {
				// Guests see the sign-up text, a login entry, and the card registration label.
				userAccountInfoTextView.setText(R.string.user_account_info_not_sign_up_text);
			}
			if (menuFragmentLeft != null) {
				Bundle bundle = new Bundle();
				bundle.putString(YdCouponSlideMenuFragment.menuNameKeys[0], getString(R.string.menu_login));
				bundle.putString(YdCouponSlideMenuFragment.menuNameKeys[2], getString(R.string.menu_point_cart_register));
				if (menuIndex >= 0 && menuIndex < slideMenuActivities.length) {
					bundle.putInt("slide_back_img", !isFelicaSupported() && menuIndex > startFelicaSettingIndex ? menuIndex - 1 : menuIndex);
				} else {
					bundle.putInt("slide_back_img", -1);
				}
				menuFragmentLeft.onResultReceived(bundle, 0);

				bundle.putString("menu_gpc_state", getString(R.string.menu_point_cart_register));
				menuFragmentRight.onResultReceived(bundle, 0);
			}
		}

	}

	public void sendWidgetUpdate() {

		// A broadcast with the app widget update action but no component or widget IDs.
		Intent intent = new Intent();
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		BaseCouponActivity.this.sendBroadcast(intent);
	}

	// Cookieからフェリカ状態を取得して保存する
	public TaskStatus syncFelicaStatus() {
		// Cookie names come from config values 4 to 7 and are read from the host in config value
		// 1. A missing or empty status cookie stores an empty felica_status and returns null.
		String feliCaStatusStr = getCookieValue(((CouponApplication) getApplicationContext()).getConfigValue(4));
		TaskStatus feliCaStatus = parseFelicaStatus(feliCaStatusStr);
		if (feliCaStatus != null) {
			PrefUtils.writeString(getApplicationContext(), "felica_status", feliCaStatus.getCode());
		} else {
			PrefUtils.writeString(getApplicationContext(), "felica_status", "");
		}

		// The card number, key ID and issue status are stored only for a status other than NONE;
		// otherwise all three are cleared.
		if (feliCaStatus != null && feliCaStatus != TaskStatus.NONE) {
			String identificationId = getCookieValue(((CouponApplication) getApplicationContext()).getConfigValue(5));
			String keyId = getCookieValue(((CouponApplication) getApplicationContext()).getConfigValue(6));
			String felicaIssueStatusStr = getCookieValue(((CouponApplication) getApplicationContext()).getConfigValue(7));
			PrefUtils.writeString(getApplicationContext(), "air_gpc_number", identificationId);
			PrefUtils.writeString(getApplicationContext(), "key_id", keyId);
			PrefUtils.writeString(getApplicationContext(), "felica_issue_status", felicaIssueStatusStr);
		} else {
			PrefUtils.writeString(getApplicationContext(), "air_gpc_number", "");
			PrefUtils.writeString(getApplicationContext(), "key_id", "");
			PrefUtils.writeString(getApplicationContext(), "felica_issue_status", "");
		}

		return feliCaStatus;
	}

	@Override
	public void onDialogAction(String tag, Bundle bundle) {

		// A forced update sets the static flag; the start-up and top screens finish, and other
		// screens go home.
		if (tag.equals("ver_up_force")) {
			forceUpdateRequired = true;
			if (this instanceof YdCouponStartUpActivity || this instanceof YdCouponTopActivity) {
				finishActivity();
			} else {
				navigateHome();
			}
		} else if (tag.equals("ver_up")) {
			// For the optional update dialog, this action continues to the master data request.
			serviceCheckTask.requestMasterData();
		}
	}

	@Override
	public void onDialogResult(String tag, Bundle bundle, int which, boolean checkBox) {
		if (tag.equals("ver_up")) {
			// The positive button requests master data now; the negative button opens the update
			// URL.
			switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					serviceCheckTask.requestMasterData();
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					// ストアボタン：更新URLを開く
					serviceCheckTask.openUpdateUrl();
					//チェック済みの場合、後でボタンの押下を保留する
					if(this.serviceCheckTask.getStatus() == AsyncTask.Status.FINISHED) {
						// If the check task has already finished, the master data request is
						// deferred until the next checkServiceState with no check due.
						this.pendingVerUpCheck = true;
					}
					break;
			}
		} else if (tag.equals("ver_up_force")) {
			// ストアボタン：更新URLを開く
			serviceCheckTask.openUpdateUrl();
			// A forced update acts only after the check task has finished, then finishes or goes
			// home like onDialogAction.
			if(this.serviceCheckTask.getStatus() == AsyncTask.Status.FINISHED) {
				forceUpdateRequired = true;
				if (this instanceof YdCouponStartUpActivity || this instanceof YdCouponTopActivity) {
					finishActivity();
				} else {
					navigateHome();
				}
			}
		}
	}

	/**
	 * Finds the first cookie with exactly this name. Example: from "a=1; b=; c=x=y", "b" and "c"
	 * both give "", "a" gives "1", and a missing name or no cookies gives null.
	 */
	public String getCookieValue(String targetName) {

		CookieManager cookieManager = CookieManager.getInstance();
		String cookieStr = cookieManager.getCookie(((CouponApplication) getApplicationContext()).getConfigValue(1));

		if (cookieStr != null) {
			String rows[] = cookieStr.split(";");
			for (String row : rows) {
				row = row.trim();

				String key_value[] = row.split("=");

				key_value[0] = key_value[0].trim();

				if (key_value[0].equals(targetName)) {
					if (key_value.length == 2) {
						return key_value[1];
					} else {
						return "";
					}
				}
			}
		}

		return null;
	}

	public int getIndicatorCount() {

		return indicatorCount;
	}

	/*
	 * Hide the connection error view
	 */
	public void hideConnectionError() {
		// The overlay is made invisible but left in the container; showOverlayView removes it
		// later. Slide swiping is restored on menu screens.
		if (errorOverlayLayout != null) {
			errorOverlayLayout.setVisibility(View.INVISIBLE);
			if (!isNoMenuActivity()) {
				enableSlideMenu();
			}
		}
	}

	/**
	 * 接続エラー表示をアニメーション付きで切り替える
	 */
	public void showConnectionError(boolean isConnectError) {

		View connectionErrorLayout = findViewById(R.id.connection_error_layout);
		if (connectionErrorLayout == null) {
			return;
		}
		TranslateAnimation translateAnimation;
		if (isConnectError) {
			// Asking to show a banner that is already visible does nothing, so the 10-second
			// auto-hide is not restarted.
			if (connectionErrorLayout.getVisibility() == View.VISIBLE) {
				return;
			}
			connectionErrorLayout.setVisibility(View.VISIBLE);
			// Slides up from 112 dp below its place; the listener then schedules the automatic
			// hide.
			translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, dpToPx(this, 112), Animation.ABSOLUTE, 0);
			translateAnimation.setAnimationListener(new AnimationEndListener(this.changeHandler, true));
		} else {
			if (connectionErrorLayout.getVisibility() == View.GONE) {
				return;
			}
			// Set to GONE before the slide-down so that a repeated hide request returns early.
			connectionErrorLayout.setVisibility(View.GONE);
			translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, dpToPx(this, 112));
			translateAnimation.setAnimationListener(new AnimationEndListener(this.changeHandler, false));
		}
		translateAnimation.setDuration(300);// 设置动画持续时间
		// fillAfter keeps the view at the animation's end position.
		translateAnimation.setFillAfter(true);
		Interpolator interpolator = AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_decelerate_interpolator);
		translateAnimation.setInterpolator(interpolator);
		connectionErrorLayout.setAnimation(translateAnimation);
	}

	/**
	 * バック操作が許可されている場合のみ戻る
	 */
	@Override
	public void onBackPressed() {
		// When back is disabled, the press is ignored; otherwise the static flag makes the
		// revealed screen skip its onRestart checks.
		if (backPressEnabled) {
			backPressedFlag = true;
			super.onBackPressed();
		}
	}
}
