/*
 * Builds a birthday-auth request body. The constructor wraps the birthday and uuid in a nested
 * object that Gson writes under the key AuthBirthday_Req.
 */
package com.alvelio.coupon.service.entity;

import com.google.gson.annotations.SerializedName;

public class AuthBirthday_Req{

	@SerializedName("AuthBirthday_Req")
	public BirthdayAuthRequest req;

    public AuthBirthday_Req(String birthday, String uuid){
    	// The body is created in the constructor, so the wrapper's req field is set as soon as the
    	// object exists.
    	req = new BirthdayAuthRequest(birthday, uuid);
    }

    public class BirthdayAuthRequest {
    	private String birthday;
    	private String uuid;

    	public BirthdayAuthRequest(String birthday, String uuid) {
    		this.birthday = birthday;
    		this.uuid = uuid;
        }

    	public String getBirthday() {
			return birthday;
		}
		public String getUuid() {
			return uuid;
		}
		public void setBirthday(String birthday) {
			this.birthday = birthday;
		}
		public void setUuid(String uuid) {
			this.uuid = uuid;
		}
    }
}
