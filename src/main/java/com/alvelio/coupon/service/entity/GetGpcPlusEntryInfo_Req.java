package com.alvelio.coupon.service.entity;

import app.annotation.Named;

public class GetGpcPlusEntryInfo_Req {

	@Named("GetGpcPlusEntryInfo_Req")
	public GetGpcPlusEntryInfoRequest request;

    public GetGpcPlusEntryInfo_Req(String gpcNo) {
    	request = new GetGpcPlusEntryInfoRequest(gpcNo);
    }

    public class GetGpcPlusEntryInfoRequest {
    	private String gpcNo;

    	public GetGpcPlusEntryInfoRequest(String gpcNo) {
    		this.gpcNo = gpcNo;
    	}
    }
}
