/*
 * Builds the related-coupon request, a list of coupon ID and store ID pairs that starts empty.
 * CouponIdentifier is a non-static inner class, so outside this class it is created as req.new
 * CouponIdentifier().
 */
package com.alvelio.coupon.service.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 【API:】 GetRelatedCouponList_Request
 * 【概要:】関連クーポンリスト取得APIのリクエストデータ
 */
public class GetRelatedCouponList_Req {
    @SerializedName("GetRelatedCouponList_Req")
    public GetRelatedCouponListRequest request = new GetRelatedCouponListRequest();

    public class GetRelatedCouponListRequest {
        public List<CouponIdentifier> couponIdentifier = new ArrayList<>();
    }

    public class CouponIdentifier {
        public String couponID;
        public String memberStoreID;
    }
}
