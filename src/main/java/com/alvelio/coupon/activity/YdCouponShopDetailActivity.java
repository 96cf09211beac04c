/*
 * Shows one store's details under three tabs (store info, coupon list, menu), using data fetched
 * by a ShopDetailLoader. onCreate reads the shop id and image URL from the activity bundle and
 * marks a load as pending. onResume starts the loader only while that flag is set, and the
 * response comes back through onServiceResponse to showShopDetail. That method fills the header,
 * sizes the panes to the visible window, fills them, wires up nested-scroll touch handling and
 * then selects the store-info tab. A load error, or a dialog with an error tag, closes the screen,
 * and the phone dialog's negative button opens the dialer.
 */
package com.alvelio.coupon.activity;

import loader.ShopDetailLoader;

import app.common.Logger;
import util.ColorPalette;
import util.ImageLoader;
import app.common.StringUtils;

import master.AreaHelper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvelio.coupon.R;
import com.alvelio.coupon.fragment.YdCouponCouponListFragment;
import com.alvelio.coupon.service.entity.CouponInfoList;
import com.alvelio.coupon.service.entity.GetMemberStoreDetailResponse;
import com.alvelio.coupon.view.YdScrollView;

import java.util.List;

public class YdCouponShopDetailActivity extends BaseCouponActivity {

	/**
	 * Sent to the loader in onResume; it is an empty string when the activity has no bundle.
	 */
	private String shopId;
	/**
	 * Taken from the bundle, not from the response. It feeds the header logo and is passed on to
	 * coupon detail; getString gives null when the key is absent.
	 */
	private String shopImageUrl = null;
	/**
	 * Set by showHeader from the response and used in the dial dialog text and the tel: URI, so it
	 * stays null until a response has been shown.
	 */
	private String storeTel;

	/** スクロールビュー */
	private ScrollView scrollView;
	
	/**
	 * Order matters: layoutViews ends in setupScrollListeners, which assigns the scrollView field,
	 * and showTab(1) may then call scrollView.scrollTo.
	 */
	private void showShopDetail(GetMemberStoreDetailResponse result) {
		showHeader(result);
		layoutViews(result);
		showTab(1);
	}
	
