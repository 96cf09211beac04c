/*
 * Drives the area search through AppRunner against the stub CouponServer, which is reset before
 * every test so coupons added or removed by one test never reach the next. A test opens an area
 * row, then reads the visible texts of the coupon list, its shop tab and its category dialog;
 * clickRow and chooseCategory both end by settling the runner, so the screen or refreshed list
 * they lead to is current before anything is asserted. One test parses reply JSON into the
 * response entities and checks that their log text stays whole when fields are missing.
 */
package com.alvelio.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import com.alvelio.coupon.activity.YdCouponCouponDetailActivity;
import com.alvelio.coupon.activity.YdCouponCouponListActivity;
import com.alvelio.coupon.activity.YdCouponSearchCouponByAreaActivity;
import com.alvelio.coupon.service.entity.GetCouponDetailResponse;
import com.alvelio.coupon.service.entity.GetCouponListResponse;
import com.alvelio.coupon.service.entity.GetCustomerInfoResponse;
import com.alvelio.coupon.service.entity.GetMasterDataResponse;
import com.alvelio.coupon.service.entity.GetMemberStoreDetailResponse;
import com.alvelio.coupon.service.entity.GetMemberStoreResponse;
import com.alvelio.coupon.service.entity.GetServerNotificationResponse;
import com.alvelio.coupon.service.entity.GetUsageCouponHistoryResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.json.JsonParser;
import stubs.CouponServer;
import stubs.CouponServerState;

/** Job 18: search by area -> coupon list (coupon and shop tabs, category filter). */
@RunWith(RobolectricTestRunner.class)
public class CouponSearchTest {
    /**
     * Made fresh in setUp, so the current screen never carries over between tests.
     */
    private AppRunner runner;

    @Before
    public void setUp() {
        // Must come before the runner is built and before a test edits CouponServer.state(), since
        // tests change that state in place.
        CouponServer.reset();
        runner = new AppRunner();
    }

    /** Taps row `position` of the list fragment `fragmentId` of the screen, then settles. */
    static Activity clickRow(AppRunner runner, int fragmentId, int position) {
        // Both casts need the current screen to be a FragmentActivity holding a ListFragment under
        // fragmentId, or this throws ClassCastException or NullPointerException.
        ListFragment fragment = (ListFragment) ((FragmentActivity) runner.current())
                .getSupportFragmentManager().findFragmentById(fragmentId);
        ListView list = fragment.getListView();
        // The adapter builds a fresh row view, so the click does not depend on the list having
        // laid out its children; position is passed both as the row position and as its id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Returns whatever screen is current once settled, for example the coupon list after an
        // area row.
        return runner.settle();
    }

    /**
     * Row 0 is the first area of the list; the main test shows it is the area holding both shops
     * used below.
     */
    private Activity openTokyo() {
        runner.start(YdCouponSearchCouponByAreaActivity.class, new Intent());
        return clickRow(runner, R.id.area_list_area, 0);
    }

    /**
     * Clicks every dialog item whose text equals name; if none matches, nothing is clicked and the
     * dialog stays open, though the runner is still settled.
     */
    private void chooseCategory(String name) {
        runner.tap("カテゴリ");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        for (int i = 0; i < choices.getCount(); i++) {
            if (name.equals(choices.getItemAtPosition(i))) {
                // getChildAt(i) matches item i only while every item is laid out as a child and
                // the list is not scrolled.
                choices.performItemClick(choices.getChildAt(i), i, i);
            }
        }
        runner.settle();
    }

