/*
 * Models a recommendation category with string counts of browsed and favorited coupons, and merges
 * a browsed list with a favorited list by category ID. The merge copies the browsed list, updates
 * favoriteCount on entries whose ID matches a favorite and appends favorites with no match.
 * printList writes lists to the debug log before and after the merge.
 */
package com.alvelio.coupon.service.entity;

import app.common.Logger;
import app.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 【クーポン】お勧めカテゴリー関連データモデル
 */
public class RecommendCategory {
    public String categoryID;
    public String browsedCount;
    public String favoriteCount;

    /**
     * 【概要:】お勧めカテゴリーマージ
     *
     * @param viewed    閲覧情報
     * @param favorited お気に入り情報
     * @return マージ後のお勧めカテゴリーリスト。閲覧情報が空の場合はお気に入り情報、お気に入り情報が空の場合は閲覧情報をそのまま返す。
     */
    public static List<RecommendCategory> mergeBrowsedCouponsCategoryAndFavoriteCouponsCategory(List<RecommendCategory> viewed, List<RecommendCategory> favorited) {
        // If either list is null or empty, the other list is returned itself, unmerged. When both
        // are null or empty, the favorited argument comes back, possibly null.
        if (viewed == null || viewed.size() <= 0) {
            return favorited;
        }
        if (favorited == null || favorited.size() <= 0) {
            return viewed;
        }

        Logger.logDebug("おすすめクーポンカテゴリマージ処理前");
        Logger.logDebug("閲覧");
        printList(viewed);

        Logger.logDebug("お気に入り");
        printList(favorited);

        // A new ArrayList holding the same objects, so setting favoriteCount below also changes
        // the caller's browsed entries. Example: browsed [A with 3 views] and favorites [A with 2,
        // B with 1] give [A with 3 views and 2 favorites, B with 1].
        List<RecommendCategory> merged = new ArrayList<>(viewed);

        for (int i = 0; i < favorited.size(); i++) {
            RecommendCategory favoriteCategory = favorited.get(i);

            // Favorites without an ID or a count are dropped rather than appended.
            if (favoriteCategory == null || StringUtils.isEmpty(favoriteCategory.categoryID)
                    || StringUtils.isEmpty(favoriteCategory.favoriteCount)) {
                continue;
            }

            boolean isAlreadyAdded = false;
            for (int j = 0; j < merged.size(); j++) {
                RecommendCategory mergeCategory = merged.get(j);

                if (mergeCategory == null || StringUtils.isEmpty(mergeCategory.categoryID)) {
                    continue;
                }

                if (mergeCategory.categoryID.equals(favoriteCategory.categoryID)) {
                    mergeCategory.favoriteCount = favoriteCategory.favoriteCount;
                    isAlreadyAdded = true;
                    break;
                }
            }

            // An appended favorite joins merged, so a later favorite with the same ID overwrites
            // the count on that appended object.
            if (!isAlreadyAdded) {
                merged.add(favoriteCategory);
            }
        }

        Logger.logDebug("おすすめクーポンカテゴリマージ処理後");
        printList(merged);

        return merged;
    }


    /**
     * Logs each entry under a 1-based index; a null or empty list logs nothing.
     */
    public static void printList(List<RecommendCategory> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                RecommendCategory recommendCategory = list.get(i);
                Logger.logDebug("カテゴリー情報" + (i + 1));
                Logger.logDebug("\tカテゴリー：" + recommendCategory.categoryID);
                Logger.logDebug("\t閲覧件数：" + recommendCategory.browsedCount);
                Logger.logDebug("\tお気に入り件数：" + recommendCategory.favoriteCount);
            }
        }
    }
}
