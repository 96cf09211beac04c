package com.alvelio.coupon.service.entity;

import app.annotation.Named;

/**************************************************************************
 *
 * [ログアウトリクエスト]
 *
 **************************************************************************/
public class Logout_Req {

	@Named("Logout_Req")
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
