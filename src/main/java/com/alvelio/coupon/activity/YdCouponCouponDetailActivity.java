/*
 * Shows one coupon's details and lets the user save it as a favorite or scan a QR code for it.
 * onCreate reads the coupon and store ids from activityBundle and starts CouponDetailLoader; its
 * result arrives in onServiceResponse, and bindCouponDetail then fills the views and builds
 * couponInfo, which startScanner later hands to CaptureActivity. onResume and the panel and
 * animation callbacks call resolveLoginState, which also sets which buttons are enabled, so button
 * state follows login and favorite status. Saving a favorite either opens the login screen or
 * plays the success animation, and only when that animation ends is the entry written to
 * CouponFavoriteStore and the badge count raised.
 */
package com.alvelio.coupon.activity;

import app.common.Logger;
import util.CouponDetail;
import util.ImageLoader;
import app.common.PrefUtils;
import app.common.StringUtils;

import task.CouponDetailLoader;
import session.UserSession;
import favorite.CouponFavoriteStore;
import model.FavoriteEntry;
import master.AreaHelper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alvelio.coupon.R;
import com.alvelio.coupon.service.entity.GetCouponDetailResponse;
import com.alvelio.coupon.zxing.CaptureActivity;
import com.alvelio.coupon.zxing.camera.open.OpenCameraInterface;
import com.alvelio.coupon.zxing.camera.open.OpenCameraManager;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * activityBundle, navigate, showDialog, permissionRequestCode, backPressEnabled, mainLayoutBinding
 * and animateScale are not declared here, so they come from supertypes.
 */
public class YdCouponCouponDetailActivity extends BaseCouponActivity {

	/**
	 * Set only by resolveLoginState while a user is logged in; CouponFavoriteStore calls use it as
	 * the owner key, and it stays null before the first login check.
	 */
	private String loginUserId = null;
	private String couponId = null;
	private String memberStoreId = null;
	private String couponName = null;
	/**
	 * Raw group type from the detail response, copied into each saved favorite; it stays null
	 * until bindCouponDetail has run.
	 */
	private String groupType = null;
	private String storeImageUrl = null;

	private Button couponUseButton = null;
	private Button favoriteButton = null;
	private Button openPanelButton = null;
	private Button scanButton = null;
	private Button topHeaderButton = null;
	private Button favoriteHeaderButton = null;

	private ScrollView scrollView = null;
	private Button closeButton = null;

	private ImageView thumbnailView = null;
	private ImageView backgroundImageView = null;
	private ViewGroup contentContainer = null;
	private ViewGroup confirmPanel = null;
	private ViewGroup successPanel = null;

	/**
	 * Mirrors the number in the favorite badge; registerFavorite adds one to it instead of
	 * re-reading the store.
	 */
	private int favoriteCount = 0;
	/**
	 * Touch points recorded by the scroll view listener in showConfirmPanel and compared on
	 * ACTION_UP to tell a tap from a drag.
	 */
	private float touchDownY = 0;
	private float touchDownX = 0;
	private float currentTouchY = 0;

	/**
	 * Static, so every instance of this screen shares it; while true, the next badge update with a
	 * positive count runs the badge scale step, and updateFavoriteCount then clears it.
	 */
	private static boolean loading = false;
	/**
	 * Becomes true after the first fitting attempt, so the text of the favorite button is fitted
	 * only once.
	 */
	private boolean textFitted = false;
	private boolean cameraAvailable = false;
	/**
	 * Written by probeCamera and passed to CaptureActivity under the "isfrontcamere" key.
	 */
	private boolean usingFrontCamera = false;

	/**
	 * Built by bindCouponDetail and serialized into the scanner bundle; it is null until the
	 * detail response has arrived.
	 */
	private CouponDetail couponInfo = null;

	/**
	 * LOGIN_COUPON_USE means logged in with this coupon already saved, LOGIN_COUPON_NON means
	 * logged in without it saved, and LOGIN_NON means no user is logged in.
	 */
	private enum LoginState {
		LOGIN_COUPON_USE, LOGIN_COUPON_NON, LOGIN_NON;
	}

