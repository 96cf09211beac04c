/*
 * Holds the coupon list response, which Gson maps from the key GetCouponList_Response to a
 * GetCouponList of CouponInfoList entries and a total count. It also offers three independent
 * static helpers for such lists: getCategoryIDsFromCoupons collects distinct group types,
 * getFiltedCoupons keeps one group type, and getValidatedCoupons keeps entries by point division
 * and QR flag. Each helper builds a new list and returns null instead when given no input.
 */
package com.alvelio.coupon.service.entity;

import session.UserSession;

import util.ListUtil;
import app.common.StringUtils;
import app.common.AppUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import favorite.CouponFavoriteStore;

/*  クーポン情報取得  Data領域
 */
public class GetCouponListResponse extends JsonData {

    @SerializedName("GetCouponList_Response")
    private GetCouponList data;

    public GetCouponListResponse() {

    }

    public GetCouponList getData() {

        return data;
    }

    public void setData(GetCouponList data) {

        this.data = data;
    }

    @Override
    public String toString() {

        String result = "";

        result += "[";
        result += "\"resultCd\":" + getResultCd();
        result += ",\n";
        result += "\"message1\":" + getMessage1();
        result += ",\n";
        result += "\"message2\":" + getMessage2();
        result += ",\n";
        result += "\"GetCouponList_Response\":{" + (data == null ? null : data.toString()) + "\n}";
        result += "]";

        // Only this outer text passes through AppUtils.sanitize; the nested entries print raw
        // values.
        return AppUtils.sanitize(result);
    }

    /**  クーポン一覧情報
     * パラメーター : couponInfoList
     * パラメーター : totalCount
     */
    public class GetCouponList {
        /** クーポン名情報リスト
         * パラメーター : couponInfoList */
        private List<CouponInfoList> couponInfoList;
        /** トータルカウント
         * パラメーター : totalCount */
        private String totalCount;

        public GetCouponList() {
        }

        public List<CouponInfoList> getCouponInfoList() {
            return couponInfoList;
        }

        /**
         * Unlike getCouponInfoList, this passes the list and the current UserSession to
         * CouponFavoriteStore.withFavoriteFlag and returns whatever that call returns.
         */
        public List<CouponInfoList> getCouponInfoListWithFavoriteFlag() {
            return CouponFavoriteStore.withFavoriteFlag(UserSession.getUserId(), couponInfoList);
        }

        public String getTotalCount() {
            return AppUtils.sanitize(totalCount);
        }

        public void setCouponInfoList(List<CouponInfoList> couponInfoList) {
            this.couponInfoList = couponInfoList;
        }

        public void setTotalCount(String totalCount) {
            this.totalCount = totalCount;
        }

        @Override
        public String toString() {
            String result = "";

            // totalCount is written raw, followed by each non-null entry in braces with a comma
            // and a newline. Null entries are skipped, and a null list leaves the brackets empty.
            result += "\"totalCount\":" + totalCount + "," + "\"couponInfoList\":[";
            if (couponInfoList != null) {
                for (CouponInfoList couponInfo : couponInfoList) {
                    if (couponInfo != null)
                        result += "{" + couponInfo.toString() + "},\n";
                }
            }
            result += "]";

            return result;
        }
    }


    /**
     * クーポンのグループ種別を重複なく取得する
     * 値がなければnullが返る
     * @param couponList
     * @return category idのarraylist
     */
    public static List<String> getCategoryIDsFromCoupons(List<CouponInfoList> couponList) {
        // Null or empty input returns null, while a non-empty input whose items all have empty
        // group types yields an empty list, so callers must handle both.
        if (couponList != null && couponList.size() > 0) {
            List<String> categoryIdList = new ArrayList<>();
            for (int i = 0; i < couponList.size(); i++) {
                CouponInfoList item = couponList.get(i);
                Group group = item.getGroup();
                // Each item and its group must be non-null, since getGroupType is called without
                // checks.
                String categoryId = group.getGroupType();
                // A linear contains check drops duplicates and keeps first-seen order; for
                // example, group types A, empty, A, B give [A, B].
                if (StringUtils.isNotEmpty(categoryId) && !categoryIdList.contains(categoryId))
                    categoryIdList.add(categoryId);
            }
            return categoryIdList;
        }
        return null;
    }

    /**
     * 指定グループ種別のクーポンだけ抽出する
     * 値がなければnullが返る
     * @param categoryId
     * @param couponList
     * @return 指定グループ種別のクーポンのリスト
     */
    public static List<CouponInfoList> getFiltedCoupons(String categoryId, List<CouponInfoList> couponList) {
        // An empty categoryId, a null list or an empty list returns null; otherwise the result is
        // a new, possibly empty list.
        if (StringUtils.isEmpty(categoryId) || couponList == null || couponList.size() <= 0)
            return null;

        List<CouponInfoList> displayCouponList = new ArrayList<>();
        CouponInfoList item = null;
        for (int i = 0; i < couponList.size(); i++) {
            item = couponList.get(i);
            // equals is called on the non-empty categoryId, so an item whose group type is null
            // just fails to match; input order is kept.
            if (categoryId.equals(item.getGroup().getGroupType()))
                displayCouponList.add(item);
        }
        return displayCouponList;
    }

    /**
     * pointDivision=2 で、qrFlag が空または 1 のクーポンだけを返すメソッド
     * 値がなければnullが返る
     *
     * @param allCouponList
     * @return pointDivision=2で
     *          qrFlagが空、もしくは1のクーポンのリスト
     */
    public static List<CouponInfoList> getValidatedCoupons(List<CouponInfoList> allCouponList) {
        // Input that ListUtil.isEmpty reports as empty returns null.
        if (ListUtil.isEmpty(allCouponList))
            return null;

        List<CouponInfoList> validCouponList = new ArrayList<>();

        CouponInfoList item;

        for (int i = 0; i < allCouponList.size(); i++) {
            item = allCouponList.get(i);
            String _pointDivision = item.getPointDivision();
            String _qrFlag = item.getQrFlag();
            // Both values come through the sanitizing getters; for example, (2, empty) and (2, 1)
            // pass, while (2, 0) and (1, 1) do not.
            if (StringUtils.isNotEmpty(_pointDivision) && _pointDivision.equals("2")
                    && (StringUtils.isEmpty(_qrFlag) || _qrFlag.equals("1"))) {
                validCouponList.add(item);
            }
        }

        return validCouponList;
    }

}
