/*
 * Shows the coupons for one area in two panels, a flat coupon list and the same coupons grouped by
 * shop, with a header button that filters both panels by category. onCreate reads the area name
 * and id from the activity bundle, highlights the coupon tab and raises the loader's reload flag.
 * While that flag is set, onResume starts a CouponListLoader, and its response reaches
 * onCouponListLoaded through onServiceResponse. onCouponListLoaded stores allCoupons and the
 * grouped shopGroups and pushes both to the fragments. The category dialog filters allCoupons and
 * regroups the result, and choosing the same entry again restores the stored lists.
 */
package com.alvelio.coupon.activity;

import task.CouponListLoader;

import app.common.Logger;
import util.ColorPalette;
import app.common.StringUtils;

import master.AreaHelper;

import model.ShopItem;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.alvelio.coupon.R;
import com.alvelio.coupon.fragment.YdCouponCouponListFragment;
import com.alvelio.coupon.fragment.YdCouponShopListFragment;
import com.alvelio.coupon.service.entity.CouponInfoList;
import com.alvelio.coupon.service.entity.GetCouponListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * クーポン一覧画面
 * 指定されたエリアに合致するクーポン情報を一覧表示します。
 */
public class YdCouponCouponListActivity extends BaseCouponActivity {

	/**
	 * エリアID
	 */
	private String areaId;

	/**
	 * カテゴリのインデックス
	 * 未選択の場合は-1
	 */
	private int selectedCategory = -1;

	/**
	 * 取得したクーポンデータをセーブ
	 */
	private List allCoupons;
	/**
	 * Shop items built by groupCoupons from allCoupons; null when the response was null or held no
	 * coupons. It is reused unchanged when a category filter is cleared.
	 */
	private List shopGroups;

	@Override
	protected View[] getViewsById(int event) {
		// The event argument is ignored: the category header button is the only view returned.
		return new View[]{
				findViewById(R.id.yd_header_button_cateory)
		};
	}

	/**
	 * カテゴリー別クーポン結果からのクーポンボタンを押下後のイベント。
	 * @param sender 操作した主体
	 */
	public void onCouponSearchResultCouponButtonPushed(View sender) {
		// タブを切り替える。
		selectTab(1);
		// Only the coupon fragment's view is made visible; the shop panel's own visibility is left
		// alone.
		setCouponPanelVisible(true);
	}

	/**
	 * カテゴリー別クーポン結果からの加盟店ボタンを押下後のイベント
	 * @param sender 操作した主体
	 */
	public void onCouponSearchResultShopButtonPushed(View sender) {
		// タブを切り替える。
		selectTab(2);
		// Hides the coupon fragment's view; the shop panel is not touched.
		setCouponPanelVisible(false);
	}