	@Override
	protected boolean isBackAllowedFor(int event) {
		// Back is allowed for every event value.
		return true;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {

			case R.id.coupon_use:
				openShopDetail();
				break;

			case R.id.favorite:
				// Saving a favorite goes through the login check first.
				requireLogin(favoriteButton);
				break;

			case R.id.open_panel:
				// scanButton is disabled while the panel is shown or a scan is starting, so this
				// also blocks reopening the panel then.
				if (scanButton.isEnabled())
					showConfirmPanel();
				break;

			case R.id.scan:
				// Disabling the button stops repeated taps from stacking scan attempts; onResume
				// or the cancel button of the permission dialog enables it again.
				if (confirmPanel.getVisibility() == View.GONE) {
					scanButton.setEnabled(false);
					checkCameraPermissionAndScan();
				}
				break;

			case R.id.close:
				hideConfirmPanel(v);
				break;
		}
	}

	@Override
	public void onHeaderBarButtonTopPushed(View aActView) {
		if (topHeaderButton.isEnabled())
			scrollToTop();
	}

	@Override
	public void onHeaderBarButtonFavoritePushed(View aActView) {
		if (favoriteHeaderButton.isEnabled())
			navigate(YdCouponFavoriteListActivity.class, 2, null);
	}

	@Override
	protected View[] getViewsById(int flags) {
		// The same two header buttons are returned for any flags value.
		return new View[] { favoriteHeaderButton, topHeaderButton };
	}

	@Override
	protected void setupContentView() {
		// Attaches the detail layout to the base screen's content container.
		getLayoutInflater().inflate(R.layout.coupon_detail, mainLayoutBinding.contentContainer, true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		favoriteHeaderButton = (Button)findViewById(R.id.headerBarButtonFavorite);
		favoriteHeaderButton.setVisibility(View.VISIBLE);
		setMenuButtonVisibility(View.GONE);

		topHeaderButton = (Button)findViewById(R.id.headerBarButtonTop);
		topHeaderButton.setVisibility(View.VISIBLE);

		couponUseButton = (Button)findViewById(R.id.coupon_use);
		couponUseButton.setOnClickListener(this);

		favoriteButton = (Button)findViewById(R.id.favorite);
		favoriteButton.setOnClickListener(this);

		openPanelButton = (Button)findViewById(R.id.open_panel);
		openPanelButton.setOnClickListener(this);

		scanButton = (Button)findViewById(R.id.scan);
		scanButton.setOnClickListener(this);

		LayoutInflater inflater = LayoutInflater.from(this);

		// Both panels are inflated without a parent and added to contentContainer on top of the
		// detail content; the rest of the class reads confirmPanel as hidden when it is GONE.
		confirmPanel = (ViewGroup)inflater.inflate(R.layout.coupon_detail_confirm_panel, null);
		contentContainer = (ViewGroup)findViewById(R.id.contentContainer);
		contentContainer.addView(confirmPanel);

		successPanel = (ViewGroup)inflater.inflate(R.layout.coupon_detail_favorite_success_message, null);
		contentContainer.addView(successPanel);

		closeButton = (Button)findViewById(R.id.close);
		closeButton.setOnClickListener(this);

		// Set before any count is shown, so the first positive badge update after opening runs the
		// badge scale step.
		setLoading(true);

		if (activityBundle != null) {

			couponId = activityBundle.getString("coupon_id");
			memberStoreId = activityBundle.getString("member_id");
			storeImageUrl = activityBundle.getString("store_img_url");

			// Both ids are needed for the request. Otherwise "coupon_id_empty" is shown, and
			// onDialogAction finishes the screen.
			if (StringUtils.isNotEmpty(couponId) && StringUtils.isNotEmpty(memberStoreId))
				new CouponDetailLoader(this, this).execute(couponId, memberStoreId);
			else
				showDialog("coupon_id_empty");

		} else {
			// Without a bundle the ids are empty, no request is sent and no dialog is shown.
			couponId = "";
			memberStoreId = "";
			storeImageUrl = "";
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Fitting needs the button's laid-out width, which exists once the window has focus.
		if (!textFitted)
			textFitted = fitButtonText(favoriteButton);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Besides returning the state, resolveLoginState enables the buttons; a logged-out user
		// gets an empty, hidden badge.
		LoginState loginState = resolveLoginState();
		if (loginState == LoginState.LOGIN_COUPON_USE || loginState == LoginState.LOGIN_COUPON_NON) {
			refreshFavoriteCount();
		} else {
			updateFavoriteCount(0);
		}
		// Re-enables scanning after returning from the scanner, the settings screen or the login
		// screen.
		scanButton.setEnabled(true);
	}

	@Override
	public void onRequestPermissionsResult(
		int requestCode, String[] permissions, int[] grantResults) {

		// An empty result, as from an interrupted request, is ignored.
		if (grantResults.length <= 0)
			return;

		// A denial does nothing further, so scanning starts only when the first result is granted.
		if (requestCode == permissionRequestCode) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
				startScanner();
		}
	}

	@Override
	public void onDialogAction(String tag, Bundle aBundle) {
		super.onDialogAction(tag, aBundle);
		// onDialogResult below checks the same two tags, so either dialog callback closes the
		// screen.
		if (tag.equals("resultcd_error") || tag.equals("coupon_id_empty"))
			finishActivity();
	}

	@Override
	public void onDialogResult(String tag, Bundle aBundle, int which, boolean flag) {
		super.onDialogResult(tag, aBundle, which, flag);
		if (tag.equals("resultcd_error") || tag.equals("coupon_id_empty"))
			finishActivity();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == getResources().getInteger(R.integer.coupon_detail_qr)
			&& resultCode == Activity.RESULT_OK) {

			// no follow-up for this request
		} else if (requestCode == getResources().getInteger(R.integer.coupon_detail_login)
			&& resultCode == Activity.RESULT_OK) {

			// resolveLoginState also refreshes the buttons. If the coupon is not saved yet, the
			// favorite flow is retried and now finds a logged-in user; in any other state the
			// "add_favorite_exist" dialog is shown.
			if (resolveLoginState() == LoginState.LOGIN_COUPON_NON)
				requireLogin(favoriteButton);
			else
				showDialog("add_favorite_exist");
		}
	}

