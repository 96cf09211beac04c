/*
 * Keeps each user's favorite coupons as one JSON array in app preferences, under a key made of a
 * fixed prefix plus the user ID. Every public method reads the whole list fresh through
 * getFavorites, changes it in memory, and writes all of it back through save, so no cached copy
 * needs keeping in sync. All public methods lock on the class, so a read-modify-write in add or
 * removeFavorite never interleaves with another call here. Entries are matched on the pair of
 * coupon ID and member store ID, each passed through AppUtils.sanitize before comparing.
 */
package favorite;

import com.alvelio.coupon.service.entity.CouponInfoList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.common.AppUtils;
import app.common.PrefUtils;
import app.common.StringUtils;
import model.FavoriteEntry;

/**
 * お気に入りクーポンを利用者ごとに保存する
 */
public abstract class CouponFavoriteStore {

    private static final String KEY_PREFIX = "favorite_coupons_";
    private static final Gson GSON = new Gson();

    /**
     * 登録順のお気に入り（なければ空のリスト）
     */
    public static synchronized List<FavoriteEntry> getFavorites(String userId) {
        String json = PrefUtils.readAppString(KEY_PREFIX + userId, null);
        List<FavoriteEntry> favorites = null;
        if (StringUtils.isNotEmpty(json)) {
            // The TypeToken keeps the generic element type, so Gson builds FavoriteEntry objects
            // rather than generic maps.
            favorites = GSON.fromJson(json, new TypeToken<List<FavoriteEntry>>() {}.getType());
        }
        // A missing or empty stored string, or a null parse result, gives a new mutable empty
        // list, so add can append to it directly.
        return favorites != null ? favorites : new ArrayList<FavoriteEntry>();
    }

    public static synchronized int countFavorites(String userId) {
        return getFavorites(userId).size();
    }

    public static synchronized boolean contains(String userId, String couponId, String memberStoreId) {
        return indexOf(getFavorites(userId), couponId, memberStoreId) >= 0;
    }

    public static synchronized void add(String userId, FavoriteEntry entry) {
        List<FavoriteEntry> favorites = getFavorites(userId);
        // A pair that is already stored is skipped and storage is not rewritten, so each pair
        // appears at most once, in the order it was first added.
        if (indexOf(favorites, entry.getCouponId(), entry.getMemberStoreId()) < 0) {
            favorites.add(entry);
            save(userId, favorites);
        }
    }

    public static synchronized void removeFavorite(String userId, String couponId, String memberStoreId) {
        List<FavoriteEntry> favorites = getFavorites(userId);
        int index = indexOf(favorites, couponId, memberStoreId);
        if (index >= 0) {
            // Removes by index, and only the first match; add's duplicate check keeps that the
            // only match.
            favorites.remove(index);
            save(userId, favorites);
        }
    }

    /**
     * 各クーポンにお気に入りかどうかを設定して、同じリストを返す
     */
    public static synchronized List<CouponInfoList> withFavoriteFlag(String userId, List<CouponInfoList> coupons) {
        // Null in gives null out; otherwise the caller's own coupon objects are changed in place.
        if (coupons == null) {
            return null;
        }
        List<FavoriteEntry> favorites = getFavorites(userId);
        for (CouponInfoList coupon : coupons) {
            if (coupon != null) {
                // Every non-null coupon gets true or false, so a flag left from an earlier call is
                // always overwritten.
                coupon.setFavoriteCoupon(indexOf(favorites, coupon.getCouponID(), coupon.getMemberStoreID()) >= 0);
            }
        }
        return coupons;
    }

    /**
     * Linear scan returning the first index where both sanitized IDs are equal, or -1 when none
     * match, including on an empty list.
     */
    private static int indexOf(List<FavoriteEntry> favorites, String couponId, String memberStoreId) {
        for (int i = 0; i < favorites.size(); i++) {
            FavoriteEntry entry = favorites.get(i);
            if (AppUtils.sanitize(couponId).equals(AppUtils.sanitize(entry.getCouponId()))
                    && AppUtils.sanitize(memberStoreId).equals(AppUtils.sanitize(entry.getMemberStoreId()))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Replaces the whole stored array for this user.
     */
    private static void save(String userId, List<FavoriteEntry> favorites) {
        PrefUtils.writeAppString(KEY_PREFIX + userId, GSON.toJson(favorites));
    }
}
