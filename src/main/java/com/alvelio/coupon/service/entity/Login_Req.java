/*
 * Login request body: the constructor wraps the id and password in an inner object, which Gson
 * writes under the Login_Req key as userId and password fields.
 */
package com.alvelio.coupon.service.entity;

import com.google.gson.annotations.SerializedName;

/**************************************************************************
 *
 * [ログインリクエスト]
 *
 **************************************************************************/
public class Login_Req {

	@SerializedName("Login_Req")
	public LoginRequest request;

    public Login_Req(String userId, String password) {
    	request = new LoginRequest(userId, password);
    }

    public class LoginRequest {
    	/** ログインID */
    	private String userId;
    	/** パスワード */
    	private String password;

    	public LoginRequest(String userId, String password) {
    		this.userId = userId;
    		this.password = password;
    	}
    }
}