	@Override
	public void onServiceResponse(Object respone, int responseid) {
		// Only the coupon detail response is handled here; other responses go to the base class.
		if (responseid == R.id.service_res_getcoupondetail)
			bindCouponDetail((GetCouponDetailResponse)respone);
		else
			super.onServiceResponse(respone, responseid);
	}

	@Override
	public void onServiceError(int responseid, int status, String errcode, String errmsg) {
		// A failed detail request logs the ids and closes the screen without showing a dialog.
		if (responseid == R.id.service_res_getcoupondetail) {
			Logger.logWarning("onFailed responseID:" + responseid);
			Logger.logWarning("onFailed errorId:" + status);
			finishActivity();
		} else
			super.onServiceError(responseid, status, errcode, errmsg);
	}

	/**
	 * Static accessors for the loading flag shared by all instances.
	 */
	public static boolean isLoading () {
		return loading;
	}

	public static void setLoading (boolean value) {
		loading = value;
	}

	@Override
	public void onBackPressed() {
		// When back is disabled and the panel is hidden, back does nothing.
		if (backPressEnabled && confirmPanel.getVisibility() == View.GONE)
			super.onBackPressed();
		else if (confirmPanel.getVisibility() == View.VISIBLE)
			hideConfirmPanel(confirmPanel);
	}

	private void checkCameraPermissionAndScan() {

		// if sdk version >= 23
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			// if not have camera permission
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED) {
				requestCameraPermission();
			// if have camera permission
			} else {
				startScanner();
			}

