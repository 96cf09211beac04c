/*
 * Lists the signed-in user's favorite coupons and lets selected ones be deleted in an edit mode.
 * onCreate looks up the header buttons, the four layouts and the two list fragments. onResume
 * checks CouponFavoriteStore's count for the user and either starts a FavoriteListLoader or shows
 * the no-coupon layout. The response reaches onFavoritesLoaded, which stores coupons and calls
 * refreshList to reset selections to one FALSE per coupon and pick normal or search mode.
 * setListMode swaps layouts and rebinds item clicks; in edit mode, taps update selections and
 * selectedCount, and the delete dialog's result removes the selected coupons from the store and
 * the list.
 */
package com.alvelio.coupon.activity;

import task.FavoriteListLoader;
import session.UserSession;

import favorite.CouponFavoriteStore;

import app.common.Logger;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.alvelio.coupon.R;
import com.alvelio.coupon.fragment.YdCouponCouponListFragment;
import com.alvelio.coupon.fragment.YdCouponFavoriteListFragment;
import com.alvelio.coupon.service.entity.CouponInfoList;
import com.alvelio.coupon.service.entity.GetCouponListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * お気に入り画面
 * ユーザのお気に入りクーポンを一覧表示します。
 *
 */
public class YdCouponFavoriteListActivity extends BaseCouponActivity {
	/**
	 * お気に入りクーポンデータ。
	 */
	private List coupons = null;

	/**
	 * 表示モード(クーポンが存在する場合、存在しない場合)
	 */
	private enum CouponState {
		COUPON_USE, //クーポンが存在する
		COUPON_NON //クーポンが存在しない
	}

	/**
	 * 編集ボタンやキャンセルボタンなどの提示モードに関する時の状態
	 */
	private enum ListMode {
		/**
		 * SEARCH_MODE is the layout shown when there are no favorites.
		 */
		NORMAL_MODE, //通常モード
		SEARCH_MODE, //クーポンがない場合のモード
		EDIT_MODE //編集モード
	}


	/**
	 * 通常モード時に利用するレイアウト
	 */
	private LinearLayout normalModeLayout = null;

	/**
	 * 編集モード時に利用するレイアウト
	 */
	private LinearLayout editModeLayout = null;

	/**
	 * クーポンが存在しない場合の提示レイアウト
	 */
	private LinearLayout searchModeLayout = null;

	/**
	 * 編集モード時の編集バー
	 */
	private LinearLayout editBarLayout = null;

	/**
	 * 選択削除ボタン
	 */
	private Button deleteButton = null;

	/**
	 * 全選択ボタン
	 */
	private Button selectAllButton = null;

	/**
	 * 編集ボタン
	 */
	private Button normalEditButton = null;

	/**
	 * キャンセルボタン
	 */
	private Button cancelEditButton = null;

	/**
	 * TOPボタン
	 */
	private Button topButton = null;

	/**
	 * 通常モードかどうかのフラグ
	 */
	private boolean isNormalMode = false;

	/**
	 * 選択された個数。
	 */
	private int selectedCount = 0;

	/**
	 * 選択状態を保存する配列
	 */
	private ArrayList selections = new ArrayList();

	/**
	 * クーポンリスト.
	 */
	private YdCouponCouponListFragment couponFragment = null;

	/**
	 * 編集モード用リスト。
	 */
	private YdCouponFavoriteListFragment favoriteFragment = null;

	/**
	 * 表示モードを切り替える
	 */
	private void setListMode(ListMode mode) {
		// NORMAL_MODE is the only mode that sets isNormalMode to true, which the header callbacks
		// use to decide between entering and leaving edit mode.
		if (mode == ListMode.NORMAL_MODE) {
			//通常モード
			isNormalMode = true;
			//通常モードの提示
			normalEditButton.setVisibility(View.VISIBLE);
			cancelEditButton.setVisibility(View.GONE);
			normalModeLayout.setVisibility(View.VISIBLE);
			//編集モードを提示してない状態
			editModeLayout.setVisibility(View.GONE);
			searchModeLayout.setVisibility(View.GONE);
			editBarLayout.setVisibility(View.GONE);

			bindItemClicks(mode);
		} else if (mode == ListMode.EDIT_MODE) {
			//編集モード
			isNormalMode = false;
			//編集モード
			normalEditButton.setVisibility(View.GONE);
			cancelEditButton.setVisibility(View.VISIBLE);
			normalModeLayout.setVisibility(View.GONE);
			editModeLayout.setVisibility(View.VISIBLE);
			searchModeLayout.setVisibility(View.GONE);
			editBarLayout.setVisibility(View.VISIBLE);

			// まずクーポン選択しない状態
			deleteButton.setEnabled(false);
			// Edit mode starts with nothing selected, so both edit-bar buttons are greyed.
			setDeleteEnabled(false);
			bindItemClicks(mode);
		} else if (mode == ListMode.SEARCH_MODE) {
			isNormalMode = false;
			//クーポンがない場合のモード
			normalEditButton.setVisibility(View.GONE);
			cancelEditButton.setVisibility(View.GONE);
			searchModeLayout.setVisibility(View.VISIBLE);
			//編集モードを提示してない状態
			normalModeLayout.setVisibility(View.GONE);
			editModeLayout.setVisibility(View.GONE);
			editBarLayout.setVisibility(View.GONE);
		}

		// Runs for every mode; in SEARCH_MODE bindItemClicks registers no listener.
		bindItemClicks(mode);
	}


