/*
 * Empty customer-info request; the constructor sets nothing and the type declares no fields.
 */
package com.alvelio.coupon.service.entity;

public class GetCustomerInfo_Req{
	
	public GetCustomerInfo_Req() {
    }
}
