/*
 * Holds a login-status reply whose payload Gson reads from the CheckLoginStatus_Response key, and
 * renders it as text. toString writes the three inherited fields, then the nested login level
 * inside braces, and sanitizes the combined result.
 */
package com.alvelio.coupon.service.entity;

import com.google.gson.annotations.SerializedName;

import app.common.AppUtils;

public class CheckLoginStatusResponse extends JsonData {
	
	@SerializedName("CheckLoginStatus_Response")
    private CheckLoginStatus data;

    public CheckLoginStatus getData() {
        return data;
    }

    public void setData(CheckLoginStatus data) {
        this.data = data;
    }

    @Override
    public String toString() {
        StringBuilder responseText = new StringBuilder();
        responseText.append("[");
        responseText.append("\"resultCd\":" + getResultCd());
        responseText.append(",\n\"message1\":" + getMessage1());
        responseText.append(",\n\"message2\":" + getMessage2());
        // This key matches the @SerializedName label on data.
        responseText.append(",\n\"CheckLoginStatus_Response\":{");
        // data is dereferenced without a null check, so setData or deserialization must have
        // filled it before toString is called.
        responseText.append(data.toString());
        responseText.append("\n}]");

        return AppUtils.sanitize(responseText.toString());
    }
    
    public class CheckLoginStatus {
        private String loginLevel;

        /**
         * The getter returns the sanitized value, while toString below uses the raw field and
         * relies on the outer sanitize.
         */
        public String getLoginLevel() { return AppUtils.sanitize(loginLevel); }
        public void setLoginLevel(String loginLevel) {
            this.loginLevel = loginLevel;
        }

        @Override
        public String toString() {
            StringBuilder responseText = new StringBuilder();
            // The value is appended as-is without quotes, e.g. a level of 2 gives
            // \n"loginLevel":2.
            responseText.append("\n\"loginLevel\":" + loginLevel);

            return responseText.toString();
        }
    }
}
