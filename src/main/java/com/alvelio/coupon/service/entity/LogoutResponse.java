/*
 * Logout reply holding only the result code and messages inherited from JsonData.
 */
package com.alvelio.coupon.service.entity;

/**************************************************************************
*
* [ログアウトJSONデータ]
*
**************************************************************************/
public class LogoutResponse extends JsonData {
    public LogoutResponse(){

    }
}
