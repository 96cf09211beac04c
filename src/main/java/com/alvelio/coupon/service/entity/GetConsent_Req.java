/*
 * Request body for fetching consent settings. Gson writes the inner object under the
 * GetConsent_Req key, so the JSON nests fcmToken one level deep.
 */
package com.alvelio.coupon.service.entity;

import com.google.gson.annotations.SerializedName;

/**************************************************************************
 *
 * [通知許諾設定取得リクエスト]
 *
 **************************************************************************/
public class GetConsent_Req {

	@SerializedName("GetConsent_Req")
    public GetConsentRequest request = new GetConsentRequest();

    public class GetConsentRequest {
        /** 連絡用トークン */
        private String fcmToken;

        public void setFcmToken(String fcmToken) {
        	this.fcmToken = fcmToken;
        }
    }
}
