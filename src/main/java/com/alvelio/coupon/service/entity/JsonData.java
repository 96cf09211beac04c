package com.alvelio.coupon.service.entity;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

import app.common.AppUtils;

/**************************************************************************
 *
 * [JSONデータ]
 *
 **************************************************************************/
public class JsonData implements Serializable {
    /** 直列化（内部クラスを Intent で渡す際、外側のレスポンスも直列化される） */
    private static final long serialVersionUID = 1L;

    // メッセージ: 通信
    @SerializedName("message1")
    private String  message1 =   null;

    // メッセージ: 内部電文
    @SerializedName("message2")
    private String  message2 =   null;

    // 結果コード
    @SerializedName("resultCd")
    private String  resultCd =   null;

    /**
     * メッセージ: 通信を返します。
     * @return メッセージ: 通信
     */
    public String getMessage1() {
        // The getters return sanitized text, while the setters store the value unchanged.
        return AppUtils.sanitize(message1);
    }

    /**
     * メッセージ: 内部電文を返します。
     * @return メッセージ: 内部電文
     */
    public String getMessage2() {
        return AppUtils.sanitize(message2);
    }

    /**
     * 結果コードを返します。
     * @return 結果コード
     */
    public String getResultCd() {
        return AppUtils.sanitize(resultCd);
    }

    /**
     * メッセージ: 通信を設定します。
     * @param message1 メッセージ: 通信
     */
    public void setMessage1(String message1) {
        this.message1 = message1;
    }

    /**
     * メッセージ: 内部電文を設定します。
     * @param message2 メッセージ: 内部電文
     */
    public void setMessage2(String message2) {
        this.message2 = message2;
    }

    /**
     * 結果コードを設定します。
     * @param resultCd 結果コード
     */
    public void setResultCd(String resultCd) {
        this.resultCd = resultCd;
    }

    /* (非 Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Uses the sanitizing getters and then sanitizes the joined text again, so each value
        // passes through sanitize twice.
        return AppUtils.sanitize("[\"resultCd\":" + getResultCd() + ",\n"
                + "\"message1\":" + getMessage1() + ",\n"
                + "\"message2\":" + getMessage2() + "]");
    }
}
