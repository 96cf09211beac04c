package com.alvelio.coupon.service.entity;

import app.annotation.Named;

import java.util.ArrayList;
import java.util.List;

/**
 * 【API:】 GetRelatedCouponList_Request
 * 【概要:】関連クーポンリスト取得APIのリクエストデータ
 */
public class GetRelatedCouponList_Req {
    @Named("GetRelatedCouponList_Req")
    public GetRelatedCouponListRequest request = new GetRelatedCouponListRequest();

    public class GetRelatedCouponListRequest {
        public List<CouponIdentifier> couponIdentifier = new ArrayList<>();
    }

    /**
     * Inner, not static: entries are created through an enclosing instance, as in req.new
     * CouponIdentifier().
     */
    public class CouponIdentifier {
        public String couponID;
        public String memberStoreID;
    }
}
