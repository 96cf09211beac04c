/*
 * Carries the login authentication reply: the common result code and messages from JsonData, plus
 * birthdayAuthFlg and customerKey, each read from the JSON key of the same name. The getters
 * return values through AppUtils.sanitize, while the setters store them unchanged.
 */
package com.alvelio.coupon.service.entity;

import com.google.gson.annotations.SerializedName;

import app.common.AppUtils;

/**************************************************************************
 *
 * [ログイン認証JSONデータ]
 *
 **************************************************************************/
public class LoginResponse extends JsonData {
    // 認証フラグ
    @SerializedName("birthdayAuthFlg")
    private String  birthdayAuthFlg =   null;

    // 顧客キー
    @SerializedName("customerKey")
    private String  customerKey =   null;

    /**
     * 認証フラグを返します。
     * @return 認証フラグ
     */
    public String getBirthdayAuthFlg() {
        return AppUtils.sanitize(birthdayAuthFlg);
    }

    /**
     * 顧客キーを返します。
     * @return 顧客キー
     */
    public String getCustomerKey() {
        return AppUtils.sanitize(customerKey);
    }

    /**
     * 認証フラグを設定します。
     * @param authFlg 認証フラグ
     */
    public void setBirthdayAuthFlg(String authFlg) {
        this.birthdayAuthFlg = authFlg;
    }

    /**
     * 顧客キーを設定します。
     * @param customerKey 顧客キー
     */
    public void setCustomerKey(String customerKey) {
        this.customerKey = customerKey;
    }

    /* (非 Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // customerKey is appended raw and birthdayAuthFlg is left out of the text; the whole
        // string then goes through AppUtils.sanitize once.
        return AppUtils.sanitize("[\"resultCd\":" + getResultCd() + ",\n"
                + "\"message1\":" + getMessage1() + ",\n"
                + "\"message2\":" + getMessage2() + ",\n"
                + "\"customerKey\":" + customerKey + "]");
    }
}
