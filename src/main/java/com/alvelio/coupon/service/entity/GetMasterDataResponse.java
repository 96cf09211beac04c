/*
 * Holds a master-data reply whose payload type declares no fields, so only the inherited result
 * code and messages carry content. toString writes those three and then the nested object's text
 * inside braces.
 */
package com.alvelio.coupon.service.entity;

import com.google.gson.annotations.SerializedName;

import app.common.AppUtils;

public class GetMasterDataResponse extends JsonData {

	@SerializedName("GetMasterData_Response")
	private GetMasterData data;
	
	public GetMasterData getData() { return data; }
	public void setData(GetMasterData data) { this.data = data; }
	
	@Override
	public String toString() {
		StringBuilder responseText = new StringBuilder();
		responseText.append("[");
		responseText.append("\"resultCd\":"+getResultCd());
		responseText.append(",\n\"message1\":"+getMessage1());
		responseText.append(",\n\"message2\":"+getMessage2());
		responseText.append(",\n\"GetMasterData_Response\":{");
		// The conditional yields a null String when data is null, and StringBuilder.append writes
		// it as the text null.
		responseText.append((data == null ? null : data.toString()));
		responseText.append("\n}]");
		
		return AppUtils.sanitize(responseText.toString());
	}
	
	public class GetMasterData{
	}
}
