/*
 * Robolectric tests that drive the coupon detail, shop detail, favourites list and coupon list
 * screens through an AppRunner against the CouponServer stub. The stub is reset before every test.
 * Tests that need a member log in through TopTest.logIn and add favourites by tapping on the
 * detail screen. They then check visible texts, enabled flags, dialogs and the external intent the
 * runner records. Row clicks on list panels go through CouponSearchTest.clickRow.
 */
package com.alvelio.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import com.alvelio.coupon.activity.YdCouponCouponDetailActivity;
import com.alvelio.coupon.activity.YdCouponCouponListActivity;
import com.alvelio.coupon.activity.YdCouponFavoriteListActivity;
import com.alvelio.coupon.activity.YdCouponLoginActivity;
import com.alvelio.coupon.activity.YdCouponSearchCouponByAreaActivity;
import com.alvelio.coupon.activity.YdCouponShopDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.CouponServer;

/** Jobs 19 (coupon detail), 20 (shop detail) and 21 (favourites list), and the favourite flags. */
@RunWith(RobolectricTestRunner.class)
public class CouponFavoriteTest {
    private AppRunner runner;

    @Before
    public void setUp() {
        // The stub is reset before the runner is built, so each test starts from the stub's
        // initial data and not from favourites added by an earlier test.
        CouponServer.reset();
        runner = new AppRunner();
    }

    /** The intent the coupon list gives the coupon detail screen. */
    static Intent detailIntent(String couponId, String storeId) {
        Bundle bundle = new Bundle();
        bundle.putString("coupon_id", couponId);
        bundle.putString("member_id", storeId);
        bundle.putString("store_img_url", "https://coupon.shop.example/cp/img/" + storeId + "_detail.png");
        return new Intent().putExtra("activity_bundle_data_key", bundle);
    }

    /**
     * Needs a logged-in member. As the last test shows, a guest's tap opens the login screen
     * instead. settle lets the screen finish reacting before the next step.
     */
    private void addFavourite(String couponId, String storeId) {
        runner.start(YdCouponCouponDetailActivity.class, detailIntent(couponId, storeId));
        runner.tap("お気に入りに追加");
        runner.settle();
    }

    @Test
    public void detailAddsFavouriteAndOpensShop() {
        TopTest.logIn(runner);
        // The expected texts are the stub's data for coupon C001 at store S001.
        Activity detail = runner.start(YdCouponCouponDetailActivity.class, detailIntent("C001", "S001"));
        assertTrue(runner.visibleTexts().containsAll(List.of("ランチ全品10%引き", "東京駅前商店会",
                "丸の内ビストロ/東京駅 丸の内北口 徒歩2分", "100ポイントで交換できるクーポン", "レストラン")));
        runner.tap("お気に入りに追加");
        runner.settle(); // the "added" panel flies to the header first
        assertTrue(runner.visibleTexts().contains("お気に入りに登録しました。"));
        // After the first favourite the header badge becomes visible and reads 1. The favourite
        // button is disabled so the coupon can't be added again.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.favoriteCount).getVisibility());
        assertTrue(runner.visibleTexts().contains("1"));
        assertFalse(detail.findViewById(R.id.favorite).isEnabled());
        // The dialog opened by the add is dismissed before tapping the shop link.
        ShadowDialog.getLatestDialog().dismiss();

        // tap returns an Activity, and here it must be the shop detail screen showing S001's
        // description.
        Activity shop = runner.tap("店舗の情報を見る");
        assertEquals(YdCouponShopDetailActivity.class, shop.getClass());
        assertTrue(runner.visibleTexts().contains("気軽なフレンチビストロ"));
    }

