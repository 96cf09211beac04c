/*
 * Logout request body holding a single customer key, wrapped in an inner object that Gson writes
 * under the Logout_Req key.
 */
package com.alvelio.coupon.service.entity;

import com.google.gson.annotations.SerializedName;

/**************************************************************************
 *
 * [ログアウトリクエスト]
 *
 **************************************************************************/
public class Logout_Req {

	@SerializedName("Logout_Req")
	public LogoutRequest request;

    public Logout_Req(String customerKey) {
    	request = new LogoutRequest(customerKey);
    }

    public class LogoutRequest {
    	/** 顧客キー */
    	private String customerKey;

    	public LogoutRequest(String customerKey) {
    		this.customerKey = customerKey;
    	}
    }
}
