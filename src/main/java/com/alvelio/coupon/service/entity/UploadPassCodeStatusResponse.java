/*
 * Reply to the web passcode status upload, carrying only JsonData's result code and messages;
 * toString repeats JsonData's sanitized text format.
 */
package com.alvelio.coupon.service.entity;

import app.common.AppUtils;

/**************************************************************************
*
* [Webパスコードのステータスをアップロードします]
*
**************************************************************************/
public class UploadPassCodeStatusResponse extends JsonData {

	@Override
    public String toString() {
        return AppUtils.sanitize("[\"resultCd\":" + getResultCd() + ",\n"
                + "\"message1\":" + getMessage1() + ",\n"
                + "\"message2\":" + getMessage2() + "]");
    }

}
