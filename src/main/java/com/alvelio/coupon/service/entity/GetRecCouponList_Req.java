/*
 * Builds the recommended-coupon request. The constructor stores the category list and then writes
 * the given latitude and longitude into the request's fresh GPSInfo, which leaves ambit at its
 * default.
 */
package com.alvelio.coupon.service.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 【API:】GetRecCouponList_Request
 * 【概要:】クーポンお勧めリスト取得APIのリクエストデータ
 */
public class GetRecCouponList_Req {
    @SerializedName("GetRecCouponList_Req")
    public GetRecCouponListRequest request;

    public GetRecCouponList_Req(String latitude, String longitude, List<RecommendCategory> recommendCategory) {
        // request has to be created first, because the next two lines write into its gpsInfo.
        request = new GetRecCouponListRequest(recommendCategory);
        request.gpsInfo.latitude = latitude;
        request.gpsInfo.longitude = longitude;
    }

    public class GetRecCouponListRequest {
        public List<RecommendCategory> recommendCategory;
        public GPSInfo gpsInfo = new GPSInfo();

        public GetRecCouponListRequest(List<RecommendCategory> recommendCategory) {
            this.recommendCategory = recommendCategory;
        }

        /**
         * This GPSInfo is declared inside GetRecCouponListRequest, so it is a type of its own.
         * Every value is a string that starts as "0".
         */
        public class GPSInfo {
            public String latitude = "0";
            public String longitude = "0";
            public String ambit = "0";
        }
    }
}
