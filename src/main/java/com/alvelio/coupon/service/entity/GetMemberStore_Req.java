/*
 * Builds the member-store list request under the key GetMemberStore_Req. The four list filters
 * start empty and gpsInfo starts as a new object, so callers can add to them directly, while
 * lineCount, lineNo, sortCode and sortation stay null until set.
 */
package com.alvelio.coupon.service.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 【API:】GetMemberStore_Request
 * 【概要:】加盟店情報取得APIのリクエストデータ
 */
public class GetMemberStore_Req {
    @SerializedName("GetMemberStore_Req")
    public GetMemberStoreRequest request = new GetMemberStoreRequest();

    public class GetMemberStoreRequest {
        public List<String> areaID = new ArrayList<>();
        public String lineCount;
        public List<String> memberStoreType = new ArrayList<>();
        public List<String> groupID = new ArrayList<>();
        public List<String> memberStoreID = new ArrayList<>();
        public GPSInfo gpsInfo = new GPSInfo();
        public String lineNo;
        public String sortCode;
        public String sortation;
    }
}
