/*
 * Empty login-status request with no fields to send.
 */
package com.alvelio.coupon.service.entity;

public class CheckLoginStatus_Req {
	
	public CheckLoginStatus_Req() {
	}
}
