/*
 * Formats a reply that carries only the inherited result code and two messages as bracketed text,
 * which is passed through AppUtils.sanitize once before return.
 */
package com.alvelio.coupon.service.entity;

import app.common.AppUtils;

public class AuthBirthdayResponse extends JsonData {

	@Override
	public String toString() {
		StringBuilder responseText = new StringBuilder();
		responseText.append("[");
		responseText.append("\"resultCd\":" + getResultCd());
		responseText.append(",\n\"message1\":" + getMessage1());
		responseText.append(",\n\"message2\":" + getMessage2());
		responseText.append("]");

		return AppUtils.sanitize(responseText.toString());
	}
}
