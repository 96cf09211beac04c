/*
 * Wraps a consent reply that Gson reads from the GetConsent_Response key and renders it as
 * bracketed text. toString writes the three inherited fields, then the nested consent or the word
 * null, and then sanitizes the whole string.
 */
package com.alvelio.coupon.service.entity;

import com.google.gson.annotations.SerializedName;

import app.common.AppUtils;

public class GetConsentResponse extends JsonData {

	@SerializedName("GetConsent_Response")
	private GetConsent data;

	public GetConsent getData() { return data; }
	public void setData(GetConsent data) { this.data = data; }

	@Override
	public String toString() {
		StringBuilder responseText = new StringBuilder();
		responseText.append("[");
		responseText.append("\"resultCd\":" + getResultCd());
		responseText.append(",\n\"message1\":" + getMessage1());
		responseText.append(",\n\"message2\":" + getMessage2());
		responseText.append(",\n\"GetConsent_Response\":{");
		// When data is null, the literal text null appears inside the braces, so the text ends
		// with {null\n}].
		responseText.append((data == null ? "null" : data.toString()));
		responseText.append("\n}]");

		return AppUtils.sanitize(responseText.toString());
	}

	public class GetConsent {
		private String consent;

		/**
		 * The getter sanitizes on read, while toString uses the raw field.
		 */
		public String getConsent() { return AppUtils.sanitize(consent); }
        public void setConsent(String value) { consent = value; }

        @Override
        public String toString() {
            StringBuilder responseText = new StringBuilder();
            responseText.append("\n\"consent\":" + consent);

            return responseText.toString();
        }
	}
}