    @Test
    public void shopDetailShowsTabsAndCalls() {
        Bundle bundle = new Bundle();
        bundle.putString("shop_id", "S002");
        // The shop detail screen reads shop_id from the same bundle key and is opened here without
        // logging in.
        runner.start(YdCouponShopDetailActivity.class, new Intent().putExtra("activity_bundle_data_key", bundle));
        List<String> texts = runner.visibleTexts();
        assertTrue(texts.containsAll(List.of("中央カフェ/東京駅 八重洲口 徒歩5分", "自家焙煎コーヒーの店", "9:00～22:00")));
        // Store S002 has no fax number, so that label must not appear.
        assertFalse(texts.contains("FAX番号")); // the store has none

        // Switching to the coupon tab shows the store's coupon and hides the description. The menu
        // tab then hides the coupon again.
        runner.tap("クーポン一覧");
        texts = runner.visibleTexts();
        assertTrue(texts.contains("ケーキセット200円引き"));
        assertFalse(texts.contains("自家焙煎コーヒーの店"));
        runner.tap("メニュー");
        assertFalse(runner.visibleTexts().contains("ケーキセット200円引き"));

        runner.tap("電話する");
        // The confirmation text joins the store's number with the prompt, for example 0322223333
        // here.
        assertTrue(runner.visibleTexts().contains("0322223333に電話をかけますか？"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Once the negative button is clicked, the runner has recorded an ACTION_DIAL intent with
        // a tel: URI of the same number.
        runner.settle();
        assertEquals(Intent.ACTION_DIAL, runner.lastExternalIntent.getAction());
        assertEquals("tel:0322223333", runner.lastExternalIntent.getDataString());
    }

    @Test
    public void favouritesListShowsEditsAndDeletes() {
        TopTest.logIn(runner);
        addFavourite("C001", "S001");
        addFavourite("C003", "S002");
        // Favourites were added C001 then C003, so the list holds the lunch coupon and the cake
        // set coupon.
        runner.start(YdCouponFavoriteListActivity.class, new Intent());
        assertTrue(runner.visibleTexts().containsAll(List.of("ランチ全品10%引き", "ケーキセット200円引き")));

        runner.tap("編集");
        // Row 0 in edit mode is the lunch coupon. After deleting it, only the cake set coupon
        // remains.
        CouponSearchTest.clickRow(runner, R.id.edit_mode_list_panel, 0);
        runner.tap("選択したクーポンを削除");
        // OK confirms the deletion dialog, and the list refreshes without the selected row.
        runner.tap("OK");
        List<String> texts = runner.visibleTexts();
        assertTrue(texts.contains("ケーキセット200円引き"));
        assertFalse(texts.contains("ランチ全品10%引き"));

        runner.tap("編集");
        // Now the only row left, the cake set coupon, is selected and deleted.
        CouponSearchTest.clickRow(runner, R.id.edit_mode_list_panel, 0);
        runner.tap("選択したクーポンを削除");
        runner.tap("OK");
        // With no favourites left, the empty message replaces the list.
        assertTrue(runner.visibleTexts().contains("お気に入りのクーポンはありません。"));
    }

    @Test
    public void favouriteFlagsFollowTheMembersStore() {
        // A guest is sent to log in first.
        runner.start(YdCouponCouponDetailActivity.class, detailIntent("C001", "S001"));
        // A guest tapping the favourite button is sent to the login screen, and tap returns that
        // activity.
        assertEquals(YdCouponLoginActivity.class, runner.tap("お気に入りに追加").getClass());

        TopTest.logIn(runner);
        addFavourite("C001", "S001");
        // Opened again, the coupon can't be added twice.
        Activity again = runner.start(YdCouponCouponDetailActivity.class, detailIntent("C001", "S001"));
        // Reopening a coupon that is already a favourite shows the favourite button disabled,
        // while the use button stays enabled.
        assertFalse(again.findViewById(R.id.favorite).isEnabled());
        assertTrue(again.findViewById(R.id.coupon_use).isEnabled());

        // The list marks exactly the favourite coupon.
        runner.start(YdCouponSearchCouponByAreaActivity.class, new Intent());
        // The first area row leads to the coupon list screen, whose rows are checked below.
        Activity list = CouponSearchTest.clickRow(runner, R.id.area_list_area, 0);
        assertEquals(YdCouponCouponListActivity.class, list.getClass());
        ListView rows = ((ListFragment) ((FragmentActivity) list).getSupportFragmentManager()
                .findFragmentById(R.id.coupon_list_panel)).getListView();
        for (int i = 0; i < rows.getCount(); i++) {
            // getView with a null convertView builds a fresh row for every position, so rows off
            // the screen are checked too.
            View row = rows.getAdapter().getView(i, null, rows);
            boolean lunch = "ランチ全品10%引き".equals(((TextView) row.findViewById(R.id.coupon_list_coupon_name)).getText().toString());
            // Only the row named as the lunch coupon, C001 and the one favourite, shows the
            // favourite icon. Every other row hides it with GONE.
            assertEquals(lunch ? View.VISIBLE : View.GONE, row.findViewById(R.id.coupon_list_favorite_icon).getVisibility());
        }
    }
}
