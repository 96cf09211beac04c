/*
 * Builds a request holding one gpcNo value, which Gson writes nested under the key GetGpcInfo_Req.
 */
package com.alvelio.coupon.service.entity;

import com.google.gson.annotations.SerializedName;

public class GetGpcInfo_Req{

	@SerializedName("GetGpcInfo_Req")
	public GetGpcInfoTopRequest request;

    public GetGpcInfo_Req(){
    	// The body is created up front, so callers can call request.setGpcNo right away.
    	request = new GetGpcInfoTopRequest();
    }

    public class GetGpcInfoTopRequest {
    	private String gpcNo;

		public String getGpcNo() {
			return gpcNo;
		}

		public void setGpcNo(String gpcNo) {
			this.gpcNo = gpcNo;
		}
    }
}
