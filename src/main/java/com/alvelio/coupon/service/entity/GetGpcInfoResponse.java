/*
 * Holds a reply whose gpcNo, password and barcodeOpt values Gson reads from the
 * GetGpcInfo_Response key. toString writes the inherited result fields, then the nested values or
 * null inside braces, and sanitizes the joined text. The getters on the nested type sanitize each
 * field on read.
 */
package com.alvelio.coupon.service.entity;

import com.google.gson.annotations.SerializedName;

import app.common.AppUtils;

public class GetGpcInfoResponse extends JsonData {

	@SerializedName("GetGpcInfo_Response")
	private GetGpcInfo data;

	public GetGpcInfo getData() { return data; }
	public void setData(GetGpcInfo data) { this.data = data; }

	@Override
	public String toString() {
		StringBuilder responseText = new StringBuilder();
		responseText.append("[");
		responseText.append("\"resultCd\":" + getResultCd());
		responseText.append(",\n\"message1\":" + getMessage1());
		responseText.append(",\n\"message2\":" + getMessage2());
		responseText.append(",\n\"GetGpcInfo_Response\":{");
		responseText.append((data == null ? "null" : data.toString()));
		responseText.append("\n}]");

		return AppUtils.sanitize(responseText.toString());
	}

	public class GetGpcInfo {
		private String gpcNo;
		private String password;
		private String barcodeOpt;

		public String getBarcodeOpt() { return AppUtils.sanitize(barcodeOpt); }
		public String getGpcNo() { return AppUtils.sanitize(gpcNo); }
		/**
		 * The accessor pair spells the name PassWord, while the field is password.
		 */
		public String getPassWord() { return AppUtils.sanitize(password); }

		public void setBarcodeOpt(String barcodeOpt) { this.barcodeOpt = barcodeOpt; }
		public void setGpcNo(String gpcNo) { this.gpcNo = gpcNo; }
		public void setPassWord(String password) { this.password = password; }

		@Override
		public String toString() {
			String responseText = "";
			// Entries are separated only by newlines, e.g.
			// \n"gpcNo":X\n"password":Y\n"barcodeOpt":Z.
			responseText += "\n\"gpcNo\":" + gpcNo + "\n\"password\":" + password + "\n\"barcodeOpt\":" + barcodeOpt;

			return responseText;
		}
	}
}