	/**
	 * 削除ボタンと全選択ボタンの表示状態を切り替える
	 */
	private void setDeleteEnabled(boolean value) {
		// Only the delete button's enabled state changes; the select-all button is only recoloured
		// and stays clickable.
		if (value) {
			deleteButton.setEnabled(true);
			deleteButton.setTextColor(getResources().getColor(R.color.yd_white));
			deleteButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.yd_button_small_pressed_selector_2));

			selectAllButton.setTextColor(getResources().getColor(R.color.yd_white));
			selectAllButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.yd_button_small_pressed_selector_2));
		} else {
			deleteButton.setEnabled(false);
			deleteButton.setTextColor(getResources().getColor(R.color.yd_delete_button_font_color));
			deleteButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.yd_button_small_for_deleted_enabled_false));

			selectAllButton.setTextColor(getResources().getColor(R.color.yd_delete_button_font_color));
			selectAllButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.yd_button_small_for_deleted_enabled_false));
		}
	}

	/**
	 * リストデータをリフレッシュする
	 */
	private void refreshList() {
		// selections is rebuilt to match coupons in size because edit-mode taps call
		// selections.set(pos). Example: 3 coupons give [FALSE, FALSE, FALSE] with selectedCount 0.
		if (coupons.size() > 0) {// クーポンがある場合
			selections.clear();
			for (int i = 0; i < coupons.size(); i++) {
				selections.add(Boolean.FALSE);
			}
			selectedCount = 0;
			setListMode(ListMode.NORMAL_MODE);
			return;
		} else {
			//クーポンがない場合検索画面に切り替える
			setListMode(ListMode.SEARCH_MODE);
		}
	}

	/**
	 * コーポンデータを空にする
	 */
	private void showEmptyList() {
		// An empty list shown in normal mode. On the service-error path nothing follows, so normal
		// mode stays; on a null response refreshList follows and switches to SEARCH_MODE because
		// the list is empty.
		this.coupons = new ArrayList();
		setListMode(ListMode.NORMAL_MODE);
	}

	private void onFavoritesLoaded(GetCouponListResponse result) {
		if (result != null) {
			// お気に入りクーポンの処理
			this.coupons = result.getData().getCouponInfoList();
		} else {
			this.showEmptyList();
		}

		//通常モードを反映する
		this.refreshList();

	}

	/**
	 * お気に入りクーポンの有無を判定する
	 */
	private CouponState resolveCouponState() {
		// The decision uses the locally stored favorite count for the current user id, not the
		// server list.
		String user = UserSession.getUserId();

		if (CouponFavoriteStore.countFavorites(user) > 0) {
			return CouponState.COUPON_USE;
		} else {
			return CouponState.COUPON_NON;
		}
	}

	/**
	 * お気に入りクーポンの情報を取得する。
	 */
	private void loadFavorites() {
		// Without a login no request is made, and the screen keeps whatever mode it had.
		if (UserSession.isLoggedIn()) {
			new FavoriteListLoader(this, this).execute(UserSession.getUserId());
		}
	}

	/**
	 * リストの項目クリックイベントを登録する。
	 *
	 * @param mode 現在のモード状態。
	 */
	private void bindItemClicks(ListMode mode) {
		// Normal mode binds couponFragment and edit mode binds favoriteFragment. Both listeners
		// read this.coupons when clicked, not when bound.
		if (mode == ListMode.NORMAL_MODE) {
			couponFragment.setItems(this.coupons, new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> list, View v, int pos, long id) {
					CouponInfoList couponInfo;
					// A position beyond the current list size is ignored.
					if (YdCouponFavoriteListActivity.this.coupons.size() > pos) {
						Bundle info = new Bundle();
						couponInfo = (CouponInfoList) YdCouponFavoriteListActivity.this.coupons.get(pos);
						if (couponInfo != null) {
							info.putString("coupon_id", couponInfo.getCouponID());
							info.putString("member_id", couponInfo.getMemberStoreID());
							info.putString("store_img_url", couponInfo.getAdditionaldata().getMemberStoreDetailImageUrl());
						}
						// クーポン詳細画面を開く。
						YdCouponFavoriteListActivity.this.navigate(YdCouponCouponDetailActivity.class, 2, info);
					}
				}
			});
		} else if (mode == ListMode.EDIT_MODE) {
			// 編集モード用リストにクリックイベントを登録する
			favoriteFragment.setItems(this.coupons, new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> list, View v, int pos, long id) {
					// チェックボックスを取得
					CheckBox cb = (CheckBox) v.findViewById(R.id.favorite_list_check_button);
					// チェック状態を反転する
					cb.setChecked(!cb.isChecked());

					//選択状態を保存する
					if (cb.isChecked()) {
						selections.set(pos, Boolean.TRUE);
						selectedCount++;
					} else {
						selections.set(pos, Boolean.FALSE);
						if (selectedCount > 0) {
							selectedCount--;
						}
					}
					// １つでも選択されている場合、「選択したクーポンを削除」有効、
					// 一つもない場合、無効にする。
					if (selectedCount > 0) {
						setDeleteEnabled(true);
					} else {
						setDeleteEnabled(false);
					}
				}
			});
		}
	}

	@Override
	public void onServiceError(int action, int id, String reason, String desc) {
		// お気に入りクーポン情報を取得処理中の場合
		if (action == R.id.service_res_getrelatedcouponlist) {
			Logger.logWarning("onFailed responseID:" + action);
			Logger.logWarning("onFailed errorId:" + id);

			// 空のリストを表示する
			this.showEmptyList();
		} else {
			super.onServiceError(action, id, reason, desc);
		}
	}

	@Override
	protected boolean isBackAllowedFor(int event) {
		// Back is allowed for every event.
		return true;
	}

	@Override
	public void onDialogResult(String tag, Bundle info, int which,
							   boolean isCanceled) {
		super.onDialogResult(tag, info, which, isCanceled);
		//編集モードで選択して削除するのためのボタン
		if (tag.equals("favorite_coupon_delete")) {
			// Deletion runs only when which is BUTTON_NEGATIVE. Any other result leaves the list and
			// selections unchanged.
			if (which == DialogInterface.BUTTON_NEGATIVE) {
				//お気に入りクーポンリストの中から選択したクーポンを削除する。
				int i, j;
				// j counts removals so that i - j maps an original index into the shrinking list.
				// Example: selections [T, F, T] with coupons [a, b, c]: i=0 removes a, giving [b,
				// c] and j=1; i=2 removes index 1, which is c, leaving [b].
				for (i = 0, j = 0; i < selections.size(); i++) {
					// 選択されたもののみ削除。
					if (((Boolean) selections.get(i)).booleanValue()) {
						CouponFavoriteStore.removeFavorite(UserSession.getUserId(),
								((CouponInfoList) (coupons.get(i - j))).getCouponID(),
								((CouponInfoList) (coupons.get(i - j))).getMemberStoreID());
						coupons.remove(i - j);
						j++;
					}
				}

				//画面表示を反映
				YdCouponCouponDetailActivity.setLoading(true);
				// Resizes selections to the shortened list and returns to normal mode, or to
				// search mode when nothing is left.
				refreshList();
			}
		}
	}

	@Override
	public void onServiceResponse(Object result, int actionID) {
		if (actionID == R.id.service_res_getrelatedcouponlist) {
			onFavoritesLoaded((GetCouponListResponse) result);
		} else {
			super.onServiceResponse(result, actionID);
		}
	}

	/**
	 * ヘッダーのViewを返す。
	 *
	 * @param ActionId イベントID
	 */
	@Override
	protected View[] getViewsById(int ActionId) {
		// The same three views, in this order, are returned for every action id.
		View[] views = new View[3];
		views[0] = normalEditButton;// 編集ボタン
		views[1] = topButton;// TOPボタン
		views[2] = cancelEditButton;// ヘッダバーのキャンセルボタン

		return views;
	}

	/**
	 * 編集バーのボタン押下時の処理。
	 *
	 * @param v イベントを発生させたViewオブジェクト
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The select_all_button case clears every selection and unchecks the rows. The loop runs
		// to coupons.size(), so selections must be at least that long.
		switch (v.getId()) {
			//選択をすべて解除する
			case R.id.select_all_button:
				int i;
				for (i = 0; i < coupons.size(); i++) {
					selections.set(i, Boolean.FALSE);
				}
				selectedCount = 0;
				// リストの更新。
				favoriteFragment.setAllChecked(false);
				// ボタンの状態を変更。
				setDeleteEnabled(false);
				break;
			// 選択したクーポンを削除ボタンの処理
			case R.id.delete_favorite_coupon_btn:
				// Deletion itself happens in onDialogResult for this tag.
				super.showDialog("favorite_coupon_delete");
				break;
		}
	}

	@Override
	protected void setupContentView() {
		getLayoutInflater().inflate(R.layout.yd_favorite_coupon_list_activity, mainLayoutBinding.contentContainer, true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setHeaderTitle(R.string.yd_favocite_title);

		//編集ボタン
		normalEditButton = (Button) findViewById(R.id.edit_favorite_coupon_btn);
		//ヘッダバーのキャンセルボタン
		cancelEditButton = (Button) findViewById(R.id.cancel_edit_favorite_coupon_btn);
		//TOPボタン
		topButton = (Button) findViewById(R.id.handle_top_btn);
		this.topButton.setVisibility(View.VISIBLE);
		//クーポンリスト
		couponFragment = (YdCouponCouponListFragment) this.getSupportFragmentManager().findFragmentById(R.id.fv_list_panel);

		// お気に入り一覧画面（編集モード）
		favoriteFragment = (YdCouponFavoriteListFragment) this.getSupportFragmentManager().findFragmentById(R.id.edit_mode_list_panel);

		normalModeLayout = (LinearLayout) findViewById(R.id.normal_mode_ll);
		editModeLayout = (LinearLayout) findViewById(R.id.edit_mode_ll);
		searchModeLayout = (LinearLayout) findViewById(R.id.no_coupon_panel);
		editBarLayout = (LinearLayout) findViewById(R.id.favorite_list_edit_bar);

		// 選択したクーポンを削除ボタン
		deleteButton = (Button) findViewById(R.id.delete_favorite_coupon_btn);
		// This activity's onClick dispatches both edit-bar buttons by view id.
		deleteButton.setOnClickListener(this);
		//全選択ボタン
		selectAllButton = (Button) findViewById(R.id.select_all_button);
		selectAllButton.setOnClickListener(this);
	}

	@Override
	public void onHeaderBarButtonCancelPushed(View sender) {
		// Cancelling resets selections but not the row checkboxes; those are unchecked with
		// setAllChecked(false) when edit mode is entered again.
		if (!isNormalMode) { // 編集モードにある場合
			// ボタンが有効か、確認する。
			if (cancelEditButton.isEnabled()) {
				// 選択状態をクリアして、編集モードを完了する。
				int i;
				for (i = 0; i < coupons.size(); i++) {
					selections.set(i, Boolean.FALSE);
				}
				selectedCount = 0;
				this.setListMode(ListMode.NORMAL_MODE);
			}
		}
	}

	@Override
	public void onHeaderBarButtonDeletePushed(View sender) {
		// Edit mode is entered through this header callback, and only from normal mode.
		if (isNormalMode) { // 通常モードにある場合
			// ボタンが有効か、確認する。
			if (normalEditButton.isEnabled()) {
				// 編集モードに切り替える。
				favoriteFragment.setAllChecked(false);
				setListMode(ListMode.EDIT_MODE);
			}
		}
	}

	@Override
	public void onHeaderBarButtonTopPushed(View sender) {
		// The top button is checked for its enabled state before scrolling.
		if (topButton.isEnabled()) {
			scrollToTop();
		}
	}

	/**
	 * 地域からクーポン検索へ
	 */
	public void onRecommendSearchClick(View source) {
		// The 2 passed to navigate is the same value used by the other screens' navigate calls.
		this.navigate(YdCouponSearchCouponByAreaActivity.class,
				2, null);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Each resume reads the store again: a positive count reloads from the service, and
		// otherwise the no-coupon layout is shown without clearing coupons.
		CouponState state = this.resolveCouponState();
		if (state == CouponState.COUPON_USE) {
			this.loadFavorites();
		} else if (state == CouponState.COUPON_NON) {
			this.setListMode(ListMode.SEARCH_MODE);
		}

		// Applied on every resume, after the mode is chosen.
		this.setMenuButtonVisibility(View.GONE);
	}
}
