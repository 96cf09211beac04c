/*
 * Holds a reply with a single usid value that Gson reads from the GetGpcPlusEntryInfo_Response
 * key. toString writes the inherited result fields, then the usid line or null inside braces, and
 * sanitizes the result.
 */
package com.alvelio.coupon.service.entity;

import com.google.gson.annotations.SerializedName;

import app.common.AppUtils;

public class GetGpcPlusEntryInfoResponse extends JsonData {

	@SerializedName("GetGpcPlusEntryInfo_Response")
	private GetGpcPlusEntryInfo data;

	public GetGpcPlusEntryInfo getData() { return data; }
	public void setData(GetGpcPlusEntryInfo data) { this.data = data; }

	@Override
	public String toString() {
		StringBuilder responseText = new StringBuilder();
		responseText.append("[");
		responseText.append("\"resultCd\":" + getResultCd());
		responseText.append(",\n\"message1\":" + getMessage1());
		responseText.append(",\n\"message2\":" + getMessage2());
		responseText.append(",\n\"GetGpcPlusEntryInfo_Response\":{");
		responseText.append((data == null ? "null" : data.toString()));
		responseText.append("\n}]");

		return AppUtils.sanitize(responseText.toString());
	}

	public class GetGpcPlusEntryInfo {
		private String usid;

		/**
		 * The accessors spell the name UsId, while the field and the text key stay usid.
		 */
		public String getUsId() { return AppUtils.sanitize(usid); }

		public void setUsId(String usid) { this.usid = usid; }

		@Override
		public String toString() {
			String responseText = "";
			// For example, a usid of abc yields {\n"usid":abc\n}] at the end of the outer text.
			responseText += "\n\"usid\":" + usid;

			return responseText;
		}
	}
}