	/**
	 * スクロールの親子関係用による同時スクロール防止用タッチリスナのセットアップ．親スクロールビューが進入不可能に達した場合に子でもスクロールが行われるようする．
	 */
	private void setupScrollListeners() {
		final View segment = (ViewGroup) findViewById(R.id.ydc_shop_detail_select_info_segment);
		scrollView = (ScrollView) findViewById(R.id.ydc_shop_detail_base_scroll);
		final YdScrollView infoScroll = (YdScrollView) findViewById(R.id.ydc_shop_detail_info_scroll);
		final YdScrollView menuScroll = (YdScrollView) findViewById(R.id.ydc_shop_detail_menu_scroll);
		// Read once at setup, so scrollStartY is the segment's top offset within its parent at
		// that moment; later layout changes are not picked up.
		final int scrollStartY = segment.getTop();
		
		View.OnTouchListener scrollRestrictTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the base scroll has not reached the segment, the child consumes the touch
				// by returning true, so its own onTouchEvent never runs, and it lets the parent
				// intercept. The base therefore moves first. Example: with scrollStartY 400 and
				// base scrollY 120, the child does not scroll.
				if (scrollView.getScrollY() < scrollStartY) {
					// ベースのスクロール可能の場合は子のタッチイベントを廃止する
					v.getParent().requestDisallowInterceptTouchEvent(false);
					return true;
				} else {
					// ベースの上スクロールすると、子のスクロールに移行する
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}
				// Returning false lets the child's own onTouchEvent scroll it once the base has
				// reached the segment.
				return false;
			}
		};
		
		YdScrollView.OnScrollChangedListener scrollListener = new YdScrollView.OnScrollChangedListener() {
			@Override
			public void onScrollChanged(View scrollView, int l, int t, int oldl, int oldt) {
				// The parameter named scrollView shadows the field and is the child that scrolled.
				// At its top (t == 0) the parent may intercept again, so a drag can move the base
				// scroll back; anywhere else the child keeps the gesture.
				if (t == 0) {
					scrollView.getParent().requestDisallowInterceptTouchEvent(false);
				} else {
					scrollView.getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
		};
		
		// The coupon list is optional here; without it, only the info and menu panes get
		// listeners.
		YdCouponCouponListFragment fragment = (YdCouponCouponListFragment) getSupportFragmentManager().findFragmentById(R.id.ydc_shop_detail_coupon_fragment);
		if(fragment != null){
			ListView lv = fragment.getListView();
			
			// リストに触れている間は親ビューのタッチ横取りを止める
			lv.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Between ACTION_DOWN and ACTION_UP the parent is told not to intercept,
						// so the base scroll view does not steal a vertical drag from the list.
						v.getParent().requestDisallowInterceptTouchEvent(true);
						break;
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					default:
						break;
					}
					// Every event is forwarded to the list's own onTouchEvent and true is
					// returned, so the list still scrolls and handles taps even though this
					// listener consumes the event.
					v.onTouchEvent(event);
					return true;
				}
			});
			lv.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});
			
		}
		// Both panes share one touch listener and one scroll listener. Those listeners keep no
		// per-pane state, only the scrollView field and scrollStartY.
		infoScroll.setOnTouchListener(scrollRestrictTouchListener);
		infoScroll.setOnScrollChangedListener(scrollListener);
		
		menuScroll.setOnTouchListener(scrollRestrictTouchListener);
		menuScroll.setOnScrollChangedListener(scrollListener);
	}

	private void showCoupons(GetMemberStoreDetailResponse result) {
		GetMemberStoreDetailResponse.GetMemberStoreDetail data = result.getData();
		
		// With no data the fragment is left untouched; the same early return guards the other show
		// methods.
		if (data == null) {
			return;
		}

		// The list is captured by the click listener, so a row position indexes it directly.
		final List<CouponInfoList> coupons = data.getCouponInfoListWithFavoriteFlag();

		YdCouponCouponListFragment fragment = (YdCouponCouponListFragment) getSupportFragmentManager().findFragmentById(R.id.ydc_shop_detail_coupon_fragment);

		if (fragment != null) {
			fragment.setItems(coupons, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bundle bundle = new Bundle();
                    CouponInfoList coupon = coupons.get(position);

					// A null entry still navigates, just with an empty bundle.
					if (coupon != null) {
	                    bundle.putString("coupon_id", coupon.getCouponID());
	                    bundle.putString("member_id", coupon.getMemberStoreID());
	                    // Coupon detail gets the store image URL from the bundle, not a URL from
	                    // the response.
	                    bundle.putString("store_img_url", shopImageUrl);
					}

                    navigate(YdCouponCouponDetailActivity.class, 2, bundle);
				}
			});
		}
	}

	private void showStoreInfo(GetMemberStoreDetailResponse result) {
		
		GetMemberStoreDetailResponse.GetMemberStoreDetail data = result.getData();
		
		if (data == null) {
			return;
		}
		
		// The description image reports its loading progress on the header_progress indicator; the
		// menu and logo images use their own indicators.
		ProgressBar indicator = (ProgressBar) findViewById(R.id.header_progress);
		
		/*「店舗」情報取得*/
		// 「店舗詳細SP説明画像」
		String storeDescriptionImageUrl = data.getStoreDetailInfo().getStoreDescriptionImageUrl();
		ImageView storeDescriptionImageView = (ImageView) findViewById(R.id.shop_detail_store_top_image_store_description);
		ImageLoader.load(storeDescriptionImageView, storeDescriptionImageUrl, R.drawable.coupon_dummy_photo_640_640, indicator);

		// 「店舗概要PRコメント」
		String storeTagLine = data.getStoreDetailInfo().getStoreTagLine();
		((TextView) findViewById(R.id.shop_detail_store_info_tag_line)).setText(storeTagLine);

		// 「説明本文」
		String storeDescription = data.getStoreDetailInfo().getStoreDescription();
		((TextView) findViewById(R.id.shop_detail_store_info_store_description)).setText(storeDescription);

		// 「電話番号」
		String memberStoreTel = data.getMemberStoreTel();
		((TextView) findViewById(R.id.shop_detail_store_info_tel)).setText(memberStoreTel);

		// 「ＦＡＸ番号」
		String storeFaxNo = data.getStoreDetailInfo().getStoreFaxNo();
		// The optional fields follow one pattern. A non-empty value is written to its text view;
		// an empty one hides the field's title and title mark instead, and the value view is not
		// touched.
		if(!StringUtils.isEmpty(storeFaxNo)){
			((TextView) findViewById(R.id.shop_detail_store_info_fax_no)).setText(storeFaxNo);
		}else{
			findViewById(R.id.ydc_shop_detail_store_info_fax_no_title_mark).setVisibility(View.GONE);
			findViewById(R.id.ydc_shop_detail_store_info_fax_no_title).setVisibility(View.GONE);
		}

		// 「営業時間」
		String storeOpeningHours = data.getStoreDetailInfo().getStoreOpeningHours();
		((TextView) findViewById(R.id.shop_detail_store_info_opening_hours)).setText(storeOpeningHours);

		// 「客席数」
		String storeSeatNumber = data.getStoreDetailInfo().getStoreSeatNumber();
		if(!StringUtils.isEmpty(storeSeatNumber)){
			((TextView) findViewById(R.id.shop_detail_store_info_seat)).setText(storeSeatNumber);
		}else{
			findViewById(R.id.ydc_shop_detail_store_info_seats_title_mark).setVisibility(View.GONE);
			findViewById(R.id.ydc_shop_detail_store_info_seats_title).setVisibility(View.GONE);
		}

		// 「使用可能カード」
		String availableCreditCard = data.getStoreDetailInfo().getAvailableCreditCard();
		if(!StringUtils.isEmpty(availableCreditCard)){
			((TextView) findViewById(R.id.shop_detail_store_info_credit_card)).setText(availableCreditCard);
		}else{
			findViewById(R.id.ydc_shop_detail_store_info_credit_card_title_mark).setVisibility(View.GONE);
			findViewById(R.id.ydc_shop_detail_store_info_credit_card_title).setVisibility(View.GONE);
		}
	
		// 「駐車場・駐輪場」	
		String parkingService = data.getStoreDetailInfo().getParkingService();
		if(!StringUtils.isEmpty(parkingService)){
			((TextView) findViewById(R.id.shop_detail_store_info_parking_lot)).setText(parkingService);
		}else{
			findViewById(R.id.ydc_shop_detail_store_info_parking_lot_title_mark).setVisibility(View.GONE);
			findViewById(R.id.ydc_shop_detail_store_info_parking_lot_title).setVisibility(View.GONE);
		}
		
		// 「店舗ホームページ」
		String memberStoreHomePageUrl = data.getAdditionaldata().getMemberStoreHomePageUrl();
		if(!StringUtils.isEmpty(memberStoreHomePageUrl)){
			((TextView) findViewById(R.id.shop_detail_store_info_shop_home_page_url)).setText(memberStoreHomePageUrl);
		}else{
			findViewById(R.id.ydc_shop_detail_store_info_shop_home_page_url_title_mark).setVisibility(View.GONE);
			findViewById(R.id.ydc_shop_detail_store_info_shop_home_page_url_title).setVisibility(View.GONE);
		}
	
	}

	private void showMenu(GetMemberStoreDetailResponse result) {
		
		GetMemberStoreDetailResponse.GetMemberStoreDetail data = result.getData();
		
		if (data == null) {
			return;
		}
		
		// The menu image uses its own progress indicator, so it and the description image show
		// their loading separately.
		ProgressBar indicator = (ProgressBar) findViewById(R.id.header_progress_menu_image);
		
		/*「メニュー」情報取得*/
		// 「店舗詳細SPメニュー画像」
		String storeMenuImageUrl = data.getStoreDetailInfo().getStoreMenuImageUrl();
		ImageView storeMenuImageView = (ImageView) findViewById(R.id.shop_detail_store_top_image_menu_image);
		ImageLoader.load(storeMenuImageView, storeMenuImageUrl, R.drawable.coupon_dummy_photo_menu, indicator);

		// 「メニュー概要コメント」
		String storeMenuDescription = data.getStoreDetailInfo().getStoreMenuDescription();
		((TextView) findViewById(R.id.shop_detail_store_menu_menu_description)).setText(storeMenuDescription);

		// 「メニュー情報本文」
		String storeMenu = data.getStoreDetailInfo().getStoreMenu();
		((TextView) findViewById(R.id.shop_detail_store_menu_menu)).setText(storeMenu);
	}
	
	/**
	 * 画面のサイズにあわせ、表示領域をレイアウトしなおし、さらに各画面に表示する項目を設定する。
	 * 
	 * @param result 店舗詳細レスポンス
	 */
	private void layoutViews(GetMemberStoreDetailResponse result) {
		// Without data nothing is sized or filled and setupScrollListeners is not reached, so the
		// scrollView field stays unassigned.
		if (result.getData() == null) {
			return;
		}
		
		// 表示領域の取得
		Rect rectg = new Rect();
		Window window= getWindow(); 
		// getWindowVisibleDisplayFrame gives the part of the window not covered by system
		// decorations, so this height excludes the status bar.
		window.getDecorView().getWindowVisibleDisplayFrame(rectg);
		int wediWidth = rectg.width();
		int wediHeight = rectg.height();	// ステータスバー高さを含まないため、下と合わせる
		
		Logger.logInfo("スクリンの高さ: " + wediHeight);
		
		ViewGroup headerBar = mainLayoutBinding.headerContainer;
		// getHeight returns 0 before a view's first layout pass, so these sizes assume the bars
		// and segment were already laid out when the response arrived.
		int headerBarHeight = headerBar.getHeight();
		
        Logger.logInfo("ヘッダーバーの高さ: " + headerBarHeight);
        
        ViewGroup userInfoBar = mainLayoutBinding.bottomBarContainer;
		int userInfoBarHeight = userInfoBar.getHeight();
		
        Logger.logInfo("ユーザー情報バーの高さ: " + userInfoBarHeight);
        
        // セグメントの高さの取得
		ViewGroup segmentView = (ViewGroup) findViewById(R.id.ydc_shop_detail_select_info_segment);
		int segmentHeight = segmentView.getHeight();
		
        Logger.logInfo("セグメントの高さ: " + segmentHeight);
        
        // Example: a visible height of 1800 minus a 150 header and a 120 bottom bar gives a
        // firstLayerHeight of 1530; with a 100 segment, the info and menu panes get 1430.
        int firstLayerHeight = wediHeight - headerBarHeight - userInfoBarHeight;	
        int layerHeight = firstLayerHeight - segmentHeight;
        
        Logger.logInfo("表示領域の高さ: " + layerHeight);

		// スクロールレイアウトのパラメータ作成
		LinearLayout.LayoutParams scvLayoutParams = new LinearLayout.LayoutParams(wediWidth, layerHeight);
		
		// 「店舗情報」スクロールレイアウトの取得
		ScrollView infoScrollView = (ScrollView) findViewById(R.id.ydc_shop_detail_info_scroll);
		// 横幅と高さの設定
		infoScrollView.setLayoutParams(scvLayoutParams);
		// クーポン一覧スクロールレイアウトの取得
		YdCouponCouponListFragment fragment = (YdCouponCouponListFragment) getSupportFragmentManager().findFragmentById(R.id.ydc_shop_detail_coupon_fragment);
		if (fragment != null) {
		    View view = fragment.getView();
		    // This subtracts the segment's bottom, its offset in the parent plus its height, not
		    // just its height. Example: firstLayerHeight 1530 minus a segment bottom of 700 gives
		    // 830 for the coupon list.
		    int fragHei = firstLayerHeight - segmentView.getBottom();
		    
		    // 横幅と高さの設定
			view.setLayoutParams(new LinearLayout.LayoutParams(wediWidth, fragHei));
		}
		
		// 「メニュー」スクロールレイアウトの取得
		ScrollView menuScrollView = (ScrollView) findViewById(R.id.ydc_shop_detail_menu_scroll);
		// 横幅と高さの設定
		menuScrollView.setLayoutParams(scvLayoutParams);
		
		// 表示項目の設定
		showStoreInfo(result);
		// Content is filled after sizing, and setupScrollListeners runs last, so the scrollView
		// field is set before showShopDetail calls showTab.
		showCoupons(result);
		showMenu(result);
		
		// スクロールリスナーの設定
		setupScrollListeners();
	}

	/**
	 * セグメントタブの表示を切り替え、表示内容も切り替える
	 * 
	 * @param tabIndex 1:店舗情報 2:クーポン一覧 3:メニュー
	 */
	private void showTab(int tabIndex) {
		
		// セグメントタブボタンの取得
		Button infoTabButton = (Button) findViewById(R.id.shop_detail_store_info_button);
		Button couponTabButton = (Button) findViewById(R.id.shop_detail_coupon_button);
		Button menuTabButton = (Button) findViewById(R.id.shop_detail_menu_button);
		// 表示/非表示を切り替えるビューの取得
		ScrollView infoView = (ScrollView) findViewById(R.id.ydc_shop_detail_info_scroll);
		// Needs the coupon fragment to be present; getView is called on it without a null check.
		View couponview = ((YdCouponCouponListFragment) getSupportFragmentManager().findFragmentById(R.id.ydc_shop_detail_coupon_fragment)).getView();
		ScrollView menuView = (ScrollView) findViewById(R.id.ydc_shop_detail_menu_scroll);
		
		// Each case marks one button active and the other two default, and it shows one pane and
		// hides the other two; an index outside 1 to 3 changes nothing.
		switch (tabIndex) {
		case 1:
			// 「店舗情報」タブを選択状態に設定 
			if (infoTabButton != null) {
				infoTabButton.setBackgroundResource(R.drawable.coupon_segment_base_active);
				infoTabButton.setTextColor(ColorPalette.activeTextColor);
			}
			if (couponTabButton != null) {
				couponTabButton.setBackgroundResource(R.drawable.coupon_segment_base_default);
				couponTabButton.setTextColor(ColorPalette.inactiveTextColor);
			}
			if (menuTabButton != null) {
				menuTabButton.setBackgroundResource(R.drawable.coupon_segment_base_default);
				menuTabButton.setTextColor(ColorPalette.inactiveTextColor);
			}
			
			// 表示/非表示の切り替え
			if (couponview.getVisibility() != View.GONE) {
				couponview.setVisibility(View.GONE);
			}
			// Scroll positions reset only when a pane goes from hidden to shown. Tapping the tab
			// that is already active therefore keeps both the pane's and the base view's scroll.
			if (infoView.getVisibility() != View.VISIBLE) {
				infoView.setVisibility(View.VISIBLE);
				infoView.scrollTo(0, 0);
				scrollView.scrollTo(0, 0);
			}
			if (menuView.getVisibility() != View.GONE) {
				menuView.setVisibility(View.GONE);
			}
			break;
		case 2:
			// 「クーポン一覧」タブを選択状態に設定 
			if (infoTabButton != null) {
				infoTabButton.setBackgroundResource(R.drawable.coupon_segment_base_default);
				infoTabButton.setTextColor(ColorPalette.inactiveTextColor);
			}
			if (couponTabButton != null) {
				couponTabButton.setBackgroundResource(R.drawable.coupon_segment_base_active);
				couponTabButton.setTextColor(ColorPalette.activeTextColor);
			}
			if (menuTabButton != null) {
				menuTabButton.setBackgroundResource(R.drawable.coupon_segment_base_default);
				menuTabButton.setTextColor(ColorPalette.inactiveTextColor);
			}
			
			// 表示/非表示の切り替え
			if (couponview.getVisibility() != View.VISIBLE) {
				couponview.setVisibility(View.VISIBLE);
				couponview.scrollTo(0, 0);
				scrollView.scrollTo(0, 0);
			}
			if (infoView.getVisibility() != View.GONE) {
				infoView.setVisibility(View.GONE);
			}
			if (menuView.getVisibility() != View.GONE) {
				menuView.setVisibility(View.GONE);
			}
			break;
		case 3:
			// 「メニュー」タブを選択状態に設定 
			if (menuTabButton != null) {
				menuTabButton.setBackgroundResource(R.drawable.coupon_segment_base_active);
				menuTabButton.setTextColor(ColorPalette.activeTextColor);
			}
			if (infoTabButton != null) {
				infoTabButton.setBackgroundResource(R.drawable.coupon_segment_base_default);
				infoTabButton.setTextColor(ColorPalette.inactiveTextColor);
			}
			if (couponTabButton != null) {
				couponTabButton.setBackgroundResource(R.drawable.coupon_segment_base_default);
				couponTabButton.setTextColor(ColorPalette.inactiveTextColor);
			}

			// 表示/非表示の切り替え
			if (couponview.getVisibility() != View.GONE) {
				couponview.setVisibility(View.GONE);
			}
			if (infoView.getVisibility() != View.GONE) {
				infoView.setVisibility(View.GONE);
			}
			if (menuView.getVisibility() != View.VISIBLE) {
				menuView.setVisibility(View.VISIBLE);
				menuView.scrollTo(0, 0);
				scrollView.scrollTo(0, 0);
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * ヘッダー部にロゴ画像と店舗の基本情報を表示
	 * 
	 * @param result 店舗詳細レスポンス
	 */
	private void showHeader(GetMemberStoreDetailResponse result) {
		GetMemberStoreDetailResponse.GetMemberStoreDetail data = result.getData();
		
		if (data == null) {
			return;
		}
		
		ProgressBar indicator = (ProgressBar)findViewById(R.id.header_progress_store_top_image);

		// 「ロゴ画像」
		ImageView storeTopImageView = (ImageView) findViewById(R.id.shop_detail_store_top_image);
		// The logo comes from the bundle's shopImageUrl, with a dummy drawable as fallback.
		ImageLoader.load(storeTopImageView, shopImageUrl, R.drawable.coupon_dummy_photo_top, indicator);

		// 「グループ名」
		String groupName = data.getGroup().getGroupName();
		((TextView) findViewById(R.id.shop_detail_store_info_group_name)).setText(groupName);

		// 「電話番号」
		storeTel = result.getData().getMemberStoreTel();
		((TextView) findViewById(R.id.shop_detail_store_info_tel_top)).setText(storeTel);

		// 電話機能のない端末の場合は電話ボタンを非表示にする
		final int phoneType = ((TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType();
		// PHONE_TYPE_NONE means the device has no telephony radio, so the call button is removed
		// from the layout there.
		if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
			findViewById(R.id.shop_detail_store_info_tel_button).setVisibility(View.GONE);
		}

		// 「店舗名/店舗区分」
		String storeTypeName = data.getMemberStoreName() + "/" + data.getAdditionaldata().getMemberStorePathway();
		((TextView) findViewById(R.id.shop_detail_store_info_type_name)).setText(storeTypeName);

		// 「グループタイプ」
		String groupTypeName = AreaHelper.getGroupTypeName(data.getGroup().getGroupType());
		((TextView) findViewById(R.id.shop_detail_store_info_group_type_label)).setText(groupTypeName);
	}

	@Override
	protected void setupContentView() {
		// レイアウト描画
		getLayoutInflater().inflate(R.layout.coupon_shop_detail, mainLayoutBinding.contentContainer, true);
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setHeaderTitle(R.string.coupon_title_shop_detail);
        
		// ホームボタンを表示させる
		headerBinding.topHeaderBarButton.setVisibility(View.VISIBLE);
        
		// Without a bundle both values become empty strings, and the loader is still started later
		// with the empty id.
		if(activityBundle != null) {
			// 店舗Id
			shopId = activityBundle.getString("shop_id");
			// 店舗画像
			shopImageUrl = activityBundle.getString("shop_image_url");
			Logger.logInfo("店舗Id: " + shopId );
		} else {
			shopId = "";
			shopImageUrl = "";
		}
        
        // The pending flag lives on the ShopDetailLoader class, not on this activity. onResume
        // therefore starts one load after each onCreate instead of on every return to the screen.
        ShopDetailLoader.setLoadPending(true);
	}
    
	@Override
	public void onDialogResult(String tag, Bundle args, int result, boolean isSuccess) {
		super.onDialogResult(tag, args, result, isSuccess);

		// The error tags close the screen here and also in onDialogAction, so either dialog
		// callback ends the activity.
		if (tag.equals("shop_id_empty") || tag.equals("resultcd_error")) {// 店舗Idと処理結果の異常系
			finishActivity();
		} else if (tag.equals("telephone_call")) {
			// Only BUTTON_NEGATIVE dials. ACTION_DIAL opens the dialer with the number filled in
			// and does not place the call itself.
			if (result == DialogInterface.BUTTON_NEGATIVE) {
				Uri url = Uri.parse("tel:" + storeTel);
				Intent intent = new Intent(Intent.ACTION_DIAL, url);
				startActivity(intent);
			}
		}
	}

    @Override
	public void onServiceResponse(Object result, int tag) {
        // A null result is dropped without reaching super, whatever the tag.
        if (result != null) {
        	if (tag == R.id.service_res_getmemberstoredetail) {
        		this.showShopDetail((GetMemberStoreDetailResponse) result);
            }  else {
            	super.onServiceResponse(result, tag);
            }
        }
    }

	@Override
	public void onResume() {
		super.onResume();
		
		if(ShopDetailLoader.isLoadPending()){
            // The flag is cleared before the loader starts, so a resume while it runs does not
            // start a second load.
            ShopDetailLoader.setLoadPending(false);
            new ShopDetailLoader(this, this).execute(shopId);
        }
	}
	
	@Override
    public void onServiceError(int tag, int code, String title, String message) {
        // A failed store-detail request is logged and closes the screen; errors for other requests
        // go to the base class.
        if (tag == R.id.service_res_getmemberstoredetail) {
        	Logger.logWarning("onFailed responseID:" + tag);
        	Logger.logWarning("onFailed errorId:" + code);
        	
        	finishActivity();
        } else {
        	super.onServiceError(tag, code, title, message);
        }
    }

    /**
     * 「店舗情報」ボタン押下処理.
     *
     * @param view Viewクラス オブジェクト
     */
    public void onShopDetailInfoButtonPushed(View view) {
    	showTab(1);
    }

    /**
     * 「クーポン一覧」ボタン押下処理.
     *
     * @param view Viewクラス オブジェクト
     */
    public void onShopDetailCouponButtonPushed(View view) {
    	showTab(2);
    }

    /**
     * 「メニュー」ボタン押下処理.
     *
     * @param view Viewクラス オブジェクト
     */
    public void onShopDetailMenuButtonPushed(View view) {
    	showTab(3);
    }
    
    /**
     * 店舗の電話番号ボタン押下.
     * 
     * @param view Viewオブジェクト
     */
    public void onCallNumberClicked(View view) {
    	// 電話ダイアログを表示
    	showAlertDialog("telephone_call", "", String.format(getResources().getString(R.string.coupon_dialog_telephone), storeTel));
    }
    
	/**
	 * ダイアログ表示のコールバック.
	 *
	 */
    @Override
    public void onDialogAction(String tag, Bundle args) {
    	super.onDialogAction(tag, args);
    	
        if (tag.equals("shop_id_empty") || tag.equals("resultcd_error")) {	// 店舗Idと処理結果の異常系
        	finishActivity();
        }
    }
}
