/*
 * Builds the request body for a coupon detail lookup. The two-argument constructor creates the
 * inner GetCouponDetailRequest with the coupon ID and member store ID, and Gson writes it under
 * the key GetCouponDetail_Req.
 */
package com.alvelio.coupon.service.entity;

import com.google.gson.annotations.SerializedName;

public class GetCouponDetail_Req {

    @SerializedName("GetCouponDetail_Req")
    public GetCouponDetailRequest request;

    /**
     * Leaves request null; only the two-argument constructor fills it.
     */
    public GetCouponDetail_Req() {
    }

    /**
     * クーポン詳細取得リクエストを生成します。
     *
     * @param couponId クーポンID
     * @param storeId 会員店舗ID
     */
    public GetCouponDetail_Req(String couponId, String storeId) {
        request = new GetCouponDetailRequest(couponId, storeId);
    }

    /**
     * クーポン情報取得 リクエスト
     */
    public class GetCouponDetailRequest {

        public String couponID;
        public String memberStoreID;

        /**
         * GetCouponDetailRequestを生成します。
         * @param couponId クーポンID
         * @param storeId 会員店舗ID
         */
        public GetCouponDetailRequest(String couponId, String storeId) {
            couponID = couponId;
            memberStoreID = storeId;
        }

    }
}
