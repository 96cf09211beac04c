/*
 * Builds the request body for a coupon list lookup, which Gson writes under the key
 * GetCouponList_Req. The only constructor takes one area ID and sets every other field to a fixed
 * value.
 */
package com.alvelio.coupon.service.entity;

import app.common.StringUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetCouponList_Req {

    @SerializedName("GetCouponList_Req")
    public GetCouponListRequest request;

    public GetCouponList_Req(String areaId) {
        request = new GetCouponListRequest(areaId);
    }

    public class GetCouponListRequest {

        public List<String> areaID;
        public List<String> memberStoreType;
        public String lineNo;
        public String lineCount;
        public String sortCode;
        public String sortation;

        public GetCouponListRequest(String areaId) {
            // A non-empty area ID becomes a one-element list, while an empty one leaves areaID
            // null.
            if (StringUtils.isNotEmpty(areaId)) {
                areaID = new ArrayList<>();
                areaID.add(areaId);
            } else {
                areaID = null;
            }
            memberStoreType = null;
            // The paging and sort fields all hold the string "0", and memberStoreType stays null;
            // no constructor parameter changes them.
            lineNo = "0";
            lineCount = "0";
            sortCode = "0";
            sortation = "0";
        }

    }

}
