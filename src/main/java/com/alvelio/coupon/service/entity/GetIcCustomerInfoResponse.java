/*
 * Holds a reply with one commonStatus value that Gson reads from the GetIcCustomerInfo_Response
 * key. toString writes resultCd, message1 and message2, then the nested status or null inside
 * braces, and returns the sanitized string.
 */
package com.alvelio.coupon.service.entity;

import com.google.gson.annotations.SerializedName;

import app.common.AppUtils;

public class GetIcCustomerInfoResponse extends JsonData {

	@SerializedName("GetIcCustomerInfo_Response")
	private GetIcCustomerInfo data;

	public GetIcCustomerInfo getData() { return data; }
	public void setData(GetIcCustomerInfo data) { this.data = data; }

	@Override
	public String toString() {
		StringBuilder responseText = new StringBuilder();
		responseText.append("["); 
		responseText.append("\"resultCd\":"+getResultCd());
		responseText.append(",\n\"message1\":"+getMessage1());
		responseText.append(",\n\"message2\":"+getMessage2());
		responseText.append(",\n\"GetIcCustomerInfo_Response\":{");
		// A null payload prints null, giving {null\n}] at the end.
		responseText.append((data == null ? "null" : data.toString()));
		responseText.append("\n}]");

		return AppUtils.sanitize(responseText.toString());
	}

	public class GetIcCustomerInfo{
		private String commonStatus;

		/**
		 * The getter sanitizes the raw value, while toString does not and relies on the outer
		 * sanitize.
		 */
		public String getCommonStatus() { return AppUtils.sanitize(commonStatus); }

		public void setCommonStatus(String commonStatus) { this.commonStatus = commonStatus; }

		@Override
		public String toString(){
			String responseText = "";
			responseText += "\n\"commonStatus\":"+commonStatus;

			return responseText;
		}
	}
}
