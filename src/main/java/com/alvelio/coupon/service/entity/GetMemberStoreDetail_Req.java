/*
 * Builds the member-store detail request: the constructor wraps one store ID in an inner object,
 * which Gson serializes under the key GetMemberStoreDetail_Req.
 */
package com.alvelio.coupon.service.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 【API:】GetMemberStoreDetail_Request
 * 【概要:】加盟店詳細取得APIのリクエストデータ
 */
public class GetMemberStoreDetail_Req {
    @SerializedName("GetMemberStoreDetail_Req")
    public GetMemberStoreDetailRequest request;

    /**
     * The ID is stored as given, null included; no check is made.
     */
    public GetMemberStoreDetail_Req(String memberStoreID) {
        request = new GetMemberStoreDetailRequest(memberStoreID);
    }

    public class GetMemberStoreDetailRequest {
        public String memberStoreID;

        public GetMemberStoreDetailRequest(String memberStoreID) {
            this.memberStoreID = memberStoreID;
        }
    }
}
