/*
 * Builds a request holding one gpcNo value, written by Gson under the GetIcCustomerInfo_Req key.
 * The constructor creates the body, so setGpcNo can be called immediately.
 */
package com.alvelio.coupon.service.entity;

import com.google.gson.annotations.SerializedName;

public class GetIcCustomerInfo_Req{

    @SerializedName("GetIcCustomerInfo_Req")
    public GetIcCustomerInfoRequest request;

    public GetIcCustomerInfo_Req() {
        request = new GetIcCustomerInfoRequest();
    }

    public class GetIcCustomerInfoRequest {
        private String gpcNo;

        public String getGpcNo() {
            return gpcNo;
        }

        public void setGpcNo(String gpcNo) {
            this.gpcNo = gpcNo;
        }

    }
}
