/*
 * Request body that reports a web passcode setting status together with a uuid. The request object
 * exists from construction, callers set settingStatus and uuid through its setters, and Gson
 * writes it under the key "UploadPassCodeStatus_Req".
 */
package com.alvelio.coupon.service.entity;

import com.google.gson.annotations.SerializedName;

/**************************************************************************
*
* [Webパスコードのステータスをアップロードします]
*
**************************************************************************/
public class UploadPassCodeStatus_Req {

	@SerializedName("UploadPassCodeStatus_Req")
    public UploadPassCodeStatusRequest request = new UploadPassCodeStatusRequest();

    /**
     * Non-static inner class, so a request object can only be created through an outer
     * UploadPassCodeStatus_Req instance.
     */
    public class UploadPassCodeStatusRequest{

        public UploadPassCodeStatusRequest(){

        }
        /** 設定ステータス */
        private String settingStatus;

        /** UUID */
        private String uuid;

        public String getSettingStatus() {
        	return settingStatus;
        }

        public String getUuid() {
        	return uuid;
        }

        public void setSettingStatus(String settingStatus) {
        	this.settingStatus = settingStatus;
        }

        public void setUuid(String uuid) {
        	this.uuid = uuid;
        }
    }

}
