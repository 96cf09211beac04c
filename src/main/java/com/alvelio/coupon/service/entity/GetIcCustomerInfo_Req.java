package com.alvelio.coupon.service.entity;

import app.annotation.Named;

public class GetIcCustomerInfo_Req{

    @Named("GetIcCustomerInfo_Req")
    public GetIcCustomerInfoRequest request;

    /**
     * Always creates request, and gpcNo stays null until request.setGpcNo is called.
     */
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