    /** The log text of each reply (CouponTask logs every reply) comes whole, also where a reply leaves a part out. */
    @Test
    public void replyLogTextsWithPartsLeftOut() throws Exception {
        JsonParser parser = new JsonParser();
        // totalCount arrives as the string "1" but is logged unquoted as 1, and string values are
        // unquoted too, so couponID C9 shows as "couponID":C9.
        String text = parser.parse("{\"GetCouponList_Response\":{\"totalCount\":\"1\",\"couponInfoList\":[{\"couponID\":\"C9\"}]}}", GetCouponListResponse.class).toString();
        assertTrue(text, text.contains("\"GetCouponList_Response\":{\"totalCount\":1,") && text.contains("\"couponID\":C9"));
        text = parser.parse("{\"GetCouponDetail_Response\":{\"memberStore\":{\"memberStoreID\":\"S9\"}}}", GetCouponDetailResponse.class).toString();
        assertTrue(text, text.contains("\"memberStoreID\":S9"));
        text = parser.parse("{\"GetMemberStoreDetail_Response\":{\"memberStoreID\":\"S9\"}}", GetMemberStoreDetailResponse.class).toString();
        assertTrue(text, text.contains("\"GetMemberStoreDetail_Response\":{\"memberStoreID\":S9"));
        text = parser.parse("{\"GetMemberStore_Response\":{\"memberStoreList\":[{\"memberStoreID\":\"S9\"}]}}", GetMemberStoreResponse.class).toString();
        assertTrue(text, text.contains("\"GetMemberStore_Response\"") && text.contains("\"memberStoreID\":S9"));
        text = parser.parse("{\"GetUsageCouponHistory_Response\":{\"currentRemainingPoint\":\"80\"}}", GetUsageCouponHistoryResponse.class).toString();
        // The reply carries only currentRemainingPoint; the absent totalPoint is still logged, as
        // null, instead of being left out.
        assertTrue(text, text.contains("totalPoint:null"));
        text = parser.parse("{\"GetMasterData_Response\":{}}", GetMasterDataResponse.class).toString();
        assertTrue(text, text.contains("\"GetMasterData_Response\""));
        text = parser.parse("{\"GetServerNotification_Response\":{\"serverServiceStatusList\":[],\"masterDataVersionStatusList\":[]}}", GetServerNotificationResponse.class).toString();
        assertTrue(text, text.contains("\"GetServerNotification_Response\""));
        text = parser.parse("{\"GetCustomerInfo_Response\":{\"nameKanji2\":\"太郎\",\"nameKana1\":\"サトウ\",\"rank\":\"1\",\"pointInfoList\":[{\"point\":\"80\",\"limitDate\":\"20301231\"}]}}", GetCustomerInfoResponse.class).toString();
        // Each field of the log text ends with a comma and a newline, and nested list entries
        // follow the same layout.
        assertTrue(text, text.contains("\"nameKanji2\":太郎,\n\"nameKana1\":サトウ,") && text.contains("\"rank\":1,\n\"pointInfoList\":[{\"point\":80,\n\"limitDate\":20301231"));
    }

    @Test
    public void areaListLeadsToCouponsShopsAndCategoryFilter() {
        Activity area = runner.start(YdCouponSearchCouponByAreaActivity.class, new Intent());
        // The stub server offers three areas; all must be listed before any row is tapped.
        assertTrue(runner.visibleTexts().containsAll(List.of("東京", "大阪", "名古屋")));

        Activity list = clickRow(runner, R.id.area_list_area, 0);
        assertEquals(YdCouponCouponListActivity.class, list.getClass());
        List<String> texts = runner.visibleTexts();
        assertTrue(texts.containsAll(List.of("東京", "ランチ全品10%引き", "コーヒー1杯無料", "ケーキセット200円引き")));
        assertFalse(texts.contains("開店記念ドリンク無料")); // expired

        // The shop tab replaces coupon rows with one row per shop, whose name text is followed by
        // its coupon count.
        runner.tap("店舗");
        texts = runner.visibleTexts();
        assertFalse(texts.contains("ランチ全品10%引き"));
        assertTrue(texts.containsAll(List.of("丸の内ビストロ/東京駅 丸の内北口 徒歩2分", "クーポン 2種類",
                "中央カフェ/東京駅 八重洲口 徒歩5分", "クーポン 1種類")));

        // A category chosen on the shop tab keeps filtering after switching back to the coupon
        // tab, which is why only the cake-set coupon is left there.
        chooseCategory("カフェ");
        texts = runner.visibleTexts();
        assertTrue(texts.contains("中央カフェ/東京駅 八重洲口 徒歩5分"));
        assertFalse(texts.contains("丸の内ビストロ/東京駅 丸の内北口 徒歩2分"));
        runner.tap("クーポン");
        texts = runner.visibleTexts();
        assertTrue(texts.contains("ケーキセット200円引き"));
        assertFalse(texts.contains("ランチ全品10%引き"));

        // The first row of the filtered list opens that coupon.
        assertEquals(YdCouponCouponDetailActivity.class, clickRow(runner, R.id.coupon_list_panel, 0).getClass());
        // The detail screen shows the name of the coupon whose row was tapped.
        assertTrue(runner.visibleTexts().contains("ケーキセット200円引き"));
    }