		// if sdk version < 23
		} else {
			startScanner();
		}
	}

	private void startScanner() {

		// The camera is probed on every scan, so an unavailable camera leads to the "no_cameras"
		// dialog instead of opening the scanner.
		cameraAvailable = isCameraUsable();

		if (cameraAvailable) {
			Bundle bundle = new Bundle();
			// couponInfo is whatever bindCouponDetail has set so far, possibly null.
			bundle.putSerializable(BaseCouponActivity.intentDataKey, couponInfo);
			bundle.putBoolean("isfrontcamere", usingFrontCamera);
			navigate(CaptureActivity.class, 2, bundle);
		} else {
			showDialog("no_cameras");
		}
	}

	private void requestCameraPermission() {
		// Three outcomes: explain and ask again, ask directly on the first request, or send the
		// user to the app settings. The builder is shown only in the first and third cases.
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.permissionTheme));
		builder.setTitle("\u30ab\u30e1\u30e9\u306e\u5229\u7528");
		builder.setMessage("QR\u30b3\u30fc\u30c9\u3092\u8aad\u307f\u53d6\u308b\u305f\u3081\u306b\u30ab\u30e1\u30e9\u3092\u5229\u7528\u3057\u307e\u3059");
		// Not cancelable, so the user must press one of the dialog's buttons.
		builder.setCancelable(false);

		// if already denied permission, show "ok" text
		if (ActivityCompat.shouldShowRequestPermissionRationale(
			YdCouponCouponDetailActivity.this,
			Manifest.permission.CAMERA)) {

			// This branch has only a positive button; pressing it makes the system permission
			// request.
			builder.setPositiveButton(R.string.label_ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							ActivityCompat.requestPermissions(
								YdCouponCouponDetailActivity.this,
								new String[]{Manifest.permission.CAMERA},
								permissionRequestCode);
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();

		// if first time select permission, show dialog directly
		} else if (PrefUtils.readBoolean(
				   getApplicationContext(), "initial_permission_camera", true)) {

			PrefUtils.writeBoolean(
				getApplicationContext(), "initial_permission_camera", false);
			ActivityCompat.requestPermissions(
				YdCouponCouponDetailActivity.this,
				new String[]{Manifest.permission.CAMERA}, permissionRequestCode);

		// if never ask again been clicked, show setting text
		} else {
			// Opens the system details screen for this package and shows a long toast. The scan
			// button stays disabled until onResume enables it again.
			builder.setPositiveButton(R.string.goto_setting,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
							Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
							Uri.parse("package:" + getPackageName())
						);
						startActivity(intent);
						Toast.makeText(
							YdCouponCouponDetailActivity.this,
							"\u30a2\u30d7\u30ea\u60c5\u5831\u306e\u300c\u6a29\u9650\u300d\u307e\u305f\u306f\u300c\u8a31\u53ef\u300d\u304b\u3089\u30ab\u30e1\u30e9\u3092\u6709\u52b9\u306b\u3057\u3066\u304f\u3060\u3055\u3044",
							Toast.LENGTH_LONG).show();
					}
				});

			builder.setNegativeButton(
				R.string.label_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Re-enabled here because the scan tap disabled the button before this
						// dialog appeared.
						scanButton.setEnabled(true);
					}
				});

			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Opens a camera only to test availability and releases it at once, because
	 * android.hardware.Camera can be held by only one client. A RuntimeException from opening or
	 * querying releases any opened camera and reports false.
	 */
	public synchronized boolean probeCamera() {
		Camera theCamera = null;
		try {
			OpenCameraInterface cameraManager = new OpenCameraManager().build();
			theCamera = cameraManager.open();

			if (theCamera == null) {
				return false;
			}

			// Whether the opened camera faces front is kept for the scanner bundle.
			usingFrontCamera = cameraManager.isFrontCamera();
			Logger.logDebug("isFrontCamera:" + usingFrontCamera);

			theCamera.release();
			return true;
		}
		catch (RuntimeException e) {
			if (theCamera != null) {
				theCamera.release();
			}
			return false;
		}
	}

	public boolean isCameraUsable() {
		boolean canUse = probeCamera();
		Logger.logDebug("isCameraCanUse canUse:" + canUse);
		return canUse;
	}

	/**
	 * Shrinks the text size 1 px at a time until the measured width fits the button width or the
	 * floor of 10 is reached. For example, a 200 px wide button with text measuring 230 at size 14
	 * tries 13, 12 and so on until the width is 200 or less. The size is written back in pixels
	 * only when it changed. Every path returns true, including a null button, so the caller
	 * attempts this once.
	 */
	private boolean fitButtonText(Button aButton) {
		if (aButton != null) {
			Paint p = new Paint();
			float tsizeMin = 10;
			float theLineBrk = aButton.getWidth();
			float tsize = aButton.getTextSize();
			boolean changed = false;
			p.setTextSize(tsize);
			float ftsize = p.measureText(aButton.getText().toString()); // 文字列表示幅
			while(theLineBrk < ftsize) {                                     // 文字列がボタンからはみ出るうちは
				if(tsizeMin >= tsize) {                                       // 文字サイズ下限を設けてそれ以下にならない
					tsize = tsizeMin;
					changed = true;
					break;
				}
				tsize = tsize - 1;                                   // 文字サイズ
				p.setTextSize(tsize);
				ftsize = p.measureText(aButton.getText().toString());
				changed = true;
			}
			if(changed)
				aButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsize);          // 文字サイズを再設定する。
			return true;                                                   // ノーチェック-->フィット終了
		}
		return true;
	}

	/**
	 * Passes the target size to the inherited animateScale; the listener attached here does
	 * nothing when the animation ends.
	 */
	private void scaleView (View targetView, float newWidth, float newHeight) {
		ScaleAnimation scaleAnimation = animateScale(targetView, newWidth, newHeight);
		scaleAnimation.setAnimationListener(new AnimationListenerAdapter() {
			@Override
			public void onAnimationEnd(Animation arg0) {
				// do nothing
			}
		});
	}

	/**
	 * Opens the shop screen for the store id and image URL received in activityBundle.
	 */
	private void openShopDetail () {
		Bundle bundle = new Bundle();
		bundle.putString("shop_id", memberStoreId);
		bundle.putString("shop_image_url", storeImageUrl);
		navigate(
			YdCouponShopDetailActivity.class, 2, bundle);
	}

	private void refreshFavoriteCount() {
		// A count of zero or less hides the badge.
		int count = CouponFavoriteStore.countFavorites(loginUserId);
		if (count > 0)
			updateFavoriteCount(count);
		else
			updateFavoriteCount(0);
	}

	private void updateFavoriteCount (int count) {
		TextView favoriteCountText = (TextView)findViewById(R.id.favoriteCount);
		if (count > 0) {
			favoriteCount = count;
			favoriteCountText.setText(String.valueOf(count));
			favoriteCountText.setVisibility(View.VISIBLE);
			// measure(0, 0) uses UNSPECIFIED specs, so a measured height exists even before
			// layout; half of it is used as both target sizes.
			if(isLoading()) {

				favoriteCountText.measure(0, 0);
				scaleView(favoriteCountText,
					favoriteCountText.getMeasuredHeight()/2,
					favoriteCountText.getMeasuredHeight()/2);
			}
			// Cleared so later refreshes, such as in onResume, do not rerun the badge scale step.
			setLoading(false);
		} else {
			favoriteCount = 0;
			favoriteCountText.setText("");
			favoriteCountText.setVisibility(View.GONE);
			setLoading(false);
		}
	}

	/**
	 * Marks loading so the badge update at the end runs the scale step. The timestamp pattern is
	 * yyyy/MM/dd, a U+3000 space, then HH:mm:ss.
	 */
	private void registerFavorite () {
		FavoriteEntry newEntry = new FavoriteEntry();
		setLoading(true);
		newEntry.setCouponId(couponId);
		newEntry.setMemberStoreId(memberStoreId);
		newEntry.setGroupType(groupType);
		SimpleDateFormat timeStamp = new SimpleDateFormat("yyyy/MM/dd" + "\u3000" + "HH:mm:ss");
		Date currentTime = new Date();
		newEntry.setDate(timeStamp.format(currentTime));
		CouponFavoriteStore.add(loginUserId, newEntry);
		// The local count plus one is used, so the badge matches the store only if favoriteCount
		// was in sync beforehand.
		updateFavoriteCount(favoriteCount + 1);
	}

	/**
	 * A logged-in user gets the success animation, and saving happens when it ends; otherwise the
	 * login screen opens, and onActivityResult resumes the flow after a successful login.
	 */
	private void requireLogin (View buttonView) {
		if (UserSession.isLoggedIn()) {
			showFavoriteSuccess(successPanel);
		} else {
			Bundle bundle = new Bundle();
			bundle.putBoolean("operation_nead_login", true);
			navigate(
				YdCouponLoginActivity.class, 2, bundle);
		}
	}

	/**
	 * Side effects: caches the user id and sets every button; the favorite button is disabled only
	 * when this coupon and store pair is already saved.
	 */
	private LoginState resolveLoginState () {
		if (UserSession.isLoggedIn()) {
			loginUserId = UserSession.getUserId();
			if (CouponFavoriteStore.contains(loginUserId, couponId, memberStoreId)) {
				setButtonsEnabled(true, false, true, true);
				return LoginState.LOGIN_COUPON_USE;
			} else {
				setButtonsEnabled(true, true, true, true);
				return LoginState.LOGIN_COUPON_NON;
			}
		} else {
			setButtonsEnabled(true, true, true, true);
			return LoginState.LOGIN_NON;
		}
	}

	/**
	 * An enabled favorite button gets white text on the login background. When disabled, it turns
	 * grey only while the confirm panel is hidden, so opening the panel, which disables every
	 * button, leaves the button's look unchanged.
	 */
	private void setButtonsEnabled (
			boolean couponUseEnabled, boolean favoriteEnabled, boolean openPanelEnabled, boolean scanEnabled) {

		couponUseButton.setEnabled(couponUseEnabled);
		favoriteButton.setEnabled(favoriteEnabled);
		if (favoriteEnabled) {
			favoriteButton.setTextColor(getResources().getColor(R.color.white));
			favoriteButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_button));
		} else {
			if (confirmPanel.getVisibility() == View.GONE) {
				favoriteButton.setTextColor(getResources().getColor(R.color.inactive_tab_text_color));
				favoriteButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.coupon_detail_button));
			}
		}
		openPanelButton.setEnabled(openPanelEnabled);
		scanButton.setEnabled(scanEnabled);
	}

	/**
	 * Direction 0 fades in and direction 1 fades out. With no fill, the view returns to full
	 * opacity after the fade, so callers must set visibility themselves. The animation starts
	 * before callers attach a listener, which still receives the end event.
	 */
	private AlphaAnimation fadeView (View targetView, int direction, long duration) {
		AlphaAnimation aa = null;
		switch (direction) {
			case 0:
				aa = new AlphaAnimation(0 , 1);
				break;
			case 1:
				aa = new AlphaAnimation(1 , 0);
				break;
		}
		aa.setDuration(duration);
		aa.setFillEnabled(false);
		aa.setFillAfter(false);
		targetView.startAnimation(aa);
		return aa;
	}

	/**
	 * Acts only from the hidden state. The panel becomes visible and every button is disabled at
	 * once, but the tap listeners are installed only after the 200 ms fade-in ends.
	 */
	private void showConfirmPanel () {

		if (confirmPanel.getVisibility() == View.GONE) {

			confirmPanel.setVisibility(View.VISIBLE);
			setButtonsEnabled(false, false, false, false);
			fadeView(confirmPanel, 0, 200).setAnimationListener(new AnimationListenerAdapter () {
				@Override
				public void onAnimationEnd(Animation animation) {
					// A touch counts as a tap when the finger moved less than 18.5 px on both
					// axes. A touch from (100, 300) ending at (110, 310) gives differences of -10
					// and -10, so the panel hides and the event is consumed; a 40 px drag returns
					// false and the scroll goes on. Y uses the last move position, while X uses
					// the up event.
					scrollView = (ScrollView) findViewById(R.id.scrollView);
					scrollView.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
									touchDownY = event.getY();
									currentTouchY = touchDownY;
									touchDownX = event.getX();
									break;

								case MotionEvent.ACTION_MOVE:
									currentTouchY = event.getY();
									break;

								case MotionEvent.ACTION_UP:
								case MotionEvent.ACTION_CANCEL:
									float diffY = touchDownY - currentTouchY;
									float diffX = touchDownX - event.getX();
									if (diffY > -18.5f && diffY < 18.5f && diffX > -18.5f && diffX < 18.5f) {
										hideConfirmPanel(confirmPanel);
										return true;
									}
									break;
							}
							return false;
						}
					});

					// touch other area event
					confirmPanel.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View view, MotionEvent event) {
							switch (event.getAction()) {

								case MotionEvent.ACTION_UP:
									hideConfirmPanel(view);
									break;
							}
						return true;
						}
					});
				}
			});
		}
	}

	/**
	 * Ignores null or non-visible views, so listeners left attached after the panel hides have no
	 * effect. Whichever visible view is passed, confirmPanel is the one faded out. The buttons are
	 * restored to match the login state before the panel is set to GONE.
	 */
	private void hideConfirmPanel (View v) {
		if (v != null && v.getVisibility() == View.VISIBLE) {
			fadeView(confirmPanel, 1, 200).setAnimationListener(new AnimationListenerAdapter () {
				@Override
				public void onAnimationEnd(Animation arg0) {
					if (resolveLoginState() == LoginState.LOGIN_COUPON_USE) {
						setButtonsEnabled(true, false, true, true);
					} else {
						setButtonsEnabled(true, true, true, true);
					}
					if (confirmPanel != null)
						confirmPanel.setVisibility(View.GONE);
				}
			});
       }
	}

	/**
	 * All pivots are absolute pixels (Animation.ABSOLUTE). Timeline: s1 holds scale 1 for 0–200 ms; s2 shrinks
	 * to 0.8 x 0.9 over 200–600 ms; s3 shrinks to 0.1 toward the header favorite button over
	 * 400–1000 ms; a1 fades out over 550–1200 ms. The set ends at 1200 ms.
	 */
	private AnimationSet createFavoriteAnimation (View targetView) {
		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		float headerHeight = getResources().getDimensionPixelSize(R.dimen.headerHeight);
		// Negative, so the pivot for s2 sits ten spacing units above the view's top.
		float successPanelHeight = -getResources().getDimensionPixelSize(R.dimen.spacing_normal) * 10;
		// Pivot near the right screen edge: with a width of 1080 and a header button 120 wide, toX
		// = 1080 - 120/8.5 ≈ 1065.9.
		float toX = display.getWidth() - favoriteHeaderButton.getWidth()/8.5f;
		// The integer half of the button height cancels out, so this is about half the header
		// height; a header of 150 and a button of 100 gives 50 + (75 - 50) = 75.
		float toY = favoriteHeaderButton.getHeight()/2 + (headerHeight/2 - favoriteHeaderButton.getHeight()/2);

		// false lets each child keep its own interpolator.
		AnimationSet set = new AnimationSet(false);

		// An identity scale that, with fill after, holds the view at full size until s2 begins.
		ScaleAnimation s1 = new ScaleAnimation(1f, 1f, 1f,  1f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, targetView.getHeight());
		s1.setStartOffset(0);
		s1.setDuration(200);
		s1.setFillAfter(true);

		ScaleAnimation s2 = new ScaleAnimation(1f, 0.8f, 1f,  0.90f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, successPanelHeight);
		s2.setStartOffset(200);
		s2.setDuration(400);
		s2.setFillAfter(true);

		ScaleAnimation s3 = new ScaleAnimation(1f, 0.1f, 1f,  0.1f, Animation.ABSOLUTE, toX, Animation.ABSOLUTE, toY);
		s3.setStartOffset(400);
		s3.setDuration(600);
		s3.setFillAfter(true);

		// No fill, so the panel returns to full opacity afterwards; the end listener in
		// showFavoriteSuccess hides it.
		AlphaAnimation a1 = new AlphaAnimation(1f, 0f);
		a1.setStartOffset(550);
		a1.setDuration(650);
		a1.setFillEnabled(false);
		a1.setFillAfter(false);

		set.addAnimation(s1);
		set.addAnimation(s2);
		set.addAnimation(s3);
		set.addAnimation(a1);

		targetView.startAnimation(set);
		return set;
	}

	private void showFavoriteSuccess (View targetView) {
		// Every button stays disabled for the whole animation, so the favorite cannot be triggered
		// twice during it.
		setButtonsEnabled(false, false, false, false);
		targetView.setVisibility(View.VISIBLE);
		if (successPanel != null) {

			AnimationSet set = createFavoriteAnimation(targetView);
			set.setAnimationListener(new AnimationListenerAdapter() {

				@Override
				public void onAnimationEnd(Animation animation) {

					// The entry is saved only after the animation ends; the favorite button is
					// then disabled to match the already-saved state.
					successPanel.setVisibility(View.GONE);
					registerFavorite();
					setButtonsEnabled(true, false, true, true);
					showDialog("add_favorite_success");
				}
			});
       }
	}

	private void bindCouponDetail (GetCouponDetailResponse response) {
		// Fills the views from the response and updates couponInfo; a null group, store or
		// additional data object in the response would throw here.
		GetCouponDetailResponse.GetCouponDetail detail = response.getData();
		groupType = detail.getGroup().getGroupType();

		ProgressBar progress = (ProgressBar)findViewById(R.id.storeImageProgress);
		thumbnailView = (ImageView)findViewById(R.id.storeImage);
		// Both images load from the same store URL with the logo as fallback; only the thumbnail
		// has a progress bar.
		ImageLoader.load(thumbnailView, storeImageUrl, R.drawable.logo, progress);

		backgroundImageView = (ImageView)findViewById(R.id.background);
		ImageLoader.load(backgroundImageView, storeImageUrl, R.drawable.logo, null);

		couponName = detail.getCouponName();
		TextView couponNameText = (TextView)findViewById(R.id.couponName);
		couponNameText.setText(couponName);

		TextView groupNameText = (TextView)findViewById(R.id.groupName);
		groupNameText.setText(detail.getGroup().getGroupName());

		TextView shopNameText = (TextView)findViewById(R.id.shopName);
		shopNameText.setText(
			detail.getMemberStore().getMemberStoreName() +
			"/" +
			detail.getMemberStore().getAdditionaldata().getMemberStorePathway());

		TextView fixPointTitleText = (TextView)findViewById(R.id.fixPointTitle);
		// The layout text serves as the format template, so it must contain a placeholder for the
		// point value.
		fixPointTitleText.setText(String.format(
			fixPointTitleText.getText().toString(), detail.getFixPoint()));

		TextView groupTypeText = (TextView)findViewById(R.id.groupType);
		groupTypeText.setText(AreaHelper.getGroupTypeName(detail.getGroup().getGroupType()));

		NumberFormat format = NumberFormat.getInstance();
		TextView fixPointText = (TextView)findViewById(R.id.fixPoint);
		// The point value is parsed as a long and grouped by the default locale, so 12345 becomes
		// "12,345" where commas group digits; non-numeric text throws NumberFormatException.
		fixPointText.setText(String.format(
			fixPointText.getText().toString(),
			format.format(Long.parseLong(detail.getFixPoint()))));

		TextView couponShopNameText = (TextView)findViewById(R.id.couponShopName);
		couponShopNameText.setText(couponName);

		TextView couponText01 = (TextView)findViewById(R.id.couponText01);
		couponText01.setText(detail.getCouponText01());

		// An existing couponInfo is reused and its fields overwritten.
		if (couponInfo == null)
			couponInfo = new CouponDetail();
		couponInfo.setCouponId(detail.getCouponID());
		couponInfo.setCouponName(detail.getCouponName());
		couponInfo.setGroupName(detail.getGroup().getGroupName());
		couponInfo.setFixPoint(detail.getFixPoint());
		couponInfo.setMemberStoreId(detail.getMemberStore().getMemberStoreID());
		couponInfo.setMemberStoreName(
			detail.getMemberStore().getMemberStoreName() + "/" +
			detail.getMemberStore().getAdditionaldata().getMemberStorePathway());
		// Stores the display name from AreaHelper, whereas the groupType field keeps the raw code.
		couponInfo.setGroupType(AreaHelper.getGroupTypeName(detail.getGroup().getGroupType()));
		couponInfo.setValidFrom(detail.getStartDate());
		couponInfo.setValidTo(detail.getLimitDate());
	}

	/**
	 * Supplies empty start and repeat callbacks; it stays abstract, so every subclass must
	 * implement onAnimationEnd.
	 */
	public abstract static class AnimationListenerAdapter implements Animation.AnimationListener {

		@Override
		public void onAnimationStart (Animation animation) {
			// do nothing
		}

		@Override
		public void onAnimationRepeat (Animation animation) {
			// do nothing
		}
	}

	/**
	 * Opens the same shop screen as the coupon use button.
	 */
	public void shopImageOnClick(View aView) {
		openShopDetail();
	}
}
