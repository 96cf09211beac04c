/*
 * Request body carrying one GPC number. The constructor builds the inner object, which Gson writes
 * under the GetGpcPlusEntryInfo_Req key.
 */
package com.alvelio.coupon.service.entity;

import com.google.gson.annotations.SerializedName;

public class GetGpcPlusEntryInfo_Req {

	@SerializedName("GetGpcPlusEntryInfo_Req")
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