    @Test
    public void categoryChosenAgainClearsTheFilter() {
        openTokyo();
        // Both categories are listed before any is chosen; dismissing the dialog without a choice
        // leaves the list unfiltered.
        List<String> categories = List.of("レストラン", "カフェ");
        runner.tap("カテゴリ");
        assertTrue(runner.visibleTexts().containsAll(categories));
        ShadowDialog.getLatestDialog().dismiss();
        chooseCategory("レストラン");
        assertFalse(runner.visibleTexts().contains("ケーキセット200円引き"));
        // Choosing the active category a second time removes the filter, so coupons of both
        // categories return.
        chooseCategory("レストラン");
        assertTrue(runner.visibleTexts().containsAll(List.of("ランチ全品10%引き", "ケーキセット200円引き")));
    }

    @Test
    public void shopRowsMergeCouponsOfOneShopWhereItsLastCouponIs() {
        // One more coupon of shop S001 after the S002 coupon: A(S001) B(S001) C(S002) D(S001).
        CouponServerState.Coupon extra = new CouponServerState.Coupon();
        extra.couponID = "C006";
        extra.memberStoreID = "S001";
        extra.couponName = "デザート無料";
        extra.fixPoint = "100";
        extra.pointDivision = "0";
        extra.groupFlg = "0";
        extra.startDate = "2024/04/01";
        extra.limitDate = "2030/03/31";
        // Appended after the existing coupons, so shop S001 now has the last coupon of the list.
        CouponServer.state().coupons.add(extra);
        openTokyo();
        runner.tap("店舗");
        List<String> texts = runner.visibleTexts();
        int cafe = texts.indexOf("中央カフェ/東京駅 八重洲口 徒歩5分");
        int bistro = texts.indexOf("丸の内ビストロ/東京駅 丸の内北口 徒歩2分");
        // The bistro row follows the cafe row: a shop's merged row sits where its last coupon is,
        // and D comes after C.
        assertTrue(cafe >= 0 && bistro > cafe);
        // The count text is two visible texts after the shop's name text; two earlier S001 coupons
        // plus C006 make three.
        assertEquals("クーポン 3種類", texts.get(bistro + 2));
        // All coupons of S001 merge into one row instead of one row per run of its coupons.
        assertEquals(1, texts.stream().filter(t -> t.startsWith("丸の内ビストロ")).count());
    }

    @Test
    public void areaWithoutCouponsHasNoCategories() {
        // With every coupon of shop S003 gone, the area at row 2 has no coupons in this test.
        CouponServer.state().coupons.removeIf(c -> c.memberStoreID.equals("S003"));
        runner.start(YdCouponSearchCouponByAreaActivity.class, new Intent());
        clickRow(runner, R.id.area_list_area, 2);
        runner.tap("カテゴリ");
        // Instead of a list of categories, the dialog shows its no-categories message.
        assertTrue(runner.visibleTexts().contains("カテゴリがありません。"));
    }
}
