/*
 * Request body for syncing the notification consent setting and the FCM token. The request object
 * is created along with its field, so callers fill consent, fcmToken and userOperation through its
 * setters, and Gson writes it under the key "PostConsent_Req".
 */
package com.alvelio.coupon.service.entity;

import com.google.gson.annotations.SerializedName;

/**************************************************************************
 *
 * [FCMトークン同期リクエスト]
 *
 **************************************************************************/
public class PostConsent_Req {

	/**
	 * Starts non-null, so setters can be called on it as soon as the outer object exists.
	 */
	@SerializedName("PostConsent_Req")
    public PostConsentRequest request = new PostConsentRequest();

    public class PostConsentRequest{

        public PostConsentRequest(){

        }
        /** 通知許諾設定 */
        private String consent;

        /** 連絡用トークン */
        private String fcmToken;

        /** ユーザー操作 */
        private String userOperation;

        public String getConsent() {
        	return consent;
        }

        public String getFcmToken() {
        	return fcmToken;
        }

        public String getUserOperation() {
        	return userOperation;
        }

        public void setConsent(String consent) {
        	this.consent = consent;
        }

        public void setFcmToken(String fcmToken) {
        	this.fcmToken = fcmToken;
        }

        public void setUserOperation(String userOperation) {
        	this.userOperation = userOperation;
        }
    }

}