	@Override
	protected void setupContentView() {
		// レイアウトを設定する。
		getLayoutInflater().inflate(R.layout.yd_coupon_coupon_list_activity, mainLayoutBinding.contentContainer, true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 「クーポンヘッダーの内容」を設定する。
		super.setMenuButtonVisibility(View.GONE);
		// Without extras, areaId becomes an empty string and the area label keeps the text from
		// the layout.
		if (activityBundle != null) {
			String areaName = activityBundle.getString("area_name");
			TextView lAreaTextView = (TextView) findViewById(R.id.yd_area_text);
			if (StringUtils.isNotEmpty(areaName)) {
				lAreaTextView.setText(areaName);
			} else {
				// A null or empty area name falls back to the all-area string resource.
				lAreaTextView.setText(R.string.yd_all_area);
			}

			// エリアＩＤを保持する。
			areaId = activityBundle.getString("area_id");
		} else {
			// エリアＩＤを保持する。
			areaId = "";
		}

		Button lCateButton = (Button) findViewById(R.id.yd_header_button_cateory);
		lCateButton.setVisibility(View.VISIBLE);
		// Only restyles the tab buttons; the coupon panel keeps the visibility it has in the
		// layout.
		selectTab(1);

		// The flag is written and read through static calls on CouponListLoader, and raising it
		// here makes the first onResume after creation fetch the list.
		CouponListLoader.setNeedsReload(true);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (CouponListLoader.needsReload()) {
			// The flag is cleared before the request starts, so later resumes do not reload. Only
			// a failed request (see onServiceError) raises it again, which makes the next resume
			// retry.
			CouponListLoader.setNeedsReload(false);

			// クーポン一覧を取得する。
			new CouponListLoader(this, this).execute(areaId);
		}
	}

	@Override
	public void onServiceError(int actionID, int errorCode, String title, String errorMessage) {
		// クーポン一覧データを取得処理中の場合
		if (actionID == R.id.service_res_getcouponlist) {
			Logger.logWarning("onFailed responseID:" + actionID);
			Logger.logWarning("onFailed errorId:" + errorCode);
			// Raising the flag makes the next resume retry the request. Every action id, this one
			// included, is still passed on to the base handler.
			CouponListLoader.setNeedsReload(true);
		}

		super.onServiceError(actionID, errorCode, title, errorMessage);
	}

	@Override
	public void showErrorDialog(String reason, String description) {
		// The caller's description is dropped and replaced by a fixed message; only the reason is
		// passed through.
		super.showErrorDialog(reason, this.getString(R.string.error_message_0001));
	}

	@Override
	public void onServiceResponse(Object result, int actionID) {
		if (actionID == R.id.service_res_getcouponlist) {
			// A null result is accepted and handled by onCouponListLoaded.
			onCouponListLoaded((GetCouponListResponse) result);
		} else {
			super.onServiceResponse(result, actionID);
		}
	}

	/**
	 * 加盟店指定発行情報受信時に呼ばれる。
	 *
	 * @param couponResp クーポン一覧レスポンス
	 */
	private void onCouponListLoaded(GetCouponListResponse couponResp) {
		// For a null response both fields become null, and the null lists are still handed to the
		// panels.
		if (couponResp != null) {
			// クーポンデータ及び組み立て結果をセーブ
			allCoupons = couponResp.getData().getCouponInfoListWithFavoriteFlag();
			shopGroups = groupCoupons(allCoupons);
		} else {
			allCoupons = null;
			shopGroups = null;
		}
		showCouponList(allCoupons);
		showShopList(shopGroups);
	}

	/**
	 * クーポンリストを加盟店ごとにまとめる。
	 *
	 * @param srcArray 加盟店指定発行リスト
	 *
	 * @return 組み立て後のショップリスト。データなしの場合は<code>null</code>。
	 */
	private List groupCoupons(List srcArray) {
		// Null or empty input returns null rather than an empty list.
		if (srcArray != null && srcArray.size() > 0) {
			List array = new ArrayList();

			// クーポンの数だけ、配列にショップ情報を追加する。
			for (int i = 0; i < srcArray.size(); i++) {
				CouponInfoList couponInfo = (CouponInfoList) srcArray.get(i);
				// Null entries are skipped; if every entry is null the result is an empty list,
				// not null.
				if (couponInfo != null) {
					// グループ種別
					String groupType = AreaHelper.getGroupTypeName(couponInfo.getGroup().getGroupType());
					// ショップ情報を作る。
					ShopItem shop = new ShopItem(couponInfo.getAdditionaldata().getMemberStoreDetailImageUrl(),
							couponInfo.getMemberStoreID(),
							couponInfo.getGroup().getGroupName(),
							couponInfo.getMemberStoreName() + "/" + couponInfo.getAdditionaldata().getMemberStorePathway(),
							groupType);

					// 同じショップを探します。
					ShopItem old = shop.findMatch(array);
					// How findMatch matches is defined in ShopItem. On a match the earlier item's
					// coupons move to the new item, and the new item goes to the end of the list.
					// Example: shops A, B, A in that order give [B, A], where A is the newer item
					// carrying the earlier item's coupons.
					if (old == null) { // マッチしない
						array.add(shop);
					} else { // マッチ
						old.markMerged();
						// 先のものを引き継いで置き換える
						shop.setCoupons(old.getCoupons());
						array.remove(old);
						array.add(shop);
					}
				}
			}
			return array;
		} else {
			return null;
		}
	}


	/**
	 * クーポン一覧を表示する。
	 *
	 * @param couponInfoList 表示するクーポンのリスト
	 */
	private void showCouponList(final List couponInfoList) {
		// クーポンパネルを取り出す。
		YdCouponCouponListFragment couponListFrg = (YdCouponCouponListFragment) getSupportFragmentManager().findFragmentById(R.id.coupon_list_panel);
		// With no fragment under this id the list is silently not shown.
		if (couponListFrg == null) { // なぜか存在しない。
			return;
		}
		// クーポン一覧表示部分を設定する。
		couponListFrg.setItems(couponInfoList, new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView list, View view, int pos, long iid) {
				// クーポンの詳細画面を開く。
				Bundle info = new Bundle();

				// pos indexes the list captured when the listener was bound, so clicks in a
				// filtered list open the filtered coupon. A null entry still navigates, with an
				// empty bundle.
				CouponInfoList couponInfo = (CouponInfoList) couponInfoList.get(pos);
				if (couponInfo != null) {
					info.putString("coupon_id", couponInfo.getCouponID());
					info.putString("member_id", couponInfo.getMemberStoreID());
					info.putString("store_img_url", couponInfo.getAdditionaldata().getMemberStoreDetailImageUrl());
				}
				navigate(YdCouponCouponDetailActivity.class, 2, info);
			}
		});
	}

	/**
	 * ショップ一覧を表示する。
	 *
	 * @param shopList ショップ一覧情報
	 */
	private void showShopList(final List shopList) {
		// ショップパネルを取り出す。
		YdCouponShopListFragment shopListFrg = (YdCouponShopListFragment) getSupportFragmentManager().findFragmentById(R.id.shop_list_panel);
		// Missing fragment: nothing is shown, as in showCouponList.
		if (shopListFrg == null) { // なぜか存在しない。
			return;
		}

		shopListFrg.setItems(shopList, new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView list, View view, int pos, long iid) {
				// ショップの詳細画面を開く。
				Bundle info = new Bundle();
				// Looks up the list captured at binding time, which is either shopGroups or the
				// regrouped filtered list.
				ShopItem shop = (ShopItem) shopList.get(pos);
				if (shop != null) {
					info.putString("shop_id", shop.getShopId());
					info.putString("shop_image_url", shop.getImageUrl());
				}

				navigate(YdCouponShopDetailActivity.class, 2, info);
			}
		});
	}

	/**
	 * カテゴリボタンが押下された時のイベント
	 *
	 * @param view 操作した主体
	 */
	@Override
	public void onHeaderBarButtonRightTitlePushed(View view) {
		// 取得したクーポンのカテゴリのリストを取り出す
		List data = AreaHelper.getCategoryNames(GetCouponListResponse.getCategoryIDsFromCoupons(allCoupons));

		// Categories always come from the full allCoupons, not from the current filter. No
		// categories shows an alert and leaves the lists unchanged.
		if (data == null || data.size() < 1) { // カテゴリがない。
			super.showAlertDialog("no_category_err", null,
					getString(R.string.ydc_no_category));
			return;
		}

		// カテゴリの名前を配列に格納する。
		String[] names = (String[]) data.toArray(new String[0]);

		// ダイアログデータを組み立てて、表示する。
		super.showChoiceDialog(getString(R.string.ydc_coupon_category_list), names, selectedCategory, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dlg, int which) {
				// クリックされた項目のインデックスを覚えて、再び選択した場合、選択を解除する
				Logger.logInfo("クリックされたもの: " + data.get(which));
				// Choosing the selected entry again clears the filter. Example: with
				// selectedCategory 2, choosing entry 2 sets it to -1 and shows the stored full
				// lists without regrouping.
				if (which == selectedCategory) {
					selectedCategory = -1; // 未設定にする。
					// クーポンリストとして全アイテムを表示する。
					showCouponList(allCoupons);
					// ショップリストとして全アイテムを表示する。
					showShopList(shopGroups);
				} else {
					// A new choice filters allCoupons and groups the filtered coupons again;
					// shopGroups itself is left unchanged.
					selectedCategory = which;
					// カテゴリIDを取り出す。
					String catID = AreaHelper.getCategoryId((String) data.get(selectedCategory));
					// {@link GetCouponListResponse}から選択されたカテゴリに属しているクーポン
					List coupons = GetCouponListResponse.getFiltedCoupons(catID, allCoupons);
					// コーポンから組み立てられたショップリストを抽出する
					List groupedShop = groupCoupons(coupons);
					// クーポンリストを再構成する。
					showCouponList(coupons);
					// ショップリストを再構成する。
					showShopList(groupedShop);
				}
				// The dialog is dismissed after either branch.
				dlg.dismiss();
			}
		});
	}

	/**
	 * true shows the coupon fragment's view, false sets it GONE. Visibility changes only when it
	 * differs, and a missing fragment or view does nothing.
	 */
	private void setCouponPanelVisible(boolean mode) {
		YdCouponCouponListFragment couponPan = (YdCouponCouponListFragment) getSupportFragmentManager().findFragmentById(R.id.coupon_list_panel);
		if (couponPan != null) {
			View view = couponPan.getView();
			if (mode) {
				if (view != null && view.getVisibility() != View.VISIBLE) {
					view.setVisibility(View.VISIBLE);
				}
			} else {
				if (view != null && view.getVisibility() != View.GONE) {
					view.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * クーポンタブまたはショップタブを選択する。
	 * <p>
	 * このメソッドはタブの表示の更新のみを行います。
	 * 内部データの更新は行われません。
	 *
	 * @param type 1: クーポン選択, 2: ショップ選択
	 */
	private void selectTab(int type) {
		Button lCouponTab = (Button) findViewById(R.id.yd_search_coupon_coupon_tab_button);
		Button lShopTab = (Button) findViewById(R.id.yd_search_coupon_shop_tab_button);

		// Values other than 1 and 2 change nothing, and missing buttons are skipped.
		switch (type) {
			case 1: // クーポンタブを選択
				if (lCouponTab != null) { // 選択中のタブ
					lCouponTab.setBackgroundResource(R.drawable.yd_image_search_result_tab_selected);
					lCouponTab.setTextColor(ColorPalette.activeTextColor);
				}

				if (lShopTab != null) { // 非選択タブ
					lShopTab.setBackgroundResource(R.drawable.yd_image_search_result_tab_unselected);
					lShopTab.setTextColor(ColorPalette.inactiveTextColor);
				}
				break;

			case 2: // ショップタブを選択
				if (lCouponTab != null) { // 非選択タブ
					lCouponTab.setBackgroundResource(R.drawable.yd_image_search_result_tab_unselected);
					lCouponTab.setTextColor(ColorPalette.inactiveTextColor);
				}

				if (lShopTab != null) { // 選択中のタブ
					lShopTab.setBackgroundResource(R.drawable.yd_image_search_result_tab_selected);
					lShopTab.setTextColor(ColorPalette.activeTextColor);
				}
				break;
		}
	}
}
