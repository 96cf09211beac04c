/*
 * Reply to the consent and FCM token sync call, holding only JsonData's result code and messages;
 * toString builds the same sanitized text that JsonData's own does.
 */
package com.alvelio.coupon.service.entity;

import app.common.AppUtils;

/**************************************************************************
 *
 * [FCMトークン同期レスポンス]
 *
 **************************************************************************/
public class PostConsentResponse extends JsonData {

	@Override
    public String toString() {
        return AppUtils.sanitize("[\"resultCd\":" + getResultCd() + ",\n"
                + "\"message1\":" + getMessage1() + ",\n"
                + "\"message2\":" + getMessage2() + "]");
    }
}
