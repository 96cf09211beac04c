/*
 * Carries store details as plain mutable state that the setters overwrite without checks, null
 * included. The state is read back in two ways: field by field through the getters, or all at once
 * through toString. The two ways differ, because the getters filter the strings while toString
 * prints the raw fields, so logged text and returned values need not match.
 */
package com.alvelio.coupon.service.entity;

import app.common.AppUtils;

/**
 * Supplementary store details attached to a coupon entry or a member store. String getters go
 * through AppUtils.sanitize, but getGPSInfo returns the stored object as it is, which is null until
 * setGPSInfo is called.
 */
public class Additionaldata {

    /** 会員店舗画像URL パラメータ：memberStoreImageUrl */
    private String memberStoreImageUrl;
    /** 道順 パラメータ：memberStorePathway */
    private String memberStorePathway;
    /** 会員店舗詳細画像URL パラメータ：memberStoreDetailImageUrl */
    private String memberStoreDetailImageUrl;
    /** 会員店舗ホームページURL パラメータ：memberStoreHomePageUrl */
    private String memberStoreHomePageUrl;
    /** GPS情報 */
    private GPSInfo gpsInfo;

    public Additionaldata() {

    }

    public GPSInfo getGPSInfo() {

        return gpsInfo;
    }

    public String getMemberStoreDetailImageUrl() {

        return AppUtils.sanitize(memberStoreDetailImageUrl);
    }

    public String getMemberStoreHomePageUrl() {

        return AppUtils.sanitize(memberStoreHomePageUrl);
    }

    /**
     * 会員店舗画像URLを取得
     */

    public String getMemberStoreImageUrl() {

        return AppUtils.sanitize(memberStoreImageUrl);
    }

    public String getMemberStorePathway() {

        return AppUtils.sanitize(memberStorePathway);
    }

    public void setGPSInfo(GPSInfo gpsInfo) {

        this.gpsInfo = gpsInfo;
    }

    public void setMemberStoreDetailImageUrl(String memberStoreDetailImageUrl) {

        this.memberStoreDetailImageUrl = memberStoreDetailImageUrl;
    }

    public void setMemberStoreHomePageUrl(String memberStoreHomePageUrl) {

        this.memberStoreHomePageUrl = memberStoreHomePageUrl;
    }

    public void setMemberStoreImageUrl(String memberStoreImageUrl) {

        this.memberStoreImageUrl = memberStoreImageUrl;
    }

    public void setMemberStorePathway(String memberStorePathway) {

        this.memberStorePathway = memberStorePathway;
    }

    @Override
    public String toString() {

        // toString reads the fields directly rather than through the getters, so the text shows
        // unsanitized values, and string concatenation appends a null field as the word null.
        String result = "";

        result += "\"memberStoreImageUrl\":" + memberStoreImageUrl;
        result += ",\n";
        result += "\"memberStorePathway\":" + memberStorePathway;
        result += ",\n";
        result += "\"memberStoreDetailImageUrl\":" + memberStoreDetailImageUrl;
        result += ",\n";
        result += "\"memberStoreHomePageUrl\":" + memberStoreHomePageUrl;
        result += ",\n";
        // gpsInfo is wrapped in braces even when absent, so an unset GPSInfo appears as
        // "gpsInfo":{null}; otherwise its own toString output sits between the braces.
        result += "\"gpsInfo\":{" + (gpsInfo == null ? null : gpsInfo.toString()) + "}";

        return result;
    }
}
